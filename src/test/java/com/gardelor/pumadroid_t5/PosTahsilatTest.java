package com.gardelor.pumadroid_t5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.gardelor.pumadroid_t5.lib.Cari;
import com.gardelor.pumadroid_t5.lib.DBLocal;
import com.gardelor.pumadroid_t5.lib.DlgNumeric;
import com.gardelor.pumadroid_t5.lib.GarverenPOS;
import com.gardelor.pumadroid_t5.lib.Guzergah;
import com.gardelor.pumadroid_t5.lib.Islem;
import com.gardelor.pumadroid_t5.lib.Parametre;
import com.gardelor.pumadroid_t5.lib.etc_tools;

import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.pos.FiscalService;

/**
 * ActPOSTahsilat's jobs against the POS terminal stand-in, opened with the extras ActSevkiyat's
 * btnPOS puts: customer 101 on route 1, shipment 3 of today, user 7.
 */
@RunWith(RobolectricTestRunner.class)
public class PosTahsilatTest {
    private static final String POS = "Kod='CarHrk210' and EvrakTip='POS' and KayitTip='Sevkiyat3' and CariID=101";

    private FiscalService terminal;

    @Before
    public void setUp() throws Exception {
        ModalLoops.install();
        terminal = PosHost.install();
        SQLiteDatabase db = db();
        Guzergah g = new Guzergah("G01", 1);
        g.setID(1L);
        g.setIsim("MERKEZ");
        g.Save(db);
        Cari c = new Cari("C101");
        c.setID(101L);
        c.setKisaUnvan("BAKKAL ALI");
        c.Save(db);
        Parametre p = new Parametre(db, "pda.pos_yazici");
        p.setDeger("0");
        p.Save(db);
        GarverenPOS.common = new GarverenPOS(db);
        db.close();
    }

    private static SQLiteDatabase db() {
        return new DBLocal(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    private static Date today() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    private static ActPOSTahsilat open() {
        Intent it = new Intent("com.gardelor.pumadroid_t5.POS_TAHSILAT");
        it.putExtra("pos_tarih", etc_tools.DateToLong(today()));
        it.putExtra("pos_sevk_no", 3);
        it.putExtra("pos_kullanici_id", 7L);
        it.putExtra("pos_guzergah_id", 1L);
        it.putExtra("pos_cari_id", 101L);
        ActPOSTahsilat act = Robolectric.buildActivity(ActPOSTahsilat.class, it).setup().get();
        idle();
        return act;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Taps btnTahsilat and types the amount into the DlgNumeric it opens, then OK.
    private static void collect(Activity act, final String amount) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!(ShadowDialog.getLatestDialog() instanceof DlgNumeric) || !ShadowDialog.getLatestDialog().isShowing()) {
                    new Handler(Looper.getMainLooper()).post(this);
                    return;
                }
                DlgNumeric dlg = (DlgNumeric) ShadowDialog.getLatestDialog();
                for (char ch : amount.toCharArray()) {
                    int id = ch == '.' ? R.id.btnKeyDP : RuntimeEnvironment.getApplication().getResources()
                            .getIdentifier("btnKey" + ch, "id", RuntimeEnvironment.getApplication().getPackageName());
                    dlg.findViewById(id).performClick();
                }
                dlg.findViewById(R.id.btnOK).performClick();
            }
        });
        act.findViewById(R.id.btnTahsilat).performClick();
        idle();
    }

    private static Islem posRecord() {
        SQLiteDatabase db = db();
        Islem islem = new Islem();
        islem.Load(db, POS);
        db.close();
        return islem;
    }

    private static long posCount() {
        SQLiteDatabase db = db();
        long n = DatabaseUtils.queryNumEntries(db, "Islem", POS);
        db.close();
        return n;
    }

    @Test
    public void cardSaleIsApprovedAndSavedAsAPosCollection() {
        ActPOSTahsilat act = open();
        collect(act, "12.5");

        assertEquals(12.50, terminal.batch().get(0).amount, 0);
        Islem islem = posRecord();
        assertEquals(12.50, islem.getTutar(), 0);
        assertEquals(String.valueOf(PosHost.ACQUIRERS[0]), islem.getEvrakSeriNo());
        assertEquals("Alacak", islem.getBA());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertTrue(act.isFinishing());
    }

    @Test
    public void theCustomersPosCollectionsAreListedAndOneIsVoidedFromItsRow() {
        collect(open(), "30");
        ActPOSTahsilat act = open();
        ListView lst = act.findViewById(R.id.lstTahsilatlar);
        shadowOf(lst).populateItems();
        assertEquals(1, lst.getChildCount());
        assertEquals("30.00 TL", ((TextView) lst.getChildAt(0).findViewById(R.id.txtTahsilat)).getText().toString());

        lst.getChildAt(0).findViewById(R.id.btnTahsilatIptal).performClick();
        idle();

        assertTrue(terminal.batch().get(0).voided);
        assertEquals(0, posCount());
        assertEquals(0, lst.getAdapter().getCount());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
    }

    @Test
    public void aRefusedSaleShowsTheCodeAndSavesNothing() {
        terminal = PosHost.install(new int[0]);
        ActPOSTahsilat act = open();
        collect(act, "12.5");

        assertEquals("Hata : " + garveren.common.lib.Errors.NEED_TERMINAL_SETUP, ShadowToast.getTextOfLatestToast());
        assertEquals(0, posCount());
        assertFalse(act.isFinishing());
    }

    @Test
    public void theVoidOfASaleTheTerminalDoesNotHoldIsRefused() {
        SQLiteDatabase db = db();
        Islem islem = new Islem(etc_tools.GenerateReferans(db, "Islem", "Referans"));
        islem.setKod("CarHrk210");
        islem.setTarih(today());
        islem.setCariID(101L);
        islem.setTutar(40.0);
        islem.setKayitTip("Sevkiyat3");
        islem.setEvrakTip("POS");
        islem.setEvrakSeriNo(String.valueOf(PosHost.ACQUIRERS[0]));
        islem.Save(db);
        db.close();

        ActPOSTahsilat act = open();
        ListView lst = act.findViewById(R.id.lstTahsilatlar);
        shadowOf(lst).populateItems();
        lst.getChildAt(0).findViewById(R.id.btnTahsilatIptal).performClick();
        idle();

        assertEquals("Hata : 64", ShadowToast.getTextOfLatestToast());
        assertEquals(1, posCount());
    }
}
