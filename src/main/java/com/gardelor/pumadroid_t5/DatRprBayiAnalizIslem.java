/*
 * Computes a customer's recent sales or return figures for one stock item over the month ending
 * today, broken down by week and by one chosen weekday. Each Hesapla overload first resets every
 * result field through Temizle and then checks its arguments. The SQLiteDatabase overload fetches
 * the month's StkHrk410 and StkHrk420 records through IslemList. It then sums the chosen code's
 * Miktar2 into buckets and counts the distinct record dates per bucket. Finally it divides each
 * total by its day count. Callers read the public fields directly after a call.
 */
package com.gardelor.pumadroid_t5;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.gardelor.pumadroid_t5.lib.DBLocal;
import com.gardelor.pumadroid_t5.lib.Islem;
import com.gardelor.pumadroid_t5.lib.IslemList;
import com.gardelor.pumadroid_t5.lib.etc_tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DatRprBayiAnalizIslem {
   /**
    * Week numbers from Calendar.WEEK_OF_YEAR: Hafta4 is today's week and each earlier one is a
    * plain subtraction, so in the first weeks of a year they can reach zero or below, and those
    * buckets then stay empty.
    */
   public int Hafta1 = 0;
   public int Hafta2 = 0;
   public int Hafta3 = 0;
   public int Hafta4 = 0;
   
   /**
    * Sums of Miktar2 over records whose Kod equals the chosen code (StkHrk410, or StkHrk420 when
    * blnIade is true). TopGun covers only the weekday given by intGSira, and TopAy covers the
    * whole month window.
    */
   public double TopHafta1 = 0;
   public double TopHafta2 = 0;
   public double TopHafta3 = 0;
   public double TopHafta4 = 0;
   public double TopGun = 0;
   public double TopAy = 0;

   /**
    * Counts of distinct yyyyMMdd dates in each bucket that have any StkHrk410 or StkHrk420 record,
    * whatever blnIade is, so a day with only returns still adds to the divisor of a sales average.
    */
   public int nHafta1 = 0;
   public int nHafta2 = 0;
   public int nHafta3 = 0;
   public int nHafta4 = 0;
   public int nGun = 0;
   public int nAy = 0;

   /**
    * Each average is total / count, rounded by etc_tools.RoundDouble with intOndalik, and stays 0
    * when the count is 0. Example with blnIade false: a sale of 10 on Monday, then a sale of 5 and
    * a return of 2 on Tuesday of the same week give total 15, count 2 and average 7.5.
    */
   public double OrtHafta1 = 0;
   public double OrtHafta2 = 0;
   public double OrtHafta3 = 0;
   public double OrtHafta4 = 0;
   public double OrtGun = 0;
   public double OrtAy = 0;



   public DatRprBayiAnalizIslem()
   {
      Temizle();
   }



   /**
    * Every Hesapla overload calls this first, so a call that returns early on bad input leaves all
    * results at zero rather than holding a previous run's values.
    */
   public void Temizle()
   {
      Hafta1 = 0;
      Hafta2 = 0;
      Hafta3 = 0;
      Hafta4 = 0;

      TopHafta1 = 0;
      TopHafta2 = 0;
      TopHafta3 = 0;
      TopHafta4 = 0;
      TopGun = 0;
      TopAy = 0;

      nHafta1 = 0;
      nHafta2 = 0;
      nHafta3 = 0;
      nHafta4 = 0;
      nGun = 0;
      nAy = 0;

      OrtHafta1 = 0;
      OrtHafta2 = 0;
      OrtHafta3 = 0;
      OrtHafta4 = 0;
      OrtGun = 0;
      OrtAy = 0;
   }



   /**
    * Applies the same argument checks, then opens a readable database through DBLocal, delegates
    * to the SQLiteDatabase overload and closes it. No database is opened when a check fails.
    */
   public void Hesapla(Context context, long lngCariID, long lngStokID, boolean blnIade, int intGSira, int intOndalik)
   {
      Temizle();

      if (context == null) return;
      if (lngCariID <= 0) return;
      if (lngStokID <= 0) return;
      if ((intGSira < 1) || (intGSira > 7)) return;
      if (intOndalik < 0) return;

      DBLocal dblocal = new DBLocal(context);
      SQLiteDatabase db = dblocal.getReadableDatabase();
      this.Hesapla(db, lngCariID, lngStokID, blnIade, intGSira, intOndalik);
      db.close();
   }



   /**
    * intGSira must be 1 to 7, with 1 meaning Monday and 7 Sunday, as mapped from DAY_OF_WEEK in
    * the loop below. lngCariID and lngStokID must be positive and intOndalik non-negative.
    */
   public void Hesapla(SQLiteDatabase db, long lngCariID, long lngStokID, boolean blnIade, int intGSira, int intOndalik)
   {
      Temizle();
      Temizle();

      if (db == null) return;
      if (lngCariID <= 0) return;
      if (lngStokID <= 0) return;
      if ((intGSira < 1) || (intGSira > 7)) return;
      if (intOndalik < 0) return;

      // blnIade only selects which code is summed; the query below always fetches both codes.
      String strIslemKod = "StkHrk410";

      if (blnIade == true)
         strIslemKod = "StkHrk420";

      Calendar clndr = Calendar.getInstance();
      // Clears hour, minute and second so dtmBugun, and the date one month earlier, fall at
      // 00:00:00 of their day.
      clndr.set(clndr.get(Calendar.YEAR),clndr.get(Calendar.MONTH),clndr.get(Calendar.DATE),0,0,0);
      Date dtmBugun = clndr.getTime();

      int intSonHafta = clndr.get(Calendar.WEEK_OF_YEAR);

      Hafta4 = intSonHafta;
      Hafta3 = Hafta4 - 1;
      Hafta2 = Hafta3 - 1;
      Hafta1 = Hafta2 - 1;

      // Calendar.add clamps the day to the shorter month, so on March 31 this gives the last day
      // of February.
      clndr.add(Calendar.MONTH, -1);
      Date dtmBirAyOnce = clndr.getTime();

      SimpleDateFormat tarih_format = new SimpleDateFormat("yyyyMMdd");

      // The six digits 000000 and 999999 appended to yyyyMMdd make the bounds the lowest and
      // highest 14-digit values for those two days, so every record of today is included.
      String strTarih1 = tarih_format.format(dtmBirAyOnce) + "000000";
      String strTarih2 = tarih_format.format(dtmBugun) + "999999";

      String condition =
         "(Kod='StkHrk410' or Kod='StkHrk420') and CariID=" + lngCariID + " and StokID=" + lngStokID;
      condition += " and Tarih>=" + strTarih1 + " and Tarih <=" + strTarih2;

      // The filter string and the column name Tarih are handed to IslemList.
      IslemList il = new IslemList(db, condition, "Tarih");

      ArrayList<String> lst1 = new ArrayList<String>();
      ArrayList<String> lst2 = new ArrayList<String>();
      ArrayList<String> lst3 = new ArrayList<String>();
      ArrayList<String> lst4 = new ArrayList<String>();
      ArrayList<String> lst5 = new ArrayList<String>();
      ArrayList<String> lst6 = new ArrayList<String>();

      ArrayList<Islem> liIslemlist = il.getList();

      // The same clndr instance is reused here, so from this point it holds each record's own
      // date, not today's.
      for (Islem isl : liIslemlist) {

         String strTarih = tarih_format.format(isl.getTarih());
         clndr.setTime(isl.getTarih());
         // DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Subtracting 1 and turning 0 into 7 gives
         // Monday=1 through Sunday=7; for example, Sunday gives 1-1=0, which becomes 7.
         int hgun = clndr.get(Calendar.DAY_OF_WEEK) - 1;
         if (hgun <= 0) hgun = 7;

         if (isl.getKod().equals(strIslemKod) == true)
            TopAy += isl.getMiktar2();

         // Each list holds the dates already counted for its bucket, so several records on one day
         // add only 1 to the count.
         if (lst6.indexOf(strTarih) < 0) {
            nAy++;
            lst6.add(strTarih);
         }

         // Ayni gun
         if (hgun == intGSira) {
            if (isl.getKod().equals(strIslemKod) == true)
               TopGun += isl.getMiktar2();

            if (lst5.indexOf(strTarih) < 0) {
               nGun++;
               lst5.add(strTarih);
            }
         }

         // Hafta 1
         if (clndr.get(Calendar.WEEK_OF_YEAR) == Hafta1) {
            // The week is read from the record's date set at the top of the loop. A record whose
            // week matches none of the four still counts toward the month figures.
            if (isl.getKod().equals(strIslemKod) == true)
               TopHafta1 += isl.getMiktar2();

            if (lst1.indexOf(strTarih) < 0) {
               nHafta1++;
               lst1.add(strTarih);
            }
         }

         // Hafta 2
         if (clndr.get(Calendar.WEEK_OF_YEAR) == Hafta2) {
            if (isl.getKod().equals(strIslemKod) == true)
               TopHafta2 += isl.getMiktar2();

            if (lst2.indexOf(strTarih) < 0) {
               nHafta2++;
               lst2.add(strTarih);
            }
         }

         // Hafta 3
         if (clndr.get(Calendar.WEEK_OF_YEAR) == Hafta3) {
            if (isl.getKod().equals(strIslemKod) == true)
               TopHafta3 += isl.getMiktar2();

            if (lst3.indexOf(strTarih) < 0) {
               nHafta3++;
               lst3.add(strTarih);
            }
         }

         // Hafta 4
         if (clndr.get(Calendar.WEEK_OF_YEAR) == Hafta4) {
            if (isl.getKod().equals(strIslemKod) == true)
               TopHafta4 += isl.getMiktar2();

            if (lst4.indexOf(strTarih) < 0) {
               nHafta4++;
               lst4.add(strTarih);
            }
         }
      }

      // Ortalamalar

      // Ay
      if (nAy > 0)
         OrtAy = etc_tools.RoundDouble((TopAy / nAy), intOndalik);

      // Gun
      if (nGun > 0)
         OrtGun = etc_tools.RoundDouble((TopGun / nGun), intOndalik);

      // Hafta1
      if (nHafta1 > 0)
         OrtHafta1 = etc_tools.RoundDouble((TopHafta1 / nHafta1), intOndalik);

      // Hafta2
      if (nHafta2 > 0)
         OrtHafta2 = etc_tools.RoundDouble((TopHafta2 / nHafta2), intOndalik);

      // Hafta3
      if (nHafta3 > 0)
         OrtHafta3 = etc_tools.RoundDouble((TopHafta3 / nHafta3), intOndalik);

      // Hafta4
      if (nHafta4 > 0)
         OrtHafta4 = etc_tools.RoundDouble((TopHafta4 / nHafta4), intOndalik);
   }

}
