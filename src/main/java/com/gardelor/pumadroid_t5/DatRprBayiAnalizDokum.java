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
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * One day of a dealer and stock daily report: shipment, return, clamped net and return percentage.
 */
public class DatRprBayiAnalizDokum {
	public Date Tarih = null;			// Ayný günü temsil eden tarih 
	public double Sevk = 0.0;		// Sevkiyat bilgisi
	public double Iade = 0.0;		// Ýade bilgisi
	public double Net = 0.0;		// Bir günlük net sevk
	public int Ondalik = 2;			// Bir tam sayý için ondalýk rakam sayýsý
	public int IadeYuzde = 0;		// Günlük iade yüzdesi
	
	/** CTor
	 * @param prmTarih		Hesap Tarihi
	 * @param prmMiktar	Miktarý
	 * @param prmIade		Sevkiyat mý iade tablosu mu
	 * @param prmOndalik	Ondalýk rakam sayýsý
	 */
	public DatRprBayiAnalizDokum(Date prmTarih, double prmMiktar, boolean prmIade, int prmOndalik){
		
		// Hours, minutes and seconds are zeroed; IslemEkle merges entries whose Tarih values are
		// equal.
		Calendar cal = Calendar.getInstance();
		cal.setTime(prmTarih);
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE),0,0,0);
		
		this.Tarih = cal.getTime();
		this.Ondalik = prmOndalik;
		// One new entry carries either a shipment or a return amount, never both.
		if(prmIade)
			this.Iade = prmMiktar;
		else
			this.Sevk = prmMiktar;
			
		this.Net = this.Sevk -this.Iade;
		if(this.Net < 0.0)
			this.Net=0.0;
			
		this.IadeYuzde=0;
			
		if((this.Sevk > 0.0) && (this.Iade > 0.0)) 
			this.IadeYuzde= (int)((this.Iade / this.Sevk) * 100.0);
	}
	
	/** Kendisine verilen iþlemi listesine Tarih'e göre düzenleyerek ekler.
	 *  <br/>Tarih eðer liste içinde yoksa kaydý ekleyip listeyi tarihe göre sýralar, varsa mevcut tarihe bilgileri ekler.
	 * @param lst Kayýtlarýn ekleneceði liste
	 * @param item Eklenecek kayýt
	 */
	public static void IslemEkle(ArrayList<DatRprBayiAnalizDokum> lst, DatRprBayiAnalizDokum item){
		// Merging by date sums both sides and recomputes net and percent: Sevk 40 and Iade 10 give
		// Net 30 and 25.
		for(DatRprBayiAnalizDokum dckItem:lst){
			if(dckItem.Tarih.equals(item.Tarih)){
				dckItem.Sevk += item.Sevk;
				dckItem.Iade += item.Iade;
				dckItem.Net = dckItem.Sevk - dckItem.Iade;
				if(dckItem.Net < 0.0)
					dckItem.Net=0.0;
					
				dckItem.IadeYuzde = 0;
					
				if((dckItem.Sevk > 0.0) && (dckItem.Iade > 0.0)) 
					dckItem.IadeYuzde = (int)((dckItem.Iade / dckItem.Sevk) * 100.0);
				
				return;
			}
		}	
		
		// The list is sorted again after every new date, so it stays ascending by day.
		lst.add(item);
		Collections.sort(lst, new Comparator<DatRprBayiAnalizDokum>() {
				@Override 
				public int compare(final DatRprBayiAnalizDokum object1, final DatRprBayiAnalizDokum object2) {
					return object1.Tarih.compareTo(object2.Tarih);
				}
			} 
		); 
	}

	/** Dökümü alýr
	 * @param ctx Context
	 * @param prmBayiID Bayi'nin DBde ki ID'si
	 * @param prmStokID Stok'un DBde ki ID'si
	 * @param prmDokumGunSayisi Doküm Kaç günlük olsun
	 * @return Günlük döküm listesi, geçersiz parametrede null
	 */
	public static ArrayList<DatRprBayiAnalizDokum> Dokum(Context ctx, long prmBayiID,long prmStokID, int prmDokumGunSayisi){
		// Opens its own readable database and closes it after the query.
		if((ctx==null) || (prmBayiID<=0) || (prmStokID <=0) ||  (prmDokumGunSayisi <=0 ) ) return null;
		SQLiteDatabase DB = new DBLocal(ctx).getReadableDatabase();
		
		ArrayList<DatRprBayiAnalizDokum> result = Dokum( DB,  prmBayiID,prmStokID,  prmDokumGunSayisi);
		DB.close();
		return result;
	}
	
	/** Analizin dökümünü alýr
	 * @param DB Veritabaný
	 * @param prmBayiID Bayi'nin DBde ki ID'si
	 * @param prmStokID Stok'un DBde ki ID'si
	 * @param prmDokumGunSayisi Doküm Kaç günlük olsun
	 * @return Günlük döküm listesi, geçersiz parametrede null
	 */
	public static ArrayList<DatRprBayiAnalizDokum> Dokum(SQLiteDatabase DB, long prmBayiID,long prmStokID, int prmDokumGunSayisi){
		
		if((DB==null) || (prmBayiID<=0) || (prmStokID <=0) ||  (prmDokumGunSayisi <=0 ) ) return null;
		
		Calendar tmpCal = Calendar.getInstance();
		tmpCal.set(tmpCal.get(Calendar.YEAR), tmpCal.get(Calendar.MONTH), tmpCal.get(Calendar.DATE),0,0,0);
		
		Date Tarih1=tmpCal.getTime();
		
		// The window includes today: 7 days means today and the six days before it.
		tmpCal.add(Calendar.DATE,(prmDokumGunSayisi-1) * -1);
		
		
		Date Tarih0=tmpCal.getTime();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		
		// Tarih is compared as a number, so each day is padded with six time digits, 000000 for
		// the first day and 999999 for today.
		String iTarih0 = sdf.format(Tarih0) + "000000";
		String iTarih1 = sdf.format(Tarih1) + "999999";
		
		String sql ="(Kod='StkHrk410' or Kod='StkHrk420') and CariID="+prmBayiID;
		sql += " and StokID="+prmStokID;
		sql += " and Tarih>="+ iTarih0 + " and Tarih <=" + iTarih1;
		
		IslemList iList = new IslemList(DB,sql,"Tarih");
		
		ArrayList<DatRprBayiAnalizDokum> gunIslemleri = new ArrayList<DatRprBayiAnalizDokum>();
		
		int islemOndalik = -1;
		
		for(Islem i :iList.getList()){
			
			// Decimal places come from the first record's unit 2 and are used for all entries; the
			// amounts are unit 2 quantities.
			if(islemOndalik<0) islemOndalik=etc_tools.PrmStk_MiktarOndalikGetir(DB, i.getBirim2(), 2);
			
			boolean isIade=(i.getKod().equals("StkHrk420"));
			
			DatRprBayiAnalizDokum.IslemEkle(gunIslemleri, new DatRprBayiAnalizDokum(i.getTarih(), i.getMiktar2(), isIade, islemOndalik));
		}
		
		// With no matching records this is an empty list, not null.
		return gunIslemleri;
	}
}
