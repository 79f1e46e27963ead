/*
 * Loads rows of the Konum table into an in-memory list of Konum objects. Callers can then edit
 * that list or look entries up by the three-part key Kaynak, NesneTip, NesneID. The database
 * constructor and Load both empty the list and then fill it from one query in the requested order.
 * Nothing in this class writes back to the database.
 */
package com.gardelor.pumadroid_t5.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds Konum rows from the Konum table.
 */
public class KonumList {
    
    /**
     * Both constructors create this list, so it is never null. getList hands out this same list,
     * so changes made through it show up here.
     */
    private List<Konum> m_objList = null; 

    public KonumList(){
        m_objList = new ArrayList<Konum>();
    }

    public KonumList( 
        SQLiteDatabase db,
        String strWhere,
        String strOrderBy
        ){
        
        m_objList = new ArrayList<Konum>();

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

        // A null strWhere returns every row. Each row becomes one Konum built from its key columns
        // and then filled in through setters.
        Cursor csr = db.query( "Konum", null, strWhere, null, "", "", strOrderBy );
        while ( csr.moveToNext() ) {
            String Kaynak = csr.getString( csr.getColumnIndex( "Kaynak" ) );
            String NesneTip = csr.getString( csr.getColumnIndex( "NesneTip" ) );
            Long NesneID = csr.getLong( csr.getColumnIndex( "NesneID" ) );
            
            Konum objKonum = new Konum( Kaynak, NesneTip, NesneID );
            objKonum.setKonumID( csr.getLong( csr.getColumnIndex( "KonumID" ) ) );
            objKonum.setEnlem( csr.getDouble( csr.getColumnIndex( "Enlem" ) ) );
            objKonum.setBoylam( csr.getDouble( csr.getColumnIndex( "Boylam" ) ) );
            // Entegrasyon is stored as an integer, and any nonzero value reads as true.
            objKonum.setEntegrasyon( csr.getInt( csr.getColumnIndex( "Entegrasyon" ) ) != 0 );
            
            m_objList.add( objKonum );
        }
        csr.close();

    }

    public List<Konum> getList(){
        return m_objList;
    }

    public void clear(){
        m_objList.clear();
    }

    public void add( Konum objKonum ){
        m_objList.add( objKonum );
    }

    public void add( int index, Konum objKonum ){
        m_objList.add( index, objKonum );
    }

    public void remove( int index ){
        m_objList.remove( index );
    }

    public void remove( Konum objKonum ){
        m_objList.remove( objKonum );
    }

    public Konum get( int index ){
        return m_objList.get( index );
    }

    /**
     * An entry matches only when all three key parts are equal. NesneID is compared with
     * Long.equals, so IDs match by number, and a null argument never matches. The first match in
     * list order is returned, or null when nothing matches.
     */
    public Konum get( String Kaynak, String NesneTip, Long NesneID ){
        Boolean blnFound;

        for ( Konum objKonum : m_objList ){
            blnFound = true;
            if ( ! objKonum.getKaynak().equals( Kaynak ) ){ blnFound = false; }
            if ( ! objKonum.getNesneTip().equals( NesneTip ) ){ blnFound = false; }
            if ( ! objKonum.getNesneID().equals( NesneID ) ){ blnFound = false; }

            if( blnFound ){ return objKonum; }
        }

        return null;
    }

    public int indexOf( Konum objKonum ){
        return m_objList.indexOf( objKonum );
    }

    /**
     * Uses the same three-part test as get, but returns the position of the first match, or -1
     * when nothing matches.
     */
    public int indexOf( String Kaynak, String NesneTip, Long NesneID ){
        Boolean blnFound;

        for ( Konum objKonum : m_objList ){
            blnFound = true;
            if ( ! objKonum.getKaynak().equals( Kaynak ) ){ blnFound = false; }
            if ( ! objKonum.getNesneTip().equals( NesneTip ) ){ blnFound = false; }
            if ( ! objKonum.getNesneID().equals( NesneID ) ){ blnFound = false; }

            if( blnFound ){ return m_objList.indexOf( objKonum ); }
        }
        return -1;
    }

}
