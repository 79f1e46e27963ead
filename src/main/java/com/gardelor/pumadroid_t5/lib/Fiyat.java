/*
 * Maps one row of the Fiyat price table to an object and back. The no-argument constructor gives
 * defaults, and the ten-argument one sets only the key. The database constructor loads the
 * matching row and then reapplies the requested key, so a miss still yields an object carrying
 * that key with zero prices. Save updates the row with the same ten key values or inserts a new
 * one, and Delete removes it; key fields have no setters, so an object keeps the key it was built
 * or loaded with. Dates pass to and from yyyyMMddHHmmss numbers through etc_tools.
 */
package com.gardelor.pumadroid_t5.lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

/**
 * One price row of the Fiyat table, keyed by all ten of StokKod, CariKod, IslemTipi, ListeNo,
 * VadeGun, BayatStok, StokBirim, Baslangic, Bitis and ParaBirimi. CariID 0 is a general price;
 * Baslangic and Bitis both count as inside the validity window.
 */
public class Fiyat {

    /**
     * Stored and returned but not part of the key: Save matches rows by StokKod and only rewrites
     * this value.
     */
    private Long m_lngStokID;
    public Long getStokID(){ return m_lngStokID; }

    private String m_strStokKod;
    public String getStokKod(){ return m_strStokKod; }

    private String m_strStokIsim;
    public String getStokIsim(){ return m_strStokIsim; }

    /**
     * Not part of the key either, since rows are matched by CariKod; 0 here marks a general price.
     */
    private Long m_lngCariID;
    public Long getCariID(){ return m_lngCariID; }

    private String m_strCariKod;
    public String getCariKod(){ return m_strCariKod; }

    private String m_strCariKisaUnvan;
    public String getCariKisaUnvan(){ return m_strCariKisaUnvan; }

    private Integer m_intIslemTipi;
    public Integer getIslemTipi(){ return m_intIslemTipi; }

    private Integer m_intListeNo;
    public Integer getListeNo(){ return m_intListeNo; }

    private Integer m_intVadeGun;
    public Integer getVadeGun(){ return m_intVadeGun; }

    /**
     * Stored as 0/1. The database constructor and the key clauses unbox it, so a null value throws
     * NullPointerException there.
     */
    private Boolean m_blnBayatStok;
    public Boolean getBayatStok(){ return m_blnBayatStok; }

    private String m_strStokBirim;
    public String getStokBirim(){ return m_strStokBirim; }

    private String m_strParaBirimi;
    public String getParaBirimi(){ return m_strParaBirimi; }

    /**
     * Part of the key, but the table keeps it only to the second: DateToLong drops milliseconds,
     * so two Dates that differ only in milliseconds select the same row.
     */
    private Date m_dtmBaslangic;
    public Date getBaslangic(){ return m_dtmBaslangic; }

    private Date m_dtmBitis;
    public Date getBitis(){ return m_dtmBitis; }

    private Double m_dblFiyat;
    public Double getFiyat(){ return m_dblFiyat; }

    private Double m_dblAltLimit;
    public Double getAltLimit(){ return m_dblAltLimit; }

    private Double m_dblUstLimit;
    public Double getUstLimit(){ return m_dblUstLimit; }

    private Double m_dblIskontoYuzde;
    public Double getIskontoYuzde(){ return m_dblIskontoYuzde; }

    private Double m_dblIskontoTutar;
    public Double getIskontoTutar(){ return m_dblIskontoTutar; }

    /**
     * Setters exist only for non-key fields, so a different key needs a new object built with that
     * key.
     */
    public void setStokID( Long lngValue ){ m_lngStokID = lngValue; }
    public void setStokIsim( String strValue ){ m_strStokIsim = strValue; }
    public void setCariID( Long lngValue ){ m_lngCariID = lngValue; }
    public void setCariKisaUnvan( String strValue ){ m_strCariKisaUnvan = strValue; }
    public void setFiyat( Double dblValue ){ m_dblFiyat = dblValue; }
    public void setAltLimit( Double dblValue ){ m_dblAltLimit = dblValue; }
    public void setUstLimit( Double dblValue ){ m_dblUstLimit = dblValue; }
    public void setIskontoYuzde( Double dblValue ){ m_dblIskontoYuzde = dblValue; }
    public void setIskontoTutar( Double dblValue ){ m_dblIskontoTutar = dblValue; }

    /**
     * Every field gets its Init default, including Baslangic and Bitis set to the moment of
     * creation.
     */
    public Fiyat(){

        Init();

    }

    /**
     * Builds a key without touching the database, ready for Save to insert a row with it or for
     * Delete to remove that row; prices stay 0.
     */
    public Fiyat( String StokKod, String CariKod, Integer IslemTipi, Integer ListeNo, Integer VadeGun, Boolean BayatStok, String StokBirim, Date Baslangic, Date Bitis, String ParaBirimi ){

        Init();

        m_strStokKod = StokKod;
        m_strCariKod = CariKod;
        m_intIslemTipi = IslemTipi;
        m_intListeNo = ListeNo;
        m_intVadeGun = VadeGun;
        m_blnBayatStok = BayatStok;
        m_strStokBirim = StokBirim;
        m_dtmBaslangic = Baslangic;
        m_dtmBitis = Bitis;
        m_strParaBirimi = ParaBirimi;

    }

    public Fiyat( SQLiteDatabase db, String StokKod, String CariKod, Integer IslemTipi, Integer ListeNo, Integer VadeGun, Boolean BayatStok, String StokBirim, Date Baslangic, Date Bitis, String ParaBirimi ){

        Init();

        // Each clause starts with " and ", and the first five characters are cut afterwards, so "
        // and StokKod = 'A1' and CariKod = ''" becomes "StokKod = 'A1' and CariKod = ''".
        // sqlEscapeString quotes the texts and doubles inner quotes, so O'K is sent as 'O''K'.
        String strWhere = "";
        strWhere += " and StokKod = " + DatabaseUtils.sqlEscapeString( String.valueOf( StokKod ) );
        strWhere += " and CariKod = " + DatabaseUtils.sqlEscapeString( String.valueOf( CariKod ) );
        strWhere += " and IslemTipi = " + IslemTipi;
        strWhere += " and ListeNo = " + ListeNo;
        strWhere += " and VadeGun = " + VadeGun;
        strWhere += " and BayatStok = " + ( BayatStok ? 1 : 0 );
        strWhere += " and StokBirim = " + DatabaseUtils.sqlEscapeString( String.valueOf( StokBirim ) );
        strWhere += " and Baslangic = " + etc_tools.DateToLong( Baslangic );
        strWhere += " and Bitis = " + etc_tools.DateToLong( Bitis );
        strWhere += " and ParaBirimi = " + DatabaseUtils.sqlEscapeString( String.valueOf( ParaBirimi ) );
        strWhere = strWhere.substring( 5 );

        // The clause covers the whole primary key, so at most one row can match.
        Load( db, strWhere );

        // Reapplying the arguments sets the key when no row was found. It also keeps the caller's
        // exact Dates, including the milliseconds that the stored numbers lack.
        m_strStokKod = StokKod;
        m_strCariKod = CariKod;
        m_intIslemTipi = IslemTipi;
        m_intListeNo = ListeNo;
        m_intVadeGun = VadeGun;
        m_blnBayatStok = BayatStok;
        m_strStokBirim = StokBirim;
        m_dtmBaslangic = Baslangic;
        m_dtmBitis = Bitis;
        m_strParaBirimi = ParaBirimi;

    }

    /**
     * Resets every field so that Load on a miss leaves no values from an earlier row.
     */
    private void Init(){
        m_lngStokID = 0L;
        m_strStokKod = "";
        m_strStokIsim = "";
        m_lngCariID = 0L;
        m_strCariKod = "";
        m_strCariKisaUnvan = "";
        m_intIslemTipi = 0;
        m_intListeNo = 0;
        m_intVadeGun = 0;
        m_blnBayatStok = false;
        m_strStokBirim = "";
        m_strParaBirimi = "";
        m_dtmBaslangic = new Date();
        m_dtmBitis = new Date();
        m_dblFiyat = 0.0;
        m_dblAltLimit = 0.0;
        m_dblUstLimit = 0.0;
        m_dblIskontoYuzde = 0.0;
        m_dblIskontoTutar = 0.0;
    }

    /**
     * Takes a raw WHERE clause that the caller must have quoted. With several matches, the first
     * row SQLite returns is taken, in no guaranteed order; with none, the object keeps its Init
     * defaults.
     */
    public void Load( SQLiteDatabase db, String strWhere ){

        Init();

        Cursor csr = db.query( "Fiyat", null, strWhere, null, "", "", "" );
        if ( csr.moveToNext() ){


            m_lngStokID = csr.getLong( csr.getColumnIndex( "StokID" ) );
            m_strStokKod = csr.getString( csr.getColumnIndex( "StokKod" ) );
            m_strStokIsim = csr.getString( csr.getColumnIndex( "StokIsim" ) );
            m_lngCariID = csr.getLong( csr.getColumnIndex( "CariID" ) );
            m_strCariKod = csr.getString( csr.getColumnIndex( "CariKod" ) );
            m_strCariKisaUnvan = csr.getString( csr.getColumnIndex( "CariKisaUnvan" ) );
            m_intIslemTipi = csr.getInt( csr.getColumnIndex( "IslemTipi" ) );
            m_intListeNo = csr.getInt( csr.getColumnIndex( "ListeNo" ) );
            m_intVadeGun = csr.getInt( csr.getColumnIndex( "VadeGun" ) );
            // BayatStok is stored as an integer, so any non-zero value reads as true.
            m_blnBayatStok = csr.getInt( csr.getColumnIndex( "BayatStok" ) ) != 0;
            m_strStokBirim = csr.getString( csr.getColumnIndex( "StokBirim" ) );
            m_strParaBirimi = csr.getString( csr.getColumnIndex( "ParaBirimi" ) );
            // Dates come back from the yyyyMMddHHmmss numbers, so they carry no milliseconds.
            m_dtmBaslangic = etc_tools.LongToDate( csr.getLong( csr.getColumnIndex( "Baslangic" ) ) );
            m_dtmBitis = etc_tools.LongToDate( csr.getLong( csr.getColumnIndex( "Bitis" ) ) );
            m_dblFiyat = csr.getDouble( csr.getColumnIndex( "Fiyat" ) );
            m_dblAltLimit = csr.getDouble( csr.getColumnIndex( "AltLimit" ) );
            m_dblUstLimit = csr.getDouble( csr.getColumnIndex( "UstLimit" ) );
            m_dblIskontoYuzde = csr.getDouble( csr.getColumnIndex( "IskontoYuzde" ) );
            m_dblIskontoTutar = csr.getDouble( csr.getColumnIndex( "IskontoTutar" ) );

        }

        csr.close();

    }

    /**
     * Upserts by key: looks for the row with the object's ten key values, then updates it or
     * inserts a new one. The check and the write are separate statements and no transaction is
     * opened here, so a caller that needs both to happen together must wrap them.
     */
    public void Save( SQLiteDatabase db ){

        String strWhere = "";
        strWhere += " and StokKod=" + DatabaseUtils.sqlEscapeString( String.valueOf( m_strStokKod ) );
        strWhere += " and CariKod=" + DatabaseUtils.sqlEscapeString( String.valueOf( m_strCariKod ) );
        strWhere += " and IslemTipi=" + m_intIslemTipi;
        strWhere += " and ListeNo=" + m_intListeNo;
        strWhere += " and VadeGun=" + m_intVadeGun;
        strWhere += " and BayatStok=" + ( m_blnBayatStok ? 1 : 0 );
        strWhere += " and StokBirim=" + DatabaseUtils.sqlEscapeString( String.valueOf( m_strStokBirim ) );
        strWhere += " and Baslangic=" + etc_tools.DateToLong( m_dtmBaslangic );
        strWhere += " and Bitis=" + etc_tools.DateToLong( m_dtmBitis );
        strWhere += " and ParaBirimi=" + DatabaseUtils.sqlEscapeString( String.valueOf( m_strParaBirimi ) );
        strWhere = strWhere.substring( 5 );

        Boolean blnFound = false;

        Cursor csr = db.query( "Fiyat", null, strWhere, null, "", "", "" );
        if ( csr.moveToNext() ){
            blnFound = true;
        }
        csr.close();

        ContentValues values = new ContentValues();

        values.put( "StokID", m_lngStokID );
        values.put( "StokKod", m_strStokKod );
        values.put( "StokIsim", m_strStokIsim );
        values.put( "CariID", m_lngCariID );
        values.put( "CariKod", m_strCariKod );
        values.put( "CariKisaUnvan", m_strCariKisaUnvan );
        values.put( "IslemTipi", m_intIslemTipi );
        values.put( "ListeNo", m_intListeNo );
        values.put( "VadeGun", m_intVadeGun );
        // ContentValues binds a Boolean as 1 or 0, which matches the BayatStok 0/1 test in the key
        // clause.
        values.put( "BayatStok", m_blnBayatStok );
        values.put( "StokBirim", m_strStokBirim );
        values.put( "ParaBirimi", m_strParaBirimi );
        values.put( "Baslangic", etc_tools.DateToLong( m_dtmBaslangic ) );
        values.put( "Bitis", etc_tools.DateToLong( m_dtmBitis ) );
        values.put( "Fiyat", m_dblFiyat );
        values.put( "AltLimit", m_dblAltLimit );
        values.put( "UstLimit", m_dblUstLimit );
        values.put( "IskontoYuzde", m_dblIskontoYuzde );
        values.put( "IskontoTutar", m_dblIskontoTutar );

        // The update rewrites the key columns with the same values, so the row keeps its key and
        // only the other fields change.
        if( blnFound ){
            db.update( "Fiyat", values, strWhere, null );
        }else{
            db.insert( "Fiyat", null, values );
        }
    }

    /**
     * Removes the row whose ten key values equal this object's; prices and names play no part, and
     * nothing happens when no row matches.
     */
    public void Delete( SQLiteDatabase db ){

        String strWhere = "";
        strWhere += " and StokKod=" + DatabaseUtils.sqlEscapeString( String.valueOf( m_strStokKod ) );
        strWhere += " and CariKod=" + DatabaseUtils.sqlEscapeString( String.valueOf( m_strCariKod ) );
        strWhere += " and IslemTipi=" + m_intIslemTipi;
        strWhere += " and ListeNo=" + m_intListeNo;
        strWhere += " and VadeGun=" + m_intVadeGun;
        strWhere += " and BayatStok=" + ( m_blnBayatStok ? 1 : 0 );
        strWhere += " and StokBirim=" + DatabaseUtils.sqlEscapeString( String.valueOf( m_strStokBirim ) );
        strWhere += " and Baslangic=" + etc_tools.DateToLong( m_dtmBaslangic );
        strWhere += " and Bitis=" + etc_tools.DateToLong( m_dtmBitis );
        strWhere += " and ParaBirimi=" + DatabaseUtils.sqlEscapeString( String.valueOf( m_strParaBirimi ) );
        strWhere = strWhere.substring( 5 );

        db.delete( "Fiyat", strWhere, null );
        
    }

}
