/*
 * Maps one row of the Konum table, holding the two doubles Enlem and Boylam, keyed by the three
 * fields Kaynak, NesneTip and NesneID. Load, Save and Delete each build the same three-part WHERE
 * clause, and Save updates the matching row or inserts a new one. The key fields have no setters,
 * so they come only from a constructor or from Load.
 */
package com.gardelor.pumadroid_t5.lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * One row of the Konum table: the position of an object from a source, e.g. Kaynak
 * 'GoogleMaps', NesneTip 'CariKart' and the customer ID as NesneID. KonumID is the server's id.
 */
public class Konum {

    /**
     * Kaynak, NesneTip and NesneID together form the key that Save and Delete match on.
     */
    private String m_strKaynak;
    public String getKaynak(){ return m_strKaynak; }

    private String m_strNesneTip;
    public String getNesneTip(){ return m_strNesneTip; }

    private Long m_lngNesneID;
    public Long getNesneID(){ return m_lngNesneID; }

    /**
     * An ordinary column here, not part of the key: Save writes it but never uses it to find the
     * row.
     */
    private Long m_lngKonumID;
    public Long getKonumID(){ return m_lngKonumID; }

    private Double m_dblEnlem;
    public Double getEnlem(){ return m_dblEnlem; }

    private Double m_dblBoylam;
    public Double getBoylam(){ return m_dblBoylam; }

    private Boolean m_blnEntegrasyon;
    public Boolean getEntegrasyon(){ return m_blnEntegrasyon; }

    public void setKonumID( Long lngValue ){ m_lngKonumID = lngValue; }
    public void setEnlem( Double dblValue ){ m_dblEnlem = dblValue; }
    public void setBoylam( Double dblValue ){ m_dblBoylam = dblValue; }
    public void setEntegrasyon( Boolean blnValue ){ m_blnEntegrasyon = blnValue; }

    public Konum(){

        Init();

    }

    public Konum( String Kaynak, String NesneTip, Long NesneID ){

        Init();

        m_strKaynak = Kaynak;
        m_strNesneTip = NesneTip;
        m_lngNesneID = NesneID;

    }

    /**
     * Loads the row for this key, then sets the three key fields again, so they hold the requested
     * values even when no row matched.
     */
    public Konum( SQLiteDatabase db, String Kaynak, String NesneTip, Long NesneID ){

        Init();

        String strWhere = "";
        strWhere += " and Kaynak = " + DatabaseUtils.sqlEscapeString( String.valueOf( Kaynak ) );
        strWhere += " and NesneTip = " + DatabaseUtils.sqlEscapeString( String.valueOf( NesneTip ) );
        // NesneID is appended unquoted as a number; a null Long becomes the text null, and NesneID
        // = null matches no row in SQL.
        strWhere += " and NesneID = " + NesneID;
        // Drops the first " and " (five characters), so the clause starts with "Kaynak = " and the
        // quoted value.
        strWhere = strWhere.substring( 5 );

        Load( db, strWhere );

        m_strKaynak = Kaynak;
        m_strNesneTip = NesneTip;
        m_lngNesneID = NesneID;

    }

    private void Init(){
        m_strKaynak = "";
        m_strNesneTip = "";
        m_lngNesneID = 0L;
        m_lngKonumID = 0L;
        m_dblEnlem = 0.0;
        m_dblBoylam = 0.0;
        m_blnEntegrasyon = false;
    }

    /**
     * Init runs first, so a miss leaves the defaults instead of earlier values. strWhere is used
     * verbatim, and only the first matching row is read.
     */
    public void Load( SQLiteDatabase db, String strWhere ){

        Init();

        Cursor csr = db.query( "Konum", null, strWhere, null, "", "", "" );
        if ( csr.moveToNext() ){


            m_strKaynak = csr.getString( csr.getColumnIndex( "Kaynak" ) );
            m_strNesneTip = csr.getString( csr.getColumnIndex( "NesneTip" ) );
            m_lngNesneID = csr.getLong( csr.getColumnIndex( "NesneID" ) );
            m_lngKonumID = csr.getLong( csr.getColumnIndex( "KonumID" ) );
            m_dblEnlem = csr.getDouble( csr.getColumnIndex( "Enlem" ) );
            m_dblBoylam = csr.getDouble( csr.getColumnIndex( "Boylam" ) );
            // Any nonzero integer gives true.
            m_blnEntegrasyon = csr.getInt( csr.getColumnIndex( "Entegrasyon" ) ) != 0;

        }

        csr.close();

    }

    /**
     * Updates every row matching the key triple, or inserts one when none does; every column, the
     * key included, is written.
     */
    public void Save( SQLiteDatabase db ){

        String strWhere = "";
        strWhere += " and Kaynak=" + DatabaseUtils.sqlEscapeString( String.valueOf( m_strKaynak ) );
        strWhere += " and NesneTip=" + DatabaseUtils.sqlEscapeString( String.valueOf( m_strNesneTip ) );
        strWhere += " and NesneID=" + m_lngNesneID;
        strWhere = strWhere.substring( 5 );

        Boolean blnFound = false;

        Cursor csr = db.query( "Konum", null, strWhere, null, "", "", "" );
        if ( csr.moveToNext() ){
            blnFound = true;
        }
        csr.close();

        ContentValues values = new ContentValues();

        values.put( "Kaynak", m_strKaynak );
        values.put( "NesneTip", m_strNesneTip );
        values.put( "NesneID", m_lngNesneID );
        values.put( "KonumID", m_lngKonumID );
        values.put( "Enlem", m_dblEnlem );
        values.put( "Boylam", m_dblBoylam );
        values.put( "Entegrasyon", m_blnEntegrasyon );

        if( blnFound ){
            db.update( "Konum", values, strWhere, null );
        }else{
            db.insert( "Konum", null, values );
        }
    }

    /**
     * Deletes by the key triple only; the object keeps its values, so a later Save would insert
     * the row again.
     */
    public void Delete( SQLiteDatabase db ){

        String strWhere = "";
        strWhere += " and Kaynak=" + DatabaseUtils.sqlEscapeString( String.valueOf( m_strKaynak ) );
        strWhere += " and NesneTip=" + DatabaseUtils.sqlEscapeString( String.valueOf( m_strNesneTip ) );
        strWhere += " and NesneID=" + m_lngNesneID;
        strWhere = strWhere.substring( 5 );

        db.delete( "Konum", strWhere, null );
        
    }

}
