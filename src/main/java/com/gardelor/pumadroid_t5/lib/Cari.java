/*
 * Maps one customer row of Cariler to typed fields and back. Init sets the defaults, and Load
 * fills the fields from the first row matching a where clause. Save chooses between update and
 * insert by querying on Kod, and Delete removes rows by Kod. The three constructors differ only in
 * whether Kod is set and whether a row is loaded. Dates are stored as longs through etc_tools, and
 * AltCari is read back as an integer flag.
 */
package com.gardelor.pumadroid_t5.lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

/**
 * One row of the Cariler table (customers). Load, save and delete all find the row by Kod;
 * ID is the id that Islem, Guzergah and Fiyat rows refer to.
 */
public class Cari {
	/**
	 * Save writes this value into the ID column; nothing here generates it, and an object that
	 * loaded no row keeps 0.
	 */
	private Long m_lngID;
	
	private String m_strKod;
	private String m_strKisaUnvan;
	private String m_strResmiUnvan;
	private String m_strIsim;
	private String m_strSoyad;
	private String m_strTCKimlikNo;
	private String m_strVergiNo;
	private String m_strVergiDairesi;
	private String m_strAdres;
	private String m_strIl;
	private String m_strIlce;
	private String m_strUlkeKodu;
	private String m_strPostaKodu;
	
	private Integer m_intKDVSekli;
	private Integer m_intVadeGun;
	
	private Double m_dblBakiye;
	private Double m_dblToplamBorc;
	private Double m_dblToplamAlacak;
	
	private Boolean m_blnAltCari;
	
	private Date m_dtmDurumZamani;
	
	public Long getID() { return m_lngID; }
	public String getKod() { return m_strKod; }
	public String getKisaUnvan() { return m_strKisaUnvan; }
	public String getResmiUnvan() { return m_strResmiUnvan; }
	public String getIsim() { return m_strIsim; }
	public String getSoyad() { return m_strSoyad; }
	public String getTCKimlikNo() { return m_strTCKimlikNo; }
	public String getVergiNo() { return m_strVergiNo; }
	public String getVergiDairesi() { return m_strVergiDairesi; }
	public String getAdres() { return m_strAdres; }
	public String getIl() { return m_strIl; }
	public String getIlce() { return m_strIlce; }
	public String getUlkeKodu() { return m_strUlkeKodu; }
	public String getPostaKodu() { return m_strPostaKodu; }
	public Integer getKDVSekli() { return m_intKDVSekli; }
	public Integer getVadeGun() { return m_intVadeGun; }
	public Double getBakiye() { return m_dblBakiye; }
	public Double getToplamBorc() { return m_dblToplamBorc; }
	public Double getToplamAlacak() { return m_dblToplamAlacak; }
	public Date getDurumZamani() { return m_dtmDurumZamani; }
	public Boolean getAltCari() { return m_blnAltCari; }
	
	/**
	 * There is no setter for Kod. Kod comes only from a constructor or Load, so Save and Delete
	 * always target the code the object was created or loaded with.
	 */
	public void setID(Long pID) { m_lngID = pID; }
	public void setKisaUnvan(String pKisaUnvan) { m_strKisaUnvan = pKisaUnvan; }
	public void setResmiUnvan(String pResmiUnvan) { m_strResmiUnvan = pResmiUnvan; }
	public void setIsim(String pIsim) { m_strIsim = pIsim; }
	public void setSoyad(String pSoyad) { m_strSoyad = pSoyad; }
	public void setTCKimlikNo(String pTCKimlikNo) { m_strTCKimlikNo = pTCKimlikNo; }
	public void setVergiNo(String pVergiNo) { m_strVergiNo = pVergiNo; }
	public void setVergiDairesi(String pVergiDairesi) { m_strVergiDairesi = pVergiDairesi; }
	public void setAdres(String pAdres) { m_strAdres = pAdres; }
	public void setIl(String pIl) { m_strIl = pIl; }
	public void setIlce(String pIlce) { m_strIlce = pIlce; }
	public void setUlkeKodu(String pUlkeKodu) { m_strUlkeKodu = pUlkeKodu; }
	public void setPostaKodu(String pPostaKodu) { m_strPostaKodu = pPostaKodu; }
	public void setKDVSekli(Integer pKDVSekli) { m_intKDVSekli = pKDVSekli; }
	public void setVadeGun(Integer pVadeGun) { m_intVadeGun = pVadeGun; }
	public void setBakiye(Double pBakiye) { m_dblBakiye = pBakiye; }
	public void setToplamBorc(Double pToplamBorc) { m_dblToplamBorc = pToplamBorc; }
	public void setToplamAlacak(Double pToplamAlacak) { m_dblToplamAlacak = pToplamAlacak; }
	public void setDurumZamani(Date pDurumZamani) { m_dtmDurumZamani = pDurumZamani; }
	public void setAltCari(Boolean pAltCari) { m_blnAltCari = pAltCari; }
	
	public Cari(){
		Init();
	}
	
	public Cari(String pcKod){
		Init();
		m_strKod = pcKod;
	}
	
	public Cari(SQLiteDatabase pDB, String pcKod){
		Init();
		
		// Kayit yükle
		String pcCon = (" and Kod = " + DatabaseUtils.sqlEscapeString(String.valueOf(pcKod))).substring(5);
		Load(pDB,pcCon);
		
		// Set after Load, whose Init resets it, so the requested Kod is kept even when no row
		// matched.
		m_strKod = pcKod;
	}

	private void Init(){
		m_lngID = 0L;
		
		m_strKod = "";
		m_strKisaUnvan = "";
		m_strResmiUnvan = "";
		m_strIsim = "";
		m_strSoyad = "";
		m_strTCKimlikNo = "";
		m_strVergiNo = "";
		m_strVergiDairesi = "";
		m_strAdres = "";
		m_strIl = "";
		m_strIlce = "";
		m_strUlkeKodu = "";
		m_strPostaKodu = "";
		
		m_intKDVSekli = 0;
		m_intVadeGun = 0;
		
		m_dblBakiye = 0.0;
		m_dblToplamBorc = 0.0;
		m_dblToplamAlacak = 0.0;
		
		m_blnAltCari = false;
		
		// A Cari with no loaded row carries the moment it was created as its DurumZamani.
		m_dtmDurumZamani = new Date();
	}
	
	/**
	 * Only the first matching row is read; callers also load with "ID=" + id. With no match the
	 * fields keep the Init defaults: ID 0, empty texts, zeros, false and the current time.
	 */
	public void Load(SQLiteDatabase pDB, String pcCon){
		
		// Resetting first means no field from an earlier load survives a query that matches
		// nothing.
		Init();
		
		// The empty group, having and order arguments add no clause, so which row comes first
		// among several matches is left to SQLite.
		Cursor poCdrTable = pDB.query("Cariler", null, pcCon, null, "", "", "");

		if (poCdrTable.moveToNext()) {
			
			m_lngID = poCdrTable.getLong(poCdrTable.getColumnIndex("ID"));
			m_strKod = poCdrTable.getString(poCdrTable.getColumnIndex("Kod"));
			m_strKisaUnvan = poCdrTable.getString(poCdrTable.getColumnIndex("KisaUnvan"));
			m_strResmiUnvan = poCdrTable.getString(poCdrTable.getColumnIndex("ResmiUnvan"));
			m_strIsim = poCdrTable.getString(poCdrTable.getColumnIndex("Isim"));
			m_strSoyad = poCdrTable.getString(poCdrTable.getColumnIndex("Soyad"));
			m_strTCKimlikNo = poCdrTable.getString(poCdrTable.getColumnIndex("TCKimlikNo"));
			m_strVergiNo = poCdrTable.getString(poCdrTable.getColumnIndex("VergiNo"));
			m_strVergiDairesi = poCdrTable.getString(poCdrTable.getColumnIndex("VergiDairesi"));
			m_strAdres = poCdrTable.getString(poCdrTable.getColumnIndex("Adres"));
			m_strIl = poCdrTable.getString(poCdrTable.getColumnIndex("Il"));
			m_strIlce = poCdrTable.getString(poCdrTable.getColumnIndex("Ilce"));
			m_strUlkeKodu = poCdrTable.getString(poCdrTable.getColumnIndex("UlkeKodu"));
			m_strPostaKodu = poCdrTable.getString(poCdrTable.getColumnIndex("PostaKodu"));
			m_intKDVSekli = poCdrTable.getInt(poCdrTable.getColumnIndex("KDVSekli"));
			m_intVadeGun = poCdrTable.getInt(poCdrTable.getColumnIndex("VadeGun"));
			m_dblBakiye = poCdrTable.getDouble(poCdrTable.getColumnIndex("Bakiye"));
			m_dblToplamBorc = poCdrTable.getDouble(poCdrTable.getColumnIndex("ToplamBorc"));
			m_dblToplamAlacak = poCdrTable.getDouble(poCdrTable.getColumnIndex("ToplamAlacak"));
			// The stored long is turned back into a Date by etc_tools.LongToDate, the counterpart
			// of DateToLong in Save.
			m_dtmDurumZamani = etc_tools.LongToDate(poCdrTable.getLong(poCdrTable.getColumnIndex("DurumZamani")));
			// Any nonzero stored value reads as true.
			m_blnAltCari = (poCdrTable.getInt(poCdrTable.getColumnIndex("AltCari"))==0?false:true);

		}// If
		poCdrTable.close();
	}
	
	/**
	 * Updates the row with the same Kod when one exists, otherwise inserts a new one.
	 */
	public void Save(SQLiteDatabase pDB){
		
		// The lookup uses the same Kod clause as the update below, so the existence check and the
		// write target the same rows.
		Boolean blnKaydi = false;
		
		// Kayit var mi bakalim
		String pcCon = (" and Kod=" + DatabaseUtils.sqlEscapeString(String.valueOf(m_strKod))).substring(5);
		
		Cursor poCdrTable = pDB.query("Cariler", null, pcCon, null, "", "", "");

		if (poCdrTable.moveToNext()) {
			blnKaydi = true;
		}// If
		poCdrTable.close();

		ContentValues values = new ContentValues();

		// ID is written on update too, so an update sets the existing row's ID to this object's
		// value, and a new Cari() inserts with ID 0.
		values.put("ID", m_lngID);
		values.put("Kod", m_strKod);
		values.put("KisaUnvan", m_strKisaUnvan);
		values.put("ResmiUnvan", m_strResmiUnvan);
		values.put("Isim", m_strIsim);
		values.put("Soyad", m_strSoyad);
		values.put("TCKimlikNo", m_strTCKimlikNo);
		values.put("VergiNo", m_strVergiNo);
		values.put("VergiDairesi", m_strVergiDairesi);
		values.put("Adres", m_strAdres);
		values.put("Il", m_strIl);
		values.put("Ilce", m_strIlce);
		values.put("UlkeKodu", m_strUlkeKodu);
		values.put("PostaKodu", m_strPostaKodu);
		values.put("KDVSekli", m_intKDVSekli);
		values.put("VadeGun", m_intVadeGun);
		values.put("Bakiye", m_dblBakiye);
		values.put("ToplamBorc", m_dblToplamBorc);
		values.put("ToplamAlacak", m_dblToplamAlacak);
		values.put("DurumZamani", etc_tools.DateToLong(m_dtmDurumZamani));
		// The Boolean is stored as an integer flag that Load reads back through getInt, with any
		// nonzero value meaning true.
		values.put("AltCari", m_blnAltCari);

		if (blnKaydi == true) {
			// Every row with this Kod is updated, not only the first one that Load would read.
			pDB.update("Cariler", values, pcCon, null);

		} else {

			pDB.insert("Cariler", null, values);

		}
	}
	
	/**
	 * Removes every row whose Kod equals this object's Kod, quoted as in Save; it does nothing
	 * when no row matches.
	 */
	public void Delete(SQLiteDatabase pDB){
		
		String pcCon = (" and Kod=" + DatabaseUtils.sqlEscapeString(String.valueOf(m_strKod))).substring(5);
		
		pDB.delete("Cariler", pcCon, null);
		
	}
}
