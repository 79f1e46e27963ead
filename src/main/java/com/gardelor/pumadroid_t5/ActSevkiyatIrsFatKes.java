/*
 * Assigns or clears a document series number on the shipment records of one Cari for a given
 * shipment date and number, all passed in as extras. The number field takes no typing and is
 * filled only through DlgEvrakSNo, which opens on a click and once when the screen starts. Saving
 * checks the format, puts the shipment year inside the number and refuses it if a record outside
 * this shipment already uses it. It then stamps every record of the shipment that is not
 * integrated. Deleting blanks those same fields. Either action returns RESULT_OK and finishes only
 * on success.
 */
package com.gardelor.pumadroid_t5;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.gardelor.pumadroid_t5.lib.Cari;
import com.gardelor.pumadroid_t5.lib.DBLocal;
import com.gardelor.pumadroid_t5.lib.DlgEvrakSNo;
import com.gardelor.pumadroid_t5.lib.Islem;
import com.gardelor.pumadroid_t5.lib.IslemList;
import com.gardelor.pumadroid_t5.lib.etc_tools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ActSevkiyatIrsFatKes extends Activity {
	
	// Dim
	private Bundle bndPrm = null;
	/**
	 * Filled from the sevkiyat.bayiid extra. An ID of 0 makes both save and delete refuse.
	 */
	private Cari SeciliCari = new Cari();
	private ArrayList<String> lstEvrakTip = new ArrayList<String>();
	private Date dateSevkiyat = new Date();
	/**
	 * Part of the KayitTip text ("Sevkiyat" + number) used to find this shipment's records.
	 */
	private Integer intSevkNo = 0;

	//*****************************************************************************
	
	// Form Elemanları tanımlanır
	private Spinner spnEvrakTip = null;								// Tip Spinner
	private EditText txtEvrakSeriNo = null;							// Seri No Textbox
	private EditText txtKarsiEvrakSeriNo = null;					// Karsı Seri No Textbox
	private Button btnEvrakKaydet = null;							// Evrak Kaydet Butonu
	private Button btnEvrakSil = null;								// Evrak Sil Butonu

	//*****************************************************************************
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sevkiyat_irsfatkes);

        bndPrm = this.getIntent().getExtras();

		// Form Elemanları bulunur
		spnEvrakTip = (Spinner) findViewById(R.id.spnEvrakTip);
		txtEvrakSeriNo = (EditText) findViewById(R.id.txtEvrakSeriNo);
		txtKarsiEvrakSeriNo = (EditText) findViewById(R.id.txtKarsiEvrakSeriNo);
		btnEvrakKaydet = (Button) findViewById(R.id.btnEvrakKaydet);
		btnEvrakSil = (Button) findViewById(R.id.btnEvrakSil);

	    btnEvrakKaydet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On failure the screen stays open. Only a number already in use shows a message,
				// and the other rejections are silent.
				if(evrak_kaydet(false)) {
					// Çağrının sonucu RESULT_OK dönülür
					Intent i = getIntent();
					setResult(RESULT_OK, i);
					finish();
				}
			}
		});

		btnEvrakSil.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(evrak_kaydet(true)) {
					// Çağrının sonucu RESULT_OK dönülür
					Intent i = getIntent();
					setResult(RESULT_OK, i);
					finish();
				}
			}
		});

		txtEvrakSeriNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A negative position means nothing is selected, so no dialog opens.
				if (spnEvrakTip.getSelectedItemPosition() < 0) return;
				String strEvrakTip = "";
				if (spnEvrakTip.getSelectedItemPosition() == 0) strEvrakTip = "Irsaliye620";
				if (spnEvrakTip.getSelectedItemPosition() == 1) strEvrakTip = "Fatura620";
				final DlgEvrakSNo dlg = new DlgEvrakSNo(ActSevkiyatIrsFatKes.this, strEvrakTip);
				dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Only a confirmed dialog replaces the text, so cancelling keeps the
						// previous number.
						if(dlg.Tamam()) txtEvrakSeriNo.setText(dlg.EvrakSNo());
					}
				});
				dlg.show();
			}
		});

		init_activity();
	}
	
	///<summary>
	/// Activity'i initialize eder
	///</summary>
	private void init_activity() {
		// TYPE_NULL keeps the soft keyboard away, so the number can only come from the dialog.
		txtEvrakSeriNo.setInputType(InputType.TYPE_NULL);

		// Seçilen Sevk tarihi ve No
		dateSevkiyat = etc_tools.LongToDate(bndPrm.getLong("sevkiyat.tarih"));
		// Bundle.getInt and getLong return 0 for a missing key, which would match no shipment or
		// Cari.
		intSevkNo =  bndPrm.getInt("sevkiyat.sevkno");;

		// Evrak tipleri doldurulur
		lstEvrakTip.clear();
		lstEvrakTip.add("İrsaliye");

		ArrayAdapter<String> spnAdp;
		spnAdp = new ArrayAdapter<String>(this,
										   android.R.layout.simple_dropdown_item_1line,
										   lstEvrakTip);
		// Liste kaynak lstEvrakTip spinner'a bağlanır.
		spnEvrakTip.setAdapter(spnAdp);
		spnEvrakTip.setSelection(0);

		txtEvrakSeriNo.setText(bndPrm.getString("sevkiyat.evraksno"));
		txtKarsiEvrakSeriNo.setText(bndPrm.getString("sevkiyat.karsievraksno"));

		// Cari yükleme
		SQLiteDatabase db = new DBLocal(this).getReadableDatabase();
		SeciliCari.Load(db, "ID=" +  bndPrm.getLong("sevkiyat.bayiid"));
		db.close();

		// Seri no diyaloğu açılır
		txtEvrakSeriNo.performClick();
	}
	
	//*****************************************************************************
	// Evrak kaydetme işlemleri
	//*****************************************************************************

	private boolean evrak_kaydet(boolean blnSil) {
		String Seri = txtEvrakSeriNo.getText().toString();
		String karsiSeri = txtKarsiEvrakSeriNo.getText().toString();

		// Without a loaded Cari, neither saving nor deleting goes ahead.
		if(SeciliCari.getID().equals(0L)) return false;

		String evrakTip = "";

		if (!blnSil) {
			// Metin alanı kontrolleri
			if(etc_tools.RegExMatch(Seri,"[A-Z ]{3}[0-9]{9}").equals(false)) return false;
			else if (Seri.length() != 12) return false;
			else {
				// Numaranın önüne yıl eklenir
				Calendar cal = Calendar.getInstance();
				cal.setTime(dateSevkiyat);
				String strYil = new DecimalFormat("0000").format(cal.get(Calendar.YEAR));
				// The year is inserted after the three-character prefix. 'ABC123456789' becomes
				// 'ABC', then the four-digit shipment year, then '123456789', 16 characters in
				// all.
				Seri = Seri.substring(0, 3) + strYil + Seri.substring(3);
				// Evrak Tipi
				if (spnEvrakTip.getSelectedItemPosition() == 0)	evrakTip = "Irsaliye620";
				if (spnEvrakTip.getSelectedItemPosition() == 1)	evrakTip = "Fatura620";
				// A selection other than 0 or 1 leaves no document type, so saving stops here.
				if (evrakTip.equals("")) return false;
			}
		}

		// When deleting, evrakTip stays empty and Seri keeps the typed text, but strKosul is used
		// only when saving.
		SQLiteDatabase db = new DBLocal(this).getReadableDatabase();

		// Sistemde var mı kontrolü
		String strKosulEvrak = "(Kod='StkHrk410' or Kod='StkHrk420') and KayitTip='Sevkiyat"+intSevkNo+"' and Tarih="+etc_tools.DateToLong(dateSevkiyat)+" and CariID="+SeciliCari.getID();
		// Looks for the same type and full number outside this shipment. This shipment's own
		// records may keep the number, but any other record holding it blocks the save.
		String strKosul = "EvrakTip='"+evrakTip+"' and EvrakSeriNo='"+Seri+"' and not ("+strKosulEvrak+")";
		if (!blnSil) {
			IslemList ILst = new IslemList(db, strKosul, "");
			if (ILst.getList().size() > 0) {
				// Closed here because this path returns before the close at the end.
				db.close();								// Bağlantı sonlandırılr
				Toast.makeText(this, "Seri numarası kullanılıyor!..", Toast.LENGTH_LONG).show();
				return false;
			}
		}

		// Cari evraklar işleniyor, entegre edilmemiş olanlar güncellenir
		ArrayList<Islem> lst = new IslemList(db, strKosulEvrak, "").getList();
		for (Islem islem : lst) {
			// Records flagged as integrated are left unchanged by both saving and deleting.
			if (islem.getEntegrasyon().equals(false)) {
				if (blnSil) {
					// Silme işlemleri
					islem.setEvrakTarih(islem.getKayitZamani());	// Tarih reset
					islem.setEvrakTip("");
					islem.setEvrakSeriNo("");
					islem.setKarsiEvrakSeriNo("");
				} else {
					// Güncelleme işlemleri
					islem.setEvrakTarih(dateSevkiyat);
					islem.setEvrakTip(evrakTip);
					islem.setEvrakSeriNo(Seri);
					islem.setKarsiEvrakSeriNo(karsiSeri);
				}
				islem.Save(db);
			}
		}

		db.close();

		// Returns true even when no record matched, so the caller still gets RESULT_OK.
		return true;
	}
}
