/*
 * Loads many Islem rows at once and keeps them in cursor order in an ArrayList, with thin wrappers
 * for adding, removing and indexing. Load reads each row of a raw WHERE and ORDER BY query into a
 * new Islem through its setters. The key goes in through the constructor, since Islem has no
 * Referans setter. The string overloads of get and indexOf find an entry by Referans, while the
 * Islem overloads compare object identity, because Islem does not override equals.
 */
package com.gardelor.pumadroid_t5.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Holds Islem rows from the Islem table. getList gives an ArrayList, since callers keep it as
 * one. Lookups by Referans scan the list from the start.
 */
public class IslemList {
	/**
	 * Never null after construction: both constructors create it, and clear empties the same
	 * instance.
	 */
	private ArrayList<Islem> m_objList = null;
	
	public IslemList(){
		m_objList = new ArrayList<Islem>();
	}	
	
	/**
	 * Builds the list from pcCon and pcOrder in one step; Load explains both arguments.
	 */
	public IslemList(SQLiteDatabase poDB, String pcCon, String pcOrder){
		m_objList = new ArrayList<Islem>();
		
		Load(poDB,pcCon,pcOrder);
	}	
	
	/**
	 * pcCon is a raw WHERE clause and pcOrder a raw ORDER BY clause, both used verbatim with no
	 * bound arguments. A null pcCon selects every row, and a null pcOrder leaves the order unset.
	 */
	public void Load(SQLiteDatabase poDB, String pcCon, String pcOrder){
		// Cleared first, so reloading replaces earlier rows instead of appending to them.
		m_objList.clear();
		
		// Kayit yükle
		Cursor poCursor = poDB.query("Islem", null, pcCon, null, "", "", pcOrder);
		
		// Each row becomes one Islem, appended in cursor order; an empty result leaves the list
		// empty.
		while (poCursor.moveToNext()) {
			
			// Islem(String) only stores the key and runs no query, unlike the constructor that
			// takes a database, so loading the list costs a single query.
			Islem oTmp = new Islem(poCursor.getString(poCursor.getColumnIndex("Referans")));
			
			// The column mapping mirrors Islem.Load, so a column added to the table must be read
			// in both places to reach either.
			oTmp.setKod(poCursor.getString(poCursor.getColumnIndex("Kod")));
			oTmp.setIsim(poCursor.getString(poCursor.getColumnIndex("Isim")));
			oTmp.setKayitTip(poCursor.getString(poCursor.getColumnIndex("KayitTip")));
			oTmp.setTarih(etc_tools.LongToDate(poCursor.getLong(poCursor.getColumnIndex("Tarih"))));
			oTmp.setGuzergahID(poCursor.getLong(poCursor.getColumnIndex("GuzergahID")));
			oTmp.setGuzergahKod(poCursor.getString(poCursor.getColumnIndex("GuzergahKod")));
			oTmp.setGuzergahIsim(poCursor.getString(poCursor.getColumnIndex("GuzergahIsim")));
			oTmp.setCariID(poCursor.getLong(poCursor.getColumnIndex("CariID")));
			oTmp.setCariKod(poCursor.getString(poCursor.getColumnIndex("CariKod")));
			oTmp.setCariKisaUnvan(poCursor.getString(poCursor.getColumnIndex("CariKisaUnvan")));
			oTmp.setDepoID(poCursor.getLong(poCursor.getColumnIndex("DepoID")));
			oTmp.setStokGurupID(poCursor.getLong(poCursor.getColumnIndex("StokGurupID")));
			oTmp.setStokGurupKod(poCursor.getString(poCursor.getColumnIndex("StokGurupKod")));
			oTmp.setStokGurupIsim(poCursor.getString(poCursor.getColumnIndex("StokGurupIsim")));
			oTmp.setStokID(poCursor.getLong(poCursor.getColumnIndex("StokID")));
			oTmp.setStokKod(poCursor.getString(poCursor.getColumnIndex("StokKod")));
			oTmp.setStokIsim(poCursor.getString(poCursor.getColumnIndex("StokIsim")));
			oTmp.setBayatStok((poCursor.getInt(poCursor.getColumnIndex("BayatStok"))==0?false:true));
			oTmp.setMiktar1(poCursor.getDouble(poCursor.getColumnIndex("Miktar1")));
			oTmp.setBirim1(poCursor.getString(poCursor.getColumnIndex("Birim1")));
			oTmp.setMiktar2(poCursor.getDouble(poCursor.getColumnIndex("Miktar2")));
			oTmp.setBirim2(poCursor.getString(poCursor.getColumnIndex("Birim2")));
			oTmp.setKDVDahil((poCursor.getInt(poCursor.getColumnIndex("KDVDahil"))==0?false:true));
			oTmp.setKDVYuzde(poCursor.getDouble(poCursor.getColumnIndex("KDVYuzde")));
			oTmp.setFiyat(poCursor.getDouble(poCursor.getColumnIndex("Fiyat")));
			oTmp.setDFiyat(poCursor.getDouble(poCursor.getColumnIndex("DFiyat")));
			oTmp.setIskontoYuzde(poCursor.getDouble(poCursor.getColumnIndex("IskontoYuzde")));
			oTmp.setIskontoTutar(poCursor.getDouble(poCursor.getColumnIndex("IskontoTutar")));
			oTmp.setIskontoDTutar(poCursor.getDouble(poCursor.getColumnIndex("IskontoDTutar")));
			oTmp.setTutar(poCursor.getDouble(poCursor.getColumnIndex("Tutar")));
			oTmp.setDTutar(poCursor.getDouble(poCursor.getColumnIndex("DTutar")));
			oTmp.setBA(poCursor.getString(poCursor.getColumnIndex("BA")));
			oTmp.setGC(poCursor.getString(poCursor.getColumnIndex("GC")));
			oTmp.setVadeTarihi(etc_tools.LongToDate(poCursor.getLong(poCursor.getColumnIndex("VadeTarihi"))));
			oTmp.setEvrakTarih(etc_tools.LongToDate(poCursor.getLong(poCursor.getColumnIndex("EvrakTarih"))));
			oTmp.setEvrakTip(poCursor.getString(poCursor.getColumnIndex("EvrakTip")));
			oTmp.setEvrakSeriNo(poCursor.getString(poCursor.getColumnIndex("EvrakSeriNo")));
			oTmp.setKarsiEvrakSeriNo(poCursor.getString(poCursor.getColumnIndex("KarsiEvrakSeriNo")));
			oTmp.setETTN(poCursor.getString(poCursor.getColumnIndex("ETTN")));
			oTmp.setEvrakFiiliSevk(etc_tools.LongToDate(poCursor.getLong(poCursor.getColumnIndex("EvrakFiiliSevk"))));
			oTmp.setMasrafMerkeziID(poCursor.getLong(poCursor.getColumnIndex("MasrafMerkeziID")));
			oTmp.setMasrafMerkeziKod(poCursor.getString(poCursor.getColumnIndex("MasrafMerkeziKod")));
			oTmp.setMasrafMerkeziIsim(poCursor.getString(poCursor.getColumnIndex("MasrafMerkeziIsim")));
			oTmp.setMasrafID(poCursor.getLong(poCursor.getColumnIndex("MasrafID")));
			oTmp.setMasrafKod(poCursor.getString(poCursor.getColumnIndex("MasrafKod")));
			oTmp.setMasrafIsim(poCursor.getString(poCursor.getColumnIndex("MasrafIsim")));
			oTmp.setAciklama(poCursor.getString(poCursor.getColumnIndex("Aciklama")));
			oTmp.setKullaniciID(poCursor.getLong(poCursor.getColumnIndex("KullaniciID")));
			oTmp.setKayitZamani(etc_tools.LongToDate(poCursor.getLong(poCursor.getColumnIndex("KayitZamani"))));
			oTmp.setEntegrasyon((poCursor.getInt(poCursor.getColumnIndex("Entegrasyon"))==0?false:true));
			
			m_objList.add(oTmp);
			
		}// While
		// Closed after the last row; the Islem objects hold no reference to the cursor.
		poCursor.close();
	}
	
	/**
	 * Returns the internal list itself, not a copy.
	 */
	public ArrayList<Islem> getList(){
		return m_objList;
	}
	
	public void clear(){
		m_objList.clear();
	}
	
	public void add(Islem poTmp){
		m_objList.add(poTmp);
	}
	
	/**
	 * Shifts later entries to the right. index must lie between 0 and size() inclusive, or
	 * ArrayList throws IndexOutOfBoundsException.
	 */
	public void add(int index, Islem poTmp){
		m_objList.add(index, poTmp);
	}
	
	/**
	 * Removes by position and shifts later entries to the left.
	 */
	public void remove(int index){
		m_objList.remove(index);
	}
	
	/**
	 * Matches by identity, so a separate Islem with the same Referans is not removed.
	 */
	public void remove(Islem poTmp){
		m_objList.remove(poTmp);
	}
	
	public Islem get(int index){
		return m_objList.get(index);
	}
	
	/**
	 * First entry whose Referans equals pcKey, or null when none does.
	 */
	public Islem get(String pcKey){
		
		for(Islem oTmp : m_objList){
			
			Boolean found = true;
			
			// found starts as true, so the test reduces to equals on Referans; a null pcKey never
			// matches, and the method returns null.
			found = (found && oTmp.getReferans().equals(pcKey));
			
			if (found){
				return oTmp;
			}
		}
			
		return null;
	}
	
	/**
	 * Identity comparison, as with remove(Islem).
	 */
	public int indexOf(Islem poTmp){
		return m_objList.indexOf(poTmp);
	}
	
	/**
	 * Position of the first entry with that Referans, or -1 when none has it.
	 */
	public int indexOf(String pcKey){
		
		for(Islem oTmp : m_objList){
			
			Boolean found = true;
			
			found = (found && oTmp.getReferans().equals(pcKey));
			
			if (found){
				// indexOf with the found object compares by identity, so it returns this object's
				// own position. For Referans values ["A", "B", "C"], indexOf("B") gives 1.
				return m_objList.indexOf(oTmp);
			}
		}
			
		return -1;
	}
	
}
