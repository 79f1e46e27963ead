package com.gardelor.pumadroid_t5;

import com.gardelor.pumadroid_t5.lib.Stok;

/**
 * One stock's shipment versus return figures for four weeks plus daily and monthly averages, built
 * from a shipment analysis and a return analysis of the same stock.
 */
public class DatBayiAnalizSonuc {
	public long StokID 					= 0;							// Stokun Id'si 
	public String StokKod 				= "";							// Stokun Kodu 
	public String StokIsim 				= "";							// Stokun Adý 
	public String StokBirim 			= "";							// Stoðun Birimi 
	public int Ondalik 					= 2;							// Miktar'ýn ondalýk hanesini ýçeren sayý 
	public int Hafta1 					= 0;							// Birinci Haftaya ait hafta 
	public int IadeYuzde1 				= 0;							// Birinci Hafta için yüzdelik iade miktarý 
	public double Sevk1 				= 0.0;							// Birinci Hafta için sevk miktarý 
	public double Iade1 				= 0.0;							// Birinci Hafta için iade miktarý 
	public double Net1 					= 0.0;							// Birinci Hafta için net miktar 
	public int Hafta2 					= 0;							// Ýkinci Haftaya ait hafta 
	public int IadeYuzde2 				= 0;							// Ýkinci Hafta için yüzdelik iade miktarý 
	public double Sevk2 				= 0.0;							// Ýkinci Hafta için sevk miktarý 
	public double Iade2 				= 0.0;							// Ýkinci Hafta için iade miktarý 
	public double Net2 					= 0.0;							// Ýkinci Hafta için net miktar 
	public int Hafta3 					= 0;							// Üçüncü Haftaya ait hafta 
	public int IadeYuzde3 				= 0;							// Üçüncü Hafta için yüzdelik iade miktarý 
	public double Sevk3 				= 0.0;							// Üçüncü Hafta için sevk miktarý 
	public double Iade3 				= 0.0;							// Üçüncü Hafta için iade miktarý 
	public double Net3 					= 0.0;							// Üçüncü Hafta için net miktar 
	public int Hafta4 					= 0;							// Dördüncü Haftaya ait hafta 
	public int IadeYuzde4 				= 0;							// Dördüncü Hafta için yüzdelik iade miktarý 
	public double Sevk4 				= 0.0;							// Dördüncü Hafta için sevk miktarý 
	public double Iade4 				= 0.0;							// Dördüncü Hafta için iade miktarý 
	public double Net4 					= 0.0;							// Dördüncü Hafta için net miktar 
	public int IadeYuzdeGun 			= 0;							// Günlük ortalamada yüzdelik iade miktarý 
	public double SevkGun 				= 0.0;							// Günlük ortalama sevk miktarý 
	public double IadeGun 				= 0.0;							// Günlük ortalama iade miktarý 
	public double NetGun 				= 0.0;							// Günlük ortalama net miktar 
	public int IadeYuzdeAy 				= 0;							// Aylýk ortalamada yüzdelik iade miktarý 
	public double SevkAy 				= 0.0;							// Aylýk ortalama sevk miktarý 
	public double IadeAy 				= 0.0;							// Aylýk ortalama iade miktarý 
	public double NetAy 				= 0.0;							// Aylýk ortalama net miktar
	
	/** Default CTor
	 * @param prmStok
	 * @param prmOndalik
	 * @param prmSevkIslem
	 * @param prmIadeIslem
	 */
	public DatBayiAnalizSonuc(Stok prmStok, int prmOndalik, DatRprBayiAnalizIslem prmSevkIslem , DatRprBayiAnalizIslem prmIadeIslem) {
		// prmStok, prmSevkIslem and prmIadeIslem are used without null checks, so none of them may
		// be null.
		this.StokID=prmStok.getID();
		this.StokKod=prmStok.getKod();
		this.StokIsim=prmStok.getIsim();
		this.StokBirim=prmStok.getBirim();
		this.Ondalik = prmOndalik;
		
		// The week number comes from the shipment side; when that is zero or less, the return
		// side's week number is used instead.
		this.Hafta1 = prmSevkIslem.Hafta1;
		if(this.Hafta1 <= 0)
			this.Hafta1= prmIadeIslem.Hafta1;
		
		this.Sevk1 = prmSevkIslem.OrtHafta1;
		this.Iade1 = prmIadeIslem.OrtHafta1;
		// Net is clamped at zero, so returns larger than shipments never show a negative net.
		this.Net1 = this.Sevk1 - this.Iade1;
		if(this.Net1 < 0.0)
			this.Net1 = 0.0;
		
		// The percentage stays 0 unless both amounts are positive, which also avoids dividing by
		// zero. The cast truncates: Sevk 30, Iade 7 gives 23.33, stored as 23. Returns above
		// shipments exceed 100: Sevk 4, Iade 6 gives 150.
		this.IadeYuzde1 = 0;
		if((this.Sevk1 > 0.0) && (this.Iade1 > 0.0))
			this.IadeYuzde1=(int)((this.Iade1/this.Sevk1) * 100.0);
		
		this.Hafta2 = prmSevkIslem.Hafta2;
		if(this.Hafta2 <= 0)
			this.Hafta2= prmIadeIslem.Hafta2;
		
		this.Sevk2 = prmSevkIslem.OrtHafta2;
		this.Iade2 = prmIadeIslem.OrtHafta2;
		this.Net2 = this.Sevk2 - this.Iade2;
		if(this.Net2 < 0.0)
			this.Net2 = 0.0;
		
		this.IadeYuzde2 = 0;
		if((this.Sevk2 > 0.0) && (this.Iade2 > 0.0))
			this.IadeYuzde2=(int)((this.Iade2/this.Sevk2) * 100.0);
		
		this.Hafta3 = prmSevkIslem.Hafta3;
		if(this.Hafta3 <= 0)
			this.Hafta3= prmIadeIslem.Hafta3;
		
		this.Sevk3 = prmSevkIslem.OrtHafta3;
		this.Iade3 = prmIadeIslem.OrtHafta3;
		this.Net3 = this.Sevk3 - this.Iade3;
		if(this.Net3 < 0.0)
			this.Net3 = 0.0;
		
		this.IadeYuzde3 = 0;
		if((this.Sevk3 > 0.0) && (this.Iade3 > 0.0))
			this.IadeYuzde3=(int)((this.Iade3/this.Sevk3) * 100.0);
		
		this.Hafta4 = prmSevkIslem.Hafta4;
		if(this.Hafta4 <= 0)
			this.Hafta4= prmIadeIslem.Hafta4;
		
		this.Sevk4 = prmSevkIslem.OrtHafta4;
		this.Iade4 = prmIadeIslem.OrtHafta4;
		this.Net4 = this.Sevk4 - this.Iade4;
		if(this.Net4 < 0.0)
			this.Net4 = 0.0;
		
		this.IadeYuzde4 = 0;
		if((this.Sevk4 > 0.0) && (this.Iade4 > 0.0))
			this.IadeYuzde4=(int)((this.Iade4/this.Sevk4) * 100.0);
		
		// The daily and monthly averages follow the same clamped net and percentage rules as the
		// weeks.
		this.SevkGun = prmSevkIslem.OrtGun;
		this.IadeGun = prmIadeIslem.OrtGun;
		this.NetGun = this.SevkGun - this.IadeGun;
		if(this.NetGun < 0.0)
			this.NetGun = 0.0;
		
		this.IadeYuzdeGun = 0;
		if((this.SevkGun > 0.0) && (this.IadeGun > 0.0))
			this.IadeYuzdeGun=(int)((this.IadeGun/this.SevkGun) * 100.0);
		
		this.SevkAy = prmSevkIslem.OrtAy;
		this.IadeAy = prmIadeIslem.OrtAy;
		this.NetAy = this.SevkAy - this.IadeAy;
		if(this.NetAy < 0.0)
			this.NetAy = 0.0;
		
		this.IadeYuzdeAy = 0;
		if((this.SevkAy > 0.0) && (this.IadeAy > 0.0))
			this.IadeYuzdeAy=(int)((this.IadeAy/this.SevkAy) * 100.0);
	}
}
