/*
 * Lists the route's customers in SiraNo order. On print it asks for the printer, the slip type,
 * the copy count and whether amounts are printed, then prints one slip per customer on a
 * background thread. A progress dialog stays up while the thread runs. Dismissing it closes the
 * device printer if that printer was used, shows how many customers were covered and closes this
 * dialog.
 */
package com.gardelor.pumadroid_t5;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.device.PrinterManager;
import android.hardware.usb.UsbDevice;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.gardelor.pumadroid_t5.lib.BluetoothPrinter;
import com.gardelor.pumadroid_t5.lib.Cari;
import com.gardelor.pumadroid_t5.lib.CariList;
import com.gardelor.pumadroid_t5.lib.DBLocal;
import com.gardelor.pumadroid_t5.lib.DevicePrinter;
import com.gardelor.pumadroid_t5.lib.DlgModal;
import com.gardelor.pumadroid_t5.lib.Guzergah;
import com.gardelor.pumadroid_t5.lib.GuzergahList;
import com.gardelor.pumadroid_t5.lib.POSPrinterData;
import com.gardelor.pumadroid_t5.lib.PosPrinterService;
import com.gardelor.pumadroid_t5.lib.USBPrinter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * Prints the dealer slip of every customer of a route for a date, on the printer chosen the way
 * the shipment screen's dealer slip asks it. No shipment number is given here, so the slips cover
 * every shipment of the day (Detay with lines, Toplam with totals only).
 */
public class DlgBayiFisToplu extends Dialog {
	private Context m_objContext = null;
	private Date m_dateIslem = null;
	private CariList m_lstCari = new CariList();

	private ListView lstCari = null;
	private Button btnYazdir = null;
	private Button btnKapat = null;

	public DlgBayiFisToplu(Context context, Date dateIslem, long guzergahID) {
		super(context);
		m_objContext = context;
		m_dateIslem = dateIslem;

		setContentView(R.layout.dlg_bayi_fis_toplu);
		setTitle("Toplu Bayi Fişi");

		lstCari = (ListView) this.findViewById(R.id.lstCari);
		btnYazdir = (Button) this.findViewById(R.id.btnYazdir);
		btnKapat = (Button) this.findViewById(R.id.btnKapat);

		// Güzergah bayileri sırasıyla
		ArrayList<String> lstBayiIsim = new ArrayList<String>();
		SQLiteDatabase sqlDB = new DBLocal(m_objContext).getReadableDatabase();
		// Each route entry loads a full Cari by its code, so m_lstCari and the shown names keep
		// the same order and length.
		for (Guzergah g : new GuzergahList(sqlDB, "ID=" + guzergahID, "SiraNo").getList()) {
			m_lstCari.add(new Cari(sqlDB, g.getCariKod()));
			lstBayiIsim.add(g.getCariKod() + " " + g.getCariKisaUnvan());
		}
		sqlDB.close();

		lstCari.setAdapter(new ArrayAdapter<String>(m_objContext, R.layout.spn_layout, lstBayiIsim));
		// A route with no customers leaves nothing to print, so the button stays disabled.
		btnYazdir.setEnabled(!lstBayiIsim.isEmpty());

		btnYazdir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Yazdir();
			}
		});

		btnKapat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void Yazdir() {
		// Choices are built only from what is available: "Cihaz" when the built-in printer manager
		// exists, "POS" when the POS service has a common instance, each name in the Bluetooth
		// table, and the selected USB key.
		final PrinterManager pmDevice = DevicePrinter.getPrintManager();
		Hashtable<String, BluetoothDevice> lstBTCihazlar = BluetoothPrinter.Liste();
		if (lstBTCihazlar == null) { lstBTCihazlar = new Hashtable<>(); }

		// Yazici listesi
		ArrayList<String> lstSecimler = new ArrayList<>();
		if (pmDevice != null) { lstSecimler.add("Cihaz"); }
		if (PosPrinterService.common != null) { lstSecimler.add("POS"); }
		lstSecimler.addAll(lstBTCihazlar.keySet());
		if (USBPrinter.selectedDevice != null) { lstSecimler.add(USBPrinter.selectedKey); }
		// With no printer at all the method returns without any message.
		if (lstSecimler.isEmpty()) { return; }

		// With exactly one printer available it is used without asking.
		String strYaziciSecim = lstSecimler.size() == 1 ? lstSecimler.get(0) : DlgModal.SecimListe(m_objContext, "Yazıcılar", lstSecimler, "");
		// An empty choice from the selection dialog ends the print without doing anything.
		if (strYaziciSecim.equals("")) { return; }

		final boolean blnCihaz = strYaziciSecim.equals("Cihaz");
		final boolean blnPOS = strYaziciSecim.equals("POS");
		// printerBT is non-null only when the choice is a Bluetooth name, and printerUSB only when
		// the choice equals the selected USB key.
		final BluetoothDevice printerBT = lstBTCihazlar.get(strYaziciSecim);
		final UsbDevice printerUSB = strYaziciSecim.equals(USBPrinter.selectedKey) ? USBPrinter.selectedDevice : null;

		// Fis tipi
		lstSecimler.clear();
		lstSecimler.add("Detay");
		lstSecimler.add("Toplam");
		String strTipSecim = DlgModal.SecimListe(m_objContext, "Fiş Tipi", lstSecimler, "");
		if (strTipSecim.equals("")) { return; }
		final boolean blnDetay = strTipSecim.equals("Detay");
		// Answering yes gives 2 copies and answering no gives 1; the count is passed to every
		// printer path.
		final int intKopyaSayisi = DlgModal.EvetHayir(m_objContext, "Çift nüsha?") ? 2 : 1;
		final boolean blnTutar = DlgModal.EvetHayir(m_objContext, "Tutarlar yazdırılsın mı?");

		final ProgressDialog dlg = ProgressDialog.show(m_objContext, "Bayi Fişi", "Yazdırılıyor..");
		dlg.setCancelable(false);
		dlg.setCanceledOnTouchOutside(false);
		// The worker thread dismisses this dialog when it is done, so this listener is the single
		// place where the device printer is closed and the result shown.
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if (blnCihaz) {
					pmDevice.close();
					DevicePrinter.Close();
				}
				// The number shown is the count of customers on the route, since the loop goes on
				// past any printing exception.
				Toast.makeText(m_objContext, m_lstCari.getList().size() + " bayi fişi yazdırıldı.", Toast.LENGTH_LONG).show();
				dismiss();
			}
		});

		Thread trh = new Thread() {
			public void run() {
				// Slips are built and printed one customer at a time. An exception for one
				// customer skips only that customer's slip.
				for (Cari cari : m_lstCari.getList()) {
					DatBayiFisi fis = new DatBayiFisi(m_objContext, cari, m_dateIslem);
					try {
						if (blnCihaz) {
							// The device printer takes the copy count itself. The Bluetooth and
							// USB paths below build the bytes once with Fis(null, ...) and pass
							// the copy count to the sender.
							BayiFisi.Fis(pmDevice, fis, -1, blnDetay, true, blnTutar, intKopyaSayisi);
						} else if (blnPOS) {
							POSPrinterData data = BayiFisi.POSFis(m_objContext, fis, -1, blnDetay, true, blnTutar);
							PosPrinterService.common.Print(data, intKopyaSayisi);
						} else {
							byte[] baFis = BayiFisi.Fis(null, fis, -1, blnDetay, true, blnTutar);
							if (printerBT != null) {
								BluetoothPrinter.Yaz(printerBT, baFis, intKopyaSayisi);
							} else if (printerUSB != null) {
								USBPrinter.Print(m_objContext, printerUSB, baFis, intKopyaSayisi);
							}
						}
					} catch (Exception e) {
						// As on the shipment screen, a printer error is not reported.
					}
				}
				// This is reached after every customer has been tried, and it triggers the
				// onDismiss listener above.
				dlg.dismiss();
			}
		};
		trh.start();
	}
}
