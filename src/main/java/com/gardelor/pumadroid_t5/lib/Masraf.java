/*
 * Maps one row of the Masraf table, keyed by Kod, onto an object with ID, Isim and a Merkez flag.
 * Load reads the first row that matches a WHERE clause, Save inserts or updates the row with the
 * same Kod, and Delete removes the rows with that Kod. Each of these calls uses the database the
 * caller passes in.
 */
package com.gardelor.pumadroid_t5.lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class Masraf {
	private Long m_lngID;
	
	private String m_strKod;
	private String m_strIsim;

	private Boolean m_blnMerkez;

	public Long getID() { return m_lngID; }
	
	public String getKod() { return m_strKod;	}
	
	public String getIsim() {	return m_strIsim;	}
	
	public Boolean getMerkez() {	return m_blnMerkez;	}
	
	public void setID(Long pID) { m_lngID = pID;}
	
	public void setIsim(String pIsim) {	m_strIsim = pIsim;	}

	public void setMerkez(Boolean parMerkez) {	m_blnMerkez = parMerkez;	}
	
	public Masraf(){
		Init();
	}
	
	public Masraf(String pcKod){
		Init();
		m_strKod = pcKod;
	}
	
	public Masraf(SQLiteDatabase pDB, String pcKod){
		Init();
		
		// Kayit yükle
		String pcCon = (" and Kod = " + DatabaseUtils.sqlEscapeString(String.valueOf(pcKod))).substring(5);
		// The clause is built as " and Kod = " plus the quoted code, and substring(5) then drops
		// the leading " and ". For code A1 the clause becomes Kod = 'A1'.
		Load(pDB,pcCon);
		
		// This is set after Load, so the object keeps the requested code even when no row matched
		// and Load left the defaults.
		m_strKod = pcKod;
	}

	private void Init(){
		m_lngID = 0L;
		
		m_strKod = "";
		m_strIsim = "";

		m_blnMerkez = false;
	}
	
	public void Load(SQLiteDatabase pDB, String pcCon){
		
		// Fields are reset first, so values from an earlier load never survive a query that finds
		// nothing. Only the first matching row is read.
		Init();
		
		Cursor poCdrTable = pDB.query("Masraf", null, pcCon, null, "", "", "");

		if (poCdrTable.moveToNext()) {
			
			m_strKod = poCdrTable.getString(poCdrTable.getColumnIndex("Kod"));
			m_strIsim = poCdrTable.getString(poCdrTable.getColumnIndex("Isim"));
			m_lngID = poCdrTable.getLong(poCdrTable.getColumnIndex("ID"));
			m_blnMerkez = (poCdrTable.getInt(poCdrTable.getColumnIndex("Merkez"))==0?false:true);

		}// If
		poCdrTable.close();
	}
	
	/**
	 * Works as an upsert by Kod: a lookup with the same WHERE clause decides between update and
	 * insert. The update also writes ID, so the stored ID is replaced by this object's value.
	 */
	public void Save(SQLiteDatabase pDB){
		
		Boolean blnKaydi = false;
		
		// Kayit var mi bakalim
		String pcCon = (" and Kod=" + DatabaseUtils.sqlEscapeString(String.valueOf(m_strKod))).substring(5);
		
		Cursor poCdrTable = pDB.query("Masraf", null, pcCon, null, "", "", "");

		if (poCdrTable.moveToNext()) {
			blnKaydi = true;
		}// If
		poCdrTable.close();

		ContentValues values = new ContentValues();

		values.put("Kod", m_strKod);
		values.put("Isim", m_strIsim);
		values.put("ID", m_lngID);
		values.put("Merkez", m_blnMerkez);

		if (blnKaydi == true) {
			pDB.update("Masraf", values, pcCon, null);

		} else {

			pDB.insert("Masraf", null, values);

		}
	}
	
	public void Delete(SQLiteDatabase pDB){
		
		String pcCon = (" and Kod=" + DatabaseUtils.sqlEscapeString(String.valueOf(m_strKod))).substring(5);
		
		pDB.delete("Masraf", pcCon, null);
		
	}
}
