/*
 * Shows an analysis list for the Cari named by the rpr.bayi_kod extra, using a shipment day, a
 * return day and a week count picked on three spinners. Init fills the spinners and preselects
 * days relative to today. Pressing the button builds an AdpRprBayiAnaliz from the picks. Changing
 * either day swaps in an empty adapter, so results must be rebuilt. Changing the week count only
 * retunes the adapter already shown.
 */
package com.gardelor.pumadroid_t5;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gardelor.pumadroid_t5.lib.Cari;
import com.gardelor.pumadroid_t5.lib.DBLocal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class ActRprBayiAnaliz extends Activity {
	
	// Dim

	private Cari objBayi = null;
	/**
	 * Spinner position p stands for day number p+1 in Init and Analiz, so this order fixes that
	 * numbering.
	 */
	private ArrayList<String> lstHaftaGun = new ArrayList<String>(Arrays.asList("Pazartesi","Salı","Çarşamba","Perşembe","Cuma","Cumartesi","Pazar"));
	/**
	 * Position n stands for n*7 days, so the first entry means zero days.
	 */
	private ArrayList<String> lstDokumHaftaSayi = new ArrayList<String>(Arrays.asList("Yok","1","2","3","4"));

	//*****************************************************************************

	// Form Elemanları tanımlanır
	private TextView lblBayi = null;
	private Spinner spnSevkGun = null;
	private Spinner spnIadeGun = null;
	private Spinner spnDokumHaftaSayi = null;
	private Button btnAnaliz = null;
	private ListView lstAnaliz = null;

	//*****************************************************************************
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_rpr_bayi_analiz);
		
		// Form Elemanları bulunur
		lblBayi = (TextView) findViewById(R.id.lblBayi);
		spnSevkGun = (Spinner) findViewById(R.id.spnSevkGun);
		spnIadeGun = (Spinner) findViewById(R.id.spnIadeGun);
		spnDokumHaftaSayi = (Spinner) findViewById(R.id.spnDokumHaftaSayi);
		btnAnaliz = (Button) findViewById(R.id.btnAnaliz);
		lstAnaliz = (ListView) findViewById(R.id.lstAnaliz);

		// Init writes into the views, so it must run after all of them are found.
		Init();

		// Tıklamalar
		spnSevkGun.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A changed day clears the list with an empty adapter, so results for the old day
				// are not left on screen until the button is pressed again.
				Temile();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Temile();
			}
		});

		spnIadeGun.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Temile();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Temile();
			}
		});

		spnDokumHaftaSayi.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// With no adapter yet there is nothing to update. Otherwise the existing adapter
				// is given position*7 days instead of being rebuilt, e.g. position 2 gives 14.
				if (lstAnaliz.getAdapter() == null) return;
				((AdpRprBayiAnaliz)lstAnaliz.getAdapter()).DokumGun(position * 7);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

	    btnAnaliz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analiz();
            }
        });
	}
	
	/// <summary>
	/// Activity'i initialize eder
	/// </summary>
	private void Init() {
		// Bayi ekrana yazdırılır
		lblBayi.setText("");
        Bundle prm = this.getIntent().getExtras();
        // Without extras or the key, objBayi stays null and the label stays empty, and Analiz then
        // passes null to the adapter.
        if(prm!=null)
            if (prm.containsKey("rpr.bayi_kod")) {
				SQLiteDatabase db = new DBLocal(this).getReadableDatabase();
				objBayi = new Cari(db, prm.getString("rpr.bayi_kod"));
				lblBayi.setText(objBayi.getKisaUnvan());
				db.close();
            }

		// Sevkiyat Gün listesi doldurulur
		ArrayAdapter<String> gunAdp = new ArrayAdapter<>(this, R.layout.spn_layout2, lstHaftaGun);
		spnSevkGun.setAdapter(gunAdp);

		// İade Gün listesi doldurulur
		ArrayAdapter<String> iadeGunAdp = new ArrayAdapter<>(this, R.layout.spn_layout2, lstHaftaGun);
		spnIadeGun.setAdapter(iadeGunAdp);

		// Döküm Hafta Sayı listesi doldurulur
		ArrayAdapter<String> dokumHaftaSayiAdp = new ArrayAdapter<>(this, R.layout.spn_layout2, lstDokumHaftaSayi);
		spnDokumHaftaSayi.setAdapter(dokumHaftaSayiAdp);

		// Sevk ve iade gunleri bugune gore gorunumler
		Calendar cal = Calendar.getInstance();

		// DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday. Subtracting 1 and mapping Sunday's 0 to
		// 7 gives a Monday-first 1..7 number. Wednesday: 4 → 3 → position 2.
		int sgun = cal.get(Calendar.DAY_OF_WEEK)-1; if(sgun <= 0) sgun = 7;
		spnSevkGun.setSelection(sgun -1);
		// The return day is the day before the shipment day, wrapping Monday back to Sunday.
		// Wednesday gives 2 → position 1, and Monday gives 0 → 7 → position 6.
		sgun--; if(sgun <= 0) sgun = 7;
		spnIadeGun.setSelection(sgun -1);
	}

	private void Temile() {
		// A null Cari and zero values serve as the empty placeholder list.
		AdpRprBayiAnaliz adpRprBayiAnaliz = new AdpRprBayiAnaliz(this, null, 0, 0, 0);
		lstAnaliz.setAdapter(adpRprBayiAnaliz);
	}

	private void Analiz() {
		// Days use the same Monday=1..7 numbering as Init, and the week count becomes days, e.g.
		// position 3 → 21.
		int sgun = spnSevkGun.getSelectedItemPosition() + 1;
		int igun = spnIadeGun.getSelectedItemPosition() + 1;
		int xdks = spnDokumHaftaSayi.getSelectedItemPosition() * 7;
		AdpRprBayiAnaliz adpRprBayiAnaliz = new AdpRprBayiAnaliz(this, objBayi, sgun, igun, xdks );
		lstAnaliz.setAdapter(adpRprBayiAnaliz);
	}
}
