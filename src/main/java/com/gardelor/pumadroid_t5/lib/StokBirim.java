/*
 * Maps one row of the StokBirim table, keyed by the pair StokKod and Birim, to an object and back.
 * Init resets all fields; the database constructor then loads the row for the pair and restores
 * the key afterwards. Save and Delete build their clause from both key fields, and Save updates
 * the matching row or inserts a new one. Neither key field has a setter, so the pair is fixed once
 * an object is built.
 */
package com.gardelor.pumadroid_t5.lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * An alternative unit of an item, keyed by StokKod and Birim. The quantity in the base unit
 * is Miktar1 * Carpan / Bolen (etc_tools.islem_miktar2_hesapla).
 */
public class StokBirim {

    /**
     * Stored in the row alongside StokKod but not part of the key.
     */
    private Long m_lngStokID;
    public Long getStokID(){ return m_lngStokID; }

    private String m_strStokKod;
    public String getStokKod(){ return m_strStokKod; }

    private String m_strStokIsim;
    public String getStokIsim(){ return m_strStokIsim; }

    private String m_strBirim;
    public String getBirim(){ return m_strBirim; }

    /**
     * With no stored row Carpan stays 0.0, as Bolen does. For a row with Carpan 12 and Bolen 1, a
     * Miktar1 of 3 gives 36 in the base unit.
     */
    private Double m_dblCarpan;
    public Double getCarpan(){ return m_dblCarpan; }

    private Double m_dblBolen;
    public Double getBolen(){ return m_dblBolen; }

    private Boolean m_blnDegisken;
    public Boolean getDegisken(){ return m_blnDegisken; }

    private Boolean m_blnSiparis;
    public Boolean getSiparis(){ return m_blnSiparis; }

    public void setStokID( Long lngValue ){ m_lngStokID = lngValue; }
    public void setStokIsim( String strValue ){ m_strStokIsim = strValue; }
    public void setCarpan( Double dblValue ){ m_dblCarpan = dblValue; }
    public void setBolen( Double dblValue ){ m_dblBolen = dblValue; }
    public void setDegisken( Boolean blnValue ){ m_blnDegisken = blnValue; }
    public void setSiparis( Boolean blnValue ){ m_blnSiparis = blnValue; }

    public StokBirim(){

        Init();

    }

    /**
     * Sets only the key and does not read the database.
     */
    public StokBirim( String StokKod, String Birim ){

        Init();

        m_strStokKod = StokKod;
        m_strBirim = Birim;

    }

    public StokBirim( SQLiteDatabase db, String StokKod, String Birim ){

        Init();

        String strWhere = "";
        strWhere += " and StokKod = " + DatabaseUtils.sqlEscapeString( String.valueOf( StokKod ) );
        strWhere += " and Birim = " + DatabaseUtils.sqlEscapeString( String.valueOf( Birim ) );
        // substring(5) drops the leading " and ". For example, StokKod S1 with Birim B1 gives
        // StokKod = 'S1' and Birim = 'B1'.
        strWhere = strWhere.substring( 5 );

        Load( db, strWhere );

        // The key is set after Load, whose Init clears it, so the requested pair survives even
        // when no row matched.
        m_strStokKod = StokKod;
        m_strBirim = Birim;

    }

    /**
     * Resets every field, so a Load that misses keeps nothing from a previous load.
     */
    private void Init(){
        m_lngStokID = 0L;
        m_strStokKod = "";
        m_strStokIsim = "";
        m_strBirim = "";
        m_dblCarpan = 0.0;
        m_dblBolen = 0.0;
        m_blnDegisken = false;
        m_blnSiparis = false;
    }

    public void Load( SQLiteDatabase db, String strWhere ){

        Init();

        // Only the first matching row is read; with no match the fields keep the Init defaults.
        Cursor csr = db.query( "StokBirim", null, strWhere, null, "", "", "" );
        if ( csr.moveToNext() ){


            m_lngStokID = csr.getLong( csr.getColumnIndex( "StokID" ) );
            m_strStokKod = csr.getString( csr.getColumnIndex( "StokKod" ) );
            m_strStokIsim = csr.getString( csr.getColumnIndex( "StokIsim" ) );
            m_strBirim = csr.getString( csr.getColumnIndex( "Birim" ) );
            m_dblCarpan = csr.getDouble( csr.getColumnIndex( "Carpan" ) );
            m_dblBolen = csr.getDouble( csr.getColumnIndex( "Bolen" ) );
            // Degisken and Siparis are integer columns, and any nonzero value reads as true.
            m_blnDegisken = csr.getInt( csr.getColumnIndex( "Degisken" ) ) != 0;
            m_blnSiparis = csr.getInt( csr.getColumnIndex( "Siparis" ) ) != 0;

        }

        csr.close();

    }

    public void Save( SQLiteDatabase db ){

        String strWhere = "";
        strWhere += " and StokKod=" + DatabaseUtils.sqlEscapeString( String.valueOf( m_strStokKod ) );
        strWhere += " and Birim=" + DatabaseUtils.sqlEscapeString( String.valueOf( m_strBirim ) );
        // The same two-part clause is used for the existence check and for the update, so the row
        // found is the row overwritten.
        strWhere = strWhere.substring( 5 );

        Boolean blnFound = false;

        Cursor csr = db.query( "StokBirim", null, strWhere, null, "", "", "" );
        if ( csr.moveToNext() ){
            blnFound = true;
        }
        csr.close();

        ContentValues values = new ContentValues();

        values.put( "StokID", m_lngStokID );
        values.put( "StokKod", m_strStokKod );
        values.put( "StokIsim", m_strStokIsim );
        values.put( "Birim", m_strBirim );
        values.put( "Carpan", m_dblCarpan );
        values.put( "Bolen", m_dblBolen );
        values.put( "Degisken", m_blnDegisken );
        values.put( "Siparis", m_blnSiparis );

        // With a match, update rewrites every column of the row with this pair; otherwise insert
        // adds one new row.
        if( blnFound ){
            db.update( "StokBirim", values, strWhere, null );
        }else{
            db.insert( "StokBirim", null, values );
        }
    }

    /**
     * Removes the row with this StokKod and Birim; the object keeps its values, so calling Save
     * afterwards would insert it again.
     */
    public void Delete( SQLiteDatabase db ){

        String strWhere = "";
        strWhere += " and StokKod=" + DatabaseUtils.sqlEscapeString( String.valueOf( m_strStokKod ) );
        strWhere += " and Birim=" + DatabaseUtils.sqlEscapeString( String.valueOf( m_strBirim ) );
        strWhere = strWhere.substring( 5 );

        db.delete( "StokBirim", strWhere, null );
        
    }

}
