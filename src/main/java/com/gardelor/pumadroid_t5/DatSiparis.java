/*
 * Represents one order line for a customer and stock item. Miktar2 is derived from Miktar1 through
 * the unit, and each quantity is rounded with its own Ondalik value. The amount is computed on
 * each getTutar call. An ordered map of named criteria with on/off choices is kept alongside.
 */
package com.gardelor.pumadroid_t5;

import com.gardelor.pumadroid_t5.lib.Cari;
import com.gardelor.pumadroid_t5.lib.Stok;
import com.gardelor.pumadroid_t5.lib.StokBirim;
import com.gardelor.pumadroid_t5.lib.etc_tools;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class DatSiparis {
   private Cari m_objCari = null;
   private Stok m_objStok = null;
   private StokBirim m_objBirim = null;
   private int m_intOndalik1 = 2;
   private int m_intOndalik2 = 2;
   private double m_dblMiktar1 = 0;
   private double m_dblMiktar2 = 0;
   private double m_dblFiyat = 0;
   private Date m_dtmTeslimZamani = null;
   private String m_strRef = "";
   private String m_strAciklama = "";
   private boolean m_blnEntegre = false;
   private boolean m_blnHesapBirim2 = false;
   /**
    * A LinkedHashMap keeps criteria in first-insertion order; putting an existing name again
    * changes its choice but not its position.
    */
   private LinkedHashMap<String,Boolean> m_mapKtriter = new LinkedHashMap<String,Boolean>();

   public DatSiparis(Cari objCari, Stok objStok, StokBirim objBirim, Date dtmTeslimZamani)
   {
      m_objCari = objCari;
      m_objStok = objStok;
      m_objBirim = objBirim;
      m_dtmTeslimZamani = dtmTeslimZamani;

      m_intOndalik1 = 2;
      m_intOndalik2 = 2;
      m_dblMiktar1 = 0;
      m_dblMiktar2 = 0;
      m_dblFiyat = 0;
      m_strRef = "";
      m_strAciklama = "";
      m_blnEntegre = false;
      m_blnHesapBirim2 = false;
      m_mapKtriter.clear();
   }
   
   public Cari getCari() {
      return m_objCari;
   }
   
   public Stok getStok() {
      return m_objStok;
   }
   
   public StokBirim getBirim() {
      return m_objBirim;
   }
   
   public int getOndalik1() {
      return m_intOndalik1;
   }
   
   public int getOndalik2() {
      return m_intOndalik2;
   }

   public double getMiktar1() {
      return m_dblMiktar1;
   }

   public double getMiktar2() {
      return m_dblMiktar2;
   }

   public double getFiyat() {
      return m_dblFiyat;
   }
   
   public Date getTeslimZamani() {
      return m_dtmTeslimZamani;
   }
   
   public String getRef() {
      return m_strRef;
   }

   public String getAciklama() {
      return m_strAciklama;
   }

   public boolean getEntegre() {
      return m_blnEntegre;
   }
   
   public boolean getHesapBirim2() {
      return m_blnHesapBirim2;
   }
   
   /**
    * Runs setMiktar1 again, so Miktar1 is re-rounded and Miktar2 is recomputed from it with the
    * current unit.
    */
   public void setOndalik1(int intOndalik1) {
      m_intOndalik1 = intOndalik1;

      this.setMiktar1(etc_tools.RoundDouble(m_dblMiktar1, m_intOndalik1));
   }
   
   /**
    * Only re-rounds the stored Miktar2; it is not rederived from Miktar1, so digits dropped by an
    * earlier, coarser rounding are not recovered.
    */
   public void setOndalik2(int intOndalik2) {
      m_intOndalik2 = intOndalik2;
      
      m_dblMiktar2 = etc_tools.RoundDouble(m_dblMiktar2, m_intOndalik2);
   }

   public void setFiyat(double dblFiyat) {
      m_dblFiyat = dblFiyat;
   }

   public void setTeslimZamani(Date dtmTeslimZamani) {
      m_dtmTeslimZamani = dtmTeslimZamani;
   }

   public void setRef(String strRef) {
      m_strRef = strRef;
   }
   
   public void setAciklama(String strAciklama) {
      m_strAciklama = strAciklama;
   }
   
   public void setEntegre(boolean blnEntegre) {
      m_blnEntegre = blnEntegre;
   }
   
   public void setHesapBirim2(boolean blnHesapBirim2) {
      m_blnHesapBirim2 = blnHesapBirim2;
   }

   /**
    * Tax flag and percentage are read from the current Cari and Stok on every call. The unit-2
    * flag and Miktar2 are passed along, so a true m_blnHesapBirim2 lets the second quantity enter
    * the calculation.
    */
   public double getTutar() {
      double dblTutar;

      boolean blnKDVDahil = etc_tools.islem_kdvdahil(m_objCari, m_objStok, false);
      double dblKDVYuzde = etc_tools.islem_kdvyuzde(m_objCari, m_objStok);


      dblTutar = etc_tools.islem_tutar_hesapla(m_dblMiktar1, m_dblFiyat, blnKDVDahil, dblKDVYuzde,
         true, 0.0, m_blnHesapBirim2, m_dblMiktar2);

      return dblTutar;
   }

   /**
    * The order matters: Miktar1 is rounded first, and Miktar2 is then computed from the rounded
    * value and rounded with m_intOndalik2.
    */
   public void setMiktar1(double dblMiktar1) {
      m_dblMiktar1 = etc_tools.RoundDouble(dblMiktar1, m_intOndalik1);
      m_dblMiktar2 = etc_tools.RoundDouble(
         (etc_tools.islem_miktar2_hesapla(m_dblMiktar1, m_objBirim)), m_intOndalik2);
   }

   /**
    * Names that are empty after trimming are ignored.
    */
   public void setKriter(String strKriterAdi, boolean blnSecim) {
      if (strKriterAdi.trim().equals(""))
         return;

      m_mapKtriter.put(strKriterAdi, blnSecim);
   }
   
   /**
    * A name that has never been set reads as false rather than failing on a missing key.
    */
   public boolean getKriterSecim(String strKriterAdi) {
      if (m_mapKtriter.containsKey(strKriterAdi) == false)
         return false;

      return m_mapKtriter.get(strKriterAdi);
   }
   
   /**
    * Returns the map itself, not a copy, so changes made by the caller alter this line's criteria.
    */
   public LinkedHashMap<String,Boolean> getKriterSecimListe() {
      return m_mapKtriter;
   }
   
   public ArrayList<String> getKriterListe() {
      ArrayList<String> liKriterlist = new ArrayList<String>();

      Iterator<String> iterator = m_mapKtriter.keySet().iterator();
      while (iterator.hasNext()) {
         liKriterlist.add(iterator.next());
      }

      return liKriterlist;
   }

   /**
    * Keeps map order and includes only names whose choice is true.
    */
   public ArrayList<String> getSeciliKriterListe() {
      ArrayList<String> liKriterlist = new ArrayList<String>();

      Iterator<String> iterator = m_mapKtriter.keySet().iterator();
      while (iterator.hasNext()) {
         String strKriterAdi = iterator.next();
         if(m_mapKtriter.get(strKriterAdi))
            liKriterlist.add(strKriterAdi);
      }

      return liKriterlist;
   }
}
