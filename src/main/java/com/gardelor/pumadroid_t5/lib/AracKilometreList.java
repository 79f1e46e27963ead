/*
 * Loads the AracKilometre rows that match a caller's where clause and order into a list of
 * objects. It also offers plain list operations and lookups by the Tarih and SevkNo key. Each
 * constructor creates the list once and nothing replaces it, so getList returns the live list that
 * add, remove, clear and Load change.
 */
package com.gardelor.pumadroid_t5.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AracKilometreList {
	
	private List<AracKilometre> m_objList = null;
	public List<AracKilometre> getList() { return m_objList; }
	
	public AracKilometreList() {
		// Default Constructor
		m_objList =  new ArrayList<AracKilometre>();
	}
	
	public AracKilometreList(SQLiteDatabase dbSql, String Where, String OrderBy) {
		// Load
		m_objList =  new ArrayList<AracKilometre>();
		// Where and OrderBy go straight into the query, and a null Where selects every row.
		Load(dbSql, Where, OrderBy);
	}
	
	// Load
	public void Load(SQLiteDatabase dbSql, String Where, String OrderBy) {
		
		// Load replaces the contents instead of appending to them.
		m_objList.clear();
		
		// Kilometre kayitlarini al
		Cursor cKilometre = dbSql.query("AracKilometre", null, Where, null, "", "", OrderBy);
		
		while (cKilometre.moveToNext()){
			// Each object is built with the key constructor and the setters, so one query fills
			// every object without a separate load per row.
			Integer intSevkNo = cKilometre.getInt(cKilometre.getColumnIndex("SevkNo"));
			Date dtmTarih = etc_tools.LongToDate(cKilometre.getLong(cKilometre.getColumnIndex("Tarih")));
			
			// Yeni obje oluştur
			AracKilometre objAracKilometre = new AracKilometre(dtmTarih, intSevkNo);
			objAracKilometre.setAciklama(cKilometre.getString(cKilometre.getColumnIndex("Aciklama")));
			objAracKilometre.setGidis(cKilometre.getDouble(cKilometre.getColumnIndex("Gidis")));
			objAracKilometre.setDonus(cKilometre.getDouble(cKilometre.getColumnIndex("Donus")));
			objAracKilometre.setEntegrasyon(cKilometre.getInt(cKilometre.getColumnIndex("Entegrasyon")) != 0);
			
			// Listeye ekle
			m_objList.add(objAracKilometre);

		}
		
		cKilometre.close();
		
	}
	
	public void clear() {
		m_objList.clear();
	}

	public void add(AracKilometre object) {
		m_objList.add(object);
	}

	public void add(int location, AracKilometre object) {
		m_objList.add(location, object);
	}

	public void remove(int location) {
		m_objList.remove(location);
	}

	public void remove(AracKilometre object) {
		m_objList.remove(object);
	}

	public AracKilometre get(int location) {
		return m_objList.get(location);
	}
	
	/**
	 * A linear scan that returns the first match or null. Date.equals compares exact milliseconds,
	 * so a Tarih off by a single millisecond does not match.
	 */
	public AracKilometre get(Date Tarih, Integer SevkNo) {
		
		for (AracKilometre o : m_objList) {
			
			Boolean blnResult = true;
			
			if (!o.getTarih().equals(Tarih)) blnResult = false;
			if (!o.getSevkNo().equals(SevkNo)) blnResult = false;
			
			if (blnResult) {
				return o;
			}
		}
		return null;
	}
	
	public int indexOf(AracKilometre object) {
		return m_objList.indexOf(object);
	}
	
	public int indexOf(Date Tarih, Integer SevkNo) {
		
		for (AracKilometre o : m_objList) {
			
			Boolean blnResult = true;
			
			if (!o.getTarih().equals(Tarih)) blnResult = false;
			if (!o.getSevkNo().equals(SevkNo)) blnResult = false;
			
			if (blnResult) {
				// AracKilometre does not override equals, so the list compares by reference and
				// this gives o's own position.
				return m_objList.indexOf(o);
			}
		}
		return -1;
	}
}
