/*
 * Loads rows of the "Guzergah" table into a list of Guzergah objects and offers list edits and
 * lookups by the Kod and SiraNo pair. Load clears the list, runs one query with the caller's where
 * and order-by strings, and builds each object from the cursor without a query per row. The get
 * and indexOf overloads that take keys do a linear search with equals on both fields.
 */
package com.gardelor.pumadroid_t5.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class GuzergahList {
    
    /**
     * The only list the methods share; getList returns this reference itself, so changes made
     * through it affect later lookups.
     */
    private List<Guzergah> m_objList = null; 

    public GuzergahList(){
        m_objList = new ArrayList<Guzergah>();
    }

    public GuzergahList( 
        SQLiteDatabase db,
        String strWhere,
        String strOrderBy
        ){
        
        m_objList = new ArrayList<Guzergah>();

        Load( db, strWhere, strOrderBy );

    }

    public void Load( 
        SQLiteDatabase db,
        String strWhere,
        String strOrderBy
        ){
        
        // The list is emptied before reading, so it holds only the rows from this query, in the
        // order strOrderBy gives.
        m_objList.clear();

        // strWhere and strOrderBy are passed on unchanged with no selection arguments, so callers
        // must escape any values in them; a null where clause selects every row.
        Cursor csr = db.query( "Guzergah", null, strWhere, null, "", "", strOrderBy );
        while ( csr.moveToNext() ) {
            String Kod = csr.getString( csr.getColumnIndex( "Kod" ) );
            Integer SiraNo = csr.getInt( csr.getColumnIndex( "SiraNo" ) );
            
            // The two-argument constructor only sets the keys and runs Init, so the remaining
            // columns come from the setters below.
            Guzergah objGuzergah = new Guzergah( Kod, SiraNo );
            objGuzergah.setIsim( csr.getString( csr.getColumnIndex( "Isim" ) ) );
            objGuzergah.setCariKod( csr.getString( csr.getColumnIndex( "CariKod" ) ) );
            objGuzergah.setCariKisaUnvan( csr.getString( csr.getColumnIndex( "CariKisaUnvan" ) ) );
            objGuzergah.setGPSData( csr.getString( csr.getColumnIndex( "GPSData" ) ) );
            objGuzergah.setID( csr.getLong( csr.getColumnIndex( "ID" ) ) );
            objGuzergah.setCariID( csr.getLong( csr.getColumnIndex( "CariID" ) ) );
            
            m_objList.add( objGuzergah );
        }
        csr.close();

    }

    public List<Guzergah> getList(){
        return m_objList;
    }

    public void clear(){
        m_objList.clear();
    }

    public void add( Guzergah objGuzergah ){
        m_objList.add( objGuzergah );
    }

    public void add( int index, Guzergah objGuzergah ){
        m_objList.add( index, objGuzergah );
    }

    public void remove( int index ){
        m_objList.remove( index );
    }

    public void remove( Guzergah objGuzergah ){
        m_objList.remove( objGuzergah );
    }

    public Guzergah get( int index ){
        return m_objList.get( index );
    }

    /**
     * Returns the first element whose Kod and SiraNo both equal the arguments, or null if none
     * does or the list is empty. Integer equals compares values, so SiraNo 3 matches a separately
     * created Integer 3.
     */
    public Guzergah get( String Kod, Integer SiraNo ){
        Boolean blnFound;

        for ( Guzergah objGuzergah : m_objList ){
            blnFound = true;
            if ( ! objGuzergah.getKod().equals( Kod ) ){ blnFound = false; }
            if ( ! objGuzergah.getSiraNo().equals( SiraNo ) ){ blnFound = false; }

            if( blnFound ){ return objGuzergah; }
        }

        return null;
    }

    public int indexOf( Guzergah objGuzergah ){
        return m_objList.indexOf( objGuzergah );
    }

    /**
     * Uses the same two-field test as get; for the first match it returns the index the list's
     * indexOf reports for that element, and -1 when nothing matches.
     */
    public int indexOf( String Kod, Integer SiraNo ){
        Boolean blnFound;

        for ( Guzergah objGuzergah : m_objList ){
            blnFound = true;
            if ( ! objGuzergah.getKod().equals( Kod ) ){ blnFound = false; }
            if ( ! objGuzergah.getSiraNo().equals( SiraNo ) ){ blnFound = false; }

            if( blnFound ){ return m_objList.indexOf( objGuzergah ); }
        }
        return -1;
    }

}
