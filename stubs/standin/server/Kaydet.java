/*
 * Stand-in for the back-office server, which can't be had here: stores what a device sends with
 * pumaMOC_SaveData.
 */
package standin.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads every element of one SaveData batch into rows first; only when all of them were read
 * (and no waybill serial clashes) is anything stored. The device re-sends whole shipment groups,
 * so shipment lines and collections replace the stored device rows of their group (date,
 * shipment number, route, customer) instead of adding to them.
 */
class Kaydet {

    private final Veri m_objVeri;
    private final String m_strCihazID;
    private final long m_lngKullaniciID;

    private final List<JSONObject> m_lstKilometre = new ArrayList<>();
    private final List<JSONObject> m_lstKonum = new ArrayList<>();
    private final List<JSONObject> m_lstAracSevk = new ArrayList<>();
    private final List<JSONObject> m_lstStokTransfer = new ArrayList<>();
    private final List<JSONObject> m_lstSevkiyat = new ArrayList<>();
    private final List<JSONObject> m_lstTahsilat = new ArrayList<>();
    private final List<JSONObject> m_lstMasraf = new ArrayList<>();
    private final List<Veri.Hareket> m_lstSiparis = new ArrayList<>();
    /** Stored order rows whose group comes again in this batch. */
    private final List<Veri.Hareket> m_lstEskiSiparis = new ArrayList<>();

    private Kaydet(Veri objVeri, String strCihazID) throws Exception {
        m_objVeri = objVeri;
        m_strCihazID = strCihazID;
        m_lngKullaniciID = objVeri.KullaniciID();
    }

    /** Answers "+Tamam:<element count>" or "-Hata <text>" with nothing stored. */
    static String SaveData(Veri objVeri, String strCihazID, String strVeri) {
        JSONArray arrVeri;
        try {
            arrVeri = new JSONArray(strVeri);
        } catch (Exception e) {
            return "-Hata Okunamayan veri";
        }

        try {
            Kaydet objKaydet = new Kaydet(objVeri, strCihazID);
            List<Alanlar> lstSiparis = new ArrayList<>();
            for (int i = 0; i < arrVeri.length(); i++) {
                if (!(arrVeri.get(i) instanceof String)) {
                    throw new Exception("Okunamayan kayıt: " + arrVeri.get(i));
                }
                Alanlar objAlanlar = Alanlar.Kayit(arrVeri.getString(i));
                if (objAlanlar.Tip().equals("Siparis")) {
                    lstSiparis.add(objAlanlar);
                } else {
                    objKaydet.Oku(objAlanlar);
                }
            }
            objKaydet.Siparisler(lstSiparis);
            objKaydet.SeriKontrol();

            objKaydet.Uygula();
        } catch (Exception e) {
            return "-Hata " + (e.getMessage() != null ? e.getMessage() : e.toString());
        }

        return "+Tamam:" + arrVeri.length();
    }

    private static String SevkKayitTip(Alanlar objAlanlar) throws Exception {
        return "Sevkiyat" + objAlanlar.Tamsayi("SevkNo");
    }

    /** A new Islem row of a shipment group. */
    private JSONObject SevkSatir(Alanlar objAlanlar, String strKod) throws Exception {
        if (objAlanlar.Tamsayi("GuzergahID") <= 0) {
            throw new Exception("Tanımsız güzergah: " + objAlanlar.Tip());
        }
        JSONObject objIslem = new JSONObject();
        objIslem.put("Kod", strKod);
        objIslem.put("KayitTip", SevkKayitTip(objAlanlar));
        objIslem.put("Tarih", objAlanlar.Tarih("Tarih", "yyyy-MM-dd"));
        objIslem.put("GuzergahID", objAlanlar.Tamsayi("GuzergahID"));
        return objIslem;
    }

    private void Oku(Alanlar objAlanlar) throws Exception {
        JSONObject objIslem;

        switch (objAlanlar.Tip()) {
            case "AracKilometre":
                JSONObject objKilometre = new JSONObject();
                objKilometre.put("CihazID", m_strCihazID);
                objKilometre.put("Tarih", objAlanlar.Tarih("Tarih", "yyyy-MM-dd"));
                objKilometre.put("SevkNo", objAlanlar.Tamsayi("SevkNo"));
                objKilometre.put("Gidis", objAlanlar.Sayi("Gidis"));
                objKilometre.put("Donus", objAlanlar.Sayi("Donus"));
                objKilometre.put("Aciklama", objAlanlar.Metin("Aciklama", ""));
                m_lstKilometre.add(objKilometre);
                break;

            case "Konum":
                m_lstKonum.add(Konum(objAlanlar));
                break;

            case "AracSevk":
                String strGC = m_objVeri.AracSevkGC.get(objAlanlar.Metin("IslemTipi"));
                if (strGC == null) {
                    throw new Exception("Tanımsız işlem tipi: AracSevk " + objAlanlar.Metin("IslemTipi"));
                }
                objIslem = new JSONObject();
                objIslem.put("Kod", objAlanlar.Metin("IslemTipi"));
                objIslem.put("Isim", "Araç Sevk");
                objIslem.put("KayitTip", "AracSevk" + objAlanlar.Tamsayi("SevkNo"));
                objIslem.put("Tarih", objAlanlar.Tarih("Tarih", "yyyy-MM-dd"));
                objIslem.put("GC", strGC);
                objIslem.put("BayatStok", false);
                StokMiktar(objIslem, objAlanlar);
                m_lstAracSevk.add(objIslem);
                break;

            case "StokTransfer":
                objIslem = new JSONObject();
                objIslem.put("Kod", objAlanlar.Metin("IslemTipi"));
                objIslem.put("Isim", "Stok Transfer");
                objIslem.put("KayitTip", "StokTransfer");
                objIslem.put("Tarih", objAlanlar.Tarih("Tarih", "yyyy-MM-dd HH:mm:ss"));
                if (!objAlanlar.Metin("GC").equals("Giris") && !objAlanlar.Metin("GC").equals("Cikis")) {
                    throw new Exception("Hatalı değer: StokTransfer.GC=" + objAlanlar.Metin("GC"));
                }
                objIslem.put("GC", objAlanlar.Metin("GC"));
                objIslem.put("BayatStok", objAlanlar.Mantiksal("Bayat"));
                StokMiktar(objIslem, objAlanlar);
                m_lstStokTransfer.add(objIslem);
                break;

            case "Sevkiyat":
                String strKod = objAlanlar.Metin("IslemTipi");
                if (!strKod.equals("StkHrk410") && !strKod.equals("StkHrk420") && !strKod.equals("StkHrk430")) {
                    throw new Exception("Tanımsız işlem tipi: Sevkiyat " + strKod);
                }
                objIslem = SevkSatir(objAlanlar, strKod);
                objIslem.put("CariID", Pozitif(objAlanlar, "CariID"));
                objIslem.put("StokID", Pozitif(objAlanlar, "StokID"));
                objIslem.put("Miktar1", objAlanlar.Sayi("Miktar"));
                objIslem.put("Miktar2", objAlanlar.Sayi("Miktar2"));
                objIslem.put("Birim1", objAlanlar.Metin("Birim"));
                objIslem.put("Fiyat", objAlanlar.Sayi("Fiyat"));
                objIslem.put("EvrakTip", objAlanlar.Metin("EvrakTip", ""));
                objIslem.put("EvrakSeriNo", objAlanlar.Metin("EvrakSNo", ""));
                objIslem.put("Aciklama", objAlanlar.Metin("Aciklama", ""));
                objIslem.put("ETTN", objAlanlar.Metin("ETTN", ""));
                if (objAlanlar.Var("KayitZamani")) {
                    objIslem.put("KayitZamani", objAlanlar.Tarih("KayitZamani", "yyyy-MM-dd HH:mm:ss"));
                }
                if (objAlanlar.Var("FiiliSevkZamani")) {
                    objIslem.put("EvrakFiiliSevk", objAlanlar.Tarih("FiiliSevkZamani", "yyyy-MM-dd HH:mm:ss"));
                }
                m_objVeri.Tamamla(objIslem, m_lngKullaniciID);
                m_lstSevkiyat.add(objIslem);
                break;

            case "SevkiyatTahsilat":
                objIslem = SevkSatir(objAlanlar, "CarHrk210");
                objIslem.put("CariID", Pozitif(objAlanlar, "CariID"));
                objIslem.put("Tutar", objAlanlar.Sayi("Tutar"));
                String strMakbuz = objAlanlar.Metin("MakbuzSNo", "");
                boolean blnPOS = objAlanlar.Var("POS") && objAlanlar.Mantiksal("POS");
                objIslem.put("EvrakTip", blnPOS ? "POS" : (strMakbuz.isEmpty() ? "" : "Makbuz"));
                objIslem.put("EvrakSeriNo", blnPOS ? "" : strMakbuz);
                m_objVeri.Tamamla(objIslem, m_lngKullaniciID);
                m_lstTahsilat.add(objIslem);
                break;

            case "SevkiyatMasraf":
                JSONObject objMerkez = m_objVeri.Masraf(objAlanlar.Tamsayi("MasrafMerkeziID"), true);
                JSONObject objMasraf = m_objVeri.Masraf(objAlanlar.Tamsayi("MasrafID"), false);
                if (objMerkez == null || objMasraf == null) {
                    throw new Exception("Tanımsız masraf: " + objAlanlar.Metin("MasrafMerkeziID") + "/" + objAlanlar.Metin("MasrafID"));
                }
                objIslem = SevkSatir(objAlanlar, "CarHrk220");
                objIslem.put("MasrafMerkeziID", objMerkez.optLong("ID"));
                objIslem.put("MasrafMerkeziKod", objMerkez.optString("Kod"));
                objIslem.put("MasrafMerkeziIsim", objMerkez.optString("Isim"));
                objIslem.put("MasrafID", objMasraf.optLong("ID"));
                objIslem.put("MasrafKod", objMasraf.optString("Kod"));
                objIslem.put("MasrafIsim", objMasraf.optString("Isim"));
                objIslem.put("Tutar", objAlanlar.Sayi("Tutar"));
                objIslem.put("Aciklama", objAlanlar.Metin("Aciklama", ""));
                m_objVeri.Tamamla(objIslem, m_lngKullaniciID);
                m_lstMasraf.add(objIslem);
                break;

            default:
                throw new Exception("Tanımsız kayıt tipi: " + objAlanlar.Tip());
        }
    }

    private static long Pozitif(Alanlar objAlanlar, String strAnahtar) throws Exception {
        long lngDeger = objAlanlar.Tamsayi(strAnahtar);
        if (lngDeger <= 0) {
            throw new Exception("Tanımsız " + objAlanlar.Tip() + "." + strAnahtar + "=" + lngDeger);
        }
        return lngDeger;
    }

    /** Depot, item and the base-unit quantity of a vehicle stock movement. */
    private void StokMiktar(JSONObject objIslem, Alanlar objAlanlar) throws Exception {
        objIslem.put("DepoID", objAlanlar.Tamsayi("DepoID"));
        objIslem.put("StokID", Pozitif(objAlanlar, "StokID"));
        objIslem.put("Miktar1", objAlanlar.Sayi("Miktar"));
        objIslem.put("Miktar2", objAlanlar.Sayi("Miktar"));
        m_objVeri.Tamamla(objIslem, m_lngKullaniciID);
    }

    /** A customer location; a KonumID of 0 keeps the stored one or gets the next free one. */
    private JSONObject Konum(Alanlar objAlanlar) throws Exception {
        long lngCariID = Pozitif(objAlanlar, "CariID");
        if (m_objVeri.Cari(lngCariID) == null) {
            throw new Exception("Tanımsız cari: " + lngCariID);
        }

        long lngKonumID = objAlanlar.Tamsayi("KonumID");
        long lngSonID = 0;
        List<JSONObject> lstKonum = new ArrayList<>(m_lstKonum);
        JSONArray arrKonum = m_objVeri.Tablo("Konum");
        for (int i = 0; i < arrKonum.length(); i++) {
            lstKonum.add(arrKonum.getJSONObject(i));
        }
        for (JSONObject objKonum : lstKonum) {
            lngSonID = Math.max(lngSonID, objKonum.optLong("KonumID"));
            if (lngKonumID <= 0 && KonumCari(objKonum, lngCariID)) {
                lngKonumID = objKonum.optLong("KonumID");
            }
        }
        if (lngKonumID <= 0) {
            lngKonumID = lngSonID + 1;
        }

        JSONObject objKonum = new JSONObject();
        objKonum.put("Kaynak", "GoogleMaps");
        objKonum.put("NesneTip", "CariKart");
        objKonum.put("NesneID", lngCariID);
        objKonum.put("KonumID", lngKonumID);
        objKonum.put("Enlem", objAlanlar.Sayi("Enlem"));
        objKonum.put("Boylam", objAlanlar.Sayi("Boylam"));
        objKonum.put("Entegrasyon", true);
        return objKonum;
    }

    private static boolean KonumCari(JSONObject objKonum, long lngCariID) {
        return objKonum.optString("Kaynak").equals("GoogleMaps") && objKonum.optString("NesneTip").equals("CariKart")
                && objKonum.optLong("NesneID") == lngCariID;
    }

    /**
     * Orders are grouped by customer, type, shipment number, order date and delivery time. Each
     * group gets one serial: the stored group's when it is sent again (its rows are replaced),
     * else the next free number. Lines are priced from the price list.
     */
    private void Siparisler(List<Alanlar> lstSiparis) throws Exception {
        long lngSonNo = 0;
        for (Veri.Hareket objHareket : m_objVeri.Hareketler) {
            if (objHareket.Kod().startsWith("Siparis") && objHareket.Islem.optString("EvrakSeriNo").matches("[0-9]{1,18}")) {
                lngSonNo = Math.max(lngSonNo, Long.parseLong(objHareket.Islem.optString("EvrakSeriNo")));
            }
        }

        Map<String, String> mapSeriNo = new HashMap<>();
        for (Alanlar objAlanlar : lstSiparis) {
            JSONObject objIslem = new JSONObject();
            objIslem.put("Kod", "Siparis" + objAlanlar.Tamsayi("Tip"));
            objIslem.put("KayitTip", "Siparis" + objAlanlar.Tamsayi("SevkNo"));
            objIslem.put("Tarih", objAlanlar.Tarih("Teslim", "yyyy-MM-dd HH:mm"));
            objIslem.put("EvrakTarih", objAlanlar.Tarih("Tarih", "yyyy-MM-dd"));
            long lngCariID = Pozitif(objAlanlar, "CariID");
            objIslem.put("CariID", lngCariID);
            objIslem.put("GuzergahID", m_objVeri.CariGuzergahID(lngCariID));
            objIslem.put("DepoID", objAlanlar.Tamsayi("DepoID"));
            objIslem.put("StokID", Pozitif(objAlanlar, "StokID"));
            objIslem.put("Miktar1", objAlanlar.Sayi("Miktar"));
            objIslem.put("Miktar2", objAlanlar.Sayi("Miktar2"));
            objIslem.put("Birim1", objAlanlar.Metin("Birim"));
            objIslem.put("Aciklama", objAlanlar.Metin("Aciklama", ""));

            String strGrup = SiparisGrup(objIslem);
            String strSeriNo = mapSeriNo.get(strGrup);
            if (strSeriNo == null) {
                for (Veri.Hareket objHareket : m_objVeri.Hareketler) {
                    if (objHareket.Kaynak.equals("PDA") && objHareket.Kod().startsWith("Siparis")
                            && SiparisGrup(objHareket.Islem).equals(strGrup)) {
                        strSeriNo = objHareket.Islem.optString("EvrakSeriNo");
                        m_lstEskiSiparis.add(objHareket);
                    }
                }
                if (strSeriNo == null) {
                    lngSonNo++;
                    strSeriNo = Long.toString(lngSonNo);
                }
                mapSeriNo.put(strGrup, strSeriNo);
            }
            objIslem.put("EvrakSeriNo", strSeriNo);
            m_objVeri.Tamamla(objIslem, m_lngKullaniciID);

            Veri.Hareket objHareket = new Veri.Hareket("PDA", m_strCihazID, objIslem);
            for (int j = 1; j <= 10; j++) {
                JSONObject objBilgi = new JSONObject();
                objBilgi.put("IslemReferans", objIslem.getString("Referans"));
                objBilgi.put("BilgiTip", "StokKriter");
                objBilgi.put("BilgiNo", j);
                objBilgi.put("BilgiDeger", objAlanlar.Metin("StokKriter" + j, ""));
                objHareket.Bilgi.add(objBilgi);
            }
            m_lstSiparis.add(objHareket);
        }
    }

    private static String SiparisGrup(JSONObject objIslem) {
        return objIslem.optLong("CariID") + "|" + objIslem.optString("Kod") + "|" + objIslem.optString("KayitTip") + "|"
                + objIslem.optLong("EvrakTarih") + "|" + objIslem.optLong("Tarih");
    }

    /** Shipment group: date, shipment number, route and customer. */
    private static String SevkGrup(JSONObject objIslem) {
        return objIslem.optLong("Tarih") + "|" + objIslem.optString("KayitTip") + "|" + objIslem.optLong("GuzergahID") + "|"
                + objIslem.optLong("CariID");
    }

    /** The group a waybill serial belongs to: customer, date and shipment number. */
    private static String IrsaliyeGrup(JSONObject objIslem) {
        return objIslem.optLong("CariID") + "|" + objIslem.optLong("Tarih") + "|" + objIslem.optString("KayitTip");
    }

    private static boolean IrsaliyeSatiri(JSONObject objIslem) {
        return objIslem.optString("EvrakTip").equals("Irsaliye620") && !objIslem.optString("EvrakSeriNo").isEmpty();
    }

    private static Set<String> Gruplar(List<JSONObject> lstIslem) {
        Set<String> setGrup = new HashSet<>();
        for (JSONObject objIslem : lstIslem) {
            setGrup.add(SevkGrup(objIslem));
        }
        return setGrup;
    }

    /** Stored device rows the batch's shipment lines replace. */
    private boolean DegisenSevkiyat(Veri.Hareket objHareket, Set<String> setGrup) {
        return objHareket.Kaynak.equals("PDA") && objHareket.Kod().startsWith("StkHrk4") && setGrup.contains(SevkGrup(objHareket.Islem));
    }

    /** A waybill serial may belong to one customer/date/shipment only. */
    private void SeriKontrol() throws Exception {
        Map<String, String> mapSeri = new LinkedHashMap<>();
        Set<String> setGrup = Gruplar(m_lstSevkiyat);

        for (Veri.Hareket objHareket : m_objVeri.Hareketler) {
            if (IrsaliyeSatiri(objHareket.Islem) && !DegisenSevkiyat(objHareket, setGrup)) {
                mapSeri.put(objHareket.Islem.optString("EvrakSeriNo"), IrsaliyeGrup(objHareket.Islem));
            }
        }
        for (JSONObject objIslem : m_lstSevkiyat) {
            if (!IrsaliyeSatiri(objIslem)) continue;
            String strGrup = mapSeri.get(objIslem.optString("EvrakSeriNo"));
            if (strGrup != null && !strGrup.equals(IrsaliyeGrup(objIslem))) {
                throw new Exception("Seri no kullanılıyor");
            }
            mapSeri.put(objIslem.optString("EvrakSeriNo"), IrsaliyeGrup(objIslem));
        }
    }

    private static String Anahtar(JSONObject objSatir, String... arrAlan) {
        StringBuilder sbAnahtar = new StringBuilder();
        for (String strAlan : arrAlan) {
            sbAnahtar.append(objSatir.opt(strAlan)).append('|');
        }
        return sbAnahtar.toString();
    }

    /** Stores the read batch. Nothing here can fail. */
    private void Uygula() {
        List<Veri.Hareket> lstHareket = m_objVeri.Hareketler;

        for (JSONObject objKilometre : m_lstKilometre) {
            String strAnahtar = Anahtar(objKilometre, "CihazID", "Tarih", "SevkNo");
            m_objVeri.AracKilometre.removeIf(objEski -> Anahtar(objEski, "CihazID", "Tarih", "SevkNo").equals(strAnahtar));
            m_objVeri.AracKilometre.add(objKilometre);
        }

        JSONArray arrKonum = m_objVeri.Tablo("Konum");
        for (JSONObject objKonum : m_lstKonum) {
            for (int i = arrKonum.length() - 1; i >= 0; i--) {
                if (KonumCari(arrKonum.optJSONObject(i), objKonum.optLong("NesneID"))) {
                    arrKonum.remove(i);
                }
            }
            arrKonum.put(objKonum);
        }

        // Vehicle loadings replace the stored ones of the same date, number and depot.
        Set<String> setAracSevk = new HashSet<>();
        for (JSONObject objIslem : m_lstAracSevk) {
            setAracSevk.add(Anahtar(objIslem, "Tarih", "KayitTip", "DepoID"));
        }
        lstHareket.removeIf(objEski -> objEski.Kaynak.equals("PDA") && objEski.Islem.optString("KayitTip").startsWith("AracSevk")
                && setAracSevk.contains(Anahtar(objEski.Islem, "Tarih", "KayitTip", "DepoID")));
        Ekle(m_lstAracSevk);

        // Stock transfers are kept once per date, side, depot, type, item and stale flag.
        for (JSONObject objIslem : m_lstStokTransfer) {
            String strAnahtar = Anahtar(objIslem, "Tarih", "GC", "DepoID", "Kod", "StokID", "BayatStok");
            lstHareket.removeIf(objEski -> objEski.Kaynak.equals("PDA") && objEski.Islem.optString("KayitTip").equals("StokTransfer")
                    && Anahtar(objEski.Islem, "Tarih", "GC", "DepoID", "Kod", "StokID", "BayatStok").equals(strAnahtar));
            lstHareket.add(new Veri.Hareket("PDA", m_strCihazID, objIslem));
        }

        Set<String> setSevkiyat = Gruplar(m_lstSevkiyat);
        lstHareket.removeIf(objEski -> DegisenSevkiyat(objEski, setSevkiyat));
        Ekle(m_lstSevkiyat);

        Set<String> setTahsilat = Gruplar(m_lstTahsilat);
        lstHareket.removeIf(objEski -> objEski.Kaynak.equals("PDA") && objEski.Kod().equals("CarHrk210")
                && setTahsilat.contains(SevkGrup(objEski.Islem)));
        Ekle(m_lstTahsilat);

        // An expense equal to one already stored is a re-send and is skipped.
        Set<String> setMasraf = new HashSet<>();
        for (Veri.Hareket objEski : lstHareket) {
            if (objEski.Kod().equals("CarHrk220")) {
                setMasraf.add(MasrafAnahtar(objEski.Islem));
            }
        }
        for (JSONObject objIslem : m_lstMasraf) {
            if (!setMasraf.contains(MasrafAnahtar(objIslem))) {
                lstHareket.add(new Veri.Hareket("PDA", m_strCihazID, objIslem));
            }
        }

        lstHareket.removeAll(m_lstEskiSiparis);
        lstHareket.addAll(m_lstSiparis);
    }

    private static String MasrafAnahtar(JSONObject objIslem) {
        return Anahtar(objIslem, "Tarih", "KayitTip", "GuzergahID", "MasrafMerkeziID", "MasrafID", "Aciklama")
                + objIslem.optDouble("Tutar", 0);
    }

    private void Ekle(List<JSONObject> lstIslem) {
        for (JSONObject objIslem : lstIslem) {
            m_objVeri.Hareketler.add(new Veri.Hareket("PDA", m_strCihazID, objIslem));
        }
    }
}
