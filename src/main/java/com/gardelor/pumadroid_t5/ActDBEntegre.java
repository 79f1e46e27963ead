/*
 * An Android screen that exchanges data between the device's local SQLite store and a server
 * reached over a plain TCP socket on port 6302. onCreate reads the caller's extras and stored
 * parameters, enables buttons to match, and wires each operation to a worker thread. Each worker
 * shows a non-cancelable progress dialog, does its network or database work, writes a message into
 * the shared field strSonuc and then cancels the dialog, whose cancel listener displays that
 * message. Upload runs three steps in order: build one text record per unsent row, send them and
 * check the count the server echoes, then update customer balances, mark rows sent and optionally
 * purge. Reset and update pass the server's JSON reply to ImportJSON.Save inside one transaction.
 */
package com.gardelor.pumadroid_t5;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.gardelor.pumadroid_t5.lib.AracKilometre;
import com.gardelor.pumadroid_t5.lib.AracKilometreList;
import com.gardelor.pumadroid_t5.lib.Cari;
import com.gardelor.pumadroid_t5.lib.CariList;
import com.gardelor.pumadroid_t5.lib.DBLocal;
import com.gardelor.pumadroid_t5.lib.DlgModal;
import com.gardelor.pumadroid_t5.lib.EIrsaliye;
import com.gardelor.pumadroid_t5.lib.Guzergah;
import com.gardelor.pumadroid_t5.lib.GuzergahList;
import com.gardelor.pumadroid_t5.lib.ImportJSON;
import com.gardelor.pumadroid_t5.lib.Islem;
import com.gardelor.pumadroid_t5.lib.IslemBilgi;
import com.gardelor.pumadroid_t5.lib.IslemList;
import com.gardelor.pumadroid_t5.lib.Konum;
import com.gardelor.pumadroid_t5.lib.KonumList;
import com.gardelor.pumadroid_t5.lib.Parametre;
import com.gardelor.pumadroid_t5.lib.SevkiyatEntegrasyon;
import com.gardelor.pumadroid_t5.lib.SevkiyatGuncelle;
import com.gardelor.pumadroid_t5.lib.etc_nettools;
import com.gardelor.pumadroid_t5.lib.etc_tools;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

public class ActDBEntegre extends Activity 
{
	/**
	 * Device identifier from etc_tools.CihazID, sent before ">" in every request; every network
	 * operation except the e-waybill serial update does nothing while it is empty.
	 */
	private String strDeviceID = "";
	/**
	 * Stays 0 when the "pda.kullanici_id" extra is absent, which keeps the shipment update button
	 * disabled and its click a no-op.
	 */
	private Long lngKullaniciID = 0L;
	/**
	 * Counter-order mode; while true the shipment, e-waybill serial, dealer status and vehicle
	 * status buttons are disabled.
	 */
	private boolean blnTezgahSiparis = false;
	
	/**
	 * Its text, when not empty, overrides both stored addresses in SunucuIP; a trailing
	 * "$(Tekrar)" marker also triggers a re-send on upload.
	 */
	private EditText txtSunucu = null;
	
	private EditText txtVeriTutGun = null;
	private CheckBox chkVeriEntegreSil = null;
	private CheckBox chkInternetIP = null;
	private Button btnVeriSifirla = null;
	private Button btnVeriEntegreEt = null;
	private Button btnVeriGuncelle = null;
	private Button btnSevkiyatGuncelle = null;
	private Button btnEIrsSNoGuncelle = null;
	private Button btnBayiDurumGuncelle = null;
	private Button btnAracDurumGuncelle = null;
	private Button btnIPKaydet = null;
	
	/**
	 * Shared by whichever operation is running; the worker's cancel call is what hands control
	 * back to the UI listener.
	 */
	private ProgressDialog dlgPD = null;
	/**
	 * Result text written by the worker before dlgPD.cancel() and read by the cancel listener;
	 * empty means success while work runs, and at the end it is either the success text or starts
	 * with "Hata : ", which the dismiss listeners test.
	 */
	private String strSonuc = ""; 
	
	/**
	 * Stored addresses and last update time are read once in onCreate, so values saved later on
	 * this screen are not picked up until it is recreated.
	 */
	private String strLocalIP = "";
	private String strInternetIP = "";
	/**
	 * Must be non-empty for the data update button to act; it is sent to the server after
	 * "pumaMOC_UpdateData:".
	 */
	private String strUpdateTime = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_db_entegre);
		
		//****** Program aktivite param. al.****************
		Bundle extras = getIntent().getExtras();
		if (extras!=null)
		{
			// The extra arrives as a string and is parsed with Long.parseLong, so a non-numeric
			// value throws here.
			if (extras.containsKey("pda.kullanici_id")) lngKullaniciID = Long.parseLong(extras.getString("pda.kullanici_id"));
			// Only the exact string "1" switches counter-order mode on.
			if (extras.containsKey("pda.mod_tzgsip")) blnTezgahSiparis=extras.getString("pda.mod_tzgsip").equals("1");
		}
		//**************************************************
		
		strDeviceID = etc_tools.CihazID(this);
		((TextView) findViewById(R.id.lblDeviceID)).setText(strDeviceID);
		
		txtSunucu = (EditText)findViewById(R.id.txtSunucu);
		chkInternetIP = (CheckBox)findViewById(R.id.chkInternetIP);
		
		txtVeriTutGun = (EditText)findViewById(R.id.txtVeriTutGun);
		chkVeriEntegreSil = (CheckBox)findViewById(R.id.chkVeriEntegreSil);
		
		btnIPKaydet = (Button)findViewById(R.id.btnIPKaydet);
		btnVeriSifirla = (Button)findViewById(R.id.btnVeriSifirla);
		btnVeriGuncelle = (Button)findViewById(R.id.btnVeriGuncelle);
		btnVeriEntegreEt = (Button)findViewById(R.id.btnVeriEntegreEt);
		btnSevkiyatGuncelle = (Button)findViewById(R.id.btnSevkiyatGuncelle);
		btnEIrsSNoGuncelle = (Button)findViewById(R.id.btnEIrsSNoGuncelle);
		btnBayiDurumGuncelle = (Button)findViewById(R.id.btnBayiDurumGuncelle);
		btnAracDurumGuncelle = (Button)findViewById(R.id.btnAracDurumGuncelle);
		
		// Shipment update needs a logged-in user and is off in counter-order mode.
		btnSevkiyatGuncelle.setEnabled( lngKullaniciID > 0L && !blnTezgahSiparis );
		btnEIrsSNoGuncelle.setEnabled(EIrsaliye.common.isAktif() && !blnTezgahSiparis);
		
		//Parametreleri oku..
		DBLocal dbLocal = new DBLocal(this);
		SQLiteDatabase db = dbLocal.getReadableDatabase();
		// All parameters are read through one readable connection, closed at the end of this
		// block; the listeners open their own connections later.
		strUpdateTime = new Parametre(db, "pda.guncelleme_zamani").getDeger().toString();
		strLocalIP = new Parametre(db,  "prm.Sunucu").getDeger().toString();
		strInternetIP = new Parametre(db, "pda.ip_internet").getDeger().toString();
		// The internet-address option is only usable when an external address has been stored.
		chkInternetIP.setEnabled(!strInternetIP.equals(""));
		
		//Bayi ve araç durum güncelleme sadece ilgili parametre aktifse yapılsın.
		Parametre prokBay = new Parametre(db, "pda.durum_bayi"); 
		// Dealer and vehicle status buttons are enabled only when their parameter value is exactly
		// "1".
		btnBayiDurumGuncelle.setEnabled(prokBay.getDeger().equals("1") && !blnTezgahSiparis);
		Parametre prokArc = new Parametre(db, "pda.durum_arac"); 
		btnAracDurumGuncelle.setEnabled(prokArc.getDeger().equals("1") && !blnTezgahSiparis);
		
		db.close();
		
		// TYPE_NULL keeps the keyboard from opening, so the address cannot be typed until the
		// long-press below switches the field to text input.
		txtSunucu.setInputType(InputType.TYPE_NULL);
		txtSunucu.setOnLongClickListener(new View.OnLongClickListener() 
		{
            @Override
            public boolean onLongClick(View v) 
            {
            		txtSunucu.setInputType(InputType.TYPE_CLASS_TEXT);
                // Returning false lets the default long-click handling run after the input type
                // change.
                return false;
            }
        });
		
		btnIPKaydet.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
            {
				SQLiteDatabase db;
				DBLocal dbLocal;
				
				dbLocal = new DBLocal(ActDBEntegre.this);
				db = dbLocal.getReadableDatabase();
				// GecmisKontrol runs before the address check, so it runs on every click, even
				// when the box is empty.
				SevkiyatEntegrasyon.GecmisKontrol(db);
				db.close();
				
				//IP boş değil ise IP kaydet..
				String strServerIP = txtSunucu.getText().toString().trim();
				// An empty box stores nothing; the address is trimmed here, whereas SunucuIP uses
				// the untrimmed text.
				if (strServerIP.equals("")) return;
				
				dbLocal = new DBLocal(ActDBEntegre.this);
				db = dbLocal.getWritableDatabase();
				Parametre paraSnc;
				
				// The checkbox decides whether the typed address replaces the external address or
				// the normal server address.
				if (chkInternetIP.isChecked())
				{
					//Dış IP parametresi al
					paraSnc = new Parametre(db, "pda.ip_internet");
					paraSnc.setBaslik("PDA Dış IP");
				}
				else
				{
					//Normal parametre al
					paraSnc = new Parametre(db, "prm.Sunucu");
					paraSnc.setBaslik("Sunucu");
				}
				
				//Parametre kaydet..
				paraSnc.setDeger(strServerIP.toString());
				paraSnc.Save(db);
				db.close();
            }
		});
		
		btnSevkiyatGuncelle.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
            {
				// The address is resolved on each click, so box and checkbox changes take effect
				// immediately.
				final String strServerIP = SunucuIP();
				
				// If any requirement is missing the click silently does nothing, with no dialog
				// shown.
				if (!strServerIP.equals("") && !strDeviceID.equals("") && lngKullaniciID>0L && !blnTezgahSiparis)
				{
					dlgPD = ProgressDialog.show(ActDBEntegre.this, "Sevkiyat Güncelleme", "Lütfen bekleyiniz..", true);
					// Because the user cannot cancel it, the only cancel comes from the worker's
					// dlgPD.cancel(), which runs the listener below.
					dlgPD.setCancelable(false);
					dlgPD.setOnCancelListener(new Dialog.OnCancelListener() 
					{
						public void onCancel(DialogInterface dialog) 
						{
							// The address that was used is stored as prm.Sunucu after the
							// operation, whether it succeeded or not, unless the internet option
							// is checked.
							SunucuPrm(strServerIP);
							
							AlertDialog.Builder dlgAlert = new AlertDialog.Builder(ActDBEntegre.this);
							dlgAlert.setTitle("Sevkiyat Güncelleme");
					        dlgAlert.setMessage(strSonuc);
					        dlgAlert.show();
						}
					});
					
					Thread tr = new Thread() 
					{
						public void run() 
						{
							// Uygula reports success as a boolean; on false its static HataMesaj
							// supplies the error text.
							if (SevkiyatGuncelle.Uygula(ActDBEntegre.this, strDeviceID, strServerIP, lngKullaniciID))
							{
								strSonuc = "İşlem başarıyla tamamlandı.";
							}
							else
							{
								strSonuc = "Hata : " + SevkiyatGuncelle.HataMesaj;
							}
							
							// Cancelling fires the listener, which shows strSonuc in an alert.
							dlgPD.cancel();
						}
					};
					tr.start();
				}
            }
		});
		
		btnVeriSifirla.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
            {
				final String strServerIP = SunucuIP();
				
				if (!strServerIP.equals("") && !strDeviceID.equals(""))
				{
					dlgPD = ProgressDialog.show(ActDBEntegre.this, "Veri Sıfırlama", "Lütfen bekleyiniz..", true);
					dlgPD.setCancelable(false);
					dlgPD.setOnCancelListener(new Dialog.OnCancelListener() 
					{
						public void onCancel(DialogInterface dialog) 
						{
							SunucuPrm(strServerIP);
							
							AlertDialog.Builder dlgAlert = new AlertDialog.Builder(ActDBEntegre.this);
							dlgAlert.setTitle("Veri Sıfırlama");
					        dlgAlert.setMessage(strSonuc);
					        dlgAlert.setOnDismissListener(new DialogInterface.OnDismissListener(){
								@Override
								public void onDismiss(DialogInterface dialog) 
								{
									// A successful result closes every activity of the task once
									// the user dismisses the alert; errors leave this screen open.
									if (!strSonuc.startsWith("Hata :"))
									{
										finishAffinity();
									}
								}
							});
					        dlgAlert.show();
						}
					});
					
					Thread tr = new Thread() 
					{
						public void run() 
						{	
							DBLocal dbLocal = new DBLocal(ActDBEntegre.this);
							SQLiteDatabase db = dbLocal.getWritableDatabase();
							try 
							{
								// The whole import runs in one transaction so a failed reply
								// leaves the old data in place.
								db.beginTransaction();
								strSonuc="";
								
								pdaResetData(db, strServerIP, false);
								
								// pdaResetData signals failure by leaving text in strSonuc;
								// without this commit endTransaction rolls back. Example: a reply
								// starting "-Hata" sets "Hata oluştu.", nothing is committed and
								// the alert shows "Hata : Hata oluştu.".
								if (strSonuc.equals("")) db.setTransactionSuccessful();
							} 
							catch (Throwable e) 
							{
								// Socket timeouts and import exceptions land here; the transaction
								// was not marked successful, so it rolls back.
								strSonuc = etc_tools.HataMesaj(e, "Veri sıfırlanamadı.");
							}
							finally
							{
								// Ending and closing happen in finally so the connection is
								// released on every path.
								db.endTransaction();
								db.close();
								
								if (strSonuc.equals(""))
								{
									strSonuc = "İşlem başarıyla tamamlandı.";
								}
								else
								{
									strSonuc = "Hata : " + strSonuc;
						        }
								
								dlgPD.cancel();
							}
						}
					};
					tr.start();
				}
            }
		});

		btnVeriGuncelle.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
            {
				final String strServerIP = SunucuIP();
				
				if (!strServerIP.equals("") && !strDeviceID.equals("") && !strUpdateTime.equals(""))
				{
					dlgPD = ProgressDialog.show(ActDBEntegre.this, "Veri Güncelleme", "Lütfen bekleyiniz..", true);
					dlgPD.setCancelable(false);
					dlgPD.setOnCancelListener(new Dialog.OnCancelListener() 
					{
						public void onCancel(DialogInterface dialog) 
						{
							SunucuPrm(strServerIP);
							
							AlertDialog.Builder dlgAlert = new AlertDialog.Builder(ActDBEntegre.this);
							dlgAlert.setTitle("Veri Güncelleme");
					        dlgAlert.setMessage(strSonuc);
					        dlgAlert.setOnDismissListener(new DialogInterface.OnDismissListener(){
								@Override
								public void onDismiss(DialogInterface dialog) 
								{
									if (!strSonuc.startsWith("Hata :"))
									{
										finishAffinity();
									}
								}
							});
					        dlgAlert.show();
						}
					});
					
					Thread tr = new Thread() 
					{
						public void run() 
						{	
							DBLocal dbLocal = new DBLocal(ActDBEntegre.this);
							SQLiteDatabase db = dbLocal.getWritableDatabase();
							
							//Aktarılmamış Islem Koduna Bak..
							//******************************
							IslemList islst = new IslemList(db, "Entegrasyon=0", "");
							// Update refuses while any Islem row is still unsent, so unsent local
							// work is not overwritten; this path returns before the try, closing
							// the database and cancelling the dialog itself.
							if (islst.getList().size() > 0)
							{
								db.close();
								strSonuc = "Entegre edilmemiş kayıtlar var!..";
								dlgPD.cancel();
								return;
							}
							//******************************
							
							try 
							{
								db.beginTransaction();
								strSonuc="";
								
								// Passing true makes the request carry the stored update time
								// instead of asking for a full reset.
								pdaResetData(db, strServerIP, true);
								
								if (strSonuc.equals("")) db.setTransactionSuccessful();
							} 
							catch (Throwable e) 
							{
								strSonuc = etc_tools.HataMesaj(e, "Veri güncellenemedi.");
							}
							finally
							{
								db.endTransaction();
								db.close();
								
								if (strSonuc.equals(""))
								{
									strSonuc = "İşlem başarıyla tamamlandı.";
								}
								else
								{
									strSonuc = "Hata : " + strSonuc;
						        }
								
								dlgPD.cancel();
							}
						}
					};
					tr.start();
				}
            }
		});
		
		btnVeriEntegreEt.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
            {
				// A trailing "$(Tekrar)" marker asks for a start date and sets every Islem row
				// dated on or after it back to unsent, so the upload below sends them again.
				if (txtSunucu.getText().toString().endsWith("$(Tekrar)"))
				{
					Date dteBas = DlgModal.Tarih(ActDBEntegre.this, "Başlangıç Tarihi", null);
					// Cancelling the date dialog aborts the whole click, including the upload.
					if (dteBas == null) return;
					
					DBLocal dbLocal = new DBLocal(ActDBEntegre.this);
					SQLiteDatabase db = dbLocal.getWritableDatabase();
					// The date is converted with etc_tools.DateToLong, the same numeric form this
					// code compares against the Tarih column elsewhere.
					db.execSQL("update Islem set Entegrasyon=0 where Tarih>=" + etc_tools.DateToLong(dteBas));
					db.close();
					
					// The marker is removed so SunucuIP sees only the bare address.
					txtSunucu.setText( txtSunucu.getText().toString().replace("$(Tekrar)", "") );
				}
				
				final String strServerIP = SunucuIP();
				if (!strServerIP.equals("") && !strDeviceID.equals(""))
				{
					dlgPD = ProgressDialog.show(ActDBEntegre.this, "Veri Entegrasyon", "Lütfen bekleyiniz..", true);
					dlgPD.setCancelable(false);
					// Unlike the other operations, this listener does not store the address with
					// SunucuPrm.
					dlgPD.setOnCancelListener(new Dialog.OnCancelListener() 
					{
						public void onCancel(DialogInterface dialog) 
						{
							AlertDialog.Builder dlgAlert = new AlertDialog.Builder(ActDBEntegre.this);
							dlgAlert.setTitle("Veri Entegrasyon");
					        dlgAlert.setMessage(strSonuc);
					        dlgAlert.show();
						}
					});
					
					Thread tr = new Thread() 
					{
						public void run() 
						{
							try 
							{
								strSonuc = "";
								
								// Step 1 reads unsent rows, step 2 sends them; local rows are
								// changed only when the server confirms the full count.
								if (pdaSyncData_Step2(strServerIP, pdaSyncData_Step1()))
								{
									DBLocal dbLocal = new DBLocal(ActDBEntegre.this);
									SQLiteDatabase db = dbLocal.getWritableDatabase();
									// Balance updates and sent flags commit together; an exception
									// in step 3 skips setTransactionSuccessful, so all of it rolls
									// back and the outer catch builds the message.
									db.beginTransaction();
									try
									{
										pdaSyncData_Step3(db);
										
										db.setTransactionSuccessful();
									}
									finally
									{
										db.endTransaction();
										db.close();
									}
								}
								else
								{
									// The server did not confirm every record: nothing is marked sent.
									strSonuc = "Veri entegre edilemedi.";
								}
							} 
							catch (Throwable e) 
							{
								strSonuc = etc_tools.HataMesaj(e, "Veri entegre edilemedi.");
							}
							finally
							{
								if (strSonuc.equals(""))
								{
									strSonuc = "İşlem başarıyla tamamlandı.";
								}
								else
								{
									strSonuc = "Hata : " + strSonuc;
								}
								
								dlgPD.cancel();
							}
						}
					};
					tr.start();
				}
            }
		});
		
		btnEIrsSNoGuncelle.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
            {
				final String strServerIP = SunucuIP();
				
				if (!strServerIP.equals("") && !blnTezgahSiparis)
				{
					//E-İrsaliye aktif değil ise çalışmasın..
					//******************************************************
					if (!EIrsaliye.common.isAktif()) return;
					//******************************************************
					
					dlgPD = ProgressDialog.show(ActDBEntegre.this, "E-İrsaliye Seri No Güncelleme", "Lütfen bekleyiniz..", true);
					dlgPD.setCancelable(false);
					dlgPD.setOnCancelListener(new Dialog.OnCancelListener() 
					{
						public void onCancel(DialogInterface dialog) 
						{
							SunucuPrm(strServerIP);
							
							AlertDialog.Builder dlgAlert = new AlertDialog.Builder(ActDBEntegre.this);
							dlgAlert.setTitle("E-İrsaliye Seri No Güncelleme");
					        dlgAlert.setMessage(strSonuc);
					        dlgAlert.show();
						}
					});
					
					Thread tr = new Thread() 
					{
						public void run() 
						{
							try 
							{
								strSonuc = "";
								// SeriNoGuncelle reports failure only by throwing; otherwise
								// strSonuc stays empty and becomes the success text.
								EIrsaliye.SeriNoGuncelle(ActDBEntegre.this, strDeviceID, strServerIP);
							} 
							catch (Throwable e) 
							{
								strSonuc = etc_tools.HataMesaj(e, "E-İrsaliye sri numarası güncellenemedi.");
							}
							finally
							{
								if (strSonuc.equals(""))
								{
									strSonuc = "İşlem başarıyla tamamlandı.";
								}
								else
								{
									strSonuc = "Hata : " + strSonuc;
								}
								
								dlgPD.cancel();
							}
						}
					};
					tr.start();
				}
			}
		});
	}

	//IP üret..
	private String SunucuIP()
	{
		// Typed text wins; when the box is empty the checkbox picks the stored external or normal
		// address, so an empty result means nothing is stored for the chosen option either.
		String strServerIP = txtSunucu.getText().toString();
		if (strServerIP.equals(""))
		{
			if (chkInternetIP.isChecked())
			{
				strServerIP = strInternetIP;
			}
			else
			{
				strServerIP = strLocalIP;
			}
		}
		
		return strServerIP;
	}
	
	//Parametre yaz.
	private void SunucuPrm(String strServerIP)
	{
		// Only the normal address is written back, so this method leaves prm.Sunucu untouched
		// while the internet option is checked.
		if (!chkInternetIP.isChecked())
		{
			DBLocal dbLocal = new DBLocal(ActDBEntegre.this);
			SQLiteDatabase db = dbLocal.getWritableDatabase();
			Parametre paraSnc = new Parametre(db, "prm.Sunucu");
			paraSnc.setBaslik("Sunucu");
			paraSnc.setDeger(strServerIP.toString());
			paraSnc.Save(db);
			db.close();
		}
	}
	
	/**
	 * Sunucudan veriyi çek ve yerel veritabanına aktar..
	 * 
	 */
	private void pdaResetData(SQLiteDatabase db, String strServerIP, Boolean boolUpdate) throws Throwable
	{	
		// Connects to port 6302 with a 3-second connect timeout and a 180-second read timeout,
		// since the full data reply can be large.
		InetSocketAddress adress=new InetSocketAddress(strServerIP, 6302);
		Socket socket = new Socket();
		socket.connect(adress, 3000);
		socket.setSoTimeout(180000);
		
		String strVeri = "";
		if (boolUpdate.booleanValue())
		{
			// Update requests carry the last update time; reset requests carry only the command
			// after the device ID.
			strVeri = strDeviceID + ">pumaMOC_UpdateData:" + this.strUpdateTime;
		}
		else
		{
			strVeri = strDeviceID + ">pumaMOC_ResetData";
		}
		// One request string out and one reply string back, then the socket is closed before the
		// reply is processed.
		etc_nettools.sendString(socket, strVeri);
		
		String JSONstr=etc_nettools.receiveString(socket);
        socket.close();
        
        // A JSON object reply is imported and ImportJSON.Save's return value becomes strSonuc,
        // which callers treat as success only when empty; a "-Hata" prefix and any other reply
        // each produce a fixed error text.
        if (JSONstr.startsWith("{"))
        {
            strSonuc = ImportJSON.Save(db, JSONstr);
        }
        else
        {
        	if (JSONstr.startsWith("-Hata"))
        	{
        		strSonuc = "Hata oluştu.";
        	}
        	else
        	{
        		strSonuc = "Veri çekilemedi.";
        	}
        }
	}
	
	/**
	 * Senkronizasyon için aktarım verisi oluştur.
	 * 
	 */
	private ArrayList<String> pdaSyncData_Step1()
	{
		// Uses its own readable connection, closed before returning, and builds one "{Type
		// .Field=value; ...}" string per unsent row.
		DBLocal dbLocal = new DBLocal(ActDBEntegre.this);
		SQLiteDatabase db = dbLocal.getReadableDatabase();
		ArrayList<String> strLst = new ArrayList<String>();
		// Most records use date-only text; stock transfers use the date-time pattern.
		SimpleDateFormat datFmtSnc = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		SimpleDateFormat datFmtTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		
		//Arac Kilometre..
		for (AracKilometre arc : new AracKilometreList(db, "Entegrasyon=0", "Tarih,SevkNo").getList())
		{
			String strVeri = "";
			
			//Entegrasyon bilgileri..
			strVeri = "{AracKilometre";
			strVeri = strVeri + " .Tarih="   + datFmtSnc.format( arc.getTarih() )   + ";";
			strVeri = strVeri + " .SevkNo="  + arc.getSevkNo()  + ";";
			strVeri = strVeri + " .Gidis="   + arc.getGidis()   + ";";
			strVeri = strVeri + " .Donus="   + arc.getDonus()   + ";";
			strVeri = strVeri + " .Aciklama="+ arc.getAciklama()+ ";";
			strVeri = strVeri + "}";
			
			strLst.add(strVeri);
		}
		
		//Logistic Konum Bilgileri..
		for (Konum lgs : new KonumList(db, "Kaynak='GoogleMaps' and NesneTip='CariKart' and Entegrasyon=0", "").getList())
		{
			String strVeri = "";
			
			//Entegrasyon bilgileri..
			strVeri = "{Konum";
			strVeri = strVeri + " .CariID=" + lgs.getNesneID()  + ";";
			strVeri = strVeri + " .KonumID="+ lgs.getKonumID()  + ";";
			strVeri = strVeri + " .Enlem="  + lgs.getEnlem()    + ";";
			strVeri = strVeri + " .Boylam=" + lgs.getBoylam()   + ";";
			strVeri = strVeri + "}";
			
			strLst.add(strVeri);
		}
		
		//Araç sevk hareketleri..
		for (Islem islg : new IslemList(db, "KayitTip like 'AracSevk%' and Entegrasyon=0", "Tarih,KayitTip,DepoID").getList())
		{
			String strVeri = "";
			
			//Entegrasyon bilgileri..
			strVeri = "{AracSevk";
			strVeri = strVeri + " .Tarih="      + datFmtSnc.format( islg.getTarih() )                           + ";";
			// The shipment number is the record type minus its "AracSevk" prefix, for example
			// "AracSevk12" gives "12"; the quantity sent is Miktar2.
			strVeri = strVeri + " .SevkNo="     + islg.getKayitTip().replaceAll("AracSevk", "")                + ";";
			strVeri = strVeri + " .DepoID="     + islg.getDepoID()                                              + ";";
			strVeri = strVeri + " .IslemTipi="  + islg.getKod()                                                 + ";";
			strVeri = strVeri + " .StokID="     + islg.getStokID()                                             + ";";
			strVeri = strVeri + " .Miktar="     + islg.getMiktar2()                                             + ";";
			strVeri = strVeri + "}";
			
			strLst.add(strVeri);
		}
		
		//Sevk Transfer İşlemleri..
		IslemList hsts = new IslemList(db, "KayitTip='StokTransfer' and Entegrasyon=0", "Tarih,DepoID");
		for (Islem htsk : hsts.getList())
		{
			String strVeri = "";
			
			//Entegrasyon bilgileri..
			strVeri = "{StokTransfer";
			strVeri = strVeri + " .Tarih="      + datFmtTime.format( htsk.getTarih() )  + ";";
			strVeri = strVeri + " .GC="         + htsk.getGC()                          + ";";
			strVeri = strVeri + " .Bayat="      + htsk.getBayatStok()                   + ";";
			strVeri = strVeri + " .DepoID="     + htsk.getDepoID()                      + ";";
			strVeri = strVeri + " .IslemTipi="  + htsk.getKod()                         + ";";
			strVeri = strVeri + " .StokID="     + htsk.getStokID()                      + ";";
			strVeri = strVeri + " .Miktar="     + htsk.getMiktar2()                     + ";";
			strVeri = strVeri + "}";
			
			strLst.add(strVeri);
		}
		
		//Sevkiyat Hareketleri..
		for (Guzergah gzg : new GuzergahList(db, "", "ID,SiraNo").getList())
		{
			//Sevkiyat Hareketleri..
			hsts.Load(db, "KayitTip like 'Sevkiyat%' and Entegrasyon=0 and GuzergahID=" + gzg.getID() + " and CariID=" + gzg.getCariID(), "Tarih,KayitTip,StokID,Kod");
			for (Islem hst : hsts.getList())
			{
				// Rows coded StkHrk carry quantities and become Sevkiyat records; the same row is
				// also checked below as a collection.
				if (hst.getKod().startsWith("StkHrk")) //Miktar hareketleri!..
				{
					String strVeri = "";
					
					//Sevkiyat için entegrasyon bilgileri..
					strVeri = "{Sevkiyat";
					strVeri = strVeri + " .Tarih="      + datFmtSnc.format( hst.getTarih() )                           + ";";
					strVeri = strVeri + " .SevkNo="     + hst.getKayitTip().replaceAll("Sevkiyat", "")                 + ";";
					strVeri = strVeri + " .GuzergahID=" + gzg.getID()                                                   + ";";
					strVeri = strVeri + " .IslemTipi="  + hst.getKod()                                                  + ";";
					strVeri = strVeri + " .CariID="     + hst.getCariID()                                               + ";";
					strVeri = strVeri + " .StokID="     + hst.getStokID()                                               + ";";
					strVeri = strVeri + " .Miktar="     + hst.getMiktar1()                                              + ";";
					strVeri = strVeri + " .Miktar2="    + hst.getMiktar2()                                              + ";";
					strVeri = strVeri + " .Birim="      + hst.getBirim1()                                               + ";";
					strVeri = strVeri + " .Fiyat="      + hst.getFiyat()                                                + ";";
					
					//StkHrk410 / StkHrk420 hareketlerinde evrak bilgileri de eklenir..
					if (hst.getKod().equals("StkHrk410") || hst.getKod().equals("StkHrk420"))
					{
						SimpleDateFormat datFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						
						strVeri = strVeri + " .EvrakTip="   + hst.getEvrakTip()                                             + ";";
						strVeri = strVeri + " .EvrakSNo="   + hst.getEvrakSeriNo()                                         + ";";
						strVeri = strVeri + " .Aciklama="   + hst.getAciklama()                                             + ";";
						strVeri = strVeri + " .ETTN="       + hst.getETTN()                                                 + ";";
						strVeri = strVeri + " .KayitZamani="+ datFmt.format(hst.getKayitZamani())                           + ";";
						strVeri = strVeri + " .FiiliSevkZamani="+ datFmt.format(hst.getEvrakFiiliSevk())                   + ";";
					}
					strVeri = strVeri + "}";
					
					strLst.add(strVeri);
				}
				
				//Tahsilat hareketleri..
				if (hst.getKod().equals("CarHrk210") && hst.getTutar()>0)
				{
					String strVeri = "";
					
					//Entegrasyon bilgileri..
					strVeri = "{SevkiyatTahsilat";
					strVeri = strVeri + " .Tarih="        + datFmtSnc.format( hst.getTarih() )    + ";";
					strVeri = strVeri + " .SevkNo="       + hst.getKayitTip().replaceAll("Sevkiyat", "") + ";";
					strVeri = strVeri + " .GuzergahID="   + gzg.getID()                           + ";";
					strVeri = strVeri + " .CariID="       + gzg.getCariID()                       + ";";
					strVeri = strVeri + " .Tutar="        + hst.getTutar()                        + ";";
					
					// POS collections send POS=1 with an empty receipt number; other collections
					// send the row's document serial as the receipt number.
					if (hst.getEvrakTip().equals("POS"))
					{
						strVeri = strVeri + " .POS=1; .MakbuzSNo=;";
					}
					else
					{
						strVeri = strVeri + " .POS=0; .MakbuzSNo="+ hst.getEvrakSeriNo()    + ";";
					}
					strVeri = strVeri + "}";
					
					strLst.add(strVeri);
				}
			} 
			//Sevkiyat Hareketleri Son..
		}
		
		//Sevk Masraflari..
		hsts.Load(db, "KayitTip like 'Sevkiyat%' and Kod='CarHrk220' and Entegrasyon=0 and Tutar>0",	 "Tarih,KayitTip");
		for (Islem hst : hsts.getList())
		{
			String strVeri = "";
			
			//Entegrasyon bilgileri..
			strVeri = "{SevkiyatMasraf";
			strVeri = strVeri + " .Tarih="       + datFmtSnc.format( hst.getTarih() )       + ";";
			strVeri = strVeri + " .SevkNo="      + hst.getKayitTip().replaceAll("Sevkiyat", "") + ";";
			strVeri = strVeri + " .GuzergahID="  + hst.getGuzergahID()                      + ";";
			strVeri = strVeri + " .MasrafMerkeziID="+ hst.getMasrafMerkeziID()              + ";";
			strVeri = strVeri + " .MasrafID="    + hst.getMasrafID()                        + ";";
			strVeri = strVeri + " .Tutar="       + hst.getTutar()                           + ";";
			strVeri = strVeri + " .Aciklama="    + hst.getAciklama()                        + ";";
			strVeri = strVeri + "}";
			
			strLst.add(strVeri);
		} 
		//Sevk Masraflari..Son
		
		//Düz sipariş..
		hsts.Load(db, "Kod like 'Siparis%' and Entegrasyon=0 and EvrakSeriNo=''", 	"EvrakTarih,Tarih");
		for (Islem hst : hsts.getList())
		{
			SimpleDateFormat datFmtList = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

			//Entegrasyon bilgileri..
			String strVeri = "{Siparis";
			// The order type is Kod with its first "Siparis" removed, so "Siparis270" sends
			// Tip=270.
			strVeri = strVeri + " .Tip="	    + hst.getKod().replaceFirst("Siparis", "")  + ";";
			strVeri = strVeri + " .SevkNo="     + hst.getKayitTip().replaceAll("Siparis", "")  + ";";
			strVeri = strVeri + " .CariID="     + hst.getCariID()                               + ";";
			strVeri = strVeri + " .DepoID="     + hst.getDepoID()                               + ";";
			strVeri = strVeri + " .StokID="     + hst.getStokID()                               + ";";
			// The document date goes out date-only as Tarih and the row date with minutes as the
			// delivery time.
			strVeri = strVeri + " .Tarih="      + datFmtSnc.format( hst.getEvrakTarih() )       + ";";
			strVeri = strVeri + " .Teslim="     + datFmtList.format(hst.getTarih())             + ";";
			strVeri = strVeri + " .Miktar="     + hst.getMiktar1()                              + ";";
			strVeri = strVeri + " .Miktar2="    + hst.getMiktar2()                              + ";";
			strVeri = strVeri + " .Birim="      + hst.getBirim1()                               + ";";
			strVeri = strVeri + " .Aciklama="   + hst.getAciklama()                             + ";";
			
			//Stok için kriterler bilgileri..
			//********************************************************************************************
			for (int j=1; j<=10; j++)
			{
				IslemBilgi skr = new IslemBilgi(db, hst.getReferans(), "StokKriter", j);
				strVeri = strVeri + " .StokKriter" + j + "=" + skr.getBilgiDeger() + ";";
			}
			//********************************************************************************************
			
			strVeri = strVeri + "}";
			
			strLst.add(strVeri);
		} 
		
		db.close();
		return strLst;
	}

	/**
	 * Senkronizasyon verisini sunucuya gönder ve gelen yanıta göre karar ver..
	 * 
	 */
	private Boolean pdaSyncData_Step2(String strServerIP, ArrayList<String> strLst) throws Throwable
	{
		// An empty list returns true without connecting, so step 3 still runs and can still purge.
		if (strLst.size()>0)
		{
			Boolean retValue = false;
			
			// Records travel as a JSON array of strings after "pumaMOC_SaveData " and a space.
			JSONArray listArr = new JSONArray(strLst);
			
			InetSocketAddress adress = new InetSocketAddress(strServerIP, 6302);
			Socket socket = new Socket();
			socket.connect(adress, 3000);
			// The read timeout here is 10 seconds, much shorter than for the reset and update
			// replies.
			socket.setSoTimeout(10000);
			
			String strVeri = strDeviceID + ">pumaMOC_SaveData " + listArr.toString();
			etc_nettools.sendString(socket, strVeri);
			
			String strSync = etc_nettools.receiveString(socket);
	        socket.close();
	        
	        // Success needs the exact reply "+Tamam:" followed by the record count; sending 25
	        // records requires "+Tamam:25", and any other reply returns false.
	        retValue = strSync.equals("+Tamam:" + strLst.size());
			
			return retValue;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * Senkronizasyon işlemi sonrası yerel veritbanı işlemleri..
	 * 
	 */
	private void pdaSyncData_Step3(SQLiteDatabase db)
	{
		// Parsed before any write, so an empty or non-numeric retention box throws and the
		// caller's transaction rolls back.
		int intTutGun = Integer.parseInt( txtVeriTutGun.getText().toString() );
		
		//Cari bakiyelerini tekrar kur..
		//***********************************************************************************************************************************
		CariList cartr = new CariList(db, "ID in (select distinct CariID from Islem where CariID>0 and " +
				"Entegrasyon=0 and (BA='Borc' or BA='Alacak')" + ")", "");
		for (Cari crtk : cartr.getList())
		{
			IslemList islmlst = new IslemList(db, "CariID=" + crtk.getID() + " and " +
					"Entegrasyon=0 and (BA='Borc' or BA='Alacak')", "");
			for (Islem islmk : islmlst.getList())
			{
				Cari crt = crtk;
				if (crt != null)
				{
					if (islmk.getBA().equals("Borc"))
					{
						// A debit raises total debit and balance, a credit raises total credit and
						// lowers balance; balance 100 with a debit of 30 and a credit of 50 ends
						// at 80.
						crt.setToplamBorc   (crt.getToplamBorc()    + islmk.getTutar());
						crt.setBakiye       (crt.getBakiye()        + islmk.getTutar());
					}
					if (islmk.getBA().equals("Alacak"))
					{
						crt.setToplamAlacak (crt.getToplamAlacak()  + islmk.getTutar());
						crt.setBakiye       (crt.getBakiye()        - islmk.getTutar());
					}
					// Saved after every row, inside the caller's transaction.
					crt.Save(db);
				}
			}
		}
		//***********************************************************************************************************************************
		
		
		//İşlem, konum ve kilometre kayıtlarını güncelle..
		db.execSQL("update Islem set Entegrasyon=1 where Entegrasyon=0");
		db.execSQL("update Konum set Entegrasyon=1 where Kaynak='GoogleMaps' and NesneTip='CariKart' and Entegrasyon=0");
		db.execSQL("update AracKilometre set Entegrasyon=1 where Entegrasyon=0");
		//Veri / aktarım kayıtlarını sil..
		if (chkVeriEntegreSil.isChecked())
		{
			String strKosul = "Entegrasyon=1";
			// A positive day count limits the purge to sent rows dated at or before that many days
			// ago, for example 7 keeps the last week; 0 or less purges every sent row.
			if (intTutGun >0)
			{
				//N gün öncesi..
				Calendar dt = Calendar.getInstance();
				dt.add(Calendar.DATE, intTutGun*-1); 
				strKosul = strKosul + " and Tarih<=" + etc_tools.DateToLong(dt.getTime());
			}
			
			// IslemBilgi rows are deleted first because the subquery needs their Islem rows to
			// still exist.
			db.execSQL("delete from IslemBilgi where IslemReferans in (select Referans from Islem where " + strKosul + ")");
			db.execSQL("delete from Islem where " + strKosul);
			db.execSQL("delete from AracKilometre where " + strKosul);
			
			//Seri numarasız sipariş kayıtlarını sil (Siparis270 hariç)..
			db.execSQL("delete from IslemBilgi where IslemReferans in (select Referans from Islem where " +
					"Kod like 'Siparis%' and Kod<>'Siparis270' and EvrakSeriNo=''" + ")");
			db.execSQL("delete from Islem where " + "Kod like 'Siparis%' and Kod<>'Siparis270' and EvrakSeriNo=''");
		}
	}
}
