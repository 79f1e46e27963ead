/*
 * Static helpers that show a dialog, block the caller until it closes, then return what the user
 * chose. They cover list picks, yes/no and two-way choices, numbers, dates, times, serial numbers,
 * free text, a password check and a plain message. Each one shows its dialog, then runs
 * Looper.loop() on the calling thread. The dismiss listener throws a RuntimeException that unwinds
 * out of that loop and is caught, so the method resumes and returns. Results travel through static
 * fields that listeners set before dismissal, so each call overwrites the previous call's state
 * and SelectedIndex() reflects only the latest dialog.
 */
package com.gardelor.pumadroid_t5.lib;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gardelor.pumadroid_t5.adp.AdpKodIsim;
import com.gardelor.pumadroid_t5.adp.AdpListe;
import com.gardelor.pumadroid_t5.adp.DatKodIsim;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DlgModal {
	/**
	 * Shared by every helper: -1 when no index applies, a list position for the list pickers, and
	 * 1 or 0 for the two-button dialogs.
	 */
	private static int m_intIndex = -1; // Seçilen satırı temsil eden indeks
	private static String m_strSecenek = ""; // Seçilen seçeneği dışarıya döndürmek için
	private static String m_strSeriNo = "";
	private static String m_strText = "";
	private static double m_dblSayi = 0;
	private static Date m_dtmTarih = null;
	private static Date m_dtmTarihSaat = null;
	private static boolean m_blnEH = false;
	private static boolean m_blnBorc = true;
	private static boolean m_blnGiris = true;
	/**
	 * Holds the code/name pick between the item click and the return of SecimKodIsim.
	 */
	public static DatKodIsim m_datSecim = new DatKodIsim();

	public static int SelectedIndex() {
		return m_intIndex;
	}

	public static DatKodIsim SecimKodIsim(Context context, String strTitle, ArrayList<DatKodIsim> lstListe, DatKodIsim datSecim) {
		m_datSecim = datSecim;
		// indexOf compares with equals, giving -1 when the current choice is not in the list.
		m_intIndex = lstListe.indexOf(datSecim);

		final ListView lsvSecim = new ListView(context);
		lsvSecim.setAdapter(new AdpKodIsim(context, 0, lstListe));

		AlertDialog.Builder objDBuilder = new AlertDialog.Builder(context);
		objDBuilder.setTitle(strTitle);
		objDBuilder.setView(lsvSecim);
		// The dialog is shown before the listeners are attached; they only run later, from the
		// nested loop below.
		final AlertDialog dlg = objDBuilder.show();

		lsvSecim.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				m_intIndex = position;
				AdpKodIsim adapter = (AdpKodIsim) lsvSecim.getAdapter();
				m_datSecim = adapter.getOpject(position);
				dlg.dismiss();
			}
		});

		// Dialog kapanınca Looper.loop() döngüsünden çıkılır
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				throw new java.lang.RuntimeException();
			}
		});

		try {
			Looper.loop();
		} catch (java.lang.RuntimeException e) {
		}

		// If the dialog is closed without a tap, the DatKodIsim passed in comes back unchanged.
		return m_datSecim;
	}

	public static String SecimListe(Context context, String strTitle, ArrayList<String> lstListe, String strKod) {
		m_strSecenek = strKod;
		m_intIndex = lstListe.indexOf(strKod);

		final ListView lsvSecim = new ListView(context);

		lsvSecim.setAdapter(new AdpListe(context, 0, lstListe));

		AlertDialog.Builder objDBuilder = new AlertDialog.Builder(context);
		objDBuilder.setTitle(strTitle);
		objDBuilder.setView(lsvSecim);
		final AlertDialog dlg = objDBuilder.show();

		lsvSecim.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				m_intIndex = position;
				AdpListe adapter = (AdpListe) lsvSecim.getAdapter();
				m_strSecenek = adapter.getOpject(position);
				dlg.dismiss();
			}
		});

		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				throw new java.lang.RuntimeException();
			}
		});

		try {
			Looper.loop();
		} catch (java.lang.RuntimeException e) {
		}

		// Same rule as above: closing without a tap returns strKod as given.
		return m_strSecenek;
	}

	public static boolean EvetHayir(Context context, String strTitle){
		m_blnEH = false;
		m_intIndex = 0;

		AlertDialog.Builder objDBuilder = new AlertDialog.Builder(context);
		objDBuilder.setTitle(strTitle);
		// The positive button's click runs before the dialog dismisses, so m_blnEH is already true
		// when the dismiss listener ends the loop.
		objDBuilder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int which) {
		        	 m_blnEH =  true;
		        	 m_intIndex = 1;
		         }
		     });
		// Hayır and any other way of closing keep the false result and index 0.
		objDBuilder.setNegativeButton("Hayır", null);
	    AlertDialog dlg =  objDBuilder.show();
		
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				throw new java.lang.RuntimeException();
			}
		});
		
		try {
			Looper.loop();
		} catch (java.lang.RuntimeException e) {
		}
		
		return m_blnEH;
	}

	public static double Sayi(final Context context, String strTitle, int intDecimalPlaces, double dblSayi, final double dblEkleCikar){
		m_dblSayi = dblSayi;
		m_intIndex = -1;
		// Zero or a positive step turns on the add/subtract mode of DlgNumeric and is passed to
		// getNumber; a negative step turns it off and getNumber gets 0.
		final boolean blnEkleCikar = dblEkleCikar >= 0 ? true : false;

	    final DlgNumeric dlg = new DlgNumeric(context, intDecimalPlaces, blnEkleCikar);
		dlg.setTitle(strTitle);
		
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The value is read inside the dismiss listener, before the loop exits; if m_blnOK
				// is false the starting dblSayi is returned.
				if(dlg.m_blnOK) {
					if(blnEkleCikar)
						m_dblSayi = dlg.getNumber(dblEkleCikar);
					else
						m_dblSayi = dlg.getNumber(0d);
	
					// Negative results are raised to 0, so for example -2.5 becomes 0.
					if(m_dblSayi < 0) m_dblSayi = 0;
				}
				
				// Thrown after m_dblSayi is set, so the method returns the updated value.
				throw new java.lang.RuntimeException();
			}
		});

	    dlg.show();
		try {
			Looper.loop();
		} catch (java.lang.RuntimeException e) {
		}
		
		return m_dblSayi;
	}

	public static Date Tarih(Context context, String strTitle, Date dtmTarih){
		m_dtmTarih = dtmTarih;
		m_intIndex = -1;

		Calendar cal = Calendar.getInstance();
		// A null date opens the picker on today.
		if(dtmTarih != null)
			cal.setTime(dtmTarih);
		
		DatePickerDialog dlg = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					Calendar cal = Calendar.getInstance();
					// monthOfYear is zero-based as Calendar expects, and hour, minute and second
					// are set to zero, giving the start of the chosen day.
					cal.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
					m_dtmTarih = cal.getTime();
				}
			},
			cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)
		);

		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				throw new java.lang.RuntimeException();
			}
		});
		dlg.setTitle(strTitle);

		dlg.show();
		try {
			Looper.loop();
		} catch (java.lang.RuntimeException e) {
		}
		
		// Cancelling leaves the passed-in date, which may be null.
		return m_dtmTarih;
	}

	public static Date Saat(Context context, String strTitle, Date dtmTarihSaat){
		m_dtmTarihSaat = dtmTarihSaat;
		m_intIndex = -1;

		// Final because the listener changes it: the date part of dtmTarihSaat, or today when
		// null, is kept and only hour and minute are replaced.
		final Calendar cal = Calendar.getInstance();
		if(dtmTarihSaat != null)
			cal.setTime(dtmTarihSaat);
		
		TimePickerDialog dlg = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
				cal.set(Calendar.MINUTE, minute);
				m_dtmTarihSaat = cal.getTime();
			}
		}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);

		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				throw new java.lang.RuntimeException();
			}
		});
		dlg.setTitle(strTitle);

		dlg.show();
		try {
			Looper.loop();
		} catch (java.lang.RuntimeException e) {
		}
		
		return m_dtmTarihSaat;
	}
	
	public static String SeriNo(Context context, String strTitle, String strSeriNo) {
		m_strSeriNo = strSeriNo;
		m_intIndex = -1;

		final EditText edtSeriNo = new EditText(context);
		edtSeriNo.setMaxLines(1);
		edtSeriNo.setText(strSeriNo);

		AlertDialog.Builder objDBuilder = new AlertDialog.Builder(context);
		objDBuilder.setTitle(strTitle);
		objDBuilder.setView(edtSeriNo);
		objDBuilder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Only the Tamam button stores the text, after passing it through SeriNoFormat;
				// Kapat returns strSeriNo unchanged.
				m_strSeriNo = etc_tools.SeriNoFormat(edtSeriNo.getText().toString());
			}
		});
		objDBuilder.setNegativeButton("Kapat", null);
		AlertDialog dlg = objDBuilder.show();

		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				throw new java.lang.RuntimeException();
			}
		});
		try {
			Looper.loop();
		} catch (java.lang.RuntimeException e) {
		}

		return m_strSeriNo;
	}

	public static boolean BorcAlacak(Context context, String strTitle) {
		// Borçlu is the default and also what closing without a button gives; only Alacaklı
		// changes the result to false with index 0.
		m_blnBorc = true;
		m_intIndex = 1;

		AlertDialog.Builder objDBuilder = new AlertDialog.Builder(context);
		objDBuilder.setTitle(strTitle);
		objDBuilder.setPositiveButton("Alacaklı", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				m_blnBorc = false;
				m_intIndex = 0;
			}
		});
		objDBuilder.setNegativeButton("Borçlu", null);

		AlertDialog dlg = objDBuilder.show();

		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				throw new java.lang.RuntimeException();
			}
		});
		try {
			Looper.loop();
		} catch (java.lang.RuntimeException e) {
		}

		return m_blnBorc;
	}

	public static boolean GirisCikis(Context context, String strTitle) {
		// Same scheme as BorcAlacak: Giriş or closing returns true with index 1, and Çıkış returns
		// false with index 0.
		m_blnGiris = true;
		m_intIndex = 1;

		AlertDialog.Builder objDBuilder = new AlertDialog.Builder(context);
		objDBuilder.setTitle(strTitle);
		objDBuilder.setPositiveButton("Çıkış", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				m_blnGiris = false;
				m_intIndex = 0;
			}
		});
		objDBuilder.setNegativeButton("Giriş", null);

		AlertDialog dlg = objDBuilder.show();

		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				throw new java.lang.RuntimeException();
			}
		});
		try {
			Looper.loop();
		} catch (java.lang.RuntimeException e) {
		}

		return m_blnGiris;
	}

	public static String Text(Context context, String strTitle, String strText, int intMaxLength, int intInputType){
		m_strText = strText;
		m_intIndex = -1;

		final EditText edtText = new EditText(context);
		edtText.setMaxLines(1);
		edtText.setMaxEms(intMaxLength);
		// The length filter caps typed input at intMaxLength characters.
		edtText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(intMaxLength) });
		// Zero or a negative input type keeps the EditText default.
		if(intInputType > 0)
			edtText.setInputType(intInputType);
		edtText.setText(strText);

		AlertDialog.Builder objDBuilder = new AlertDialog.Builder(context);
		objDBuilder.setTitle(strTitle);
		objDBuilder.setView(edtText);
		objDBuilder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int which) {
		        	 m_strText = edtText.getText().toString();
		         }
		     });
		objDBuilder.setNegativeButton("Kapat", null);
	    AlertDialog dlg =  objDBuilder.show();
		
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				throw new java.lang.RuntimeException();
			}
		});
		try {
			Looper.loop();
		} catch (java.lang.RuntimeException e) {
		}
		
		return m_strText;
	}

	public static boolean Sifre(final Context context, String strTitle){
		m_strText = "";
		m_blnEH = false;
		m_intIndex = -1;
		
		SQLiteDatabase sqlDB = new DBLocal(context).getReadableDatabase();
		Parametre parSifre = new Parametre(sqlDB, "pda.kullanici_sifre");
		// m_strText holds the stored password for comparison only during this call and is cleared
		// before returning.
		m_strText = parSifre.getDeger().toString();
		Parametre parHatirla = new Parametre(sqlDB, "pda.kullanici_hatirla");
		boolean blnHatirla = parHatirla.getDeger().equals("1");
		sqlDB.close();

		// With no stored password no dialog is shown and the check fails.
		if(m_strText.isEmpty()) 
			return false;
		
		final EditText edtText = new EditText(context);
		edtText.setMaxLines(1);
		edtText.setMaxEms(50);
		edtText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// The field is pre-filled only when the remember flag is stored as 1.
		if(blnHatirla)
			edtText.setText(m_strText);

		final CheckBox chkHatirla = new CheckBox(context);
		chkHatirla.setText("Şifreyi Hatırla");
		chkHatirla.setChecked(blnHatirla);

		AlertDialog.Builder objDBuilder = new AlertDialog.Builder(context);
		objDBuilder.setTitle(strTitle);

		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params);
	    layout.setOrientation(LinearLayout.VERTICAL);
	    layout.addView(edtText);
	    layout.addView(chkHatirla);
		objDBuilder.setView(layout); 
		
		objDBuilder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int which) {
		        	 String strSifre = edtText.getText().toString();
		        	 
		        	 // Only a match sets the result and rewrites the remember flag from the
		        	 // checkbox as 1 or 0; a wrong entry saves nothing and returns false.
		        	 if(m_strText.equals(strSifre)){
		        		 m_blnEH = true;
		        		 Parametre parHatirla = new Parametre("pda.kullanici_hatirla");
						 parHatirla.setBaslik("Şifreyi Hatırla");
		        		 if(chkHatirla.isChecked())
		        			 parHatirla.setDeger("1");
		        		 else
						 	parHatirla.setDeger("0");

						 SQLiteDatabase sqlDB = new DBLocal(context).getWritableDatabase();
		        		 parHatirla.Save(sqlDB);
		        		 sqlDB.close();
		        	 }
		         }
		     });
		objDBuilder.setNegativeButton("Kapat", null);

		AlertDialog dlg =  objDBuilder.show();
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				throw new java.lang.RuntimeException();
			}
		});
		try {
			Looper.loop();
		} catch (java.lang.RuntimeException e) {
		}
		
		m_strText = "";
		return m_blnEH;
	}

	public static void Mesaj(Context context, String strTitle, String strMesaj, int intResim){
		m_intIndex = -1;

		TextView txvMesaj = new TextView(context);
		txvMesaj.setText(strMesaj);

		AlertDialog.Builder objDBuilder = new AlertDialog.Builder(context);
		objDBuilder.setTitle(strTitle);
		objDBuilder.setView(txvMesaj);
		// Zero or negative resource IDs show the message without an icon.
		if(intResim > 0)
			objDBuilder.setIcon(intResim);
		objDBuilder.setPositiveButton("Tamam", null);
	    AlertDialog dlg =  objDBuilder.show();
		
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				throw new java.lang.RuntimeException();
			}
		});
		// Returns only after the message has been closed.
		try {
			Looper.loop();
		} catch (java.lang.RuntimeException e) {
		}
	}
}
