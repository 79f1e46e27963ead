/*
 * Robolectric tests of issuing and showing waybills from the shipment screen, run against
 * StandInServer on 127.0.0.1. Before each test start() resets a new install from that server
 * through ActDBEntegre, then rebuilds the shared FirmaBilgi, SevkiyatPrm, EIrsaliye and
 * GarverenPOS objects from the filled database; tearDown stops the server. Tests write Islem rows
 * with row() or sale() and parameters with setPrm(), open ActSevkiyat or ActSevkiyatIrsFatKes,
 * click, and check local rows through rows(), the server's records through serverRows(), and
 * toasts and dialogs. Parameters must be set before shipmentScreen, which copies them into the
 * screen's Bundle when it opens.
 */
package com.gardelor.pumadroid_t5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardelor.pumadroid_t5.lib.DBLocal;
import com.gardelor.pumadroid_t5.lib.EIrsaliye;
import com.gardelor.pumadroid_t5.lib.FirmaBilgi;
import com.gardelor.pumadroid_t5.lib.GarverenPOS;
import com.gardelor.pumadroid_t5.lib.Islem;
import com.gardelor.pumadroid_t5.lib.IslemList;
import com.gardelor.pumadroid_t5.lib.Parametre;
import com.gardelor.pumadroid_t5.lib.ParametreList;
import com.gardelor.pumadroid_t5.lib.SevkiyatEntegrasyon;
import com.gardelor.pumadroid_t5.lib.SevkiyatIrsaliye;
import com.gardelor.pumadroid_t5.lib.SevkiyatPrm;
import com.gardelor.pumadroid_t5.lib.etc_tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * The waybill jobs of the shipment screen, called as ActSevkiyat's btnIrsFatKes and
 * btnSevkiyatIrsaliye call them, against the stand-in server; and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class WaybillTest {
    /**
     * Written as the secure ANDROID_ID in start() and passed to EIrsaliye.SeriNoGuncelle by the
     * tests that fetch a serial.
     */
    static final String DEVICE = "test-pda";

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so each one begins with the data reset from a server started
        // anew.
        start();
    }

    @After
    public void tearDown() {
        // Stopped after each test so the next start() begins with its own server.
        StandInServer.stop();
    }

    // The host, the stand-in server and a new install filled from it by the data reset.
    static void start() throws Exception {
        // The hosts and the server are set up before ActDBEntegre is built, because the data reset
        // clicked below runs against the server at 127.0.0.1.
        ModalLoops.install();
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        StandInServer.start();
        PosHost.install();
        PrinterHost.install();
        EIrsaliye.Guncelle(null);
        Intent it = new Intent("com.gardelor.pumadroid_t5.DB_ENTEGRE");
        ActDBEntegre act = Robolectric.buildActivity(ActDBEntegre.class, it).setup().get();
        ((EditText) act.findViewById(R.id.txtSunucu)).setText("127.0.0.1");
        act.findViewById(R.id.btnVeriSifirla).performClick();
        // The reset ends on a message dialog; checking its text stops the test here if the reset
        // failed, before a later assertion fails for a less clear reason.
        AlertDialog done = waitForMessage();
        assertEquals("İşlem başarıyla tamamlandı.", shadowOf(done).getMessage().toString());
        done.dismiss();
        // the shared settings as ActSplash builds them on the next start
        SQLiteDatabase db = db();
        // These shared objects are built once from the reset data and are not rebuilt when a test
        // later changes a parameter, which is why the offline numbering test calls
        // EIrsaliye.Guncelle again after writing eirs.BaslangicNo.
        FirmaBilgi.common = new FirmaBilgi(db);
        SevkiyatPrm.common = new SevkiyatPrm(db);
        EIrsaliye.Guncelle(db);
        GarverenPOS.common = new GarverenPOS(db);
        db.close();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Opens a new writable connection on each call; every caller closes it.
     */
    static SQLiteDatabase db() {
        return new DBLocal(app()).getWritableDatabase();
    }

    // The message dialog a job ends with, running the main looper until it shows.
    static AlertDialog waitForMessage() throws InterruptedException {
        // Tries up to 600 times, each an idle of the main looper and a 50 ms sleep, so it gives up
        // after about 30 seconds of sleeping. A ProgressDialog is an AlertDialog too and is
        // skipped, so a job still showing progress keeps the loop going; the sleep lets the job's
        // other threads post to the main looper.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
            if (dlg != null && !(dlg instanceof ProgressDialog) && dlg.isShowing()) return dlg;
            Thread.sleep(50);
        }
        throw new AssertionError("no message");
    }

    static Date today() {
        // Local midnight of the current day; the rows, the screen's date extra and every date
        // passed to EntegreEt, EvrakKaydet, YeniNumara and SevkiyatIrsaliye use this same value.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    static String year() {
        // The current year as the serials embed it: the first online serial of a year is "IRS" +
        // year() + "000000001".
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    // A shipment (StkHrk410) or return (StkHrk420) row of shipment 1 of today on route 1, as the shipment grid saves it.
    static void row(String ref, String kod, long cariID, String cariKod, long stokID, String stokKod, String stokIsim, double miktar) {
        // Each call writes one Islem through its own connection; Fiyat is fixed at 10, so Tutar is
        // 10 × miktar, e.g. 120 for the 12 of SVK101A, and both quantities and both units are
        // equal.
        SQLiteDatabase db = db();
        Islem i = new Islem(ref);
        i.setKod(kod);
        // KayitTip Sevkiyat1, route 1 and today's date match shipment 1 that shipmentScreen opens;
        // the stamping test moves a row out by changing only KayitTip.
        i.setKayitTip("Sevkiyat1");
        i.setTarih(today());
        i.setGuzergahID(1L);
        i.setCariID(cariID);
        i.setCariKod(cariKod);
        i.setStokID(stokID);
        i.setStokKod(stokKod);
        i.setStokIsim(stokIsim);
        i.setMiktar1(miktar);
        i.setMiktar2(miktar);
        i.setBirim1("ADET");
        i.setBirim2("ADET");
        i.setFiyat(10d);
        i.setTutar(10d * miktar);
        // Only StkHrk410 gets Borc and Cikis; every other kod, StkHrk420 and the CarHrk210 of the
        // stamping test included, gets Alacak and Giris.
        i.setBA(kod.equals("StkHrk410") ? "Borc" : "Alacak");
        i.setGC(kod.equals("StkHrk410") ? "Cikis" : "Giris");
        i.setEvrakTarih(today());
        // Written as not sent, which BekleyenKayit counts as pending; an online waybill later
        // leaves it true.
        i.setEntegrasyon(false);
        i.Save(db);
        db.close();
    }

    // Customer 101's day: 12 of item 1 shipped, 2 returned, 5 of item 2 shipped.
    static void sale() {
        // Item 1 nets 12 − 2 = 10, which issuedWaybillIsShownWithItsSerialAsQr reads back as Net1;
        // item 2 gives that document its second line.
        row("SVK101A", "StkHrk410", 101, "C101", 1, "S001", "Süt 1 L", 12);
        row("SVK101B", "StkHrk420", 101, "C101", 1, "S001", "Süt 1 L", 2);
        row("SVK101C", "StkHrk410", 101, "C101", 2, "S002", "Yoğurt 1 kg", 5);
    }

    static void setPrm(String kod, String deger) {
        // Loads the existing parameter by its Kod and saves the new value; it has to run before
        // shipmentScreen, which reads the pda. and ytk. parameters only when it opens.
        SQLiteDatabase db = db();
        Parametre p = new Parametre(db, kod);
        p.setDeger(deger);
        p.Save(db);
        db.close();
    }

    // The shipment screen as the menu's btnMI1010 opens it: shipment 1 of today on route 1, on its first customer (Yıldız Market, 101).
    static ActSevkiyat shipmentScreen() {
        Bundle bnd = new Bundle();
        SQLiteDatabase db = db();
        // Every pda. and ytk. parameter goes into the Bundle as a string, so the screen sees the
        // values of this moment and not of later setPrm calls.
        for (Parametre p : new ParametreList(db, "Kod like 'pda.%' or Kod like 'ytk.%'", "").getList()) bnd.putString(p.getKod(), p.getDeger());
        db.close();
        bnd.putLong("sevkiyat.tarih", etc_tools.DateToLong(today()));
        bnd.putInt("sevkiyat.sevkno", 1);
        bnd.putLong("sevkiyat.guzergahid", 1);
        Intent it = new Intent("com.gardelor.pumadroid_t5.SEVKIYAT");
        it.putExtras(bnd);
        ActSevkiyat act = Robolectric.buildActivity(ActSevkiyat.class, it).setup().get();
        // Runs what the setup posted to the main looper so the screen is loaded before the test
        // clicks.
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    // The rows the server holds from this device for the customer (with that serial).
    static int serverRows(long cariID, String evrakSeriNo) throws Exception {
        // Counts records with Kaynak PDA and the customer's CariID; a null serial counts all of
        // them, as the offline test does to show nothing was sent. optString gives "" for a
        // missing field, so such a record never matches a given serial.
        JSONArray server = StandInServer.kayitlar("Islem");
        int n = 0;
        for (int i = 0; i < server.length(); i++) {
            if (server.getJSONObject(i).optString("Kaynak").equals("PDA") && server.getJSONObject(i).optLong("CariID") == cariID
                    && (evrakSeriNo == null || server.getJSONObject(i).optString("EvrakSeriNo").equals(evrakSeriNo))) n++;
        }
        return n;
    }

    static ArrayList<Islem> rows(String where) {
        SQLiteDatabase db = db();
        // Ordered by Referans, so the stamping test can expect SVK101A before SVK101B.
        ArrayList<Islem> list = new IslemList(db, where, "Referans").getList();
        db.close();
        return list;
    }

    /**
     * btnIrsFatKes with e-waybill on and online, as ActSevkiyat runs it: the serial from the
     * server and the clock check, the shipment sent with it, the document saved. Returns the serial.
     */
    static String issueOnline() throws Throwable {
        // The steps follow btnIrsFatKes's online order: fetch the serial start from the server,
        // require the clock check, send with the number, ETTN and shipping time, then stamp the
        // local rows. On a fresh server the number is 1, so the result is "IRS" + year() +
        // "000000001".
        EIrsaliye.SeriNoGuncelle(app(), DEVICE, "127.0.0.1");
        assertTrue(EIrsaliye.common.KontrolUTC());
        long no = EIrsaliye.common.getBaslangicNo();
        Date fiiliSevk = EIrsaliye.common.getFiiliSevk();
        // A random UUID string of 36 characters, the ETTN length the tests check.
        String ettn = UUID.randomUUID().toString();
        SevkiyatEntegrasyon ci = new SevkiyatEntegrasyon(app());
        ci.setIrsaliye(no, ettn, fiiliSevk);
        // The app's error text is the assertion message, so a failed send shows why.
        assertTrue(ci.getHataMesaj(), ci.EntegreEt(today(), 1, 1, 101));
        SQLiteDatabase db = db();
        assertTrue(EIrsaliye.common.EvrakKaydet(db, today(), 1, 101L, no, ettn, fiiliSevk, true));
        db.close();
        return EIrsaliye.common.SeriNo(no, true);
    }

    // Customer 101's three unsent rows of shipment 1 today are one pending send.
    @Test
    public void bekleyenKayitCountsTheUnsentShipments() {
        sale();
        // Three rows of one customer in one shipment count as one pending send, not three.
        assertEquals(1, new SevkiyatEntegrasyon(app()).BekleyenKayit());
    }

    @Test
    public void irsFatKesNumbersTheWaybillOnlineSendsAndSavesIt() throws Throwable {
        sale();
        // Set before the screen opens; with it the click takes the online path, while the offline
        // test keeps the value the reset wrote and gets a local number.
        setPrm("pda.ent_havuz", "2");
        ActSevkiyat act = shipmentScreen();
        Button btn = act.findViewById(R.id.btnIrsFatKes);
        Answers.queue("Evet");
        btn.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The first serial the fresh server hands out: number 1 padded to nine digits after the
        // series and the year.
        String sno = "IRS" + year() + "000000001";
        assertEquals(sno + " oluşturuldu.", ShadowToast.getTextOfLatestToast());
        // After issuing, the button shows svk_irsfat_goster, and a further click shows the
        // document, as issuedWaybillIsShownWithItsSerialAsQr checks.
        assertEquals(app().getString(R.string.svk_irsfat_goster), btn.getText().toString());
        ArrayList<Islem> stamped = rows("CariID=101 and EvrakTip='Irsaliye620'");
        assertEquals(3, stamped.size());
        for (Islem i : stamped) {
            assertEquals(sno, i.getEvrakSeriNo());
            assertTrue(i.getEntegrasyon());
            // All three rows share one 36-character ETTN.
            assertEquals(36, i.getETTN().length());
            assertEquals(stamped.get(0).getETTN(), i.getETTN());
        }
        assertEquals(3, serverRows(101, sno));
        // the next serial follows the one the server now holds
        EIrsaliye.SeriNoGuncelle(app(), DEVICE, "127.0.0.1");
        // The server now holds serial 1, so the next start number is 2.
        assertEquals(2, EIrsaliye.common.getBaslangicNo());
    }

    @Test
    public void irsFatKesShowsASerialRequestTheServerLeavesUnanswered() throws Throwable {
        sale();
        setPrm("pda.ent_havuz", "2");
        // a server that takes the request's header and ends the connection without a word
        setPrm("pda.ip_internet", "127.0.0.2");
        final java.net.ServerSocket ss = new java.net.ServerSocket(StandInServer.PORT, 1, java.net.InetAddress.getByName("127.0.0.2"));
        ActSevkiyat act = shipmentScreen();
        // Reads once, up to 100 bytes, then shuts output, so the caller sees the stream end with
        // no reply; an IOException, such as accept failing once the socket is closed, is ignored.
        new Thread(() -> {
            try {
                java.net.Socket s = ss.accept();
                s.getInputStream().read(new byte[100]);
                s.shutdownOutput();
            } catch (java.io.IOException e) { }
        }).start();
        Answers.queue("Tamam");
        act.findViewById(R.id.btnIrsFatKes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closed after the job ran, which also ends the accept thread if no connection came.
        ss.close();

        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Servis Kontrol", shadowOf(dlg).getTitle().toString());
        assertEquals("Hata oluştu.", ((TextView) shadowOf(dlg).getView()).getText().toString());
        // The failed serial request leaves no row stamped as a waybill.
        assertEquals(0, rows("EvrakTip='Irsaliye620'").size());
    }

    @Test
    public void irsFatKesOfflineTakesTheNextLocalNumber() throws Exception {
        sale();
        // Customer 102 already holds number 4 of this year's IRS series, so the next local number
        // is 5.
        row("OLD", "StkHrk410", 102, "C102", 1, "S001", "Süt 1 L", 1);
        SQLiteDatabase db = db();
        db.execSQL("update Islem set EvrakTip='Irsaliye620', EvrakSeriNo=? where Referans='OLD'", new Object[] {"IRS" + year() + "000000004"});
        db.close();
        ActSevkiyat act = shipmentScreen();
        act.findViewById(R.id.btnIrsFatKes).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("IRS" + year() + "000000005 oluşturuldu.", ShadowToast.getTextOfLatestToast());
        // Offline stamping leaves Entegrasyon 0 and an empty ETTN on all three rows.
        assertEquals(3, rows("CariID=101 and EvrakSeriNo='IRS" + year() + "000000005' and Entegrasyon=0 and ETTN=''").size());
        assertEquals(0, serverRows(101, null));
    }

    @Test
    public void offlineNumberFollowsTheHighestOfTheSeriesAndYearButNotBelowTheStart() {
        row("A", "StkHrk410", 101, "C101", 1, "S001", "Süt 1 L", 1);
        row("B", "StkHrk410", 102, "C102", 1, "S001", "Süt 1 L", 1);
        row("C", "StkHrk410", 103, "C103", 1, "S001", "Süt 1 L", 1);
        row("D", "StkHrk410", 104, "C104", 1, "S001", "Süt 1 L", 1);
        SQLiteDatabase db = db();
        int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        db.execSQL("update Islem set EvrakTip='Irsaliye620', EvrakSeriNo=? where Referans='A'", new Object[] {"IRS" + year() + "000000007"});
        db.execSQL("update Islem set EvrakTip='Irsaliye620', EvrakSeriNo=? where Referans='B'", new Object[] {"IRS" + lastYear + "000000040"});
        db.execSQL("update Islem set EvrakTip='Irsaliye620', EvrakSeriNo=? where Referans='C'", new Object[] {"ABC" + year() + "000000050"});
        db.execSQL("update Islem set EvrakTip='Fatura620', EvrakSeriNo=? where Referans='D'", new Object[] {"IRS" + year() + "000000060"});
        // Only A counts: B is last year's, C another series and D a Fatura620, so the result is 7
        // + 1 = 8.
        assertEquals(8, EIrsaliye.common.YeniNumara(db, today()));

        Parametre start = new Parametre(db, "eirs.BaslangicNo");
        start.setDeger("100");
        start.Save(db);
        // EIrsaliye.common still holds the start it read earlier, so it is reloaded; with start
        // 100 the result is 100, since 8 is below it.
        EIrsaliye.Guncelle(db);
        assertEquals(100, EIrsaliye.common.YeniNumara(db, today()));
        db.close();
    }

    @Test
    public void evrakKaydetStampsOnlyThatCustomersShipment() {
        sale();
        row("SVK102A", "StkHrk410", 102, "C102", 1, "S001", "Süt 1 L", 3);
        row("SVK101T", "CarHrk210", 101, "C101", 0, "", "", 0);
        SQLiteDatabase db = db();
        db.execSQL("update Islem set KayitTip='Sevkiyat2' where Referans='SVK101C'");
        // Number 5, no ETTN and offline: SVK101C is left out for its KayitTip, SVK102A for its
        // customer and SVK101T for its Kod, though its date, route, KayitTip and customer match.
        assertTrue(EIrsaliye.common.EvrakKaydet(db, today(), 1, 101L, 5, "", new Date(), false));
        db.close();

        ArrayList<Islem> stamped = rows("EvrakTip='Irsaliye620'");
        assertEquals(2, stamped.size());
        assertEquals("SVK101A", stamped.get(0).getReferans());
        assertEquals("SVK101B", stamped.get(1).getReferans());
    }

    @Test
    public void issuedWaybillIsShownWithItsSerialAsQr() throws Throwable {
        sale();
        String sno = issueOnline();
        ActSevkiyat act = shipmentScreen();
        // The rows are already stamped, so this click opens the document dialog instead of
        // issuing; it is the latest dialog right after the click, without an idle.
        act.findViewById(R.id.btnIrsFatKes).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg instanceof DlgSevkiyatIrsFatGoster);

        assertEquals(sno, ((TextView) dlg.findViewById(R.id.txtSeriNo)).getText().toString());
        assertEquals(rows("Referans='SVK101A'").get(0).getETTN(), ((TextView) dlg.findViewById(R.id.txtETTN)).getText().toString());
        assertFalse(((TextView) dlg.findViewById(R.id.txtFiiliSevk)).getText().toString().isEmpty());
        assertEquals(240, ((BitmapDrawable) ((ImageView) dlg.findViewById(R.id.imgQRCode)).getDrawable()).getBitmap().getWidth());
        ListView lines = dlg.findViewById(R.id.lstKalem);
        assertEquals(3, lines.getAdapter().getCount()); // the header and two lines
        DatIrsFatKalem sut = (DatIrsFatKalem) lines.getAdapter().getItem(1);
        assertEquals("Süt 1 L", sut.StokIsim);
        // Net1 of item 1 is the 12 shipped less the 2 returned.
        assertEquals(10.0, sut.Net1, 0);

        // The serial's QR button opens DlgKareKod with the serial as its label and a drawn code.
        dlg.findViewById(R.id.btnSeriNoQR).performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr instanceof DlgKareKod);
        assertEquals(sno, ((TextView) qr.findViewById(R.id.lblKareKod)).getText().toString());
        assertNotNull(((ImageView) qr.findViewById(R.id.imgKareKod)).getDrawable());
    }

    // ActSevkiyatIrsFatKes as btnIrsFatKes opens it with e-waybill off; it asks for the serial on open.
    private static Activity manualWaybill(long cariID, String seri, String no) {
        // The extras name customer cariID on shipment 1 of today, with all document fields empty.
        Intent it = new Intent("com.gardelor.pumadroid_t5.SEVKIYAT_IRSFATKES");
        it.putExtra("sevkiyat.tarih", etc_tools.DateToLong(today()));
        it.putExtra("sevkiyat.sevkno", 1);
        it.putExtra("sevkiyat.bayiid", cariID);
        it.putExtra("sevkiyat.islemref", "");
        it.putExtra("sevkiyat.evraktip", "");
        it.putExtra("sevkiyat.evraksno", "");
        it.putExtra("sevkiyat.karsievraksno", "");
        Activity act = Robolectric.buildActivity(ActSevkiyatIrsFatKes.class, it).setup().get();
        // The serial dialog is the latest one right after setup; its Tamam button fills the
        // screen's serial field.
        Dialog sno = ShadowDialog.getLatestDialog();
        ((EditText) sno.findViewById(R.id.txtSeri)).setText(seri);
        ((EditText) sno.findViewById(R.id.txtNo)).setText(no);
        sno.findViewById(R.id.btnTamam).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    @Test
    public void manualWaybillSerialIsSavedAndDeleted() {
        sale();
        Activity act = manualWaybill(101, "abc", "123");
        // The field shows the upper-cased series and the number padded to nine digits, while the
        // saved serial also carries the year: "ABC" + year() + "000000123".
        assertEquals("ABC000000123", ((TextView) act.findViewById(R.id.txtEvrakSeriNo)).getText().toString());
        act.findViewById(R.id.btnEvrakKaydet).performClick();
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals(3, rows("CariID=101 and EvrakTip='Irsaliye620' and EvrakSeriNo='ABC" + year() + "000000123'").size());

        // Opening again with the same serial and deleting clears the document from all three rows,
        // so no row keeps any EvrakTip.
        act = manualWaybill(101, "abc", "123");
        act.findViewById(R.id.btnEvrakSil).performClick();
        assertTrue(act.isFinishing());
        assertEquals(0, rows("EvrakTip<>''").size());
    }

    @Test
    public void manualWaybillSerialMustHaveTheFormatAndBeUnused() {
        sale();
        row("SVK102A", "StkHrk410", 102, "C102", 1, "S001", "Süt 1 L", 3);
        // Customer 102 takes ABC 123 first, so the same serial for customer 101 is refused and the
        // screen stays open.
        Activity act = manualWaybill(102, "abc", "123");
        act.findViewById(R.id.btnEvrakKaydet).performClick();

        act = manualWaybill(101, "abc", "123");
        act.findViewById(R.id.btnEvrakKaydet).performClick();
        assertFalse(act.isFinishing());
        assertEquals("Seri numarası kullanılıyor!..", ShadowToast.getTextOfLatestToast());

        // A series of "çab" is refused as well, and customer 101 ends with no document at all.
        act = manualWaybill(101, "çab", "124");
        act.findViewById(R.id.btnEvrakKaydet).performClick();
        assertFalse(act.isFinishing());
        assertEquals(0, rows("CariID=101 and EvrakTip<>''").size());
    }

    @Test
    public void sevkiyatIrsaliyeListsTheServersWaybillsAndShowsTheChosenOne() throws Throwable {
        sale();
        String sno = issueOnline();
        SQLiteDatabase db = db();
        // With the local rows gone, what the dialog shows can only come from the server.
        db.execSQL("delete from Islem");
        db.close();

        ActSevkiyat act = shipmentScreen();
        Answers.queue(new SimpleDateFormat("dd.MM.yyyy").format(today()));
        act.findViewById(R.id.btnSevkiyatIrsaliye).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg instanceof DlgSevkiyatIrsFatGoster);
        assertEquals(sno, ((TextView) dlg.findViewById(R.id.txtSeriNo)).getText().toString());
        assertEquals(36, ((TextView) dlg.findViewById(R.id.txtETTN)).getText().length());
        assertNotNull(((ImageView) dlg.findViewById(R.id.imgQRCode)).getDrawable());
        // Three list entries: the header and the two items, built from the server's records.
        assertEquals(3, ((ListView) dlg.findViewById(R.id.lstKalem)).getAdapter().getCount());
    }

    // A list and a waybill that load on the same object after a call without a serial failed.
    @Test
    public void sevkiyatIrsaliyeReportsSuccessAfterAnEarlierFailure() throws Throwable {
        sale();
        String sno = issueOnline();
        SevkiyatIrsaliye evrak = new SevkiyatIrsaliye(app(), 101, today());
        // A call with an empty serial sets Hata yet fills Liste with the server's one waybill, and
        // Tamam still reports true.
        evrak.Getir("");
        assertTrue(evrak.Hata());
        assertEquals(Arrays.asList(sno), evrak.Liste());
        assertTrue(evrak.Mesaj(), evrak.Tamam());

        // A failed call followed by one with the serial on the same object must leave it loaded
        // and reporting success.
        evrak.Getir("");
        evrak.Getir(sno);
        assertFalse(evrak.isEmpty());
        assertTrue(evrak.Mesaj(), evrak.Tamam());
    }
}
