/*
 * Accumulates, for one stock item, shipped, returned, stale-shipped and ordered quantities, plus a
 * net amount, from Islem records passed in one at a time through addIslem.
 */
package com.gardelor.pumadroid_t5;

import com.gardelor.pumadroid_t5.lib.Islem;

public class DatRprBayiSevkiyat
{
   /**
    * Identity of the item this row totals; addIslem compares against these two values, and the
    * unit and m_intOndalik are only stored and returned.
    */
   private String m_strStokKod = "";
   private String m_strStokIsim = "";
   private String m_strStokBirim = "";
   private int m_intOndalik = 2;
   private double m_dblSevk = 0;
   private double m_dblIade = 0;
   private double m_dblBayatSevk = 0;
   private double m_dblSiparis = 0;
   private double m_dblTutar = 0;

   public DatRprBayiSevkiyat(String strStokKod, String strStokIsim, String strStokBirim, int intOndalik)
   {
      m_strStokKod = strStokKod;
      m_strStokIsim = strStokIsim;
      m_strStokBirim = strStokBirim;
      m_intOndalik = intOndalik;
      m_dblSevk = 0;
      m_dblIade = 0;
      m_dblBayatSevk = 0;
      m_dblSiparis = 0;
      m_dblTutar = 0;
   }

   public String getStokKod() {
      return m_strStokKod;
   }

   public String getStokIsim() {
      return m_strStokIsim;
   }

   public String getStokBirim() {
      return m_strStokBirim;
   }

   public int getOndalik() {
      return m_intOndalik;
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

   public double getTutar() {
      return m_dblTutar;
   }

   /**
    * Records whose stock code or name differ from this row's are ignored. StkHrk410 and StkHrk430
    * add their Tutar and StkHrk420 subtracts it, while Siparis250 changes only the ordered
    * quantity. Any other code leaves everything unchanged. Example: a 410 record of Tutar 100 and
    * a 420 record of Tutar 30 leave m_dblTutar at 70.
    */
   public void addIslem(Islem isl)
   {
      // Stok kodu ve ismi aynı mı?
      if((isl.getStokKod().equals(m_strStokKod) == false) ||
         (isl.getStokIsim().equals(m_strStokIsim) == false))
         return;

      if(isl.getKod().equals("StkHrk410") == true) {
         m_dblSevk += isl.getMiktar1();
         m_dblTutar += isl.getTutar();
      }

      if(isl.getKod().equals("StkHrk420") == true) {
         m_dblIade += isl.getMiktar1();
         m_dblTutar -= isl.getTutar();
      }

      if(isl.getKod().equals("StkHrk430") == true) {
         m_dblBayatSevk += isl.getMiktar1();
         m_dblTutar += isl.getTutar();
      }

      if(isl.getKod().equals("Siparis250") == true)
         m_dblSiparis += isl.getMiktar1();
   }
}
