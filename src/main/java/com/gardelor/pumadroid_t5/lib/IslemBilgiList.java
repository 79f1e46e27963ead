/*
 * Loads rows of the "IslemBilgi" table into a list of IslemBilgi objects and offers list edits and
 * lookups by the IslemReferans, BilgiTip and BilgiNo triple. Load clears the list, queries with
 * the caller's where and order-by strings, and builds each object from the three keys plus the
 * BilgiDeger value. The key-based get and indexOf scan the list and require all three fields to be
 * equal.
 */
package com.gardelor.pumadroid_t5.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class IslemBilgiList {
    
    /**
     * The only list the methods share; getList returns this reference itself, so edits through it
     * are seen by get and indexOf.
     */
    private List<IslemBilgi> m_objList = null; 

    public IslemBilgiList(){
        m_objList = new ArrayList<IslemBilgi>();
    }

    public IslemBilgiList( 
        SQLiteDatabase db,
        String strWhere,
        String strOrderBy
        ){
        
        m_objList = new ArrayList<IslemBilgi>();

        Load( db, strWhere, strOrderBy );

    }

    public void Load( 
        SQLiteDatabase db,
        String strWhere,
        String strOrderBy
        ){
        
        // The list is emptied first, so reloading replaces the contents instead of adding to them.
        m_objList.clear();

        // strWhere and strOrderBy go to the query unchanged and without selection arguments, so
        // values in them must already be escaped; a null where clause selects all rows.
        Cursor csr = db.query( "IslemBilgi", null, strWhere, null, "", "", strOrderBy );
        while ( csr.moveToNext() ) {
            String IslemReferans = csr.getString( csr.getColumnIndex( "IslemReferans" ) );
            String BilgiTip = csr.getString( csr.getColumnIndex( "BilgiTip" ) );
            Integer BilgiNo = csr.getInt( csr.getColumnIndex( "BilgiNo" ) );
            
            // The three-key constructor does no database access; BilgiDeger is the only other
            // column and is set right after.
            IslemBilgi objIslemBilgi = new IslemBilgi( IslemReferans, BilgiTip, BilgiNo );
            objIslemBilgi.setBilgiDeger( csr.getString( csr.getColumnIndex( "BilgiDeger" ) ) );
            
            m_objList.add( objIslemBilgi );
        }
        csr.close();

    }

    public List<IslemBilgi> getList(){
        return m_objList;
    }

    public void clear(){
        m_objList.clear();
    }

    public void add( IslemBilgi objIslemBilgi ){
        m_objList.add( objIslemBilgi );
    }

    public void add( int index, IslemBilgi objIslemBilgi ){
        m_objList.add( index, objIslemBilgi );
    }

    public void remove( int index ){
        m_objList.remove( index );
    }

    public void remove( IslemBilgi objIslemBilgi ){
        m_objList.remove( objIslemBilgi );
    }

    public IslemBilgi get( int index ){
        return m_objList.get( index );
    }

    /**
     * Returns the first element whose three keys all equal the arguments, or null if there is
     * none. Each test calls equals on the element's value, so a null argument never matches a
     * non-null key.
     */
    public IslemBilgi get( String IslemReferans, String BilgiTip, Integer BilgiNo ){
        Boolean blnFound;

        for ( IslemBilgi objIslemBilgi : m_objList ){
            blnFound = true;
            if ( ! objIslemBilgi.getIslemReferans().equals( IslemReferans ) ){ blnFound = false; }
            if ( ! objIslemBilgi.getBilgiTip().equals( BilgiTip ) ){ blnFound = false; }
            if ( ! objIslemBilgi.getBilgiNo().equals( BilgiNo ) ){ blnFound = false; }

            if( blnFound ){ return objIslemBilgi; }
        }

        return null;
    }

    public int indexOf( IslemBilgi objIslemBilgi ){
        return m_objList.indexOf( objIslemBilgi );
    }

    /**
     * Uses the same three-key test as get and returns the index the list's indexOf gives for the
     * first match, or -1 if nothing matches.
     */
    public int indexOf( String IslemReferans, String BilgiTip, Integer BilgiNo ){
        Boolean blnFound;

        for ( IslemBilgi objIslemBilgi : m_objList ){
            blnFound = true;
            if ( ! objIslemBilgi.getIslemReferans().equals( IslemReferans ) ){ blnFound = false; }
            if ( ! objIslemBilgi.getBilgiTip().equals( BilgiTip ) ){ blnFound = false; }
            if ( ! objIslemBilgi.getBilgiNo().equals( BilgiNo ) ){ blnFound = false; }

            if( blnFound ){ return m_objList.indexOf( objIslemBilgi ); }
        }
        return -1;
    }

}
