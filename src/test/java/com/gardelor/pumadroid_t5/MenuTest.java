/*
 * Drives the login screen and the main menu under Robolectric over the database that
 * WaybillTest.start() prepares before each test, and stops StandInServer after each test. login()
 * builds ActKullaniciGiris from the intent SplashTest produces, with the password queued in
 * Answers. menu() passes the intent that a correct login starts on to ActMenu. Each test then
 * clicks a menu button and checks the intent the menu started, the dialog it opened or the rows it
 * wrote. Helpers that open the database close it again before the activity reads it, and idle()
 * runs queued main-looper work so posted UI updates land before assertions.
 */
package com.gardelor.pumadroid_t5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.device.PrinterManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gardelor.pumadroid_t5.lib.AracKilometre;
import com.gardelor.pumadroid_t5.lib.GuzergahList;
import com.gardelor.pumadroid_t5.lib.Islem;
import com.gardelor.pumadroid_t5.lib.Parametre;
import com.gardelor.pumadroid_t5.lib.Stok;
import com.gardelor.pumadroid_t5.lib.etc_tools;

import java.util.Calendar;
import java.util.Date;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** The login and the main menu's jobs, over the data the stand-in server's reset imports. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Before
    public void reset() throws Exception {
        WaybillTest.start();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /**
     * Runs every task already queued on the paused main looper, so queued dialog answers and
     * posted view updates take effect before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SQLiteDatabase db() {
        return WaybillTest.db();
    }

    /**
     * Writes one parameter row and closes the connection, so it has to run before menu() builds
     * the activity that reads the parameter.
     */
    private static void setPrm(String kod, String deger) {
        SQLiteDatabase db = db();
        Parametre prm = new Parametre(db, kod);
        prm.setDeger(deger);
        prm.Save(db);
        db.close();
    }

    /**
     * Midnight of the current day in the default time zone: the key the odometer record is read
     * back under, and the date the online menu is expected to send.
     */
    private static Date today() {
        Calendar cal = Calendar.getInstance();
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    // ActKullaniciGiris with the intent ActSplash sends.
    private static Activity login(String sifre) throws InterruptedException {
        Intent it = SplashTest.startSplash();
        Answers.queue(sifre);
        Activity act = Robolectric.buildActivity(ActKullaniciGiris.class, it).setup().get();
        idle();
        return act;
    }

    private static ActMenu menu() throws InterruptedException {
        // "4321" is the password that passwordGatesTheMenu shows opening the menu; the intent it
        // starts carries the user's extras into ActMenu.
        Intent it = shadowOf(login("4321")).getNextStartedActivity();
        return Robolectric.buildActivity(ActMenu.class, it).setup().get();
    }

    @Test
    public void passwordGatesTheMenu() throws Exception {
        // A wrong password starts no activity and finishes the login screen.
        Activity wrong = login("1111");
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertTrue(wrong.isFinishing());

        Intent it = shadowOf(login("4321")).getNextStartedActivity();
        assertEquals(ActMenu.class.getName(), it.getComponent().getClassName());
        assertEquals("7", it.getStringExtra("pda.kullanici_id"));
        assertEquals("1", it.getStringExtra("ytk.sevkiyat_makbuz"));
    }

    @Test
    public void menuGrantsByRightsAndPassesItsChoices() throws Exception {
        ActMenu act = menu();
        // For user 7, 1010 and bulk collection are enabled while 1030 and 1050 are not, so the
        // imported rights decide each button.
        assertTrue(act.findViewById(R.id.btnMI1010).isEnabled());
        assertTrue(act.findViewById(R.id.btnTopluTahsilat).isEnabled());
        assertFalse(act.findViewById(R.id.btnMI1030).isEnabled());
        assertFalse(act.findViewById(R.id.btnMI1050).isEnabled());
        Spinner sevkNo = act.findViewById(R.id.spnSevkNo);
        assertEquals("Toplu", sevkNo.getItemAtPosition(0));
        // "Toplu" at position 0 followed by ten numbered entries gives 11 items.
        assertEquals(11, sevkNo.getCount());

        // Offline the user picks the working date.
        Answers.queue("01.12.2026");
        act.findViewById(R.id.txtTarih).performClick();
        idle();
        assertEquals("01.12.2026", ((TextView) act.findViewById(R.id.txtTarih)).getText().toString());
        sevkNo.setSelection(2);
        act.findViewById(R.id.btnMI1020).performClick();
        Intent it = shadowOf(act).getNextStartedActivity();
        assertEquals("com.gardelor.pumadroid_t5.SEVKIYAT_MASRAF", it.getAction());
        // The date is sent as a yyyyMMddHHmmss long, so 01.12.2026 at midnight becomes
        // 20261201000000.
        assertEquals(20261201000000L, it.getLongExtra("sevkiyat.tarih", 0));
        // Position 2 arrives as sevkno 2, so the index is passed as it stands and "Toplu" counts
        // as 0.
        assertEquals(2, it.getIntExtra("sevkiyat.sevkno", -1));
        assertEquals(1L, it.getLongExtra("sevkiyat.guzergahid", 0));
        assertEquals("7", it.getStringExtra("pda.kullanici_id"));
    }

    @Test
    public void onlineTheDateFollowsTheClock() throws Exception {
        // Setting pda.ent_havuz to "2" before the menu is built puts it in the online mode this
        // test covers.
        setPrm("pda.ent_havuz", "2");
        ActMenu act = menu();
        // Polls every 50 ms, at most 40 times (2 seconds), until a background job fills in the
        // date text.
        for (int i = 0; i < 40 && ((TextView) act.findViewById(R.id.txtTarih)).getText().length() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        // Online the date field opens no picker: after the click the latest dialog is still the
        // one from before.
        Dialog before = ShadowDialog.getLatestDialog();
        act.findViewById(R.id.txtTarih).performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
        act.findViewById(R.id.btnMI1010).performClick();
        assertEquals(etc_tools.DateToLong(today()).longValue(), shadowOf(act).getNextStartedActivity().getLongExtra("sevkiyat.tarih", 0));
    }

    @Test
    public void onlineTheDateIsPostedOnceAndItsTimerEndsWithTheMenu() throws Exception {
        setPrm("pda.ent_havuz", "2");
        Intent it = shadowOf(login("4321")).getNextStartedActivity();
        // Snapshot of live threads before the menu exists, so that a timer thread started by the
        // menu can be told apart below.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<ActMenu> ctl = Robolectric.buildActivity(ActMenu.class, it).setup();
        for (int i = 0; i < 40 && ((TextView) ctl.get().findViewById(R.id.txtTarih)).getText().length() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        // The same midnight on the next ticks posts nothing more.
        Thread.sleep(1500);
        // isIdle only checks and runs nothing, so any message posted during the sleep would make
        // this fail.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());

        // Destroying the menu must end its timer; the loop below checks for up to 2 seconds for
        // any new live thread named like java.util.Timer's default "Timer-N".
        ctl.pause().stop().destroy();
        boolean timer = true;
        for (int i = 0; i < 40 && timer; i++) {
            Thread.sleep(50);
            timer = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                timer |= !before.contains(t) && t.getName().startsWith("Timer-") && t.isAlive();
            }
        }
        assertFalse(timer);
    }

    @Test
    public void withoutRoutesTheMenuOpensItsScreensWithNoRoute() throws Exception {
        SQLiteDatabase db = db();
        // With no route rows the menu still opens its screens, but it leaves out
        // sevkiyat.guzergahid instead of sending a route id.
        db.execSQL("delete from Guzergah");
        db.close();
        ActMenu act = menu();
        act.findViewById(R.id.btnMI1010).performClick();
        Intent it = shadowOf(act).getNextStartedActivity();
        assertEquals("com.gardelor.pumadroid_t5.SEVKIYAT", it.getAction());
        assertFalse(it.hasExtra("sevkiyat.guzergahid"));
    }

    @Test
    public void odometerIsSavedUnsentAndASentOneIsOnlyShown() throws Exception {
        ActMenu act = menu();
        act.findViewById(R.id.btnAracKilometre).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((EditText) dlg.findViewById(R.id.txtGidis)).setText("1500");
        ((EditText) dlg.findViewById(R.id.txtDonus)).setText("1620.5");
        ((EditText) dlg.findViewById(R.id.txtAciklama)).setText("Yol");
        // Saving writes an AracKilometre row that is read back below by today's date and 1, with
        // the 1620.5 return reading kept as a decimal.
        dlg.findViewById(R.id.btnKaydet).performClick();

        SQLiteDatabase db = db();
        AracKilometre km = new AracKilometre(db, today(), 1);
        assertEquals(1620.5, km.getDonus(), 0);
        assertFalse(km.getEntegrasyon());
        // Marking the row as sent makes the reopened dialog show the stored values read-only, with
        // saving disabled.
        km.setEntegrasyon(true);
        km.Save(db);
        db.close();

        act.findViewById(R.id.btnAracKilometre).performClick();
        dlg = ShadowDialog.getLatestDialog();
        assertEquals("1500", ((EditText) dlg.findViewById(R.id.txtGidis)).getText().toString());
        assertFalse(dlg.findViewById(R.id.txtGidis).isEnabled());
        assertFalse(dlg.findViewById(R.id.btnKaydet).isEnabled());
    }

    @Test
    public void stockStatusListsStockLessItsMovements() throws Exception {
        SQLiteDatabase db = db();
        Stok stok = new Stok();
        stok.Load(db, "Kod='S001'");
        // Stock before the movement, computed by the same etc_tools routine, so the expected
        // figure is the listing's own baseline.
        double onceki = etc_tools.stok_durum_hesapla(db, stok, "");
        Islem islem = new Islem("MENUTEST01");
        islem.setKod("StkHrk410");
        islem.setTarih(new Date());
        islem.setStokID(stok.getID());
        // An outgoing ("Cikis") movement of 4 units dated now, which the listing must subtract.
        islem.setGC("Cikis");
        islem.setMiktar2(4d);
        islem.setBayatStok(false);
        islem.Save(db);
        db.close();

        menu().findViewById(R.id.btnStokDurum).performClick();
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Stok Durum Listesi", shadowOf(dlg).getTitle().toString());
        // The list is the first child of the alert dialog's custom view container.
        ListView lst = (ListView) ((android.view.ViewGroup) dlg.findViewById(android.R.id.custom)).getChildAt(0);
        DatStokMevcut s001 = (DatStokMevcut) lst.getAdapter().getItem(0);
        assertEquals("S001", s001.StokKod);
        assertEquals(onceki - 4, s001.Mevcut, 0.001);
        // The listed figure differs from the stored getTazeMevcut value, so a listing that only
        // showed the stored figure would fail here.
        assertTrue(onceki != stok.getTazeMevcut());
    }

    @Test
    public void bulkSlipsPrintOneSlipPerCustomerOfTheRoute() throws Exception {
        ActMenu act = menu();
        act.findViewById(R.id.btnBayiFisToplu).performClick();
        // Answers for the dialogs the print flow asks, taken in this order.
        Answers.queue("Cihaz", "Toplam", "Hayır", "Evet");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYazdir).performClick();
        // Polls every 50 ms, running the main looper each time, while nothing has been printed or
        // a progress dialog is still showing.
        for (int i = 0; i < 200 && PrinterHost.printed().isEmpty() || ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(50);
            idle();
        }
        SQLiteDatabase db = db();
        // One slip per customer: the number of entries on route ID 1, ordered by SiraNo, must
        // equal the number of printed jobs.
        int cariler = new GuzergahList(db, "ID=1", "SiraNo").getList().size();
        db.close();
        assertEquals(cariler, PrinterManager.printed.size());
        // The job printed under "Cihaz", the first queued answer, must contain the total line.
        assertTrue(PrinterHost.printed().get("Cihaz").contains("Toplam Tutar"));
    }
}
