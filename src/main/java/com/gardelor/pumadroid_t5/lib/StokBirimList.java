/*
 * Loads rows of the StokBirim table into an in-memory list of StokBirim objects. Callers can edit
 * that list and look entries up by the pair StokKod and Birim. Load empties the list and fills it
 * from one query in the requested order. Each row is built from its key and then filled in through
 * setters, so loading issues no extra query per row. Nothing here writes back to the database.
 */
package com.gardelor.pumadroid_t5.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds StokBirim rows from the StokBirim table.
 */
public class StokBirimList {
    
    /**
     * Both constructors create this list, so it is never null. getList returns this same list, not
     * a copy.
     */
    private List<StokBirim> m_objList = null; 

    public StokBirimList(){
        m_objList = new ArrayList<StokBirim>();
    }

    public StokBirimList( 
        SQLiteDatabase db,
        String strWhere,
        String strOrderBy
        ){
        
        m_objList = new ArrayList<StokBirim>();

        Load( db, strWhere, strOrderBy );

    }

    public void Load( 
        SQLiteDatabase db,
        String strWhere,
        String strOrderBy
        ){
        
        // The list is cleared before the query, so calling Load again replaces the entries instead
        // of appending to them.
        m_objList.clear();

        // A null strWhere returns every row of StokBirim, in strOrderBy order when one is given.
        Cursor csr = db.query( "StokBirim", null, strWhere, null, "", "", strOrderBy );
        while ( csr.moveToNext() ) {
            String StokKod = csr.getString( csr.getColumnIndex( "StokKod" ) );
            String Birim = csr.getString( csr.getColumnIndex( "Birim" ) );
            
            // The two-argument constructor sets only the key, so every other column is copied in
            // by the setters below.
            StokBirim objStokBirim = new StokBirim( StokKod, Birim );
            objStokBirim.setStokID( csr.getLong( csr.getColumnIndex( "StokID" ) ) );
            objStokBirim.setStokIsim( csr.getString( csr.getColumnIndex( "StokIsim" ) ) );
            objStokBirim.setCarpan( csr.getDouble( csr.getColumnIndex( "Carpan" ) ) );
            objStokBirim.setBolen( csr.getDouble( csr.getColumnIndex( "Bolen" ) ) );
            objStokBirim.setDegisken( csr.getInt( csr.getColumnIndex( "Degisken" ) ) != 0 );
            objStokBirim.setSiparis( csr.getInt( csr.getColumnIndex( "Siparis" ) ) != 0 );
            
            m_objList.add( objStokBirim );
        }
        csr.close();

    }

    public List<StokBirim> getList(){
        return m_objList;
    }

    public void clear(){
        m_objList.clear();
    }

    public void add( StokBirim objStokBirim ){
        m_objList.add( objStokBirim );
    }

    public void add( int index, StokBirim objStokBirim ){
        m_objList.add( index, objStokBirim );
    }

    public void remove( int index ){
        m_objList.remove( index );
    }

    public void remove( StokBirim objStokBirim ){
        m_objList.remove( objStokBirim );
    }

    public StokBirim get( int index ){
        return m_objList.get( index );
    }

    /**
     * Returns the first entry whose StokKod and Birim both equal the arguments, or null. A null
     * argument never matches.
     */
    public StokBirim get( String StokKod, String Birim ){
        Boolean blnFound;

        for ( StokBirim objStokBirim : m_objList ){
            blnFound = true;
            if ( ! objStokBirim.getStokKod().equals( StokKod ) ){ blnFound = false; }
            if ( ! objStokBirim.getBirim().equals( Birim ) ){ blnFound = false; }

            if( blnFound ){ return objStokBirim; }
        }

        return null;
    }

    /**
     * Compares by key (StokKod and Birim), not by identity, so etc_tools.stok_birimler finds a
     * stored row for the base unit and does not add that unit a second time.
     */
    public int indexOf( StokBirim objStokBirim ){
        return indexOf( objStokBirim.getStokKod(), objStokBirim.getBirim() );
    }

    public int indexOf( String StokKod, String Birim ){
        Boolean blnFound;

        for ( StokBirim objStokBirim : m_objList ){
            blnFound = true;
            if ( ! objStokBirim.getStokKod().equals( StokKod ) ){ blnFound = false; }
            if ( ! objStokBirim.getBirim().equals( Birim ) ){ blnFound = false; }

            // StokBirim does not override equals, so List.indexOf finds this same object and
            // returns its position.
            if( blnFound ){ return m_objList.indexOf( objStokBirim ); }
        }
        return -1;
    }

}
