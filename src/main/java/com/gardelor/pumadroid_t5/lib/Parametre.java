/*
 * Maps one row of the Parametre table onto an object: a setting with code Kod, title Baslik and
 * value Deger. Load reads the first row that matches a WHERE clause, Save updates the row with the
 * same Kod or inserts one, and Delete removes the rows with that Kod.
 */
package com.gardelor.pumadroid_t5.lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class Parametre {
	
	private String m_strKod;
	private String m_strBaslik;
	private String m_strDeger;

	public String getKod() {
		return m_strKod;
	}

	public String getBaslik() {
		return m_strBaslik;
	}

	public String getDeger() {
		return m_strDeger;
	}

	public void setBaslik(String pBaslik) {
		m_strBaslik = pBaslik;
	}

	public void setDeger(String pDeger) {
		m_strDeger = pDeger;
	}
	
	public Parametre() {
		Init();
	}

	public Parametre(String pcOZELKOD) {
		Init();
		m_strKod = pcOZELKOD;
	}

	public Parametre(SQLiteDatabase pDB, String pcOZELKOD) {
		Init();

		// Kayit yükle
		String pcCon = (" and Kod = " + DatabaseUtils.sqlEscapeString(String.valueOf(pcOZELKOD))).substring(5);
		// substring(5) cuts off the " and " prefix, so code X becomes the clause Kod = 'X'.
		// sqlEscapeString quotes and escapes the code.
		Load(pDB, pcCon);

		// This is assigned after Load, so a code with no stored row still keeps its Kod while
		// Baslik and Deger stay empty.
		m_strKod = pcOZELKOD;
	}

	private void Init() {
		m_strKod = "";
		m_strBaslik = "";
		m_strDeger = "";
	}
	
	public void Load(SQLiteDatabase pDB, String pcCon){
		
		Init();
		
		Cursor poCdrTable = pDB.query("Parametre", null, pcCon, null, "", "", "");

		if (poCdrTable.moveToNext()) {

			m_strKod = poCdrTable.getString(poCdrTable.getColumnIndex("Kod"));
			m_strBaslik = poCdrTable.getString(poCdrTable.getColumnIndex("Baslik"));
			m_strDeger = poCdrTable.getString(poCdrTable.getColumnIndex("Deger"));
		}// If
		poCdrTable.close();
	}
	
	/**
	 * Looks up the row by Kod first, then updates it or inserts a new one, so saving the same
	 * object twice updates the row written by the first call.
	 */
	public void Save(SQLiteDatabase pDB){
		
		Boolean blnKaydi = false;
		
		// Kayit var mi bakalim
		String pcCon = (" and Kod=" + DatabaseUtils.sqlEscapeString(String.valueOf(m_strKod))).substring(5);
		
		Cursor poCdrTable = pDB.query("Parametre", null, pcCon, null, "", "", "");

		if (poCdrTable.moveToNext()) {
			blnKaydi = true;
		}// If
		poCdrTable.close();

		ContentValues values = new ContentValues();

		values.put("Kod", m_strKod);
		values.put("Baslik", m_strBaslik);
		values.put("Deger", m_strDeger);

		if (blnKaydi == true) {
			pDB.update("Parametre", values, pcCon, null);

		} else {

			pDB.insert("Parametre", null, values);

		}
	}
	
	public void Delete(SQLiteDatabase pDB){
		
		String pcCon = (" and Kod=" + DatabaseUtils.sqlEscapeString(String.valueOf(m_strKod))).substring(5);
		
		pDB.delete("Parametre", pcCon, null);
		
	}
}
