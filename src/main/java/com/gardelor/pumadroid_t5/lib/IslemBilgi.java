/*
 * Holds one row of the "IslemBilgi" table, identified by IslemReferans, BilgiTip and BilgiNo,
 * whose payload is the BilgiDeger text. The database constructor loads the row and then restores
 * the requested keys, so a missing row can still be written by Save. Save and Delete use the same
 * three-key where clause, and since only the constructors set the keys, each object always
 * addresses one key triple.
 */
package com.gardelor.pumadroid_t5.lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class IslemBilgi {

    private String m_strIslemReferans;
    public String getIslemReferans(){ return m_strIslemReferans; }

    private String m_strBilgiTip;
    public String getBilgiTip(){ return m_strBilgiTip; }

    private Integer m_intBilgiNo;
    public Integer getBilgiNo(){ return m_intBilgiNo; }

    private String m_strBilgiDeger;
    public String getBilgiDeger(){ return m_strBilgiDeger; }

    public void setBilgiDeger( String strValue ){ m_strBilgiDeger = strValue; }

    public IslemBilgi(){

        Init();

    }

    public IslemBilgi( String IslemReferans, String BilgiTip, Integer BilgiNo ){

        Init();

        m_strIslemReferans = IslemReferans;
        m_strBilgiTip = BilgiTip;
        m_intBilgiNo = BilgiNo;

    }

    public IslemBilgi( SQLiteDatabase db, String IslemReferans, String BilgiTip, Integer BilgiNo ){

        Init();

        // The clause is built with a leading " and " per condition, which substring(5) then
        // strips, for example " and IslemReferans = 'R1' and BilgiTip = 'T' and BilgiNo = 2"
        // becomes "IslemReferans = 'R1' and BilgiTip = 'T' and BilgiNo = 2". Both strings are
        // quoted by sqlEscapeString, and BilgiNo is appended as a number.
        String strWhere = "";
        strWhere += " and IslemReferans = " + DatabaseUtils.sqlEscapeString( String.valueOf( IslemReferans ) );
        strWhere += " and BilgiTip = " + DatabaseUtils.sqlEscapeString( String.valueOf( BilgiTip ) );
        strWhere += " and BilgiNo = " + BilgiNo;
        strWhere = strWhere.substring( 5 );

        Load( db, strWhere );

        // The keys are set again after Load, because Load runs Init and only copies keys from a
        // row it finds; without this a missing row would leave them empty.
        m_strIslemReferans = IslemReferans;
        m_strBilgiTip = BilgiTip;
        m_intBilgiNo = BilgiNo;

    }

    /**
     * Resets to empty strings and zero; Load calls this first, so a query with no result yields
     * these defaults.
     */
    private void Init(){
        m_strIslemReferans = "";
        m_strBilgiTip = "";
        m_intBilgiNo = 0;
        m_strBilgiDeger = "";
    }

    /**
     * Reads only the first matching row; additional matches are ignored.
     */
    public void Load( SQLiteDatabase db, String strWhere ){

        Init();

        Cursor csr = db.query( "IslemBilgi", null, strWhere, null, "", "", "" );
        if ( csr.moveToNext() ){


            m_strIslemReferans = csr.getString( csr.getColumnIndex( "IslemReferans" ) );
            m_strBilgiTip = csr.getString( csr.getColumnIndex( "BilgiTip" ) );
            m_strBilgiDeger = csr.getString( csr.getColumnIndex( "BilgiDeger" ) );
            m_intBilgiNo = csr.getInt( csr.getColumnIndex( "BilgiNo" ) );

        }

        csr.close();

    }

    /**
     * Runs a select to see whether a row with the three keys exists, then updates it or inserts a
     * new one; all four columns are written either way.
     */
    public void Save( SQLiteDatabase db ){

        String strWhere = "";
        strWhere += " and IslemReferans=" + DatabaseUtils.sqlEscapeString( String.valueOf( m_strIslemReferans ) );
        strWhere += " and BilgiTip=" + DatabaseUtils.sqlEscapeString( String.valueOf( m_strBilgiTip ) );
        strWhere += " and BilgiNo=" + m_intBilgiNo;
        strWhere = strWhere.substring( 5 );

        Boolean blnFound = false;

        Cursor csr = db.query( "IslemBilgi", null, strWhere, null, "", "", "" );
        if ( csr.moveToNext() ){
            blnFound = true;
        }
        csr.close();

        ContentValues values = new ContentValues();

        values.put( "IslemReferans", m_strIslemReferans );
        values.put( "BilgiTip", m_strBilgiTip );
        values.put( "BilgiDeger", m_strBilgiDeger );
        values.put( "BilgiNo", m_intBilgiNo );

        if( blnFound ){
            db.update( "IslemBilgi", values, strWhere, null );
        }else{
            db.insert( "IslemBilgi", null, values );
        }
    }

    /**
     * Deletes every row that matches all three keys; the object's fields are not reset.
     */
    public void Delete( SQLiteDatabase db ){

        String strWhere = "";
        strWhere += " and IslemReferans=" + DatabaseUtils.sqlEscapeString( String.valueOf( m_strIslemReferans ) );
        strWhere += " and BilgiTip=" + DatabaseUtils.sqlEscapeString( String.valueOf( m_strBilgiTip ) );
        strWhere += " and BilgiNo=" + m_intBilgiNo;
        strWhere = strWhere.substring( 5 );

        db.delete( "IslemBilgi", strWhere, null );
        
    }

}
