/*
 * Downloads system-entered shipment records from the server and replaces the matching integrated
 * rows in the local Islem and IslemBilgi tables. Uygula is the entry point. It resets the static
 * result fields and calls GetData for the raw lines. It then parses each line into SevkiyatData,
 * tracking the earliest and latest date. Inside one transaction it deletes integrated shipment
 * rows in that date range and writes a new row for each item through SevkiyatKayit or
 * SevkiyatTahsilatKayit. Sonuc, KullaniciID and HataMesaj are static, so all callers share them
 * and each Uygula call overwrites them.
 */
package com.gardelor.pumadroid_t5.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;

/**
 * Sistem tarafından girilen sevkiyat işlemlerinin data'sını günceller.
 * Manuel PDA sevkiyat değildir.
 */
public class SevkiyatGuncelle {
    /**
     * GetData sets this to false on a network failure; Uygula sets it back to true at the start of
     * every run, so a false left by an earlier call does not block a new one.
     */
    private static boolean Sonuc = true;
    /**
     * User ID stamped on every Islem row written in a run; only Uygula sets it, so the two record
     * methods rely on Uygula having set it first.
     */
    private static long KullaniciID = 0;
    /**
     * Error text for callers to read after Uygula returns false; emptied at the start of each run.
     */
    public static String HataMesaj = "";

    /**
     * Sends the device ID with the pumaMOC_GetData command to port 6302 and reads lines through
     * etc_nettools.receiveList until the "+Tamam" or "-Hata" marker. Returns null after any caught
     * exception or error, with Sonuc and HataMesaj set; otherwise returns what receiveList
     * produced.
     */
    private static ArrayList<String> GetData(String strCihazID, String strSunucu) {
        ArrayList<String> lstIslem = null;
        Socket objSocket = null;

        try {
            objSocket = new Socket();
            // The connect attempt gives up after 3 seconds, while each read on the open socket may
            // then block for up to 90 seconds.
            objSocket.connect(new InetSocketAddress(strSunucu, 6302), 3000);
            objSocket.setSoTimeout(90 * 1000);

            etc_nettools.sendString(objSocket, strCihazID + ">pumaMOC_GetData");

            lstIslem = etc_nettools.receiveList(objSocket, "+Tamam", "-Hata");

            objSocket.close();
            objSocket = null;
        } catch (Exception ex) {
            Sonuc = false;
            HataMesaj = etc_tools.HataMesaj(ex, "Veri indirilemedi.");
        } catch (Throwable ex) {
            Sonuc = false;
            HataMesaj = etc_tools.HataMesaj(ex, "Veri indirilemedi.");
        } finally {
            // Null after a clean close; a failed exchange leaves the socket open here.
            if (objSocket != null) {
                try {
                    objSocket.close();
                } catch (Exception ignored) {
                }
            }
            objSocket = null;
        }

        if (!Sonuc) {
            return null;
        }

        return lstIslem;
    }

    /**
     * Returns true only when data was downloaded, every line parsed, at least one record existed
     * and all writes committed. On any false return HataMesaj holds the reason, and if the
     * transaction had started it is not marked successful, so the deletes are rolled back along
     * with the inserts.
     */
    public static boolean Uygula(Context objContext, String strCihazID, String strSunucu, long lngKullaniciID) {
        Sonuc = true;
        HataMesaj = "";
        KullaniciID = lngKullaniciID;

        ArrayList<SevkiyatData> lstIslem = null;
        ArrayList<String> lstData = GetData(strCihazID, strSunucu);

        // Falls back to a generic message when GetData failed without leaving any error text.
        if (lstData == null || !Sonuc) {
            if (HataMesaj == "") {
                HataMesaj = "Hata oluştu!..";
            }

            return false;
        }

        lstIslem = new ArrayList<>();
        // These bound the delete window. Example: items dated the 3rd, 1st and 5th of a month give
        // Ilk = 1st and Son = 5th, so integrated rows from the 1st through the 5th are removed
        // before the re-insert.
        Date dteTarihIlk = null;
        Date dteTarihSon = null;

        for (String strData : lstData) {
            SevkiyatData objD = new SevkiyatData(strData);

            // A single unparsable line aborts the whole run before the database is opened.
            if (!objD.Onay()) {
                HataMesaj = "Tanımsız veri!..";
                return false;
            }

            lstIslem.add(objD);

            if (dteTarihIlk == null) {
                dteTarihIlk = objD.Tarih;
                dteTarihSon = objD.Tarih;
                continue;
            }

            if (objD.Tarih.compareTo(dteTarihIlk) < 0) {
                dteTarihIlk = objD.Tarih;
            }

            if (objD.Tarih.compareTo(dteTarihSon) > 0) {
                dteTarihSon = objD.Tarih;
            }
        }

        // Reached when the server returned no lines; in that case nothing is deleted.
        if (lstIslem.isEmpty()) {
            HataMesaj = "Kayıt bulunamadı!..";
            return false;
        }

        String strSQL;
        SQLiteDatabase db = new DBLocal(objContext).getWritableDatabase();
        db.beginTransaction();

        try {
            // Matches rows this class writes: Entegrasyon=1, a KayitTip starting with "Sevkiyat",
            // one of the four codes, and a Tarih between the bounds as converted by DateToLong.
            // IslemBilgi rows are deleted first, found through IslemReferans, because the subquery
            // needs the Islem rows to still exist.
            strSQL = "KayitTip like 'Sevkiyat%' and Entegrasyon=1 and (Kod='StkHrk410'"
                    + " or Kod='StkHrk420' or Kod='StkHrk430' or Kod='CarHrk210')"
                    + " and Tarih>=" + etc_tools.DateToLong(dteTarihIlk)
                    + " and Tarih<=" + etc_tools.DateToLong(dteTarihSon);
            db.execSQL("delete from IslemBilgi where IslemReferans in (select Referans from Islem where " + strSQL + ")");
            db.execSQL("delete from Islem where " + strSQL);

            // Codes starting with StkHrk go to SevkiyatKayit and CarHrk210 goes to
            // SevkiyatTahsilatKayit; any other code is skipped. A StkHrk code other than 410, 420
            // or 430 makes SevkiyatKayit return false, which ends the run.
            for (SevkiyatData objD : lstIslem) {
                if (objD.IslemKod.startsWith("StkHrk")) {
                    if (!SevkiyatKayit(db, objD)) {
                        HataMesaj = "Sevkiyat kaydı yapılamadı!..";
                        // Returning here skips setTransactionSuccessful, so endTransaction in the
                        // finally block rolls back every delete and insert of this run.
                        return false;
                    }
                } else if (objD.IslemKod.equals("CarHrk210")) {
                    if (!SevkiyatTahsilatKayit(db, objD)) {
                        HataMesaj = "Sevkiyat tahsilat kaydı yapılamadı!..";
                        return false;
                    }
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            HataMesaj = etc_tools.HataMesaj(ex, "Veri kaydedilemedi.");
            return false;
        } finally {
            // Runs on every path after the transaction begins, committing only if
            // setTransactionSuccessful was reached, then closes the database.
            db.endTransaction();
            db.close();
        }

        return true;
    }

    /**
     * Writes one "Tahsilat" (collection) row. The route and account are looked up by ID, and if
     * either has getID() <= 0 nothing is written and false is returned, which aborts Uygula.
     * Before inserting, it deletes Entegrasyon=0 rows with the same KayitTip, code, date, route
     * and account, along with their IslemBilgi rows.
     */
    private static boolean SevkiyatTahsilatKayit(SQLiteDatabase db, SevkiyatData objData) {
        Islem objIslem;
        Guzergah objGuzergah;
        Cari objCari;
        String strSQL;

        // An empty reference from GenerateReferans ends the method with false before any lookup.
        String strReferans = etc_tools.GenerateReferans(db, "Islem", "Referans");
        if (strReferans == "") {
            return false;
        }

        objGuzergah = new Guzergah();
        objGuzergah.Load(db, "ID=" + objData.GuzergahID);
        objCari = new Cari();
        objCari.Load(db, "ID=" + objData.CariID);

        if (objGuzergah.getID() > 0 && objCari.getID() > 0) {
            strSQL = "KayitTip=? and Entegrasyon=0 and Kod=?"
                    + " and Tarih=" + etc_tools.DateToLong(objData.Tarih)
                    + " and GuzergahID=" + objData.GuzergahID
                    + " and CariID=" + objData.CariID;
            // The array supplies the two placeholders in order, KayitTip then Kod; the date and
            // the numeric IDs are concatenated into the text.
            Object[] arrArgs = new Object[]{"Sevkiyat" + objData.SevkNo, objData.IslemKod};
            db.execSQL("delete from IslemBilgi where IslemReferans in (select Referans from Islem where " + strSQL + ")", arrArgs);
            db.execSQL("delete from Islem where " + strSQL, arrArgs);


            objIslem = new Islem(strReferans);

            objIslem.setEntegrasyon(true);
            objIslem.setKod(objData.IslemKod);
            objIslem.setIsim("Tahsilat");

            objIslem.setTarih(objData.Tarih);
            objIslem.setGuzergahID(objGuzergah.getID());
            objIslem.setGuzergahKod(objGuzergah.getKod());
            objIslem.setGuzergahIsim(objGuzergah.getIsim());
            objIslem.setCariID(objCari.getID());
            objIslem.setCariKod(objCari.getKod());
            objIslem.setCariKisaUnvan(objCari.getKisaUnvan());

            // A collection is always booked on the Alacak side, with Tutar and DTutar both set to
            // the downloaded amount and empty document type and serial.
            objIslem.setBA("Alacak");
            objIslem.setEvrakTip("");
            objIslem.setEvrakSeriNo("");

            objIslem.setTutar(objData.Tutar);
            objIslem.setDTutar(objData.Tutar);

            // KayitTip is "Sevkiyat" plus the shipment number; for example, SevkNo 125 gives
            // "Sevkiyat125". Uygula's delete matches it with like 'Sevkiyat%'.
            objIslem.setKayitTip("Sevkiyat" + objData.SevkNo);
            objIslem.setKullaniciID(KullaniciID);
            objIslem.Save(db);

            return true;
        }

        return false;
    }

    /**
     * Writes one stock movement row; the code suffix sets name and direction. 410 gives "Sevk" as
     * Borc/Cikis. 420 gives "İade" and 430 gives "Bayat Sevk", both as Alacak/Giris. Any other
     * suffix returns false.
     */
    private static boolean SevkiyatKayit(SQLiteDatabase db, SevkiyatData objData) {
        boolean blnGiris = false;
        String strIsim = "";

        if (objData.IslemKod.endsWith("410")) {
            strIsim = "Sevk";
        }

        if (objData.IslemKod.endsWith("420")) {
            strIsim = "İade";
            blnGiris = true;
        }

        if (objData.IslemKod.endsWith("430")) {
            strIsim = "Bayat Sevk";
            blnGiris = true;
        }

        if (strIsim == "") return false;


        Islem objIslem;
        Guzergah objGuzergah;
        Cari objCari;
        Stok objStok;
        String strSQL;

        String strReferans = etc_tools.GenerateReferans(db, "Islem", "Referans");
        if (strReferans == "") {
            return false;
        }

        objGuzergah = new Guzergah();
        objGuzergah.Load(db, "ID=" + objData.GuzergahID);
        objCari = new Cari();
        objCari.Load(db, "ID=" + objData.CariID);
        objStok = new Stok();
        objStok.Load(db, "ID=" + objData.StokID);

        // The route, account and stock item must all be found; otherwise nothing is deleted or
        // written and false is returned.
        if (objGuzergah.getID() > 0 && objCari.getID() > 0 && objStok.getID() > 0) {
            strSQL = "KayitTip=? and Entegrasyon=0 and Kod=?"
                    + " and Tarih=" + etc_tools.DateToLong(objData.Tarih)
                    + " and GuzergahID=" + objData.GuzergahID;

            // The delete also matches StokID, so it removes only Entegrasyon=0 rows for this same
            // stock item.
            strSQL += " and CariID=" + objData.CariID
                    + " and StokID=" + objData.StokID;

            Object[] arrArgs = new Object[]{"Sevkiyat" + objData.SevkNo, objData.IslemKod};
            db.execSQL("delete from IslemBilgi where IslemReferans in (select Referans from Islem where " + strSQL + ")", arrArgs);
            db.execSQL("delete from Islem where " + strSQL, arrArgs);

            objIslem = new Islem(strReferans);

            objIslem.setEntegrasyon(true);
            objIslem.setKod(objData.IslemKod);
            objIslem.setIsim(strIsim);

            objIslem.setTarih(objData.Tarih);
            objIslem.setGuzergahID(objGuzergah.getID());
            objIslem.setGuzergahKod(objGuzergah.getKod());
            objIslem.setGuzergahIsim(objGuzergah.getIsim());
            objIslem.setCariID(objCari.getID());
            objIslem.setCariKod(objCari.getKod());
            objIslem.setCariKisaUnvan(objCari.getKisaUnvan());
            objIslem.setStokGurupID(objStok.getGurupID());
            objIslem.setStokGurupKod(objStok.getGurupKod());
            objIslem.setStokGurupIsim(objStok.getGurupIsim());
            objIslem.setStokID(objStok.getID());
            objIslem.setStokKod(objStok.getKod());
            objIslem.setStokIsim(objStok.getIsim());
            // blnGiris also serves as the BayatStok flag, so every 420 and 430 row is marked true
            // and every 410 row false.
            objIslem.setBayatStok(blnGiris);

            objIslem.setMiktar1(objData.Miktar1);
            objIslem.setBirim1(objData.Birim1);
            objIslem.setMiktar2(objData.Miktar2);
            objIslem.setBirim2(objData.Birim2);

            objIslem.setFiyat(objData.Fiyat);
            objIslem.setDFiyat(objData.Fiyat);
            objIslem.setKDVDahil(objData.KDVDahil);
            objIslem.setKDVYuzde(objData.KDVYuzde);
            objIslem.setIskontoYuzde(objData.IskontoYuzde);
            objIslem.setIskontoTutar(objData.IskontoTutar);
            objIslem.setIskontoDTutar(objData.IskontoTutar);
            objIslem.setTutar(objData.Tutar);
            objIslem.setDTutar(objData.Tutar);

            if (blnGiris) {
                objIslem.setBA("Alacak");
                objIslem.setGC("Giris");
            } else {
                objIslem.setBA("Borc");
                objIslem.setGC("Cikis");
            }

            // The due date comes from etc_tools.islem_vade_tarihi, using the item date and the
            // account's VadeGun.
            objIslem.setVadeTarihi(etc_tools.islem_vade_tarihi(objData.Tarih, objCari.getVadeGun()));
            objIslem.setKayitTip("Sevkiyat" + objData.SevkNo);
            objIslem.setKullaniciID(KullaniciID);
            objIslem.Save(db);

            return true;
        }

        return false;
    }
}
