/*
 * Stand-in for the back-office server, which can't be had here: the answers that only read its
 * data (ResetData/UpdateData, GetData, the waybill list and data, the e-waybill serial).
 */
package standin.server;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

class Sorgu {

    /** ResetData and UpdateData send the device movements of this many past days. */
    static final int INT_ISLEM_GUN = 31;

    private static boolean SevkiyatKodu(String strKod) {
        return strKod.equals("StkHrk410") || strKod.equals("StkHrk420") || strKod.equals("StkHrk430") || strKod.equals("CarHrk210");
    }

    private static boolean IrsaliyeSatiri(Veri.Hareket objHareket) {
        return (objHareket.Kod().equals("StkHrk410") || objHareket.Kod().equals("StkHrk420"))
                && objHareket.Islem.optString("EvrakTip").equals("Irsaliye620");
    }

    private static JSONObject Kopya(JSONObject objSatir) throws Exception {
        return new JSONObject(objSatir.toString());
    }

    private static JSONArray Kopya(JSONArray arrSatir) throws Exception {
        return new JSONArray(arrSatir.toString());
    }

    private static JSONObject Parametre(String strKod, String strBaslik, String strDeger) throws Exception {
        JSONObject objSatir = new JSONObject();
        objSatir.put("Kod", strKod);
        objSatir.put("Baslik", strBaslik);
        objSatir.put("Deger", strDeger);
        return objSatir;
    }

    /**
     * The device's tables as ImportJSON takes them. Every table is listed. Customer balances
     * are the seed's opening ToplamBorc/ToplamAlacak plus all stored movements (DurumZamani 1900,
     * so the device adds only its unsent rows).
     * Vehicle stock covers the movements before today (DurumZamani today 00:00); the device adds
     * today's and later ones, which are all in the Islem rows sent here.
     */
    static String VeriPaketi(Veri objVeri, String strAdres) throws Exception {
        long lngBugun = Veri.BugunBas();
        JSONObject objCevap = new JSONObject();

        JSONArray arrParametre = Kopya(objVeri.Tablo("Parametre"));
        arrParametre.put(Parametre("pda.guncelleme_zamani", "Güncelleme Zamanı", Long.toString(Veri.TarihSayi(new Date()))));
        arrParametre.put(Parametre("pda.ip_internet", "PDA Dış IP", strAdres));
        objCevap.put("Parametre", arrParametre);

        for (String strTablo : new String[]{"Masraf", "Guzergah", "StokBirim", "Fiyat", "CariStokTanim", "Konum"}) {
            objCevap.put(strTablo, Kopya(objVeri.Tablo(strTablo)));
        }

        JSONArray arrCariler = new JSONArray();
        JSONArray arrSeed = objVeri.Tablo("Cariler");
        for (int i = 0; i < arrSeed.length(); i++) {
            JSONObject objCari = Kopya(arrSeed.getJSONObject(i));
            double dblBorc = objCari.optDouble("ToplamBorc", 0);
            double dblAlacak = objCari.optDouble("ToplamAlacak", 0);
            for (Veri.Hareket objHareket : objVeri.Hareketler) {
                if (objHareket.Islem.optLong("CariID") != objCari.optLong("ID")) continue;
                if (objHareket.Islem.optString("BA").equals("Borc")) dblBorc += objHareket.Islem.optDouble("Tutar", 0);
                if (objHareket.Islem.optString("BA").equals("Alacak")) dblAlacak += objHareket.Islem.optDouble("Tutar", 0);
            }
            objCari.put("ToplamBorc", Veri.Yuvarla(dblBorc));
            objCari.put("ToplamAlacak", Veri.Yuvarla(dblAlacak));
            objCari.put("Bakiye", Veri.Yuvarla(dblBorc - dblAlacak));
            objCari.put("DurumZamani", 19000101000000L);
            arrCariler.put(objCari);
        }
        objCevap.put("Cariler", arrCariler);

        JSONArray arrStoklar = new JSONArray();
        arrSeed = objVeri.Tablo("Stoklar");
        for (int i = 0; i < arrSeed.length(); i++) {
            // The seed's TazeMevcut is the opening stock of the vehicle.
            JSONObject objStok = Kopya(arrSeed.getJSONObject(i));
            double dblGiris = 0;
            double dblCikis = 0;
            for (Veri.Hareket objHareket : objVeri.Hareketler) {
                JSONObject objIslem = objHareket.Islem;
                if (objIslem.optLong("StokID") != objStok.optLong("ID")) continue;
                if (Veri.Mantiksal(objIslem, "BayatStok") || objIslem.optLong("Tarih") >= lngBugun) continue;
                if (objIslem.optString("GC").equals("Giris")) dblGiris += objIslem.optDouble("Miktar2", 0);
                if (objIslem.optString("GC").equals("Cikis")) dblCikis += objIslem.optDouble("Miktar2", 0);
            }
            objStok.put("TazeGiris", dblGiris);
            objStok.put("TazeCikis", dblCikis);
            objStok.put("TazeMevcut", objStok.optDouble("TazeMevcut", 0) + dblGiris - dblCikis);
            objStok.put("DurumZamani", lngBugun);
            arrStoklar.put(objStok);
        }
        objCevap.put("Stoklar", arrStoklar);

        JSONArray arrIslem = new JSONArray();
        JSONArray arrBilgi = new JSONArray();
        long lngBaslangic = Veri.GunEkle(lngBugun, -INT_ISLEM_GUN);
        for (Veri.Hareket objHareket : objVeri.Hareketler) {
            if (objHareket.Islem.optLong("Tarih") < lngBaslangic) continue;
            arrIslem.put(Kopya(objHareket.Islem));
            for (JSONObject objBilgi : objHareket.Bilgi) {
                arrBilgi.put(Kopya(objBilgi));
            }
        }
        objCevap.put("Islem", arrIslem);
        objCevap.put("IslemBilgi", arrBilgi);

        objCevap.put("AracKilometre", new JSONArray());
        objCevap.put("Log", new JSONArray());

        return objCevap.toString();
    }

    /**
     * GetData: every stored shipment line and collection (system and device ones) of today on the
     * profile's routes, each as the JSON object text SevkiyatData reads, then "+Tamam:<n>". The
     * device replaces its integrated records of the dates it gets, so a whole day is always sent.
     */
    static String Sevkiyatlar(Veri objVeri) throws Exception {
        long lngBugun = Veri.BugunBas();
        JSONArray arrCevap = new JSONArray();

        for (Veri.Hareket objHareket : objVeri.Hareketler) {
            JSONObject objIslem = objHareket.Islem;
            String strKod = objHareket.Kod();
            String strKayitTip = objIslem.optString("KayitTip");

            if (!SevkiyatKodu(strKod) || !strKayitTip.startsWith("Sevkiyat")) continue;
            if (Veri.GunBasi(objIslem.optLong("Tarih")) != lngBugun) continue;
            if (objVeri.Guzergah(objIslem.optLong("GuzergahID")) == null || objVeri.Cari(objIslem.optLong("CariID")) == null) continue;

            int intSevkNo;
            try {
                intSevkNo = Integer.parseInt(strKayitTip.substring("Sevkiyat".length()));
            } catch (NumberFormatException e) {
                continue;
            }
            if (intSevkNo < 0) continue;

            // Lines the device would refuse are left out, as one would make it drop the batch.
            if (strKod.startsWith("StkHrk")) {
                if (objVeri.Stok(objIslem.optLong("StokID")) == null
                        || objIslem.optDouble("Miktar1", 0) <= 0 || objIslem.optDouble("Miktar2", 0) <= 0
                        || objIslem.optString("Birim1").isEmpty() || objIslem.optString("Birim2").isEmpty()) continue;
            } else if (objIslem.optDouble("Tutar", 0) <= 0) {
                continue;
            }

            JSONObject objSatir = new JSONObject();
            objSatir.put("Tarih", Veri.TarihMetin(objIslem.optLong("Tarih"), "yyyy-MM-dd"));
            objSatir.put("IslemKod", strKod);
            objSatir.put("SevkNo", intSevkNo);
            objSatir.put("GuzergahID", objIslem.optLong("GuzergahID"));
            objSatir.put("CariID", objIslem.optLong("CariID"));
            objSatir.put("StokID", objIslem.optLong("StokID"));
            objSatir.put("Miktar1", objIslem.optDouble("Miktar1", 0));
            objSatir.put("Birim1", objIslem.optString("Birim1"));
            objSatir.put("Miktar2", objIslem.optDouble("Miktar2", 0));
            objSatir.put("Birim2", objIslem.optString("Birim2"));
            objSatir.put("Fiyat", objIslem.optDouble("Fiyat", 0));
            objSatir.put("Tutar", objIslem.optDouble("Tutar", 0));
            objSatir.put("KDVDahil", Veri.Mantiksal(objIslem, "KDVDahil"));
            objSatir.put("KDVYuzde", objIslem.optDouble("KDVYuzde", 0));
            objSatir.put("IskontoYuzde", objIslem.optDouble("IskontoYuzde", 0));
            objSatir.put("IskontoTutar", objIslem.optDouble("IskontoTutar", 0));
            objSatir.put("Aciklama", objIslem.optString("Aciklama"));
            arrCevap.put(objSatir.toString());
        }

        arrCevap.put("+Tamam:" + arrCevap.length());
        return arrCevap.toString();
    }

    /** Serials of the customer's waybills of the day, sorted; "+Tamam" when there is none. */
    static String IrsaliyeListe(Veri objVeri, String strParametre) throws Exception {
        long lngCariID;
        long lngTarih;
        try {
            Alanlar objAlanlar = Alanlar.Liste(strParametre);
            lngCariID = objAlanlar.Tamsayi("CariID");
            lngTarih = objAlanlar.Tarih("Tarih", "yyyy-MM-dd");
        } catch (Exception e) {
            return "-Hata Tanımsız istek";
        }

        TreeSet<String> setSeriNo = new TreeSet<>();
        for (Veri.Hareket objHareket : objVeri.Hareketler) {
            JSONObject objIslem = objHareket.Islem;
            if (IrsaliyeSatiri(objHareket) && objIslem.optLong("CariID") == lngCariID
                    && Veri.GunBasi(objIslem.optLong("Tarih")) == lngTarih && !objIslem.optString("EvrakSeriNo").isEmpty()) {
                setSeriNo.add(objIslem.optString("EvrakSeriNo"));
            }
        }

        if (setSeriNo.isEmpty()) {
            return "+Tamam";
        }
        return new JSONArray(setSeriNo).toString();
    }

    /**
     * One waybill: header, the customer's invoice fields and one line per item and unit with
     * shipped, returned and net quantities and the amount (shipments minus returns).
     */
    static String IrsaliyeData(Veri objVeri, String strParametre) throws Exception {
        String strSeriNo;
        try {
            strSeriNo = Alanlar.Liste(strParametre).Metin("SeriNo");
        } catch (Exception e) {
            return "-Hata Tanımsız istek";
        }
        if (strSeriNo.isEmpty()) {
            return "-Hata Tanımsız istek";
        }

        List<JSONObject> lstSatir = new ArrayList<>();
        for (Veri.Hareket objHareket : objVeri.Hareketler) {
            if (IrsaliyeSatiri(objHareket) && objHareket.Islem.optString("EvrakSeriNo").equals(strSeriNo)) {
                lstSatir.add(objHareket.Islem);
            }
        }
        if (lstSatir.isEmpty()) {
            return "+Tamam";
        }

        JSONObject objIlk = lstSatir.get(0);
        JSONObject objEvrak = new JSONObject();
        objEvrak.put("SeriNo", strSeriNo);
        objEvrak.put("Tarih", Veri.TarihMetin(objIlk.optLong("Tarih"), "yyyy-MM-dd"));
        objEvrak.put("FiiliSevk", Veri.TarihMetin(objIlk.optLong("EvrakFiiliSevk"), "yyyy-MM-dd HH:mm:ss"));
        objEvrak.put("EIrsaliye", 1);
        String strETTN = "";
        for (JSONObject objSatir : lstSatir) {
            if (strETTN.isEmpty()) strETTN = objSatir.optString("ETTN");
        }
        objEvrak.put("ETTN", strETTN);

        JSONObject objCari = objVeri.Cari(objIlk.optLong("CariID"));
        if (objCari != null) {
            objEvrak.put("Unvan", objCari.optString("ResmiUnvan"));
            for (String strAlan : new String[]{"TCKimlikNo", "VergiDairesi", "VergiNo", "UlkeKodu", "PostaKodu", "Il", "Ilce", "Adres"}) {
                objEvrak.put(strAlan, objCari.optString(strAlan));
            }
        }

        Map<String, JSONObject> mapKalem = new LinkedHashMap<>();
        for (JSONObject objSatir : lstSatir) {
            String strAnahtar = objSatir.optLong("StokID") + "\t" + objSatir.optString("Birim1");
            JSONObject objKalem = mapKalem.get(strAnahtar);
            if (objKalem == null) {
                JSONObject objStok = objVeri.Stok(objSatir.optLong("StokID"));
                String strBirim2 = objStok != null ? objStok.optString("Birim") : objSatir.optString("Birim2");
                objKalem = new JSONObject();
                objKalem.put("StokID", objSatir.optLong("StokID"));
                objKalem.put("StokKod", objStok != null ? objStok.optString("Kod") : objSatir.optString("StokKod"));
                objKalem.put("StokIsim", objStok != null ? objStok.optString("Isim") : objSatir.optString("StokIsim"));
                objKalem.put("Birim1", objSatir.optString("Birim1"));
                objKalem.put("Birim2", strBirim2);
                objKalem.put("Ondalik1", objVeri.Ondalik(objSatir.optString("Birim1")));
                objKalem.put("Ondalik2", objVeri.Ondalik(strBirim2));
                objKalem.put("Sevk1", 0D);
                objKalem.put("Sevk2", 0D);
                objKalem.put("Iade1", 0D);
                objKalem.put("Iade2", 0D);
                objKalem.put("Fiyat", objSatir.optDouble("Fiyat", 0));
                objKalem.put("Tutar", 0D);
                mapKalem.put(strAnahtar, objKalem);
            }

            String strYon = objSatir.optString("Kod").equals("StkHrk410") ? "Sevk" : "Iade";
            double dblIsaret = strYon.equals("Sevk") ? 1 : -1;
            objKalem.put(strYon + "1", objKalem.getDouble(strYon + "1") + objSatir.optDouble("Miktar1", 0));
            objKalem.put(strYon + "2", objKalem.getDouble(strYon + "2") + objSatir.optDouble("Miktar2", 0));
            objKalem.put("Tutar", Veri.Yuvarla(objKalem.getDouble("Tutar") + dblIsaret * objSatir.optDouble("Tutar", 0)));
        }

        JSONArray arrKalemler = new JSONArray();
        for (JSONObject objKalem : mapKalem.values()) {
            objKalem.put("Net1", objKalem.getDouble("Sevk1") - objKalem.getDouble("Iade1"));
            objKalem.put("Net2", objKalem.getDouble("Sevk2") - objKalem.getDouble("Iade2"));
            arrKalemler.put(objKalem);
        }
        objEvrak.put("Kalemler", arrKalemler);

        return objEvrak.toString();
    }

    /**
     * The next e-waybill number of the profile's series for the current year: one after the
     * highest stored "<series><yyyy><9 digits>" serial, or eirs.BaslangicNo when there is none.
     * The number is not reserved. Also the server's time, local and as epoch milliseconds.
     */
    static String EIrsaliyeSeriNo(Veri objVeri) throws Exception {
        if (!objVeri.Parametre("eirs.Aktif").equals("1")) {
            return "-Hata E-İrsaliye aktif değil";
        }
        String strSeri = objVeri.Parametre("eirs.Seri");
        if (strSeri.length() != 3) {
            return "-Hata E-İrsaliye serisi tanımsız";
        }

        Date dteSimdi = new Date();
        String strOnek = strSeri + Veri.TarihMetin(Veri.TarihSayi(dteSimdi), "yyyy");

        long lngSonNo = -1;
        for (Veri.Hareket objHareket : objVeri.Hareketler) {
            String strSeriNo = objHareket.Islem.optString("EvrakSeriNo");
            if (!IrsaliyeSatiri(objHareket) || !strSeriNo.startsWith(strOnek) || strSeriNo.length() != 16) continue;
            String strNo = strSeriNo.substring(7);
            if (strNo.matches("[0-9]{9}")) {
                lngSonNo = Math.max(lngSonNo, Long.parseLong(strNo));
            }
        }

        long lngNo;
        if (lngSonNo >= 0) {
            lngNo = lngSonNo + 1;
        } else {
            try {
                lngNo = Long.parseLong(objVeri.Parametre("eirs.BaslangicNo"));
            } catch (NumberFormatException e) {
                return "-Hata E-İrsaliye başlangıç numarası tanımsız";
            }
        }

        JSONObject objCevap = new JSONObject();
        objCevap.put("Seri", strSeri);
        objCevap.put("BaslangicNo", lngNo);
        objCevap.put("Zaman", Veri.TarihMetin(Veri.TarihSayi(dteSimdi), "yyyy-MM-dd HH:mm:ss"));
        objCevap.put("UTC", dteSimdi.getTime());
        return objCevap.toString();
    }
}
