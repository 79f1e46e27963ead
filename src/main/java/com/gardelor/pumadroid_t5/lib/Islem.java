/*
 * Maps one row of the SQLite table Islem onto a mutable object and back. Init gives every field a
 * non-null default. Load fills the fields from the first row matching a raw WHERE clause. Save
 * looks the Referans up, then updates or inserts the whole row, and Delete removes rows by
 * Referans. Dates travel as longs through etc_tools.DateToLong and etc_tools.LongToDate, and
 * booleans are read back as integers where any nonzero value means true. Referans has no setter,
 * so it comes only from a constructor or from Load, and it is the one key all three database
 * methods use.
 */
package com.gardelor.pumadroid_t5.lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

/**
 * One row of the Islem table: every movement (sale, return, collection, expense, order). Load,
 * save and delete all find the row by Referans. Delete removes only this row; etc_tools.islem_sil
 * deletes its IslemBilgi rows first.
 */
public class Islem {
	/**
	 * Key matched against the Referans column by the database constructor, Save and Delete; with
	 * no setter, it changes only in a constructor or in Load.
	 */
	private String m_strReferans;
	private String m_strKod;
	private String m_strIsim;
	private String m_strKayitTip;
	private String m_strGuzergahKod;
	private String m_strGuzergahIsim;
	private String m_strCariKod;
	private String m_strCariKisaUnvan;
	private String m_strStokGurupKod;
	private String m_strStokGurupIsim;
	private String m_strStokKod;
	private String m_strStokIsim;
	private String m_strBirim1;
	private String m_strBirim2;
	private String m_strBA;
	private String m_strGC;
	private String m_strEvrakTip;
	private String m_strEvrakSeriNo;
	private String m_strKarsiEvrakSeriNo;
	private String m_strETTN;
	private String m_strMasrafMerkeziKod;
	private String m_strMasrafMerkeziIsim;
	private String m_strMasrafKod;
	private String m_strMasrafIsim;
	private String m_strAciklama;
	
	private Long m_lngGuzergahID;
	private Long m_lngCariID;
	private Long m_lngDepoID;
	private Long m_lngStokGurupID;
	private Long m_lngStokID;
	private Long m_lngMasrafMerkeziID;
	private Long m_lngMasrafID;
	private Long m_lngKullaniciID;
	
	/**
	 * No method here computes one of these amounts from another, so each is saved exactly as it
	 * was last set or loaded.
	 */
	private Double m_dblMiktar1;
	private Double m_dblMiktar2;
	private Double m_dblKDVYuzde;
	private Double m_dblFiyat;
	private Double m_dblDFiyat;
	private Double m_dblIskontoYuzde;
	private Double m_dblIskontoTutar;
	private Double m_dblIskontoDTutar;
	private Double m_dblTutar;
	private Double m_dblDTutar;
	
	/**
	 * Saved through ContentValues as Boolean objects and read back in Load with getInt, where 0
	 * gives false and any other value gives true.
	 */
	private Boolean m_blnBayatStok;
	private Boolean m_blnKDVDahil;
	private Boolean m_blnEntegrasyon;
	
	/**
	 * Each date becomes a long through etc_tools.DateToLong on save and a Date again through
	 * etc_tools.LongToDate on load, so the two helpers must stay inverse to each other for a round
	 * trip to return the same moment.
	 */
	private Date m_dtmTarih;
	private Date m_dtmVadeTarihi;
	private Date m_dtmEvrakTarih;
	private Date m_dtmEvrakFiiliSevk;
	private Date m_dtmKayitZamani;
	
	/**
	 * Getters return the held objects themselves; a Date is mutable, so changing a returned Date
	 * changes this record before the next Save.
	 */
	public String getReferans() { return m_strReferans; }
	public String getKod() { return m_strKod; }
	public String getIsim() { return m_strIsim; }
	public String getKayitTip() { return m_strKayitTip; }
	public Date getTarih() { return m_dtmTarih; }
	public Long getGuzergahID() { return m_lngGuzergahID; }
	public String getGuzergahKod() { return m_strGuzergahKod; }
	public String getGuzergahIsim() { return m_strGuzergahIsim; }
	public Long getCariID() { return m_lngCariID; }
	public String getCariKod() { return m_strCariKod; }
	public String getCariKisaUnvan() { return m_strCariKisaUnvan; }
	public Long getDepoID() { return m_lngDepoID; }
	public Long getStokGurupID() { return m_lngStokGurupID; }
	public String getStokGurupKod() { return m_strStokGurupKod; }
	public String getStokGurupIsim() { return m_strStokGurupIsim; }
	public Long getStokID() { return m_lngStokID; }
	public String getStokKod() { return m_strStokKod; }
	public String getStokIsim() { return m_strStokIsim; }
	public Boolean getBayatStok() { return m_blnBayatStok; }
	public Double getMiktar1() { return m_dblMiktar1; }
	public String getBirim1() { return m_strBirim1; }
	public Double getMiktar2() { return m_dblMiktar2; }
	public String getBirim2() { return m_strBirim2; }
	public Boolean getKDVDahil() { return m_blnKDVDahil; }
	public Double getKDVYuzde() { return m_dblKDVYuzde; }
	public Double getFiyat() { return m_dblFiyat; }
	public Double getDFiyat() { return m_dblDFiyat; }
	public Double getIskontoYuzde() { return m_dblIskontoYuzde; }
	public Double getIskontoTutar() { return m_dblIskontoTutar; }
	public Double getIskontoDTutar() { return m_dblIskontoDTutar; }
	public Double getTutar() { return m_dblTutar; }
	public Double getDTutar() { return m_dblDTutar; }
	public String getBA() { return m_strBA; }
	public String getGC() { return m_strGC; }
	public Date getVadeTarihi() { return m_dtmVadeTarihi; }
	public Date getEvrakTarih() { return m_dtmEvrakTarih; }
	public String getEvrakTip() { return m_strEvrakTip; }
	public String getEvrakSeriNo() { return m_strEvrakSeriNo; }
	public String getKarsiEvrakSeriNo() { return m_strKarsiEvrakSeriNo; }
	public String getETTN() { return m_strETTN; }
	public Date getEvrakFiiliSevk() { return m_dtmEvrakFiiliSevk; }
	public Long getMasrafMerkeziID() { return m_lngMasrafMerkeziID; }
	public String getMasrafMerkeziKod() { return m_strMasrafMerkeziKod; }
	public String getMasrafMerkeziIsim() { return m_strMasrafMerkeziIsim; }
	public Long getMasrafID() { return m_lngMasrafID; }
	public String getMasrafKod() { return m_strMasrafKod; }
	public String getMasrafIsim() { return m_strMasrafIsim; }
	public String getAciklama() { return m_strAciklama; }
	public Long getKullaniciID() { return m_lngKullaniciID; }
	public Date getKayitZamani() { return m_dtmKayitZamani; }
	public Boolean getEntegrasyon() { return m_blnEntegrasyon; }
	
	/**
	 * Setters store the given reference without checks, so a null replaces the Init default and is
	 * passed to ContentValues by Save as it is.
	 */
	public void setKod(String pKod) { m_strKod = pKod; }
	public void setIsim(String pIsim) { m_strIsim = pIsim; }
	public void setKayitTip(String pKayitTip) { m_strKayitTip = pKayitTip; }
	public void setTarih(Date pTarih) { m_dtmTarih = pTarih; }
	public void setGuzergahID(Long pGuzergahID) { m_lngGuzergahID = pGuzergahID; }
	public void setGuzergahKod(String pGuzergahKod) { m_strGuzergahKod = pGuzergahKod; }
	public void setGuzergahIsim(String pGuzergahIsim) { m_strGuzergahIsim = pGuzergahIsim; }
	public void setCariID(Long pCariID) { m_lngCariID = pCariID; }
	public void setCariKod(String pCariKod) { m_strCariKod = pCariKod; }
	public void setCariKisaUnvan(String pCariKisaUnvan) { m_strCariKisaUnvan = pCariKisaUnvan; }
	public void setDepoID(Long pDepoID) { m_lngDepoID = pDepoID; }
	public void setStokGurupID(Long pStokGurupID) { m_lngStokGurupID = pStokGurupID; }
	public void setStokGurupKod(String pStokGurupKod) { m_strStokGurupKod = pStokGurupKod; }
	public void setStokGurupIsim(String pStokGurupIsim) { m_strStokGurupIsim = pStokGurupIsim; }
	public void setStokID(Long pStokID) { m_lngStokID = pStokID; }
	public void setStokKod(String pStokKod) { m_strStokKod = pStokKod; }
	public void setStokIsim(String pStokIsim) { m_strStokIsim = pStokIsim; }
	public void setBayatStok(Boolean pBayatStok) { m_blnBayatStok = pBayatStok; }
	public void setMiktar1(Double pMiktar1) { m_dblMiktar1 = pMiktar1; }
	public void setBirim1(String pBirim1) { m_strBirim1 = pBirim1; }
	public void setMiktar2(Double pMiktar2) { m_dblMiktar2 = pMiktar2; }
	public void setBirim2(String pBirim2) { m_strBirim2 = pBirim2; }
	public void setKDVDahil(Boolean pKDVDahil) { m_blnKDVDahil = pKDVDahil; }
	public void setKDVYuzde(Double pKDVYuzde) { m_dblKDVYuzde = pKDVYuzde; }
	public void setFiyat(Double pFiyat) { m_dblFiyat = pFiyat; }
	public void setDFiyat(Double pDFiyat) { m_dblDFiyat = pDFiyat; }
	public void setIskontoYuzde(Double pIskontoYuzde) { m_dblIskontoYuzde = pIskontoYuzde; }
	public void setIskontoTutar(Double pIskontoTutar) { m_dblIskontoTutar = pIskontoTutar; }
	public void setIskontoDTutar(Double pIskontoDTutar) { m_dblIskontoDTutar = pIskontoDTutar; }
	public void setTutar(Double pTutar) { m_dblTutar = pTutar; }
	public void setDTutar(Double pDTutar) { m_dblDTutar = pDTutar; }
	public void setBA(String pBA) { m_strBA = pBA; }
	public void setGC(String pGC) { m_strGC = pGC; }
	public void setVadeTarihi(Date pVadeTarihi) { m_dtmVadeTarihi = pVadeTarihi; }
	public void setEvrakTarih(Date pEvrakTarih) { m_dtmEvrakTarih = pEvrakTarih; }
	public void setEvrakTip(String pEvrakTip) { m_strEvrakTip = pEvrakTip; }
	public void setEvrakSeriNo(String pEvrakSeriNo) { m_strEvrakSeriNo = pEvrakSeriNo; }
	public void setKarsiEvrakSeriNo(String pKarsiEvrakSeriNo) { m_strKarsiEvrakSeriNo = pKarsiEvrakSeriNo; }
	public void setETTN(String pETTN) { m_strETTN = pETTN; }
	public void setEvrakFiiliSevk(Date pEvrakFiiliSevk) { m_dtmEvrakFiiliSevk = pEvrakFiiliSevk; }
	public void setMasrafMerkeziID(Long pMasrafMerkeziID) { m_lngMasrafMerkeziID = pMasrafMerkeziID; }
	public void setMasrafMerkeziKod(String pMasrafMerkeziKod) { m_strMasrafMerkeziKod = pMasrafMerkeziKod; }
	public void setMasrafMerkeziIsim(String pMasrafMerkeziIsim) { m_strMasrafMerkeziIsim = pMasrafMerkeziIsim; }
	public void setMasrafID(Long pMasrafID) { m_lngMasrafID = pMasrafID; }
	public void setMasrafKod(String pMasrafKod) { m_strMasrafKod = pMasrafKod; }
	public void setMasrafIsim(String pMasrafIsim) { m_strMasrafIsim = pMasrafIsim; }
	public void setAciklama(String pAciklama) { m_strAciklama = pAciklama; }
	public void setKullaniciID(Long pKullaniciID) { m_lngKullaniciID = pKullaniciID; }
	public void setKayitZamani(Date pKayitZamani) { m_dtmKayitZamani = pKayitZamani; }
	public void setEntegrasyon(Boolean pEntegrasyon) { m_blnEntegrasyon = pEntegrasyon; }
	
	/**
	 * Builds a record from Init defaults only, with no database access.
	 */
	public Islem(){
		Init();
	}
	
	/**
	 * Sets only the key and reads nothing. A Save on this object overwrites any existing row with
	 * that Referans with the Init defaults plus whatever the setters change.
	 */
	public Islem(String pcReferans){
		Init();
		m_strReferans = pcReferans;
	}
	
	/**
	 * Loads the record whose Referans equals pcReferans, or keeps the Init defaults when no row
	 * matches.
	 */
	public Islem(SQLiteDatabase pDB, String pcReferans){
		Init();
		
		// Kayit yükle
		String pcCon = (" and Referans = " + DatabaseUtils.sqlEscapeString(String.valueOf(pcReferans))).substring(5);
		Load(pDB,pcCon);
		
		// Set after Load, whose Init resets it, so the requested Referans is kept even when no row
		// matched.
		m_strReferans = pcReferans;
	}

	/**
	 * Gives every field a non-null default, so getters and Save meet a null only when a setter or
	 * a NULL column puts one there.
	 */
	private void Init(){
		m_strReferans = "";
		m_strKod = "";
		m_strIsim = "";
		m_strKayitTip = "";
		m_strGuzergahKod = "";
		m_strGuzergahIsim = "";
		m_strCariKod = "";
		m_strCariKisaUnvan = "";
		m_strStokGurupKod = "";
		m_strStokGurupIsim = "";
		m_strStokKod = "";
		m_strStokIsim = "";
		m_strBirim1 = "";
		m_strBirim2 = "";
		m_strBA = "";
		m_strGC = "";
		m_strEvrakTip = "";
		m_strEvrakSeriNo = "";
		m_strKarsiEvrakSeriNo = "";
		m_strETTN = "";
		m_strMasrafMerkeziKod = "";
		m_strMasrafMerkeziIsim = "";
		m_strMasrafKod = "";
		m_strMasrafIsim = "";
		m_strAciklama = "";
		
		m_lngGuzergahID = 0L;
		m_lngCariID = 0L;
		m_lngDepoID = 0L;
		m_lngStokGurupID = 0L;
		m_lngStokID = 0L;
		m_lngMasrafMerkeziID = 0L;
		m_lngMasrafID = 0L;
		m_lngKullaniciID = 0L;
		
		m_dblMiktar1 = 0.0;
		m_dblMiktar2 = 0.0;
		m_dblKDVYuzde = 0.0;
		m_dblFiyat = 0.0;
		m_dblDFiyat = 0.0;
		m_dblIskontoYuzde = 0.0;
		m_dblIskontoTutar = 0.0;
		m_dblIskontoDTutar = 0.0;
		m_dblTutar = 0.0;
		m_dblDTutar = 0.0;
		
		m_blnBayatStok = false;
		m_blnKDVDahil = false;
		m_blnEntegrasyon = false;
		
		// New records never set KayitZamani, so every date starts as the current time.
		m_dtmTarih = new Date();
		m_dtmVadeTarihi = new Date();
		m_dtmEvrakTarih = new Date();
		m_dtmEvrakFiiliSevk = new Date();
		m_dtmKayitZamani = new Date();
	}
	
	/**
	 * Only the first matching row is read. With no match the fields keep the Init defaults:
	 * empty texts, zeros, false and the current time for every date.
	 */
	public void Load(SQLiteDatabase pDB, String pcCon){
		
		// Reset first, so no value from an earlier Load or setter survives when this query finds
		// no row.
		Init();
		
		// pcCon is used verbatim as the WHERE clause with no bound arguments, so any value inside
		// it must already be escaped. A null pcCon selects the whole table, and only its first row
		// is read.
		Cursor poCdrTable = pDB.query("Islem", null, pcCon, null, "", "", "");

		// There is no ORDER BY, so when several rows match, SQLite decides which one comes first.
		if (poCdrTable.moveToNext()) {
			
			// getString yields null for a NULL column, and that null replaces the empty default.
			m_strReferans = poCdrTable.getString(poCdrTable.getColumnIndex("Referans"));
			m_strKod = poCdrTable.getString(poCdrTable.getColumnIndex("Kod"));
			m_strIsim = poCdrTable.getString(poCdrTable.getColumnIndex("Isim"));
			m_strKayitTip = poCdrTable.getString(poCdrTable.getColumnIndex("KayitTip"));
			m_dtmTarih = etc_tools.LongToDate(poCdrTable.getLong(poCdrTable.getColumnIndex("Tarih")));
			m_lngGuzergahID = poCdrTable.getLong(poCdrTable.getColumnIndex("GuzergahID"));
			m_strGuzergahKod = poCdrTable.getString(poCdrTable.getColumnIndex("GuzergahKod"));
			m_strGuzergahIsim = poCdrTable.getString(poCdrTable.getColumnIndex("GuzergahIsim"));
			m_lngCariID = poCdrTable.getLong(poCdrTable.getColumnIndex("CariID"));
			m_strCariKod = poCdrTable.getString(poCdrTable.getColumnIndex("CariKod"));
			m_strCariKisaUnvan = poCdrTable.getString(poCdrTable.getColumnIndex("CariKisaUnvan"));
			m_lngDepoID = poCdrTable.getLong(poCdrTable.getColumnIndex("DepoID"));
			m_lngStokGurupID = poCdrTable.getLong(poCdrTable.getColumnIndex("StokGurupID"));
			m_strStokGurupKod = poCdrTable.getString(poCdrTable.getColumnIndex("StokGurupKod"));
			m_strStokGurupIsim = poCdrTable.getString(poCdrTable.getColumnIndex("StokGurupIsim"));
			m_lngStokID = poCdrTable.getLong(poCdrTable.getColumnIndex("StokID"));
			m_strStokKod = poCdrTable.getString(poCdrTable.getColumnIndex("StokKod"));
			m_strStokIsim = poCdrTable.getString(poCdrTable.getColumnIndex("StokIsim"));
			// Any nonzero integer, e.g. 1 or -1, becomes true; only 0 gives false.
			m_blnBayatStok = (poCdrTable.getInt(poCdrTable.getColumnIndex("BayatStok"))==0?false:true);
			m_dblMiktar1 = poCdrTable.getDouble(poCdrTable.getColumnIndex("Miktar1"));
			m_strBirim1 = poCdrTable.getString(poCdrTable.getColumnIndex("Birim1"));
			m_dblMiktar2 = poCdrTable.getDouble(poCdrTable.getColumnIndex("Miktar2"));
			m_strBirim2 = poCdrTable.getString(poCdrTable.getColumnIndex("Birim2"));
			m_blnKDVDahil = (poCdrTable.getInt(poCdrTable.getColumnIndex("KDVDahil"))==0?false:true);
			m_dblKDVYuzde = poCdrTable.getDouble(poCdrTable.getColumnIndex("KDVYuzde"));
			m_dblFiyat = poCdrTable.getDouble(poCdrTable.getColumnIndex("Fiyat"));
			m_dblDFiyat = poCdrTable.getDouble(poCdrTable.getColumnIndex("DFiyat"));
			m_dblIskontoYuzde = poCdrTable.getDouble(poCdrTable.getColumnIndex("IskontoYuzde"));
			m_dblIskontoTutar = poCdrTable.getDouble(poCdrTable.getColumnIndex("IskontoTutar"));
			m_dblIskontoDTutar = poCdrTable.getDouble(poCdrTable.getColumnIndex("IskontoDTutar"));
			m_dblTutar = poCdrTable.getDouble(poCdrTable.getColumnIndex("Tutar"));
			m_dblDTutar = poCdrTable.getDouble(poCdrTable.getColumnIndex("DTutar"));
			m_strBA = poCdrTable.getString(poCdrTable.getColumnIndex("BA"));
			m_strGC = poCdrTable.getString(poCdrTable.getColumnIndex("GC"));
			m_dtmVadeTarihi = etc_tools.LongToDate(poCdrTable.getLong(poCdrTable.getColumnIndex("VadeTarihi")));
			m_dtmEvrakTarih = etc_tools.LongToDate(poCdrTable.getLong(poCdrTable.getColumnIndex("EvrakTarih")));
			m_strEvrakTip = poCdrTable.getString(poCdrTable.getColumnIndex("EvrakTip"));
			m_strEvrakSeriNo = poCdrTable.getString(poCdrTable.getColumnIndex("EvrakSeriNo"));
			m_strKarsiEvrakSeriNo = poCdrTable.getString(poCdrTable.getColumnIndex("KarsiEvrakSeriNo"));
			m_strETTN = poCdrTable.getString(poCdrTable.getColumnIndex("ETTN"));
			m_dtmEvrakFiiliSevk = etc_tools.LongToDate(poCdrTable.getLong(poCdrTable.getColumnIndex("EvrakFiiliSevk")));
			m_lngMasrafMerkeziID = poCdrTable.getLong(poCdrTable.getColumnIndex("MasrafMerkeziID"));
			m_strMasrafMerkeziKod = poCdrTable.getString(poCdrTable.getColumnIndex("MasrafMerkeziKod"));
			m_strMasrafMerkeziIsim = poCdrTable.getString(poCdrTable.getColumnIndex("MasrafMerkeziIsim"));
			m_lngMasrafID = poCdrTable.getLong(poCdrTable.getColumnIndex("MasrafID"));
			m_strMasrafKod = poCdrTable.getString(poCdrTable.getColumnIndex("MasrafKod"));
			m_strMasrafIsim = poCdrTable.getString(poCdrTable.getColumnIndex("MasrafIsim"));
			m_strAciklama = poCdrTable.getString(poCdrTable.getColumnIndex("Aciklama"));
			m_lngKullaniciID = poCdrTable.getLong(poCdrTable.getColumnIndex("KullaniciID"));
			m_dtmKayitZamani = etc_tools.LongToDate(poCdrTable.getLong(poCdrTable.getColumnIndex("KayitZamani")));
			m_blnEntegrasyon = (poCdrTable.getInt(poCdrTable.getColumnIndex("Entegrasyon"))==0?false:true);

		}// If
		// Closed on both paths, so the cursor is released whether or not a row matched.
		poCdrTable.close();
	}
	
	/**
	 * Updates the row with the same Referans when one exists, otherwise inserts a new one.
	 */
	public void Save(SQLiteDatabase pDB){
		
		// Set when at least one row already carries this Referans; that alone picks update over
		// insert.
		Boolean blnKaydi = false;
		
		// Kayit var mi bakalim
		String pcCon = (" and Referans=" + DatabaseUtils.sqlEscapeString(String.valueOf(m_strReferans))).substring(5);
		
		// The same key condition later drives the update, so the check and the write target the
		// same rows.
		Cursor poCdrTable = pDB.query("Islem", null, pcCon, null, "", "", "");

		if (poCdrTable.moveToNext()) {
			blnKaydi = true;
		}// If
		poCdrTable.close();

		// Every column, Referans included, is written on both paths, so an update replaces the
		// whole stored row with this object's current state, not only the changed fields.
		ContentValues values = new ContentValues();

		values.put("Referans", m_strReferans);
		values.put("Kod", m_strKod);
		values.put("Isim", m_strIsim);
		values.put("KayitTip", m_strKayitTip);
		// DateToLong here is the counterpart of LongToDate in Load.
		values.put("Tarih", etc_tools.DateToLong(m_dtmTarih));
		values.put("GuzergahID", m_lngGuzergahID);
		values.put("GuzergahKod", m_strGuzergahKod);
		values.put("GuzergahIsim", m_strGuzergahIsim);
		values.put("CariID", m_lngCariID);
		values.put("CariKod", m_strCariKod);
		values.put("CariKisaUnvan", m_strCariKisaUnvan);
		values.put("DepoID", m_lngDepoID);
		values.put("StokGurupID", m_lngStokGurupID);
		values.put("StokGurupKod", m_strStokGurupKod);
		values.put("StokGurupIsim", m_strStokGurupIsim);
		values.put("StokID", m_lngStokID);
		values.put("StokKod", m_strStokKod);
		values.put("StokIsim", m_strStokIsim);
		values.put("BayatStok", m_blnBayatStok);
		values.put("Miktar1", m_dblMiktar1);
		values.put("Birim1", m_strBirim1);
		values.put("Miktar2", m_dblMiktar2);
		values.put("Birim2", m_strBirim2);
		values.put("KDVDahil", m_blnKDVDahil);
		values.put("KDVYuzde", m_dblKDVYuzde);
		values.put("Fiyat", m_dblFiyat);
		values.put("DFiyat", m_dblDFiyat);
		values.put("IskontoYuzde", m_dblIskontoYuzde);
		values.put("IskontoTutar", m_dblIskontoTutar);
		values.put("IskontoDTutar", m_dblIskontoDTutar);
		values.put("Tutar", m_dblTutar);
		values.put("DTutar", m_dblDTutar);
		values.put("BA", m_strBA);
		values.put("GC", m_strGC);
		values.put("VadeTarihi", etc_tools.DateToLong(m_dtmVadeTarihi));
		values.put("EvrakTarih", etc_tools.DateToLong(m_dtmEvrakTarih));
		values.put("EvrakTip", m_strEvrakTip);
		values.put("EvrakSeriNo", m_strEvrakSeriNo);
		values.put("KarsiEvrakSeriNo", m_strKarsiEvrakSeriNo);
		values.put("ETTN", m_strETTN);
		values.put("EvrakFiiliSevk", etc_tools.DateToLong(m_dtmEvrakFiiliSevk));
		values.put("MasrafMerkeziID", m_lngMasrafMerkeziID);
		values.put("MasrafMerkeziKod", m_strMasrafMerkeziKod);
		values.put("MasrafMerkeziIsim", m_strMasrafMerkeziIsim);
		values.put("MasrafID", m_lngMasrafID);
		values.put("MasrafKod", m_strMasrafKod);
		values.put("MasrafIsim", m_strMasrafIsim);
		values.put("Aciklama", m_strAciklama);
		values.put("KullaniciID", m_lngKullaniciID);
		values.put("KayitZamani", etc_tools.DateToLong(m_dtmKayitZamani));
		values.put("Entegrasyon", m_blnEntegrasyon);

		// The update touches every row with this Referans, so any duplicates all receive the same
		// values. The insert adds a row only when none matched.
		if (blnKaydi == true) {
			pDB.update("Islem", values, pcCon, null);

		} else {

			// The row id that insert returns is discarded.
			pDB.insert("Islem", null, values);

		}
	}
	
	/**
	 * Removes every row whose Referans equals this object's and leaves the fields as they are, so
	 * a later Save on the same object inserts the row again.
	 */
	public void Delete(SQLiteDatabase pDB){
		
		String pcCon = (" and Referans=" + DatabaseUtils.sqlEscapeString(String.valueOf(m_strReferans))).substring(5);
		
		pDB.delete("Islem", pcCon, null);
		
	}
}
