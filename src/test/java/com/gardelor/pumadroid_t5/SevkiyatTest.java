/*
 * Exercises the shipment screen and the reports it opens, on data loaded at the start of every
 * test by pressing the reset button of the database screen against the local server. Each test
 * builds ActSevkiyat from the menu's intent, taps grid cells and buttons, types on the keypad
 * dialog, and then checks both the Islem, IslemBilgi and Konum rows in the local database and the
 * labels the screen redraws. The static SevkiyatPrm, FirmaBilgi and GarverenPOS commons are built
 * once after the import; a test that changes parameters must rebuild them before opening the
 * screen. Background loads are awaited by polling with real sleeps between looper idles, and the
 * idle timer test sleeps in real time.
 */
package com.gardelor.pumadroid_t5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardelor.pumadroid_t5.lib.Cari;
import com.gardelor.pumadroid_t5.lib.DBLocal;
import com.gardelor.pumadroid_t5.lib.DlgCariSecim;
import com.gardelor.pumadroid_t5.lib.DlgNumeric;
import com.gardelor.pumadroid_t5.lib.EIrsaliye;
import com.gardelor.pumadroid_t5.lib.FirmaBilgi;
import com.gardelor.pumadroid_t5.lib.Fiyat;
import com.gardelor.pumadroid_t5.lib.FiyatList;
import com.gardelor.pumadroid_t5.lib.GarverenPOS;
import com.gardelor.pumadroid_t5.lib.Islem;
import com.gardelor.pumadroid_t5.lib.Parametre;
import com.gardelor.pumadroid_t5.lib.ParametreList;
import com.gardelor.pumadroid_t5.lib.SevkiyatPrm;
import com.gardelor.pumadroid_t5.lib.etc_tools;

import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/**
 * ActSevkiyat's jobs, started with the intent ActMenu's btnMI1010 sends (the menu's bundle of pda.* and
 * ytk.* parameters plus sevkiyat.tarih/sevkno/guzergahid), on data imported from the stand-in server.
 * Route 1 is Yıldız Market (101), Güneş Bakkal (102) and Deniz Şarküteri (103, with an order today).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h1400dp")
public class SevkiyatTest {

    @Before
    public void importSeed() throws Exception {
        ModalLoops.install();
        // The device id the phone test expects to get back from etc_tools.CihazID when telephony
        // has no identifier.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-pda");
        StandInServer.start();
        EIrsaliye.Guncelle(null);
        Intent it = new Intent("com.gardelor.pumadroid_t5.DB_ENTEGRE");
        ActDBEntegre dbe = Robolectric.buildActivity(ActDBEntegre.class, it).setup().get();
        ((EditText) dbe.findViewById(R.id.txtSunucu)).setText("127.0.0.1");
        dbe.findViewById(R.id.btnVeriSifirla).performClick();
        // its job ends with a message
        for (int i = 0; i < 600 && !(shown() instanceof AlertDialog && !(shown() instanceof ProgressDialog)); i++) {
            idle();
            Thread.sleep(50);
        }
        // The closing message is dismissed so it is no longer the showing dialog when a test first
        // calls shown().
        shown().dismiss();
        idle();
        // what ActSplash sets up before the login and the menu
        SQLiteDatabase db = db();
        // The commons are built from the freshly imported database, so every screen opened later
        // reads the imported parameters.
        FirmaBilgi.common = new FirmaBilgi(db);
        SevkiyatPrm.common = new SevkiyatPrm(db);
        EIrsaliye.Guncelle(db);
        GarverenPOS.common = new GarverenPOS(db);
        db.close();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    private static SQLiteDatabase db() {
        return new DBLocal(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long count(String table, String where) {
        SQLiteDatabase db = db();
        // Counts the rows of the table that match the where clause; a null or empty clause would
        // count them all.
        long n = DatabaseUtils.queryNumEntries(db, table, where);
        db.close();
        return n;
    }

    private static Date day(int gun) {
        Calendar cal = Calendar.getInstance();
        // The time is zeroed before adding days, so day(-1), day(0) and day(7) all fall on
        // midnight.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DATE, gun);
        return cal.getTime();
    }

    private static String today() {
        // The long form as text, to be placed straight into Tarih= conditions; the stored Tarih of
        // records dated today matches it.
        return etc_tools.DateToLong(day(0)).toString();
    }

    // The intent of ActMenu's btnMI1010: the menu's own bundle (ActSplash's pda.* and ytk.* parameters,
    // passed on by the login) plus the date, the shipment number and the route.
    private static ActSevkiyat open(int sevkNo, long guzergahID, Date tarih) {
        Bundle bnd = new Bundle();
        SQLiteDatabase db = db();
        // Every pda. or ytk. parameter goes into the bundle as a string keyed by its code, read at
        // the moment of opening, so parameters saved before open() reach the screen.
        for (Parametre p : new ParametreList(db, "Kod like 'pda.%' or Kod like 'ytk.%'", "").getList()) bnd.putString(p.getKod(), p.getDeger());
        db.close();
        bnd.putLong("sevkiyat.tarih", etc_tools.DateToLong(tarih));
        // Shipment number as an int, while date and route are longs; open(0, ...) gives the bulk
        // shipment number used in the merge test.
        bnd.putInt("sevkiyat.sevkno", sevkNo);
        bnd.putLong("sevkiyat.guzergahid", guzergahID);
        Intent it = new Intent("com.gardelor.pumadroid_t5.SEVKIYAT");
        it.putExtras(bnd);
        ActSevkiyat act = Robolectric.buildActivity(ActSevkiyat.class, it).setup().get();
        // Lets the screen's posted loading finish before the first assertion.
        idle();
        return act;
    }

    private static ActSevkiyat open() {
        return open(1, 1, day(0));
    }

    private static String text(ActSevkiyat act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static void click(ActSevkiyat act, int id) {
        act.findViewById(id).performClick();
        idle();
    }

    // The grid row of a stock and unit.
    private static View row(ActSevkiyat act, String stok, String birim) {
        ListView lst = act.findViewById(R.id.lstSevkiyat);
        // A ListView only creates child views during layout, so without measuring and laying out
        // at 600 by 3000 it would have no rows to search.
        lst.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        lst.layout(0, 0, 600, 3000);
        for (int i = 0; i < lst.getChildCount(); i++) {
            View v = lst.getChildAt(i);
            TextView s = v.findViewById(R.id.lblStok);
            TextView b = v.findViewById(R.id.lblBirim);
            // Rows without a stock label are skipped; a row matches only when both the stock name
            // and the unit are the same.
            if (s != null && s.getText().toString().equals(stok) && b.getText().toString().equals(birim)) return v;
        }
        throw new AssertionError("no row " + stok + " " + birim);
    }

    private static String cell(ActSevkiyat act, String stok, String birim, int id) {
        return ((TextView) row(act, stok, birim).findViewById(id)).getText().toString();
    }

    private static Dialog shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog already closed counts as none, so tests can assert with assertNull that a tap
        // opened nothing.
        return d != null && d.isShowing() ? d : null;
    }

    // Types the text on the open DlgNumeric's keypad and presses OK.
    private static void keypad(String text) {
        Dialog dlg = shown();
        // Fails when the tap opened no keypad, or a dialog of another kind.
        assertTrue(dlg instanceof DlgNumeric);
        for (char c : text.toCharArray()) {
            // The dot key uses its generated id; any other key is looked up by name in the app's
            // package, so "0" presses btnKey0.
            int id = c == '.' ? R.id.btnKeyDP : RuntimeEnvironment.getApplication().getResources().getIdentifier("btnKey" + c, "id", "com.gardelor.pumadroid_t5");
            dlg.findViewById(id).performClick();
        }
        dlg.findViewById(R.id.btnOK).performClick();
        idle();
    }

    // Taps a quantity cell and enters the quantity.
    private static void enter(ActSevkiyat act, String stok, String birim, int id, String miktar) {
        row(act, stok, birim).findViewById(id).performClick();
        // The keypad opens from posted work, so the looper is idled before keypad() looks for it.
        idle();
        keypad(miktar);
    }

    private static Islem islem(String where) {
        SQLiteDatabase db = db();
        Islem i = new Islem();
        // Loads into a new Islem the record matched by the where clause; the tests pick clauses
        // that match a single record.
        i.Load(db, where);
        db.close();
        return i;
    }

    @Test
    public void choosingACustomerShowsItsGridAndTotals() throws Exception {
        ActSevkiyat act = open();
        // the first customer of the route on opening
        assertEquals("Yıldız Market", text(act, R.id.txtBayi));
        // The grid shows the same stock with a per-piece price of 24 and a per-case price of 290.
        assertEquals("24.00", cell(act, "Süt 1 L", "ADET", R.id.lblFiyat));
        assertEquals("290.00", cell(act, "Süt 1 L", "KOLI", R.id.lblFiyat));
        // back at the first customer stays there
        click(act, R.id.btnBayiGeri);
        assertEquals("Yıldız Market", text(act, R.id.txtBayi));

        // the picker
        click(act, R.id.txtBayi);
        DlgCariSecim dlg = (DlgCariSecim) shown();
        // The picker's list is the first child of the dialog's content view.
        ListView lsv = (ListView) ((ViewGroup) dlg.findViewById(android.R.id.content)).getChildAt(0);
        // Position 2 is the third customer of route 1, customer 103.
        lsv.performItemClick(null, 2, 2);
        idle();
        // The dialog keeps the picked index in SecimInd.
        assertEquals(2, dlg.SecimInd);
        assertEquals("Deniz Şarküteri", text(act, R.id.txtBayi));
        // Customer 103's order of one case appears in the order column.
        assertEquals("1", cell(act, "Süt 1 L", "KOLI", R.id.lblSiparis));
        // Delivery is enabled only for a customer with an order; for customer 102 below it is
        // disabled.
        assertTrue(act.findViewById(R.id.btnSiparisTeslim).isEnabled());

        // forward stays at the last customer, back goes to the previous one
        click(act, R.id.btnBayiIleri);
        assertEquals("Deniz Şarküteri", text(act, R.id.txtBayi));
        click(act, R.id.btnBayiGeri);
        assertEquals("Güneş Bakkal", text(act, R.id.txtBayi));
        assertFalse(act.findViewById(R.id.btnSiparisTeslim).isEnabled());
        // B after the amount marks the customer's debit balance.
        assertEquals("Bakiye : 452.00 (B)", text(act, R.id.lblBakiye));
        assertEquals("Toplam Tutar : 0.00", text(act, R.id.lblToplamTutar));
    }

    // A sale of Süt 1 L by the piece to Yıldız Market (101) on route 1 today.
    private static void sale(String ref, String kayitTip, double miktar, boolean entegre) {
        SQLiteDatabase db = db();
        Islem i = new Islem(ref);
        i.setKod("StkHrk410");
        i.setKayitTip(kayitTip);
        i.setTarih(day(0));
        i.setGuzergahID(1L);
        i.setCariID(101L);
        i.setStokID(1L);
        i.setStokKod("S001");
        i.setMiktar1(miktar);
        i.setMiktar2(miktar);
        i.setBirim1("ADET");
        i.setBirim2("ADET");
        // Price 24 per piece, so a sale of 4 is worth 96 and one of 5 is worth 120.
        i.setFiyat(24d);
        i.setTutar(24d * miktar);
        i.setBA("Borc");
        i.setGC("Cikis");
        // A true flag stores the sale as already sent, which locks its grid cell.
        i.setEntegrasyon(entegre);
        i.Save(db);
        db.close();
    }

    private static double bakiye101() {
        SQLiteDatabase db = db();
        Cari c = new Cari();
        // Customer 101's balance as stored now, read before entries so later checks can add the
        // 120.
        c.Load(db, "ID=101");
        db.close();
        return c.getBakiye();
    }

    @Test
    public void shippedReturnedAndStaleQuantitiesAreSavedAndTotalled() {
        ActSevkiyat act = open();
        double bakiye = bakiye101();
        // Yıldız Market's prices include VAT: 5 x 24, 2 x 60 and 3 x 40 (the stale price) are 120.00 each
        enter(act, "Süt 1 L", "ADET", R.id.lblSevk, "5");
        enter(act, "Yoğurt 1 kg", "ADET", R.id.lblIade, "2");
        enter(act, "Yoğurt 1 kg", "ADET", R.id.lblBayatSevk, "3");

        // Today's unsent route records for customer 101; each kind of movement has a single
        // record.
        String gun = " and CariID=101 and KayitTip='Sevkiyat1' and Entegrasyon=0 and Tarih=" + today();
        Islem sevk = islem("Kod='StkHrk410'" + gun);
        assertEquals(5.0, sevk.getMiktar1(), 0);
        assertEquals(120.0, sevk.getTutar(), 0.001);
        // A shipment is a debit going out, not stale stock, and carries user id 7.
        assertEquals("Borc Cikis false 7", sevk.getBA() + " " + sevk.getGC() + " " + sevk.getBayatStok() + " " + sevk.getKullaniciID());
        // The due date is seven days after the shipment day.
        assertEquals(etc_tools.DateToLong(day(7)), etc_tools.DateToLong(sevk.getVadeTarihi()));
        Islem iade = islem("Kod='StkHrk420'" + gun);
        // A return is a credit coming back in, marked stale, and worth 2 times 60.
        assertEquals("Alacak Giris true 120.0", iade.getBA() + " " + iade.getGC() + " " + iade.getBayatStok() + " " + iade.getTutar());
        Islem bayat = islem("Kod='StkHrk430'" + gun);
        // The stale shipment uses the stale price 40 rather than the piece price 60, so 3 pieces
        // give 120.
        assertEquals("Borc Cikis true 40.0 120.0", bayat.getBA() + " " + bayat.getGC() + " " + bayat.getBayatStok() + " " + bayat.getFiyat() + " " + bayat.getTutar());

        assertEquals("5", cell(act, "Süt 1 L", "ADET", R.id.lblSevk));
        assertEquals("120.00", cell(act, "Süt 1 L", "ADET", R.id.lblSatirTutar));
        // The yoghurt row nets its return against its stale shipment and shows 0.00.
        assertEquals("0.00", cell(act, "Yoğurt 1 kg", "ADET", R.id.lblSatirTutar));
        assertEquals("Tutar : 120.00", text(act, R.id.lblTutar));
        assertEquals("Toplam Tutar : 120.00", text(act, R.id.lblToplamTutar));
        // The balance grows by the 120 now owed.
        assertEquals("Bakiye : " + etc_tools.FormatDouble(bakiye + 120, 2) + " (B)", text(act, R.id.lblBakiye));
    }

    @Test
    public void aNewQuantityRewritesTheRowAndZeroDeletesIt() {
        ActSevkiyat act = open();
        enter(act, "Süt 1 L", "KOLI", R.id.lblSevk, "2");
        // The second entry rewrites the row of the first instead of adding one.
        enter(act, "Süt 1 L", "KOLI", R.id.lblSevk, "3");
        String where = "Kod='StkHrk410' and CariID=101 and Birim1='KOLI' and Tarih=" + today();
        assertEquals(1, count("Islem", where));
        // Three cases are stored as 36 pieces, twelve to a case, and the amount is 3 times 290, or
        // 870.
        assertEquals(36.0, islem(where).getMiktar2(), 0);
        assertEquals("Tutar : 870.00", text(act, R.id.lblTutar));

        // Zero deletes the record while the cell shows 0.
        enter(act, "Süt 1 L", "KOLI", R.id.lblSevk, "0");
        assertEquals(0, count("Islem", where));
        assertEquals("0", cell(act, "Süt 1 L", "KOLI", R.id.lblSevk));
        assertEquals("Tutar : 0.00", text(act, R.id.lblTutar));
    }

    @Test
    public void pricesAndAmountsAreHiddenWhenTheParametersSaySo() {
        SQLiteDatabase db = db();
        for (String kod : new String[] {"svk.fiyat_gizle", "svk.tutar_gizle"}) {
            Parametre p = new Parametre(db, kod);
            p.setDeger("1");
            // Both flags are saved as 1.
            p.Save(db);
        }
        // The common was built during the import with the old values, so it is rebuilt for the
        // screen to see the flags.
        SevkiyatPrm.common = new SevkiyatPrm(db);
        db.close();
        ActSevkiyat act = open();
        enter(act, "Süt 1 L", "ADET", R.id.lblSevk, "5");
        assertEquals("", cell(act, "Süt 1 L", "ADET", R.id.lblFiyat));
        assertEquals("", cell(act, "Süt 1 L", "ADET", R.id.lblSatirTutar));
        assertEquals("Toplam Tutar : ", text(act, R.id.lblToplamTutar));
    }

    // etc_tools' helpers for the screen: the price for a payment term, the device id, a report table.
    @Test
    public void etcToolsPriceForATermDeviceIdAndTable() {
        FiyatList lst = new FiyatList();
        // Three prices for the same stock, for terms 0, 30 and 60 days, priced 10, 40 and 70.
        for (int vade : new int[] {0, 30, 60}) {
            Fiyat f = new Fiyat("S001", "", 410, 0, vade, false, "ADET", day(-10), day(10), "TL");
            f.setStokID(1L);
            f.setFiyat(10D + vade);
            lst.add(f);
        }
        // An exact match on the 30-day term returns its 40.
        assertEquals(40D, etc_tools.stok_fiyat_getir(lst, 410, 0, 30, 1L, 0L, day(0), false, "TL", "ADET"), 0.001);
        // A 45-day term has no entry of its own and gets the 30-day price of 40, not the 60-day
        // 70.
        assertEquals(40D, etc_tools.stok_fiyat_getir(lst, 410, 0, 45, 1L, 0L, day(0), false, "TL", "ADET"), 0.001);

        // a phone whose telephony gives no identifier falls back to ANDROID_ID
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The permission is granted so reading the telephony device id is allowed at all.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        // GSM with a null device id is the case that must fall back to ANDROID_ID.
        shadowOf(tm).setDeviceId(null);
        assertEquals("test-pda", etc_tools.CihazID(app));

        // no format given: one empty format per column
        assertEquals("<table bgcolor=\"#EEEEEE\" border=\"1\"><tr bgcolor=\"#EEEEFF\"><td nowrap=\"nowrap\" ><font color=\"black\">a</font></td>"
                + "<td nowrap=\"nowrap\" ><font color=\"black\">b</font></td></tr><tr></tr></table>",
                etc_tools.convertDataToHtml("a;b", 2, "", "", false));
    }

    @Test
    public void aSentRowIsLocked() {
        // A sent sale of 4 pieces to customer 101 today.
        sale("REFSENT001", "Sevkiyat1", 4, true);
        ActSevkiyat act = open();
        assertEquals("4", cell(act, "Süt 1 L", "ADET", R.id.lblSevk));
        row(act, "Süt 1 L", "ADET").findViewById(R.id.lblSevk).performClick();
        idle();
        // Tapping the sent cell opens no keypad.
        assertNull(shown());
        enter(act, "Ayran 250 ml", "ADET", R.id.lblSevk, "6");
        // Other cells of the same customer still take quantities.
        assertEquals("6", cell(act, "Ayran 250 ml", "ADET", R.id.lblSevk));
    }

    @Test
    public void theGridIsReadOnlyOnceTheShipmentIsSentOnline() {
        SQLiteDatabase db = db();
        Parametre p = new Parametre(db, "pda.ent_havuz");
        // The parameter is saved before open(), which copies pda. parameters into the intent.
        p.setDeger("2");
        p.Save(db);
        db.close();
        sale("REFSENT001", "Sevkiyat1", 4, true);
        ActSevkiyat act = open();
        row(act, "Ayran 250 ml", "ADET").findViewById(R.id.lblSevk).performClick();
        idle();
        // Even a row never sent opens no keypad once this parameter is set and a sent sale exists.
        assertNull(shown());
        // The collection field is disabled as well.
        assertFalse(act.findViewById(R.id.txtTahsilat).isEnabled());
    }

    @Test
    public void aPastShipmentIsLocked() {
        // Yesterday's shipment: neither the collection field nor a grid cell opens a dialog.
        ActSevkiyat act = open(1, 1, day(-1));
        click(act, R.id.txtTahsilat);
        assertNull(shown());
        row(act, "Süt 1 L", "ADET").findViewById(R.id.lblSevk).performClick();
        idle();
        assertNull(shown());
    }

    @Test
    public void collectionTakesTheCashAmountAReceiptSerialAndTheShipmentAmount() {
        ActSevkiyat act = open();
        // A shipment of 5 pieces, 120 in all, for the long click at the end to take.
        enter(act, "Süt 1 L", "ADET", R.id.lblSevk, "5");

        click(act, R.id.txtMakbuzSNo);
        Dialog sno = shown();
        ((EditText) sno.findViewById(R.id.txtSeri)).setText("AB");
        ((EditText) sno.findViewById(R.id.txtNo)).setText("123456");
        sno.findViewById(R.id.btnTamam).performClick();
        idle();
        // A six-digit number stays as typed after the series.
        assertEquals("AB123456", text(act, R.id.txtMakbuzSNo));

        click(act, R.id.txtTahsilat);
        keypad("50");
        String where = "Kod='CarHrk210' and CariID=101 and KayitTip='Sevkiyat1' and Tarih=" + today();
        Islem tahsilat = islem(where);
        // Cash collections are stored as a credit with a receipt as the document kind and the
        // serial set before it.
        assertEquals("50.0 Alacak Makbuz AB123456", tahsilat.getTutar() + " " + tahsilat.getBA() + " " + tahsilat.getEvrakTip() + " " + tahsilat.getEvrakSeriNo());
        assertEquals("Toplam Tahsilat : 50.00", text(act, R.id.lblToplamTahsilat));

        // A long click sets the collection to the customer's shipment amount, 5 times 24.
        act.findViewById(R.id.txtTahsilat).performLongClick();
        idle();
        // Still one collection record: the long click rewrites the 50 to 120.
        assertEquals(1, count("Islem", where));
        assertEquals(120.0, islem(where).getTutar(), 0);
        assertEquals("120.00", text(act, R.id.txtTahsilat));
    }

    @Test
    public void orderDeliveryShipsTheIntegratedOrders() {
        ActSevkiyat act = open();
        click(act, R.id.btnBayiIleri);
        // Two forwards from the first customer reach customer 103, who has an order.
        click(act, R.id.btnBayiIleri);
        assertEquals("Deniz Şarküteri", text(act, R.id.txtBayi));
        click(act, R.id.btnSiparisTeslim);

        String where = "Kod='StkHrk410' and CariID=103 and KayitTip='Sevkiyat1' and Entegrasyon=0 and Tarih=" + today();
        // Delivery writes one unsent shipment record for the order.
        assertEquals(1, count("Islem", where));
        assertEquals("1", cell(act, "Süt 1 L", "KOLI", R.id.lblSevk));
        // The order's delivered quantity of 1 is recorded as an IslemBilgi row on the order's
        // reference.
        assertEquals(1, count("IslemBilgi", "IslemReferans='SIP0000001' and BilgiTip='TeslimMiktar' and BilgiNo=1 and BilgiDeger='1'"));
        // After delivery the button is disabled again.
        assertFalse(act.findViewById(R.id.btnSiparisTeslim).isEnabled());
    }

    // Posts a position fix for the next location request (it waits in a nested loop).
    private static void fix(final double enlem, final double boylam) {
        // Posted to the main looper so the fix is delivered while the screen's nested loop waits
        // for a position.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Location loc = new Location(LocationManager.GPS_PROVIDER);
                loc.setLatitude(enlem);
                loc.setLongitude(boylam);
                loc.setTime(System.currentTimeMillis());
                LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
                // The location manager's shadow passes the fix to the registered listeners.
                shadowOf(lm).simulateLocation(loc);
            }
        });
    }

    @Test
    public void customerLocationNavigatesToTheStoredOneAndStoresTheCurrentOne() {
        // Both location permissions, so the screen may ask for a fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActSevkiyat act = open();
        // Yıldız Market is stored at 40.9862, 29.0283; here on the same meridian, further north
        click(act, R.id.btnBayiKonum);
        // Same longitude as the stored place, further north.
        fix(41.0012, 29.0283);
        shown().findViewById(R.id.btnKonumGit).performClick();
        idle();
        Intent nav = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        // The start address is the current fix and the destination the customer's stored place.
        assertEquals("http://maps.google.com/maps?saddr=41.0012,29.0283&daddr=40.9862,29.0283", nav.getDataString());

        click(act, R.id.btnBayiKonum);
        fix(41.0105, 29.0301);
        shown().findViewById(R.id.btnKonumKayit).performClick();
        idle();
        // The new fix is stored as an unsent Konum row for customer 101.
        assertEquals(1, count("Konum", "Kaynak='GoogleMaps' and NesneTip='CariKart' and NesneID=101 and Enlem=41.0105 and Boylam=29.0301 and Entegrasyon=0"));
    }

    @Test
    public void bulkShipmentMergesTheDaysShipmentsAfterConfirmation() {
        sale("REFSEVK001", "Sevkiyat1", 5, false);
        // The same stock sold twice on different shipment kinds, 5 and 3 pieces.
        sale("REFSEVK002", "Sevkiyat2", 3, false);
        // Shipment number 0 opens the bulk shipment, which shows 0 before merging.
        ActSevkiyat act = open(0, 1, day(0));
        assertEquals("0", cell(act, "Süt 1 L", "ADET", R.id.lblSevk));
        // Queues Evet as the reply to the confirmation the merge asks for.
        Answers.queue("Evet");
        click(act, R.id.btnTopluSevkiyat);
        // The merged quantity is 5 plus 3.
        assertEquals("8", cell(act, "Süt 1 L", "ADET", R.id.lblSevk));
        // Only one record is left for the customer today, carrying the 8 under Sevkiyat0.
        assertEquals(1, count("Islem", "CariID=101 and Tarih=" + today()));
        assertEquals(8.0, islem("KayitTip='Sevkiyat0' and CariID=101").getMiktar1(), 0);
    }

    // Waits for a report screen's worker to bind its list.
    private static ListView report(android.app.Activity act, ListView lst) throws InterruptedException {
        // Polls up to 400 times 25 ms, about ten seconds, for the worker to bind the list.
        for (int i = 0; i < 400 && lst.getAdapter() == null; i++) {
            idle();
            Thread.sleep(25);
        }
        // Laid out so the report's rows exist as child views for the tests to read.
        lst.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        lst.layout(0, 0, 600, 3000);
        return lst;
    }

    @Test
    public void dealerTransactionsShowTheDaysRecords() throws Exception {
        // Route 2 opens at its own first customer.
        ActSevkiyat act = open(1, 2, day(0));
        assertEquals("Sanayi Kantini", text(act, R.id.txtBayi));
        click(act, R.id.btnIslemlerBayi);
        // The report is not started by Robolectric; its intent is taken from the shipment screen
        // and built here.
        Intent it = shadowOf(act).getNextStartedActivity();
        assertEquals("com.gardelor.pumadroid_t5.RPR_BAYISEVKIYAT", it.getAction());
        ActRprBayiSevkiyat rpr = Robolectric.buildActivity(ActRprBayiSevkiyat.class, it).setup().get();
        ListView lst = report(rpr, rpr.getListView());
        assertEquals(2, lst.getAdapter().getCount());
        // Child 1 is the record under test; the adapter holds two items.
        View row = lst.getChildAt(1);
        // Two cases of S004, worth 460.00.
        assertEquals("S004 KOLI 2 460.00", ((TextView) row.findViewById(R.id.lblUrunKod)).getText() + " " + ((TextView) row.findViewById(R.id.lblBirim)).getText()
                + " " + ((TextView) row.findViewById(R.id.lblSevk)).getText() + " " + ((TextView) row.findViewById(R.id.lblTutar)).getText());
        // a second report screen's load, here for a customer with nothing that day, leaves this list its rows
        it.putExtra("rpr.bayi_kod", "C101");
        ActRprBayiSevkiyat other = Robolectric.buildActivity(ActRprBayiSevkiyat.class, it).setup().get();
        assertEquals(1, report(other, other.getListView()).getAdapter().getCount());
        // The first report still has its two items after the second one loaded.
        assertEquals(2, lst.getAdapter().getCount());
    }

    @Test
    public void dealerTransactionsClosedWhileLoadingTakeTheirDialogAlong() throws Exception {
        Intent it = new Intent("com.gardelor.pumadroid_t5.RPR_BAYISEVKIYAT");
        it.putExtra("rpr.bayi_kod", "C101");
        it.putExtra("rpr.tarih", etc_tools.DateToLong(day(0)));
        // Only created, so the loading dialog is up and the worker runs while the screen is
        // destroyed.
        org.robolectric.android.controller.ActivityController<ActRprBayiSevkiyat> c = Robolectric.buildActivity(ActRprBayiSevkiyat.class, it).create();
        Dialog dlg = ShadowDialog.getLatestDialog();
        c.destroy();
        assertFalse(dlg.isShowing());
        // the worker's own dismiss when it ends changes nothing
        Thread.sleep(500);
        idle();
        assertFalse(dlg.isShowing());
    }

    @Test
    public void dealerAnalysisShowsTheMonthAndTheStockBreakdown() throws Exception {
        ActSevkiyat act = open();
        click(act, R.id.btnBayiAnaliz);
        Intent it = shadowOf(act).getNextStartedActivity();
        assertEquals("com.gardelor.pumadroid_t5.RPR_BAYIANALIZ", it.getAction());
        ActRprBayiAnaliz rpr = Robolectric.buildActivity(ActRprBayiAnaliz.class, it).setup().get();
        assertEquals("Yıldız Market", ((TextView) rpr.findViewById(R.id.lblBayi)).getText().toString());
        // The analysis runs only when its button is pressed.
        rpr.findViewById(R.id.btnAnaliz).performClick();
        ListView lst = report(rpr, (ListView) rpr.findViewById(R.id.lstAnaliz));
        // Two stocks for this customer.
        assertEquals(2, lst.getAdapter().getCount());
        View row = lst.getChildAt(0);
        // The month's shipment of the first stock is 24.
        assertEquals("24", ((TextView) row.findViewById(R.id.lblAySevk)).getText().toString());

        ((android.widget.Spinner) rpr.findViewById(R.id.spnDokumHaftaSayi)).setSelection(1);
        idle();
        // Tapping a stock opens its day breakdown as an alert dialog.
        row.findViewById(R.id.lblStok).performClick();
        idle();
        AlertDialog dokum = ShadowAlertDialog.getLatestAlertDialog();
        // The title is the stock name with its unit in brackets.
        assertEquals("Süt 1 L (ADET)", shadowOf(dokum).getTitle().toString());
        ListView gunler = (ListView) shadowOf(dokum).getView();
        // One day is listed for this stock.
        assertEquals(1, gunler.getAdapter().getCount());
    }

    // A shipment or return of one stock to Deniz Şarküteri (103), gun days from today.
    private static void move(String ref, String kod, long stokID, int gun, double miktar) {
        SQLiteDatabase db = db();
        Islem i = new Islem(ref);
        i.setKod(kod);
        i.setTarih(day(gun));
        i.setCariID(103L);
        i.setStokID(stokID);
        // Only code, date, customer, stock and second quantity are set.
        i.setMiktar2(miktar);
        i.Save(db);
        db.close();
    }

    @Test
    public void dealerAnalysisPutsTheHigherMonthlyReturnFirst() throws Exception {
        // S001: 50 % returned in the month and on the day; S002: 30 % in the month, 60 % on the day.
        move("REFANZ0001", "StkHrk410", 1, 0, 100);
        move("REFANZ0002", "StkHrk420", 1, -1, 50);
        // S002 ships 100 today and 100 two days ago and gets 60 back yesterday: 60 of 200 in the
        // month, 60 of 100 on the day.
        move("REFANZ0003", "StkHrk410", 2, 0, 100);
        move("REFANZ0004", "StkHrk410", 2, -2, 100);
        move("REFANZ0005", "StkHrk420", 2, -1, 60);
        Intent it = new Intent("com.gardelor.pumadroid_t5.RPR_BAYIANALIZ");
        it.putExtra("rpr.bayi_kod", "C103");
        ActRprBayiAnaliz rpr = Robolectric.buildActivity(ActRprBayiAnaliz.class, it).setup().get();
        rpr.findViewById(R.id.btnAnaliz).performClick();
        ListView lst = report(rpr, (ListView) rpr.findViewById(R.id.lstAnaliz));
        // S001's 50 % monthly return ranks it above S002's 30 %, though S002's daily share is
        // higher.
        assertEquals("S001", ((DatBayiAnalizSonuc) lst.getAdapter().getItem(0)).StokKod);
        assertEquals("S002", ((DatBayiAnalizSonuc) lst.getAdapter().getItem(1)).StokKod);
    }

    @Test
    public void theScreenClosesAfterTwoMinutesWithoutATouch() throws Exception {
        ActSevkiyat act = open();
        // After a second and a half the screen is still open.
        Thread.sleep(1500);
        assertFalse(act.isFinishing());
        // the last touch two minutes and a second ago
        java.lang.reflect.Field lastOp = ActSevkiyat.class.getDeclaredField("lngLastOp");
        lastOp.setAccessible(true);
        // The private last-touch time is set by reflection to 121 s ago, just over two minutes.
        lastOp.setLong(act, System.currentTimeMillis() - 121000);
        // Waits in real time, up to three seconds, for the screen to finish.
        for (int i = 0; i < 30 && !act.isFinishing(); i++) Thread.sleep(100);
        assertTrue(act.isFinishing());
    }

    @Test
    public void theTimerEndsWithTheScreen() throws Exception {
        // A second screen built from the intent the first one was opened with.
        org.robolectric.android.controller.ActivityController<ActSevkiyat> c = Robolectric.buildActivity(ActSevkiyat.class, open().getIntent()).setup();
        java.lang.reflect.Field f = ActSevkiyat.class.getDeclaredField("tmrSureKontrol");
        f.setAccessible(true);
        // The screen's private timer is read by reflection before the screen goes away.
        final java.util.Timer tmr = (java.util.Timer) f.get(c.get());
        // The full lifecycle down to destroy, after which the timer must be cancelled.
        c.pause().stop().destroy();
        // a cancelled timer takes no more tasks
        org.junit.Assert.assertThrows(IllegalStateException.class, () -> tmr.schedule(new java.util.TimerTask() { public void run() { } }, 0));
    }
}
