/*
 * Runs the per-bayi screen for one Guzergah, sevkiyat date and sevk number given in the intent
 * extras. It loads that Guzergah's Cari list from the local SQLite database, lets the user step
 * through or pick a bayi, and has AdpSevkiyat load that bayi's lines into the list. Each adapter
 * callback drives BayiSevkiyatDurum, which sums Islem records into the amount, collection and
 * balance labels and decides which controls stay enabled; blnBayiSecim blocks a new selection
 * until the adapter reports that its load is complete. Collections, order deliveries, EIrsaliye
 * documents, printed receipts and merges into "Sevkiyat0" are all written as Islem records. Long
 * steps run on a worker thread while the main thread waits in a nested Looper.loop, which the
 * ProgressDialog's dismiss listener ends by throwing; a timer closes the screen after two minutes
 * without user interaction.
 */
package com.gardelor.pumadroid_t5;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.device.PrinterManager;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardelor.pumadroid_t5.lib.BluetoothPrinter;
import com.gardelor.pumadroid_t5.lib.Cari;
import com.gardelor.pumadroid_t5.lib.CariList;
import com.gardelor.pumadroid_t5.lib.DBLocal;
import com.gardelor.pumadroid_t5.lib.DevicePrinter;
import com.gardelor.pumadroid_t5.lib.DlgCariSecim;
import com.gardelor.pumadroid_t5.lib.DlgEvrakSNo;
import com.gardelor.pumadroid_t5.lib.DlgKonum;
import com.gardelor.pumadroid_t5.lib.DlgModal;
import com.gardelor.pumadroid_t5.lib.DlgNumeric;
import com.gardelor.pumadroid_t5.lib.EIrsaliye;
import com.gardelor.pumadroid_t5.lib.Guzergah;
import com.gardelor.pumadroid_t5.lib.GuzergahList;
import com.gardelor.pumadroid_t5.lib.GarverenPOS;
import com.gardelor.pumadroid_t5.lib.Islem;
import com.gardelor.pumadroid_t5.lib.IslemBilgi;
import com.gardelor.pumadroid_t5.lib.IslemList;
import com.gardelor.pumadroid_t5.lib.POSPrinterData;
import com.gardelor.pumadroid_t5.lib.Parametre;
import com.gardelor.pumadroid_t5.lib.PosPrinterService;
import com.gardelor.pumadroid_t5.lib.SevkiyatEntegrasyon;
import com.gardelor.pumadroid_t5.lib.SevkiyatIrsaliye;
import com.gardelor.pumadroid_t5.lib.SevkiyatPrm;
import com.gardelor.pumadroid_t5.lib.USBPrinter;
import com.gardelor.pumadroid_t5.lib.etc_tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class ActSevkiyat extends Activity 
{
	// Ekran parametreleri
	private Bundle bndPrm = null;
	// Genel nesneler
	private CariList		Cariler = new CariList();
	/**
	 * Index into both Cariler and lstBayiIsim. BayiListele fills the two lists in step, so one
	 * index names the same bayi in each; -1 means nothing is selected yet.
	 */
	private int         SeciliCariInd = -1;
	private Cari				SeciliCari = new Cari();
	private	Guzergah		SeciliGuzergah = new Guzergah();
	
	/**
	 * Balance from etc_tools.cari_durum_hesapla, later shifted by unsaved amount changes. A
	 * negative value is shown with "(A)", a positive one with "(B)", and zero shows no figure.
	 */
	private double	    dblBakiye = 0.0;
	/**
	 * Collection amount for the current sevk number. TahsilatKaydet deletes the unintegrated
	 * record when this is 0 and creates a record only when it is above 0.
	 */
	private double      dblTahsilat = 0.0;
	/**
	 * Net amount of this bayi's stock records under KayitTip "Sevkiyat"+intSevkNo only: StkHrk410
	 * and StkHrk430 add to it, StkHrk420 subtracts.
	 */
	private double      dblTutar = 0.0;
	/**
	 * Same net sum as dblTutar, but over every "Sevkiyat%" record of the day, so it includes the
	 * bayi's other sevk numbers.
	 */
	private double	    dblToplamTutar = 0.0;
	private double	    dblToplamTahsilat = 0.0;

	private ArrayList<String> lstBayiIsim = new ArrayList<String>();

	/**
	 * Receipt bytes that the BayiFisKes worker builds for Bluetooth and USB output and the
	 * dialog's dismiss listener prints. It is reset to null on each call, so a build that produced
	 * nothing prints nothing.
	 */
	private byte[]      baFis = null;

	/**
	 * Set by BayiSevkiyatDurum when any record of the current sevk number is integrated. While it
	 * is true, collection edits, order delivery and new documents are refused.
	 */
	private Boolean     blnEntegrasyon = false;
	/**
	 * True only when the extra "ytk.sevkiyat_makbuz" equals "1"; it enables the makbuz serial
	 * field and lets collections carry a Makbuz serial.
	 */
	private Boolean     blnMakbuzSNo = false;
	/**
	 * Parameter "pda.fis_entegre" equals "1": BayiFisKes integrates the sevkiyat before it prints,
	 * if that has not happened yet.
	 */
	private Boolean     blnFisEntegrasyon = false;
	/**
	 * Parameter "pda.ent_havuz" equals "2": the online mode. E-İrsaliye numbers come from the
	 * server, integration runs before a document is saved, and the list becomes read-only after
	 * integration.
	 */
	private Boolean     blnCevrimIci = false;
	/**
	 * Serial of the adapter's "Irsaliye620" document. An empty value means none exists, so
	 * btnIrsFatKes creates one; a value switches the button to showing the existing document.
	 */
	private String      strIrsaliyeSNo = "";
	/**
	 * Written by worker threads and read on the main thread once the nested loop ends.
	 * TopluSevkiyat reads its prefix, and IrsaliyeNoGuncelle treats any non-empty value as
	 * failure.
	 */
	private String		strSonucMesaj = "";
	private Long				lngKullaniciID = 0l;
	private Date				dateSevkiyat = new Date();
	/**
	 * Sevk number from the extras. It forms KayitTip "Sevkiyat"+intSevkNo, so 3 gives "Sevkiyat3";
	 * only 0 allows the merge in TopluSevkiyat.
	 */
	private Integer			intSevkNo = 0;

	// Ekran kontrolleri
	private TextView    txtBayi = null;
	private TextView    lblBakiye = null;
	private TextView    lblTutar = null;
	private TextView    lblToplamTutar = null;
	private TextView    lblToplamTahsilat = null;
	private TextView    lblMakbuzSNo = null;
	private EditText    txtTahsilat = null;
	private EditText    txtMakbuzSNo = null;
	private	Button 			btnBayiGeri = null;
	private	Button 			btnBayiIleri = null;
	private	Button 			btnBayiKonum = null;
	private	Button 			btnBayiFis = null;
	private	Button 			btnSevkiyatSorgu = null;
	private	Button 			btnSevkiyatIrsaliye = null;
	private	Button 			btnTopluSevkiyat = null;
	private	Button 			btnSiparisTeslim = null;
	private	Button 			btnIrsFatKes = null;
	private	Button 			btnIslemlerBayi = null;
	private	Button 			btnBayiAnaliz = null;
	private	Button 			btnPOS = null;
	private ListView		lstSevkiyat = null;

	// Kontrol sinyalleri
	private boolean							blnBayiSecim = false;
	/**
	 * Result of the integration worker, read after the nested loop. It is cleared at each
	 * btnIrsFatKes click, so the offline path passes false to EvrakKaydet.
	 */
	private boolean							blnSevkiyatEntegre = false;
	// Yardimci nesneler
	private	AdpSevkiyat									adpSevkiyat = null;
	private SevkiyatEntegrasyon				objSevkiyatCI = null;
	/**
	 * Result of EIrsaliye.common.EvrakKaydet, set by the save worker and read once its dialog has
	 * ended the loop.
	 */
	private boolean											blnSonuc = false;

	private String                  strDeviceID = "";
	private String                  strSunucu = "";
	/**
	 * First serial number reported by the server after EIrsaliye.SeriNoGuncelle; it stays 0 when
	 * the update fails.
	 */
	private long                    lngGuncelIrsSNo = 0l;
	/**
	 * Actual dispatch time. It defaults to the device clock and is replaced by the server's value
	 * after a successful serial update.
	 */
	private Date                    dateFiiliSevk = null;

	/**
	 * Time of the last user interaction. The timer compares it with the clock every second.
	 */
	private long								lngLastOp = 0;
	private Timer 							tmrSureKontrol = null;	

	/**
	 * Serial list of documents already issued, filled by the worker in SevkiyatIrsaliye.
	 */
	private ArrayList<String>				lstSevkiyatIrsaliye = new ArrayList<>();

	@Override
  protected void onCreate(Bundle savedInstanceState) 
  {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.act_sevkiyat);

			// Yardimci nesneler tanimlaniyor
    	objSevkiyatCI = new SevkiyatEntegrasyon(this);

			// pda den gelen parametreler aliniyor
			bndPrm = getIntent().getExtras();

      // Nesneleri bul
			lblBakiye = (TextView) findViewById(R.id.lblBakiye);
			lblTutar = (TextView) findViewById(R.id.lblTutar);
			lblToplamTutar = (TextView) findViewById(R.id.lblToplamTutar);
			lblToplamTahsilat = (TextView) findViewById(R.id.lblToplamTahsilat);
			lblMakbuzSNo = (TextView) findViewById(R.id.lblMakbuzSNo);
			txtBayi = (TextView) findViewById(R.id.txtBayi);
			txtTahsilat = (EditText) findViewById(R.id.txtTahsilat);
			txtMakbuzSNo = (EditText) findViewById(R.id.txtMakbuzSNo);
			btnBayiGeri = (Button) findViewById(R.id.btnBayiGeri);
			btnBayiIleri = (Button) findViewById(R.id.btnBayiIleri);
			btnBayiKonum = (Button) findViewById(R.id.btnBayiKonum);
			btnBayiFis = (Button) findViewById(R.id.btnBayiFis);
			btnSiparisTeslim = (Button) findViewById(R.id.btnSiparisTeslim);
			btnIrsFatKes = (Button) findViewById(R.id.btnIrsFatKes);
			btnIslemlerBayi = (Button) findViewById(R.id.btnIslemlerBayi);
			btnSevkiyatSorgu = (Button) findViewById(R.id.btnSevkiyatSorgu);
			btnSevkiyatIrsaliye = (Button) findViewById(R.id.btnSevkiyatIrsaliye);
			btnTopluSevkiyat = (Button) findViewById(R.id.btnTopluSevkiyat);
			btnBayiAnaliz = (Button) findViewById(R.id.btnBayiAnaliz);
			btnPOS = (Button) findViewById(R.id.btnPOS);
			lstSevkiyat = (ListView) findViewById(R.id.lstSevkiyat);

			// Basliklar ekleniyor
			ViewGroup vgHdr = (ViewGroup) getLayoutInflater().inflate(R.layout.hdr_sevkiyat,lstSevkiyat, false);
			// The header row is inflated against lstSevkiyat without being attached, then added as
			// a list header before the adapter is set.
			lstSevkiyat.addHeaderView(vgHdr);

			// Adapter baglaniyor.
			adpSevkiyat = new AdpSevkiyat(this);
			// onLoadComplete ends the guard that BayiSecim raised and re-enables bayi picking.
			// onDataChanged(true) rebuilds every figure from the database; onDataChanged(false)
			// applies only the change in the adapter's total.
			adpSevkiyat.setAdpSevkiyatListener(new AdpSevkiyat.AdpSevkiyatListener()
	    {
        public void onLoadComplete()
        {
            // Bayi secim sinyali aciliyor
            blnBayiSecim = false;
            txtBayi.setEnabled(true);
        }
        public void onDataChanged(boolean blnYeni)
        {
            BayiSevkiyatDurum(blnYeni);
        }
	    });
			adpSevkiyat.setSevkiyatKalemSayiListener(new AdpSevkiyat.SevkiyatKalemSayiListener() {
				@Override
				public void KalemSayiDegisti(int eskiDeger, int yeniDeger) {
					// Whenever the adapter's item count changes, the document state is rebuilt:
					// only an "Irsaliye620" document supplies a serial, and the button offers to
					// show it only while EIrsaliye is active.
					strIrsaliyeSNo = "";
					btnIrsFatKes.setText(R.string.svk_irsfat);
					if (adpSevkiyat.getEvrakTip().equals("Irsaliye620")) {
						strIrsaliyeSNo = adpSevkiyat.getEvrakSeriNo().toString();
					}
					if (EIrsaliye.common.isAktif() && !strIrsaliyeSNo.equals("")) {
						btnIrsFatKes.setText(R.string.svk_irsfat_goster);
					}
				}
			});
	    lstSevkiyat.setAdapter(adpSevkiyat);

			// Runs after the views are found and the adapter is attached, because it sets their
			// state and loads the bayi list.
			init_activity();

    	// Bayi secim listener aciliyor
    	txtBayi.setOnClickListener(new View.OnClickListener() 
    	{
	      public void onClick(View v) 
	      {
					// Shows the picker over the same Cariler list. A dismissal without a valid
					// choice (SecimInd below 0 or no Cari) leaves the current bayi in place.
					final DlgCariSecim dlg = new DlgCariSecim(ActSevkiyat.this, "Bayi Seçim", Cariler);
					dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if (dlg.SecimInd >= 0 && dlg.SecimCari != null) {
								SeciliCariInd = dlg.SecimInd;
								SeciliCari = dlg.SecimCari;
								txtBayi.setText(lstBayiIsim.get(SeciliCariInd));
								BayiSecim();
							}
						}
					});
        	dlg.show();
	      }
    	});
    	// Bayi geri listener aciliyor
    	btnBayiGeri.setOnClickListener(new View.OnClickListener() 
    	{
	      public void onClick(View v) 
	      {
        	// Stepping is ignored while a load is in progress, so the adapter is never asked to
        	// reload in the middle of a load.
        	if (lstBayiIsim.isEmpty()==false && blnBayiSecim==false) 
	        {
		        // With nothing selected, the first bayi is chosen. At index 0 it stays at 0 and
		        // reloads the same bayi; index 2 moves to 1.
		        if (SeciliCariInd < 0) { SeciliCariInd = 0; }
		        else if (SeciliCariInd > 0) { SeciliCariInd--; } 
		        SeciliCari = Cariler.getList().get(SeciliCariInd);
		        txtBayi.setText(lstBayiIsim.get(SeciliCariInd));
		        BayiSecim();
	        }
	      }
    	});
    	// Bayi ileri listener aciliyor
    	btnBayiIleri.setOnClickListener(new View.OnClickListener() 
    	{
	      public void onClick(View v) 
	      {
        	if (lstBayiIsim.isEmpty()==false && blnBayiSecim==false) 
	        {
		        // With nothing selected, the last bayi is chosen: for 5 names, -1 becomes 4. At
		        // the last index it stays and reloads.
		        if (SeciliCariInd < 0) { SeciliCariInd = lstBayiIsim.size()-1; }
		        else if (SeciliCariInd < lstBayiIsim.size()-1) { SeciliCariInd++; }
						SeciliCari	= Cariler.getList().get(SeciliCariInd);
		        txtBayi.setText(lstBayiIsim.get(SeciliCariInd));
		        BayiSecim();
	        }
	      }
    	});

    	// Bayi konum listener aciliyor
    	btnBayiKonum.setOnClickListener(new View.OnClickListener() 
    	{
    		public void onClick(View v) 
    		{
    			// A default new Cari() has no positive ID, so an ID of 0 or less means no bayi is
    			// selected.
    			if (SeciliCari.getID() <= 0) { return; }
					DlgKonum dlg = new DlgKonum(ActSevkiyat.this, SeciliCari.getKisaUnvan(), "CariKart", SeciliCari.getID());
    			dlg.show();
    		}
    	});
    	// Siparis teslim listener aciliyor
    	btnSiparisTeslim.setOnClickListener(new View.OnClickListener() 
    	{
    		public void onClick(View v) 
    		{
					// Order delivery is refused once the current sevk number has integrated
					// records.
					if (blnEntegrasyon.equals(true))
					{
						return;
					}
					siparis_teslim();
    		}
    	});

			txtMakbuzSNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// While the adapter's GecmisKilidi lock is on, the makbuz serial cannot be
					// changed.
					if (adpSevkiyat.GecmisKilidi()) {
						return;
					}
					final DlgEvrakSNo dlg = new DlgEvrakSNo(ActSevkiyat.this, "Makbuz");
					dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if (dlg.Tamam()) {
								txtMakbuzSNo.setText(dlg.EvrakSNo());
							}
						}
					});
					dlg.show();
				}
			});

    	// Tahsilat listener aciliyor
    	txtTahsilat.setOnClickListener(new View.OnClickListener() 
    	{
    		public void onClick(View v) 
    		{
					if (adpSevkiyat.GecmisKilidi()) {
						return;
					}
					// On OK, the text and the value both come from the dialog, with the current
					// dblTahsilat passed in. TahsilatKaydet then writes the collection and reloads
					// the bayi.
					final DlgNumeric dlg = new DlgNumeric(ActSevkiyat.this, 2);

					dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							if (dlg.m_blnOK) {
								txtTahsilat.setText(dlg.getNumberText(dblTahsilat));
								dblTahsilat = dlg.getNumber(dblTahsilat);
								TahsilatKaydet();
					    }
			    	}
	    	});

					dlg.setTitle("Tahsilat Girişi");
	    	dlg.show();
    		}
    	});

			// A long press copies the current amount into the collection: a Tutar of 150.00 saves
			// a Tahsilat of 150.00. Nothing happens when the amount is 0 or below.
			txtTahsilat.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					if (adpSevkiyat.GecmisKilidi()) {
						return false;
					}
					if (dblTutar > 0) {
						dblTahsilat = dblTutar;
						TahsilatKaydet();
					}
					return false;
				}
			});

			// POS listener aciliyor
			btnPOS.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The POS collection screen opens only when the POS module is active, a bayi
					// is selected and the past-date lock is off.
					if (GarverenPOS.common.isActive() == false) {
						return;
					}
					if (SeciliCari == null) {
						return;
					}
					if (SeciliCari.getID() <= 0) {
						return;
					}
					if (adpSevkiyat.GecmisKilidi()) {
						return;
					}
					// A local Bundle that hides the field of the same name. Request code 1 makes a
					// RESULT_OK reply reload the bayi in onActivityResult.
					Bundle bndPrm = new Bundle();
					bndPrm.putLong("pos_tarih", etc_tools.DateToLong(dateSevkiyat));
					bndPrm.putInt("pos_sevk_no", intSevkNo);
					bndPrm.putLong("pos_kullanici_id", lngKullaniciID);
					bndPrm.putLong("pos_guzergah_id", SeciliGuzergah.getID());
					bndPrm.putLong("pos_cari_id", SeciliCari.getID());
					Intent intPOS = new Intent("com.gardelor.pumadroid_t5.POS_TAHSILAT");
					intPOS.putExtras(bndPrm);
					startActivityForResult(intPOS, 1);
				}
			});

			btnIslemlerBayi.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The report screens are opened by intent action with the bayi code and date;
					// no result is expected back.
					if (SeciliCari.getID() <= 0) { return; }
					Bundle bndPrm = new Bundle();
					bndPrm.putString("rpr.bayi_kod", SeciliCari.getKod());
					bndPrm.putLong("rpr.tarih", etc_tools.DateToLong(dateSevkiyat));
					Intent intIslem = new Intent("com.gardelor.pumadroid_t5.RPR_BAYISEVKIYAT");
					intIslem.putExtras(bndPrm);
					startActivity(intIslem);

				}
			});

			btnSevkiyatSorgu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (SeciliCari.getID() <= 0) { return; }
					Bundle bndPrm = new Bundle();
					bndPrm.putLong("sevkiyat.guzergahid", SeciliGuzergah.getID());
					bndPrm.putString("sevkiyat.bayi_kod", SeciliCari.getKod());
					bndPrm.putLong("sevkiyat.tarih", etc_tools.DateToLong(dateSevkiyat));
					Intent intIslem = new Intent("com.gardelor.pumadroid_t5.RPR_SEVKIYAT");
					intIslem.putExtras(bndPrm);
					startActivity(intIslem);
				}
			});
			btnSevkiyatIrsaliye.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SevkiyatIrsaliye();
				}
			});
			btnTopluSevkiyat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					TopluSevkiyat();
				}
			});

			btnBayiAnaliz.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (SeciliCari.getID() <= 0) { return; }
					Bundle bndPrm = new Bundle();
					bndPrm.putString("rpr.bayi_kod", SeciliCari.getKod());
					Intent intIslem = new Intent("com.gardelor.pumadroid_t5.RPR_BAYIANALIZ");
					intIslem.putExtras(bndPrm);
					startActivity(intIslem);
				}
			});

			btnIrsFatKes.setOnClickListener(new View.OnClickListener()
    	{
    		public void onClick(View v) 
    		{
					// Cleared first, so a result from an earlier click cannot leak into this
					// document.
					blnSevkiyatEntegre = false;

					// The click needs a selected bayi, at least one sevkiyat line, and invoice
					// details that etc_tools.CariFaturaBilgi accepts.
					if (SeciliCari.getID().compareTo(0l)<=0) { return; }
					if (adpSevkiyat.SevkiyatVar()==false) { return; }
					if (etc_tools.CariFaturaBilgi(SeciliCari)==false) {	return; }

					// With EIrsaliye active, an empty strIrsaliyeSNo creates a new document;
					// otherwise the existing one is shown.
					if (EIrsaliye.common.isAktif())	{

						if (strIrsaliyeSNo.equals("")) {
							Long    lngIrsSNo = 0l;

							if (blnEntegrasyon.equals(true)) {
								return;
							}

							// The device time is used unless the online path replaces it with the
							// server's actual dispatch time.
							dateFiiliSevk = Calendar.getInstance().getTime();

							// Online: refresh the serial range from the server, then require that
							// EIrsaliye.common.KontrolUTC pass. Offline: take the next number from
							// the local database for the sevkiyat date.
							if (blnCevrimIci) {
								if (IrsaliyeNoGuncelle() == false) {
									return;
								}

								// Zaman uyumu kontrol ediliyor
								if (EIrsaliye.common.KontrolUTC() == false) {
									DlgModal.Mesaj(ActSevkiyat.this, "E-İrsaliye Kontrol", "Sunucu ve cihaz arasında zaman uyuşmazlığı saptandı!..", android.R.drawable.ic_dialog_alert);
									return;
								}

								lngIrsSNo = lngGuncelIrsSNo;
							} else {
								DBLocal db = new DBLocal(ActSevkiyat.this);
								SQLiteDatabase sqldb = db.getReadableDatabase();

								lngIrsSNo = EIrsaliye.common.YeniNumara(sqldb, dateSevkiyat);

								sqldb.close();
							}

							// A number of 0 or below means no serial could be reserved, for
							// example when the server update failed and lngGuncelIrsSNo stayed 0.
							if (lngIrsSNo <= 0) {
								Toast.makeText(ActSevkiyat.this, "Seri numarası alınamadı!..", Toast.LENGTH_LONG).show();
								return;
							}

							String strEIrsETTN = "";
							// Entegrasyon çalışıyorsa
							if (blnCevrimIci) {
								if (DlgModal.EvetHayir(ActSevkiyat.this, "Entegrasyon yapılacak. Onaylıyor musunuz?") == false) {
									return;
								}

								// A random UUID serves as the document ETTN. It goes to the
								// integration and is stored only if integration succeeds; offline
								// documents are saved with an empty ETTN.
								UUID irsETTN = UUID.randomUUID();

								// Sevkiyat entegre ediliyor
								objSevkiyatCI.setIrsaliye(lngIrsSNo, irsETTN.toString(), dateFiiliSevk);

								// Waiting pattern: the worker calls dismiss when it is done, the
								// dismiss listener throws, and the throw unwinds the nested
								// Looper.loop below. The empty catch absorbs it, and the main
								// thread continues with the worker's result while still drawing
								// the UI during the wait.
								final ProgressDialog dlgPD = ProgressDialog.show(ActSevkiyat.this, "Sevkiyat Entegrasyon", "İşlem sürüyor..");
								dlgPD.setCancelable(false);
								dlgPD.setCanceledOnTouchOutside(false);
								dlgPD.setOnDismissListener(new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										throw new RuntimeException();
									}
								});

								Thread trh = new Thread() {

									public void run() {
										// Runs off the main thread. Its result is kept in a field
										// and read only after the loop has ended.
										blnSevkiyatEntegre = objSevkiyatCI.EntegreEt(dateSevkiyat, SeciliGuzergah.getID(), intSevkNo, SeciliCari.getID());
										dlgPD.dismiss();
									}
								};

								trh.start();

								try {
									Looper.loop();
								} catch (RuntimeException e2) {
								}

								if (blnSevkiyatEntegre == false) {
									String strMsg = objSevkiyatCI.getHataMesaj();

									DlgModal.Mesaj(ActSevkiyat.this, "Sevkiyat Entegrasyon", strMsg, android.R.drawable.ic_dialog_alert);
									return;
								}

								// Sevkiyat başarılı yapıldı.
								strEIrsETTN = irsETTN.toString();
							}

							// Evrak kaydediliyor
							final String strIrsETTN = strEIrsETTN;
							final Long lngIrsaliyeSNo = lngIrsSNo;
							final Date dateIrsSevk = dateFiiliSevk;

							final ProgressDialog dlgPD = ProgressDialog.show(ActSevkiyat.this, "İşlem Kayıt", "İşlem kaydediliyor..");
							dlgPD.setCancelable(false);
							dlgPD.setCanceledOnTouchOutside(false);
							dlgPD.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									throw new RuntimeException();
								}
							});

							Thread trh = new Thread() {

								public void run() {
									DBLocal db = new DBLocal(ActSevkiyat.this);
									SQLiteDatabase sqldb = db.getWritableDatabase();

									// The integration flag goes in with the document. On the
									// offline path it is still false from the start of the click.
									blnSonuc = EIrsaliye.common.EvrakKaydet(sqldb, dateSevkiyat, intSevkNo, SeciliCari.getID(), lngIrsaliyeSNo, strIrsETTN, dateIrsSevk, blnSevkiyatEntegre);

									sqldb.close();
									dlgPD.dismiss();
								}
							};

							trh.start();

							try {
								Looper.loop();
							} catch (RuntimeException e2) {
							}

							if (blnSonuc == false) {
								Toast.makeText(ActSevkiyat.this, "İrsaliye oluşturulamadı!..", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(ActSevkiyat.this, EIrsaliye.common.SeriNo(lngIrsSNo, true) + " oluşturuldu.", Toast.LENGTH_LONG).show();
							}

							// A successful save reloads the bayi, so the adapter lists the new
							// document.
							if (blnSonuc) {
								// Sevkiyat listesi yeniden oluşturuluyor
								BayiSecim();
							}
						} else {
							// A document already exists, so it is displayed instead of a new one
							// being created.
							DlgSevkiyatIrsFatGoster dlg = new DlgSevkiyatIrsFatGoster(ActSevkiyat.this, "Irsaliye620", strIrsaliyeSNo, blnCevrimIci);
							dlg.show();
						}

					} else {

						// Without EIrsaliye, a separate invoice screen is opened; that too is
						// refused after integration.
						if (blnEntegrasyon.equals(true)) { return; }

				    	// Evrak tip, seri no
				    	String strEvrakSNo = adpSevkiyat.getEvrakSeriNo();
				    	// A 16-character serial keeps its first 3 characters and drops the next 4:
				    	// "ABCXXXX123456789" becomes "ABC123456789".
				    	if( strEvrakSNo.length()==16 )
				    	{
				    		strEvrakSNo = strEvrakSNo.substring(0, 3)+strEvrakSNo.substring(7);
				    	}

						// These keys go into the activity's own extras bundle, so siparis_teslim
						// later reads the same evrak type and serials from it.
						Intent intFat = new Intent("com.gardelor.pumadroid_t5.SEVKIYAT_IRSFATKES");
						bndPrm.putLong("sevkiyat.bayiid", SeciliCari.getID());
						bndPrm.putString("sevkiyat.islemref", "");
						bndPrm.putString("sevkiyat.evraktip", adpSevkiyat.getEvrakTip());
						bndPrm.putString("sevkiyat.evraksno", strEvrakSNo);
						bndPrm.putString("sevkiyat.karsievraksno", adpSevkiyat.getKarsiEvrakSeriNo());
						intFat.putExtras(bndPrm);
						// Request code 1 reloads the bayi when the invoice screen returns
						// RESULT_OK.
						startActivityForResult(intFat,1);
					}
				}
			});

			btnBayiFis.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					BayiFisKes();
				}
			});
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the POS screen and the invoice screen use request code 1; only a RESULT_OK reply
		// reloads the bayi.
		if(resultCode == RESULT_OK){
			if(requestCode == 1){
				BayiSecim();
			}
		}
	}	

    
    //-----------------------------------------------------------------------
    public void onUserInteraction()
    {
			// Every touch or key resets the two-minute inactivity clock.
			lngLastOp = System.currentTimeMillis();
       super.onUserInteraction();
    }
    //-----------------------------------------------------------------------
    private void init_activity() 
    {
			strDeviceID = etc_tools.CihazID(ActSevkiyat.this);

			DBLocal db = new DBLocal(this);
			SQLiteDatabase sqldb = db.getReadableDatabase();

			// Each parameter is read once when the screen starts; a change to it takes effect only
			// when the screen is opened again.
			blnCevrimIci = new Parametre(sqldb, "pda.ent_havuz").getDeger().equals("2");
			blnFisEntegrasyon = new Parametre(sqldb, "pda.fis_entegre").getDeger().equals("1");
			strSunucu = new Parametre(sqldb, "pda.ip_internet").getDeger();

			sqldb.close();

			btnPOS.setEnabled(GarverenPOS.common.isActive());

			blnMakbuzSNo = false;
			// The containsKey check comes before getString, so a missing extra leaves makbuz
			// serials off instead of calling equals on a missing value.
			if (bndPrm.containsKey("ytk.sevkiyat_makbuz"))
			{
				if (bndPrm.getString("ytk.sevkiyat_makbuz").equals("1"))
				{
					blnMakbuzSNo = true;
				}
			}
			txtMakbuzSNo.setText("");
			lblMakbuzSNo.setEnabled(blnMakbuzSNo);
			txtMakbuzSNo.setEnabled(blnMakbuzSNo);
			// TYPE_NULL keeps the soft keyboard away; both fields are filled only through their
			// dialogs.
			txtMakbuzSNo.setInputType(InputType.TYPE_NULL);

			txtTahsilat.setInputType(InputType.TYPE_NULL);
			txtTahsilat.requestFocus();
			btnSiparisTeslim.setEnabled(false);
			// Precondition: "pda.kullanici_id" must be a numeric string. Long.parseLong throws if
			// it is missing or not a number.
			lngKullaniciID = Long.parseLong(bndPrm.getString("pda.kullanici_id"));
			dateSevkiyat = etc_tools.LongToDate(bndPrm.getLong("sevkiyat.tarih"));
			// Bundle.getInt returns 0 for a missing key, so a missing sevk number acts as sevk
			// number 0.
			intSevkNo = Integer.valueOf(bndPrm.getInt("sevkiyat.sevkno"));
			if (intSevkNo != 0)
			{
				btnTopluSevkiyat.setEnabled(false);
			}
			Cariler.clear();
			SeciliCariInd = -1;
			SeciliCari = new Cari();
			lstBayiIsim.clear();

			// Tanimlanmamissa ilgili nesne tanimlaniyor
			if (tmrSureKontrol == null) {
				// Created only once. It checks every 1000 ms, with no initial delay, and calls
				// finish() from the timer thread after 120000 ms (2 minutes) without interaction.
				tmrSureKontrol = new Timer();

				// Cihaz zamanı aliniyor
				lngLastOp = System.currentTimeMillis();

				tmrSureKontrol.schedule(new TimerTask() {
					@Override
					public void run() {
						if (System.currentTimeMillis() - lngLastOp > 120000) {
							finish();
						}
					}
				}, 0, 1000);
			}

			BayiListele();
    }
    //-----------------------------------------------------------------------
    private void BayiListele()
    {
    	// The selection is cleared along with the lists, so a stale index cannot point past the
    	// rebuilt list.
    	Cariler.clear();	
    	SeciliCariInd = -1;
    	SeciliCari = new Cari();
    	lstBayiIsim.clear();
  
			// Only with a "sevkiyat.guzergahid" extra is the Guzergah loaded; without it
			// SeciliGuzergah keeps its default ID for the query below.
			DBLocal db = new DBLocal(ActSevkiyat.this);SQLiteDatabase sqldb = db.getReadableDatabase();
    	{
    		// Guzergah belirleniyor
    		if( bndPrm.containsKey("sevkiyat.guzergahid")==true )
	      {
	      	Long lngGuzergahID = bndPrm.getLong("sevkiyat.guzergahid");
	      	SeciliGuzergah.Load(sqldb, "ID="+lngGuzergahID);
	      }
    		// Guzergah bayileri yukleniyor
    		GuzergahList lstGuzBayi = new GuzergahList();
    		// Entries are ordered by SiraNo, so the arrows walk the bayis in that order. Each
    		// entry adds its Cari and its short name at the same index.
    		lstGuzBayi.Load(sqldb, "ID="+SeciliGuzergah.getID(), "SiraNo");
    		for (Guzergah g : lstGuzBayi.getList()) 
    		{
					Cari bayi = new Cari(sqldb, g.getCariKod());
    			Cariler.add(bayi);
    			lstBayiIsim.add(g.getCariKisaUnvan());
    		}
    	}
			sqldb.close();
    }
    //-----------------------------------------------------------------------
    @Override
    protected void onResume() 
    {
      super.onResume();
      
      // Eger liste dolu, bayi bilgisi yoksa ilk bayi gösteriliyor
      if (Cariler.getList().size() > 0 && SeciliCariInd < 0 && SeciliCari.getID() <= 0 && blnBayiSecim == false) 
      {
      	SeciliCariInd = 0;
				SeciliCari = Cariler.getList().get(0);
      	txtBayi.setText(lstBayiIsim.get(0));
      	BayiSecim();
      }
    }  
    //-----------------------------------------------------------------------
    @Override
    protected void onDestroy() 
    {
      // The inactivity timer started in init_activity ends with the screen.
      if (tmrSureKontrol != null) 
      {
      	tmrSureKontrol.cancel();
      	tmrSureKontrol = null;
      }
      super.onDestroy();
    }  
		//-----------------------------------------------------------------------
		private void TarihKontrol()
		{
			// Çevrim İçi yani Entegrasyon kullanılıyor mu
			if( blnCevrimIci )
			{
				// Only in online mode: the sevkiyat date and today are compared as yyyyMMdd
				// strings, so any difference in the day shows a message and closes the screen.
				Date dateActivity = dateSevkiyat;
				Date dateNow = Calendar.getInstance().getTime();

				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

				String strNow = formatter.format(dateNow);
				String strActivity = formatter.format(dateActivity);

				if (strNow.equals(strActivity) == false)
				{
					DlgModal.Mesaj(this, "Tarih Kontrol", "Tarih değişikliği saptandı.", android.R.drawable.ic_dialog_info);
					finish();
				}
			}
		}
		//-----------------------------------------------------------------------
    private void BayiSecim() 
    {
    	// Re-entry guard. It stays true from here until the adapter calls onLoadComplete.
    	if (blnBayiSecim == true) { return; }
    	
    	// Every figure and field is reset before the asynchronous load, so the previous bayi's
    	// values are never shown next to the new bayi.
    	blnEntegrasyon = false;
    	strIrsaliyeSNo = "";
    	btnIrsFatKes.setText(R.string.svk_irsfat);
			dblTahsilat = 0.0;
			txtMakbuzSNo.setText("");
			lblMakbuzSNo.setEnabled(blnMakbuzSNo);
			txtMakbuzSNo.setEnabled(blnMakbuzSNo);
			txtTahsilat.setText(etc_tools.FormatDouble(dblTahsilat, 2));
    	lblBakiye.setText("Bakiye : ");
    	lblTutar.setText("Tutar : "+etc_tools.FormatDouble(0.0, 2));
    	lblToplamTutar.setText("Toplam Tutar : "+etc_tools.FormatDouble(0.0, 2));
    	lblToplamTahsilat.setText("Toplam Tahsilat : "+etc_tools.FormatDouble(0.0, 2));
			btnSiparisTeslim.setEnabled(false);
			// Picking is disabled until onLoadComplete enables txtBayi again.
			txtBayi.setEnabled(false);

			blnBayiSecim = true;

			// The load runs inside the adapter, which calls back onLoadComplete and onDataChanged.
			adpSevkiyat.LoadData(SeciliGuzergah, SeciliCari, dateSevkiyat, intSevkNo, lngKullaniciID);
		}    
    //-----------------------------------------------------------------------
    private void BayiSevkiyatDurum(boolean blnYeni) 
    {
    	String strBakiye = "";

    	if (blnYeni) {
				dblTahsilat = 0.0;
				txtMakbuzSNo.setText("");
				lblMakbuzSNo.setEnabled(blnMakbuzSNo);
				txtMakbuzSNo.setEnabled(blnMakbuzSNo);
				txtTahsilat.setText(etc_tools.FormatDouble(dblTahsilat, 2));
				dblBakiye = 0.0;
				dblTutar = 0.0;
				dblToplamTutar = 0.0;
				dblToplamTahsilat = 0.0;
				lblBakiye.setText("Bakiye : ");
				lblTutar.setText("Tutar : " + etc_tools.FormatDouble(dblTutar, 2));
				lblToplamTutar.setText("Toplam Tutar : " + etc_tools.FormatDouble(dblToplamTutar, 2));
				lblToplamTahsilat.setText("Toplam Tahsilat : " + etc_tools.FormatDouble(dblToplamTahsilat, 2));
				btnSiparisTeslim.setEnabled(false);
				txtTahsilat.setEnabled(true);
				btnPOS.setEnabled(GarverenPOS.common.isActive());
				txtMakbuzSNo.setEnabled(blnMakbuzSNo);

				// Eğer siparis varsa, teslim butonu kontrol ediliyor
				DBLocal db = new DBLocal(ActSevkiyat.this);
				SQLiteDatabase sqldb = db.getWritableDatabase();
				{
					// Matches integrated Siparis250 records that have a serial, for this sevk
					// number and bayi, whose Tarih text starts with the first eight characters of
					// DateToLong(dateSevkiyat).
					String strSiparisSarti = "Kod='Siparis250'"+
							" and KayitTip='Siparis"+intSevkNo+"'"+
							" and CariID="+SeciliCari.getID()+
							" and cast(Tarih as text) like '"+etc_tools.DateToLong(dateSevkiyat).toString().substring(0, 8)+"%'"+
							" and "+
							"Entegrasyon=1 and EvrakSeriNo<>''";
					IslemList lstSiparisVar = new IslemList(sqldb, strSiparisSarti, "");
					// Any such order enables delivery. If even one ordered StokID already has a
					// StkHrk410 under this sevk number, the button is turned off again.
					if (lstSiparisVar.getList().size() > 0) {
						btnSiparisTeslim.setEnabled(true);
					}
					for (Islem o : lstSiparisVar.getList()) {
						strSiparisSarti = "Kod='StkHrk410'" +
								" and KayitTip='Sevkiyat"+intSevkNo+"'" +
								" and CariID="+SeciliCari.getID()+
								" and Tarih=" + etc_tools.DateToLong(dateSevkiyat) +
								" and StokID=" + o.getStokID();
						IslemList lstTeslimVar = new IslemList(sqldb, strSiparisSarti, "");
						if (lstTeslimVar.getList().size() > 0) {
							btnSiparisTeslim.setEnabled(false);
						}
					}
				}

				// All "Sevkiyat%" records of the day for this bayi, across every sevk number, feed
				// the totals.
				String strSarti = "KayitTip like 'Sevkiyat%' and Tarih=" + etc_tools.DateToLong(dateSevkiyat) + " and CariID=" + SeciliCari.getID();
				IslemList lstIslem = new IslemList();
				lstIslem.Load(sqldb, strSarti, "");
				// StkHrk410 and StkHrk430 add to the total and StkHrk420 subtracts: 100, 20 and 5
				// give 85. CarHrk210 adds to total collections.
				for (Islem o : lstIslem.getList()) {
					if (o.getKod().equals("CarHrk210")) {
						dblToplamTahsilat += o.getTutar();
					}
					if (o.getKod().equals("StkHrk410")) {
						dblToplamTutar += o.getTutar();
					}
					if (o.getKod().equals("StkHrk420")) {
						dblToplamTutar -= o.getTutar();
					}
					if (o.getKod().equals("StkHrk430")) {
						dblToplamTutar += o.getTutar();
					}

					// Only records of the current sevk number set the integration flag, the
					// collection field and dblTutar.
					if (o.getKayitTip().equals("Sevkiyat" + intSevkNo)) {
						if (o.getEntegrasyon().equals(true)) {
							blnEntegrasyon = true;
						}
						if (o.getKod().equals("CarHrk210")) {
							if (blnEntegrasyon) {
								txtTahsilat.setEnabled(false);
								btnPOS.setEnabled(false);
								txtMakbuzSNo.setEnabled(false);
							}
							// A collection record that is not of type POS fills the field and
							// disables POS; with several such records, the last one read wins.
							if (o.getEvrakTip().equals("POS") == false) {
								dblTahsilat = o.getTutar();
								txtTahsilat.setText(etc_tools.FormatDouble(dblTahsilat, 2));
								btnPOS.setEnabled(false);
							}
							if (o.getEvrakTip().equals("Makbuz")) {
								txtMakbuzSNo.setText(o.getEvrakSeriNo());
							}
						} else {
							if (o.getKod().equals("StkHrk410")) {
								dblTutar += o.getTutar();
							}
							if (o.getKod().equals("StkHrk420")) {
								dblTutar -= o.getTutar();
							}
							if (o.getKod().equals("StkHrk430")) {
								dblTutar += o.getTutar();
							}
						}
					}
				}

				// Bayi bakiyesi aliniyor
				dblBakiye = etc_tools.cari_durum_hesapla(sqldb, SeciliCari, dateSevkiyat, "");
			sqldb.close();  
			
			// entegrasyon durumunda dokunmayi engelle
			adpSevkiyat.setReadOnly(blnCevrimIci && blnEntegrasyon);	

			// These settings come after the loop and override the enables chosen inside it.
			txtTahsilat.setEnabled( !blnEntegrasyon );
			lblMakbuzSNo.setEnabled( blnMakbuzSNo && !blnEntegrasyon );
			txtMakbuzSNo.setEnabled( blnMakbuzSNo && !blnEntegrasyon );					
			// Integration can only turn the delivery button off here, never on.
			if (btnSiparisTeslim.isEnabled())
			{
				btnSiparisTeslim.setEnabled( !blnEntegrasyon );
			}
		}
		else
		{
			// Yeni kayitlar hesaplaniyor
			double dblTutarDegisim = adpSevkiyat.getToplamTutar()-dblTutar;
			dblToplamTutar += dblTutarDegisim;					
			dblBakiye += dblTutarDegisim;					
			dblTutar += dblTutarDegisim;
		}

		// When SevkiyatPrm hides amounts, only the total-amount label loses its figure.
		if( SevkiyatPrm.common.TutarGizle() )
		{
			lblToplamTutar.setText("Toplam Tutar : ");
		}
		else
		{
			lblToplamTutar.setText("Toplam Tutar : "+etc_tools.FormatDouble(dblToplamTutar, 2));
		}
		lblToplamTahsilat.setText("Toplam Tahsilat : "+etc_tools.FormatDouble(dblToplamTahsilat, 2));

		// The sign chooses the suffix: -42.5 shows "42.50 (A)", 42.5 shows "42.50 (B)".
		if(dblBakiye < 0) strBakiye = etc_tools.FormatDouble(dblBakiye*-1.00, 2) +" (A)";
		if(dblBakiye > 0) strBakiye = etc_tools.FormatDouble(dblBakiye, 2) +" (B)";
		lblBakiye.setText("Bakiye : " + strBakiye);
		lblTutar.setText("Tutar : "+etc_tools.FormatDouble(dblTutar, 2));
    }
    //-----------------------------------------------------------------------
    private void siparis_teslim()
    {
			Islem islem = null;

			DBLocal db = new DBLocal(ActSevkiyat.this);
			SQLiteDatabase sqldb = db.getWritableDatabase();
			{
				// Bekleyen siparis listesi doluyor
				String strSarti = "Kod='Siparis250'"+
						" and KayitTip='Siparis"+intSevkNo+"'"+
						" and CariID="+SeciliCari.getID()+
						" and cast(Tarih as text) like '"+etc_tools.DateToLong(dateSevkiyat).toString().substring(0, 8)+"%'"+
						" and "+
						"Entegrasyon=1 and EvrakSeriNo<>''";
				// Uses the same order query as BayiSevkiyatDurum, so delivery covers exactly the
				// orders that enabled the button.
				IslemList lstIslem = new IslemList(sqldb, strSarti, "");
				for (Islem o : lstIslem.getList()) {
					// Teslim miktarlari aliniyor
					IslemBilgi bilgi1 = new IslemBilgi(sqldb, o.getReferans(), "TeslimMiktar", 1);
					IslemBilgi bilgi2 = new IslemBilgi(sqldb, o.getReferans(), "TeslimMiktar", 2);
					Double dblTeslim1 = etc_tools.ParseDouble(bilgi1.getBilgiDeger());
					Double dblTeslim2 = etc_tools.ParseDouble(bilgi2.getBilgiDeger());
					if (dblTeslim1 == 0 && dblTeslim2 == 0) {
						// Daha öncede kaydedilmiş mi kontrol ediliyor
						strSarti = "Kod='StkHrk410'"+
								" and KayitTip='Sevkiyat"+intSevkNo+"'" +
								" and CariID="+SeciliCari.getID()+
								" and Tarih="+etc_tools.DateToLong(dateSevkiyat)+
								" and StokID="+o.getStokID();
						// A StkHrk410 already present for the StokID under this sevk number is
						// never created again.
						IslemList lstTeslimVar = new IslemList(sqldb, strSarti, "");
						if (lstTeslimVar.getList().size() <= 0) {
							// The decimal places for each unit are looked up, with 2 passed as the
							// extra argument; they format the delivered quantities.
							Integer intStokOndalik1 = etc_tools.PrmStk_MiktarOndalikGetir(sqldb, o.getBirim1(), 2);
							Integer intStokOndalik2 = etc_tools.PrmStk_MiktarOndalikGetir(sqldb, o.getBirim2(), 2);
							// Siparis teslimi kaydediliyor
							islem = null;
							// Without a generated reference, the method closes the database and
							// returns with no toast; orders saved earlier in the loop stay saved.
							String strReferans = etc_tools.GenerateReferans(sqldb, "Islem", "Referans");
							if (strReferans.equals("") == false) {
								islem = new Islem(strReferans);
							}
							if (islem == null) {
								sqldb.close();
								return;
							}
							// The order's stock, quantities, price and amount are copied into a
							// new StkHrk410 with Borc and Cikis. Its due date comes from the
							// bayi's VadeGun.
							islem.setKod("StkHrk410");
							islem.setIsim("Sevkiyat");
							islem.setTarih(dateSevkiyat);
							islem.setGuzergahID(SeciliGuzergah.getID());
							islem.setGuzergahKod(SeciliGuzergah.getKod());
							islem.setGuzergahIsim(SeciliGuzergah.getIsim());
							islem.setCariID(SeciliCari.getID());
							islem.setCariKod(SeciliCari.getKod());
							islem.setCariKisaUnvan(SeciliCari.getKisaUnvan());
							islem.setStokGurupID(o.getStokGurupID());
							islem.setStokGurupKod(o.getStokGurupKod());
							islem.setStokGurupIsim(o.getStokGurupIsim());
							islem.setStokID(o.getStokID());
							islem.setStokKod(o.getStokKod());
							islem.setStokIsim(o.getStokIsim());
							islem.setBayatStok(o.getBayatStok());
							islem.setMiktar1(o.getMiktar1());
							islem.setBirim1(o.getBirim1());
							islem.setMiktar2(o.getMiktar2());
							islem.setBirim2(o.getBirim2());
							islem.setKDVDahil(o.getKDVDahil());
							islem.setKDVYuzde(o.getKDVYuzde());
							islem.setFiyat(o.getFiyat());
							islem.setDFiyat(o.getDFiyat());
							islem.setTutar(o.getTutar());
							islem.setDTutar(o.getDTutar());
							islem.setBA("Borc");
							islem.setGC("Cikis");
							islem.setVadeTarihi(etc_tools.islem_vade_tarihi(dateSevkiyat, SeciliCari.getVadeGun()));
							islem.setEvrakTarih(dateSevkiyat);
							islem.setEvrakTip("");
							// The evrak fields come from extras that btnIrsFatKes may have written
							// into bndPrm; missing keys leave them empty.
							if (bndPrm.containsKey("sevkiyat.evraktip")) {
								islem.setEvrakTip(bndPrm.getString("sevkiyat.evraktip"));
							}
							islem.setEvrakSeriNo("");
							if (bndPrm.containsKey("sevkiyat.evraksno")) {
								islem.setEvrakSeriNo(bndPrm.getString("sevkiyat.evraksno"));
							}
							islem.setKarsiEvrakSeriNo("");
							if (bndPrm.containsKey("sevkiyat.karsievraksno")) {
								islem.setKarsiEvrakSeriNo(bndPrm.getString("sevkiyat.karsievraksno"));
							}
							islem.setKayitTip("Sevkiyat" + intSevkNo);
							islem.setKullaniciID(lngKullaniciID);
							islem.Save(sqldb);

							// Writing the delivered quantities closes the order, so later runs
							// skip it through the zero check.
							bilgi1.setBilgiDeger(etc_tools.FormatDouble(o.getMiktar1(), intStokOndalik1));
							bilgi1.Save(sqldb);
							bilgi2.setBilgiDeger(etc_tools.FormatDouble(o.getMiktar2(), intStokOndalik2));
							bilgi2.Save(sqldb);
						}
					}
				}
			}
			sqldb.close();

			// The toast and reload follow even when no order qualified.
			Toast.makeText(getApplicationContext(), "Siparişlerin teslim kaydı oluşturuldu!..", Toast.LENGTH_LONG).show();
			BayiSecim();
    }
    //-----------------------------------------------------------------------
    private void TahsilatKaydet()
    {
    	// Entegrasyon calisiyorsa kayit yapilmasina izin verilmiyor.
    	if (blnEntegrasyon.equals(true)) { return; }
    	// Bayi secilmemisse de kayit yapilmasina izin verilmiyor
    	if (SeciliCari.getID() == 0) { return; }
			// The serial is normalised first and kept only if it matches two capitals or spaces
			// followed by six digits: "AB123456" passes, "A1234567" becomes empty.
			String strMakbuz = etc_tools.serino_format(txtMakbuzSNo.getText().toString());
			if (etc_tools.RegExMatch(strMakbuz,"[A-Z ]{2}[0-9]{6}").equals(false))
			{
				strMakbuz = "";
			}
			DBLocal db = new DBLocal(ActSevkiyat.this);
			SQLiteDatabase sqldb = db.getWritableDatabase();
			Islem islem = null;
			
			// Daha önce kaydedilen tahsilat kayitlarinin sarti
			
			String strSarti = "Kod='CarHrk210' and EvrakTip<>'POS'  and KayitTip='Sevkiyat"+intSevkNo+"' and Tarih="+etc_tools.DateToLong(dateSevkiyat)+" and CariID="+SeciliCari.getID();

			if (strMakbuz.equals("")==false)
			{
				// A Makbuz serial already used by any record outside that set is refused. The
				// collection is still saved, without the serial.
				String strSarti2 = "EvrakTip='Makbuz' and EvrakSeriNo='"+strMakbuz+"' and not ("+strSarti+")";

				IslemList lstMakbuzlar = new IslemList(sqldb, strSarti2, "");

        if (lstMakbuzlar.getList().size() > 0) {
					Toast.makeText(getApplicationContext(), "Seri numarası kullanılıyor!..", Toast.LENGTH_LONG).show();
					strMakbuz = "";
				}
			}

			// Sevkiyat formu seri numarası güncelleniyor
			txtMakbuzSNo.setText(strMakbuz);

			// Formda güzergah bilgisi yok, oradan aliniyor
			Guzergah guzergah = new Guzergah();
			// The Guzergah is loaded from the extras ID, as stated above, and is used only for a
			// new record.
			guzergah.Load(sqldb, "ID="+Long.toString(bndPrm.getLong("sevkiyat.guzergahid")));

			Boolean blnKayitVar = false;

			IslemList lstTahsilatlar = new IslemList();
			lstTahsilatlar.Load(sqldb, strSarti, "StokIsim,Kod");
			// Unintegrated records are deleted when the amount is 0 and updated otherwise;
			// integrated ones are left untouched. Any existing record, integrated or not, prevents
			// a new one.
			for (Islem o : lstTahsilatlar.getList())
			{
				if( o.getEntegrasyon()==false )
				{
					if( dblTahsilat==0 )
					{
						// Tutar sifirsa kaydi sil
						o.Delete(sqldb);
					}
					else
					{
						if( blnMakbuzSNo && strMakbuz.equals("")==false )
						{
							o.setEvrakTarih(dateSevkiyat);
							o.setEvrakTip("Makbuz");
							o.setEvrakSeriNo(strMakbuz);
						}
						else
						{
							o.setEvrakTarih(dateSevkiyat);
							o.setEvrakTip("");
							o.setEvrakSeriNo("");
						}
						o.setTutar(dblTahsilat);
						o.setDTutar(dblTahsilat);
						o.setKayitZamani(new Date());
						o.setKullaniciID(lngKullaniciID);
						o.Save(sqldb);
					}
				}
				blnKayitVar = true;
			}
			
			// A new record is written only when none existed and the amount is above 0, so a 0 or
			// negative entry never creates one.
			if( blnKayitVar==false )
			{
				// Eger tahsilat girisi yapilmissa kaydediyoruz
				if( dblTahsilat>0 )
				{
					// Tahsilat kaydediliyor
					islem = null;
					String strReferans = etc_tools.GenerateReferans(sqldb,"Islem","Referans");
					if(strReferans.equals("")==false)
					{
						islem = new Islem(strReferans);
					}
					// Without a generated reference, no record is written.
					if (islem != null)
					{
						islem.setKod("CarHrk210");
						islem.setIsim("Tahsilat");
						islem.setTarih(dateSevkiyat);
						islem.setGuzergahID(guzergah.getID());
						islem.setGuzergahKod(guzergah.getKod());
						islem.setGuzergahIsim(guzergah.getIsim());
						islem.setCariID(SeciliCari.getID());
						islem.setCariKod(SeciliCari.getKod());
						islem.setCariKisaUnvan(SeciliCari.getKisaUnvan());
						islem.setBA("Alacak");
						islem.setTutar(dblTahsilat);
						islem.setDTutar(dblTahsilat);
						islem.setKayitTip("Sevkiyat"+intSevkNo);
						islem.setKullaniciID(lngKullaniciID);

						if( blnMakbuzSNo && strMakbuz.equals("")==false )
						{
							islem.setEvrakTarih(dateSevkiyat);
							islem.setEvrakTip("Makbuz");
							islem.setEvrakSeriNo(strMakbuz);
						}
						else
						{
							islem.setEvrakTarih(dateSevkiyat);
							islem.setEvrakTip("");
							islem.setEvrakSeriNo("");
						}
						islem.Save(sqldb);
					}
				}
			}
			sqldb.close();		
			
			Toast.makeText(getApplicationContext(), "İşlem kaydedildi!..", Toast.LENGTH_LONG).show();
			// The reload shows the stored state, including any serial that was refused.
			BayiSecim();
    }
	//-----------------------------------------------------------------------
	private void BayiFisKes()
	{
		final PrinterManager pmDevice;
		boolean blnCihaz, blnPOS, blnDetay, blnToplam, blnTutar, blnCiftNusha;
		String strTipSecim;
		String strYaziciSecim;
		ArrayList<String> lstSecimler;
		Hashtable<String, BluetoothDevice> lstBTCihazlar;
		BluetoothDevice printerBT;
		UsbDevice printerUSB;
		int  sevkno = -1;

		// Cleared so that bytes from an earlier receipt are never printed again.
		baFis = null;

		// Eger cari yoksa cikiliyor
		if (SeciliCari.getID().compareTo(0l)<=0) { return; }

		// In receipt-integration mode, an unintegrated sevkiyat is integrated first, using the
		// same worker and nested-loop wait. A refusal or a failure ends the method before any
		// printer is chosen.
		if( blnFisEntegrasyon )
		{
			// Sevkiyat entegre olmadiysa
			if( blnEntegrasyon == false)
			{
				// Onay aliniyor
				if (DlgModal.EvetHayir(ActSevkiyat.this, "Entegrasyon yapılacak. Onaylıyor musunuz?") == false)
				{
					return;
				}

				final ProgressDialog dlgPD = ProgressDialog.show(ActSevkiyat.this, "Sevkiyat Entegrasyon", "İşlem sürüyor..");
				dlgPD.setCancelable(false);
				dlgPD.setCanceledOnTouchOutside(false);
				dlgPD.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						throw new RuntimeException();
					}
				});

				Thread trh = new Thread() {

					public void run() {
						blnSevkiyatEntegre = objSevkiyatCI.EntegreEt(dateSevkiyat, SeciliGuzergah.getID(), intSevkNo, SeciliCari.getID());
						dlgPD.dismiss();
					}
				};

				trh.start();

				try {
					Looper.loop();
				} catch (RuntimeException e2) { }

				if( blnSevkiyatEntegre == false )
				{
					String strMsg = objSevkiyatCI.getHataMesaj();

					DlgModal.Mesaj(this, "Sevkiyat Entegrasyon", strMsg, android.R.drawable.ic_dialog_alert);
					return;
				}
			}
		}

		// Cihaz ve Bluetooth yazicilar algilaniyor
		pmDevice = DevicePrinter.getPrintManager();
		lstBTCihazlar = BluetoothPrinter.Liste();
		if (lstBTCihazlar==null) { lstBTCihazlar = new Hashtable<>(); }
		// Yazici listesi
		lstSecimler = new ArrayList<>();
		if( pmDevice!=null ) { lstSecimler.add("Cihaz"); }
		if( PosPrinterService.common != null) { lstSecimler.add("POS"); }
		for (String k : lstBTCihazlar.keySet()) 
		{
			lstSecimler.add(k);
		}
		if( USBPrinter.selectedDevice!=null ) { lstSecimler.add(USBPrinter.selectedKey); }
		// Yazici secim, eger secenek tek ise o secenek kullaniliyor
		if( lstSecimler.size()==1 )
		{
			strYaziciSecim = lstSecimler.get(0);
		}
		else
		{
			strYaziciSecim = DlgModal.SecimListe(ActSevkiyat.this, "Yazıcılar", lstSecimler, "");
		}
		if( strYaziciSecim.equals("") ) {	return;	}
		// Yaziciya gore cihaz secimi yapiliyor
		blnCihaz = strYaziciSecim.equals("Cihaz");
		blnPOS = strYaziciSecim.equals("POS");
		if( lstBTCihazlar.containsKey(strYaziciSecim) )
		{
			printerBT = lstBTCihazlar.get(strYaziciSecim);
		}
		else
		{
			printerBT = null;
		}
		// USB
		if( strYaziciSecim.equals(USBPrinter.selectedKey) )
		{
			printerUSB = USBPrinter.selectedDevice;
		}
		else
		{
			printerUSB = null;
		}
		// Fis tipi("Aktif","Detay","Toplam")
		lstSecimler.clear();
		lstSecimler.add("Aktif");
		lstSecimler.add("Detay");
		lstSecimler.add("Toplam");
		strTipSecim = DlgModal.SecimListe(ActSevkiyat.this, "Fiş Tipi", lstSecimler,"");
		// Detay mi? toplam mi? secimi yapiliyor
		if( strTipSecim.equals("") ) {	return;	}
		if( strTipSecim.equals("Aktif") )	{	sevkno=intSevkNo;	}
		blnDetay = strTipSecim.equals("Detay");
		blnToplam = strTipSecim.equals("Aktif")==false;
		// "Çift nüsha" means two copies; otherwise one.
		blnCiftNusha = DlgModal.EvetHayir(ActSevkiyat.this, "Çift nüsha?");
		blnTutar = DlgModal.EvetHayir(ActSevkiyat.this, "Tutarlar yazdırılsın mı?");
    	// Prosedür isleniyor
    	final ProgressDialog dlg = ProgressDialog.show(ActSevkiyat.this, "Bayi Fişi", "Hazırlanıyor..");
	    dlg.setCancelable(false);
	    dlg.setCanceledOnTouchOutside(false);
	    dlg.setOnDismissListener(new DialogInterface.OnDismissListener() 
	    {
	      public void onDismiss(DialogInterface dialog) 
	      {
					// POS output was already sent by the worker. The built-in printer is closed
					// here; Bluetooth and USB print the prepared bytes, and USB errors are
					// swallowed.
					if( blnPOS )
					{
						return;
					}
					if( blnCihaz )
					{
						pmDevice.close();
						DevicePrinter.Close();
					}
					else
					{
						if (baFis != null)
						{
							// Şimdi yazdirmaya çalişiliyor
							int intKopyaSayisi = 1;
							if( blnCiftNusha ) { intKopyaSayisi = 2; }	
							if( printerBT != null )
							{
								// Bluetooth yazici ise onunla yazdiriliyor
								BluetoothPrinter.Yaz(printerBT, baFis, intKopyaSayisi);
							}
							else
							{
								// USB yazici ise onunla yaziliyor
								if( printerUSB != null)
								{
									try
									{
										USBPrinter.Print(ActSevkiyat.this, printerUSB, baFis, intKopyaSayisi);
									}
									catch (Exception e)
									{
									}
								}
							}
						}
					}
	      }
	    });
	    // Final copy of sevkno for the worker.
	    final int intFisSevkNo = sevkno;
	    Thread trh = new Thread()
	    {
	      public void run() 
	      {
					int intKopyaSayisi = 1;
					if( blnCiftNusha ) { intKopyaSayisi = 2; }	
					// One DatBayiFisi, built from the bayi and date, feeds every printer path.
					DatBayiFisi fis = new DatBayiFisi(ActSevkiyat.this, SeciliCari, dateSevkiyat);
					if( blnCihaz )
					{
						BayiFisi.Fis(pmDevice, fis, intFisSevkNo, blnDetay, blnToplam, blnTutar, intKopyaSayisi);
					}
					else
					{
						if( blnPOS )
						{
							POSPrinterData data = BayiFisi.POSFis(ActSevkiyat.this, fis, intFisSevkNo, blnDetay, blnToplam, blnTutar);
							PosPrinterService.common.Print(data, intKopyaSayisi);
						}
						else
						{
							baFis = BayiFisi.Fis(null, fis, intFisSevkNo, blnDetay, blnToplam, blnTutar);
						}
					}
	        dlg.dismiss();
	      }
	    };
	    trh.start();		    
	}	
	//-----------------------------------------------------------------------
	private boolean IrsaliyeNoGuncelle() {
			boolean blnDeger = false;

			// Results are reset first, so a failure returns with no serial and the device time as
			// the dispatch time.
			strSonucMesaj = "";
			lngGuncelIrsSNo = 0l;
			dateFiiliSevk = Calendar.getInstance().getTime();

			// Eger cihaz ID ve sunucu bilinmiyorsa çıkılıyor
			if (strDeviceID.equals("") || strSunucu.equals("")) {
				return blnDeger;
			}

			// Eger entegre aktif değilse çıkılıyor
			if (EIrsaliye.common.isAktif() == false) {
				return blnDeger;
			}

			final ProgressDialog dlgPD = ProgressDialog.show(ActSevkiyat.this, "E-İrsaliye Seri No Güncelleme", "Lütfen bekleyiniz..", true);
			dlgPD.setCancelable(false);
			dlgPD.setCanceledOnTouchOutside(false);
			dlgPD.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					throw new RuntimeException();
				}
			});

			Thread trh = new Thread() {
				public void run() {
					try {
						// Any Throwable is caught, its message stored, and the dialog dismissed,
						// which ends the waiting loop.
						EIrsaliye.SeriNoGuncelle(ActSevkiyat.this, strDeviceID, strSunucu);
					} catch (Throwable e) {
						strSonucMesaj = (e.getLocalizedMessage() == null) ? "Hata oluştu." : e.getLocalizedMessage();
						dlgPD.dismiss();
						return;
					}

					// On success, the start number and dispatch time come from EIrsaliye.common.
					// cancel() also dismisses the dialog, so the same listener ends the loop.
					lngGuncelIrsSNo = EIrsaliye.common.getBaslangicNo();
					dateFiiliSevk = EIrsaliye.common.getFiiliSevk();

					dlgPD.cancel();
				}
			};

			trh.start();

			try {
				Looper.loop();
			} catch (RuntimeException e2) {
			}

			// An exception in the worker leaves its message, or "Hata oluştu." when it has none, in
			// strSonucMesaj. A non-empty message means the serial number update failed, and
			// lngGuncelIrsSNo stays 0.
			if (strSonucMesaj.isEmpty() == false) {
				DlgModal.Mesaj(ActSevkiyat.this, "Servis Kontrol", strSonucMesaj, android.R.drawable.ic_dialog_alert);
				return blnDeger;
			}

			// True means only that the update did not throw; the caller still rejects a number of
			// 0 or below.
			return true;
		}
	//-----------------------------------------------------------------------
	private void SevkiyatIrsaliye()
	{
		// Cleared so that an early return leaves no old serials behind.
		lstSevkiyatIrsaliye.clear();

		if (SeciliCari == null) {
			return;
		}
		if (SeciliCari.getID() <= 0) {
			return;
		}
		// Only a negative sevk number is refused; 0 and positive ones may look up documents.
		if (intSevkNo < 0) {
			return;
		}

		// Tarihler seçiliyor
		Date dteTrh = DlgModal.Tarih(ActSevkiyat.this, "Evrak Tarihi", null);
		if (dteTrh == null) {
			return;
		}

		// İşlem başlatılıyor
		final SevkiyatIrsaliye evrak = new SevkiyatIrsaliye(ActSevkiyat.this, SeciliCari.getID(), dteTrh);
		final ProgressDialog dlgPD = ProgressDialog.show(ActSevkiyat.this, "Kesilmiş İrsaliye", "Lütfen bekleyiniz..", true);
		dlgPD.setCancelable(false);
		dlgPD.setCanceledOnTouchOutside(false);
		dlgPD.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				throw new RuntimeException();
			}
		});

		Thread trh = new Thread() {
			public void run() {
				lstSevkiyatIrsaliye = evrak.Liste();
				dlgPD.dismiss();
			}
		};

		trh.start();

		try {
			Looper.loop();
		} catch (RuntimeException e2) {	}

		// An error shows the evrak message. A finished lookup with no serials reports that nothing
		// was found.
		if( evrak.Hata() ) {
			DlgModal.Mesaj(ActSevkiyat.this, "Kesilmiş İrsaliye", evrak.Mesaj(), android.R.drawable.ic_dialog_alert);
			return;
		}
		if( evrak.Tamam() && lstSevkiyatIrsaliye.isEmpty() ) {
			DlgModal.Mesaj(ActSevkiyat.this, "Kesilmiş İrsaliye", "Kayıt bulunamadı.", android.R.drawable.ic_dialog_info);
			return;
		}

		String strSeri = "";
		//Secim Liste
		if(lstSevkiyatIrsaliye.size()==1)
		{
			strSeri = lstSevkiyatIrsaliye.get(0);
		}
		else
		{
			strSeri = DlgModal.SecimListe(ActSevkiyat.this, "Kesilmiş İrsaliyeler", lstSevkiyatIrsaliye, "");
		}
		if(strSeri=="") return;
		// Evrak bilgileri aliniyor
		final String strSeriNo = strSeri.toString();
		final ProgressDialog dlgPD2 = ProgressDialog.show(ActSevkiyat.this, "Kesilmiş İrsaliye", "Lütfen bekleyiniz..", true);
		dlgPD2.setCancelable(false);
		dlgPD2.setCanceledOnTouchOutside(false);
		dlgPD2.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog) 
			{
				throw new RuntimeException();
			}
		});
		Thread trh2 = new Thread() 
		{
			public void run() 
			{
				evrak.Getir(strSeriNo);
				dlgPD2.dismiss();
			}
		};
		trh2.start();
		try {
			Looper.loop();
		} catch (RuntimeException e2) {	}
		if( evrak.Hata() )
		{
			DlgModal.Mesaj(ActSevkiyat.this, "Kesilmiş İrsaliye", evrak.Mesaj(), android.R.drawable.ic_dialog_alert);
			return;
		}
		// A fetch that finished with an empty document reports that nothing was found, in the same
		// way as an empty serial list.
		if( evrak.Tamam() && evrak.isEmpty() )
		{
			DlgModal.Mesaj(ActSevkiyat.this, "Kesilmiş İrsaliye", "Kayıt bulunamadı.", android.R.drawable.ic_dialog_info);
			return;
		}
		// Evrak gösteriliyor
		DlgSevkiyatIrsFatGoster dlg = new DlgSevkiyatIrsFatGoster(ActSevkiyat.this, evrak);
		dlg.show();
	}
	//-----------------------------------------------------------------------
	private void TopluSevkiyat()
	{
		strSonucMesaj = "";

		// Seçimler kontrol ediliyor
		if (SeciliGuzergah == null) {
			return;
		}
		if (SeciliCari == null) {
			return;
		}
		// Merging runs only from sevk number 0, with a Guzergah and a bayi selected and the user's
		// confirmation.
		if (intSevkNo != 0) {
			return;
		}
		if (SeciliGuzergah.getID() <= 0) {
			return;
		}
		if (SeciliCari.getID() <= 0) {
			return;
		}
	
		// Birleştirilsin mi kullanıma göre soruluyor
		if (DlgModal.EvetHayir(ActSevkiyat.this, "Kayıtlı sevkiyatlar, toplu sevkiyatta birleştirilsin mi?") == false) {
			return;
		}
		// İşlem başlatılıyor
		final ProgressDialog dlgPD = ProgressDialog.show(ActSevkiyat.this, "Toplu Sevkiyat", "Lütfen bekleyiniz..", true);
		dlgPD.setCancelable(false);
		dlgPD.setCanceledOnTouchOutside(false);
		dlgPD.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				throw new RuntimeException();
			}
		});

		// The worker returns "Hata :" for errors and "Bilgi :" for notices, or an empty string
		// after a merge; only the empty result reloads the bayi.
		Thread trh = new Thread() {
			public void run() {
				strSonucMesaj = SevkiyatBirlestir();
				dlgPD.dismiss();
			}
		};
		trh.start();
		try {
			Looper.loop();
		} catch (RuntimeException e2) {
		}
		if( strSonucMesaj.startsWith("Hata :") ) {
			DlgModal.Mesaj(ActSevkiyat.this, "Toplu Sevkiyat", strSonucMesaj, android.R.drawable.ic_dialog_alert);
			return;
		}
		if( strSonucMesaj.startsWith("Bilgi :") ) {
			DlgModal.Mesaj(ActSevkiyat.this, "Toplu Sevkiyat", strSonucMesaj, android.R.drawable.ic_dialog_info);
			return;
		}
		// Güncelleniyor
		BayiSecim();
	}
	//-----------------------------------------------------------------------
	private String SevkiyatBirlestir()
	{
		// lstBenim and lstEvk hold the stock and collection records already under "Sevkiyat0".
		// lstSevk and lstIslem hold those of other sevk numbers, which are to be merged into them.
		IslemList lstSevk, lstEvk, lstIslem, lstBenim, lstKayit;
		DBLocal db;
		SQLiteDatabase sqldb;

		lstSevk = new IslemList();
		lstEvk = new IslemList();
		lstBenim = new IslemList();
		lstIslem = new IslemList();

		// Seçilen güzergaha ait kayıtlar aliniyor
		db = new DBLocal(ActSevkiyat.this);sqldb = db.getReadableDatabase();
		// Reads this day's stock and collection records of every sevk number for the selected
		// Guzergah and bayi, then closes the read handle before any write.
		lstKayit = new IslemList(sqldb,
				"(Kod='CarHrk210' or Kod='StkHrk410' or Kod='StkHrk420' or Kod='StkHrk430') "+
				"and KayitTip like 'Sevkiyat%' "+
				"and Tarih="+etc_tools.DateToLong(dateSevkiyat)+" "+
				"and GuzergahID="+SeciliGuzergah.getID()+" "+
				"and CariID="+SeciliCari.getID(),
				"");
		sqldb.close();

		// Kayıtlar sevkiyat0 olarak sınıflandırılıyor
		for (Islem o : lstKayit.getList())
		{
			// Entegrasyonlar kontrol ediliyor
			if( o.getEntegrasyon() == true ) { return "Hata : Entegre edilmiş işlem saptandı."; };

			// İrsaliyesi kesilmiş kayıtlar kontrol ediliyor
			if( o.getEvrakSeriNo().isEmpty()==false ) {
				// A stock code reports an issued invoice or irsaliye; a collection code reports an
				// issued makbuz.
				if( o.getKod().startsWith("Stk") ) { return "Hata : Kesilmiş irsaliye / fatura saptandı."; }
				else { return "Hata : Kesilmiş makbuz saptandı."; }
			}

			// Stok / Cari kayıtlarına göre liste oluşturuluyor
			if( o.getKod().startsWith("Stk") ) {
				if( o.getKayitTip().equals("Sevkiyat0") ) { lstBenim.add(o); } else { lstSevk.add(o); }
			}
			if( o.getKod().startsWith("Car") ) {
				if( o.getKayitTip().equals("Sevkiyat0") ){ lstEvk.add(o); } else { lstIslem.add(o); }
			}

		}
		// Birleştirilecek kayıtlar yoksa çıkılıyor
		if( lstSevk.getList().isEmpty() && lstIslem.getList().isEmpty() ) {	return "Bilgi : Birleştirilecek kayıt bulunamadı.";	}
		// Benim sevkiyat ile diğer sevkiyatlar birleştiriliyor
		db = new DBLocal(ActSevkiyat.this);sqldb = db.getWritableDatabase();
		// A stock record is merged into a "Sevkiyat0" record with the same CariID, StokID, Kod and
		// Birim1: 10 plus 5 units gives 15, the amount is recomputed, and the other row is
		// deleted. Without a match, the record moves to "Sevkiyat0" and joins lstBenim, so later
		// records of the same stock merge into it.
		for(Islem oBenim: lstSevk.getList())
		{
			boolean blnKendim = true;
			// Benim kayıtlarda sponsorlarımı arıyoruz
			for(Islem oSponsor: lstBenim.getList())
			{
				if( oSponsor.getCariID().equals(oBenim.getCariID()) )
				{
					if( oSponsor.getStokID().equals(oBenim.getStokID()) )
					{
						if( oSponsor.getKod().equals(oBenim.getKod()) )
						{
							if( oSponsor.getBirim1().equals(oBenim.getBirim1()) )
							{
								// Sponsorları güncelleyecek miktarları birleştirecek
								oSponsor.setMiktar1(oSponsor.getMiktar1()+oBenim.getMiktar1());
								oSponsor.setMiktar2(oSponsor.getMiktar2()+oBenim.getMiktar2());
								// Birlesen miktarlara gore tutar tekrar hesaplaniyor.
								boolean blnYuzde = true;
								// A positive IskontoYuzde is applied as a percentage. Otherwise
								// IskontoDTutar is passed with blnYuzde false.
								double  dblIsklYuzde = oSponsor.getIskontoDTutar();
								if (oSponsor.getIskontoYuzde() > 0) {
									blnYuzde = true;
									dblIsklYuzde = oSponsor.getIskontoYuzde();
								} else {
									blnYuzde = false;
								}
								// The amount is recomputed from Miktar1, Fiyat and the VAT
								// settings; Miktar2 does not enter the calculation.
								double dblTutar = etc_tools.islem_tutar_hesapla(
										oSponsor.getMiktar1(),
										oSponsor.getFiyat(),
										oSponsor.getKDVDahil(),
										oSponsor.getKDVYuzde(),
										blnYuzde,
										dblIsklYuzde);
								oSponsor.setTutar(dblTutar);
								oSponsor.setDTutar(dblTutar);
								oSponsor.Save(sqldb);
								// Sponsor güncellendi, benim kaydı siliyoruz.
								oBenim.Delete(sqldb);
								// Yapacak işimiz kalmadı, çıkıyoruz
								blnKendim = false;
								break;
							}
						}
					}
				}
			}
			// Benim bir sponsorum bulunamadı, tekil olarak güncelleniyor
			if( blnKendim )
			{
				oBenim.setKayitTip("Sevkiyat0");
				oBenim.Save(sqldb);
				lstBenim.add(oBenim);
			}
		}
		// Benim cariler ile diğer sevkiyatlar birleştiriliyor
		for(Islem oBenim: lstIslem.getList())
		{
			boolean blnKendim = true;
			// Benim kayıtlarda sponsorlarımı arıyoruz
			for(Islem oSponsor: lstEvk.getList())
			{
				if( oSponsor.getCariID().equals(oBenim.getCariID()))
				{
					// Sponsorları güncelleyecek miktarları birleştirecek
					oSponsor.setTutar(oSponsor.getTutar()+oBenim.getTutar());
					oSponsor.setDTutar(oSponsor.getDTutar()+oBenim.getDTutar());
					// Benim kaydı siliyoruz.
					oBenim.Delete(sqldb);
					// Sponsor kaydediliyor
					oSponsor.Save(sqldb);
					blnKendim = false;
					// Yapacak işimiz kalmadı, çıkıyoruz
					break;
				}
			}
			if( blnKendim == true )
			{
				// Benim bir sponsorum bulunamadı, tekil olarak güncelleniyor
				oBenim.setKayitTip("Sevkiyat0");
				oBenim.Save(sqldb);
				lstEvk.add(oBenim);
			}
		}
		// Bitti, çıkabiliriz
		sqldb.close();

		// An empty result tells TopluSevkiyat that the merge finished and the bayi should be
		// reloaded.
		return "";
	}
	//-----------------------------------------------------------------------
}
