package com.gardelor.pumadroid_t5;

import static com.gardelor.pumadroid_t5.WaybillTest.app;
import static com.gardelor.pumadroid_t5.WaybillTest.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.device.PrinterManager;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.gardelor.pumadroid_t5.lib.BluetoothPrinter;
import com.gardelor.pumadroid_t5.lib.Cari;
import com.gardelor.pumadroid_t5.lib.DevicePrinter;
import com.gardelor.pumadroid_t5.lib.SevkiyatEntegrasyon;
import com.gardelor.pumadroid_t5.lib.USBPrinter;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/**
 * Dealer slips and waybills on each printer kind of the host (PrinterHost), called as the shipment
 * screen calls them (ActSevkiyat.BayiFisKes) or through DlgSevkiyatIrsFatGoster's own buttons,
 * reading what reached each printer.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintingTest {

    @Before
    public void setUp() throws Exception {
        WaybillTest.start();
        WaybillTest.sale();
        USBPrinter.Select(app());
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private static DatBayiFisi fis() {
        android.database.sqlite.SQLiteDatabase db = WaybillTest.db();
        Cari cari = new Cari(db, "C101");
        db.close();
        return new DatBayiFisi(app(), cari, today());
    }

    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    // Answers the dialogs that open next, in order: the list item or the button with that text; null cancels.
    private static void answer(final String... texts) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            int next = 0;
            final Set<Dialog> seen = new HashSet<>(Collections.singleton(ShadowDialog.getLatestDialog()));

            public void run() {
                Dialog dlg = ShadowDialog.getLatestDialog();
                if (dlg == null || seen.contains(dlg) || !dlg.isShowing() || dlg instanceof ProgressDialog) {
                    main.post(this);
                    return;
                }
                seen.add(dlg);
                String text = texts[next++];
                if (next < texts.length) main.post(this);
                if (text == null) {
                    dlg.cancel();
                    return;
                }
                ListView list = find(dlg.getWindow().getDecorView(), ListView.class);
                for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                    if (text.equals(list.getAdapter().getItem(i).toString())) {
                        list.performItemClick(null, i, i);
                        return;
                    }
                }
                for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                    Button b = ((AlertDialog) dlg).getButton(which);
                    if (b != null && text.equals(b.getText().toString())) {
                        b.performClick();
                        return;
                    }
                }
                throw new AssertionError("no answer " + text + " in the dialog");
            }
        });
    }

    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
    }

    // What reached the printers once the print job's worker and the main looper are done.
    private static Map<String, String> printedAfterJob() throws InterruptedException {
        for (int i = 0; i < 100 && PrinterHost.printed().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return PrinterHost.printed();
    }

    private static DlgSevkiyatIrsFatGoster waybill() throws Throwable {
        String sno = WaybillTest.issueOnline();
        DlgSevkiyatIrsFatGoster dlg = new DlgSevkiyatIrsFatGoster(app(), "Irsaliye620", sno, true);
        dlg.show();
        return dlg;
    }

    @Test
    public void dealerSlipOnTheBuiltInPrinterDrawsEachCopyOnOnePage() {
        PrinterManager pm = DevicePrinter.getPrintManager();
        BayiFisi.Fis(pm, fis(), -1, true, true, true, 2);
        pm.close();
        DevicePrinter.Close();

        String page = PrinterHost.printed().get("Cihaz");
        assertEquals(1, PrinterManager.printed.size());
        assertEquals(2, count(page, "Toplam Tutar    : 150.00 TL"));
        assertEquals(2, count(page, "Sevk 1"));
        assertTrue(page.contains("Sut 1 L (ADET)"));
    }

    @Test
    public void dealerSlipOnBluetoothSendsTheEscPosBytesPerCopy() {
        byte[] data = BayiFisi.Fis(null, fis(), 1, false, false, false);
        BluetoothPrinter.Yaz(BluetoothPrinter.Liste().get(PrinterHost.BT_NAME), data, 2);

        String text = PrinterHost.printed().get(PrinterHost.BT_NAME);
        assertEquals(2, count(text, "YILDIZ MARKET"));
        assertTrue(text.contains("Sut 1 L (ADET)"));
        assertFalse(text.contains("Toplam Tutar"));
    }

    @Test
    public void dealerSlipOnUsbIsSentByBulkTransfer() throws Exception {
        assertEquals("USB " + PrinterHost.USB_NAME, USBPrinter.selectedKey);
        byte[] data = BayiFisi.Fis(null, fis(), -1, false, true, true);
        USBPrinter.Print(app(), USBPrinter.selectedDevice, data, 1);

        String text = PrinterHost.printed().get(USBPrinter.selectedKey);
        assertEquals(1, count(text, "YILDIZ MARKET"));
        assertTrue(text.contains("Toplam Tutar    : 150.00 TL"));
    }

    @Test
    public void noUsbPrinterIsSelectedWhenNoneIsAttached() {
        UsbManager usb = (UsbManager) app().getSystemService(Context.USB_SERVICE);
        shadowOf(usb).removeUsbDevice(USBPrinter.selectedDevice);
        USBPrinter.Select(app());
        assertEquals("", USBPrinter.selectedKey);
        assertEquals(null, USBPrinter.selectedDevice);
    }

    @Test
    public void shipmentIsSentBeforeTheSlip() throws Exception {
        SevkiyatEntegrasyon ci = new SevkiyatEntegrasyon(app());
        assertTrue(ci.EntegreEt(today(), 1, 1, 101));
        JSONArray server = StandInServer.kayitlar("Islem");
        int sent = 0;
        for (int i = 0; i < server.length(); i++) {
            if (server.getJSONObject(i).optString("Kaynak").equals("PDA") && server.getJSONObject(i).optLong("CariID") == 101) sent++;
        }
        assertEquals(3, sent);
    }

    @Test
    public void aRefusedSendIsAFailureWithTheServersAnswer() {
        WaybillTest.row("SVK101X", "StkHrk410", 101, "C101", 999, "S999", "Yok", 1);
        SevkiyatEntegrasyon ci = new SevkiyatEntegrasyon(app());
        assertFalse(ci.EntegreEt(today(), 1, 1, 101));
        assertTrue(ci.getHataMesaj(), ci.getHataMesaj().startsWith("-Hata"));
    }

    @Test
    public void waybillOnTheBuiltInPrinterWithTheStampFrame() throws Throwable {
        DlgSevkiyatIrsFatGoster dlg = waybill();
        answer("Cihaz", "Evet");
        dlg.findViewById(R.id.btnYazdir).performClick();

        String page = printedAfterJob().get("Cihaz");
        assertTrue(page.contains("Seri No   : IRS"));
        assertTrue(page.contains("[barcode 58 {"));
        assertTrue(page.contains("S001 - Sut 1 L") || page.contains("Sut 1 L"));
        // the frame's bottom edge is level with the ends of its sides
        String[] lines = page.split("\n");
        String side = lines[lines.length - 2];
        String bottom = lines[lines.length - 1];
        String sideEnd = side.substring(side.lastIndexOf(',') + 1, side.length() - 1);
        assertTrue(bottom, bottom.matches("\\[line 0,(\\d+) 340,\\1\\]"));
        assertTrue(bottom.endsWith("," + sideEnd + "]"));
    }

    @Test
    public void waybillOnBluetoothAndUsb() throws Throwable {
        DlgSevkiyatIrsFatGoster dlg = waybill();
        answer(PrinterHost.BT_NAME, "Hayır");
        dlg.findViewById(R.id.btnYazdir).performClick();
        String bt = printedAfterJob().get(PrinterHost.BT_NAME);
        assertTrue(bt.contains("Seri No    : IRS"));
        assertTrue(bt.contains("TESLIM EDEN"));

        answer(USBPrinter.selectedKey, "Hayır");
        dlg.findViewById(R.id.btnYazdirBarkod).performClick();
        for (int i = 0; i < 100 && !PrinterHost.printed().containsKey(USBPrinter.selectedKey); i++) printedAfterJob();
        assertEquals(bt, PrinterHost.printed().get(USBPrinter.selectedKey));
    }

    @Test
    public void theOnlyPrinterIsUsedWithoutAsking() throws Throwable {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        USBPrinter.selectedDevice = null;
        DlgSevkiyatIrsFatGoster dlg = waybill();
        answer("Hayır");
        dlg.findViewById(R.id.btnYazdir).performClick();
        assertTrue(printedAfterJob().containsKey("Cihaz"));
    }

    @Test
    public void aCancelledPrinterChoicePrintsNothing() throws Throwable {
        DlgSevkiyatIrsFatGoster dlg = waybill();
        answer((String) null);
        dlg.findViewById(R.id.btnYazdir).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrinterHost.printed().isEmpty());
    }
}
