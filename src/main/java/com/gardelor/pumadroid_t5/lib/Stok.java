/*
 * Maps one row of the Stoklar table to an object and back. Constructors reset all fields through
 * Init; the database constructor then loads the row whose Kod matches. Save checks for an existing
 * row with the same Kod and updates or inserts it, and Delete removes rows by Kod. Boolean flags
 * are stored as integers and the date as a long converted through etc_tools, so Load and Save must
 * stay in step column by column.
 */
package com.gardelor.pumadroid_t5.lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

/**
 * One row of the Stoklar table (items). Load, save and delete all find the row by Kod;
 * Birim is the base unit, the unit of Islem.Miktar2.
 */
public class Stok {
	/**
	 * ID is a stored column but never the lookup key. A new Stok keeps ID 0 until setID or Load
	 * sets it, and Save writes whatever value it holds.
	 */
	private Long m_lngID;
	private Long m_lngGurupID;
	
	/**
	 * Kod has no setter; only the constructors and Load assign it, and Save and Delete find their
	 * rows by it.
	 */
	private String m_strKod;
	private String m_strIsim;
	private String m_strBirim;
	private String m_strGurupKod;
	private String m_strGurupIsim;
	
	private Integer m_intTip;
	
	private Double m_dblKDVYuzde;
	private Double m_dblTazeGiris;
	private Double m_dblTazeCikis;
	private Double m_dblTazeMevcut;
	
	private Boolean m_blnStokSevk;
	private Boolean m_blnKDVDahil;
	
	private Date m_dtmDurumZamani;
	
	public Long getID() { return m_lngID; }
	public String getKod() { return m_strKod; }
	public String getIsim() { return m_strIsim; }
	public String getBirim() { return m_strBirim; }
	public Integer getTip() { return m_intTip; }
	public Boolean getStokSevk() { return m_blnStokSevk; }
	public Long getGurupID() { return m_lngGurupID; }
	public String getGurupKod() { return m_strGurupKod; }
	public String getGurupIsim() { return m_strGurupIsim; }
	public Boolean getKDVDahil() { return m_blnKDVDahil; }
	public Double getKDVYuzde() { return m_dblKDVYuzde; }
	public Double getTazeGiris() { return m_dblTazeGiris; }
	public Double getTazeCikis() { return m_dblTazeCikis; }
	public Double getTazeMevcut() { return m_dblTazeMevcut; }
	public Date getDurumZamani() { return m_dtmDurumZamani; }
	
	public void setID(Long pID) { m_lngID = pID; }
	public void setIsim(String pIsim) { m_strIsim = pIsim; }
	public void setBirim(String pBirim) { m_strBirim = pBirim; }
	public void setTip(Integer pTip) { m_intTip = pTip; }
	public void setStokSevk(Boolean pStokSevk) { m_blnStokSevk = pStokSevk; }
	public void setGurupID(Long pGurupID) { m_lngGurupID = pGurupID; }
	public void setGurupKod(String pGurupKod) { m_strGurupKod = pGurupKod; }
	public void setGurupIsim(String pGurupIsim) { m_strGurupIsim = pGurupIsim; }
	public void setKDVDahil(Boolean pKDVDahil) { m_blnKDVDahil = pKDVDahil; }
	public void setKDVYuzde(Double pKDVYuzde) { m_dblKDVYuzde = pKDVYuzde; }
	public void setTazeGiris(Double pTazeGiris) { m_dblTazeGiris = pTazeGiris; }
	public void setTazeCikis(Double pTazeCikis) { m_dblTazeCikis = pTazeCikis; }
	public void setTazeMevcut(Double pTazeMevcut) { m_dblTazeMevcut = pTazeMevcut; }
	public void setDurumZamani(Date pDurumZamani) { m_dtmDurumZamani = pDurumZamani; }
	
	/**
	 * Gives a blank item with ID 0 and the current time as DurumZamani.
	 */
	public Stok(){
		Init();
	}
	
	/**
	 * Prepares an item for a given Kod without reading the database.
	 */
	public Stok(String pcKod){
		Init();
		m_strKod = pcKod;
	}
	
	public Stok(SQLiteDatabase pDB, String pcKod){
		Init();
		
		// Kayit yükle
		String pcCon = (" and Kod = " + DatabaseUtils.sqlEscapeString(String.valueOf(pcKod))).substring(5);
		// substring(5) drops the leading " and ". For example, Kod AB'C becomes the clause Kod =
		// 'AB''C' after sqlEscapeString quotes it and doubles the inner quote.
		Load(pDB,pcCon);
		
		// Set after Load, whose Init resets it, so the requested Kod is kept even when no row
		// matched.
		m_strKod = pcKod;
	}

	/**
	 * Clears every field, so a Load that misses keeps nothing from a previous load.
	 */
	private void Init(){
		m_lngID = 0L;
		m_lngGurupID = 0L;
		
		m_strKod = "";
		m_strIsim = "";
		m_strBirim = "";
		m_strGurupKod = "";
		m_strGurupIsim = "";
		
		m_intTip = 0;
		
		m_dblKDVYuzde = 0.0;
		m_dblTazeGiris = 0.0;
		m_dblTazeCikis = 0.0;
		m_dblTazeMevcut = 0.0;
		
		m_blnStokSevk = false;
		m_blnKDVDahil = false;
		
		m_dtmDurumZamani = new Date();
	}
	
	/**
	 * Only the first matching row is read; callers also load with "ID=" + id. With no match the
	 * fields keep the Init defaults: ID 0, empty texts, zeros, false and the current time.
	 */
	public void Load(SQLiteDatabase pDB, String pcCon){
		
		Init();
		
		// No order is given, so when the caller's clause matches several rows, SQLite decides
		// which one is read.
		Cursor poCdrTable = pDB.query("Stoklar", null, pcCon, null, "", "", "");

		if (poCdrTable.moveToNext()) {
			
			m_lngID = poCdrTable.getLong(poCdrTable.getColumnIndex("ID"));
			m_strKod = poCdrTable.getString(poCdrTable.getColumnIndex("Kod"));
			m_strIsim = poCdrTable.getString(poCdrTable.getColumnIndex("Isim"));
			m_strBirim = poCdrTable.getString(poCdrTable.getColumnIndex("Birim"));
			m_intTip = poCdrTable.getInt(poCdrTable.getColumnIndex("Tip"));
			// StokSevk and KDVDahil are integer columns, and any nonzero value reads as true.
			m_blnStokSevk = (poCdrTable.getInt(poCdrTable.getColumnIndex("StokSevk"))==0?false:true);
			m_lngGurupID = poCdrTable.getLong(poCdrTable.getColumnIndex("GurupID"));
			m_strGurupKod = poCdrTable.getString(poCdrTable.getColumnIndex("GurupKod"));
			m_strGurupIsim = poCdrTable.getString(poCdrTable.getColumnIndex("GurupIsim"));
			m_blnKDVDahil = (poCdrTable.getInt(poCdrTable.getColumnIndex("KDVDahil"))==0?false:true);
			m_dblKDVYuzde = poCdrTable.getDouble(poCdrTable.getColumnIndex("KDVYuzde"));
			m_dblTazeGiris = poCdrTable.getDouble(poCdrTable.getColumnIndex("TazeGiris"));
			m_dblTazeCikis = poCdrTable.getDouble(poCdrTable.getColumnIndex("TazeCikis"));
			m_dblTazeMevcut = poCdrTable.getDouble(poCdrTable.getColumnIndex("TazeMevcut"));
			// DurumZamani is stored as a long and turned back into Date through
			// etc_tools.LongToDate, the counterpart of DateToLong in Save.
			m_dtmDurumZamani = etc_tools.LongToDate(poCdrTable.getLong(poCdrTable.getColumnIndex("DurumZamani")));

		}// If
		poCdrTable.close();
	}
	
	/**
	 * Updates the row with the same Kod when one exists, otherwise inserts a new one.
	 */
	public void Save(SQLiteDatabase pDB){
		
		Boolean blnKaydi = false;
		
		// Kayit var mi bakalim
		String pcCon = (" and Kod=" + DatabaseUtils.sqlEscapeString(String.valueOf(m_strKod))).substring(5);
		
		// The same clause is used for the existence check and for the update, so the row found
		// here is the row that gets overwritten.
		Cursor poCdrTable = pDB.query("Stoklar", null, pcCon, null, "", "", "");

		if (poCdrTable.moveToNext()) {
			blnKaydi = true;
		}// If
		poCdrTable.close();

		ContentValues values = new ContentValues();

		// ID is included, so insert stores the current m_lngID as it is, and update overwrites the
		// matching row's ID with it.
		values.put("ID", m_lngID);
		values.put("Kod", m_strKod);
		values.put("Isim", m_strIsim);
		values.put("Birim", m_strBirim);
		values.put("Tip", m_intTip);
		values.put("StokSevk", m_blnStokSevk);
		values.put("GurupID", m_lngGurupID);
		values.put("GurupKod", m_strGurupKod);
		values.put("GurupIsim", m_strGurupIsim);
		values.put("KDVDahil", m_blnKDVDahil);
		values.put("KDVYuzde", m_dblKDVYuzde);
		values.put("TazeGiris", m_dblTazeGiris);
		values.put("TazeCikis", m_dblTazeCikis);
		values.put("TazeMevcut", m_dblTazeMevcut);
		values.put("DurumZamani", etc_tools.DateToLong(m_dtmDurumZamani));

		// With a match, every row whose Kod equals this one is updated; without a match, one new
		// row is inserted.
		if (blnKaydi == true) {
			pDB.update("Stoklar", values, pcCon, null);

		} else {

			pDB.insert("Stoklar", null, values);

		}
	}
	
	/**
	 * Deletes every row with the current Kod. The object keeps its values, so calling Save
	 * afterwards would recreate the row.
	 */
	public void Delete(SQLiteDatabase pDB){
		
		String pcCon = (" and Kod=" + DatabaseUtils.sqlEscapeString(String.valueOf(m_strKod))).substring(5);
		
		pDB.delete("Stoklar", pcCon, null);
		
	}
}
