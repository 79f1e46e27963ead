/*
 * Holds CariStokTanim objects read from the CariStokTanim table. Load clears the list and refills
 * it from every row matching a where clause, in the given order. get and indexOf find an entry by
 * position, by object, or by the pair CariID and StokID. Rows are copied straight from the cursor,
 * so a load runs only one query.
 */
package com.gardelor.pumadroid_t5.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds CariStokTanim rows from the CariStokTanim table.
 */
public class CariStokTanimList {
    
    private List<CariStokTanim> m_objList = null; 

    public CariStokTanimList(){
        m_objList = new ArrayList<CariStokTanim>();
    }

    public CariStokTanimList( 
        SQLiteDatabase db,
        String strWhere,
        String strOrderBy
        ){
        
        m_objList = new ArrayList<CariStokTanim>();

        Load( db, strWhere, strOrderBy );

    }

    public void Load( 
        SQLiteDatabase db,
        String strWhere,
        String strOrderBy
        ){
        
        // Clearing first means a reload replaces the earlier rows instead of adding to them.
        m_objList.clear();

        Cursor csr = db.query( "CariStokTanim", null, strWhere, null, "", "", strOrderBy );
        while ( csr.moveToNext() ) {
            Long CariID = csr.getLong( csr.getColumnIndex( "CariID" ) );
            Long StokID = csr.getLong( csr.getColumnIndex( "StokID" ) );
            
            // The ids go in through the constructor because CariStokTanim has no setters for them;
            // code and name are set afterwards.
            CariStokTanim objCariStokTanim = new CariStokTanim( CariID, StokID );
            objCariStokTanim.setStokKod( csr.getString( csr.getColumnIndex( "StokKod" ) ) );
            objCariStokTanim.setStokIsim( csr.getString( csr.getColumnIndex( "StokIsim" ) ) );
            
            m_objList.add( objCariStokTanim );
        }
        csr.close();

    }

    /**
     * This is the internal list itself, so changes to it change this object as well.
     */
    public List<CariStokTanim> getList(){
        return m_objList;
    }

    public void clear(){
        m_objList.clear();
    }

    public void add( CariStokTanim objCariStokTanim ){
        m_objList.add( objCariStokTanim );
    }

    public void add( int index, CariStokTanim objCariStokTanim ){
        m_objList.add( index, objCariStokTanim );
    }

    public void remove( int index ){
        m_objList.remove( index );
    }

    public void remove( CariStokTanim objCariStokTanim ){
        m_objList.remove( objCariStokTanim );
    }

    /**
     * An index out of range throws, whereas the pair lookup below returns null.
     */
    public CariStokTanim get( int index ){
        return m_objList.get( index );
    }

    /**
     * Both ids are compared with Long.equals, so the values must match exactly and a null argument
     * matches nothing. The first entry that matches is returned.
     */
    public CariStokTanim get( Long CariID, Long StokID ){
        Boolean blnFound;

        for ( CariStokTanim objCariStokTanim : m_objList ){
            blnFound = true;
            if ( ! objCariStokTanim.getCariID().equals( CariID ) ){ blnFound = false; }
            if ( ! objCariStokTanim.getStokID().equals( StokID ) ){ blnFound = false; }

            if( blnFound ){ return objCariStokTanim; }
        }

        return null;
    }

    /**
     * CariStokTanim defines no equals, so this finds the position of that exact object.
     */
    public int indexOf( CariStokTanim objCariStokTanim ){
        return m_objList.indexOf( objCariStokTanim );
    }

    /**
     * Returns the position of the first entry with both ids equal, or -1 when there is none. The
     * inner indexOf scans again, and matching by identity gives that same entry's position.
     */
    public int indexOf( Long CariID, Long StokID ){
        Boolean blnFound;

        for ( CariStokTanim objCariStokTanim : m_objList ){
            blnFound = true;
            if ( ! objCariStokTanim.getCariID().equals( CariID ) ){ blnFound = false; }
            if ( ! objCariStokTanim.getStokID().equals( StokID ) ){ blnFound = false; }

            if( blnFound ){ return m_objList.indexOf( objCariStokTanim ); }
        }
        return -1;
    }

}
