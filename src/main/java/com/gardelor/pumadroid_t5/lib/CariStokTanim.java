/*
 * Maps one CariStokTanim row, identified by the pair CariID and StokID, to an object. The database
 * constructor loads the first row with that pair and then sets the pair again, so the pair
 * survives when no row is found. Save updates when a row with the pair exists and inserts
 * otherwise. Delete removes rows with the pair.
 */
package com.gardelor.pumadroid_t5.lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * A customer's own code and name for an item, keyed by CariID and StokID. CariID 0 is the
 * general definition; an empty StokKod or StokIsim means none.
 */
public class CariStokTanim {

    private Long m_lngCariID;
    public Long getCariID(){ return m_lngCariID; }

    private Long m_lngStokID;
    public Long getStokID(){ return m_lngStokID; }

    private String m_strStokKod;
    public String getStokKod(){ return m_strStokKod; }

    private String m_strStokIsim;
    public String getStokIsim(){ return m_strStokIsim; }

    /**
     * Only the code and name can be changed; the key pair is fixed when the object is constructed.
     */
    public void setStokKod( String strValue ){ m_strStokKod = strValue; }
    public void setStokIsim( String strValue ){ m_strStokIsim = strValue; }

    public CariStokTanim(){

        Init();

    }

    public CariStokTanim( Long CariID, Long StokID ){

        Init();

        m_lngCariID = CariID;
        m_lngStokID = StokID;

    }

    public CariStokTanim( SQLiteDatabase db, Long CariID, Long StokID ){

        Init();

        // The leading " and " is cut off by substring(5). For example, CariID 12 and StokID 7 give
        // "CariID = 12 and StokID = 7". A null id becomes "= null", which matches no row.
        String strWhere = "";
        strWhere += " and CariID = " + CariID;
        strWhere += " and StokID = " + StokID;
        strWhere = strWhere.substring( 5 );

        Load( db, strWhere );

        // Set after Load, whose Init clears them, so the requested pair is kept even when no row
        // matched.
        m_lngCariID = CariID;
        m_lngStokID = StokID;

    }

    private void Init(){
        m_lngCariID = 0L;
        m_lngStokID = 0L;
        m_strStokKod = "";
        m_strStokIsim = "";
    }

    public void Load( SQLiteDatabase db, String strWhere ){

        // Resetting first means a query with no match leaves ids 0 and empty texts instead of
        // values from an earlier load.
        Init();

        Cursor csr = db.query( "CariStokTanim", null, strWhere, null, "", "", "" );
        if ( csr.moveToNext() ){


            m_lngCariID = csr.getLong( csr.getColumnIndex( "CariID" ) );
            m_lngStokID = csr.getLong( csr.getColumnIndex( "StokID" ) );
            // getString returns null for a NULL column, which replaces the empty defaults.
            m_strStokKod = csr.getString( csr.getColumnIndex( "StokKod" ) );
            m_strStokIsim = csr.getString( csr.getColumnIndex( "StokIsim" ) );

        }

        csr.close();

    }

    public void Save( SQLiteDatabase db ){

        String strWhere = "";
        strWhere += " and CariID=" + m_lngCariID;
        strWhere += " and StokID=" + m_lngStokID;
        strWhere = strWhere.substring( 5 );

        Boolean blnFound = false;

        // This existence check uses the same clause as the update below, so both act on the same
        // pair.
        Cursor csr = db.query( "CariStokTanim", null, strWhere, null, "", "", "" );
        if ( csr.moveToNext() ){
            blnFound = true;
        }
        csr.close();

        ContentValues values = new ContentValues();

        values.put( "CariID", m_lngCariID );
        values.put( "StokID", m_lngStokID );
        values.put( "StokKod", m_strStokKod );
        values.put( "StokIsim", m_strStokIsim );

        // When several rows share the pair, all of them are updated.
        if( blnFound ){
            db.update( "CariStokTanim", values, strWhere, null );
        }else{
            db.insert( "CariStokTanim", null, values );
        }
    }

    public void Delete( SQLiteDatabase db ){

        String strWhere = "";
        strWhere += " and CariID=" + m_lngCariID;
        strWhere += " and StokID=" + m_lngStokID;
        strWhere = strWhere.substring( 5 );

        // Every row with this pair is deleted; nothing happens when none exists.
        db.delete( "CariStokTanim", strWhere, null );
        
    }

}
