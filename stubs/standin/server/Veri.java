/*
 * Stand-in for the back-office server, which can't be had here: its in-memory data, loaded from
 * seed.json and added to by what devices send.
 */
package standin.server;

import com.gardelor.pumadroid_t5.lib.Cari;
import com.gardelor.pumadroid_t5.lib.Fiyat;
import com.gardelor.pumadroid_t5.lib.FiyatList;
import com.gardelor.pumadroid_t5.lib.Stok;
import com.gardelor.pumadroid_t5.lib.etc_tools;

import java.io.InputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Master tables in the device's row form (Parametre, Masraf, Guzergah, Cariler, Stoklar,
 * StokBirim, Fiyat, CariStokTanim, Konum), the movements as Islem rows with their IslemBilgi rows,
 * and the vehicle kilometre records. The seed's single device profile (its Parametre rows) serves
 * every device id.
 *
 * Seed movements give "Gun" (days from the loading day, 0 = today) instead of Tarih; everything
 * else a movement lacks (names, units, VAT, price, amount, debit/credit side) is filled from the
 * master data the same way as for records a device sends.
 */
class Veri {

    static final String[] ANA_TABLOLAR = {
        "Parametre", "Masraf", "Guzergah", "Cariler", "Stoklar", "StokBirim", "Fiyat", "CariStokTanim", "Konum"
    };

    /** One stored movement: an Islem row, its IslemBilgi rows and where it came from. */
    static class Hareket {
        String Kaynak;          // "Sistem" (seed) or "PDA"
        String CihazID;
        JSONObject Islem;
        List<JSONObject> Bilgi = new ArrayList<>();

        Hareket(String strKaynak, String strCihazID, JSONObject objIslem) {
            Kaynak = strKaynak;
            CihazID = strCihazID;
            Islem = objIslem;
        }

        String Kod() {
            return Islem.optString("Kod");
        }
    }

    final Map<String, JSONArray> Tablolar = new HashMap<>();
    final List<Hareket> Hareketler = new ArrayList<>();
    final List<JSONObject> AracKilometre = new ArrayList<>();
    /** GC (Giris/Cikis) of each AracSevk IslemTipi; the device does not send it. */
    final Map<String, String> AracSevkGC = new HashMap<>();

    private final Random m_objRandom = new Random();
    private final Set<String> m_setReferans = new HashSet<>();

    static Veri Yukle() throws Exception {
        String strSeed;
        try (InputStream objGiris = Veri.class.getResourceAsStream("/standin/server/seed.json")) {
            if (objGiris == null) {
                throw new Exception("seed.json bulunamadı.");
            }
            strSeed = new String(objGiris.readAllBytes(), "UTF-8");
        }
        JSONObject objSeed = new JSONObject(strSeed);

        Veri objVeri = new Veri();
        for (String strTablo : ANA_TABLOLAR) {
            objVeri.Tablolar.put(strTablo, objSeed.has(strTablo) ? objSeed.getJSONArray(strTablo) : new JSONArray());
        }

        JSONObject objGC = objSeed.optJSONObject("AracSevkGC");
        if (objGC != null) {
            Iterator<String> itTip = objGC.keys();
            while (itTip.hasNext()) {
                String strTip = itTip.next();
                objVeri.AracSevkGC.put(strTip, objGC.getString(strTip));
            }
        }

        JSONArray arrBilgi = objSeed.optJSONArray("IslemBilgi");
        JSONArray arrIslem = objSeed.optJSONArray("Islem");
        long lngBugun = BugunBas();
        long lngKullaniciID = objVeri.KullaniciID();
        for (int i = 0; arrIslem != null && i < arrIslem.length(); i++) {
            JSONObject objIslem = arrIslem.getJSONObject(i);
            objIslem.put("Tarih", GunEkle(lngBugun, objIslem.getInt("Gun")));
            objIslem.remove("Gun");
            objVeri.Tamamla(objIslem, lngKullaniciID);

            Hareket objHareket = new Hareket("Sistem", "", objIslem);
            for (int j = 0; arrBilgi != null && j < arrBilgi.length(); j++) {
                if (arrBilgi.getJSONObject(j).optString("IslemReferans").equals(objIslem.getString("Referans"))) {
                    objHareket.Bilgi.add(arrBilgi.getJSONObject(j));
                }
            }
            objVeri.Hareketler.add(objHareket);
        }

        return objVeri;
    }

    // ---- Master data ----

    JSONArray Tablo(String strTablo) {
        return Tablolar.get(strTablo);
    }

    /** First row of the table whose numeric column has the value, or null. */
    JSONObject Bul(String strTablo, String strAlan, long lngDeger) {
        JSONArray arrSatir = Tablo(strTablo);
        for (int i = 0; i < arrSatir.length(); i++) {
            JSONObject objSatir = arrSatir.optJSONObject(i);
            if (objSatir.optLong(strAlan) == lngDeger) {
                return objSatir;
            }
        }
        return null;
    }

    JSONObject Cari(long lngID) {
        return lngID > 0 ? Bul("Cariler", "ID", lngID) : null;
    }

    JSONObject Stok(long lngID) {
        return lngID > 0 ? Bul("Stoklar", "ID", lngID) : null;
    }

    /** The first stop of the route, which carries its code and name. */
    JSONObject Guzergah(long lngID) {
        return lngID > 0 ? Bul("Guzergah", "ID", lngID) : null;
    }

    /** A cost centre (blnMerkez) or an expense item. */
    JSONObject Masraf(long lngID, boolean blnMerkez) {
        JSONArray arrSatir = Tablo("Masraf");
        for (int i = 0; i < arrSatir.length(); i++) {
            JSONObject objSatir = arrSatir.optJSONObject(i);
            if (lngID > 0 && objSatir.optLong("ID") == lngID && Mantiksal(objSatir, "Merkez") == blnMerkez) {
                return objSatir;
            }
        }
        return null;
    }

    /** The first route with a stop for the customer, 0 if none. */
    long CariGuzergahID(long lngCariID) {
        JSONObject objDurak = Bul("Guzergah", "CariID", lngCariID);
        return objDurak == null ? 0 : objDurak.optLong("ID");
    }

    /** Deger of a Parametre row of the device profile, "" when missing. */
    String Parametre(String strKod) {
        JSONArray arrSatir = Tablo("Parametre");
        for (int i = 0; i < arrSatir.length(); i++) {
            if (arrSatir.optJSONObject(i).optString("Kod").equals(strKod)) {
                return arrSatir.optJSONObject(i).optString("Deger");
            }
        }
        return "";
    }

    long KullaniciID() throws Exception {
        try {
            return Long.parseLong(Parametre("pda.kullanici_id"));
        } catch (NumberFormatException e) {
            throw new Exception("pda.kullanici_id tanımsız.");
        }
    }

    /** Decimals of a unit (stk.birim_<unit>_ondalik), 2 when not set. */
    int Ondalik(String strBirim) {
        try {
            return Integer.parseInt(Parametre("stk.birim_" + strBirim + "_ondalik"));
        } catch (NumberFormatException e) {
            return 2;
        }
    }

    /** Base quantity of Miktar1 given in unit strBirim of the item. */
    double Miktar2(JSONObject objStok, String strBirim, double dblMiktar1) throws Exception {
        if (strBirim.equals(objStok.optString("Birim"))) {
            return dblMiktar1;
        }
        JSONArray arrSatir = Tablo("StokBirim");
        for (int i = 0; i < arrSatir.length(); i++) {
            JSONObject objSatir = arrSatir.optJSONObject(i);
            if (objSatir.optLong("StokID") == objStok.optLong("ID") && objSatir.optString("Birim").equals(strBirim)
                    && objSatir.optDouble("Carpan", 0) != 0 && objSatir.optDouble("Bolen", 0) != 0) {
                return dblMiktar1 * objSatir.optDouble("Carpan") / objSatir.optDouble("Bolen");
            }
        }
        throw new Exception("Tanımsız birim: " + objStok.optString("Kod") + " " + strBirim);
    }

    /**
     * Sale price (IslemTipi 410, list 0, term 0, TL) of the item in the unit on the date, by the
     * app's own rule (etc_tools.stok_fiyat_getir) over the Fiyat table. 0 when there is none.
     */
    double Fiyat(long lngStokID, long lngCariID, String strBirim, boolean blnBayat, long lngTarih) {
        FiyatList lstFiyat = new FiyatList();
        JSONArray arrSatir = Tablo("Fiyat");
        for (int i = 0; i < arrSatir.length(); i++) {
            JSONObject objSatir = arrSatir.optJSONObject(i);
            Fiyat objFiyat = new Fiyat(objSatir.optString("StokKod"), objSatir.optString("CariKod"), objSatir.optInt("IslemTipi"),
                    objSatir.optInt("ListeNo"), objSatir.optInt("VadeGun"), Mantiksal(objSatir, "BayatStok"), objSatir.optString("StokBirim"),
                    etc_tools.LongToDate(objSatir.optLong("Baslangic")), etc_tools.LongToDate(objSatir.optLong("Bitis")), objSatir.optString("ParaBirimi"));
            objFiyat.setStokID(objSatir.optLong("StokID"));
            objFiyat.setCariID(objSatir.optLong("CariID"));
            objFiyat.setFiyat(objSatir.optDouble("Fiyat", 0));
            objFiyat.setIskontoYuzde(objSatir.optDouble("IskontoYuzde", 0));
            objFiyat.setIskontoTutar(objSatir.optDouble("IskontoTutar", 0));
            lstFiyat.add(objFiyat);
        }
        return etc_tools.stok_fiyat_getir(lstFiyat, lngStokID, lngCariID, etc_tools.LongToDate(lngTarih), blnBayat, strBirim);
    }

    // ---- Movements ----

    /**
     * Fills what an Islem row lacks (it needs Kod and Tarih): reference, route/customer/item
     * names, base unit and quantity, the record kind's name and sides, VAT, price and amount of
     * sales and orders, due date, document date, user and Entegrasyon. An unknown route, customer,
     * item or unit throws.
     */
    void Tamamla(JSONObject objIslem, long lngKullaniciID) throws Exception {
        String strKod = objIslem.getString("Kod");
        long lngTarih = objIslem.getLong("Tarih");

        if (!objIslem.has("Referans")) {
            objIslem.put("Referans", YeniReferans());
        } else if (!m_setReferans.add(objIslem.getString("Referans"))) {
            throw new Exception("Referans tekrarı: " + objIslem.getString("Referans"));
        }

        long lngGuzergahID = objIslem.optLong("GuzergahID");
        if (lngGuzergahID > 0) {
            JSONObject objGuzergah = Guzergah(lngGuzergahID);
            if (objGuzergah == null) {
                throw new Exception("Tanımsız güzergah: " + lngGuzergahID);
            }
            Varsay(objIslem, "GuzergahKod", objGuzergah.optString("Kod"));
            Varsay(objIslem, "GuzergahIsim", objGuzergah.optString("Isim"));
        }

        JSONObject objCari = null;
        if (objIslem.optLong("CariID") > 0) {
            objCari = Cari(objIslem.optLong("CariID"));
            if (objCari == null) {
                throw new Exception("Tanımsız cari: " + objIslem.optLong("CariID"));
            }
            Varsay(objIslem, "CariKod", objCari.optString("Kod"));
            Varsay(objIslem, "CariKisaUnvan", objCari.optString("KisaUnvan"));
        }

        JSONObject objStok = null;
        if (objIslem.optLong("StokID") > 0) {
            objStok = Stok(objIslem.optLong("StokID"));
            if (objStok == null) {
                throw new Exception("Tanımsız stok: " + objIslem.optLong("StokID"));
            }
            Varsay(objIslem, "StokKod", objStok.optString("Kod"));
            Varsay(objIslem, "StokIsim", objStok.optString("Isim"));
            Varsay(objIslem, "StokGurupID", objStok.optLong("GurupID"));
            Varsay(objIslem, "StokGurupKod", objStok.optString("GurupKod"));
            Varsay(objIslem, "StokGurupIsim", objStok.optString("GurupIsim"));
            Varsay(objIslem, "Birim1", objStok.optString("Birim"));
            Varsay(objIslem, "Birim2", objStok.optString("Birim"));
            if (!objIslem.has("Miktar2")) {
                objIslem.put("Miktar2", Miktar2(objStok, objIslem.getString("Birim1"), objIslem.optDouble("Miktar1", 0)));
            }
        }

        switch (strKod) {
            case "StkHrk410":
                Taraf(objIslem, "Sevk", "Borc", "Cikis", false);
                break;
            case "StkHrk420":
                Taraf(objIslem, "İade", "Alacak", "Giris", true);
                break;
            case "StkHrk430":
                Taraf(objIslem, "Bayat Sevk", "Borc", "Cikis", true);
                break;
            case "CarHrk210":
                Varsay(objIslem, "Isim", "Tahsilat");
                Varsay(objIslem, "BA", "Alacak");
                break;
            case "CarHrk220":
                Varsay(objIslem, "Isim", "Ödeme");
                Varsay(objIslem, "BA", "Alacak");
                break;
            default:
                if (strKod.startsWith("Siparis")) {
                    Varsay(objIslem, "Isim", "Sipariş");
                }
        }

        // VAT by the app's own rules: the customer's KDVSekli, then the item's settings.
        if (objStok != null && objCari != null && (strKod.startsWith("StkHrk4") || strKod.startsWith("Siparis"))) {
            Cari objKDVCari = new Cari();
            objKDVCari.setID(objCari.optLong("ID"));
            objKDVCari.setKDVSekli(objCari.optInt("KDVSekli"));
            Stok objKDVStok = new Stok();
            objKDVStok.setID(objStok.optLong("ID"));
            objKDVStok.setKDVDahil(Mantiksal(objStok, "KDVDahil"));
            objKDVStok.setKDVYuzde(objStok.optDouble("KDVYuzde", 0));
            Varsay(objIslem, "KDVDahil", etc_tools.islem_kdvdahil(objKDVCari, objKDVStok, false));
            Varsay(objIslem, "KDVYuzde", etc_tools.islem_kdvyuzde(objKDVCari, objKDVStok));
            if (!objIslem.has("Fiyat")) {
                // Stale-goods sales have their own prices; returns use the normal one.
                objIslem.put("Fiyat", Fiyat(objStok.optLong("ID"), objCari.optLong("ID"), objIslem.getString("Birim1"),
                        strKod.equals("StkHrk430"), lngTarih));
            }
            if (!objIslem.has("Tutar")) {
                objIslem.put("Tutar", etc_tools.islem_tutar_hesapla(objIslem.getDouble("Fiyat"), objIslem.optDouble("Miktar1", 0),
                        Mantiksal(objIslem, "KDVDahil"), objIslem.getDouble("KDVYuzde"), false, 0D));
            }
        }
        if (objIslem.has("Fiyat")) {
            Varsay(objIslem, "DFiyat", objIslem.getDouble("Fiyat"));
        }
        if (objIslem.has("Tutar")) {
            Varsay(objIslem, "DTutar", objIslem.getDouble("Tutar"));
        }

        Varsay(objIslem, "VadeTarihi", objCari == null ? lngTarih : GunEkle(lngTarih, objCari.optInt("VadeGun")));
        Varsay(objIslem, "EvrakTarih", lngTarih);
        Varsay(objIslem, "EvrakFiiliSevk", lngTarih);
        Varsay(objIslem, "KayitZamani", TarihSayi(new Date()));
        Varsay(objIslem, "KullaniciID", lngKullaniciID);
        objIslem.put("Entegrasyon", true);
    }

    private static void Taraf(JSONObject objIslem, String strIsim, String strBA, String strGC, boolean blnBayat) throws Exception {
        Varsay(objIslem, "Isim", strIsim);
        Varsay(objIslem, "BA", strBA);
        Varsay(objIslem, "GC", strGC);
        Varsay(objIslem, "BayatStok", blnBayat);
    }

    private static void Varsay(JSONObject objSatir, String strAlan, Object objDeger) throws Exception {
        if (!objSatir.has(strAlan)) {
            objSatir.put(strAlan, objDeger);
        }
    }

    /** A 10-character reference never given out before. */
    String YeniReferans() {
        String strHarfler = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        while (true) {
            StringBuilder sbReferans = new StringBuilder();
            while (sbReferans.length() < 10) {
                sbReferans.append(strHarfler.charAt(m_objRandom.nextInt(strHarfler.length())));
            }
            if (m_setReferans.add(sbReferans.toString())) {
                return sbReferans.toString();
            }
        }
    }

    // ---- Values ----

    /** A boolean column given as true/false, 0/1 or text. */
    static boolean Mantiksal(JSONObject objSatir, String strAlan) {
        Object objDeger = objSatir.opt(strAlan);
        if (objDeger instanceof Boolean) {
            return (Boolean) objDeger;
        }
        if (objDeger instanceof Number) {
            return ((Number) objDeger).intValue() != 0;
        }
        return objDeger != null && (objDeger.toString().equals("true") || objDeger.toString().equals("1"));
    }

    static double Yuvarla(double dblDeger) {
        return etc_tools.RoundDouble(dblDeger, 2);
    }

    /** The whole text in the pattern as a date, or null. */
    static Date MetinTarih(String strMetin, String strDesen) {
        SimpleDateFormat objFormat = new SimpleDateFormat(strDesen, Locale.getDefault());
        objFormat.setLenient(false);
        ParsePosition objKonum = new ParsePosition(0);
        Date dteTarih = objFormat.parse(strMetin, objKonum);
        if (dteTarih == null || objKonum.getIndex() != strMetin.length()) {
            return null;
        }
        return dteTarih;
    }

    static long TarihSayi(Date dteTarih) {
        return etc_tools.DateToLong(dteTarih);
    }

    static String TarihMetin(long lngTarih, String strDesen) {
        return new SimpleDateFormat(strDesen, Locale.getDefault()).format(etc_tools.LongToDate(lngTarih));
    }

    static long GunBasi(long lngTarih) {
        return lngTarih / 1000000L * 1000000L;
    }

    static long BugunBas() {
        return GunBasi(TarihSayi(new Date()));
    }

    static long GunEkle(long lngTarih, int intGun) {
        Calendar objTakvim = Calendar.getInstance();
        objTakvim.setTime(etc_tools.LongToDate(lngTarih));
        objTakvim.add(Calendar.DATE, intGun);
        return TarihSayi(objTakvim.getTime());
    }
}
