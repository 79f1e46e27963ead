/*
 * Holds an in-memory list of Log records read from the Log table of a SQLite database, with
 * list-style access and lookup by Referans. Load replaces the whole list from one query, and the
 * other methods only read or change the list without writing back to the database. Each Log is
 * rebuilt column by column: dates stored as longs go through etc_tools.LongToDate, and the
 * BayatStok integer becomes a boolean.
 */
package com.gardelor.pumadroid_t5.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class LogList {
	/**
	 * Both constructors set this list, so it is never null afterwards. getList hands out this same
	 * list, so changes made through it show up here.
	 */
	private List<Log> m_objList = null;
	
	public LogList(){
		m_objList = new ArrayList<Log>();
	}	
	
	public LogList(SQLiteDatabase poDB, String pcCon, String pcOrder){
		m_objList = new ArrayList<Log>();
		
		Load(poDB,pcCon,pcOrder);
	}	
	
	/**
	 * pcCon is a WHERE clause without the word WHERE, and pcOrder is an ORDER BY clause; both go
	 * to SQLiteDatabase.query as given, with no grouping. Earlier entries are dropped first, so a
	 * query that finds no rows leaves the list empty.
	 */
	public void Load(SQLiteDatabase poDB, String pcCon, String pcOrder){
		
		m_objList.clear();
		
		// Kayit yükle
		Cursor poCursor = poDB.query("Log", null, pcCon, null, "", "", pcOrder);
		
		while (poCursor.moveToNext()) {
			
			Log oTmp = new Log(poCursor.getString(poCursor.getColumnIndex("Referans")));
			
			oTmp.setIslemKod(poCursor.getString(poCursor.getColumnIndex("IslemKod")));
			oTmp.setIslemIsim(poCursor.getString(poCursor.getColumnIndex("IslemIsim")));
			oTmp.setGuzergahKod(poCursor.getString(poCursor.getColumnIndex("GuzergahKod")));
			oTmp.setCariKod(poCursor.getString(poCursor.getColumnIndex("CariKod")));
			oTmp.setMasrafKod(poCursor.getString(poCursor.getColumnIndex("MasrafKod")));
			oTmp.setDepoKod(poCursor.getString(poCursor.getColumnIndex("DepoKod")));
			oTmp.setStokKod(poCursor.getString(poCursor.getColumnIndex("StokKod")));
			oTmp.setBirim(poCursor.getString(poCursor.getColumnIndex("Birim")));
			oTmp.setKayitKonum(poCursor.getString(poCursor.getColumnIndex("KayitKonum")));
			oTmp.setKayitTip(poCursor.getString(poCursor.getColumnIndex("KayitTip")));
			oTmp.setMiktar(poCursor.getDouble(poCursor.getColumnIndex("Miktar")));
			oTmp.setFiyat(poCursor.getDouble(poCursor.getColumnIndex("Fiyat")));
			oTmp.setTutar(poCursor.getDouble(poCursor.getColumnIndex("Tutar")));
			oTmp.setSevkNo(poCursor.getInt(poCursor.getColumnIndex("SevkNo")));
			oTmp.setKayitDurum(poCursor.getInt(poCursor.getColumnIndex("KayitDurum")));
			oTmp.setIslemTarih(etc_tools.LongToDate(poCursor.getLong(poCursor.getColumnIndex("IslemTarih"))));
			oTmp.setKayitZaman(etc_tools.LongToDate(poCursor.getLong(poCursor.getColumnIndex("KayitZaman"))));
			// Any nonzero stored value reads as true: 2 gives true and 0 gives false.
			oTmp.setBayatStok((poCursor.getInt(poCursor.getColumnIndex("BayatStok"))==0?false:true));
			
			m_objList.add(oTmp);
			
		}// While
		poCursor.close();
	}
	
	public List<Log> getList(){
		return m_objList;
	}
	
	public void clear(){
		m_objList.clear();
	}
	
	public void add(Log poTmp){
		m_objList.add(poTmp);
	}
	
	public void add(int index, Log poTmp){
		m_objList.add(index, poTmp);
	}
	
	public void remove(int index){
		m_objList.remove(index);
	}
	
	public void remove(Log poTmp){
		m_objList.remove(poTmp);
	}
	
	public Log get(int index){
		return m_objList.get(index);
	}
	
	/**
	 * Scans the list in order and returns the first entry whose Referans equals pcKey, or null
	 * when none matches or the list is empty.
	 */
	public Log get(String pcKey){
		
		for(Log oTmp : m_objList){
			
			Boolean found = true;
			
			found = (found && oTmp.getReferans().equals(pcKey));
			
			if (found){
				return oTmp;
			}
		}
			
		return null;
	}
	
	public int indexOf(Log poTmp){
		return m_objList.indexOf(poTmp);
	}
	
	/**
	 * Does the same scan as get(String) but returns the position, or -1 when nothing matches.
	 */
	public int indexOf(String pcKey){
		
		for(Log oTmp : m_objList){
			
			Boolean found = true;
			
			found = (found && oTmp.getReferans().equals(pcKey));
			
			if (found){
				return m_objList.indexOf(oTmp);
			}
		}
			
		return -1;
	}
	
}
