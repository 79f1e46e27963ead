package com.gardelor.pumadroid_t5.lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//Sunucudan gelen JSON verisini yerel tablolara aktarır.

/**
 * Imports the object the server answers ResetData/UpdateData with. Each key is a table name and
 * each value an array of row objects whose keys are column names, with values already in storage
 * form (dates as yyyyMMddHHmmss numbers, booleans true/false or 0/1). A table present in the
 * object loses all its rows and gets the given ones; absent tables stay as they are. A JSON null
 * leaves the column's default.
 *
 * It runs inside the caller's transaction and never commits, ends or closes it: a non-empty
 * result tells the caller to roll back.
 */
public class ImportJSON {

	//Veriyi aktarır; başarılı ise "", değilse hata metni döner.
	public static String Save(SQLiteDatabase db, String strJSON) {
		String strTablo = "";

		try {
			if (strJSON == null) return "Veri boş.";

			JSONObject jsonVeri = new JSONObject(strJSON);

			// Every table and column is checked before anything is deleted.
			Iterator<String> itTablolar = jsonVeri.keys();
			List<String> lstTablolar = new ArrayList<String>();
			while (itTablolar.hasNext()) {
				strTablo = itTablolar.next();
				if (!(jsonVeri.get(strTablo) instanceof JSONArray)) return "Tablo verisi dizi değil: " + strTablo;

				List<String> lstKolonlar = Kolonlar(db, strTablo);
				if (lstKolonlar == null) return "Tanımsız tablo: " + strTablo;

				JSONArray jsonSatirlar = jsonVeri.getJSONArray(strTablo);
				for (int i = 0; i < jsonSatirlar.length(); i++) {
					if (!(jsonSatirlar.get(i) instanceof JSONObject)) return "Satır nesne değil: " + strTablo + "[" + i + "]";

					Iterator<String> itKolonlar = jsonSatirlar.getJSONObject(i).keys();
					while (itKolonlar.hasNext()) {
						String strKolon = itKolonlar.next();
						if (!lstKolonlar.contains(strKolon)) return "Tanımsız alan: " + strTablo + "." + strKolon;
					}
				}
				lstTablolar.add(strTablo);
			}

			for (String strAktar : lstTablolar) {
				strTablo = strAktar;
				JSONArray jsonSatirlar = jsonVeri.getJSONArray(strTablo);

				db.delete(strTablo, null, null);

				for (int i = 0; i < jsonSatirlar.length(); i++) {
					JSONObject jsonSatir = jsonSatirlar.getJSONObject(i);
					ContentValues values = new ContentValues();

					Iterator<String> itKolonlar = jsonSatir.keys();
					while (itKolonlar.hasNext()) {
						String strKolon = itKolonlar.next();
						Object objDeger = jsonSatir.get(strKolon);

						if (objDeger == JSONObject.NULL) continue;

						if (objDeger instanceof Boolean) {
							values.put(strKolon, (Boolean) objDeger);
						} else if (objDeger instanceof Double || objDeger instanceof Float || objDeger instanceof BigDecimal) {
							values.put(strKolon, ((Number) objDeger).doubleValue());
						} else if (objDeger instanceof Number) {
							values.put(strKolon, ((Number) objDeger).longValue());
						} else if (objDeger instanceof String) {
							values.put(strKolon, (String) objDeger);
						} else {
							return "Tanımsız değer: " + strTablo + "." + strKolon;
						}
					}

					db.insertOrThrow(strTablo, null, values);
				}
			}
		} catch (Exception e) {
			String strHata = (e.getMessage() != null) ? e.getMessage() : "Veri aktarılamadı.";
			if (!strTablo.equals("")) strHata = strTablo + " : " + strHata;
			return strHata;
		}

		return "";
	}

	//Tablonun kolonlarını verir; tablo yoksa null.
	private static List<String> Kolonlar(SQLiteDatabase db, String strTablo) {
		if (strTablo.startsWith("sqlite_") || strTablo.equals("android_metadata")) return null;

		Cursor oCursor = db.rawQuery("select name from sqlite_master where type='table' and name=?", new String[]{strTablo});
		boolean blnVar = oCursor.moveToNext();
		oCursor.close();
		if (!blnVar) return null;

		// The name has just been found in sqlite_master, so it is safe to use as a table name.
		oCursor = db.query(strTablo, null, "0=1", null, null, null, null);
		List<String> lstKolonlar = new ArrayList<String>(Arrays.asList(oCursor.getColumnNames()));
		oCursor.close();

		return lstKolonlar;
	}
}
