/*
 * Robolectric tests that press ActDBEntegre's buttons and check what each job leaves behind.
 * Before each test ModalLoops is installed, the device ID is fixed and StandInServer is started;
 * the server is stopped after each test. Helpers open a fresh DBLocal connection for every read or
 * write and close it again, so test data is seeded and checked outside the activity. run types the
 * server box, clicks a button and polls the main looper until a result dialog shows, then returns
 * its message. Tests then compare that message, local parameters, row counts and the Islem rows
 * the server recorded.
 */
package com.gardelor.pumadroid_t5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;

import com.gardelor.pumadroid_t5.lib.AracKilometre;
import com.gardelor.pumadroid_t5.lib.Cari;
import com.gardelor.pumadroid_t5.lib.DBLocal;
import com.gardelor.pumadroid_t5.lib.EIrsaliye;
import com.gardelor.pumadroid_t5.lib.Islem;
import com.gardelor.pumadroid_t5.lib.Parametre;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** ActDBEntegre's jobs, from its own buttons, against the stand-in server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class DBEntegreTest {
    private static final String OK = "İşlem başarıyla tamamlandı.";

    @Before
    public void startServer() throws Exception {
        ModalLoops.install();
        // A fixed ANDROID_ID, so every test runs as the same device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-pda");
        StandInServer.start();
        EIrsaliye.Guncelle(null);
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /**
     * Each call opens a new writable connection, which the caller must close.
     */
    private static SQLiteDatabase db() {
        return new DBLocal(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /**
     * Reads one parameter by its code and closes the connection before returning the value.
     */
    private static String prm(String kod) {
        SQLiteDatabase db = db();
        String deger = new Parametre(db, kod).getDeger();
        db.close();
        return deger;
    }

    /**
     * Overwrites one parameter's value and saves it through its own connection.
     */
    private static void setPrm(String kod, String deger) {
        SQLiteDatabase db = db();
        Parametre p = new Parametre(db, kod);
        p.setDeger(deger);
        p.Save(db);
        db.close();
    }

    /**
     * Refreshes EIrsaliye from the database before the activity is built. The user ID extra is
     * added only when one is given, and setup() takes the activity through create, start and
     * resume.
     */
    private static ActDBEntegre open(String kullaniciID) {
        SQLiteDatabase db = db();
        EIrsaliye.Guncelle(db);
        db.close();
        Intent it = new Intent("com.gardelor.pumadroid_t5.DB_ENTEGRE");
        if (kullaniciID != null) it.putExtra("pda.kullanici_id", kullaniciID);
        return Robolectric.buildActivity(ActDBEntegre.class, it).setup().get();
    }

    // Types the server box, clicks the button and returns the message the job ends with.
    private static String run(ActDBEntegre act, String sunucu, int btn) throws InterruptedException {
        ((EditText) act.findViewById(R.id.txtSunucu)).setText(sunucu);
        act.findViewById(btn).performClick();
        // At most 600 rounds of 50 ms, about 30 s in all; each round first runs the work queued on
        // the main looper.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
            // A ProgressDialog is an AlertDialog too, so one shown while the job runs is skipped;
            // the latest alert dialog ends the wait once it is showing and is not a
            // ProgressDialog.
            if (dlg != null && !(dlg instanceof ProgressDialog) && dlg.isShowing()) {
                return shadowOf(dlg).getMessage().toString();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no result");
    }

    /**
     * Full reset against the server on loopback, through a new activity with no user ID; returns
     * the result message.
     */
    private static String reset() throws InterruptedException {
        return run(open(null), "127.0.0.1", R.id.btnVeriSifirla);
    }

    private static long count(String table, String where) {
        SQLiteDatabase db = db();
        long n = DatabaseUtils.queryNumEntries(db, table, where);
        db.close();
        return n;
    }

    /**
     * Midnight of the current day: the date the seeded records carry and the one the shipment test
     * filters on.
     */
    private static Date today() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    // An unsent sale of item 1 to customer 101 on route 1, shipment 1 of today.
    private static void sale(String ref, double miktar, boolean entegre) {
        // Both quantities and both units are equal and the amount is 10 per unit, so 3 units give
        // 30; entegre marks the row as already sent.
        SQLiteDatabase db = db();
        Islem i = new Islem(ref);
        i.setKod("StkHrk410");
        i.setKayitTip("Sevkiyat1");
        i.setTarih(today());
        i.setGuzergahID(1L);
        i.setCariID(101L);
        i.setStokID(1L);
        i.setMiktar1(miktar);
        i.setMiktar2(miktar);
        i.setBirim1("ADET");
        i.setBirim2("ADET");
        i.setFiyat(10d);
        i.setTutar(10d * miktar);
        i.setBA("Borc");
        i.setGC("Cikis");
        i.setEntegrasyon(entegre);
        i.Save(db);
        db.close();
    }

    // The rows the server stored from devices with that code for that customer.
    private static List<JSONObject> pdaRows(String kod, long cariID) throws Exception {
        JSONArray rows = StandInServer.kayitlar("Islem");
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            // Keeps only the rows the server marks with Kaynak PDA that match both the code and
            // the customer.
            if (row.optString("Kaynak").equals("PDA") && row.optString("Kod").equals(kod) && row.optLong("CariID") == cariID) found.add(row);
        }
        return found;
    }

    @Test
    public void saveAddressStoresTheTypedAddressUnderTheCheckedName() {
        ActDBEntegre act = open(null);
        EditText txt = act.findViewById(R.id.txtSunucu);
        // With the box empty the click stores nothing, so no parameter row exists yet.
        act.findViewById(R.id.btnIPKaydet).performClick();
        assertEquals(0, count("Parametre", null));

        txt.setText("127.0.0.1");
        act.findViewById(R.id.btnIPKaydet).performClick();
        assertEquals("127.0.0.1", prm("prm.Sunucu"));

        ((CheckBox) act.findViewById(R.id.chkInternetIP)).setChecked(true);
        txt.setText("localhost");
        act.findViewById(R.id.btnIPKaydet).performClick();
        assertEquals("localhost", prm("pda.ip_internet"));
        assertEquals("127.0.0.1", prm("prm.Sunucu"));
    }

    @Test
    public void resetImportsTheServersTablesAndCloses() throws Exception {
        ActDBEntegre act = open(null);
        assertEquals(OK, run(act, "127.0.0.1", R.id.btnVeriSifirla));
        // The reset leaves user ID 7, the server address and an update time of 14 digits, and
        // imports five customers and five routes.
        assertEquals("7", prm("pda.kullanici_id"));
        assertEquals("127.0.0.1", prm("prm.Sunucu"));
        assertTrue(prm("pda.guncelleme_zamani").matches("\\d{14}"));
        assertEquals(5, count("Cariler", null));
        assertEquals(5, count("Guzergah", null));

        // Dismissing the result dialog and running the queued work closes the activity.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.isFinishing());
    }

    @Test
    public void aFailedImportIsRolledBackAndShown() throws Exception {
        SQLiteDatabase db = db();
        // Without the Log table the import fails, and nothing of it may remain: no customers and
        // no pda.* parameters.
        db.execSQL("drop table Log");
        db.close();
        assertEquals("Hata : Tanımsız tablo: Log", reset());
        assertEquals(0, count("Cariler", null));
        assertEquals(0, count("Parametre", "Kod like 'pda.%'"));
    }

    @Test
    public void updateImportsAndAServerErrorKeepsTheData() throws Exception {
        reset();
        // With the user ID set to 0 and an empty server box, the update still succeeds and user ID
        // 7 comes back.
        setPrm("pda.kullanici_id", "0");
        assertEquals(OK, run(open(null), "", R.id.btnVeriGuncelle));
        assertEquals("7", prm("pda.kullanici_id"));

        // With this update time the server answers with an error, and the customers imported
        // before are kept.
        setPrm("pda.guncelleme_zamani", "2026");
        assertEquals("Hata : Hata oluştu.", run(open(null), "", R.id.btnVeriGuncelle));
        assertEquals(5, count("Cariler", null));
    }

    @Test
    public void unsentRowsBlockTheUpdate() throws Exception {
        reset();
        // A sale not yet sent makes the update end with that message instead of the success
        // message.
        sale("REFUNSENT1", 2, false);
        assertEquals("Entegre edilmemiş kayıtlar var!..", run(open(null), "", R.id.btnVeriGuncelle));
    }

    @Test
    public void sendStoresEveryUnsentRecordOnTheServerAndMarksItSent() throws Exception {
        reset();
        // Customer 101's debit total before sending, for the comparison at the end.
        double borc = cari101().getToplamBorc();
        sale("REFSALE001", 3, false);
        SQLiteDatabase db = db();
        // A kilometre record for today with Gidis 100 and Donus 150.
        AracKilometre km = new AracKilometre(today(), 1);
        km.setGidis(100d);
        km.setDonus(150d);
        km.Save(db);
        // A CarHrk210 row with EvrakTip POS and amount 20, on the same route and customer.
        Islem pos = new Islem("REFPOS0001");
        pos.setKod("CarHrk210");
        pos.setKayitTip("Sevkiyat1");
        pos.setTarih(today());
        pos.setGuzergahID(1L);
        pos.setCariID(101L);
        pos.setTutar(20d);
        pos.setBA("Alacak");
        pos.setEvrakTip("POS");
        pos.Save(db);
        db.close();

        assertEquals(OK, run(open(null), "127.0.0.1", R.id.btnVeriEntegreEt));
        // Each record reaches the server once with its POS type intact, no local row stays unsent,
        // and the debit total rises by the sale's 3 × 10 = 30.
        assertEquals(1, pdaRows("StkHrk410", 101).size());
        assertEquals(1, pdaRows("CarHrk210", 101).size());
        assertEquals("POS", pdaRows("CarHrk210", 101).get(0).optString("EvrakTip"));
        assertEquals(1, StandInServer.kayitlar("AracKilometre").length());
        assertEquals(0, count("Islem", "Entegrasyon=0"));
        assertEquals(0, count("AracKilometre", "Entegrasyon=0"));
        assertEquals(borc + 30d, cari101().getToplamBorc(), 0.001);
    }

    private static Cari cari101() {
        SQLiteDatabase db = db();
        Cari c = new Cari();
        c.Load(db, "ID=101");
        db.close();
        return c;
    }

    @Test
    public void aRefusedSendLeavesTheRowsUnsent() throws Exception {
        reset();
        SQLiteDatabase db = db();
        // A CarHrk220 row with MasrafMerkeziID and MasrafID 99; the asserted message shows the
        // server refuses it.
        Islem i = new Islem("REFMASRAF1");
        i.setKod("CarHrk220");
        i.setKayitTip("Sevkiyat1");
        i.setTarih(today());
        i.setMasrafMerkeziID(99L);
        i.setMasrafID(99L);
        i.setTutar(50d);
        i.setBA("Alacak");
        i.Save(db);
        db.close();

        assertEquals("Hata : Veri entegre edilemedi.", run(open(null), "127.0.0.1", R.id.btnVeriEntegreEt));
        assertEquals(1, count("Islem", "Entegrasyon=0"));
    }

    @Test
    public void aFailedLocalUpdateLeavesTheDatabaseUsable() throws Exception {
        reset();
        sale("REFSALE002", 2, false);
        ActDBEntegre act = open(null);
        ((EditText) act.findViewById(R.id.txtVeriTutGun)).setText("");
        assertTrue(run(act, "127.0.0.1", R.id.btnVeriEntegreEt).startsWith("Hata : "));
        setPrm("pda.test", "1");
        assertEquals(1, count("Islem", "Entegrasyon=0"));
    }

    @Test
    public void tekrarSendsAgainFromTheChosenDate() throws Exception {
        reset();
        sale("REFSENT001", 4, true);
        final Calendar cal = Calendar.getInstance();
        ActDBEntegre act = open(null);
        // Posted before the click, this Runnable re-posts itself on every main-looper pass until a
        // DatePickerDialog is the latest dialog, then sets today's date and confirms it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!(ShadowDialog.getLatestDialog() instanceof DatePickerDialog)) {
                    new Handler(Looper.getMainLooper()).post(this);
                    return;
                }
                DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
                dlg.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        });
        // The server text carries the $(Tekrar) suffix; the sale saved as already sent reaches the
        // server again, exactly once.
        assertEquals(OK, run(act, "127.0.0.1$(Tekrar)", R.id.btnVeriEntegreEt));
        assertEquals(1, pdaRows("StkHrk410", 101).size());
    }

    @Test
    public void shipmentUpdateImportsTheServersShipments() throws Exception {
        reset();
        SQLiteDatabase db = db();
        // Empties Islem, so every shipment row counted afterwards came from the server.
        db.execSQL("delete from Islem");
        db.close();
        assertEquals(OK, run(open("7"), "127.0.0.1", R.id.btnSevkiyatGuncelle));
        // Tarih is stored in the form DateToLong gives, so today's midnight is compared in that
        // form.
        assertTrue(count("Islem", "KayitTip like 'Sevkiyat%' and Entegrasyon=1 and Tarih=" + com.gardelor.pumadroid_t5.lib.etc_tools.DateToLong(today())) > 0);
    }

    @Test
    public void eIrsaliyeSerialUpdateStoresTheNextNumber() throws Exception {
        reset();
        // Starting from 0, the update stores 1, both as the parameter and in EIrsaliye.common, and
        // KontrolUTC then holds.
        setPrm("eirs.BaslangicNo", "0");
        assertEquals(OK, run(open(null), "127.0.0.1", R.id.btnEIrsSNoGuncelle));
        assertEquals("1", prm("eirs.BaslangicNo"));
        assertEquals(1L, EIrsaliye.common.getBaslangicNo());
        assertTrue(EIrsaliye.common.KontrolUTC());
    }
}
