/*
 * Runs the main menu, which holds a working date, a shipment number and a route, and starts other
 * screens or dialogs with them. init_activity sets up the date in one of two modes. In online mode
 * a timer keeps the date at today. Otherwise the date is set once and the user can change it in a
 * date picker. init_activity also fills both spinners from SevkiyatPrm and the local Guzergah
 * table, and enables menu buttons from "mnu." parameters. Every launch handler reads the shared
 * dateIslem and the spinner positions, and does nothing while the date is still null.
 */
package com.gardelor.pumadroid_t5;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.gardelor.pumadroid_t5.lib.DBLocal;
import com.gardelor.pumadroid_t5.lib.Parametre;
import com.gardelor.pumadroid_t5.lib.ParametreList;
import com.gardelor.pumadroid_t5.lib.SevkiyatPrm;
import com.gardelor.pumadroid_t5.lib.Stok;
import com.gardelor.pumadroid_t5.lib.StokList;
import com.gardelor.pumadroid_t5.lib.etc_tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ActMenu extends Activity {
	/**
	 * Extras of the launching intent; every menu launch writes its keys into this same bundle, so
	 * keys from an earlier click stay in it for later launches.
	 */
	private Bundle bndPrm = null;

	/**
	 * Parallel to lstGuzergahIsim: index n of both lists is the same route, so a spinner position
	 * selects the ID here, stored as text and parsed when used.
	 */
	private ArrayList<String> lstGuzergahID = new ArrayList<String>();
	private ArrayList<String> lstGuzergahIsim = new ArrayList<String>();

	/**
	 * Index 0 is "Toplu" and index n is shipment n, so the spinner position itself is passed on as
	 * the shipment number.
	 */
	private ArrayList<String> lstSevkNo = new ArrayList<String>();

	private EditText txtTarih = null;

	private Spinner spnSevkNo = null;
	private Spinner spnGuzergah = null;

	/**
	 * Holds only the seven btnMI buttons that init_activity enables from parameters; index 0 must
	 * stay btnMI1010, because two other buttons copy its state.
	 */
	private ArrayList<Button> lstMenuBtn = new ArrayList<Button>();
	private Button btnTopluTahsilat = null;
	private Button btnSevkiyatSorgu = null;
	private Button btnAracKilometre = null;
	private Button btnStokDurum = null;
	private Button btnBayiFisToplu = null;

	/**
	 * Set in init_activity when parameter pda.ent_havuz equals "2"; it chooses the timer-driven
	 * date and blocks the date picker.
	 */
	private boolean blnCevrimIci = false;

	// Gün Kontrol
	private Date dateIslem = null;
	/**
	 * Display format for txtTarih, shared by the handler's comparison and its update.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

	/**
	 * Created only in online mode; it calls tarih_al every 1000 ms on the timer's own thread.
	 */
	private Timer tmrTarihKontrol = null;

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * txtTarih while tarih_al runs on the timer thread.
	 */
	private Handler hndTarihKontrol = new Handler() {
		public void handleMessage(Message msg) {

			if (dateIslem == null) {
				return;
			}

			String st = df.format(dateIslem);

			if (!txtTarih.getText().toString().equals(st)) {
				txtTarih.setText(st);
			}
		}
	};

	// Menü tıklama
	private View.OnClickListener MenuBtnListener = new View.OnClickListener() {

		// The clicked button's resource entry name selects the intent action; a name that matches
		// no branch returns without launching.
		public void onClick(View v) {

			// In online mode dateIslem is first set by the timer thread, so a click can come
			// before it is ready.
			if (dateIslem == null) {
				return;
			}

			String btnIsim = getResources().getResourceEntryName(v.getId());

			Intent i = null;

			if (btnIsim.equals("btnMI1010")) {
				i = new Intent("com.gardelor.pumadroid_t5.SEVKIYAT");
			}

			if (btnIsim.equals("btnMI1020")) {
				i = new Intent("com.gardelor.pumadroid_t5.SEVKIYAT_MASRAF");
			}

			if (btnIsim.equals("btnMI1030")) {
				i = new Intent("com.gardelor.pumadroid_t5.ARAC_SEVK");
			}

			if (btnIsim.equals("btnMI1031")) {
				i = new Intent("com.gardelor.pumadroid_t5.STOK_TRANSFER");
			}

			// Both order buttons start the same SIPARIS action; only the siparis.tip value written
			// into the bundle tells them apart.
			if (btnIsim.equals("btnMI1040")) {
				bndPrm.putString("siparis.tip", "Siparis260");
				i = new Intent("com.gardelor.pumadroid_t5.SIPARIS");
			}

			if (btnIsim.equals("btnMI1050")) {
				bndPrm.putString("siparis.tip", "Siparis250");
				i = new Intent("com.gardelor.pumadroid_t5.SIPARIS");
			}

			if (btnIsim.equals("btnMI9010")) {
				i = new Intent("com.gardelor.pumadroid_t5.DB_ENTEGRE");
			}

			if (btnIsim.equals("btnTopluTahsilat")) {
				i = new Intent("com.gardelor.pumadroid_t5.SEVKIYAT_TAHSILAT");
			}

			if (btnIsim.equals("btnSevkiyatSorgu")) {
				i = new Intent("com.gardelor.pumadroid_t5.RPR_SEVKIYAT");
			}

			if (i == null) {
				return;
			}

			// The date goes as a long from etc_tools.DateToLong; the shipment value is the spinner
			// position, 0 for "Toplu".
			bndPrm.putLong("sevkiyat.tarih", etc_tools.DateToLong(dateIslem));
			bndPrm.putInt("sevkiyat.sevkno", spnSevkNo.getSelectedItemPosition());
			// The position is -1 when the route list is empty; then no route is passed.
			if (spnGuzergah.getSelectedItemPosition() >= 0) {
				bndPrm.putLong("sevkiyat.guzergahid", Long.parseLong(lstGuzergahID.get(spnGuzergah.getSelectedItemPosition())));
			}

			i.putExtras(bndPrm);
			startActivity(i);
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_menu);

		this.bndPrm = getIntent().getExtras();

		// Nesne bağlama
		txtTarih = (EditText) findViewById(R.id.txtTarih);

		spnSevkNo = (Spinner) findViewById(R.id.spnSevkNo);
		spnGuzergah = (Spinner) findViewById(R.id.spnGuzergah);

		// Cleared before filling so that the list holds each menu button once.
		lstMenuBtn.clear();

		Button btn = (Button) findViewById(R.id.btnMI1010);
		btn.setOnClickListener(MenuBtnListener);
		lstMenuBtn.add(btn);

		btn = (Button) findViewById(R.id.btnMI1020);
		btn.setOnClickListener(MenuBtnListener);
		lstMenuBtn.add(btn);

		btn = (Button) findViewById(R.id.btnMI1030);
		btn.setOnClickListener(MenuBtnListener);
		lstMenuBtn.add(btn);

		btn = (Button) findViewById(R.id.btnMI1031);
		btn.setOnClickListener(MenuBtnListener);
		lstMenuBtn.add(btn);

		btn = (Button) findViewById(R.id.btnMI1040);
		btn.setOnClickListener(MenuBtnListener);
		lstMenuBtn.add(btn);

		btn = (Button) findViewById(R.id.btnMI1050);
		btn.setOnClickListener(MenuBtnListener);
		lstMenuBtn.add(btn);

		btn = (Button) findViewById(R.id.btnMI9010);
		btn.setOnClickListener(MenuBtnListener);
		lstMenuBtn.add(btn);

		btnTopluTahsilat = (Button) findViewById(R.id.btnTopluTahsilat);
		btnTopluTahsilat.setOnClickListener(MenuBtnListener);

		btnSevkiyatSorgu = (Button) findViewById(R.id.btnSevkiyatSorgu);
		btnSevkiyatSorgu.setOnClickListener(MenuBtnListener);

		// btnAracKilometre, btnStokDurum and btnBayiFisToplu are not added to lstMenuBtn, so
		// parameters never disable them.
		btnAracKilometre = (Button) findViewById(R.id.btnAracKilometre);
		btnAracKilometre.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (dateIslem == null) {
					return;
				}

				DlgAracKilometre dlgAracKm = new DlgAracKilometre(ActMenu.this, dateIslem, spnSevkNo.getSelectedItemPosition());

				dlgAracKm.show();
			}
		});

		btnStokDurum = (Button) findViewById(R.id.btnStokDurum);
		btnStokDurum.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StokDurumGoster();
			}
		});

		btnBayiFisToplu = (Button) findViewById(R.id.btnBayiFisToplu);
		btnBayiFisToplu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				long guzergahID;

				// The dialog needs a route ID, so nothing opens while the route list is empty and
				// the position is -1.
				if (dateIslem == null || spnGuzergah.getSelectedItemPosition() < 0) {
					return;
				}

				guzergahID = Long.parseLong(lstGuzergahID.get(spnGuzergah.getSelectedItemPosition()));

				DlgBayiFisToplu dlgBayiFis = new DlgBayiFisToplu(ActMenu.this, dateIslem, guzergahID);

				dlgBayiFis.show();
			}
		});

		// Init
		init_activity();

		// A tap opens a picker preset to the current working date; init_activity set the field to
		// TYPE_NULL, so no keyboard appears.
		txtTarih.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int yil, ay, gun;

				// Çevrim içi ise tarih değişimi yok
				if (blnCevrimIci) {
					return;
				}

				Calendar calendar = Calendar.getInstance();

				// Not null here: this path runs only offline, and offline init_activity calls
				// tarih_al directly during onCreate.
				calendar.setTime(dateIslem);

				yil = calendar.get(Calendar.YEAR);
				ay = calendar.get(Calendar.MONTH);
				gun = calendar.get(Calendar.DAY_OF_MONTH);

				DatePickerDialog dlgDate = new DatePickerDialog(ActMenu.this, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

						Calendar calendar = Calendar.getInstance();

						// The picker's month is zero-based like Calendar's, so it is passed
						// through unchanged. The time of day is set to 00:00:00.000.
						calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
						calendar.set(Calendar.MILLISECOND, 0);

						// Offline no timer runs, so the picked date stays until another pick.
						dateIslem = calendar.getTime();

						SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

						txtTarih.setText(df.format(dateIslem));
					}
				}, yil, ay, gun);

				dlgDate.show();
			}
		});
	}

	// Zaman belirle
	private void tarih_al() {
		// Sets dateIslem to today at 00:00:00.000. In online mode this is called from the timer
		// thread, so the view update is posted to hndTarihKontrol.
		Calendar calendar = Calendar.getInstance();
		int yil, ay, gun;

		// bugünü al
		yil = calendar.get(Calendar.YEAR);
		ay = calendar.get(Calendar.MONTH);
		gun = calendar.get(Calendar.DAY_OF_MONTH);

		// Dropping the time of day makes equals compare calendar days only; for example, ticks at
		// 09:00 and 17:30 on the same day give equal dates.
		calendar.set(yil, ay, gun, 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		Date dateSYD = calendar.getTime();

		// Eğer değişiklik varsa işle
		if (!dateSYD.equals(dateIslem)) {
			// dateIslem starts null, so the first call always updates it; after that only a change
			// of day updates it, e.g. from a tick at 23:59:59 to one at 00:00:00.
			dateIslem = dateSYD;

			if (hndTarihKontrol != null) {
				hndTarihKontrol.obtainMessage().sendToTarget();
			}
		}
	}

	/**
	 * Must run after the views are bound and lstMenuBtn is filled, since it sets their input type,
	 * adapters and enabled state.
	 */
	private void init_activity() {
		int i;

		/** Parametrelere göre çevrimiçi durum belirle **/
		final SQLiteDatabase db = (new DBLocal(this)).getReadableDatabase();

		Parametre prm = new Parametre(db, "pda.ent_havuz");
		blnCevrimIci = prm.getDeger().equals("2");

		db.close();

		/** Tarih alanını ayarla **/

		txtTarih.setInputType(InputType.TYPE_NULL);

		// The null check keeps a second call from starting a second timer.
		if (tmrTarihKontrol == null && blnCevrimIci) {
			tmrTarihKontrol = new Timer();

			// Tarih tesbit için takip başlat, 1 saniyede bir
			tmrTarihKontrol.schedule(new TimerTask() {

				public void run() {
					tarih_al();
				}

			}, 0, 1000);
		} else {
			// Offline the date is set once, synchronously, so the date listener can rely on it
			// being set.
			tarih_al();
		}

		/** Sevk No alanını ayarla **/

		lstSevkNo.clear();
		lstSevkNo.add("Toplu");

		// For example, SevkSayi() of 3 gives "Toplu", "1", "2", "3", and setSelection(1) then
		// selects shipment 1.
		for (i = 1; i <= SevkiyatPrm.common.SevkSayi(); i++) {
			lstSevkNo.add(Integer.toString(i));
		}

		ArrayAdapter<String> adpSevkNo = new ArrayAdapter<String>(this, R.layout.spn_layout, lstSevkNo);

		spnSevkNo.setAdapter(adpSevkNo);
		spnSevkNo.setSelection(1);

		/** Güzergah alanını ayarla **/

		lstGuzergahID.clear();
		lstGuzergahIsim.clear();

		String[] alanlar = new String[] { "ID", "Isim" };

		SQLiteDatabase dbLocal = (new DBLocal(this)).getReadableDatabase();

		// A distinct query with no filter, sorted by Isim, so routes appear alphabetically and
		// duplicate rows collapse.
		Cursor cur = dbLocal.query(true, "Guzergah", alanlar, "", null, "", "", "Isim", "");

		while (cur.moveToNext()) {
			lstGuzergahID.add(cur.getString(0));
			lstGuzergahIsim.add(cur.getString(1));
		}

		cur.close();

		/** Menü alanını ayarla **/
		// Modullere bakarak güncelle
		ParametreList lstParametre = new ParametreList(dbLocal, "Kod like 'mnu.%'", "Kod");

		// Listedekilerin hepsi başta pasif yapılacak
		for (Button btn : lstMenuBtn) {
			btn.setEnabled(false);

			// Parametrelere göre güncelle. Parametre olmaması veya değeri 1
			// olmaması durumunda pasif bırak

			String opsTip = getResources().getResourceEntryName(btn.getId());

			for (Parametre prmOpsiyon : lstParametre.getList()) {
				// Opsiyon tipi aynı mı, Değeri 1 mi?
				if (prmOpsiyon.getKod().substring(4).equals(opsTip.substring(5))) {
					if (prmOpsiyon.getDeger().equals("1")) {
						btn.setEnabled(true);
					}
				}
			}
		}

		// Toplu tahsilat ve sevkiyat sorgu düğmelerini 1010 ile paralel göster
		btnTopluTahsilat.setEnabled(lstMenuBtn.get(0).isEnabled());
		btnSevkiyatSorgu.setEnabled(lstMenuBtn.get(0).isEnabled());

		// The list uses dbLocal, so it is closed only after the button loop has read it.
		dbLocal.close();

		ArrayAdapter<String> adpEAS = new ArrayAdapter<String>(this, R.layout.spn_layout, lstGuzergahIsim);

		spnGuzergah.setAdapter(adpEAS);

		// With no routes nothing is selected and the position stays -1, which the click handlers
		// check before reading lstGuzergahID.
		if (!lstGuzergahIsim.isEmpty()) {
			spnGuzergah.setSelection(0);
		}
	}

	@Override
	protected void onDestroy() {
		// The online mode date timer would otherwise keep running and hold this activity.
		if (tmrTarihKontrol != null) {
			tmrTarihKontrol.cancel();
			tmrTarihKontrol = null;
		}

		super.onDestroy();
	}

	/**
	 * Reads items with Tip 30 or 50, StokSevk=1 and nonzero TazeMevcut, ordered by Kod, and works
	 * out each one's amount. It shows the items whose amount is not zero in a list inside an
	 * AlertDialog that has no buttons.
	 */
	private void StokDurumGoster() {
		// Liste hazırla
		ArrayList<DatStokMevcut> lstStokMevcut = new ArrayList<DatStokMevcut>();

		SQLiteDatabase db = (new DBLocal(this)).getReadableDatabase();

		StokList lstStok = new StokList(db, "(Tip=30 or Tip=50) and StokSevk=1 and TazeMevcut<>0", "Kod");

		for (Stok stok : lstStok.getList()) {
			// Birime göre miktar ondalık basamak sayısı
			int iOnEk = etc_tools.PrmStk_MiktarOndalikGetir(db, stok.getBirim(), 2);

			// Stok durum miktarı
			double dblMiktar = etc_tools.RoundDouble(etc_tools.stok_durum_hesapla(db, stok, ""), iOnEk);

			// The test uses the value returned by RoundDouble, not the raw amount, so an item is
			// left out when that value is zero.
			if (dblMiktar != 0.0) {
				DatStokMevcut datSM = new DatStokMevcut(stok, iOnEk, dblMiktar);
				lstStokMevcut.add(datSM);
			}
		}

		// Closed before the dialog is built; the adapter gets only the DatStokMevcut objects made
		// above.
		db.close();

		/** Listview Construction **/
		final ListView lst = new ListView(this);
		lst.setAdapter(new AdpStokMevcut(this, lstStokMevcut));

		// Dialog declaration
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);

		dlg.setTitle("Stok Durum Listesi");
		dlg.setView(lst);

		// Dialog show
		dlg.show();
	}
}
