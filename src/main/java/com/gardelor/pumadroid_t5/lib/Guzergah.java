/*
 * Holds one row of the "Guzergah" table, identified by the pair Kod and SiraNo, with methods to
 * load it, save it as an insert or an update, and delete it. Init resets every field to an empty
 * string or zero, so a load that finds no row leaves those defaults in place. Save and Delete
 * build their where clause from the current Kod and SiraNo; only the constructors set those two,
 * so an object always addresses the row whose keys it was created with.
 */
package com.gardelor.pumadroid_t5.lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class Guzergah {

    private Long m_lngID;
    public Long getID(){ return m_lngID; }

    private String m_strKod;
    public String getKod(){ return m_strKod; }

    private String m_strIsim;
    public String getIsim(){ return m_strIsim; }

    private Integer m_intSiraNo;
    public Integer getSiraNo(){ return m_intSiraNo; }

    private Long m_lngCariID;
    public Long getCariID(){ return m_lngCariID; }

    private String m_strCariKod;
    public String getCariKod(){ return m_strCariKod; }

    private String m_strCariKisaUnvan;
    public String getCariKisaUnvan(){ return m_strCariKisaUnvan; }

    private String m_strGPSData;
    public String getGPSData(){ return m_strGPSData; }

    public void setID( Long lngValue ){ m_lngID = lngValue; }
    public void setIsim( String strValue ){ m_strIsim = strValue; }
    public void setCariID( Long lngValue ){ m_lngCariID = lngValue; }
    public void setCariKod( String strValue ){ m_strCariKod = strValue; }
    public void setCariKisaUnvan( String strValue ){ m_strCariKisaUnvan = strValue; }
    public void setGPSData( String strValue ){ m_strGPSData = strValue; }

    public Guzergah(){

        Init();

    }

    public Guzergah( String Kod, Integer SiraNo ){

        Init();

        m_strKod = Kod;
        m_intSiraNo = SiraNo;

    }

    public Guzergah( SQLiteDatabase db, String Kod, Integer SiraNo ){

        Init();

        // Each condition is added with a leading " and ", and substring(5) removes the first one,
        // for example " and Kod = 'A1' and SiraNo = 3" becomes "Kod = 'A1' and SiraNo = 3". Kod is
        // quoted by sqlEscapeString; SiraNo is appended as a bare number.
        String strWhere = "";
        strWhere += " and Kod = " + DatabaseUtils.sqlEscapeString( String.valueOf( Kod ) );
        strWhere += " and SiraNo = " + SiraNo;
        strWhere = strWhere.substring( 5 );

        Load( db, strWhere );

        // The keys are set again after Load, so even when no row exists the object keeps the
        // requested Kod and SiraNo, and a later Save inserts a row under them.
        m_strKod = Kod;
        m_intSiraNo = SiraNo;

    }

    private void Init(){
        m_lngID = 0L;
        m_strKod = "";
        m_strIsim = "";
        m_intSiraNo = 0;
        m_lngCariID = 0L;
        m_strCariKod = "";
        m_strCariKisaUnvan = "";
        m_strGPSData = "";
    }

    /**
     * Only the first row the cursor returns is read, and any further matches are ignored. When
     * nothing matches, the fields keep the defaults Init just set.
     */
    public void Load( SQLiteDatabase db, String strWhere ){

        Init();

        Cursor csr = db.query( "Guzergah", null, strWhere, null, "", "", "" );
        if ( csr.moveToNext() ){


            m_strKod = csr.getString( csr.getColumnIndex( "Kod" ) );
            m_strIsim = csr.getString( csr.getColumnIndex( "Isim" ) );
            m_strCariKod = csr.getString( csr.getColumnIndex( "CariKod" ) );
            m_strCariKisaUnvan = csr.getString( csr.getColumnIndex( "CariKisaUnvan" ) );
            m_strGPSData = csr.getString( csr.getColumnIndex( "GPSData" ) );
            m_intSiraNo = csr.getInt( csr.getColumnIndex( "SiraNo" ) );
            m_lngID = csr.getLong( csr.getColumnIndex( "ID" ) );
            m_lngCariID = csr.getLong( csr.getColumnIndex( "CariID" ) );

        }

        csr.close();

    }

    /**
     * Checks with a select whether a row with these keys exists, then updates that row or inserts
     * a new one. All eight columns are written each time, including ID, which is 0 unless it was
     * loaded or set.
     */
    public void Save( SQLiteDatabase db ){

        String strWhere = "";
        strWhere += " and Kod=" + DatabaseUtils.sqlEscapeString( String.valueOf( m_strKod ) );
        strWhere += " and SiraNo=" + m_intSiraNo;
        strWhere = strWhere.substring( 5 );

        Boolean blnFound = false;

        Cursor csr = db.query( "Guzergah", null, strWhere, null, "", "", "" );
        if ( csr.moveToNext() ){
            blnFound = true;
        }
        csr.close();

        ContentValues values = new ContentValues();

        values.put( "Kod", m_strKod );
        values.put( "Isim", m_strIsim );
        values.put( "CariKod", m_strCariKod );
        values.put( "CariKisaUnvan", m_strCariKisaUnvan );
        values.put( "GPSData", m_strGPSData );
        values.put( "SiraNo", m_intSiraNo );
        values.put( "ID", m_lngID );
        values.put( "CariID", m_lngCariID );

        if( blnFound ){
            db.update( "Guzergah", values, strWhere, null );
        }else{
            db.insert( "Guzergah", null, values );
        }
    }

    /**
     * Removes every row whose Kod and SiraNo match this object's keys; the in-memory fields are
     * left unchanged.
     */
    public void Delete( SQLiteDatabase db ){

        String strWhere = "";
        strWhere += " and Kod=" + DatabaseUtils.sqlEscapeString( String.valueOf( m_strKod ) );
        strWhere += " and SiraNo=" + m_intSiraNo;
        strWhere = strWhere.substring( 5 );

        db.delete( "Guzergah", strWhere, null );
        
    }

}
