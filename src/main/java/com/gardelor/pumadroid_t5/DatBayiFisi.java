/*
 * Builds one dealer's slip for a single day. It reads the depot code and name parameters and the
 * dealer's balance, then walks that day's transactions for the dealer. Shipment and return lines
 * are merged per shipment number into Sevkiyat, and running totals are kept for shipments,
 * collections and other transactions.
 */
package com.gardelor.pumadroid_t5;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.gardelor.pumadroid_t5.lib.Cari;
import com.gardelor.pumadroid_t5.lib.DBLocal;
import com.gardelor.pumadroid_t5.lib.Islem;
import com.gardelor.pumadroid_t5.lib.IslemList;
import com.gardelor.pumadroid_t5.lib.Parametre;
import com.gardelor.pumadroid_t5.lib.Stok;
import com.gardelor.pumadroid_t5.lib.etc_tools;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class DatBayiFisi {
	
	// Fiþi oluþturan alanlar
	public Cari Bayi				= null;										// Bayi
	public Date Tarih				= null;										// Tarih
	public String AracKod			= "";										// Depo/Araç kodu 
	public String AracIsim			= "";										// Depo/Araç Adý
	/**
	 * Keys are "Sevk " plus the shipment number, e.g. "Sevk 2". Transactions whose KayitTip does
	 * not start with "Sevkiyat" land under "Sevk 0".
	 */
	public Hashtable<String, ArrayList<DatBayiFisiSevkiyat>> Sevkiyat	// Sepetteki( Sevk edilen ) ürünlerin listesi
									= new Hashtable<String, ArrayList<DatBayiFisiSevkiyat>>();	
	// Toplam bilgiler
	public double ToplamSevkiyatTutar	= 0.0;
	public double ToplamDigerTutar		= 0.0;
	public double ToplamTutar			= 0.0;
	public double ToplamTahsilat		= 0.0;
	public double Bakiye				= 0.0;
	
	/** DatBayiFisi CTor
	 * @param ctx
	 * @param prmBayi
	 * @param prmTarih
	 */
	public DatBayiFisi(Context ctx,Cari prmBayi, Date prmTarih) {
		this.Bayi		= prmBayi;
		this.Tarih		= prmTarih;
		
		this.Sevkiyat.clear();
		this.AracKod	= "";
		this.AracIsim	= "";
		
		ToplamSevkiyatTutar	= 0.0;
		ToplamDigerTutar	= 0.0;
		ToplamTutar			= 0.0;
		ToplamTahsilat		= 0.0;
		Bakiye				= 0.0;
		
		// With a null dealer or date, no database is opened and the slip keeps an empty map and
		// zero totals.
		if((prmBayi != null) && (prmTarih != null)){
			Stok Urun=null;
			String CurSevkNo = "Sevk ";
			int Sevkno = 0;
			
			SQLiteDatabase database = new DBLocal(ctx).getReadableDatabase();
			try {
			
			// Depo/Araç bilgileri
			Parametre prm = new Parametre(database,"pda.depo_kod");
			this.AracKod=prm.getDeger();
			prm = new Parametre(database,"pda.depo_isim");
			this.AracIsim=prm.getDeger();
			
			this.Bakiye = etc_tools.cari_durum_hesapla(database, prmBayi, Tarih, "");
			
			IslemList lst = new IslemList(database,"CariID=" +prmBayi.getID() 
					+ " and cast(Tarih as text) like '" + etc_tools.DateToLong(Tarih).toString().substring(0,8)+"%'", "");		
			for(Islem i:lst.getList()) {
				Sevkno = 0;
				// A KayitTip of "Sevkiyat3" gives 3. A non-numeric remainder makes parseInt throw,
				// and the finally block still closes the database.
				if(i.getKayitTip().startsWith("Sevkiyat"))
					Sevkno = Integer.parseInt(i.getKayitTip().replace("Sevkiyat", ""));
				Urun = null;
				// Decimals default to 2 and Urun stays null for non-stock rows. The merge call
				// drops null-product items, but their amounts still reach the totals below.
				int Ond1=2,Ond2=2;
				if(i.getStokID()>0){
					Urun = new Stok(database, i.getStokKod());
					Ond1=etc_tools.PrmStk_MiktarOndalikGetir(database, i.getBirim1(), 2);
					Ond2=etc_tools.PrmStk_MiktarOndalikGetir(database, i.getBirim2(), 2);
				}
				
				switch(i.getKod()){
					case "StkHrk410":
					// StkHrk430 is counted as a shipment but flagged Bayat, so it merges
					// separately from StkHrk410 lines of the same product.
					case "StkHrk430": // Bayat
						DatBayiFisiSevkiyat sevk = new DatBayiFisiSevkiyat(Sevkno,Urun,i.getKod().equals("StkHrk430"), i.getBirim1(),Ond1, i.getBirim2(),Ond2);
						sevk.Sevk1=i.getMiktar1();
						sevk.Sevk2=i.getMiktar2();
						sevk.Fiyat=i.getFiyat();
						sevk.SevkTutar=i.getTutar();
						
						CurSevkNo="Sevk " + String.valueOf(Sevkno);
						
						if(!this.Sevkiyat.containsKey(CurSevkNo))
							this.Sevkiyat.put(CurSevkNo, new ArrayList<DatBayiFisiSevkiyat>());
						DatBayiFisiSevkiyat.Sevkiyat(this.Sevkiyat.get(CurSevkNo), sevk);
		
						this.ToplamTutar += i.getTutar();
						this.ToplamSevkiyatTutar += i.getTutar();
						break;
					case "StkHrk420": // Ýade
						DatBayiFisiSevkiyat iade = new DatBayiFisiSevkiyat(Sevkno,Urun,false, i.getBirim1(),Ond1, i.getBirim2(),Ond2);
						iade.Iade1=i.getMiktar1();
						iade.Iade2=i.getMiktar2();
						iade.Fiyat=i.getFiyat();
						iade.IadeTutar=i.getTutar();
					
						CurSevkNo="Sevk " + String.valueOf(Sevkno);
						
						if(!this.Sevkiyat.containsKey(CurSevkNo))
							this.Sevkiyat.put(CurSevkNo, new ArrayList<DatBayiFisiSevkiyat>());
						DatBayiFisiSevkiyat.Sevkiyat(this.Sevkiyat.get(CurSevkNo), iade);
						
						// Returns reduce both totals, so shipping 100 and returning 30 leaves 70.
						this.ToplamTutar -= i.getTutar();
						this.ToplamSevkiyatTutar-= i.getTutar();
						
						break;
					case "CarHrk210":	// Tahsilat
						// Collections are kept apart and never change ToplamTutar.
						ToplamTahsilat+=i.getTutar();
						break;
					default:
						ToplamDigerTutar+=i.getTutar();
						break;
				}
			}
				
			} finally {
			database.close();
			}
		}
	}
}
