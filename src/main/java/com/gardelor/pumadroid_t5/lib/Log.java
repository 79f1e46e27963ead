/*
 * Maps one row of the Log table to an object and back. Every constructor first calls Init to give
 * each field a default, and the database constructor then calls Load with a clause built from the
 * Referans. Save looks the row up by the current Referans and chooses update or insert; Delete
 * removes rows with that Referans. Referans has no setter, so it comes only from a constructor or
 * from Load. Dates are held as Date in memory and pass through etc_tools on every read and write.
 */
package com.gardelor.pumadroid_t5.lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

/**
 * One row of the Log table. Load, save and delete all find the row by Referans.
 */
public class Log {
	/**
	 * Save and Delete build their where clause from this value, so it decides which rows they
	 * touch.
	 */
	private String m_strReferans;
	private String m_strIslemKod;
	private String m_strIslemIsim;
	private String m_strGuzergahKod;
	private String m_strCariKod;
	private String m_strMasrafKod;
	private String m_strDepoKod;
	private String m_strStokKod;
	private String m_strBirim;
	private String m_strKayitKonum;
	private String m_strKayitTip;
	
	private Integer m_intSevkNo;
	private Integer m_intKayitDurum;
	
	private Double m_dblMiktar;
	private Double m_dblFiyat;
	private Double m_dblTutar;
	
	/**
	 * Written to the BayatStok column as a Boolean. Load reads it back as an integer, where any
	 * nonzero value is true.
	 */
	private Boolean m_blnBayatStok;
	
	private Date m_dtmIslemTarih;
	private Date m_dtmKayitZaman;
	
	public String getReferans() { return m_strReferans; }
	public String getIslemKod() { return m_strIslemKod; }
	public String getIslemIsim() { return m_strIslemIsim; }
	public String getGuzergahKod() { return m_strGuzergahKod; }
	public String getCariKod() { return m_strCariKod; }
	public String getMasrafKod() { return m_strMasrafKod; }
	public String getDepoKod() { return m_strDepoKod; }
	public String getStokKod() { return m_strStokKod; }
	public String getBirim() { return m_strBirim; }
	public String getKayitKonum() { return m_strKayitKonum; }
	public String getKayitTip() { return m_strKayitTip; }
	public Double getMiktar() { return m_dblMiktar; }
	public Double getFiyat() { return m_dblFiyat; }
	public Double getTutar() { return m_dblTutar; }
	public Integer getSevkNo() { return m_intSevkNo; }
	public Integer getKayitDurum() { return m_intKayitDurum; }
	public Date getIslemTarih() { return m_dtmIslemTarih; }
	public Date getKayitZaman() { return m_dtmKayitZaman; }
	public Boolean getBayatStok() { return m_blnBayatStok; }
	
	public void setIslemKod(String pIslemKod) { m_strIslemKod = pIslemKod; }
	public void setIslemIsim(String pIslemIsim) { m_strIslemIsim = pIslemIsim; }
	public void setGuzergahKod(String pGuzergahKod) { m_strGuzergahKod = pGuzergahKod; }
	public void setCariKod(String pCariKod) { m_strCariKod = pCariKod; }
	public void setMasrafKod(String pMasrafKod) { m_strMasrafKod = pMasrafKod; }
	public void setDepoKod(String pDepoKod) { m_strDepoKod = pDepoKod; }
	public void setStokKod(String pStokKod) { m_strStokKod = pStokKod; }
	public void setBirim(String pBirim) { m_strBirim = pBirim; }
	public void setKayitKonum(String pKayitKonum) { m_strKayitKonum = pKayitKonum; }
	public void setKayitTip(String pKayitTip) { m_strKayitTip = pKayitTip; }
	public void setMiktar(Double pMiktar) { m_dblMiktar = pMiktar; }
	public void setFiyat(Double pFiyat) { m_dblFiyat = pFiyat; }
	public void setTutar(Double pTutar) { m_dblTutar = pTutar; }
	public void setSevkNo(Integer pSevkNo) { m_intSevkNo = pSevkNo; }
	public void setKayitDurum(Integer pKayitDurum) { m_intKayitDurum = pKayitDurum; }
	public void setIslemTarih(Date pIslemTarih) { m_dtmIslemTarih = pIslemTarih; }
	public void setKayitZaman(Date pKayitZaman) { m_dtmKayitZaman = pKayitZaman; }
	public void setBayatStok(Boolean pBayatStok) { m_blnBayatStok = pBayatStok; }
	
	/**
	 * Gives a blank record whose two dates are the moment of construction.
	 */
	public Log(){
		Init();
	}
	
	/**
	 * Prepares a record for a given Referans without touching the database; a later Save inserts
	 * or updates it.
	 */
	public Log(String pcReferans){
		Init();
		m_strReferans = pcReferans;
	}
	
	public Log(SQLiteDatabase pDB, String pcReferans){
		Init();
		
		// Kayit yükle
		String pcCon = (" and Referans = " + DatabaseUtils.sqlEscapeString(String.valueOf(pcReferans))).substring(5);
		// The clause is built with a leading " and " that substring(5) cuts off. For example,
		// pcReferans A'1 becomes Referans = 'A''1', because sqlEscapeString quotes the value and
		// doubles the inner quote. String.valueOf turns a null Referans into the text null.
		Load(pDB,pcCon);
		
		// Set after Load, whose Init resets it, so the requested Referans is kept even when no row
		// matched.
		m_strReferans = pcReferans;
	}

	/**
	 * Resets every field, so a Load that finds no row keeps nothing from an earlier load. The
	 * dates become the current time rather than zero.
	 */
	private void Init(){
		m_strReferans = "";
		m_strIslemKod = "";
		m_strIslemIsim = "";
		m_strGuzergahKod = "";
		m_strCariKod = "";
		m_strMasrafKod = "";
		m_strDepoKod = "";
		m_strStokKod = "";
		m_strBirim = "";
		m_strKayitKonum = "";
		m_strKayitTip = "";
		
		m_intSevkNo = 0;
		m_intKayitDurum = 0;
		
		m_dblMiktar = 0.0;
		m_dblFiyat = 0.0;
		m_dblTutar = 0.0;
		
		m_blnBayatStok = false;
		
		m_dtmIslemTarih = new Date();
		m_dtmKayitZaman = new Date();
	}
	
	/**
	 * Only the first matching row is read. With no match the fields keep the Init defaults:
	 * empty texts, zeros, false and the current time for both dates.
	 */
	public void Load(SQLiteDatabase pDB, String pcCon){
		
		Init();
		
		// The whole clause comes from the caller, so any condition on Log columns works. No ORDER
		// BY is passed, so when several rows match, SQLite decides which one comes first.
		Cursor poCdrTable = pDB.query("Log", null, pcCon, null, "", "", "");

		if (poCdrTable.moveToNext()) {
			
			m_strReferans = poCdrTable.getString(poCdrTable.getColumnIndex("Referans"));
			m_strIslemKod = poCdrTable.getString(poCdrTable.getColumnIndex("IslemKod"));
			m_strIslemIsim = poCdrTable.getString(poCdrTable.getColumnIndex("IslemIsim"));
			m_strGuzergahKod = poCdrTable.getString(poCdrTable.getColumnIndex("GuzergahKod"));
			m_strCariKod = poCdrTable.getString(poCdrTable.getColumnIndex("CariKod"));
			m_strMasrafKod = poCdrTable.getString(poCdrTable.getColumnIndex("MasrafKod"));
			m_strDepoKod = poCdrTable.getString(poCdrTable.getColumnIndex("DepoKod"));
			m_strStokKod = poCdrTable.getString(poCdrTable.getColumnIndex("StokKod"));
			m_strBirim = poCdrTable.getString(poCdrTable.getColumnIndex("Birim"));
			m_strKayitKonum = poCdrTable.getString(poCdrTable.getColumnIndex("KayitKonum"));
			m_strKayitTip = poCdrTable.getString(poCdrTable.getColumnIndex("KayitTip"));
			m_dblMiktar = poCdrTable.getDouble(poCdrTable.getColumnIndex("Miktar"));
			m_dblFiyat = poCdrTable.getDouble(poCdrTable.getColumnIndex("Fiyat"));
			m_dblTutar = poCdrTable.getDouble(poCdrTable.getColumnIndex("Tutar"));
			m_intSevkNo = poCdrTable.getInt(poCdrTable.getColumnIndex("SevkNo"));
			m_intKayitDurum = poCdrTable.getInt(poCdrTable.getColumnIndex("KayitDurum"));
			// Dates are stored as long values and turned back into Date through
			// etc_tools.LongToDate, the counterpart of the DateToLong calls in Save.
			m_dtmIslemTarih = etc_tools.LongToDate(poCdrTable.getLong(poCdrTable.getColumnIndex("IslemTarih")));
			m_dtmKayitZaman = etc_tools.LongToDate(poCdrTable.getLong(poCdrTable.getColumnIndex("KayitZaman")));
			m_blnBayatStok = (poCdrTable.getInt(poCdrTable.getColumnIndex("BayatStok"))==0?false:true);

		}// If
		poCdrTable.close();
	}
	
	/**
	 * Updates the row with the same Referans when one exists, otherwise inserts a new one.
	 */
	public void Save(SQLiteDatabase pDB){
		
		Boolean blnKaydi = false;
		
		// Kayit var mi bakalim
		String pcCon = (" and Referans=" + DatabaseUtils.sqlEscapeString(String.valueOf(m_strReferans))).substring(5);
		
		// Existence is checked with the same clause that update later receives, so the row found
		// here is the row that gets overwritten.
		Cursor poCdrTable = pDB.query("Log", null, pcCon, null, "", "", "");

		if (poCdrTable.moveToNext()) {
			blnKaydi = true;
		}// If
		poCdrTable.close();

		// Every field is written, Referans included, so an update rewrites all columns of the
		// matching row with this object's values.
		ContentValues values = new ContentValues();

		values.put("Referans", m_strReferans);
		values.put("IslemKod", m_strIslemKod);
		values.put("IslemIsim", m_strIslemIsim);
		values.put("GuzergahKod", m_strGuzergahKod);
		values.put("CariKod", m_strCariKod);
		values.put("MasrafKod", m_strMasrafKod);
		values.put("DepoKod", m_strDepoKod);
		values.put("StokKod", m_strStokKod);
		values.put("Birim", m_strBirim);
		values.put("KayitKonum", m_strKayitKonum);
		values.put("KayitTip", m_strKayitTip);
		values.put("Miktar", m_dblMiktar);
		values.put("Fiyat", m_dblFiyat);
		values.put("Tutar", m_dblTutar);
		values.put("SevkNo", m_intSevkNo);
		values.put("KayitDurum", m_intKayitDurum);
		values.put("IslemTarih", etc_tools.DateToLong(m_dtmIslemTarih));
		values.put("KayitZaman", etc_tools.DateToLong(m_dtmKayitZaman));
		values.put("BayatStok", m_blnBayatStok);

		// With a match, update changes every row whose Referans equals this one; without a match,
		// insert adds one new row.
		if (blnKaydi == true) {
			pDB.update("Log", values, pcCon, null);

		} else {

			pDB.insert("Log", null, values);

		}
	}
	
	/**
	 * Removes every row with the current Referans. The object's fields stay as they were, so
	 * calling Save afterwards would insert the row again.
	 */
	public void Delete(SQLiteDatabase pDB){
		
		String pcCon = (" and Referans=" + DatabaseUtils.sqlEscapeString(String.valueOf(m_strReferans))).substring(5);
		
		pDB.delete("Log", pcCon, null);
		
	}
}
