/*
 * Reads rows of the Stoklar table into Stok objects and keeps them in one list, which callers may
 * also fill or change by hand. Load fills the list, and the code lookups then scan it for the
 * first Stok with a matching Kod.
 */
package com.gardelor.pumadroid_t5.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds Stok rows from the Stoklar table. Lookups by code scan the list from the start.
 */
public class StokList {
	private List<Stok> m_objList = null;
	
	public StokList(){
		m_objList = new ArrayList<Stok>();
	}	
	
	public StokList(SQLiteDatabase poDB, String pcCon, String pcOrder){
		m_objList = new ArrayList<Stok>();
		
		Load(poDB,pcCon,pcOrder);
	}	
	
	/**
	 * Clears first, so each call replaces the list rather than adding to it; pcCon is a where
	 * clause without arguments, pcOrder an order by clause.
	 */
	public void Load(SQLiteDatabase poDB, String pcCon, String pcOrder){
		m_objList.clear();
		
		// Kayit yükle
		Cursor poCursor = poDB.query("Stoklar", null, pcCon, null, "", "", pcOrder);
		
		while (poCursor.moveToNext()) {
			
			// Columns are found by name on every row, so the query must return all the columns
			// named here.
			Stok oTmp = new Stok(poCursor.getString(poCursor.getColumnIndex("Kod")));
			
			oTmp.setID(poCursor.getLong(poCursor.getColumnIndex("ID")));
			oTmp.setIsim(poCursor.getString(poCursor.getColumnIndex("Isim")));
			oTmp.setBirim(poCursor.getString(poCursor.getColumnIndex("Birim")));
			oTmp.setTip(poCursor.getInt(poCursor.getColumnIndex("Tip")));
			// The flag is stored as an integer; any value other than 0 counts as true, as with
			// KDVDahil.
			oTmp.setStokSevk((poCursor.getInt(poCursor.getColumnIndex("StokSevk"))==0?false:true));
			oTmp.setGurupID(poCursor.getLong(poCursor.getColumnIndex("GurupID")));
			oTmp.setGurupKod(poCursor.getString(poCursor.getColumnIndex("GurupKod")));
			oTmp.setGurupIsim(poCursor.getString(poCursor.getColumnIndex("GurupIsim")));
			oTmp.setKDVDahil((poCursor.getInt(poCursor.getColumnIndex("KDVDahil"))==0?false:true));
			oTmp.setKDVYuzde(poCursor.getDouble(poCursor.getColumnIndex("KDVYuzde")));
			oTmp.setTazeGiris(poCursor.getDouble(poCursor.getColumnIndex("TazeGiris")));
			oTmp.setTazeCikis(poCursor.getDouble(poCursor.getColumnIndex("TazeCikis")));
			oTmp.setTazeMevcut(poCursor.getDouble(poCursor.getColumnIndex("TazeMevcut")));
			oTmp.setDurumZamani(etc_tools.LongToDate(poCursor.getLong(poCursor.getColumnIndex("DurumZamani"))));
			
			m_objList.add(oTmp);
			
		}// While
		poCursor.close();
	}
	
	/**
	 * Returns the held list itself, so changes made through it change this StokList.
	 */
	public List<Stok> getList(){
		return m_objList;
	}
	
	public void clear(){
		m_objList.clear();
	}
	
	public void add(Stok poTmp){
		m_objList.add(poTmp);
	}
	
	public void add(int index, Stok poTmp){
		m_objList.add(index, poTmp);
	}
	
	public void remove(int index){
		m_objList.remove(index);
	}
	
	public void remove(Stok poTmp){
		m_objList.remove(poTmp);
	}
	
	/**
	 * A bad index throws, while the lookups by code give null or -1.
	 */
	public Stok get(int index){
		return m_objList.get(index);
	}
	
	public Stok get(String pcKey){
		
		for(Stok oTmp : m_objList){
			
			Boolean found = true;
			
			found = (found && oTmp.getKod().equals(pcKey));
			
			if (found){
				return oTmp;
			}
		}
			
		return null;
	}
	
	public int indexOf(Stok poTmp){
		return m_objList.indexOf(poTmp);
	}
	
	/**
	 * Same scan as get(String), but gives the position of the first match, or -1 when no code
	 * matches.
	 */
	public int indexOf(String pcKey){
		
		for(Stok oTmp : m_objList){
			
			Boolean found = true;
			
			found = (found && oTmp.getKod().equals(pcKey));
			
			if (found){
				return m_objList.indexOf(oTmp);
			}
		}
			
		return -1;
	}
	
}
