/*
 * Loads rows of the "Fiyat" table into an in-memory list of Fiyat objects and lets callers edit
 * and search that list. Load empties the list, queries the table with the caller's where and
 * order-by strings, builds each Fiyat from ten key columns through its constructor and then fills
 * the remaining columns through setters. The other methods work on the same list, and the
 * ten-argument get and indexOf do a linear search that requires all ten key fields to be equal.
 */
package com.gardelor.pumadroid_t5.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FiyatList {
	/**
	 * The one list every method reads and writes; getList hands out this same reference, so
	 * changes a caller makes through it show up here.
	 */
	private List<Fiyat> m_objList = null; 
	
	public FiyatList(){
		m_objList = new ArrayList<Fiyat>();
	}

	public FiyatList( SQLiteDatabase db, String strWhere, String strOrderBy ){
		m_objList = new ArrayList<Fiyat>();

		Load( db, strWhere, strOrderBy );
	}

	/**
	 * strWhere and strOrderBy go to the query as they are, with no selection arguments, so any
	 * values in them must already be escaped; a null where clause returns every row. Rows already
	 * in the list are dropped first, so calling Load twice does not duplicate entries.
	 */
	public void Load( SQLiteDatabase db, String strWhere, String strOrderBy ){
		m_objList.clear();

		Cursor csr = db.query( "Fiyat", null, strWhere, null, "", "", strOrderBy );
		while ( csr.moveToNext() ) {
			String StokKod = csr.getString( csr.getColumnIndex( "StokKod" ) );
			String CariKod = csr.getString( csr.getColumnIndex( "CariKod" ) );
			String StokBirim = csr.getString( csr.getColumnIndex( "StokBirim" ) );
			String ParaBirimi = csr.getString( csr.getColumnIndex( "ParaBirimi" ) );
			Integer IslemTipi = csr.getInt( csr.getColumnIndex( "IslemTipi" ) );
			Integer ListeNo = csr.getInt( csr.getColumnIndex( "ListeNo" ) );
			Integer VadeGun = csr.getInt( csr.getColumnIndex( "VadeGun" ) );
			// Both dates are read from integer columns and turned into Date objects by
			// etc_tools.LongToDate.
			Date Baslangic = etc_tools.LongToDate( csr.getLong( csr.getColumnIndex( "Baslangic" ) ) );
			Date Bitis = etc_tools.LongToDate( csr.getLong( csr.getColumnIndex( "Bitis" ) ) );
			// BayatStok is stored as an integer; 0 gives false and any other value, such as 1 or
			// 2, gives true.
			Boolean BayatStok = csr.getInt( csr.getColumnIndex( "BayatStok" ) ) != 0;

			// The constructor takes exactly the ten fields that get and indexOf later compare; the
			// columns set below play no part in those lookups.
			Fiyat objFiyat = new Fiyat( StokKod, CariKod, IslemTipi, ListeNo, VadeGun, BayatStok, StokBirim, Baslangic, Bitis, ParaBirimi );
			
			objFiyat.setStokIsim( csr.getString( csr.getColumnIndex( "StokIsim" ) ) );
			objFiyat.setCariKisaUnvan( csr.getString( csr.getColumnIndex( "CariKisaUnvan" ) ) );
			objFiyat.setFiyat( csr.getDouble( csr.getColumnIndex( "Fiyat" ) ) );
			objFiyat.setAltLimit( csr.getDouble( csr.getColumnIndex( "AltLimit" ) ) );
			objFiyat.setUstLimit( csr.getDouble( csr.getColumnIndex( "UstLimit" ) ) );
			objFiyat.setIskontoYuzde( csr.getDouble( csr.getColumnIndex( "IskontoYuzde" ) ) );
			objFiyat.setIskontoTutar( csr.getDouble( csr.getColumnIndex( "IskontoTutar" ) ) );
			objFiyat.setStokID( csr.getLong( csr.getColumnIndex( "StokID" ) ) );
			objFiyat.setCariID( csr.getLong( csr.getColumnIndex( "CariID" ) ) );
			
			m_objList.add( objFiyat );
		}
		csr.close();
	}

	public List<Fiyat> getList(){
		return m_objList;
	}

	public void clear(){
		m_objList.clear();
	}

	public void add( Fiyat objFiyat ){
		m_objList.add( objFiyat );
	}

	public void add( int index, Fiyat objFiyat ){
		m_objList.add( index, objFiyat );
	}

	public void remove( int index ){
		m_objList.remove( index );
	}

	public void remove( Fiyat objFiyat ){
		m_objList.remove( objFiyat );
	}

	public Fiyat get( int index ){
		return m_objList.get( index );
	}
	
	/**
	 * Returns the first element whose ten key fields all equal the arguments, or null when none
	 * does, including on an empty list. Each test calls equals on the element's value with the
	 * argument, so a null argument never matches a non-null field, and Date fields match only when
	 * their millisecond values are equal.
	 */
	public Fiyat get( String StokKod, String CariKod, Integer IslemTipi, Integer ListeNo, Integer VadeGun, Boolean BayatStok, String StokBirim, Date Baslangic, Date Bitis, String ParaBirimi ){
	    Boolean blnFound;

	    for ( Fiyat objFiyat : m_objList ){
	    	// A match starts as true and any differing field clears it, so all ten fields must
	    	// agree; one mismatch is enough to move on to the next element.
	    	blnFound = true;
	    	if ( ! objFiyat.getStokKod().equals( StokKod ) ){ blnFound = false; }
	    	if ( ! objFiyat.getCariKod().equals( CariKod ) ){ blnFound = false; }
	    	if ( ! objFiyat.getIslemTipi().equals( IslemTipi ) ){ blnFound = false; }
	    	if ( ! objFiyat.getListeNo().equals( ListeNo ) ){ blnFound = false; }
	    	if ( ! objFiyat.getVadeGun().equals( VadeGun ) ){ blnFound = false; }
	    	if ( ! objFiyat.getBayatStok().equals( BayatStok ) ){ blnFound = false; }
	    	if ( ! objFiyat.getStokBirim().equals( StokBirim ) ){ blnFound = false; }
	    	if ( ! objFiyat.getBaslangic().equals( Baslangic ) ){ blnFound = false; }
	    	if ( ! objFiyat.getBitis().equals( Bitis ) ){ blnFound = false; }
	    	if ( ! objFiyat.getParaBirimi().equals( ParaBirimi ) ){ blnFound = false; }

	    	if( blnFound ){ return objFiyat; }
	    }
	    
	    return null;
	}
	
	public int indexOf( Fiyat objFiyat ){
		return m_objList.indexOf( objFiyat );
	}

	/**
	 * Uses the same ten-field test as get, but returns a position: the index the list's indexOf
	 * reports for the matched element, or -1 when nothing matches.
	 */
	public int indexOf( String StokKod, String CariKod, Integer IslemTipi, Integer ListeNo, Integer VadeGun, Boolean BayatStok, String StokBirim, Date Baslangic, Date Bitis, String ParaBirimi ){
	    Boolean blnFound;

	    for ( Fiyat objFiyat : m_objList ){
	    	blnFound = true;
	    	if ( ! objFiyat.getStokKod().equals( StokKod ) ){ blnFound = false; }
	    	if ( ! objFiyat.getCariKod().equals( CariKod ) ){ blnFound = false; }
	    	if ( ! objFiyat.getIslemTipi().equals( IslemTipi ) ){ blnFound = false; }
	    	if ( ! objFiyat.getListeNo().equals( ListeNo ) ){ blnFound = false; }
	    	if ( ! objFiyat.getVadeGun().equals( VadeGun ) ){ blnFound = false; }
	    	if ( ! objFiyat.getBayatStok().equals( BayatStok ) ){ blnFound = false; }
	    	if ( ! objFiyat.getStokBirim().equals( StokBirim ) ){ blnFound = false; }
	    	if ( ! objFiyat.getBaslangic().equals( Baslangic ) ){ blnFound = false; }
	    	if ( ! objFiyat.getBitis().equals( Bitis ) ){ blnFound = false; }
	    	if ( ! objFiyat.getParaBirimi().equals( ParaBirimi ) ){ blnFound = false; }

	    	if( blnFound ){ return m_objList.indexOf( objFiyat ); }
	    }
	    return -1;
	}
}
