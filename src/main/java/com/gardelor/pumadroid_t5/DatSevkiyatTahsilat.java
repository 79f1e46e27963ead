/*
 * Holds one collection entry for a customer: its ID and short title, a running balance, the
 * collected amount and a receipt serial. Changing the amount moves the balance by the same
 * difference.
 */
package com.gardelor.pumadroid_t5;

import com.gardelor.pumadroid_t5.lib.Cari;
import com.gardelor.pumadroid_t5.lib.etc_tools;

public class DatSevkiyatTahsilat
{
   private long m_lngCariID = 0;
   private String m_strCariKisaUnvan = "";
   private double m_dblBakiye;
   private String m_strMakbuzSNo = "";
   private double m_dblTutar = 0;
   private boolean m_blnEntegre = false;


   /**
    * objCari must be non-null, since its ID and short title are read immediately.
    */
   public DatSevkiyatTahsilat(Cari objCari, double dblBakiye, double dblTutar, String strMakbuzSNo, boolean blnEntegre)
   {
      m_lngCariID = objCari.getID();
      m_strCariKisaUnvan = objCari.getKisaUnvan();
      m_dblBakiye = dblBakiye;
      m_dblTutar = dblTutar;
      m_strMakbuzSNo = strMakbuzSNo;
      m_blnEntegre = blnEntegre;
   }

   public long getCariID() {
      return m_lngCariID;
   }

   public String getCariKisaUnvan() {
      return m_strCariKisaUnvan;
   }

   public double getBakiye() {
      return m_dblBakiye;
   }

   public double getTutar() {
      return m_dblTutar;
   }

   public String getMakbuzSeriNo() {
      return m_strMakbuzSNo;
   }

   public boolean getEntegre() {
      return m_blnEntegre;
   }

   public void setMakbuzSeriNo(String strMakbuzSNo) {
      m_strMakbuzSNo = strMakbuzSNo;
   }

   /**
    * The balance moves by old minus new amount. Example: Tutar 100 and Bakiye 500, then
    * setTutar(150), gives a difference of -50 and Bakiye 450.
    */
   public void setTutar(double dblTutar) {
      double dblFark = m_dblTutar - dblTutar;
      m_dblTutar = dblTutar;
      m_dblBakiye += dblFark;
   }

   /**
    * A negative balance is shown as its absolute value plus " (A)", a positive one plus " (B)",
    * and zero as an empty string, always formatted with 2 as the FormatDouble argument.
    */
   public String getBakiyeYazi()
   {
      Integer ondalik  =2;
      String strBakiye = "";
      if(m_dblBakiye < 0)
         strBakiye = etc_tools.FormatDouble(m_dblBakiye * -1, ondalik) + " (A)";
      if(m_dblBakiye > 0)
         strBakiye = etc_tools.FormatDouble(m_dblBakiye, ondalik) + " (B)";

      return strBakiye;
   }
}
