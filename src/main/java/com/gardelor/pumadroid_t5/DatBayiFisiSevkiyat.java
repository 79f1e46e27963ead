package com.gardelor.pumadroid_t5;

import com.gardelor.pumadroid_t5.lib.Stok;

import java.util.ArrayList;

/**
 * One basket line. Shipments and returns with matching keys are merged into the same line by
 * Sevkiyat().
 */
public class DatBayiFisiSevkiyat {
	public Stok Urun				= null;						// Ürünün kendi nesnesi
	public boolean Bayat			= false;					// Bayat olup olmama durumu
	public String StokBirim1		= "";						// 1. Birim adý
	public String StokBirim2		= "";						// 2. Birim adý
	public double Sevk1				= 0.0;						// Sevk edilen ürünün "Birim1" deki miktarı
	public double Sevk2				= 0.0;						// Sevk edilen ürünün "Birim2" deki miktarı
	public double Iade1				= 0.0;						// Ýade edilen ürünün "Birim1" deki miktarı
	public double Iade2				= 0.0;						// Ýade edilen ürünün "Birim2" deki miktarı
	public double Fiyat				= 0.0;						// Birim Fiyatı
	public double SevkTutar 		= 0.0;						// Ürünün "Sevk" Toplam TFiyatı
	public double IadeTutar 		= 0.0;						// Ürünün "Ýade" Toplam TFiyatı
	public double Tutar 			= 0.0;						// Ürünün Toplam Fiyatı
	public int SevkNo				= 0;						// Sevkiyat numarasını tutar
	public int Ondalik1				= 2;						// Birim1 için ondalýk sayýsý
	public int Ondalik2				= 2;						// Birim2 için ondalýk sayýsý
	
	/** Sepet içi yeni eleman ekler
	 * @param prmSevkNo Sevk No'su
	 * @param prmUrun Ürünün referasn
	 * @param prmBayat Satýlan Ürün Bayat mý değil mi
	 * @param prmStokBirim1 Ürünün 1. Birim
	 * @param prmStokOndalik1 1. birimin ondalık sayý
	 * @param prmStokBirim2 Ürünün 2. Birim
	 * @param prmStokOndalik2 2. birimin ondalık sayý
	 */
	public DatBayiFisiSevkiyat(int prmSevkNo,Stok prmUrun, boolean prmBayat, String prmStokBirim1, int prmStokOndalik1, String prmStokBirim2, int prmStokOndalik2) {
		// Everything is reset first, so amounts and prices not passed in start at zero.
		Temizle();
		this.Urun = prmUrun;
		this.Bayat = prmBayat;
		this.StokBirim1 = prmStokBirim1;
		this.StokBirim2 = prmStokBirim2;
		this.SevkNo = prmSevkNo;
		this.Ondalik1 = prmStokOndalik1;
		this.Ondalik2 = prmStokOndalik2;
	}
	
	public void Temizle(){
		this.Urun = null;
		this.Bayat = false;
		this.StokBirim1 = "";
		this.StokBirim2 = "";
		this.Sevk1 = 0.0;
		this.Sevk2 = 0.0;
		this.Iade1 = 0.0;
		this.Iade2 = 0.0;
		this.Fiyat = 0.0;
		this.SevkTutar = 0.0;
		this.IadeTutar = 0.0;
		this.Tutar = 0.0;
		this.SevkNo = 0;
		Ondalik1 = 2;
		Ondalik2 = 2;
	}
	
	/** Verilen sevkiyatı listeye ekler
	 * <br/> 
	 * Eleman varsa miktarları toplar yoksa yeni eleman olarak ekler
	 * @param sourceSevkiyat		Sevkiyatın ekleneceği liste
	 * @param prmSevkiyat		Eklenecek sevkiyat
	 */
	public static void Sevkiyat(ArrayList<DatBayiFisiSevkiyat> sourceSevkiyat,DatBayiFisiSevkiyat prmSevkiyat){

		// A null list, a null line or a line without a product is ignored without adding anything.
		if((sourceSevkiyat==null)||(prmSevkiyat==null)) return;
		if(prmSevkiyat.Urun==null) return;
		
		for(DatBayiFisiSevkiyat s:sourceSevkiyat){
			// Lines merge only when shipment number, product code, stale flag, both units and unit
			// price are all exactly equal; a different price starts a separate line.
			if(
					(s.SevkNo==prmSevkiyat.SevkNo) 
					&& (s.Urun.getKod().equals(prmSevkiyat.Urun.getKod()))
					&& (s.Bayat==prmSevkiyat.Bayat) 
					&& (s.StokBirim1.equals(prmSevkiyat.StokBirim1)) 
					&& (s.StokBirim2.equals(prmSevkiyat.StokBirim2))
					&&(s.Fiyat==prmSevkiyat.Fiyat)
				){					
				s.Sevk1=s.Sevk1+prmSevkiyat.Sevk1;
				s.Sevk2=s.Sevk2+prmSevkiyat.Sevk2;
				s.SevkTutar=s.SevkTutar+prmSevkiyat.SevkTutar;
				s.Iade1=s.Iade1+prmSevkiyat.Iade1;
				s.Iade2=s.Iade2+prmSevkiyat.Iade2;
				s.IadeTutar=s.IadeTutar+prmSevkiyat.IadeTutar;
				// Tutar is recomputed from the running sums and is not clamped: SevkTutar 100 and
				// IadeTutar 130 give -30.
				s.Tutar=s.SevkTutar-s.IadeTutar;
				
				return;
			}
		}	
			
		// A new line gets its Tutar before it is added, so every line in the list has a consistent
		// Tutar.
		prmSevkiyat.Tutar=prmSevkiyat.SevkTutar-prmSevkiyat.IadeTutar;
		sourceSevkiyat.add(prmSevkiyat);
						
	}

}
