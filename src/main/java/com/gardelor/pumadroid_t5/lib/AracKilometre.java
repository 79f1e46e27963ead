/*
 * Holds one row of the AracKilometre table, keyed by SevkNo together with Tarih, which is stored
 * as a long through etc_tools.DateToLong. Each instance starts from defaults, or is loaded from
 * the database by that key. Save checks whether a row with the key exists and then updates it or
 * inserts a new one. Delete removes rows by the key. Tarih and SevkNo have no setters, so the key
 * given at construction decides which rows Save and Delete touch.
 */
package com.gardelor.pumadroid_t5.lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

public class AracKilometre {
	
	private Date m_dtmTarih;
	public Date getTarih() {return m_dtmTarih;}
	
	private Integer m_intSevkNo;
	public Integer getSevkNo() {return m_intSevkNo;}
	
	private Double m_dblGidis;
	public Double getGidis() {return m_dblGidis;}
	public void setGidis(Double gidis) {m_dblGidis = gidis;}
	
	private Double m_dblDonus;
	public Double getDonus() {return m_dblDonus;}
	public void setDonus(Double donus) {m_dblDonus = donus;}
	
	private String m_strAciklama;
	public String getAciklama() {return m_strAciklama;}
	public void setAciklama(String aciklama) {m_strAciklama = aciklama;}
	
	private Boolean m_blnEntegrasyon;
	public Boolean getEntegrasyon() {return m_blnEntegrasyon;}
	public void setEntegrasyon(Boolean blnEntegrasyon) {m_blnEntegrasyon = blnEntegrasyon;}
	
	public AracKilometre () {
		// Default Constructor
		Init();
	}
	
	public AracKilometre (Date dtmTarih, Integer intSevkNo) {
		// Yeni Kayit Oluşturma
		Init();
		m_dtmTarih = dtmTarih;
		m_intSevkNo = intSevkNo;
	}

	public AracKilometre(SQLiteDatabase dbSql, Date Tarih, Integer SevkNo) {
		// Load

		Init();
		
		// Each condition starts with " and ". substring(5) strips the first one, so " and SevkNo =
		// 7 and Tarih = …" becomes "SevkNo = 7 and Tarih = …".
		String strWhere = " and SevkNo = " + SevkNo;
		strWhere += " and Tarih = " + etc_tools.DateToLong(Tarih);
		
		strWhere = strWhere.substring(5);
		
		Load(dbSql, strWhere);

		// The key is set after Load so it keeps the requested values even when no row matched and
		// Load left the Init defaults.
		m_dtmTarih = Tarih;
		m_intSevkNo = SevkNo;
	}

	private void Init() {
		
		// The defaults are the current time, SevkNo 0, zero for both distances, empty text and not
		// integrated.
		m_dtmTarih = new Date();
		m_intSevkNo = 0;
		
		m_dblGidis = m_dblDonus = 0.0;

		m_strAciklama = "";
		m_blnEntegrasyon = false;
	}

	public void Load(SQLiteDatabase dbSql, String Where) {
		
		// Init runs first so values from an earlier load don't survive when no row matches.
		Init();
		
		Cursor c = dbSql.query("AracKilometre", null, Where, null, "", "", "");
		
		// Only the first matching row is read.
		if (c.moveToNext()){

			m_strAciklama = c.getString(c.getColumnIndex("Aciklama"));
			m_dblGidis = c.getDouble(c.getColumnIndex("Gidis"));
			m_dblDonus = c.getDouble(c.getColumnIndex("Donus"));
			m_intSevkNo = c.getInt(c.getColumnIndex("SevkNo"));
			m_dtmTarih = etc_tools.LongToDate(c.getLong(c.getColumnIndex("Tarih")));
			
			// Entegrasyon is read as an integer, and any nonzero value counts as true.
			m_blnEntegrasyon = (c.getInt(c.getColumnIndex("Entegrasyon")) != 0);
		}
		
		c.close();
		
	}
	
	public void Save(SQLiteDatabase dbSql){

		String strWhere = " and SevkNo=" + m_intSevkNo;
		strWhere += " and Tarih=" + etc_tools.DateToLong(m_dtmTarih);
		strWhere = strWhere.substring(5);
		
		Boolean blnVar = false;
		
		// The rows are scanned only to learn whether any exists. An update then applies to every
		// row that matches the key.
		Cursor c = dbSql.query("AracKilometre", null, strWhere, null, "", "", "");
		
		// Varmi diye bak
		while (c.moveToNext()){
			blnVar = true;
		}
		
		c.close();
		
		ContentValues vDeger = new ContentValues();
		vDeger.put("Aciklama", m_strAciklama);
		vDeger.put("Gidis", m_dblGidis);
		vDeger.put("Donus", m_dblDonus);
		vDeger.put("SevkNo", m_intSevkNo);
		vDeger.put("Tarih", etc_tools.DateToLong(m_dtmTarih));
		vDeger.put("Entegrasyon", m_blnEntegrasyon);
		
		if (blnVar) {
			
			// Record Update
			dbSql.update("AracKilometre", vDeger, strWhere, null);

		} else {
			
			// Record Insert
			dbSql.insert("AracKilometre", null, vDeger);
			
		}

	}
	
	/**
	 * Every row with this SevkNo and Tarih is removed, and the object's fields stay as they were.
	 */
	public void Delete(SQLiteDatabase dbSql){

		String strWhere = " and SevkNo=" + m_intSevkNo;
		strWhere += " and Tarih=" + etc_tools.DateToLong(m_dtmTarih);
		strWhere = strWhere.substring(5);
		
		dbSql.delete("AracKilometre", strWhere, null);

	}
}
