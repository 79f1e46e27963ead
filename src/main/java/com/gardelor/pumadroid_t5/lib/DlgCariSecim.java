package com.gardelor.pumadroid_t5.lib;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gardelor.pumadroid_t5.adp.AdpKodIsim;
import com.gardelor.pumadroid_t5.adp.DatKodIsim;

import java.util.ArrayList;

// Verilen cari listesinden bir cari seçtiren dialog
public class DlgCariSecim extends Dialog {
	// After the dialog is dismissed: the index of the chosen customer in the given list and the
	// customer itself, or -1 and null when nothing was chosen.
	public int SecimInd = -1;
	public Cari SecimCari = null;

	public DlgCariSecim(Context context, String strTitle, final CariList lstCari) {
		super(context);
		setTitle(strTitle);

		// Kod ve kısa unvan listesi, cari listesiyle aynı sırada
		ArrayList<DatKodIsim> lstKodIsim = new ArrayList<DatKodIsim>();
		for (Cari c : lstCari.getList()) {
			DatKodIsim o = new DatKodIsim();
			o.Kod = c.getKod();
			o.Isim = c.getKisaUnvan();
			lstKodIsim.add(o);
		}

		ListView lsvCari = new ListView(context);
		lsvCari.setAdapter(new AdpKodIsim(context, 0, lstKodIsim));
		setContentView(lsvCari);

		lsvCari.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SecimInd = position;
				SecimCari = lstCari.get(position);
				dismiss();
			}
		});
	}
}
