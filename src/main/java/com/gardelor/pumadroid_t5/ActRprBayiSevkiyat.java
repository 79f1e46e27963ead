package com.gardelor.pumadroid_t5;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gardelor.pumadroid_t5.lib.etc_tools;

import java.util.Date;

public class ActRprBayiSevkiyat extends ListActivity {
	
	// Dim
	private Bundle bndPrm = null;
	private String strBayiKod = "";
	private Date dtmTarih = null;

	//*****************************************************************************

	private AdpRprBayiSevkiyat adp = null;								// Sevkiyat LisView Adaptörü
	private ProgressDialog dlgPD = null;
	
	//*****************************************************************************
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        bndPrm = this.getIntent().getExtras();

        // Both "rpr.bayi_kod" and "rpr.tarih" must be in the extras; the date comes as a long.
        strBayiKod = bndPrm.getString("rpr.bayi_kod");
        dtmTarih = etc_tools.LongToDate(bndPrm.getLong("rpr.tarih"));

        final ListView lst = getListView();
        // Inflated against the list with attachToRoot false, so it gets list layout params without
        // being added twice.
        ViewGroup hdr = (ViewGroup) getLayoutInflater().inflate(R.layout.hdr_rpr_bayisevkiyat, lst,false);
        getListView().addHeaderView(hdr);

		// Sevkiyat
		adp = new AdpRprBayiSevkiyat(this);

		// İlerleme penceresini aç
		dlgPD = ProgressDialog.show(this, "Bayi Sevkiyat Raporu", "Lütfen bekleyiniz..", true);
		// Not cancelable, so the list is bound only after LoadData returns.
		dlgPD.setCancelable(false);
		// Pencere kapanması durumunda sevkiyat adaptörü bağlanır
		dlgPD.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The adapter is attached here, after loading, not while the worker thread is
				// still filling it.
				lst.setAdapter(adp);
			}
		});

		// Ayrı bir thread'de veri yükleme işlemi başlatılır
		Thread tr = new Thread() {
			@Override
			public void run() {
				// Runs off the UI thread; the dismiss right after is what triggers binding.
				adp.LoadData(strBayiKod, dtmTarih);
				dlgPD.dismiss();
			}
		};
		tr.start();
	}

	@Override
	protected void onDestroy() {
		// A load still running when the screen closes takes its dialog along with the screen; the
		// worker's dismiss when it ends then does nothing.
		if (dlgPD != null && dlgPD.isShowing()) dlgPD.dismiss();
		super.onDestroy();
	}
}
