package com.gardelor.pumadroid_t5.lib;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

//Genel yardımcı araçlar.

public class etc_tools {

	//Cihazın IMEI numarasını alan fonksiyon.
	public static String CihazID(Context oContext) {
		// The device identifier is tried first from the telephony service, and only on
		// phone-capable devices where READ_PHONE_STATE has been granted; otherwise it stays empty.
		TelephonyManager oTelManager = (TelephonyManager) oContext.getSystemService(Context.TELEPHONY_SERVICE);
		
		String sCihazID = "";
		
		//Önce telefondan dene...
		if((oTelManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) && (ContextCompat.checkSelfPermission(oContext,Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED))
		try {
			sCihazID = oTelManager.getDeviceId();
		} catch (SecurityException e) {
			// Newer releases refuse the identifier to ordinary apps; the fallback below takes over.
		}

		//Boş ise Secure Setting'den dene...
		if ((sCihazID == null || sCihazID.equals("")) && (Build.VERSION.SDK_INT > 8)) {
			// The ANDROID_ID fallback runs only when the telephony step left the value empty.
			sCihazID = Settings.Secure.getString(oContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		return sCihazID == null ? "" : sCihazID;
	}

    //Exception oluştuğunda hata mesajını döndüren fonksiyon.
    public static String HataMesaj(Exception oException, String sAlternatif) {
        // A null exception, or one without a message, yields the alternative text.
        if (oException == null) return sAlternatif;
        else return oException.getMessage() != null ? oException.getMessage() : sAlternatif;
    }

    //Exception oluştuğunda hata mesajını döndüren fonksiyon.
    public static String HataMesaj(Throwable oThrowable, String sAlternatif) {
        // Same rule as the Exception overload: a null throwable or a null message yields the
        // alternative text.
        if (oThrowable == null) return sAlternatif;
        else return oThrowable.getMessage() != null ? oThrowable.getMessage() : sAlternatif;
    }

	//Html Ana İşaretlerini ekler ya da kaldırır.
	public static String getHtmlBody(Boolean bBaslangic) {
		// True returns the opening tags and false the closing ones, so callers wrap content
		// between two calls.
		if(bBaslangic) return "<html> <body>";
		else return "</body> </html>";
	}
	
	//Veriyi HTML tablosuna çevirir.
	public static String convertDataToHtml(String sKayitlar, Integer iKolon, String sBaslik, String sFormat, Boolean bHtmlEkle){
		// A column count of zero or less produces no table at all.
		if(iKolon <=0 ) return "";
		
		//-1- Verilen format dizisi boş ise kolon sayısı kadar boş format oluşturuyoruz.
		if(sFormat.toString().equals("")){
			while(sFormat.toString().length() < iKolon - 1) sFormat = sFormat.toString() + ";";
		}
		
		//-2- Verilen kayıtlar dizisine göre format dizisi uygun değilse bir şey üretmiyoruz.
		String [] kolonlar = sKayitlar.split(";");
		String [] formatlar = sFormat.toString().split(";", -1);
		// split drops trailing empty record fields, so they do not count here; empty format
		// entries do count. At least iKolon record fields are needed, and exactly iKolon format
		// entries.
		if(kolonlar.length < iKolon || formatlar.length != iKolon) return "";
		
		//-3- Varsa başlık ekleniyor.
		String sTemp = "";
		if(!sBaslik.equals("")) {
			sTemp = "<table bgcolor=\"#EEEEEE\" border=\"1\"><tr>";
			String [] basliklar = sBaslik.split(";");
			Integer idx = 0;
			for (String sIcerik : basliklar) {
				// Header cells take their alignment from formatlar by position, so sBaslik must
				// not have more entries than iKolon.
				String sFormat2 = formatlar[idx];
				// Only "l", "r" and "c" are translated; any other format text is written into the
				// tag as it is.
				if(sFormat2.equals("l")) sFormat2 = "align=\"left\"";
				if(sFormat2.equals("r")) sFormat2 = "align=\"right\"";
				if(sFormat2.equals("c")) sFormat2 = "align=\"center\"";
				sTemp += "<th nowrap=\"nowrap\" " + sFormat2 + ">" + sIcerik + "</th>";
				idx++;
			}
			sTemp += "</tr>";
		}else{
			sTemp = "<table bgcolor=\"#EEEEEE\" border=\"1\">";
		}
		
		//-4- Tablo içeriği dönüyor.
		if(!sKayitlar.equals("")){
			String sSira = "";
			String sSatir = "";
			Boolean bFlip = false;
			for(Integer i = 1; i <= kolonlar.length; i++){
				// The format is chosen by column position. With iKolon=3 and 7 fields, rows close
				// at fields 3 and 6, and field 7 goes into the trailing row.
				sSatir = formatlar[(i - 1) % iKolon];
				if(sSatir.equals("l")) sSatir = "align=\"left\"";
				if(sSatir.equals("r")) sSatir = "align=\"right\"";
				if(sSatir.equals("c")) sSatir = "align=\"center\"";
				sSira += "<td nowrap=\"nowrap\" " + sSatir + "><font color=\"black\">" + kolonlar[i - 1] + "</font></td>";
				
				//Satır kapatılıyor...
				if(i % iKolon == 0) {
					// Completed rows alternate background colours, starting with #EEEEFF.
					String sRenk = bFlip ? "#EEFBEE" : "#EEEEFF";
					bFlip = !bFlip;
					sTemp += "<tr bgcolor=\"" + sRenk + "\">" + sSira + "</tr>";
					sSira = "";
				}
			}
			// This row is always appended. It holds the leftover cells, or is an empty <tr></tr>
			// when the field count divides evenly.
			sTemp += "<tr>" + sSira + "</tr>"; //Artan hücreler son satıra ekleniyor.
		}

		//-5- Tabloyu kapatıyoruz.
		sTemp += "</table>";
		
		//-6- Şayet HTML sarmalı isteniyor ise oda dönüyoruz.
		if(bHtmlEkle) sTemp = getHtmlBody(true) + sTemp + getHtmlBody(false);
		
		return sTemp;
	}

	public static String HtmlTR(String sMetin) {
		// Each Turkish letter becomes a decimal numeric character reference; every other character
		// passes through unchanged.
		return sMetin.toString().replaceAll("ç", "&#231;").replaceAll("ı", "&#305;").replaceAll("ğ", "&#287;").replaceAll("ö", "&#246;").replaceAll("ş", "&#351;").replaceAll("ü", "&#252;")
				.replaceAll("Ç", "&#199;").replaceAll("İ", "&#304;").replaceAll("Ğ", "&#286;").replaceAll("Ö", "&#214;").replaceAll("Ş", "&#350;").replaceAll("Ü", "&#220;");
	}
	
	//Parametre'den okunan miktar ondalğı değerini veriyor.
	public static Integer PrmStk_MiktarOndalikGetir(SQLiteDatabase oReadDB,String sBirim,Integer iAlternatif){
		Parametre oParametre;
		Integer iSonuc = iAlternatif;
		
		// The key is built as "stk.birim_" + unit + "_ondalik". A non-empty value must be an
		// integer, or parseInt throws.
		oParametre = new Parametre(oReadDB,"stk.birim_" + sBirim.toString() + "_ondalik");
		if(!oParametre.getDeger().equals("")) iSonuc = Integer.parseInt(oParametre.getDeger());

		return iSonuc;
	}

	//Regular expressions ile eşleştirme sınaması yapıyor.
	public static Boolean RegExMatch(String sInput,String sRegEx){
		Boolean bSonuc = false;

		try{
			// An invalid pattern (PatternSyntaxException is a RuntimeException) gives false
			// instead of throwing. matches() requires the whole input to match.
			Pattern oPattern = Pattern.compile(sRegEx);
			bSonuc = oPattern.matcher(sInput).matches();
		}
		catch(RuntimeException oException){
			bSonuc = false;
		}

		return bSonuc;
	}
	
	//Kayıtlı carinin fatura için bilgilerinin uygunluğunu sınıyor.
	public static Boolean CariFaturaBilgi(Cari oCari){
		Boolean bSonuc = false;
		
		if(oCari == null) return bSonuc;
		
		//-1- Bireysel cari isimlerinde resmi unvan zorunlu. Kurumsal cari isimlerinde gerçek kişi zorunlu.
		Boolean bBireysel = oCari.getTCKimlikNo().trim().equals("");
		if(bBireysel && (oCari.getResmiUnvan().trim().equals("") || oCari.getVergiNo().trim().equals("") || oCari.getVergiDairesi().trim().equals(""))) return bSonuc;
		if(!bBireysel && (oCari.getIsim().trim().equals("") || oCari.getSoyad().trim().equals(""))) return bSonuc;

		//-2- İlçe, il ve ülke bilgileri girilmiş olmalı.
		if(oCari.getIlce().trim().equals("") || oCari.getIl().trim().equals("") || oCari.getUlkeKodu().trim().equals("")) return bSonuc;
		
		bSonuc = true;
		return bSonuc;
	}
	
	//Cari hesabın bakiye durumunda değerini yazıya döndüren fonksiyon.
	public static String CariBakiyeYazi(double dBakiye, String sBirim){
		// A zero balance yields an empty string. The sign becomes a suffix, e.g. -1234.5 with "TL"
		// gives "1,234.50 TL (A)" where the locale groups with commas.
		if(dBakiye == 0D) return "";
		String sSonuc = FormatDouble(Math.abs(dBakiye), 2);
		if(!sBirim.isEmpty()) sSonuc += " " + sBirim;
		if(dBakiye > 0D) sSonuc += " (B)";
		if(dBakiye < 0D) sSonuc += " (A)";
		return sSonuc;
	}

    //Stok durum değerini yazıya döndüren fonksiyon.
    public static String StokDurumYazi(double dBakiye, String sBirim, int iOndalik){
        // Same layout as CariBakiyeYazi, but with the given decimals and (G)/(C) suffixes.
        if(dBakiye == 0D) return "";
        String sSonuc = FormatDouble(Math.abs(dBakiye), iOndalik);
        if(!sBirim.isEmpty()) sSonuc += " " + sBirim;
        if(dBakiye > 0D) sSonuc += " (G)";
        if(dBakiye < 0D) sSonuc += " (C)";
        return sSonuc;
    }
	
	//SeriNo'yu üç harf dokuz rakam olarak formatlayan fonksiyon.
	public static String SeriNoFormat(String sSeriNo){
		String sSonuc = "";
		// Uppercasing uses the default locale, and only listed letters and digits are kept.
		// Example: "ab-123" becomes "AB 000000123". More than 3 letters, no digits or more than 9
		// digits gives "".
		sSonuc = sSeriNo.toUpperCase(Locale.getDefault());

		String Harfler = "";
		String Rakamlar = "";
		String sVeri = "";
		for(int i = 0; i < sSonuc.length(); i++){
			sVeri = "" + sSonuc.toCharArray()[i];
			if("ABCÇDEFGĞHIİJKLMNOÖPQRSŞTUÜWXYZ".indexOf(sVeri) >= 0) Harfler += sVeri;
			if("0123456789".indexOf(sVeri) >= 0) Rakamlar += sVeri;
		}
		if(Harfler.length() <= 3 && (Rakamlar.length() > 0 && Rakamlar.length() <= 9)){
			while(Harfler.length() < 3) Harfler += " ";
			while(Rakamlar.length() < 9) Rakamlar = "0" + Rakamlar;
			sSonuc = Harfler + Rakamlar;
		}
		else sSonuc = "";

		return sSonuc;
	}
	
	//Java.Util.Data tipinden Java.Long tipine çeviriyor.
	public static Long DateToLong(Date dTarih){
		Long lSonuc = 0L;
		
		//--1-- Tarih değeri istenen sırada String'e dönüştürülür.
		SimpleDateFormat oSDF = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		// The result is a 14-digit yyyyMMddHHmmss number, so later times compare larger; the Tarih
		// range queries below depend on this.
		String sTemp = oSDF.format(dTarih);
		
		//--2-- Üretilen String Long'a dönüştürülür.
		lSonuc = Long.parseLong(sTemp);
		
		return lSonuc;
	}
	
	//Java.Long tipinden Java.Util.Date tipine çeviriyor.
	public static Date LongToDate(Long lTarih){
		Date dSonuc = null;
		
		//--1-- String, belirlenen desene göre Date'e çevrilir; hatada 1900-01-01 dönüyor.
		SimpleDateFormat oSDF = new SimpleDateFormat("yyyyMMddHHmmss",Locale.getDefault());
		try{
			// Parsing expects the same 14-digit layout. On failure, the fixed early date set below
			// is returned, and its milliseconds are left from the current time.
			dSonuc = oSDF.parse(lTarih.toString());
		}
		catch(ParseException oException){
			Calendar oCal = Calendar.getInstance();
			oCal.set(1900,0,1,0,0,0);
			dSonuc = oCal.getTime();

		}
		return dSonuc;
	}
	
	//Verilen ondalık hane sayısına göre yuvarlama yapıyor.
	public static Double RoundDouble(Double dSayi, Integer iKesirHane){
		// Zero or negative decimal places return the value unrounded.
		if(iKesirHane <= 0) return dSayi;
		
		Double dOndalik = Math.pow(10,iKesirHane);
		dSayi = dSayi * dOndalik;
	    // DecimalFormat rounds half-even: with one decimal, 0.25 scales to 2.5, formats as "2" and
	    // returns 0.2.
	    DecimalFormat oDF = new DecimalFormat("0"); //Yuvarlama DecimalFormat "0" ile yapılıyor
	    String sTemp = oDF.format(dSayi);
	    return Double.valueOf(Double.parseDouble(sTemp) / dOndalik);
	}
	
	//Virgülleri kaldırarak sayıya çeviriyor; hatada 0 dönüyor.
	public static Double ParseDouble(String sNokted){
		Double dSonuc = 0D;
		
		try{
			// All commas are removed before parsing, so "1,234.5" gives 1234.5 and "12,5" gives
			// 125. Null or unparsable input gives 0.
			dSonuc = Double.parseDouble(sNokted.replace(",", ""));
		}
		catch(Exception oException){
			dSonuc = 0D;
		}
		
		return dSonuc;
	}
	
	//Giriş değerinin istenen noktalama kurulalarına uygun şekle çeviriyor.
	public static String FormatDouble(Double dKartel, Integer iOndalik){
		// With iOndalik=2 the pattern is "#,##0.00"; zero or less gives no decimal part. Grouping
		// and decimal symbols follow the default locale.
		String sDesen = "#,##0";
		if(iOndalik > 0){
			sDesen += ".";
			for(Integer i = 1; i <= iOndalik; i++) sDesen += "0";
		}
		
		DecimalFormat oDecimalFormat = new DecimalFormat(sDesen);
		return oDecimalFormat.format(dKartel);
	}
	
	//Tabloda bulunmayan 10 karakterlik rastgele bir referans üretiyor; 10 denemede bulunamazsa boş dönüyor.
	public static String GenerateReferans(SQLiteDatabase oReadDB, String sTabloAdi, String sReferansAdi){
		String sSonuc = "";
		
		String sPattern = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		Integer iControl = 1;
		Random oRandom = new Random();
		Cursor oCursor = null;
		
		// Up to 10 candidates of 10 characters, drawn from 62 symbols, are tried. When both table
		// and column names are empty, the first candidate is returned without any lookup.
		while(iControl <= 10){
			sSonuc = "";
			while(sSonuc.length() < 10) sSonuc += sPattern.toCharArray()[oRandom.nextInt(62)];
			
			if(!sTabloAdi.equals("") || !sReferansAdi.equals("")){
				oCursor = oReadDB.query(sTabloAdi,null,sReferansAdi + "='" + sSonuc + "'",null,null,null,null);
				if(!oCursor.moveToNext()){
					oCursor.close();
					break;
				}
				else{
					oCursor.close();
				}
			}
			else{
				break;
			}
			
			iControl++;
		}
		
		// iControl exceeds 10 only when every candidate already existed; a break keeps it at 10 or
		// less.
		if(iControl > 10){
			sSonuc = "";
		}
		
		return sSonuc;
	}
	
	//Vade günsayına göre işlem tarihinden vade tarihine çeviriyor.
	public static Date islem_vade_tarihi(Date dTarih, Integer iGun){
		// Zero or negative days return the same Date object unchanged.
		if(iGun.compareTo(0) <= 0) return dTarih;
		
		Calendar oCal = Calendar.getInstance();
		oCal.setTime(dTarih);
		oCal.add(Calendar.DATE,iGun);
		dTarih = oCal.getTime();
		
		return dTarih;
	}
	
	//İşleme ilişkin ikinci miktarı veriyor. (Carpan / Bolen işleme ihtiyaç duymakta.)
	public static Double islem_miktar2_hesapla(Double dMiktar1, StokBirim oStokBirim){
		Double dSonuc = 0D;
		
		if(oStokBirim == null) return dSonuc;

		//Çarpan veya bölen 0 ise sonuç 0 dönüyor.
		if(!oStokBirim.getCarpan().equals(0D) && !oStokBirim.getBolen().equals(0D)){
			dSonuc = dMiktar1 * oStokBirim.getCarpan() / oStokBirim.getBolen();
		}
		
		return dSonuc;
	}
	
	//Birinci birime göre tutar hesabını gerçekleştiriyor.
	public static Double islem_tutar_hesapla(Double dBrutTutar, Double dMiktar, Boolean bKDVDahil, Double dKDVYuzde, Boolean bIskontoYuzde, Double dIskontoTutar){
		// Delegates with the alternate unit off, so dBrutTutar acts as the unit price.
		return islem_tutar_hesapla(dBrutTutar,dMiktar,bKDVDahil,dKDVYuzde,bIskontoYuzde,dIskontoTutar,false,0D);
	}
	
	//Alternatif birime göre tutar hesabını gerçekleştiriyor.
	public static Double islem_tutar_hesapla(Double dBrutTutar, Double dMiktar, Boolean bKDVDahil, Double dKDVYuzde, Boolean bIskontoYuzde, Double dIskontoTutar, Boolean bAltBirim, Double dBirimFiyat){
		// Example: price 118 incl. VAT, qty 1, VAT 18, 10% discount gives 118/1.18=100, minus 10
		// is 90, plus VAT 16.2 is 106.2.
		Double dSonuc = 0D;
		
		//-1- Toplam brüt tutarı şekilleniyor.
		if(bAltBirim){
			dSonuc = dMiktar * dBirimFiyat;
		}
		else{
			dSonuc = dMiktar * dBrutTutar;
		}
		
		//-2- KDV dahil ise KDV düşüyoruz.
	    if(bKDVDahil.equals(true)){
	    	dSonuc = dSonuc / ((dKDVYuzde/100) + 1);
	    }
		
		//-3- İskonto hesaplanıyor.
		Double dIskontoUygula = RoundDouble(bIskontoYuzde.equals(true) ? ((dSonuc * dIskontoTutar) / 100) : dIskontoTutar,2);
		dSonuc = RoundDouble(dSonuc - dIskontoUygula,2);
		
		//-4- KDV hesaplanıyor.
		Double dKDVTutari = RoundDouble((dSonuc * dKDVYuzde)/100,2);
		dSonuc = RoundDouble(dSonuc + dKDVTutari,2);
		
		return dSonuc;
	}
	
	//Cari + stok listesinden dönen tablodan KDV ile ilgili iki alternatifi dikkate alarak hesaplama yapıyor.
	public static Boolean islem_kdvdahil(SQLiteDatabase oReadDB, Long lCariID, Long lStokID, Boolean bAlternatif){
		Boolean bSonuc = bAlternatif;
		
		//Şayet işlem ile ilişkili stok - cari yoksa alternatifi ile dönüyoruz.
		if(lCariID == 0L && lStokID == 0L) return bSonuc;
		
		//Cari tablosundan KDV sekili okutuluyor
		Cursor oCursor = oReadDB.query("Cariler",new String[]{"KDVSekli"}, "ID=" + lCariID,null,"","","");
		if(oCursor.moveToNext()){
			// Customer code 20 means VAT included and 10 means excluded; any other code defers to
			// the stock's KDVDahil flag. No matching customer row keeps the alternative.
			switch(oCursor.getInt(0)){
			case 20:
				//KDV Dahil
				bSonuc = true;
				break;
			case 10:
				//KDV Hariç
				bSonuc = false;
				break;
			default: //30-KDV Muaf veya başka bir değer
				// The customer cursor is closed before being reassigned; the close below handles
				// whichever cursor is current.
				oCursor.close();
				
				//Stoklar tablosundan KDVDahil okutuluyor
				oCursor = oReadDB.query("Stoklar",new String[]{"KDVDahil"}, "ID=" + lStokID,null,"","","");
				if(oCursor.moveToNext()){
					bSonuc = (oCursor.getInt(0) == 1);
				}
			}
		}
		oCursor.close();
		
		return bSonuc;
	}
	
	//Cari + stok listesinden dönen tablodan KDV ile ilgili iki alternatifi dikkate alarak hesaplama yapıyor.
	public static Boolean islem_kdvdahil(Cari oCari, Stok oStok, Boolean bAlternatif){
		Boolean bSonuc = bAlternatif;
		
		//Şayet işlem ile ilişkili stok - cari yoksa alternatifi ile dönüyoruz.
		if(oCari.getID() == 0L && oStok.getID() == 0L) return bSonuc;
		
		//Şayet bir cari ile ilişkili varsa bunun KDV sekillerini kontrol ediyoruz.
		if(oCari.getID() != 0L){
			// The stock is only consulted in the default branch, so with a customer ID of 0 the
			// alternative is returned even when a stock is given.
			switch(oCari.getKDVSekli()){
			case 20:
				//KDV Dahil
				bSonuc = true;
				break;
			case 10:
				//KDV Hariç
				bSonuc = false;
				break;
			default: //30-KDV Muaf veya başka bir değer
				//Şayet bir stok ile ilişkili ise bunun KDV ayarını alıyoruz.
				if(oStok.getID() != 0L){
					bSonuc = oStok.getKDVDahil();
				}
			}
		}
		
		return bSonuc;
	}
	
	//Cari + stok listesinden dönen tablodan KDV ile ilgili iki alternatifi dikkate alarak hesaplama yapıyor.
	public static Double islem_kdvyuzde(SQLiteDatabase oReadDB, Long lCariID, Long lStokID){
		Double dSonuc = 0D; //0 = KDV Yok
		
		//Şayet işlem ile ilişkili stok - cari yoksa 0 ile dönüyoruz.
		if(lCariID == 0L && lStokID == 0L) return dSonuc;
		
		//Cari tablosundan KDV sekili okutuluyor
		Cursor oCursor = oReadDB.query("Cariler",new String[]{"KDVSekli"}, "ID=" + lCariID,null,"","","");
		if(oCursor.moveToNext()){
			// Code 30 keeps 0% VAT; any other code, or a missing stock row, takes the stock's rate
			// or stays 0.
			switch(oCursor.getInt(0)){
			case 30:
				//KDV Muaf
				break;
			default: //10-KDV Hariç / 20-KDV Dahil
				oCursor.close();
				
				//Stoklar tablosundan KDVYuzde okutuluyor
				oCursor = oReadDB.query("Stoklar",new String[]{"KDVYuzde"}, "ID=" + lStokID,null,"","","");
				if(oCursor.moveToNext()){
					dSonuc = oCursor.getDouble(0);
				}
			}
		}
		oCursor.close();
		
		return dSonuc;
	}
	
	//Cari + stok listesinden dönen tablodan KDV ile ilgili iki alternatifi dikkate alarak hesaplama yapıyor.
	public static Double islem_kdvyuzde(Cari oCari, Stok oStok){
		Double dSonuc = 0D; //0 = KDV Yok
		
		//Şayet işlem ile ilişkili stok - cari yoksa 0 ile dönüyoruz.
		if(oCari.getID() == 0L && oStok.getID() == 0L) return dSonuc;
		
		//Şayet bir cari ile ilişkili varsa bunun KDV sekillerini kontrol ediyoruz.
		if(oCari.getID() != 0L){
			switch(oCari.getKDVSekli()){
			case 30:
				//KDV Muaf
				break;
			default: //10-KDV Hariç / 20-KDV Dahil veya başka bir değer.
				//Şayet bir stok ile ilişkili ise bunun KDV ayarını alıyoruz.
				if(oStok.getID() != 0L){
					dSonuc =  oStok.getKDVYuzde();
				}
			}
		}
		
		return dSonuc;
	}
	
	//Son durum zamanına istenen işlem zamanına kadar oluşan alacak ve borç toplamını veriyor.
	public static Double cari_durum_hesapla(SQLiteDatabase oReadDB, Cari oCari, Date dIslemZamani, String sBA){
		Double dDurum = 0D;
		
		//Son devir durum değerine getiriliyor.
		if(sBA.equals("")) dDurum = oCari.getBakiye();
		if(sBA.equals("B") || sBA.equals("Borc")) dDurum = oCari.getToplamBorc();
		if(sBA.equals("A") || sBA.equals("Alacak")) dDurum = oCari.getToplamAlacak();
		
		//Borçlar hesaplanıyor.
		Double dBorclar = 0D;
		// Only non-integrated transactions are counted, with Tarih between the status time and
		// dIslemZamani, both ends inclusive.
		Cursor oCursor = oReadDB.rawQuery("select sum(Tutar) from Islem where Entegrasyon=0 and BA='Borc'  and Tarih>=" + DateToLong(oCari.getDurumZamani()) + "  and Tarih<=" + DateToLong(dIslemZamani) + " and CariID=" + oCari.getID(),null);
		if(oCursor.moveToNext()) dBorclar = oCursor.getDouble(0);
		oCursor.close();
		
		//Alacaklar hesaplanıyor.
		Double dAlacaklar = 0D;
		oCursor = oReadDB.rawQuery("select sum(Tutar) from Islem where Entegrasyon=0 and BA='Alacak'  and Tarih>=" + DateToLong(oCari.getDurumZamani()) + "  and Tarih<=" + DateToLong(dIslemZamani) + " and CariID=" + oCari.getID(),null);
		if(oCursor.moveToNext()) dAlacaklar = oCursor.getDouble(0);
		oCursor.close();
		
		//Hesaplamayı yapıyoruz.
		if(sBA.equals("")) dDurum = dDurum + (dBorclar - dAlacaklar);
		if(sBA.equals("B") || sBA.equals("Borc")) dDurum = dDurum + dBorclar;
		if(sBA.equals("A") || sBA.equals("Alacak")) dDurum = dDurum + dAlacaklar;
		
		return dDurum;
	}
	
	//Son durum zamanına sonraki tüm işlemlerin oluşturduğu alacak ve borç toplamını veriyor.
	public static Double cari_durum_hesapla(SQLiteDatabase oReadDB, Cari oCari, String sBA){
			Double dDurum = 0D;
			
			//Son devir durum değerine getiriliyor.
			if(sBA.equals("")) dDurum = oCari.getBakiye();
			if(sBA.equals("B") || sBA.equals("Borc")) dDurum = oCari.getToplamBorc();
			if(sBA.equals("A") || sBA.equals("Alacak")) dDurum = oCari.getToplamAlacak();
			
			//Şayet alt cari ise durum değiştirmiyor.
			if(oCari.getAltCari()) return dDurum;

			//Borçlar hesaplanıyor.
			Double dBorclar = 0D;
			Cursor oCursor = oReadDB.rawQuery("select sum(Tutar) from Islem where Entegrasyon=0 and BA='Borc' and Tarih>=" + DateToLong(oCari.getDurumZamani()) + "  and CariID=" + oCari.getID(),null);
			if(oCursor.moveToNext())dBorclar = oCursor.getDouble(0);
			oCursor.close();
			
			//Alacaklar hesaplanıyor.
			Double dAlacaklar = 0D;
			oCursor = oReadDB.rawQuery("select sum(Tutar) from Islem where Entegrasyon=0 and BA='Alacak' and Tarih>=" + DateToLong(oCari.getDurumZamani()) + "  and CariID=" + oCari.getID(),null);
			if(oCursor.moveToNext()) dAlacaklar = oCursor.getDouble(0);
			oCursor.close();
			
			//Hesaplamayı yapıyoruz.
			if(sBA.equals("")) dDurum = dDurum + (dBorclar - dAlacaklar);
			if(sBA.equals("B") || sBA.equals("Borc")) dDurum = dDurum + dBorclar;
			if(sBA.equals("A") || sBA.equals("Alacak")) dDurum = dDurum + dAlacaklar;
			
			return dDurum;
	}
	
	//Son durum zamanına sonraki tüm işlemlerin oluşturduğu giriş ve çıkış toplamını veriyor.
	public static Double stok_durum_hesapla(SQLiteDatabase oReadDB, Stok oStok, String sGC){
		Double dDurum = 0D;
		
		//Son devir durum değerine getiriliyor.
		if(sGC.equals("")) dDurum = oStok.getTazeMevcut();
		if(sGC.equals("G") || sGC.equals("Giris")) dDurum = oStok.getTazeGiris();
		if(sGC.equals("C") || sGC.equals("Cikis")) dDurum = oStok.getTazeCikis();
		
		//Girişler hesaplanıyor.
		Double dGirisler = 0D;
		// Stock movement is summed on Miktar2, counting only rows with BayatStok=0 from the status
		// time on.
		Cursor oCursor = oReadDB.rawQuery("select sum(Miktar2) from Islem where BayatStok=0 and GC='Giris' and Tarih>=" + DateToLong(oStok.getDurumZamani()) + " and StokID=" + oStok.getID(),null);
		if(oCursor.moveToNext()) dGirisler = oCursor.getDouble(0);
		oCursor.close();
		
		//Çıkışlar hesaplanıyor.
		Double dCikislar = 0D;
		oCursor = oReadDB.rawQuery("select sum(Miktar2) from Islem where BayatStok=0 and GC='Cikis' and Tarih>=" + DateToLong(oStok.getDurumZamani()) + " and StokID=" + oStok.getID(),null);
		if(oCursor.moveToNext()) dCikislar = oCursor.getDouble(0);
		oCursor.close();
		
		//Hesaplamayı yapıyoruz.
		if(sGC.equals("")) dDurum = dDurum + (dGirisler - dCikislar);
		if(sGC.equals("G") || sGC.equals("Giris")) dDurum = dDurum + dGirisler;
		if(sGC.equals("C") || sGC.equals("Cikis")) dDurum = dDurum + dCikislar;
		
		return dDurum;
	}
	
	//Verilen koşullara uygun vade değerini döndürüyor.
	public static Integer stok_fiyat_vadebul(FiyatList lFiyatlar, Integer iIslemTipi, Integer iListeNo, Integer iStdVade, Long lStokID, Long lCariID, Date dIslemZamani, Boolean bBayat, String sDoviz, String sStokBirim){
		Integer iSonuc = 0;
		
		//Başlangıç tarihi karşılaştırmaları için en eski zaman.
		Long lSonZaman = 19000101000000L;
		LongToDate(lSonZaman);
		
		//Belirtilen vade değeri 0'dan büyük ise listedeki kullanılabilir en yakın değer bulunmaya çalışılıyor.
		if(iStdVade > 0){
			Date dSonVo = null;
			dSonVo = LongToDate(lSonZaman);
			Integer yakin_yukari = iSonuc;
			Integer yakin_asagi = iSonuc;
			for(Fiyat oF: lFiyatlar.getList()){
				if(oF.getIslemTipi().equals(iIslemTipi) && oF.getListeNo().equals(iListeNo) && oF.getVadeGun() <= iStdVade && oF.getCariID().equals(lCariID) && oF.getStokID().equals(lStokID) && oF.getBayatStok().equals(bBayat) && oF.getParaBirimi().equals(sDoviz) && oF.getStokBirim().equals(sStokBirim) && dIslemZamani.compareTo(oF.getBaslangic()) >= 0 && dIslemZamani.compareTo(oF.getBitis()) <= 0){
					dSonVo = oF.getBaslangic();

					//Daha büyük bir vade bulunursa alınıyor.
					if(yakin_yukari.compareTo(oF.getVadeGun()) < 0 && oF.getVadeGun().compareTo(yakin_asagi) > 0){
						yakin_yukari = oF.getVadeGun();
						yakin_asagi = oF.getVadeGun();
					}
				}
			}
			
			//En iyi koşullarda yakın değer bulunuyor.
			Integer uzaklik = -1;
			dSonVo = LongToDate(lSonZaman);
			for(Fiyat oF: lFiyatlar.getList()){
				if(oF.getIslemTipi().equals(iIslemTipi) && oF.getListeNo().equals(iListeNo) && oF.getVadeGun().equals(yakin_yukari) && oF.getCariID().equals(lCariID) && oF.getStokID().equals(lStokID) && oF.getBayatStok().equals(bBayat) && oF.getParaBirimi().equals(sDoviz) && oF.getStokBirim().equals(sStokBirim) && (dIslemZamani.compareTo(oF.getBaslangic()) >= 0 && dIslemZamani.compareTo(oF.getBitis()) <= 0 && oF.getBaslangic().after(dSonVo))){
					dSonVo = oF.getBaslangic();
					
					//Üst taraftaki en yakın vade farkı tutuluyor.
					if((uzaklik.compareTo(iSonuc) < 0) || (oF.getVadeGun().compareTo(yakin_asagi) > 0 && oF.getVadeGun() - yakin_asagi < uzaklik)){
						uzaklik = oF.getVadeGun() - yakin_asagi;
					}
				}
			}
			
			if(uzaklik >= 0){
				iSonuc = yakin_yukari + uzaklik;
			}
			else{
				iSonuc = yakin_yukari;
			}
		}
		
		return iSonuc;
	}
	
	//Fiyat nesnesini getiriyor.
	public static Fiyat stok_fiyat_nesne_getir(FiyatList lFiyatlar, Integer iIslemTipi, Integer iListeNo, Integer iVadeGun, Long lStokID, Long lCariID, Date dIslemZamani, Boolean bBayat, String sDoviz, String sStokBirim){
		Integer iVadeSonuc = 0;
		
		//Başlangıç tarihi karşılaştırmaları için en eski zaman.
		Long lSonZaman = 19000101000000L;
		LongToDate(lSonZaman);
		
		//Şayet cari + stok bağlantılı fiyat kaydı aranıyor ise öncelik tanınıyor...
		Fiyat oFiyat = null;
		// Customer-specific prices are searched first; the general prices with CariID 0 are used
		// only when none matches.
		if(lCariID > 0L){
			iVadeSonuc = stok_fiyat_vadebul(lFiyatlar,iIslemTipi,iListeNo,iVadeGun,lStokID,lCariID,dIslemZamani,bBayat,sDoviz,sStokBirim);
			
			Date dSonZaman = LongToDate(lSonZaman);
			for(Fiyat oF: lFiyatlar.getList()){
				// The validity window is inclusive at both ends. Among matches the latest start
				// wins, and a tie keeps the earlier list entry.
				if(oF.getIslemTipi().equals(iIslemTipi) && oF.getListeNo().equals(iListeNo) && oF.getVadeGun().equals(iVadeSonuc) && (oF.getCariID().equals(lCariID) && oF.getStokID().equals(lStokID) && oF.getBayatStok().equals(bBayat) && oF.getParaBirimi().equals(sDoviz) && oF.getStokBirim().equals(sStokBirim) && (dIslemZamani.compareTo(oF.getBaslangic()) >= 0 && dIslemZamani.compareTo(oF.getBitis()) <= 0 && oF.getBaslangic().after(dSonZaman)))){
					dSonZaman = oF.getBaslangic();
					oFiyat = oF;
				}
			}
		}
		
		if(oFiyat == null){
			iVadeSonuc = stok_fiyat_vadebul(lFiyatlar,iIslemTipi,iListeNo,iVadeGun,lStokID,0L,dIslemZamani,bBayat,sDoviz,sStokBirim);
			Date dSonZaman = LongToDate(lSonZaman);
			for(Fiyat oF: lFiyatlar.getList()){
				if(oF.getIslemTipi().equals(iIslemTipi) && oF.getListeNo().equals(iListeNo) && oF.getVadeGun().equals(iVadeSonuc) && (oF.getCariID().equals(0L) && oF.getStokID().equals(lStokID) && oF.getBayatStok().equals(bBayat) && oF.getParaBirimi().equals(sDoviz) && oF.getStokBirim().equals(sStokBirim) && (dIslemZamani.compareTo(oF.getBaslangic()) >= 0 && dIslemZamani.compareTo(oF.getBitis()) <= 0))){
					if(oF.getBaslangic().after(dSonZaman)){
						dSonZaman = oF.getBaslangic();
						oFiyat = oF;
					}
				}
			}
		}
		return oFiyat;
	}
	
	//Farklı alternatifleri de dikkate alarak fiyat bilgisi döndürüyor.
	public static Double stok_fiyat_getir(FiyatList lFiyatlar, Integer iIslemTipi, Integer iListeNo, Integer iVadeGun, Long lStokID, Long lCariID, Date dIslemZamani, Boolean bBayat, String sDoviz, String sStokBirim){
		Fiyat oFiyat = stok_fiyat_nesne_getir(lFiyatlar, iIslemTipi, iListeNo, iVadeGun, lStokID, lCariID, dIslemZamani, bBayat, sDoviz, sStokBirim);
		if(oFiyat == null) return 0D;
		
		Double dTemp = 0D;
		dTemp = oFiyat.getFiyat();
		// The fixed discount is applied before the percentage: 100, minus 10, minus 5% gives 85.5.
		if(oFiyat.getIskontoTutar() != 0D) dTemp -= oFiyat.getIskontoTutar();
		if(oFiyat.getIskontoYuzde() != 0D) dTemp -= (dTemp * oFiyat.getIskontoYuzde()) / 100;
		return dTemp;
	}
	
	//Farklı alternatifleri de dikkate alarak fiyat bilgisi döndürüyor.
	public static Double stok_fiyat_getir(FiyatList lFiyatlar, Long lStokID, Long lCariID, Date dIslemZamani, Boolean bBayat, String sStokBirim){
		// This overload fixes type 410, list 0, term 0 and currency "TL".
		Fiyat oFiyat = stok_fiyat_nesne_getir(lFiyatlar,410,0,0,lStokID,lCariID,dIslemZamani,bBayat,"TL",sStokBirim);
		if(oFiyat == null) return 0D;
		
		Double dTemp = 0D;
		dTemp = oFiyat.getFiyat();
		if(oFiyat.getIskontoTutar() != 0D) dTemp -= oFiyat.getIskontoTutar();
		if(oFiyat.getIskontoYuzde() != 0D) dTemp -= (dTemp * oFiyat.getIskontoYuzde()) / 100;
		return dTemp;
	}
	
	//Farklı alternatifleri de dikkate alarak fiyat bilgisi döndürüyor.
	public static Double stok_fiyat_getir(FiyatList lFiyatlar, Long lStokID, Long lCariID, Date dIslemZamani, String sStokBirim){
		Fiyat oFiyat = stok_fiyat_nesne_getir(lFiyatlar,410,0,0,lStokID,lCariID,dIslemZamani,false,"TL",sStokBirim);
		if(oFiyat == null) return 0D;
		
		Double dTemp = 0D;
		dTemp = oFiyat.getFiyat();
		if(oFiyat.getIskontoTutar() != 0D) dTemp -= oFiyat.getIskontoTutar();
		if(oFiyat.getIskontoYuzde() != 0D) dTemp -= (dTemp * oFiyat.getIskontoYuzde()) / 100;
		return dTemp;
	}
	
	//Belirlenen carpan / bolen'e göre istenen stokun birimlerini döndürüyor.
	public static StokBirimList stok_birimler(SQLiteDatabase oReadDB, Stok oStok){
		StokBirimList lBirimler = new StokBirimList(oReadDB,"StokKod=" + "'" + oStok.getKod() + "'","");
		
		StokBirim oTemmelBirim = new StokBirim(oStok.getKod(),oStok.getBirim());
		oTemmelBirim.setStokID(oStok.getID());
		oTemmelBirim.setStokIsim(oStok.getIsim());
		oTemmelBirim.setBolen(1D);
		oTemmelBirim.setCarpan(1D);
		oTemmelBirim.setDegisken(false);
		oTemmelBirim.setSiparis(false);

		// The base unit (factor 1/1) is inserted first only when the list holds no equal entry.
		if(lBirimler.indexOf(oTemmelBirim) < 0) lBirimler.add(0,oTemmelBirim);
		return lBirimler;
	}
	
	//Referansı verilen işlemi siler.
	public static void islem_sil(SQLiteDatabase oWriteDB, String sIslemReferans){
		islem_sil(oWriteDB,sIslemReferans,true);
	}
	
	//Referansı verilen işlemi siler.
	public static void islem_sil(SQLiteDatabase oWriteDB, String sIslemReferans, boolean bTransfer){
		Islem oIslem = new Islem(oWriteDB,sIslemReferans);
		
		//Şayet işlem entegrasyon içeriyor ise silinmiyor.
		if(bTransfer && oIslem.getEntegrasyon()) return;
		
		IslemBilgiList oIslemBilgiler = new IslemBilgiList(oWriteDB,"IslemReferans='" + sIslemReferans + "'","");
		// Detail rows are deleted before the main transaction row.
		for(IslemBilgi oIslemBilgi : oIslemBilgiler.getList()){
			oIslemBilgi.Delete(oWriteDB);
		}
		oIslem.Delete(oWriteDB);
	}
	
	//Seri No'ya çift harf altı rakam formatını veriyor.
	public static String serino_format(String sSeriNo){
		String sSonuc = "";
		sSonuc = sSeriNo.toUpperCase(Locale.getDefault());

		String Harfler = "";
		String Rakamlar = "";
		String sVeri = "";
		for(int i = 0; i < sSonuc.length(); i++){
			sVeri = "" + sSonuc.toCharArray()[i];
			if("ABCÇDEFGĞHIİJKLMNOÖPQRSŞTUÜWXYZ".indexOf(sVeri) >= 0) Harfler += sVeri;
			if("0123456789".indexOf(sVeri) >= 0) Rakamlar += sVeri;
		}
		// Two letters and six digits: "a12" becomes "A 000012"; anything outside these limits
		// gives "".
		if(Harfler.length() <= 2 && (Rakamlar.length() > 0 && Rakamlar.length() <= 6)){
			while(Harfler.length() < 2) Harfler += " ";
			while(Rakamlar.length() < 6) Rakamlar = "0" + Rakamlar;
			sSonuc = Harfler + Rakamlar;
		}
		else sSonuc = "";

		return sSonuc;
	}
	
	//irsfat formatını (üç harf dokuz rakam) veriyor.
	public static String irsfat_format(String sSeriNo){
		String sSonuc = "";
		sSonuc = sSeriNo.toUpperCase(Locale.getDefault());

		String Harfler = "";
		String Rakamlar = "";
		String sVeri = "";
		for(int i = 0; i < sSonuc.length(); i++){
			sVeri = "" + sSonuc.toCharArray()[i];
			if("ABCÇDEFGĞHIİJKLMNOÖPQRSŞTUÜWXYZ".indexOf(sVeri) >= 0) Harfler += sVeri;
			if("0123456789".indexOf(sVeri) >= 0) Rakamlar += sVeri;
		}
		// Same rule as SeriNoFormat: "ab-123" becomes "AB 000000123".
		if(Harfler.length() <= 3 && (Rakamlar.length() > 0 && Rakamlar.length() <= 9)){
			while(Harfler.length() < 3) Harfler += " ";
			while(Rakamlar.length() < 9) Rakamlar = "0" + Rakamlar;
			sSonuc = Harfler + Rakamlar;
		}
		else sSonuc = "";

		return sSonuc;
	}

	//Türkçe karakterleri İngilizce karaktere çeviriyor. Büyük-Küçük harf dönüşümlerini aynı yapıyor.
	public static String TR2EN(String sTurkce){
		String sSonuc = "";

		// Case is preserved; only the six Turkish letter pairs are mapped.
		sSonuc = sTurkce.replace("ğ","g");
		sSonuc = sSonuc.replace("ü","u");
		sSonuc = sSonuc.replace("ş","s");
		sSonuc = sSonuc.replace("ı","i");
		sSonuc = sSonuc.replace("ö","o");
		sSonuc = sSonuc.replace("ç","c");

		sSonuc = sSonuc.replace("Ğ","G");
		sSonuc = sSonuc.replace("Ü","U");
		sSonuc = sSonuc.replace("Ş","S");
		sSonuc = sSonuc.replace("İ","I");
		sSonuc = sSonuc.replace("Ö","O");
		sSonuc = sSonuc.replace("Ç","C");

		return sSonuc;
	}

	//Türkçe karakterleri İngilizce karaktere çeviriyor. Büyük harfe çeviriyor.
	public static String TR2ENUpper(String sTurkce){
		String sSonuc = "";

		// The lowercase replacements catch letters the default-locale uppercasing left unchanged.
		sSonuc = sTurkce.toUpperCase();
		
		sSonuc = sSonuc.replace("ğ","G");
		sSonuc = sSonuc.replace("ü","U");
		sSonuc = sSonuc.replace("ş","S");
		sSonuc = sSonuc.replace("ı","I");
		sSonuc = sSonuc.replace("ö","O");
		sSonuc = sSonuc.replace("ç","C");

		sSonuc = sSonuc.replace("Ğ","G");
		sSonuc = sSonuc.replace("Ü","U");
		sSonuc = sSonuc.replace("Ş","S");
		sSonuc = sSonuc.replace("İ","I");
		sSonuc = sSonuc.replace("Ö","O");
		sSonuc = sSonuc.replace("Ç","C");

		return sSonuc;
	}
	
	/*Metni belirlenen karakter sayısına keserek ya da doldurarak sola, sağa veya ortaya hizalıyor.*/
	public static String TextBlock(String sTekmetin, int iSatirUzunluk, int iSatirSekli) {
		// Longer text is cut to the length first. Mode 0 pads right, 1 centres, 2 pads left; an
		// unknown mode returns the input only when padding would be needed.
		if (iSatirUzunluk <= 0) return sTekmetin;
		String sSonuc = sTekmetin.toString();

		if (sSonuc.length() > iSatirUzunluk)
			sSonuc = sSonuc.substring(0, iSatirUzunluk);
		while (sSonuc.length() < iSatirUzunluk) {
			switch (iSatirSekli) {
				case 0:
					sSonuc += " ";
					break;
				case 1:
					// Even lengths pad on the right: "ab" at 5 becomes " ab  ".
					if (sSonuc.length() % 2 == 0)
						sSonuc += " ";
					else
						sSonuc = " " + sSonuc;
					break;
				case 2:
					sSonuc = " " + sSonuc;
					break;
				default:
					return sTekmetin;
			}
		}
		return sSonuc;
	}
	
	/*Metni belirlenen karakter sayısı uzunluğunda satırlara bölerek döndürür.*/
	public static String[] TextLine(String sTekmetin, int iSatirUzunluk) {
		ArrayList<String> oList = new ArrayList<String>();
		
		// A length of zero or less returns the text as a single line.
		if (iSatirUzunluk <= 0) oList.add(sTekmetin);
		else{
			String sSonuc = sTekmetin.toString();
			// "abcdefg" at 3 gives "abc", "def", "g"; an empty text gives an empty list.
			while (sSonuc.length() > iSatirUzunluk) {
				oList.add(sSonuc.substring(0, iSatirUzunluk));
				sSonuc = sSonuc.substring(iSatirUzunluk);
			}
			if (sSonuc.length() > 0 && sSonuc.length() <= iSatirUzunluk) oList.add(sSonuc);
		}
		return oList.toArray(new String[0]);
	}
}
