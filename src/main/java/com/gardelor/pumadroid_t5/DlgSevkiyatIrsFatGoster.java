/*
 * Shows one shipment document in a dialog and prints it to whichever printer the user picks. The
 * first constructor copies header and lines from a SevkiyatIrsaliye that has already been built,
 * while the second loads the lines from the local SQLite database through evrak_goster. Both fill
 * lstData, objCari, the dates and strETTN, derive the QR payload with QRCodeIcerik and render
 * Code128 bitmaps, and all of that must be in place before printing. Yazdir routes a POS choice
 * straight to evrak_hazirla_POS; the built-in device printer is drawn page-wise by evrak_yaz_dp on
 * a worker thread. For Bluetooth or USB, evrak_hazirla builds ESC/POS bytes into baFis on that
 * thread, and the progress dialog's dismiss listener sends them.
 */
package com.gardelor.pumadroid_t5;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.device.PrinterManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbDevice;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGEncoder;

import com.gardelor.pumadroid_t5.lib.Barcode_Code128;
import com.gardelor.pumadroid_t5.lib.BluetoothPrinter;
import com.gardelor.pumadroid_t5.lib.Cari;
import com.gardelor.pumadroid_t5.lib.CariStokTanim;
import com.gardelor.pumadroid_t5.lib.CariStokTanimList;
import com.gardelor.pumadroid_t5.lib.DBLocal;
import com.gardelor.pumadroid_t5.lib.DevicePrinter;
import com.gardelor.pumadroid_t5.lib.DlgModal;
import com.gardelor.pumadroid_t5.lib.EIrsaliye;
import com.gardelor.pumadroid_t5.lib.Islem;
import com.gardelor.pumadroid_t5.lib.IslemList;
import com.gardelor.pumadroid_t5.lib.POSPrinterData;
import com.gardelor.pumadroid_t5.lib.PosPrinterService;
import com.gardelor.pumadroid_t5.lib.SevkiyatIrsaliye;
import com.gardelor.pumadroid_t5.lib.USBPrinter;
import com.gardelor.pumadroid_t5.lib.escpos;
import com.gardelor.pumadroid_t5.lib.etc_tools;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DlgSevkiyatIrsFatGoster extends Dialog {

    /**
     * Used to look up views, open modal dialogs and the database, and load drawable resources.
     */
    private Context objContext = null;

    /**
     * Only set by the second constructor; evrak_goster loads nothing while this or strEvrakSNo is
     * empty.
     */
    private String strEvrakTip = "";
    private String strEvrakSNo = "";
    /**
     * Filled from the header, or in evrak_goster from the first record while it is still empty; it
     * is printed and placed in the QR payload.
     */
    private String strETTN = "";
    /**
     * Set by evrak_goster from DatIrsFatKalem.Entegre over all loaded lines.
     */
    private Boolean blnEntegre=false;
    private Boolean blnCevrimIci=false;
    /**
     * Set on every Yazdir call from the button that was pressed; evrak_hazirla_POS adds the two
     * Code128 images only when it is true.
     */
    private Boolean blnYazdirBarkod=false;

    /**
     * bmpQRCode is the 240 px QR of QRCodeIcerik; the other two are 600x140 Code128 images without
     * text. Each stays null when it could not be generated, and only the POS path prints them.
     */
    private Bitmap bmpQRCode=null, bmpSeriNo=null, bmpFirmaVKN=null;


    private TextView txtSeriNo = null, txtFiiliSevk=null,  txtETTN=null;
    private ImageView imgQRCode=null;
    private ListView lstKalem = null;
    private Button btnYazdir = null, btnYazdirBarkod = null, btnSeriNoQR =null;

    /**
     * dateEvrakTarih is required for any QR content; dateFiiliSevk is optional and only fills the
     * shipment date and time keys.
     */
    private Date dateEvrakTarih = null, dateFiiliSevk = null;
    /**
     * Stays null until a document is loaded; QRCodeIcerik returns an empty string while it is
     * null.
     */
    private Cari objCari = null;
    /**
     * Per-customer stock code and name overrides that StokSaha consults; only evrak_goster loads
     * it, so with the first constructor StokSaha falls back to the line's own name.
     */
    private CariStokTanimList lstCariStok = new CariStokTanimList();
    /**
     * Lines shown in the list and printed; every print builder returns early when it is empty.
     */
    private List<DatIrsFatKalem> lstData = new ArrayList<>();
    private AdpSevkiyatIrsFatKalem adpKalem = null;
    /**
     * Written by evrak_hazirla on the worker thread and read by the dismiss listener; because
     * dismiss is called only after the assignment, the listener sees the finished bytes.
     */
    private byte[] baFis=null;

    /**
     * Builds the view from an in-memory document instead of the database.
     */
    public DlgSevkiyatIrsFatGoster(Context context, SevkiyatIrsaliye objEvrak) {
        super(context);
        setContentView(R.layout.dlg_sevkiyat_irsfat_goster);

        this.objContext = context;

        bmpQRCode=null;
        bmpSeriNo=null;
        bmpFirmaVKN=null;

        init();

        // The display is cleared before the null check, so a null document leaves an empty dialog
        // rather than stale content.
        imgQRCode.setImageBitmap(null);

        adpKalem.Clear();
        lstData.clear();

        if (objEvrak==null) return;

        Object tmp = null;

        // BaslikDeger returns a plain Object; the cast assumes these headers hold Date values when
        // present.
        tmp = objEvrak.BaslikDeger("Tarih");
        if (tmp != null) dateEvrakTarih = (Date) tmp;

        tmp = objEvrak.BaslikDeger("FiiliSevk");
        if (tmp != null) dateFiiliSevk = (Date) tmp;

        objCari = objEvrak.EvrakCari();

        strEvrakSNo = objEvrak.BaslikBilgi("SeriNo");
        txtSeriNo.setText(strEvrakSNo);
        // The shipment text shown here is also what the print builders read back from
        // txtFiiliSevk.
        txtFiiliSevk.setText(objEvrak.BaslikBilgi("FiiliSevk"));

        strETTN = objEvrak.BaslikBilgi("ETTN");
        txtETTN.setText(strETTN);

        List<DatIrsFatKalem> lstKalemler = objEvrak.Kalemler();

        // Copies the lines so that lstData is owned by this dialog and can be cleared
        // independently of objEvrak.
        for (DatIrsFatKalem objKalem : lstKalemler) {
            lstData.add(objKalem);
        }

        /* QR Kod */

        String strQRCodeIcerik = this.QRCodeIcerik();

        // An empty payload means no customer or no document date, and then no QR is drawn.
        if (!strQRCodeIcerik.equals("")) {

            QRGEncoder qrgEncoder = new QRGEncoder(strQRCodeIcerik, null, "TEXT_TYPE", 240);

            try {

                bmpQRCode = qrgEncoder.encodeAsBitmap();
                imgQRCode.setImageBitmap(bmpQRCode);

            } catch (Exception ex) {

                // On an encoding failure bmpQRCode stays null, so the POS printout simply omits
                // the QR image.
                Toast.makeText(this.objContext, ex.getMessage(), Toast.LENGTH_LONG).show();

            }

        }

        /* Serino ve Firma Vergi No Code128 Barkod */

        bmpSeriNo = this.Code128(this.strEvrakSNo, false);
        // Requires EIrsaliye.common to be set when the dialog is built, whereas the print builders
        // check it for null.
        bmpFirmaVKN = this.Code128(EIrsaliye.common.Bilgi("FirmaVKN"),false);

        // The adapter is loaded once, after all lines are collected.
        adpKalem.Load(lstData);

    }

    /**
     * Stores the document key and loads it immediately through evrak_goster; blnCevrimIciTmp is
     * only stored.
     */
    public DlgSevkiyatIrsFatGoster(Context context, String strEvrakTipTmp, String strEvrakSNoTmp, Boolean blnCevrimIciTmp) {

        super(context);

        setContentView(R.layout.dlg_sevkiyat_irsfat_goster);

        setTitle("Sevkiyat Evrak Görünüm");

        this.objContext = context;

        this.strEvrakTip = strEvrakTipTmp;
        this.strEvrakSNo = strEvrakSNoTmp;
        this.blnCevrimIci = blnCevrimIciTmp;

        init();
        evrak_goster();

    }

    /**
     * Binds the views, sets up the line list and wires the three buttons.
     */
    private void init() {

        setTitle("Sevkiyat Evrak Görünüm");

        txtSeriNo = (TextView) findViewById(R.id.txtSeriNo);
        txtFiiliSevk = (TextView) findViewById(R.id.txtFiiliSevk);
        txtETTN = (TextView) findViewById(R.id.txtETTN);
        imgQRCode = (ImageView) findViewById(R.id.imgQRCode);
        lstKalem = (ListView) findViewById(R.id.lstKalem);
        btnYazdir = (Button) findViewById(R.id.btnYazdir);
        btnYazdirBarkod = (Button) findViewById(R.id.btnYazdirBarkod);
        btnSeriNoQR = (Button) findViewById(R.id.btnSeriNoQR);

        // Inflated with lstKalem as parent but not attached, so it gets list layout params and is
        // added only as the header row.
        ViewGroup objHeader = (ViewGroup) getLayoutInflater().inflate(R.layout.hdr_irsfat_kalem, lstKalem, false);
        // The header is added before setAdapter, an order ListView requires on older platform
        // versions.
        lstKalem.addHeaderView(objHeader);

        adpKalem = new AdpSevkiyatIrsFatKalem(objContext);

        lstKalem.setAdapter(adpKalem);

        btnSeriNoQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                // Without a serial number there is nothing to encode, so no QR dialog opens.
                if (strEvrakSNo.isEmpty()) return;

                new DlgKareKod(objContext, "Evrak Seri No", strEvrakSNo).show();

            }
        });

        btnYazdir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                // false leaves the Code128 images out of a POS printout; the barcode button passes
                // true.
                Yazdir(false);

            }
        });

        btnYazdirBarkod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                Yazdir(true);

            }
        });

    }

    /**
     * Collects the available printers in a fixed order: "Cihaz" when DevicePrinter has a manager,
     * "POS" when PosPrinterService.common exists, each Bluetooth key, then the selected USB key.
     * With exactly one entry it is used without asking; for example, a single paired Bluetooth
     * printer is chosen directly.
     */
    private void Yazdir(final boolean blnBarkodTmp)
    {

        blnYazdirBarkod=blnBarkodTmp;

        PrinterManager dp = DevicePrinter.getPrintManager();

        Hashtable<String, BluetoothDevice> hashBT = BluetoothPrinter.Liste();

        // A null Bluetooth list is treated as empty so the later key lookups still work.
        if (hashBT == null) hashBT = new Hashtable<String, BluetoothDevice>();

        ArrayList<String> alAyricalik = new ArrayList<String>();

        if (dp != null) alAyricalik.add("Cihaz");
        if (PosPrinterService.common != null) alAyricalik.add("POS");

        for (String strAygit : hashBT.keySet())
            alAyricalik.add(strAygit);
        if (USBPrinter.selectedDevice != null) alAyricalik.add(USBPrinter.selectedKey);

        String strCihaz = "";

        if (alAyricalik.size() == 1)
            strCihaz = alAyricalik.get(0);
        else
            strCihaz = DlgModal.SecimListe(objContext, "Yazıcılar", alAyricalik, "");

        // An empty selection means the user chose nothing, and printing is abandoned before any
        // question is asked.
        if (strCihaz.equals("")) return;

        final Boolean blnCihazTmp = strCihaz.equals("Cihaz");
        Boolean blnPOS = strCihaz.equals("POS");

        // A Bluetooth key or the USB key identifies the target; at most one of these two is
        // non-null here, and both stay null for "Cihaz" and "POS".
        BluetoothDevice btPrinter = (hashBT.containsKey(strCihaz) ? hashBT.get(strCihaz) : null);

        UsbDevice usbPrinter = (strCihaz.equals(USBPrinter.selectedKey) ? USBPrinter.selectedDevice : null);

        // The blnKase question is asked once and passed to whichever builder runs.
        Boolean blnKase = DlgModal.EvetHayir(objContext, "Kaşe yeri yazdırılsın mı?");

        POSPrinterData objData = null;

        // The POS route runs synchronously on the UI thread and does not use the progress dialog
        // or baFis.
        if (blnPOS) {

            try {

                objData = evrak_hazirla_POS(blnKase);

                // A new PosPrinterService is created before printing, and printing then goes
                // through the static common reference.
                new PosPrinterService(objContext);

                int pAdet = 1;
                PosPrinterService.common.Print(objData, pAdet);

            } catch (Exception e) {
                // Any failure, including building the data, is reported in a modal dialog instead
                // of propagating.
                DlgModal.Mesaj(objContext, "POS Hata", e.getMessage(), android.R.drawable.ic_dialog_alert);
            }

            // Returning here keeps the POS route from also starting the worker thread below.
            return;

        }


        // Final copies are needed because the anonymous listener and thread capture these values.
        final BluetoothDevice btPrinterTmp = btPrinter;
        final UsbDevice usbPrinterTmp = usbPrinter;
        final PrinterManager pmDevice = dp;
        final boolean blnKaseTmp = blnKase;

        // Not cancelable, so only the worker's dismiss call ends it, and that dismissal triggers
        // the actual sending below.
        final ProgressDialog pdWait = ProgressDialog.show(objContext, "Sevkiyat Evrak", "Hazırlanıyor..");
        pdWait.setCancelable(false);

        pdWait.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // For the device printer the page was already printed on the worker thread; here
                // only the printer resources are released.
                if (blnCihazTmp) {

                    pmDevice.close();
                    DevicePrinter.Close();
                    return;

                }

                // A null buffer means evrak_hazirla found no lines, so nothing is sent.
                if (baFis == null) return;

                // Bluetooth takes precedence over USB, and one copy is sent; USB errors are
                // silently ignored.
                if (btPrinterTmp != null) {

                    BluetoothPrinter.Yaz(btPrinterTmp, baFis, 1);

                } else if (usbPrinterTmp != null) {

                    try {
                        USBPrinter.Print(objContext, usbPrinterTmp, baFis, 1);
                    } catch (Exception e) {

                    }
                }

            }

        });

        // Does the slow work off the UI thread: either draws and prints the device page, or builds
        // the ESC/POS bytes into baFis.
        Thread t = new Thread() {

            public void run() {

                if (blnCihazTmp)
                    evrak_yaz_dp(pmDevice, blnKaseTmp);
                else
                    baFis = evrak_hazirla();

                // Dialog.dismiss may be called from any thread; the dismiss listener then runs on
                // the dialog's thread and does the sending.
                pdWait.dismiss();

            }

        };

        t.start();

    }

    /**
     * Resets the display and derived state, then rebuilds everything from the database rows that
     * match strEvrakTip and strEvrakSNo.
     */
    private void evrak_goster()
    {

        blnEntegre=false;
        bmpQRCode=null;
        bmpSeriNo=null;
        bmpFirmaVKN=null;

        lstData.clear();

        txtSeriNo.setText(strEvrakSNo);
        txtFiiliSevk.setText("");
        txtETTN.setText("");
        imgQRCode.setImageBitmap(null);
        adpKalem.Clear();

        if ((strEvrakTip.equals("") || strEvrakSNo.equals("")))
            return;

        /* Sevkiyat Evrakını DB den al */

        SQLiteDatabase db = new DBLocal(objContext).getReadableDatabase();

        // Values are quoted with sqlEscapeString, so a type such as A'B becomes 'A''B' in the
        // WHERE clause; only rows whose KayitTip starts with Sevkiyat match.
        String strKosul = "KayitTip like 'Sevkiyat%' and EvrakTip=" + DatabaseUtils.sqlEscapeString(strEvrakTip) + " and EvrakSeriNo=" + DatabaseUtils.sqlEscapeString(strEvrakSNo);
        IslemList lstIslem = new IslemList(db, strKosul, "");

        List<Islem> lstRecord = lstIslem.getList();

        SimpleDateFormat sdf= new SimpleDateFormat("dd.MM.yyyy HH:mm");

        String strFiiliSevk="";

        // Every matching record contributes its lines, but customer, dates and stock definitions
        // are taken once, from the first record.
        for(Islem objRecord: lstRecord){

            if(objCari==null){

                objCari=new Cari(db, objRecord.getCariKod());

                // Loads the general rows (CariID 0) plus this customer's rows, ordered by CariID.
                // Because StokSaha keeps the last match, a customer-specific code or name
                // overrides a general one for a customer ID above zero.
                lstCariStok.Load(db, "CariID=0 or CariID="+objCari.getID(),"CariID");

                dateEvrakTarih=objRecord.getEvrakTarih();
                dateFiiliSevk=objRecord.getEvrakFiiliSevk();

                // The shipment time is shown as day.month.year hour:minute, and the print builders
                // reuse this text.
                strFiiliSevk=sdf.format(objRecord.getEvrakFiiliSevk());

            }

            // The first record that reaches this line while strETTN is still empty supplies the
            // ETTN.
            if(strETTN.equals("")) strETTN=objRecord.getETTN().toString();

            // Appends this record's lines to lstData using the open database, so the database must
            // stay open until the loop ends.
            DatIrsFatKalem.Sevkiyat(db,lstData,objRecord);

        }

        db.close();

        // Evaluated over the complete line list, after the database is closed.
        blnEntegre= DatIrsFatKalem.Entegre(lstData);

        txtFiiliSevk.setText(strFiiliSevk);
        txtETTN.setText(strETTN);

        /* QR Kod */

        String strQRCodeIcerik = this.QRCodeIcerik();

        if (!strQRCodeIcerik.equals("")) {

            QRGEncoder qrgEncoder = new QRGEncoder(strQRCodeIcerik, null, "TEXT_TYPE", 240);

            try {

                bmpQRCode = qrgEncoder.encodeAsBitmap();
                imgQRCode.setImageBitmap(bmpQRCode);

            } catch (Exception ex) {

                Toast.makeText(objContext, ex.getMessage(), Toast.LENGTH_LONG).show();

            }

        }

        /* Serino ve Firma Vergi No Code128 Barkod */

        bmpSeriNo = this.Code128(this.strEvrakSNo, false);
        bmpFirmaVKN = this.Code128(EIrsaliye.common.Bilgi("FirmaVKN"),false);

        adpKalem.Load(lstData);

    }

    /**
     * Builds the QR payload as a JSON string, or an empty string when the customer or document
     * date is missing or JSON building fails; callers treat the empty string as no QR.
     */
    private String QRCodeIcerik()
    {

        String strIcerik = "";

        if (objCari == null || dateEvrakTarih == null) return strIcerik;

        String strAliciVKN = objCari.getVergiNo().toString();

        // When the customer has no tax number, the TC identity number is used as the recipient
        // identifier instead.
        if (strAliciVKN.equals("")) strAliciVKN = objCari.getTCKimlikNo();

        SimpleDateFormat sdfTarih = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfSaat = new SimpleDateFormat("HH:mm:ss");

        String strFiiliSevkTarih = "";
        String strFiiliSevkSaat = "";

        // Without a shipment date both the date and time keys are sent as empty strings rather
        // than left out.
        if (dateFiiliSevk != null) {

            strFiiliSevkTarih = sdfTarih.format(dateFiiliSevk);
            strFiiliSevkSaat = sdfSaat.format(dateFiiliSevk);

        }

        try {

            JSONObject objData = new JSONObject();
            // The firm, driver and plate values come from EIrsaliye.common, which is dereferenced
            // without a null check here.
            objData.put("vkntckn", EIrsaliye.common.Bilgi("FirmaVKN"));
            objData.put("avkntckn", strAliciVKN);
            objData.put("senaryo", "TEMELIRSALIYE");
            objData.put("tip", "SEVK");
            objData.put("tarih", sdfTarih.format(dateEvrakTarih));
            objData.put("no", this.strEvrakSNo);
            objData.put("ettn", this.strETTN);
            objData.put("sevktarihi", strFiiliSevkTarih);
            objData.put("sevkzamani", strFiiliSevkSaat);
            objData.put("tasiyicivkn", EIrsaliye.common.Bilgi("SurucuTCKN"));
            objData.put("plaka", EIrsaliye.common.Bilgi("AracPlaka"));

            strIcerik = objData.toString();

        } catch (JSONException ex) {

            return "";

        }

        return strIcerik;

    }

    /**
     * Renders strData as a 600x140 Code128 bitmap; every caller in this class passes false, so no
     * human-readable text is drawn.
     */
    private Bitmap Code128(String strData, boolean blnHumanReadable)
    {

        Bitmap bmpCode128 = null;

        Barcode_Code128 objCode = new Barcode_Code128(objContext);
        objCode.setData(strData);

        bmpCode128 = objCode.getBitmap(600, 140, blnHumanReadable);

        return bmpCode128;

    }

    /**
     * Builds the label for a line as "code - name" or just the name. Matching definitions are
     * scanned in list order and each non-empty code or name overwrites the previous one, so the
     * last match wins. The line's own StokIsim is used when no definition supplies a name; for
     * example, code A1 with name X gives "A1 - X".
     */
    private String StokSaha(DatIrsFatKalem objKalem){

        if(objKalem==null) return "";

        String strStokKod="", strStokIsim="";

        for (CariStokTanim objCariStok : lstCariStok.getList()) {

            if (!objCariStok.getStokID().equals(objKalem.StokID)) continue;

            if(!objCariStok.getStokKod().equals("")) strStokKod=objCariStok.getStokKod().toString();
            if(!objCariStok.getStokIsim().equals("")) strStokIsim=objCariStok.getStokIsim().toString();

        }

        if(strStokIsim.equals("")) strStokIsim=objKalem.StokIsim;

        return (strStokKod.equals("") ? strStokIsim : strStokKod+" - "+strStokIsim);

    }

    /**
     * Draws the whole document onto the device printer page, running on the worker thread. Each
     * drawText returns the height it used, and adding it to y stacks the rows downward. Text goes
     * through TR2EN and is wrapped or blocked to 30 columns at size 22.
     */
    private void evrak_yaz_dp(PrinterManager dp, boolean blnKase)
    {

        // Returning early on a null manager or no lines still lets the dismiss listener close the
        // printer.
        if (dp == null) return;

        if(lstData.isEmpty()) return;

        String strQRCodeIcerik = this.QRCodeIcerik();

        String strFiiliSevk = txtFiiliSevk.getText().toString();

        String strTxt = "";
        int x, y;
        int tExt = 22;
        int tBold = 1;

        dp.clearPage();

        dp.setupPage(-1, -1);

        x = 0;
        y = 0;

        if (EIrsaliye.common != null) {

            strTxt = etc_tools.TextBlock("E-Irsaliye", 30, 1);

            // The fixed extra values 10 and 130 below are added on top of the drawn heights to
            // leave gaps.
            y = y + dp.drawText(strTxt, x, y, "simsun", tExt, true, false, 0);

            y = y + 10;

            String[] cortx = etc_tools.TextLine(etc_tools.TR2EN(EIrsaliye.common.Bilgi("FirmaUnvan")), 30);

            for (String str : cortx) {
                strTxt = str;
                strTxt = etc_tools.TextBlock(strTxt, 30, 1);

                y = y + dp.drawText(strTxt, x, y, "simsun", tExt, true, false, 0);
            }

            strTxt = EIrsaliye.common.Bilgi("FirmaVKN");
            strTxt = etc_tools.TextBlock(strTxt, 30, 1);

            y = y + dp.drawText(strTxt, x, y, "simsun", tExt, true, false, 0);

            y = y + 10;

            y = y + dp.drawText("\n", x, y, "simsun", (tExt - 4), true, false, 0);

            strTxt = "Plaka      : " + EIrsaliye.common.Bilgi("AracPlaka");

            y = y + dp.drawText(strTxt, x, y, "simsun", tExt, true, false, 0);

            strTxt = "Surucu     : " + etc_tools.TR2EN(EIrsaliye.common.Bilgi("Surucu"));

            y = y + dp.drawText(strTxt, x, y, "simsun", tExt, true, false, 0);

            strTxt = "Surucu TCKN: " + EIrsaliye.common.Bilgi("SurucuTCKN");

            y = y + dp.drawText(strTxt, x, y, "simsun", tExt, true, false, 0);

            if (!strQRCodeIcerik.isEmpty()) {

                y = y + 10;

                // The return value of drawBarcode is not used, so y advances by a fixed 130 to
                // clear the QR before the ETTN is drawn in a smaller font.
                dp.drawBarcode(strQRCodeIcerik, 100, y, 58, 4, 120, x);
                y = y + 130;

                strTxt = etc_tools.TextBlock(strETTN, 40, 1);

                y = y + dp.drawText(strTxt, x, y, "simsun", tExt - 6, true, false, 0);

            }

        }

        y = y + dp.drawText("\n", x, y, "simsun", tExt, true, false, 0);

        // objCari is set whenever lstData has lines from evrak_goster or the first constructor,
        // which the early return above ensures.
        String[] cortx = etc_tools.TextLine(etc_tools.TR2EN(objCari.getResmiUnvan().toUpperCase()), 30);

        for (String str : cortx) {

            strTxt = str;

            y = y + dp.drawText(strTxt, x, y, "simsun", tExt, true, false, 0);

        }

        y = y + dp.drawText("\n", x, y, "simsun", (tExt - 6), true, false, 0);

        // Line breaks are removed so TextLine can rewrap the address at 40 characters.
        String strEvrakAdres=etc_tools.TR2EN(objCari.getAdres()).replace("\r", "").replace("\n", " ");

        cortx = etc_tools.TextLine(strEvrakAdres, 40);

        for (String str : cortx) {

            strTxt = etc_tools.TextBlock(str, 30, 0);

            y = y + dp.drawText(strTxt, x, y, "simsun", (tExt - 6), true, false, 0);

        }

        // Joins district and province with " - " only when both are present; for example, Ilce A
        // and Il B give "A - B", and only Il B gives "B".
        String strAdres2 = etc_tools.TR2EN(objCari.getIlce());

        if(!strAdres2.equals("") && !objCari.getIl().equals("")) strAdres2+=" - ";
        if(!objCari.getIl().equals("")) strAdres2+=etc_tools.TR2EN(objCari.getIl());

        if(!strAdres2.equals("")){

            y = y + dp.drawText(strAdres2, x, y, "simsun", (tExt - 6), true, false, 0);

            y = y + dp.drawText("\n", x, y, "simsun", (tExt - 6), true, false, 0);

        }

        strTxt = "Seri No   : " + strEvrakSNo;

        y = y + dp.drawText(strTxt, x, y, "simsun", tExt, true, false, 0);

        strTxt = "Fiili Sevk: " + strFiiliSevk;

        y = y + dp.drawText(strTxt, x, y, "simsun", tExt, true, false, 0);


        y = y + dp.drawText("\n", x, y, "simsun", tExt, true, false, 0);

        if (lstData.size() > 0) {

            strTxt = "------------------------------";

            y = y + dp.drawText(strTxt, x, y, "simsun", tExt, true, false, 0);

        }

        for (DatIrsFatKalem objKalem : lstData) {

            strTxt = StokSaha(objKalem);
            strTxt = etc_tools.TR2EN(strTxt);

            // Long labels are split over two rows: the first 29 characters, then the remainder cut
            // to 29 if it exceeds 30. A 45-character label prints as 29 and 16 characters; a
            // 70-character one prints as 29 and 29.
            if (strTxt.length() > 30) {

                y = y + dp.drawText(strTxt.substring(0, 29), x, y, "simsun", tExt, true, false, 0);

                strTxt = strTxt.substring(29);

                if (strTxt.length() > 30) strTxt = strTxt.substring(0, 29);

                y = y + dp.drawText(strTxt, x, y, "simsun", tExt, true, false, 0);

            } else {

                y = y + dp.drawText(strTxt, x, y, "simsun", tExt, true, false, 0);

            }

            strTxt = etc_tools.FormatDouble(objKalem.Net1, objKalem.Ondalik1) + " " + etc_tools.TR2EN(objKalem.Birim1);

            // When Iade1 is positive, the formatted Sevk1 and Iade1 amounts are prefixed in
            // parentheses before the Net1 amount and unit, all formatted with Ondalik1 decimals.
            if (objKalem.Iade1 > 0) {

                String strSevkDgm = "(Svk: " + etc_tools.FormatDouble(objKalem.Sevk1, objKalem.Ondalik1);

                strSevkDgm += " Dgm: " + etc_tools.FormatDouble(objKalem.Iade1, objKalem.Ondalik1) + ")";

                strTxt = strSevkDgm + " " + strTxt;

            }

            strTxt = etc_tools.TextBlock(strTxt, 30, 1);

            y = y + dp.drawText(strTxt, x, y, "simsun", tExt, true, false, 0);

            strTxt = "------------------------------";

            y = y + dp.drawText(strTxt, x, y, "simsun", tExt, true, false, 0);

        }

        y = y + 10;

        // Kase yeri icin cerceve
        if (blnKase) {

            dp.drawLine(x, y, (340 - x), y, 4);
            dp.drawLine(x, y, x, y + 544, 4);
            dp.drawLine((340 - x), y, (340 - x), y + 544, 4);
            dp.drawLine(x, y + 544, (340 - x), y + 544, 4);

        } else {

            y = y + dp.drawText("\n\n\n", x, y, "simsun", tExt, false, false, 0);

        }

        // Nothing reaches paper until printPage is called with the composed page.
        dp.printPage(0);

    }

    /**
     * Builds the same layout as POSPrinterData text and image entries for the POS service,
     * returning null when there are no lines. Each image is written as a PNG to a fixed file path
     * and added by that path only when SavePNG succeeds, so a failed save simply leaves the image
     * out. Unlike the other builders, most text is passed without TR2EN.
     */
    private POSPrinterData evrak_hazirla_POS(boolean blnKase)
    {

        if(lstData.isEmpty()) return null;

        String strFiiliSevk = txtFiiliSevk.getText().toString();

        POSPrinterData objData = new POSPrinterData();

        POSPrinterData.Font fsmall = POSPrinterData.Font.Small;
        POSPrinterData.Font fbig = POSPrinterData.Font.Medium;
        POSPrinterData.Align aleft = POSPrinterData.Align.Left;
        POSPrinterData.Align acenter = POSPrinterData.Align.Center;
        POSPrinterData.Align aright = POSPrinterData.Align.Right;

        if (EIrsaliye.common != null) {

            // The drawable is first rendered into a bitmap because images are handed over as file
            // paths.
            Bitmap bmpLogo=getBitmap(R.drawable.gib_logo);
            String strLogo="/storage/emulated/0/Android/data/garveren.droid.techpos/files/logos/puma_gib.png";

            if(SavePNG(bmpLogo, strLogo)) {
                objData.addImage(strLogo, acenter, 0, 96, 96);
                objData.addPaperSkip(1);
            }

            objData.addText("E-Irsaliye", fbig, acenter, true, false, true);

            objData.addPaperSkip(1);

            String[] cortx = etc_tools.TextLine(EIrsaliye.common.Bilgi("FirmaUnvan"), 30);

            for(String str:cortx)
                objData.addText(str, fbig, acenter, true, false, true);

            objData.addText(EIrsaliye.common.Bilgi("FirmaVKN"), fbig, acenter, true, false, true);

            // The firm tax-number barcode is included only for the barcode button and only when it
            // was generated.
            if(blnYazdirBarkod && bmpFirmaVKN!=null){

                String strVKN="/storage/emulated/0/Android/data/garveren.droid.techpos/files/logos/puma_vkn.png";

                if(SavePNG(bmpFirmaVKN,strVKN)) {
                    objData.addImage(strVKN, acenter, 0, bmpFirmaVKN.getWidth(), bmpFirmaVKN.getHeight());
                    objData.addPaperSkip(1);
                }

            }

            objData.addPaperSkip(1);

            objData.addText("Plaka      : " + EIrsaliye.common.Bilgi("AracPlaka"), fbig, aleft, true, false, true);
            objData.addText("Sürücü     : " + EIrsaliye.common.Bilgi("Surucu"), fbig, aleft, true, false, true);
            objData.addText("Sürücü TCKN: " + EIrsaliye.common.Bilgi("SurucuTCKN"), fbig, aleft, true, false, true);

            objData.addPaperSkip(1);

            // The QR image is added whenever it exists, independent of blnYazdirBarkod.
            if(bmpQRCode!=null){

                String strQR="/storage/emulated/0/Android/data/garveren.droid.techpos/files/logos/puma_qr.png";

                if(SavePNG(bmpQRCode, strQR))
                    objData.addImage(strQR, acenter, 0, bmpQRCode.getWidth(), bmpQRCode.getHeight());

            }

            objData.addText(strETTN, fsmall, acenter, true, false, true);

            objData.addPaperSkip(1);

        }

        // Requires objCari, which is present whenever lstData has lines.
        String[] cortx = etc_tools.TextLine(objCari.getResmiUnvan().toUpperCase(), 30);

        for(String str:cortx)
            objData.addText(str, fbig, aleft, true, false, true);

        objData.addPaperSkip(1);

        String strEvrakAdres=objCari.getAdres().replace("\r", "").replace("\n", " ");

        cortx = etc_tools.TextLine(strEvrakAdres, 40);

        for(String str:cortx)
            objData.addText(str, fsmall, aleft, true, false, true);

        String strAdres2 = objCari.getIlce();

        if(!strAdres2.equals("") && !objCari.getIl().equals(""))
            strAdres2+=" - ";

        // Only the province goes through TR2EN here; the district is added unchanged.
        if(!objCari.getIl().equals(""))
            strAdres2+=etc_tools.TR2EN(objCari.getIl());

        if(!strAdres2.equals(""))
            objData.addText(strAdres2, fsmall, aleft, true, false, true);

        objData.addPaperSkip(1);

        objData.addText("Seri No   : " + strEvrakSNo, fbig, aleft, true, false, true);

        if(blnYazdirBarkod && bmpSeriNo != null){

                String strBarcode="/storage/emulated/0/Android/data/garveren.droid.techpos/files/logos/puma_sno.png";

                if(SavePNG(bmpSeriNo, strBarcode)) {

                    objData.addImage(strBarcode, acenter, 0, bmpSeriNo.getWidth(), bmpSeriNo.getHeight());

                    objData.addPaperSkip(1);

                }

        }

        objData.addText("Fiili Sevk: " + strFiiliSevk, fbig, aleft, true, false, true);

        objData.addPaperSkip(1);

        if (lstData.size() > 0)
            objData.addText("------------------------------", fbig, acenter, true, false, true);

        for(DatIrsFatKalem objKalem : lstData) {

            String strTxt = StokSaha(objKalem);

            // Uses the same 29-character split as the device page, with each piece padded by
            // TextBlock.
            if (strTxt.length() > 30)
            {

                objData.addText(etc_tools.TextBlock(strTxt.substring(0, 29), 30, 0), fbig, aleft, true, false, true);

                strTxt = strTxt.substring(29);

                if (strTxt.length() > 30) strTxt = strTxt.substring(0, 29);

                objData.addText(etc_tools.TextBlock(strTxt, 30, 0), fbig, aleft, true, false, true);

            } else
            {

                objData.addText(etc_tools.TextBlock(strTxt, 30, 0), fbig, aleft, true, false, true);

            }

            strTxt = etc_tools.FormatDouble(objKalem.Net1, objKalem.Ondalik1) + " " + etc_tools.TR2EN(objKalem.Birim1);

            if (objKalem.Iade1 > 0) {

                String strSevkDgm = "(Svk: " + etc_tools.FormatDouble(objKalem.Sevk1, objKalem.Ondalik1);

                strSevkDgm += " Dgm: " + etc_tools.FormatDouble(objKalem.Iade1, objKalem.Ondalik1) + ")";

                strTxt = strSevkDgm + " " + strTxt;

            }

            objData.addText(strTxt, fbig, acenter, true, false, true);

            objData.addText("------------------------------", fbig, acenter, true, false, true);

        }

        objData.addPaperSkip(1);

        // The image is added at 340x544, matching the frame the device page draws.
        if(blnKase){

            Bitmap bmpKase=getBitmap(R.drawable.irs_kase);
            String strKase="/storage/emulated/0/Android/data/garveren.droid.techpos/files/logos/puma_irs_kase.png";

            if(SavePNG(bmpKase, strKase))
                objData.addImage(strKase, acenter, 0, 340, 544);

        }

        objData.addPaperSkip(1);

        return objData;

    }

    /**
     * Renders a drawable resource into an ARGB_8888 bitmap at its intrinsic size; a drawable
     * without an intrinsic size reports -1, and createBitmap throws for that.
     */
    private Bitmap getBitmap(int iLogo)
    {

        Drawable dLogo = objContext.getResources().getDrawable(iLogo);

        int iWidth = dLogo.getIntrinsicWidth();
        int iHeight = dLogo.getIntrinsicHeight();

        Canvas objCanvas = new Canvas();
        Bitmap bmpLogo = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);

        objCanvas.setBitmap(bmpLogo);

        dLogo.setBounds(0, 0, dLogo.getIntrinsicWidth(), dLogo.getIntrinsicHeight());
        dLogo.draw(objCanvas);

        return bmpLogo;

    }

    /**
     * Writes bmp as a PNG to strFile and returns true only if the stream was written and closed. A
     * null bitmap, an empty path or any exception, such as a missing directory, gives false. PNG
     * is lossless, so the quality value 90 is ignored.
     */
    private boolean SavePNG(Bitmap bmp, String strFile)
    {

        if (bmp==null || strFile.isEmpty()) return false;

        boolean blnRet=false;

        try {
            File objFile = new File(strFile);
            // createNewFile does nothing when the file exists, and the output stream then
            // overwrites its content.
            objFile.createNewFile();

            try (FileOutputStream fos=new FileOutputStream(objFile)) {

            bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);

            fos.flush();
            }

            blnRet=true;
        }catch(Exception e){
        }

        return blnRet;

    }

    /**
     * Builds the ESC/POS byte stream for Bluetooth and USB printers, starting from the init
     * command; each escpos call takes the current array and its result is stored back. The method
     * assigns the field baFis itself and also returns it, and the caller stores the return value
     * again. Labels and values alternate between two Mode settings that differ only in their
     * second flag.
     */
    private byte[] evrak_hazirla()
    {

        if(lstData.isEmpty()) return null;

        String strFiiliSevk = txtFiiliSevk.getText().toString();

        baFis = escpos.Cmd(null,"init");

        if (EIrsaliye.common != null) {

            baFis = escpos.Mode(baFis, true, true, false, false, false);
            baFis = escpos.Print(baFis, etc_tools.TR2EN("DÜZENLEYEN FİRMA"), 0,0, true);

            baFis = escpos.Feed(baFis, (byte) 1, false);

            String[] cortx = etc_tools.TextLine(EIrsaliye.common.Bilgi("FirmaUnvan"), 30);

            for(String strTxt:cortx) {

                // Blank pieces from wrapping the firm name are skipped so no empty rows are
                // printed.
                if (strTxt.isEmpty()) continue;

                baFis = escpos.Print(baFis,  etc_tools.TR2EN(strTxt), 0,0, true);

            }

            baFis = escpos.Print(baFis, EIrsaliye.common.Bilgi("FirmaVKN"), 1, 40, true);

            baFis = escpos.Mode(baFis, true, true, false, false, false);
            baFis = escpos.Print(baFis, "Plaka      : ", 0,0, false);
            baFis = escpos.Mode(baFis, true, false, false, false, false);
            baFis = escpos.Print(baFis, etc_tools.TR2EN(EIrsaliye.common.Bilgi("AracPlaka")), 0,0, true);

            baFis = escpos.Mode(baFis, true, true, false, false, false);
            baFis = escpos.Print(baFis, "Surucu     : ", 0,0, false);
            baFis = escpos.Mode(baFis, true, false, false, false, false);
            baFis = escpos.Print(baFis, etc_tools.TR2EN(EIrsaliye.common.Bilgi("Surucu")), 0,0, true);

            baFis = escpos.Mode(baFis, true, true, false, false, false);
            baFis = escpos.Print(baFis, "Surucu TCKN: ", 0,0, false);
            baFis = escpos.Mode(baFis, true, false, false, false, false);
            baFis = escpos.Print(baFis, etc_tools.TR2EN(EIrsaliye.common.Bilgi("SurucuTCKN")), 0,0, true);

            baFis = escpos.Feed(baFis, (byte) 3, false);

        }

        baFis = escpos.Mode(baFis, true, true, false, false, false);
        baFis = escpos.Print(baFis, etc_tools.TR2EN("CARİ ÜNVAN"), 0,0, true);
        baFis = escpos.Feed(baFis, (byte) 1, false);

        baFis = escpos.Print(baFis, etc_tools.TR2EN(objCari.getResmiUnvan().toUpperCase()), 0,0, true);
        baFis = escpos.Feed(baFis, (byte) 1, false);

        baFis = escpos.Mode(baFis, true, true, false, false, false);
        baFis = escpos.Print(baFis, "Seri No    : ", 0,0, false);
        baFis = escpos.Mode(baFis, true, false, false, false, false);
        baFis = escpos.Print(baFis, etc_tools.TR2EN(strEvrakSNo), 0,0, true);

        baFis = escpos.Mode(baFis, true, true, false, false, false);
        baFis = escpos.Print(baFis, "Fiili Sevk : ", 0,0, false);
        baFis = escpos.Mode(baFis, true, false, false, false, false);
        baFis = escpos.Print(baFis, strFiiliSevk, 0,0, true);

        baFis = escpos.Mode(baFis, true, true, false, false, false);
        baFis = escpos.Print(baFis, "ETTN       : ", 0,0, false);
        baFis = escpos.Mode(baFis, true, false, false, false, false);
        baFis = escpos.Print(baFis, strETTN, 0,0, true);

        baFis = escpos.Feed(baFis, (byte) 1, false);

        // Three columns of 20, 10 and 8 characters joined by single spaces give 40 characters per
        // row; the header and dash rows use the same widths so the columns line up.
        int iStokKarakter = 20;
        int iMiktarKarakter = 10;
        int iBirimKarakter = 8;

        baFis = escpos.Print(baFis, "Stok", 0, iStokKarakter, false);
        baFis = escpos.Print(baFis, " ", 0,0, false);

        baFis = escpos.Print(baFis, "Sevk", 2, iMiktarKarakter, false);
        baFis = escpos.Print(baFis, " ", 0,0, false);

        baFis = escpos.Print(baFis, "Birim", 1, iBirimKarakter, false);
        baFis = escpos.Print(baFis, "\n", 0, 0, false);

        baFis = escpos.Print(baFis, "--------------------", 0, iStokKarakter, false);
        baFis = escpos.Print(baFis, " ", 0,0, false);
        baFis = escpos.Print(baFis, "----------", 2, iMiktarKarakter, false);
        baFis = escpos.Print(baFis, " ", 0,0, false);
        baFis = escpos.Print(baFis, "--------", 2, iBirimKarakter, false);
        baFis = escpos.Print(baFis, "\n", 0, 0, false);

        String strTxt="";

        for  (DatIrsFatKalem objKalem : lstData) {

            strTxt = objKalem.StokIsim;

            // Names longer than 19 characters are cut to 18; for example, a 25-character name
            // prints as 18 characters padded to the 20-character column.
            if(strTxt.length() > iStokKarakter - 1)
                strTxt = strTxt.substring(0, iStokKarakter - 2);

            baFis = escpos.Print(baFis, etc_tools.TR2EN(strTxt), 0, iStokKarakter, false);

            baFis = escpos.Print(baFis, " ", 0,0, false);

            strTxt = etc_tools.FormatDouble(objKalem.Net1, objKalem.Ondalik1);

            baFis = escpos.Print(baFis, strTxt, 2, iMiktarKarakter, false);

            baFis = escpos.Print(baFis, " ", 0,0, false);

            baFis = escpos.Print(baFis, etc_tools.TR2EN(objKalem.Birim1), 1, iBirimKarakter, false);

            baFis = escpos.Print(baFis, "\n", 0, 0, false);

        }

        // After three feeds, the two signature labels are printed on one row, then five feeds
        // leave space at the end of the slip.
        baFis = escpos.Feed(baFis, (byte) 3, false);

        baFis = escpos.Mode(baFis, true, true, false, false, false);

        baFis = escpos.Print(baFis, "TESLIM EDEN", 0,0, false);
        baFis = escpos.Print(baFis, "                  ", 0,0, false);
        baFis = escpos.Print(baFis, "TESLIM ALAN", 0,0, true);

        baFis = escpos.Feed(baFis, (byte) 5, false);

        return baFis;

    }

}
