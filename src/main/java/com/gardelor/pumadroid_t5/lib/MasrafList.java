/*
 * Keeps an in-memory list of Masraf objects filled from the Masraf table, with list-style editing
 * and lookup by Kod. Load is the only method that reads the database, and no method writes to it.
 */
package com.gardelor.pumadroid_t5.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class MasrafList {
	private List<Masraf> m_objList = null;
	
	public MasrafList(){
		m_objList = new ArrayList<Masraf>();
	}	
	
	public MasrafList(SQLiteDatabase poDB, String pcCon, String pcOrder){
		m_objList = new ArrayList<Masraf>();
		
		Load(poDB,pcCon,pcOrder);
	}	
	
	/**
	 * Clears the list, then adds one Masraf for each row that matches pcCon, in pcOrder order.
	 * Each entry is built from its Kod and filled by setters, not by Masraf.Load, so no extra
	 * query runs per row.
	 */
	public void Load(SQLiteDatabase poDB, String pcCon, String pcOrder){
		m_objList.clear();
		
		// Kayit yükle
		Cursor poCursor = poDB.query("Masraf", null, pcCon, null, "", "", pcOrder);
		
		while (poCursor.moveToNext()) {
			
			Masraf oTmp = new Masraf(poCursor.getString(poCursor.getColumnIndex("Kod")));
			
			oTmp.setIsim(poCursor.getString(poCursor.getColumnIndex("Isim")));
			oTmp.setID(poCursor.getLong(poCursor.getColumnIndex("ID")));
			// Any nonzero Merkez value becomes true.
			oTmp.setMerkez(poCursor.getInt(poCursor.getColumnIndex("Merkez"))==0?false:true);
			
			m_objList.add(oTmp);
			
		}// While
		poCursor.close();
	}
	
	public List<Masraf> getList(){
		return m_objList;
	}
	
	public void clear(){
		m_objList.clear();
	}
	
	public void add(Masraf poTmp){
		m_objList.add(poTmp);
	}
	
	public void add(int index, Masraf poTmp){
		m_objList.add(index, poTmp);
	}
	
	public void remove(int index){
		m_objList.remove(index);
	}
	
	public void remove(Masraf poTmp){
		m_objList.remove(poTmp);
	}
	
	public Masraf get(int index){
		return m_objList.get(index);
	}
	
	/**
	 * Returns the first entry whose Kod equals pcKey, or null if none does. indexOf(String) does
	 * the same scan and returns -1 instead.
	 */
	public Masraf get(String pcKey){
		
		for(Masraf oTmp : m_objList){
			
			Boolean found = true;
			
			found = (found && oTmp.getKod().equals(pcKey));
			
			if (found){
				return oTmp;
			}
		}
			
		return null;
	}
	
	public int indexOf(Masraf poTmp){
		return m_objList.indexOf(poTmp);
	}
	
	public int indexOf(String pcKey){
		
		for(Masraf oTmp : m_objList){
			
			Boolean found = true;
			
			found = (found && oTmp.getKod().equals(pcKey));
			
			if (found){
				return m_objList.indexOf(oTmp);
			}
		}
			
		return -1;
	}
	
}
