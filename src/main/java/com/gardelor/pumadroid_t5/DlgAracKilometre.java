/*
 * Edits one vehicle kilometre record for a date and shipment number. The constructor loads it
 * through AracKilometre on a read-only connection, fills the three fields and disables editing
 * once the record is flagged as sent. The save button writes the fields back through a separate
 * writable connection. Metin and Sayi convert between the stored Double values and the text boxes.
 */
package com.gardelor.pumadroid_t5;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.gardelor.pumadroid_t5.lib.AracKilometre;
import com.gardelor.pumadroid_t5.lib.DBLocal;

import java.util.Date;

/**
 * The vehicle's departure and return kilometres and a note for a date and shipment number. Saved
 * unsent, so the next data send carries it; a sent row is only shown.
 */
public class DlgAracKilometre extends Dialog {
	private Context m_objContext = null;
	private AracKilometre m_objAracKm = null;

	private EditText txtGidis = null;
	private EditText txtDonus = null;
	private EditText txtAciklama = null;

	private Button btnKaydet = null;
	private Button btnKapat = null;

	public DlgAracKilometre(Context context, Date dateIslem, int intSevkNo) {
		super(context);
		m_objContext = context;

		setContentView(R.layout.dlg_arac_kilometre);
		setTitle("Araç Kilometre");

		txtGidis = (EditText) this.findViewById(R.id.txtGidis);
		txtDonus = (EditText) this.findViewById(R.id.txtDonus);
		txtAciklama = (EditText) this.findViewById(R.id.txtAciklama);
		btnKaydet = (Button) this.findViewById(R.id.btnKaydet);
		btnKapat = (Button) this.findViewById(R.id.btnKapat);

		// This connection is closed right after loading, which is why the save handler opens its
		// own writable one.
		SQLiteDatabase sqlDB = new DBLocal(m_objContext).getReadableDatabase();
		m_objAracKm = new AracKilometre(sqlDB, dateIslem, intSevkNo);
		sqlDB.close();

		txtGidis.setText(Metin(m_objAracKm.getGidis()));
		txtDonus.setText(Metin(m_objAracKm.getDonus()));
		txtAciklama.setText(m_objAracKm.getAciklama());

		// Gönderilmiş kayıt değiştirilemez
		boolean blnDegistir = !m_objAracKm.getEntegrasyon();
		// The same flag disables the save button as well, so a sent record can be viewed but not
		// saved again.
		txtGidis.setEnabled(blnDegistir);
		txtDonus.setEnabled(blnDegistir);
		txtAciklama.setEnabled(blnDegistir);
		btnKaydet.setEnabled(blnDegistir);

		btnKaydet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_objAracKm.setGidis(Sayi(txtGidis));
				m_objAracKm.setDonus(Sayi(txtDonus));
				m_objAracKm.setAciklama(txtAciklama.getText().toString());
				m_objAracKm.setEntegrasyon(false);

				SQLiteDatabase sqlDB = new DBLocal(m_objContext).getWritableDatabase();
				m_objAracKm.Save(sqlDB);
				sqlDB.close();

				Toast.makeText(m_objContext, "İşlem kaydedildi!..", Toast.LENGTH_LONG).show();
				dismiss();
			}
		});

		btnKapat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Whole numbers lose the decimal part, so 125.0 shows as "125" while 125.5 stays "125.5" as
	 * Double.toString gives it.
	 */
	private static String Metin(Double dblSayi) {
		return dblSayi % 1 == 0 ? Long.toString(dblSayi.longValue()) : dblSayi.toString();
	}

	/**
	 * An empty or blank box counts as 0. Any other text goes through Double.valueOf, so "12.5"
	 * gives 12.5, and text it cannot parse throws NumberFormatException out of the click handler.
	 */
	private static Double Sayi(EditText txt) {
		String strSayi = txt.getText().toString().trim();
		return strSayi.isEmpty() ? 0d : Double.valueOf(strSayi);
	}
}
