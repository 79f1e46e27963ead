/*
 * Drives the menu's expense and bulk-collection screens and the order listing through their
 * widgets, then checks the rows each action leaves in the local database and what the screen
 * redraws. Each screen is built with Robolectric from an intent carrying the same extras the menu
 * or a shell start would pass, and the helpers below share one pattern. They tap a widget, type on
 * the numeric keypad dialog, idle the main looper, then reopen the database to read the Islem
 * records back. Every test gets a fresh server run through the @Before and @After pair, so no test
 * depends on another's records.
 */
package com.gardelor.pumadroid_t5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gardelor.pumadroid_t5.adp.AdpKodIsim;
import com.gardelor.pumadroid_t5.adp.AdpListe;
import com.gardelor.pumadroid_t5.adp.DatKodIsim;
import com.gardelor.pumadroid_t5.lib.DBLocal;
import com.gardelor.pumadroid_t5.lib.Islem;
import com.gardelor.pumadroid_t5.lib.IslemList;
import com.gardelor.pumadroid_t5.lib.Parametre;
import com.gardelor.pumadroid_t5.lib.ParametreList;
import com.gardelor.pumadroid_t5.lib.etc_tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/**
 * The menu's expense and bulk collection screens and the order listing, started with the intents
 * ActMenu and `am start` send, over the data the stand-in server's reset imports.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void reset() throws Exception {
        // Setup is delegated to WaybillTest.start, so these tests begin from whatever that shared
        // start leaves in place.
        WaybillTest.start();
    }

    @After
    public void stopServer() {
        // Stopping after every test lets the next test's start begin a new server run.
        StandInServer.stop();
    }

    private static void idle() {
        // Runs every task already posted to the main looper, so clicks whose effects are posted
        // take hold before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SQLiteDatabase db() {
        // A new helper and connection on each call; callers close the returned database as soon as
        // they have read or written.
        return new DBLocal(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    private static Date today() {
        Calendar cal = Calendar.getInstance();
        // Keeps only the calendar day and sets hour, minute and second to zero, so every call on
        // the same day yields the same midnight.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // The six-argument set leaves the millisecond field as it was, so it is cleared here;
        // otherwise two calls could differ by a few milliseconds.
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    // What ActMenu sends: the login's pda.* and ytk.* strings plus today, shipment 1 and the route.
    private static Intent menu(String action, long guzergahID) {
        Intent it = new Intent(action);
        SQLiteDatabase db = db();
        // Each parameter whose code starts with pda. or ytk. becomes a string extra keyed by that
        // code, the same key and value the activity would receive.
        for (Parametre p : new ParametreList(db, "Kod like 'pda.%' or Kod like 'ytk.%'", "").getList()) it.putExtra(p.getKod(), p.getDeger());
        db.close();
        // The date travels as the long form from DateToLong of today's midnight, the same form the
        // assertions compare against.
        it.putExtra("sevkiyat.tarih", etc_tools.DateToLong(today()));
        // Shipment number 1 is put as an int, while the route below is put as a long.
        it.putExtra("sevkiyat.sevkno", 1);
        it.putExtra("sevkiyat.guzergahid", guzergahID);
        return it;
    }

    private static IslemList islemler(String where) {
        SQLiteDatabase db = db();
        // The list is ordered by Tutar, so in the first expense test the 40 expense comes back at
        // index 0 and the 150 one at index 1.
        IslemList lst = new IslemList(db, where, "Tutar");
        db.close();
        return lst;
    }

    // Types the digits into the DlgNumeric the tap opened and presses OK.
    private static void sayi(String rakamlar) {
        // The keypad must be the newest dialog; the assertion fails early if the tap opened
        // nothing.
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg.isShowing());
        for (char c : rakamlar.toCharArray()) {
            // A dot maps to btnKeyDP and any other character to btnKey plus that character, so
            // "150" presses btnKey1, btnKey5 and btnKey0, and "C" presses btnKeyC.
            String id = c == '.' ? "btnKeyDP" : "btnKey" + c;
            // Key ids are built from strings, so they are resolved by name in the dialog's own
            // package at run time.
            dlg.findViewById(dlg.getContext().getResources().getIdentifier(id, "id", dlg.getContext().getPackageName())).performClick();
        }
        dlg.findViewById(R.id.btnOK).performClick();
        // Lets the OK handler's posted work finish before the caller reads the database or the
        // form.
        idle();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    // ---- expenses (ActSevkiyatMasraf)

    private static ActSevkiyatMasraf masraf() {
        // Route 1 and setup() take the screen through create, start and resume, so its lists and
        // spinners are filled before the first tap.
        return Robolectric.buildActivity(ActSevkiyatMasraf.class, menu("com.gardelor.pumadroid_t5.SEVKIYAT_MASRAF", 1)).setup().get();
    }

    // Picks the centre and expense by position, enters the amount and note and saves.
    private static void masrafGir(ActSevkiyatMasraf act, int merkez, int masraf, String tutar, String aciklama) {
        ((Spinner) act.findViewById(R.id.spnMasMer)).setSelection(merkez);
        ((Spinner) act.findViewById(R.id.spnMasraf)).setSelection(masraf);
        // A null amount skips the keypad, so the form is saved with whatever amount it already
        // shows.
        if (tutar != null) {
            act.findViewById(R.id.txtTutar).performClick();
            sayi(tutar);
        }
        ((EditText) act.findViewById(R.id.txtAciklama)).setText(aciklama);
        // Saving resets the form, so the next masrafGir starts from an empty, unchosen expense.
        act.findViewById(R.id.btnMasrafKaydet).performClick();
    }

    // Taps the list's row of that expense (the header is position 0).
    private static void masrafSec(ActSevkiyatMasraf act, Islem islem) {
        ListView lst = act.findViewById(R.id.lstMasrafIslem);
        // Starts at 1 to skip the header row and matches on Referans, which stays the same when a
        // record is rewritten.
        for (int n = 1; n < lst.getAdapter().getCount(); n++) {
            if (((Islem) lst.getAdapter().getItem(n)).getReferans().equals(islem.getReferans())) {
                // A null view and id 0 are enough here, since only the position is used to find
                // the tapped expense.
                lst.performItemClick(null, n, 0);
                return;
            }
        }
        // Fails the test when no listed row carries the expense's reference.
        throw new AssertionError("not listed");
    }

    @Test
    public void expensesAreSavedChangedDeletedAndClearedFromTheScreen() {
        ActSevkiyatMasraf act = masraf();
        // centres by name: Araç, Personel; expenses: Otopark, Yakıt, Yemek
        masrafGir(act, 0, 1, "150", "Mazot");
        masrafGir(act, 1, 2, "40", "Öğle");
        // CarHrk220 is the code the expense screen's records carry; the where clause counts only
        // those.
        IslemList lst = islemler("Kod='CarHrk220'");
        assertEquals(2, lst.getList().size());
        Islem yemek = lst.get(0), yakit = lst.get(1);
        assertEquals("MM01", yakit.getMasrafMerkeziKod());
        assertEquals("MS01", yakit.getMasrafKod());
        assertEquals(150d, yakit.getTutar(), 0.001);
        assertEquals("Mazot", yakit.getAciklama());
        assertEquals("Sevkiyat1", yakit.getKayitTip());
        assertEquals(1L, (long) yakit.getGuzergahID());
        assertEquals(etc_tools.DateToLong(today()), etc_tools.DateToLong(yakit.getTarih()));
        // The adapter also holds the header row, so one is subtracted to compare with the two
        // saved expenses.
        assertEquals(2, ((ListView) act.findViewById(R.id.lstMasrafIslem)).getAdapter().getCount() - 1);

        // choosing the first one shows it whole; changing the note keeps its amount and kinds
        masrafSec(act, yakit);
        // The chosen expense's amount is shown with two decimals, so 150 reads 150.00.
        assertEquals("150.00", text(act.getWindow().getDecorView(), R.id.txtTutar));
        assertTrue(act.findViewById(R.id.btnMasrafSil).isEnabled());
        ((EditText) act.findViewById(R.id.txtAciklama)).setText("Mazot 30 L");
        act.findViewById(R.id.btnMasrafKaydet).performClick();
        // Reloaded by its reference, so the check sees the rewritten record and not the copy taken
        // before the edit.
        yakit = islemler("Kod='CarHrk220' and Referans='" + yakit.getReferans() + "'").get(0);
        assertEquals(150d, yakit.getTutar(), 0.001);
        assertEquals("MM01", yakit.getMasrafMerkeziKod());
        assertEquals("MS01", yakit.getMasrafKod());
        assertEquals("Mazot 30 L", yakit.getAciklama());
        // Still two records, so saving a chosen expense rewrites it instead of adding a third.
        assertEquals(2, islemler("Kod='CarHrk220'").getList().size());

        // "new" clears the form
        masrafSec(act, yemek);
        act.findViewById(R.id.btnMasrafYeni).performClick();
        assertEquals("", text(act.getWindow().getDecorView(), R.id.txtAciklama));
        assertEquals("0.00", text(act.getWindow().getDecorView(), R.id.txtTutar));
        // With no expense chosen, delete is disabled again.
        assertFalse(act.findViewById(R.id.btnMasrafSil).isEnabled());

        // The reloaded record has the same reference, so masrafSec still finds its row.
        masrafSec(act, yakit);
        act.findViewById(R.id.btnMasrafSil).performClick();
        lst = islemler("Kod='CarHrk220'");
        assertEquals(1, lst.getList().size());
        // Only the 40 expense is left once the 150 one is deleted.
        assertEquals(40d, lst.get(0).getTutar(), 0.001);
    }

    @Test
    public void anExpenseWithoutAnAmountIsNotSaved() {
        ActSevkiyatMasraf act = masraf();
        masrafGir(act, 0, 0, null, "Tutarsız");
        masrafGir(act, 0, 0, "40", "Otopark");
        // after a save the form is new again, with no amount
        masrafGir(act, 0, 0, null, "Yine tutarsız");
        // Of the three saves only the one with 40 is stored; both saves without an amount add
        // nothing.
        assertEquals(1, islemler("Kod='CarHrk220'").getList().size());
    }

    @Test
    public void deleteNeedsAChosenExpense() {
        ActSevkiyatMasraf act = masraf();
        masrafGir(act, 0, 0, "40", "Otopark");
        // The earlier save left the form new, so delete has no chosen expense and the count stays
        // at one.
        act.findViewById(R.id.btnMasrafSil).performClick();
        assertEquals(1, islemler("Kod='CarHrk220'").getList().size());
    }

    // ---- bulk collections (ActSevkiyatTahsilat)

    private static ActSevkiyatTahsilat tahsilat(long guzergahID) throws InterruptedException {
        ActSevkiyatTahsilat act = Robolectric.buildActivity(ActSevkiyatTahsilat.class, menu("com.gardelor.pumadroid_t5.SEVKIYAT_TAHSILAT", guzergahID)).setup().get();
        ListView lst = act.findViewById(R.id.lstTahsilatlar);
        // The list gets its adapter from later work, so this polls up to 200 times 20 ms, about
        // four seconds, idling the looper each time so posted results are applied.
        for (int i = 0; i < 200 && lst.getAdapter() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        // A list still without an adapter after the wait fails here instead of later with a null.
        assertNotNull(lst.getAdapter());
        return act;
    }

    // The row of the i-th customer of the route, as the list draws it.
    private static View satir(ActSevkiyatTahsilat act, int i) {
        ListView lst = act.findViewById(R.id.lstTahsilatlar);
        // A null convertView makes the adapter inflate a fresh row from current data, which is why
        // the tests fetch the row again after each change.
        return lst.getAdapter().getView(i, null, lst);
    }

    private static void posTahsilat(long cariID, double tutar) {
        SQLiteDatabase db = db();
        // A fixed reference, so this writes a single card collection for the chosen customer.
        Islem pos = new Islem("REFPOS0001");
        pos.setKod("CarHrk210");
        pos.setIsim("Tahsilat");
        pos.setKayitTip("Sevkiyat1");
        pos.setTarih(today());
        pos.setGuzergahID(1L);
        pos.setCariID(cariID);
        pos.setTutar(tutar);
        pos.setBA("Alacak");
        // EvrakTip POS marks this collection as a card payment, which the screen must keep out of
        // its cash column and cash total.
        pos.setEvrakTip("POS");
        pos.setEvrakSeriNo("7");
        pos.Save(db);
        db.close();
    }

    @Test
    public void bulkCollectionsAreEnteredPerCustomerAndSavedAsTheShipmentScreenDoes() throws Exception {
        // A 20 card collection for customer 101, which must stay untouched by every cash change
        // that follows.
        posTahsilat(101, 20);
        ActSevkiyatTahsilat act = tahsilat(1);
        ListView lst = act.findViewById(R.id.lstTahsilatlar);
        // Route 1 lists three customers, one row each.
        assertEquals(3, lst.getAdapter().getCount());
        View row = satir(act, 0);
        assertEquals("Yıldız Market", text(row, R.id.lblCari));
        // the card collection is not shown as cash
        assertEquals("0.00", text(row, R.id.txtTutar));
        // Balance taken before any entry, so the label check below can subtract the 250 entered.
        double bakiye = ((DatSevkiyatTahsilat) lst.getAdapter().getItem(0)).getBakiye();

        row.findViewById(R.id.txtTutar).performClick();
        sayi("250");
        satir(act, 0).findViewById(R.id.txtMakbuzSNo).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((EditText) dlg.findViewById(R.id.txtSeri)).setText("AB");
        ((EditText) dlg.findViewById(R.id.txtNo)).setText("123");
        // Confirming the serial dialog saves the serial on the customer's cash record.
        dlg.findViewById(R.id.btnTamam).performClick();
        idle();

        // Excluding POS and sent records leaves only the cash collection this row entered.
        IslemList nakit = islemler("Kod='CarHrk210' and CariID=101 and EvrakTip<>'POS' and Entegrasyon=0");
        assertEquals(1, nakit.getList().size());
        Islem i = nakit.get(0);
        assertEquals(250d, i.getTutar(), 0.001);
        assertEquals("Makbuz", i.getEvrakTip());
        // The number part is stored padded to six digits after the series, so AB with 123 becomes
        // AB000123.
        assertEquals("AB000123", i.getEvrakSeriNo());
        assertEquals("Tahsilat", i.getIsim());
        assertEquals("Alacak", i.getBA());
        assertEquals("Sevkiyat1", i.getKayitTip());
        assertEquals(1L, (long) i.getGuzergahID());
        row = satir(act, 0);
        assertEquals("250.00", text(row, R.id.txtTutar));
        // The label is rebuilt as the earlier balance less the 250 just collected, formatted the
        // same way CariBakiyeYazi formats it.
        assertEquals(etc_tools.CariBakiyeYazi(bakiye - 250, ""), text(row, R.id.lblBakiye));
        // The total counts only the 250 cash, not the 20 on card.
        assertEquals("Toplam Tahsilat : 250.00 TL", text(act.getWindow().getDecorView(), R.id.lblTahsilatToplam));

        // changing it rewrites the cash record; zero removes it; the card collection stays
        row.findViewById(R.id.txtTutar).performClick();
        sayi("90");
        assertEquals(90d, islemler("Kod='CarHrk210' and CariID=101 and EvrakTip='Makbuz'").get(0).getTutar(), 0.001);
        satir(act, 0).findViewById(R.id.txtTutar).performClick();
        // Pressing C and then OK enters zero, which deletes the cash record instead of storing a
        // zero amount.
        sayi("C");
        assertEquals(0, islemler("Kod='CarHrk210' and CariID=101 and EvrakTip<>'POS' and Entegrasyon=0").getList().size());
        // The card collection keeps its 20 after the cash record is gone.
        assertEquals(20d, islemler("Kod='CarHrk210' and CariID=101 and EvrakTip='POS'").get(0).getTutar(), 0.001);
        assertEquals("Toplam Tahsilat : 0.00 TL", text(act.getWindow().getDecorView(), R.id.lblTahsilatToplam));
    }

    @Test
    public void aSentCollectionCannotBeChanged() throws Exception {
        // route 2: the server's collection of 200 from Usta Lokantası today is already sent
        ActSevkiyatTahsilat act = tahsilat(2);
        // On route 2 the second row, index 1, is the customer whose collection is already sent.
        View row = satir(act, 1);
        assertEquals("Usta Lokantası", text(row, R.id.lblCari));
        assertEquals("200.00", text(row, R.id.txtTutar));
        assertEquals("Entegre", text(row, R.id.lblEntegre));
        // The newest dialog before the taps; if either tap opened a keypad or a serial dialog the
        // newest one would change.
        Dialog once = ShadowDialog.getLatestDialog();
        row.findViewById(R.id.txtTutar).performClick();
        row.findViewById(R.id.txtMakbuzSNo).performClick();
        assertSame(once, ShadowDialog.getLatestDialog());
        // The sent record is neither duplicated nor rewritten: one record, still 200.
        assertEquals(1, islemler("Kod='CarHrk210' and CariID=105").getList().size());
        assertEquals(200d, islemler("Kod='CarHrk210' and CariID=105").get(0).getTutar(), 0.001);
    }

    // ---- order listing (ActSiparisDokum)

    // What `am start -a com.gardelor.pumadroid_t5.SIPARIS_DOKUM` with the rpr.* extras sends.
    private static ExpandableListAdapter siparisler(String tip, long cariID, Date siparis, Date teslim) {
        Intent it = new Intent("com.gardelor.pumadroid_t5.SIPARIS_DOKUM");
        it.putExtra("rpr.siparis_tip", tip);
        it.putExtra("rpr.cari_id", cariID);
        // Depot 0 is sent as a long, like the customer id.
        it.putExtra("rpr.depo_id", 0L);
        it.putExtra("rpr.siparis_tarih", etc_tools.DateToLong(siparis));
        it.putExtra("rpr.teslim_tarih", etc_tools.DateToLong(teslim));
        // Resolving the action through the package manager checks that the manifest sends this
        // action to ActSiparisDokum, which a shell start relies on.
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(it, 0);
        assertEquals(ActSiparisDokum.class.getName(), ri.activityInfo.name);
        // The lines come back as groups and their criteria as children of this adapter.
        return Robolectric.buildActivity(ActSiparisDokum.class, it).setup().get().getExpandableListView().getExpandableListAdapter();
    }

    @Test
    public void twoChoiceListsShownAtOnceKeepTheirOwnRows() {
        ArrayList<DatKodIsim> cariler = new ArrayList<>();
        for (String kod : new String[] { "C101", "C102", "C103" }) {
            DatKodIsim d = new DatKodIsim();
            d.Kod = kod;
            d.Isim = kod;
            cariler.add(d);
        }
        AdpKodIsim kodIsim = new AdpKodIsim(RuntimeEnvironment.getApplication(), 0, cariler);
        // A second adapter over a one-item list is built and dropped; the first must keep its own
        // three rows afterwards.
        new AdpKodIsim(RuntimeEnvironment.getApplication(), 0, new ArrayList<>(cariler.subList(0, 1)));
        assertEquals(3, kodIsim.getCount());
        // Row 2 of the first adapter still shows C103, not the single code of the second list.
        assertEquals("C103", ((TextView) kodIsim.getView(2, null, null).findViewById(R.id.txtKod)).getText().toString());

        AdpListe liste = new AdpListe(RuntimeEnvironment.getApplication(), 0, new ArrayList<>(Arrays.asList("Cihaz", "POS")));
        new AdpListe(RuntimeEnvironment.getApplication(), 0, new ArrayList<>(Arrays.asList("Evet")));
        assertEquals(2, liste.getCount());
        // The second list of two must not have taken on the one-item list built after it.
        assertEquals("POS", liste.getOpject(1));
    }

    @Test
    public void theOrderListingShowsTheOrdersLinesWithTheirCriteria() {
        ExpandableListAdapter adp = siparisler("Siparis260", 103, today(), today());
        // Customer 103 has two Siparis260 lines for today, one group each.
        assertEquals(2, adp.getGroupCount());
        View grup = adp.getGroupView(0, false, null, null);
        assertEquals("S002 Yoğurt 1 kg", text(grup, R.id.lblStok));
        // The group shows the order quantity in cases together with the same amount in pieces.
        assertEquals("2 KOLI / 12 ADET", text(grup, R.id.lblMiktar));
        // The first line carries two criteria, each drawn as a child row.
        assertEquals(2, adp.getChildrenCount(0));
        assertEquals("Laktozsuz", text(adp.getChildView(0, 0, false, null, null), R.id.lblKriter));
        assertEquals("Etiketli", text(adp.getChildView(0, 1, true, null, null), R.id.lblKriter));
        grup = adp.getGroupView(1, false, null, null);
        assertEquals("1.500 KG", text(grup, R.id.lblMiktar));
        assertEquals("Dilimli", text(grup, R.id.lblAciklama));
        // The second line has a note but no criteria, so it has no children.
        assertEquals(0, adp.getChildrenCount(1));
    }

    @Test
    public void onlyOrdersOfThatTypeCustomerAndDaysAreListed() {
        ExpandableListAdapter adp = siparisler("Siparis250", 103, today(), today());
        assertEquals(1, adp.getGroupCount());
        // The child item itself is the criterion text, here for the single Siparis250 line.
        assertEquals("Soğuk zincir", adp.getChild(0, 0));
        // Customer 102 has no Siparis260 orders for today.
        assertEquals(0, siparisler("Siparis260", 102, today(), today()).getGroupCount());
        Calendar yarin = Calendar.getInstance();
        yarin.add(Calendar.DATE, 1);
        // A delivery date of tomorrow matches none of the lines.
        assertEquals(0, siparisler("Siparis260", 103, today(), yarin.getTime()).getGroupCount());
        // Dates with the current time of day still find both lines, so the listing compares days,
        // not exact times.
        assertEquals(2, siparisler("Siparis260", 103, new Date(), new Date()).getGroupCount());
    }
}
