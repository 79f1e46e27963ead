/*
 * Wraps a list of Cari objects. Load fills it from every Cariler row matching a where clause, in
 * the given order, copying each column through the setters. The other methods add, remove and find
 * entries by position, by object or by Kod. Nothing in this class writes back to the database.
 */
package com.gardelor.pumadroid_t5.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds Cari rows from the Cariler table. Lookups by code scan the list from the start.
 */
public class CariList {
	private List<Cari> m_objList = null;
	
	public CariList(){
		m_objList = new ArrayList<Cari>();
	}	
	
	/**
	 * The list is loaded right away, so this object reflects the table at construction time and is
	 * not refreshed later.
	 */
	public CariList(SQLiteDatabase poDB, String pcCon, String pcOrder){
		m_objList = new ArrayList<Cari>();
		
		Load(poDB,pcCon,pcOrder);
	}	
	
	public void Load(SQLiteDatabase poDB, String pcCon, String pcOrder){
		// Cleared first, so reloading replaces earlier rows instead of appending to them.
		m_objList.clear();
		
		// Kayit yükle
		Cursor poCursor = poDB.query("Cariler", null, pcCon, null, "", "", pcOrder);
		
		while (poCursor.moveToNext()) {
			
			// Kod goes in through the Cari(String) constructor because Cari has no Kod setter; the
			// other columns come from this cursor, so each row costs no extra query, unlike
			// Cari(SQLiteDatabase, String).
			Cari oTmp = new Cari(poCursor.getString(poCursor.getColumnIndex("Kod")));
			
			oTmp.setID(poCursor.getLong(poCursor.getColumnIndex("ID")));
			oTmp.setKisaUnvan(poCursor.getString(poCursor.getColumnIndex("KisaUnvan")));
			oTmp.setResmiUnvan(poCursor.getString(poCursor.getColumnIndex("ResmiUnvan")));
			oTmp.setIsim(poCursor.getString(poCursor.getColumnIndex("Isim")));
			oTmp.setSoyad(poCursor.getString(poCursor.getColumnIndex("Soyad")));
			oTmp.setTCKimlikNo(poCursor.getString(poCursor.getColumnIndex("TCKimlikNo")));
			oTmp.setVergiNo(poCursor.getString(poCursor.getColumnIndex("VergiNo")));
			oTmp.setVergiDairesi(poCursor.getString(poCursor.getColumnIndex("VergiDairesi")));
			oTmp.setAdres(poCursor.getString(poCursor.getColumnIndex("Adres")));
			oTmp.setIl(poCursor.getString(poCursor.getColumnIndex("Il")));
			oTmp.setIlce(poCursor.getString(poCursor.getColumnIndex("Ilce")));
			oTmp.setUlkeKodu(poCursor.getString(poCursor.getColumnIndex("UlkeKodu")));
			oTmp.setPostaKodu(poCursor.getString(poCursor.getColumnIndex("PostaKodu")));
			oTmp.setKDVSekli(poCursor.getInt(poCursor.getColumnIndex("KDVSekli")));
			oTmp.setVadeGun(poCursor.getInt(poCursor.getColumnIndex("VadeGun")));
			oTmp.setBakiye(poCursor.getDouble(poCursor.getColumnIndex("Bakiye")));
			oTmp.setToplamBorc(poCursor.getDouble(poCursor.getColumnIndex("ToplamBorc")));
			oTmp.setToplamAlacak(poCursor.getDouble(poCursor.getColumnIndex("ToplamAlacak")));
			oTmp.setDurumZamani(etc_tools.LongToDate(poCursor.getLong(poCursor.getColumnIndex("DurumZamani"))));
			// Any nonzero AltCari reads as true, matching Cari.Load.
			oTmp.setAltCari((poCursor.getInt(poCursor.getColumnIndex("AltCari"))==0?false:true));
			
			m_objList.add(oTmp);
			
		}// While
		poCursor.close();
	}
	
	/**
	 * Returns the internal list itself, not a copy.
	 */
	public List<Cari> getList(){
		// Changes made to the returned list change this CariList as well.
		return m_objList;
	}
	
	public void clear(){
		m_objList.clear();
	}
	
	public void add(Cari poTmp){
		m_objList.add(poTmp);
	}
	
	public void add(int index, Cari poTmp){
		m_objList.add(index, poTmp);
	}
	
	public void remove(int index){
		m_objList.remove(index);
	}
	
	public void remove(Cari poTmp){
		m_objList.remove(poTmp);
	}
	
	/**
	 * An index out of range throws, unlike get(String), which returns null when nothing matches.
	 */
	public Cari get(int index){
		return m_objList.get(index);
	}
	
	/**
	 * First entry whose Kod equals pcKey, or null when none does.
	 */
	public Cari get(String pcKey){
		
		// The match is an exact, case-sensitive equals on Kod. The found flag starts as true, so
		// only the Kod test decides.
		for(Cari oTmp : m_objList){
			
			Boolean found = true;
			
			found = (found && oTmp.getKod().equals(pcKey));
			
			if (found){
				return oTmp;
			}
		}
			
		return null;
	}
	
	/**
	 * Cari defines no equals, so this finds the position of that exact object and not of another
	 * entry with the same Kod.
	 */
	public int indexOf(Cari poTmp){
		return m_objList.indexOf(poTmp);
	}
	
	/**
	 * Position of the first entry with that Kod, or -1 when none has it.
	 */
	public int indexOf(String pcKey){
		
		for(Cari oTmp : m_objList){
			
			Boolean found = true;
			
			found = (found && oTmp.getKod().equals(pcKey));
			
			if (found){
				// The second indexOf scans again, and because matching is by identity it returns
				// the position of the entry just found.
				return m_objList.indexOf(oTmp);
			}
		}
			
		return -1;
	}
	
}
