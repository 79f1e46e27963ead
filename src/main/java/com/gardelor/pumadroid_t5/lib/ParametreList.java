/*
 * Keeps an in-memory list of Parametre settings loaded from the Parametre table, with list-style
 * editing and lookup by Kod. Only Load touches the database, and only to read from it.
 */
package com.gardelor.pumadroid_t5.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ParametreList {
	private List<Parametre> m_objList = null;
	
	public ParametreList(){
		m_objList = new ArrayList<Parametre>();
	}
	
	public ParametreList(SQLiteDatabase poDB, String pcCon, String pcOrder){
		m_objList = new ArrayList<Parametre>();
		Load(poDB,pcCon,pcOrder);
	}
	
	/**
	 * Replaces the list with one entry per row that matches pcCon, ordered by pcOrder; an empty
	 * result leaves the list empty. Entries are built straight from their columns, not through
	 * Parametre's own database load.
	 */
	public void Load(SQLiteDatabase poDB, String pcCon, String pcOrder){
		m_objList.clear();
		
		// Kayit ykle
		Cursor poCursor = poDB.query("Parametre", null, pcCon, null, "", "", pcOrder);
		
		while (poCursor.moveToNext()) {
			
			Parametre oTmp = new Parametre(poCursor.getString(poCursor.getColumnIndex("Kod")));
			
			oTmp.setBaslik(poCursor.getString(poCursor.getColumnIndex("Baslik")));
			oTmp.setDeger(poCursor.getString(poCursor.getColumnIndex("Deger")));
			
			m_objList.add(oTmp);
			
		}// While
		poCursor.close();
	}
	
	/**
	 * Returns the backing list itself, so changes a caller makes to it also change this object.
	 */
	public List<Parametre> getList(){
		return m_objList;
	}
	
	public void clear(){
		m_objList.clear();
	}
	
	public void add(Parametre poTmp){
		m_objList.add(poTmp);
	}
	
	public void add(int index, Parametre poTmp){
		m_objList.add(index, poTmp);
	}
	
	public void remove(int index){
		m_objList.remove(index);
	}
	
	public void remove(Parametre poTmp){
		m_objList.remove(poTmp);
	}
	
	public Parametre get(int index){
		return m_objList.get(index);
	}
	
	/**
	 * Returns the first entry with an equal Kod, or null. indexOf(String) scans the same way and
	 * returns -1 when nothing matches.
	 */
	public Parametre get(String pcKey){
		
		for(Parametre oTmp : m_objList){
			
			Boolean found = true;
			
			found = (found && oTmp.getKod().equals(pcKey));
			
			if (found){
				return oTmp;
			}
		}
			
		return null;
	}
	
	public int indexOf(Parametre poTmp){
		return m_objList.indexOf(poTmp);
	}
	
	public int indexOf(String pcKey){
		
		for(Parametre oTmp : m_objList){
			
			Boolean found = true;
			
			found = (found && oTmp.getKod().equals(pcKey));
			
			if (found){
				return m_objList.indexOf(oTmp);
			}
		}
			
		return -1;
	}
	
}
