/*
 * Tests printing dealer slips (DatBayiFisi through BayiFisi) and waybills
 * (DlgSevkiyatIrsFatGoster) on the built-in printer, Bluetooth, USB and the POS terminal service.
 * Output is read back through PrinterHost.printed() and PosHost.printJobs(). setUp runs
 * WaybillTest's server and sale and selects the attached USB printer, and tearDown stops the
 * server. Button-driven tests queue every dialog answer before the click, in the order the dialogs
 * open. printedAfterJob then polls, because the print job runs on a worker thread. Two tests also
 * check raw ESC/POS command bytes and Code 93 barcodes, which ZXing decodes.
 */
package com.gardelor.pumadroid_t5;

import static com.gardelor.pumadroid_t5.WaybillTest.app;
import static com.gardelor.pumadroid_t5.WaybillTest.today;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.device.PrinterManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import com.gardelor.pumadroid_t5.lib.Barcode_Code93;
import com.gardelor.pumadroid_t5.lib.BluetoothPrinter;
import com.gardelor.pumadroid_t5.lib.Cari;
import com.gardelor.pumadroid_t5.lib.DevicePrinter;
import com.gardelor.pumadroid_t5.lib.POSPrinterData;
import com.gardelor.pumadroid_t5.lib.PosPrinterService;
import com.gardelor.pumadroid_t5.lib.USBPrinter;
import com.gardelor.pumadroid_t5.lib.escpos;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code93Reader;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.StandInServer;

/**
 * Dealer slips and waybills on each printer kind of the host (PrinterHost), called as the shipment
 * screen calls them (ActSevkiyat.BayiFisKes) or through DlgSevkiyatIrsFatGoster's own buttons,
 * reading what reached each printer.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintingTest {

    /**
     * The server must be started before the sale is made; USBPrinter.Select then sets selectedKey
     * and selectedDevice from the attached USB devices.
     */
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

    /**
     * Loads customer C101 and builds today's dealer slip for it; the connection is closed before
     * the slip is built.
     */
    private static DatBayiFisi fis() {
        android.database.sqlite.SQLiteDatabase db = WaybillTest.db();
        Cari cari = new Cari(db, "C101");
        db.close();
        return new DatBayiFisi(app(), cari, today());
    }

    /**
     * Splitting with a quoted pattern and limit -1 keeps trailing empty parts, so a match at the
     * very end is counted, for example "aXbX" split on "X" gives three parts, which counts 2.
     */
    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    // What reached the printers once the print job's worker and the main looper are done.
    private static String printedAfterJob(String printer) throws InterruptedException {
        for (int i = 0; i < 400 && !PrinterHost.printed().containsKey(printer); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return PrinterHost.printed().get(printer);
    }

    /**
     * Issues the waybill online and shows the dialog for the serial number it gets back.
     */
    private static DlgSevkiyatIrsFatGoster waybill() throws Throwable {
        String sno = WaybillTest.issueOnline();
        DlgSevkiyatIrsFatGoster dlg = new DlgSevkiyatIrsFatGoster(app(), "Irsaliye620", sno, true);
        dlg.show();
        return dlg;
    }

    @Test
    public void dealerSlipOnTheBuiltInPrinterDrawsEachCopyOnOnePage() {
        PrinterManager pm = DevicePrinter.getPrintManager();
        // Two copies go to the built-in printer; both PrinterManager and DevicePrinter are closed
        // before the page is read.
        BayiFisi.Fis(pm, fis(), -1, true, true, true, 2);
        pm.close();
        DevicePrinter.Close();

        String page = PrinterHost.printed().get("Cihaz");
        // A single recorded page holding two totals shows that both copies were drawn on one page.
        assertEquals(1, PrinterManager.printed.size());
        assertEquals(2, count(page, "Toplam Tutar    : 150.00 TL"));
        assertEquals(2, count(page, "Sevk 1"));
        assertTrue(page.contains("Sut 1 L (ADET)"));
    }

    @Test
    public void dealerSlipButtonSendsTheUnsentShipmentFirstThenPrintsOnBluetooth() throws Exception {
        WaybillTest.setPrm("pda.fis_entegre", "1");
        ActSevkiyat act = WaybillTest.shipmentScreen();
        // the send, the printer, the slip type, two copies, no amounts
        Answers.queue("Evet", PrinterHost.BT_NAME, "Aktif", "Evet", "Hayır");
        act.findViewById(R.id.btnBayiFis).performClick();

        String text = printedAfterJob(PrinterHost.BT_NAME);
        // The unsent shipment reached the server, as three rows for customer 101, before anything
        // was printed.
        assertEquals(3, WaybillTest.serverRows(101, null));
        assertEquals(2, count(text, "YILDIZ MARKET"));
        assertEquals(2, count(text, "Sevk 1"));
        assertTrue(text.contains("Sut 1 L (ADET)"));
        // The answer "Hayır" to the amounts question leaves the total line out.
        assertFalse(text.contains("Toplam Tutar"));
    }

    @Test
    public void dealerSlipButtonOffersAndPrintsOnTheUsbPrinter() throws Exception {
        ActSevkiyat act = WaybillTest.shipmentScreen();
        // Without pda.fis_entegre set there is no send question, so the queue starts with the
        // printer choice.
        Answers.queue(USBPrinter.selectedKey, "Aktif", "Hayır", "Evet");
        act.findViewById(R.id.btnBayiFis).performClick();
        assertTrue(String.valueOf(printedAfterJob(USBPrinter.selectedKey)).contains("YILDIZ MARKET"));
    }

    @Test
    public void aRefusedSendPrintsNothing() throws Exception {
        WaybillTest.setPrm("pda.fis_entegre", "1");
        // Adds a shipment row that makes the send fail, so nothing reaches the server and nothing
        // is printed.
        WaybillTest.row("SVK101X", "StkHrk410", 101, "C101", 999, "S999", "Yok", 1);
        ActSevkiyat act = WaybillTest.shipmentScreen();
        Answers.queue("Evet", "Tamam");
        act.findViewById(R.id.btnBayiFis).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog msg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sevkiyat Entegrasyon", shadowOf(msg).getTitle().toString());
        assertTrue(StartApp.texts(msg.getWindow().getDecorView()).contains("-Hata"));
        assertEquals(0, WaybillTest.serverRows(101, null));
        assertTrue(PrinterHost.printed().isEmpty());
    }

    @Test
    public void dealerSlipOnUsbIsSentByBulkTransfer() throws Exception {
        assertEquals("USB " + PrinterHost.USB_NAME, USBPrinter.selectedKey);
        // With no PrinterManager, Fis returns the ESC/POS bytes, which Print then sends to the USB
        // device as one copy by bulk transfer.
        byte[] data = BayiFisi.Fis(null, fis(), -1, false, true, true);
        USBPrinter.Print(app(), USBPrinter.selectedDevice, data, 1);

        String text = PrinterHost.printed().get(USBPrinter.selectedKey);
        assertEquals(1, count(text, "YILDIZ MARKET"));
        assertTrue(text.contains("Toplam Tutar    : 150.00 TL"));
    }

    // ESC/POS commands in their standard form: GS k, GS V, ESC * 33 nL nH.
    @Test
    public void escPosCommandsHaveTheirStandardBytes() {
        // GS k with m 0–6 ends its data with a NUL byte, while m 65–73 gives the length first, so
        // (2, "12") becomes 29 107 2 '1' '2' 0 and (73, "12") becomes 29 107 73 2 '1' '2'.
        assertArrayEquals(new byte[] {29, 107, 2, '1', '2', 0}, escpos.Barcode(null, 2, 0, (byte) '1', (byte) '2'));
        assertArrayEquals(new byte[] {29, 107, 73, 2, '1', '2'}, escpos.Barcode(null, 73, 2, (byte) '1', (byte) '2'));
        assertArrayEquals(new byte[] {29, 86, 0}, escpos.Cut(null, false, false));
        assertArrayEquals(new byte[] {29, 86, 1}, escpos.Cut(null, true, false));
        // GS V 0 is a full cut and GS V 1 a partial one; GS V 66 n feeds n lines and then cuts
        // partially, here with n 0.
        assertArrayEquals(new byte[] {29, 86, 66, 0}, escpos.Cut(null, true, true));

        // 300 columns of opaque white with one black dot at the top left
        Bitmap bmp = Bitmap.createBitmap(300, 24, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        bmp.setPixel(0, 0, Color.BLACK);
        byte[] img = escpos.PrintBitmap(null, bmp);
        // ESC * 33 is 24-dot double density, and nL 44 plus nH 1 times 256 gives 300 columns; each
        // column is three bytes, and the top-left black dot sets the high bit of the first one,
        // 0x80.
        assertArrayEquals(new byte[] {27, 42, 33, 44, 1, (byte) 0x80, 0, 0, 0, 0, 0}, Arrays.copyOf(img, 11));
    }

    // Code 93 barcodes with check characters a scanner accepts (ZXing checks both, weights cycling at 20 and 15).
    @Test
    public void code93BarcodesScan() throws Exception {
        for (String text : new String[] {"TEST93", "ABCDEFGHIJKLMNOPQRSTUVWXYZ"}) {
            Bitmap bmp = Barcode_Code93.DrawBarcode(text, 1, 40); // one pixel a module
            int[] px = new int[bmp.getWidth() * bmp.getHeight()];
            bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
            // A zero pixel is transparent black, which the luminance source would read as dark, so
            // it is turned white as the paper would be.
            for (int i = 0; i < px.length; i++) if (px[i] == 0) px[i] = Color.WHITE; // the unpainted margin on paper
            BinaryBitmap bin = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)));
            assertEquals(text, new Code93Reader().decode(bin).getText());
        }
        // For this input and module width, DrawBarcode returns null.
        assertNull(Barcode_Code93.DrawBarcode("x", 2, 40));
    }

    // The POS terminal's service bound as ActSplash binds it.
    private static void pos() {
        // The terminal is installed first, then the printer service is created and started, and
        // the idle lets the bind complete.
        PosHost.install();
        PosPrinterService.common = new PosPrinterService(app());
        PosPrinterService.common.Start();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dealerSlipOnPosIsOneJobWithBothCopies() throws Exception {
        pos();
        POSPrinterData data = BayiFisi.POSFis(app(), fis(), -1, true, true, true);
        PosPrinterService.common.Print(data, 2);
        shadowOf(Looper.getMainLooper()).idle();

        // Printing two copies yields a single job, with each copy's title, total and signature
        // image appearing twice in it.
        assertEquals(1, PosHost.printJobs().size());
        String text = PosHost.printJobs().get(0);
        assertEquals(2, count(text, "TESLIM FISI"));
        assertEquals(2, count(text, "Toplam Tutar  : 150.00 TL"));
        assertEquals(2, count(text, "puma_fis_imza.png"));
    }

    @Test
    public void noUsbPrinterIsSelectedWhenNoneIsAttached() {
        UsbManager usb = (UsbManager) app().getSystemService(Context.USB_SERVICE);
        // Once the selected device is removed, Select finds no printer and clears the key to ""
        // and the device to null.
        shadowOf(usb).removeUsbDevice(USBPrinter.selectedDevice);
        USBPrinter.Select(app());
        assertEquals("", USBPrinter.selectedKey);
        assertEquals(null, USBPrinter.selectedDevice);
    }

    @Test
    public void waybillOnTheBuiltInPrinterWithTheStampFrame() throws Throwable {
        DlgSevkiyatIrsFatGoster dlg = waybill();
        Answers.queue("Cihaz", "Evet");
        dlg.findViewById(R.id.btnYazdir).performClick();

        String page = printedAfterJob("Cihaz");
        assertTrue(page.contains("Seri No   : IRS"));
        assertTrue(page.contains("[barcode 58 {"));
        assertTrue(page.contains("S001 - Sut 1 L") || page.contains("Sut 1 L"));
        // the frame's bottom edge is level with the ends of its sides
        String[] lines = page.split("\n");
        // The page's last two lines are a side of the frame and its bottom edge; sideEnd is the
        // text between the side's last comma and its closing bracket, its end y.
        String side = lines[lines.length - 2];
        String bottom = lines[lines.length - 1];
        String sideEnd = side.substring(side.lastIndexOf(',') + 1, side.length() - 1);
        assertTrue(bottom, bottom.matches("\\[line 0,(\\d+) 340,\\1\\]"));
        assertTrue(bottom.endsWith("," + sideEnd + "]"));
    }

    @Test
    public void waybillOnBluetoothAndUsb() throws Throwable {
        DlgSevkiyatIrsFatGoster dlg = waybill();
        Answers.queue(PrinterHost.BT_NAME, "Hayır");
        dlg.findViewById(R.id.btnYazdir).performClick();
        String bt = printedAfterJob(PrinterHost.BT_NAME);
        assertTrue(bt.contains("Seri No    : IRS"));
        assertTrue(bt.contains("TESLIM EDEN"));

        Answers.queue(USBPrinter.selectedKey, "Hayır");
        dlg.findViewById(R.id.btnYazdirBarkod).performClick();
        // The barcode button on USB produces the same text as the plain print on Bluetooth.
        assertEquals(bt, printedAfterJob(USBPrinter.selectedKey));
    }

    @Test
    public void waybillBarcodePrintOnPosHasTheLogoQrBarcodesAndStamp() throws Throwable {
        pos();
        DlgSevkiyatIrsFatGoster dlg = waybill();
        Answers.queue("POS", "Evet");
        dlg.findViewById(R.id.btnYazdirBarkod).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, PosHost.printJobs().size());
        String job = PosHost.printJobs().get(0);
        // The one job names all five images: the logo, the QR code, the two barcodes and the
        // stamp.
        for (String image : new String[] {"puma_gib.png", "puma_vkn.png", "puma_qr.png", "puma_sno.png", "puma_irs_kase.png"}) {
            assertTrue(image, job.contains(image));
        }
        assertTrue(job.contains("Seri No   : IRS"));
    }

    @Test
    public void theOnlyPrinterIsUsedWithoutAsking() throws Throwable {
        // With Bluetooth off, no USB device and no POS service, only the built-in printer is left,
        // so no printer question is asked and the queue holds a single answer.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        USBPrinter.selectedDevice = null;
        PosPrinterService.common = null; // a handheld that is not a POS terminal
        DlgSevkiyatIrsFatGoster dlg = waybill();
        Answers.queue("Hayır");
        dlg.findViewById(R.id.btnYazdir).performClick();
        assertTrue(printedAfterJob("Cihaz") != null);
    }

    @Test
    public void aCancelledPrinterChoicePrintsNothing() throws Throwable {
        DlgSevkiyatIrsFatGoster dlg = waybill();
        // The posted cancel runs at the next idle, after the click has opened the printer choice;
        // the sleep and the second idle give any job time to appear.
        new Handler(Looper.getMainLooper()).post(() -> Answers.top().cancel());
        dlg.findViewById(R.id.btnYazdir).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrinterHost.printed().isEmpty());
    }
}
