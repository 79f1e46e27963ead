/*
 * Dialog that asks for a document series and number, pre-filling the series from the newest stored
 * record of the same document type. The constructor picks the layout and title, reads the database
 * once and wires the buttons. A caller shows the dialog and, after it closes, reads Tamam() and
 * EvrakSNo(). Irsaliye and Fatura types use a three-character series and their own formatter, and
 * every other type uses two characters.
 */
package com.gardelor.pumadroid_t5.lib;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gardelor.pumadroid_t5.R;

// Evrak seri numarasını alan dialog
public class DlgEvrakSNo extends Dialog {
	private Context m_objContext = null;
	private boolean m_blnTamam = false;
	private String m_strEvrakSNo = "";
	private String m_strEvrakTip = "";
	private EditText txtSeri = null;
	private EditText txtNo = null;

	private Button btnYeni = null;
	private Button btnTamam = null;
	private Button btnKapat = null;

	public DlgEvrakSNo(Context context, String strEvrakTip){
		super(context);
		m_objContext = context;
		m_strEvrakTip = strEvrakTip;
		
		// Prefixes, not exact names, select the wider layout and three-character series; the flag
		// is final because the OK listener reads it later.
		final boolean blnIrsFat = m_strEvrakTip.startsWith("Irsaliye") || m_strEvrakTip.startsWith("Fatura");
		if(blnIrsFat)
			setContentView(R.layout.dlg_irsfat_sno);
		else
			setContentView(R.layout.dlg_evraksno);
		
		txtSeri = (EditText) this.findViewById(R.id.txtSeri);
		txtNo = (EditText) this.findViewById(R.id.txtNo);
		btnYeni = (Button) this.findViewById(R.id.btnYeni);
		btnTamam = (Button) this.findViewById(R.id.btnTamam);
		btnKapat = (Button) this.findViewById(R.id.btnKapat);
		
		// Only the exact types Irsaliye620, Fatura620 and Makbuz get a specific title; any other
		// type keeps the generic one.
		String strEvrakAdi = m_strEvrakTip.equals("Irsaliye620") ? "Satış İrsaliyesi" : "Evrak Seri No";
		strEvrakAdi = m_strEvrakTip.equals("Fatura620")  ? "Satış Faturası" : strEvrakAdi;
		strEvrakAdi = m_strEvrakTip.equals("Makbuz")  ? "Tahsilat Makbuzu" : strEvrakAdi;
		setTitle(strEvrakAdi);
		
		// Two spaces stay as the series when no row, or only a null serial, is found.
		String strSNoDeger = "  ";

		SQLiteDatabase sqlDB = new DBLocal(m_objContext).getReadableDatabase();
		// The newest date wins, and among equal dates the highest serial, so at most one row comes
		// back.
		String strSQL = "select EvrakSeriNo from Islem where EvrakTip=? order by EvrakTarih desc,EvrakSeriNo desc limit 1;";
		Cursor cur = sqlDB.rawQuery(strSQL, new String[] { m_strEvrakTip });
		if (cur.moveToFirst()){
			if(cur.getString(0) != null){
				// For example, a stored serial XY123 of a non-invoice type yields XY.
				strSNoDeger = blnIrsFat ? cur.getString(0).substring(0,3) : cur.getString(0).substring(0,2);
			}
		}
		cur.close();
		sqlDB.close();

		txtSeri.setText(strSNoDeger);
		
		btnTamam.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set here so Tamam() is true only when this button closed the dialog; Kapat
				// leaves it false and EvrakSNo() empty.
				m_blnTamam = true;
				
				if(blnIrsFat)
					m_strEvrakSNo = etc_tools.irsfat_format(txtSeri.getText().toString() + txtNo.getText().toString());
				else
					m_strEvrakSNo = etc_tools.serino_format(txtSeri.getText().toString() + txtNo.getText().toString());
				
				if(isShowing())
					dismiss();
			}
		});

		btnKapat.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isShowing())
					dismiss();
			}
		});
		// The new-number button is neither shown nor usable in this dialog.
		btnYeni.setEnabled(false);
		btnYeni.setVisibility(View.INVISIBLE);
	}
	
	public boolean Tamam(){
		return m_blnTamam;
	}
	
	public String EvrakSNo(){
		return m_strEvrakSNo;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	@Override
	public boolean isShowing() {
		return super.isShowing();
	}
	
	@Override
	public void show() {
		super.show();
	}
	
}
