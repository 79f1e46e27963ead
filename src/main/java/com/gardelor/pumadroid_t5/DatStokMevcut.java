/*
 * Holds one stock-on-hand row with an item's code, name, unit and current quantity, and formats
 * the quantity with a sign marker.
 */
package com.gardelor.pumadroid_t5;

import com.gardelor.pumadroid_t5.lib.Stok;
import com.gardelor.pumadroid_t5.lib.etc_tools;

public class DatStokMevcut
{
   public String StokKod = "";
   public String StokIsim = "";
   public String StokBirim = "";
   public int Ondalik = 2;
   public double Mevcut = 0;

   /**
    * A null Stok leaves the cleared defaults, with Ondalik 2 and Mevcut 0.
    */
   public DatStokMevcut(Stok objStok, int intOndalik, double dblMevcut)
   {
      this.Temizle();

      if(objStok == null)
         return;

      StokKod = objStok.getKod();
      StokIsim = objStok.getIsim();
      StokBirim = objStok.getBirim();
      Ondalik = intOndalik;
      Mevcut = dblMevcut;
   }

   public void Temizle()
   {
      StokKod = "";
      StokIsim = "";
      StokBirim = "";
      Ondalik = 2;
      Mevcut = 0;
   }

   /**
    * Zero gives an empty string; otherwise the absolute value is formatted with Ondalik and
    * suffixed " (G)" when positive or " (C)" when negative.
    */
   public String Mevcut()
   {
      if(Mevcut == 0 )
         return  "";

      String strMevcut = etc_tools.FormatDouble(Math.abs(Mevcut),Ondalik);

      if(Mevcut > 0)
         strMevcut += " (G)";

      if(Mevcut < 0)
         strMevcut += " (C)";

      return  strMevcut;
   }
}
