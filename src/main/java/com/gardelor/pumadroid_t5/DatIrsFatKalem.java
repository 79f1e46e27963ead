package com.gardelor.pumadroid_t5;

import android.database.sqlite.SQLiteDatabase;

import com.gardelor.pumadroid_t5.lib.Islem;
import com.gardelor.pumadroid_t5.lib.etc_tools;

import java.util.List;

/**
 * One invoice line per stock code and unit 1, summing shipments (StkHrk410) minus returns
 * (StkHrk420).
 */
public class DatIrsFatKalem {
	
	public Boolean Entegre=false;				// Kalemin entegre olup olmadığı
	public Long 	StokID			= 0L;		// Stokun Id'si
	public String 	StokKod			= "";		// Stokun Kodu
	public String 	StokIsim		= "";		// Stokun AdÃ½
	public String 	Birim1			= "";		// Stoðun 1.Birim Cinsi (Kg,Tekne,Paket,..)
	public String 	Birim2			= "";		// Stoðun 2.Birim Cinsi (Karton,Kasa,Demet,..)
	public Integer	Ondalik1		= 2;		// 1.Birim için ondalık hane sayısı
	public Integer	Ondalik2		= 2;		// 2.Birim için ondalık hane sayısı
	public Double	Sevk1 			= 0.0;		// Birim1 Cinsinden Sevkiyat MiktarÃ½
	public Double	Sevk2 			= 0.0;		// Birim2 Cinsinden Sevkiyat MiktarÃ½	
	public Double 	Iade1 			= 0.0;		// Birim1 Cinsinden Ä°ade MiktarÃ½	
	public Double	Iade2 			= 0.0;		// Birim2 Cinsinden Ä°ade MiktarÃ½		
	public Double	Net1 			= 0.0;		// Birim1 Cinsinden Net MiktarÃ½ (Sevk - Ä°ade)
	public Double	Net2 			= 0.0;		// Birim2 Cinsinden Net MiktarÃ½ (Sevk - Ä°ade)
	public Double	Fiyat 			= 0.0;		// Fiyat
	public Double	Tutar 			= 0.0;		// Sevk tutarı - İade tutarı
	
	/**
	 * All fields are reset first; with a null database or record, or any other record code, the
	 * line stays empty with zero amounts and Entegre false.
	 */
	public DatIrsFatKalem(SQLiteDatabase database,Islem islem){	
		this.StokID 		= 0l;
		this.StokKod 		= "";
		this.StokIsim 		= "";
		this.Birim1 		= "";
		this.Birim2 		= "";
		this.Sevk1 			= 0.0;
		this.Iade1 			= 0.0;
		this.Sevk2 			= 0.0;
		this.Iade2 			= 0.0;
		this.Net1 			= 0.0;
		this.Net2 			= 0.0;
		this.Fiyat 			= 0.0;
		this.Tutar 			= 0.0;
		this.Ondalik1 		= 2;
		this.Ondalik2 		= 2;
		this.Entegre		= false;
		
		if(database==null) return;
		if(islem==null) return;
		
		if(!islem.getKod().equals("StkHrk410") && !islem.getKod().equals("StkHrk420")) return;
		
		this.Entegre		= islem.getEntegrasyon();
		this.StokID 		= islem.getStokID();
		this.StokKod 		= islem.getStokKod().toString();
		this.StokIsim 		= islem.getStokIsim().toString();
		this.Birim1 		= islem.getBirim1().toString();
		this.Birim2 		= islem.getBirim2().toString();
		this.Fiyat 			= islem.getFiyat();
		
		// A line that starts with a return has negative Net and Tutar: a return of 5 gives Net1
		// -5.
		if(islem.getKod().equals("StkHrk410")){
			this.Sevk1 			+= islem.getMiktar1();
			this.Sevk2 			+= islem.getMiktar2();
			this.Net1 			+= islem.getMiktar1();
			this.Net2 			+= islem.getMiktar2();
			this.Tutar 			+= islem.getTutar();
		}
		
		if(islem.getKod().equals("StkHrk420")){
			this.Iade1 			+= islem.getMiktar1();
			this.Iade2 			+= islem.getMiktar2();
			this.Net1 			-= islem.getMiktar1();
			this.Net2 			-= islem.getMiktar2();
			this.Tutar 			-= islem.getTutar();
		}
		
		this.Ondalik1 = etc_tools.PrmStk_MiktarOndalikGetir(database, islem.getBirim1(), 2);
		this.Ondalik2 = etc_tools.PrmStk_MiktarOndalikGetir(database, islem.getBirim2(), 2);
	}
	
	/** Listede stok kodu ve 1. birimi eşleşen kalemin sırasını döndürür, yoksa -1
	 * @param sourceItemlist Aranacak liste
	 * @param StokKodu Stok kodu
	 * @param Birim1 1. birim
	 */
	public static int indexOf (List<DatIrsFatKalem> sourceItemlist, String StokKodu, String Birim1) {

		if(sourceItemlist==null) return -1;

		for(DatIrsFatKalem i : sourceItemlist){
			if(
					(i.StokKod.equals(StokKodu)) && 
					(i.Birim1.equals(Birim1))
				)return sourceItemlist.indexOf(i);
		}
		return -1;
	}
	
	/** Sevkiyat/iade işlemini listeye ekler, eşleşen kalem varsa miktarlarını günceller
	 * @param database Veritabanı
	 * @param prmItemlist Düzenlenecek liste
	 * @param prmIslem Eklenecek işlem
	 */
	public static void Sevkiyat (SQLiteDatabase database,List<DatIrsFatKalem> prmItemlist, Islem prmIslem) {

		if((database==null) || (prmItemlist==null) || (prmIslem == null)) return;
		
		if(!prmIslem.getKod().equals("StkHrk410") && !prmIslem.getKod().equals("StkHrk420")) return;
		
		int idx = indexOf(prmItemlist, prmIslem.getStokKod(), prmIslem.getBirim1());
		
		// The first record for a key builds the line through the constructor, which takes Entegre
		// from that record.
		if(idx < 0) prmItemlist.add(new DatIrsFatKalem(database,prmIslem));
		else{
			DatIrsFatKalem i = prmItemlist.get(idx);
			
			if(prmIslem.getKod().equals("StkHrk410")){
				i.Sevk1 += prmIslem.getMiktar1();
				i.Sevk2 += prmIslem.getMiktar2();
				i.Net1 += prmIslem.getMiktar1();
				i.Net2 += prmIslem.getMiktar2();
				i.Tutar += prmIslem.getTutar();
			}else if(prmIslem.getKod().equals("StkHrk420")){
				i.Iade1 += prmIslem.getMiktar1();
				i.Iade2 += prmIslem.getMiktar2();
				i.Net1 -= prmIslem.getMiktar1();
				i.Net2 -= prmIslem.getMiktar2();
				i.Tutar -= prmIslem.getTutar();
			}
			
			// Entegre iseymiþ final true deðilse hep false kalýr
			if(prmIslem.getEntegrasyon())i.Entegre=true;
		}
	}

	/** Faturadaki tüm kalemleri gez eðer entegre deðilse fona false verir 
	 * @param prmItemlist Kontrol edilecek eleman listesi
	 */
	public static Boolean Entegre (List<DatIrsFatKalem> prmItemlist) {
		// Null or empty lists give false; true only when every line is integrated.
		Boolean result=false;
		
		if(prmItemlist==null) return result;
		if(prmItemlist.isEmpty()) return result;
		
		for(DatIrsFatKalem i : prmItemlist){
			if(!i.Entegre) return result;
		}
		
		return true;
	}
	
	/** Net miktarlarından biri sıfır veya altında olan kalemleri listeden çıkarır
	 * @param prmItemlist Düzenlenecek liste
	 */
	public static void KalemDuzenle (List<DatIrsFatKalem> prmItemlist) {
		
		if(prmItemlist==null) return;
		if(prmItemlist.isEmpty()) return;
		
		// Removing inside a for-each would throw ConcurrentModificationException, so the scan
		// stops after each removal and restarts until a full pass removes nothing.
		boolean degisti = true;
		
		while(degisti){
			degisti =false;
			for(DatIrsFatKalem i : prmItemlist)
				if((i.Net1 <= 0) || (i.Net2 <= 0)){ 
					prmItemlist.remove(i);
					degisti = true;
					break;
				}
				
		}
	}
}
