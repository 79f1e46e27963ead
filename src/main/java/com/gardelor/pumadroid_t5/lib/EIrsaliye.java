package com.gardelor.pumadroid_t5.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * E-waybill settings, read from the Parametre rows eirs.* (eirs.Aktif, eirs.Seri,
 * eirs.BaslangicNo, and the texts eirs.FirmaUnvan, eirs.FirmaVKN, eirs.AracPlaka, eirs.Surucu,
 * eirs.SurucuTCKN), and the serial number exchange with the server.
 */
public class EIrsaliye
{
	static public EIrsaliye common = null;

	// Server clock minus device clock, from the last SeriNoGuncelle; KontrolUTC accepts 5 minutes.
	private static final long UTC_TOLERANS = 5 * 60 * 1000L;

	private HashMap<String, String> m_mapBilgi = new HashMap<String, String>();
	private long m_lngBaslangicNo = 0;
	private Date m_dtmFiiliSevk = null;
	private Long m_lngUTCFark = null;

	/**
	 * A null database leaves e-waybill off.
	 */
	public EIrsaliye(SQLiteDatabase _db)
	{
		if (_db == null)
		{
			return;
		}

		// "eirs.Seri" is kept under "Seri", as ActMenu does with "mnu.".
		for (Parametre prm : new ParametreList(_db, "Kod like 'eirs.%'", "").getList())
		{
			m_mapBilgi.put(prm.getKod().substring(5), prm.getDeger());
		}

		try
		{
			m_lngBaslangicNo = Long.parseLong(Bilgi("BaslangicNo"));
		}
		catch (Exception ex)
		{
			m_lngBaslangicNo = 0;
		}
	}

	public static void Guncelle(SQLiteDatabase db)
	{
		common = new EIrsaliye(db);
	}

	public boolean isAktif()
	{
		return Bilgi("Aktif").equals("1");
	}

	// An unknown key gives "".
	public String Bilgi(String strKey)
	{
		String strDeger = m_mapBilgi.get(strKey);
		return (strDeger == null) ? "" : strDeger;
	}

	public long getBaslangicNo()
	{
		return m_lngBaslangicNo;
	}

	public Date getFiiliSevk()
	{
		return m_dtmFiiliSevk;
	}

	/**
	 * True when the device clock was within 5 minutes of the server's at the last serial update.
	 * Without an update it is false.
	 */
	public boolean KontrolUTC()
	{
		return m_lngUTCFark != null && Math.abs(m_lngUTCFark) <= UTC_TOLERANS;
	}

	/**
	 * The 16-character GIB number: series, year and 9 digits, e.g. "ABC2024000000123". It is ""
	 * when e-waybill is off or the number is not positive. Display and stored forms are the same.
	 */
	public String SeriNo(long lngNo, boolean blnGoster)
	{
		if (!isAktif() || lngNo <= 0) return "";

		String strYil = new DecimalFormat("0000").format(Calendar.getInstance().get(Calendar.YEAR));
		return Bilgi("Seri") + strYil + new DecimalFormat("000000000").format(lngNo);
	}

	/**
	 * The next number when offline: one past the highest waybill of the series stored for the
	 * year of dtmTarih, but not below the stored start number. 0 when e-waybill is off.
	 */
	public long YeniNumara(SQLiteDatabase db, Date dtmTarih)
	{
		if (!isAktif()) return 0;

		Calendar cal = Calendar.getInstance();
		cal.setTime(dtmTarih);
		String strOnEk = Bilgi("Seri") + new DecimalFormat("0000").format(cal.get(Calendar.YEAR));

		long lngSonNo = 0;
		Cursor c = db.rawQuery("select max(cast(substr(EvrakSeriNo, length(?) + 1) as integer)) from Islem where EvrakTip='Irsaliye620' and EvrakSeriNo like ?",
				new String[] { strOnEk, strOnEk + "_________" });
		if (c.moveToFirst() && !c.isNull(0)) lngSonNo = c.getLong(0);
		c.close();

		return Math.max(m_lngBaslangicNo, lngSonNo + 1);
	}

	/**
	 * Stamps the customer's not yet integrated StkHrk410/420 rows of that shipment as waybill
	 * lngSeriNo, as ActSevkiyatIrsFatKes does with a manual serial; blnEntegre marks them sent.
	 * False when no row was stamped.
	 */
	public boolean EvrakKaydet(SQLiteDatabase db, Date dtmTarih, int intSevkNo, long lngCariID, long lngSeriNo, String strETTN, Date dtmFiiliSevk, boolean blnEntegre)
	{
		String strSeriNo = SeriNo(lngSeriNo, false);
		if (strSeriNo.equals("")) return false;

		ContentValues values = new ContentValues();
		values.put("EvrakTarih", etc_tools.DateToLong(dtmTarih));
		values.put("EvrakTip", "Irsaliye620");
		values.put("EvrakSeriNo", strSeriNo);
		values.put("ETTN", strETTN);
		values.put("EvrakFiiliSevk", etc_tools.DateToLong(dtmFiiliSevk));
		if (blnEntegre) values.put("Entegrasyon", true);

		return db.update("Islem", values, "(Kod='StkHrk410' or Kod='StkHrk420') and KayitTip=? and Tarih=? and CariID=? and Entegrasyon=0",
				new String[] { "Sevkiyat" + intSevkNo, String.valueOf(etc_tools.DateToLong(dtmTarih)), String.valueOf(lngCariID) }) > 0;
	}

	/**
	 * Asks the server for the series' next number and its clock, stores eirs.Seri and
	 * eirs.BaslangicNo and rebuilds common. Throws with the server's message on failure.
	 */
	public static void SeriNoGuncelle(Context ctx, String strCihazID, String strSunucu) throws Throwable
	{
		InetSocketAddress adress = new InetSocketAddress(strSunucu, 6302);
		Socket socket = new Socket();
		String strCevap;
		try
		{
			socket.connect(adress, 3000);
			socket.setSoTimeout(30000);

			etc_nettools.sendString(socket, strCihazID + ">pumaMOC_EIrsaliyeSeriNo");
			strCevap = etc_nettools.receiveString(socket);
		}
		finally
		{
			socket.close();
		}

		if (strCevap.startsWith("-Hata"))
		{
			String strHata = strCevap.substring(5).trim();
			throw new Exception(strHata.equals("") ? "Hata oluştu." : strHata);
		}
		if (!strCevap.startsWith("{")) throw new Exception("Seri numarası alınamadı.");

		JSONObject obj = new JSONObject(strCevap);
		String strSeri = obj.getString("Seri");
		long lngBaslangicNo = obj.getLong("BaslangicNo");
		Date dtmZaman = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(obj.getString("Zaman"));
		long lngUTCFark = obj.getLong("UTC") - System.currentTimeMillis();

		SQLiteDatabase db = new DBLocal(ctx).getWritableDatabase();
		Parametre prm = new Parametre(db, "eirs.Seri");
		prm.setBaslik("E-İrsaliye Seri");
		prm.setDeger(strSeri);
		prm.Save(db);
		prm = new Parametre(db, "eirs.BaslangicNo");
		prm.setBaslik("E-İrsaliye Başlangıç No");
		prm.setDeger(String.valueOf(lngBaslangicNo));
		prm.Save(db);

		Guncelle(db);
		db.close();

		common.m_dtmFiiliSevk = dtmZaman;
		common.m_lngUTCFark = lngUTCFark;
	}
}
