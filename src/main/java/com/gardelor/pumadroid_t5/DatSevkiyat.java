/*
 * Holds one editable shipment line for a customer and stock item. It keeps shipped, returned and
 * stale-shipped quantities and their prices. The tax-included flag and tax percentage come from
 * the customer and item once, at construction. Every setter that changes a quantity or price
 * reruns TutarHesapla, so getTutar always reflects the latest values. setSiparis, setSiparisBilgi
 * and setEntegre change no amount.
 */
package com.gardelor.pumadroid_t5;

import com.gardelor.pumadroid_t5.lib.Cari;
import com.gardelor.pumadroid_t5.lib.Stok;
import com.gardelor.pumadroid_t5.lib.StokBirim;
import com.gardelor.pumadroid_t5.lib.etc_tools;

public class DatSevkiyat{
   private Cari m_objCari = null;
   private Stok m_objStok = null;
   private StokBirim m_objStokBirim = null;
   private int m_intOndalik = 2;
   private int m_intOndalik2 = 2;
   private double m_dblSevk = 0;
   private double m_dblIade = 0;
   private double m_dblBayatSevk = 0;
   private double m_dblSiparis = 0;
   private double m_dblFiyat = 0;
   private double m_dblBayatFiyat = 0;
   private double m_dblTutar = 0;
   private double m_dblKDVYuzde = 0;
   private String m_strSiparisBilgi = "";
   private boolean m_blnEntegre = false;
   private boolean m_blnKDVDahil = false;


   /**
    * Null customer, item or unit arguments are replaced with freshly constructed objects, so the
    * getters never return null. The amount stays 0 until one of the recalculating setters is
    * called.
    */
   public DatSevkiyat(Cari objCari, Stok objStok, StokBirim objStokBirim, double dblFiyat, double dblBayatFiyat, int intOndalik, int intOndalik2)
   {
      m_objCari = objCari;
      m_objStok = objStok;
      m_objStokBirim = objStokBirim;

      if(m_objCari == null)
         m_objCari = new Cari();

      if(m_objStok == null)
         m_objStok = new Stok();

      if(m_objStokBirim == null)
         m_objStokBirim = new StokBirim();

      m_intOndalik = intOndalik;
      m_intOndalik2 = intOndalik2;
      m_blnEntegre = false;
      m_dblSevk = 0;
      m_dblIade = 0;
      m_dblBayatSevk = 0;
      m_dblSiparis = 0;
      m_dblTutar = 0;
      // The tax settings are read once here, so later changes to the Cari or Stok objects do not
      // affect amounts computed by this instance.
      m_blnKDVDahil = etc_tools.islem_kdvdahil(m_objCari, m_objStok,false);
      m_dblKDVYuzde = etc_tools.islem_kdvyuzde(m_objCari, m_objStok);
      m_dblFiyat = dblFiyat;
      m_dblBayatFiyat = dblBayatFiyat;
   }

   public boolean getEntegre() {
      return m_blnEntegre;
   }

   public Cari getCari() {
      return m_objCari;
   }

   public Stok getStok() {
      return m_objStok;
   }

   public StokBirim getStokBirim() {
      return m_objStokBirim;
   }

   public int getOndalik() {
      return m_intOndalik;
   }

   public int getOndalik2() {
      return m_intOndalik2;
   }

   public double getSevk() {
      return m_dblSevk;
   }

   public double getIade() {
      return m_dblIade;
   }

   public double getBayatSevk() {
      return m_dblBayatSevk;
   }

   public double getSiparis() {
      return m_dblSiparis;
   }

   public String getSiparisBilgi() {
      return m_strSiparisBilgi;
   }

   public double getFiyat() {
      return m_dblFiyat;
   }

   public double getBayatFiyat() {
      return m_dblBayatFiyat;
   }


   public double getTutar() {
      return m_dblTutar;
   }

   public void setEntegre(boolean blnEntegre) {
      m_blnEntegre = blnEntegre;
   }

   public void setSevk(double dblSevk) {
      m_dblSevk = dblSevk;
      this.TutarHesapla();
   }

   public void setIade(double dblIade) {
      m_dblIade = dblIade;
      this.TutarHesapla();
   }

   public void setBayatSevk(double dblBayatSevk) {
      m_dblBayatSevk = dblBayatSevk;
      this.TutarHesapla();
   }

   public void setSiparis(double dblSiparis) {
      m_dblSiparis = dblSiparis;
   }

   public void setSiparisBilgi(String strSiparisBilgi) {
      m_strSiparisBilgi = strSiparisBilgi;
   }

   public void setFiyat(double dblFiyat) {
      m_dblFiyat = dblFiyat;
      this.TutarHesapla();
   }

   public void setBayatFiyat(double dblBayatFiyat) {
      m_dblBayatFiyat = dblBayatFiyat;
      this.TutarHesapla();
   }


   /**
    * Net amount = amount of Sevk at Fiyat - amount of Iade at Fiyat + amount of BayatSevk at
    * BayatFiyat, each computed by etc_tools.islem_tutar_hesapla with the same tax flag and
    * percentage. For example, Sevk 10, Iade 2 at Fiyat 5 and BayatSevk 3 at BayatFiyat 2 combine
    * the amounts for 10×5, 2×5 and 3×2 in that way.
    */
   private void TutarHesapla()
   {
      m_dblTutar = etc_tools.islem_tutar_hesapla(m_dblSevk, m_dblFiyat, m_blnKDVDahil,m_dblKDVYuzde
         , false, 0.0);

      m_dblTutar -= etc_tools.islem_tutar_hesapla(m_dblIade, m_dblFiyat, m_blnKDVDahil,m_dblKDVYuzde
         , false, 0.0);

      m_dblTutar += etc_tools.islem_tutar_hesapla(m_dblBayatSevk, m_dblBayatFiyat, m_blnKDVDahil,m_dblKDVYuzde
         , false, 0.0);
   }
}
