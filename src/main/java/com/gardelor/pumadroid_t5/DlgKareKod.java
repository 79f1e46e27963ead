package com.gardelor.pumadroid_t5;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGEncoder;

/**
 * Shows a text as a QR code, with the text under it.
 */
public class DlgKareKod extends Dialog {

	public DlgKareKod(Context context, String strTitle, String strData) {
		super(context);
		setContentView(R.layout.dlg_kare_kod);
		setTitle(strTitle);

		((TextView) findViewById(R.id.lblKareKod)).setText(strData);

		// Same size and encoder as the waybill's own QR code.
		QRGEncoder qrgEncoder = new QRGEncoder(strData, null, "TEXT_TYPE", 240);
		try {
			((ImageView) findViewById(R.id.imgKareKod)).setImageBitmap(qrgEncoder.encodeAsBitmap());
		} catch (Exception ex) {
			Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}
