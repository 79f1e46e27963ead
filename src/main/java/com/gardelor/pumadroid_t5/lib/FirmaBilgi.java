package com.gardelor.pumadroid_t5.lib;

import android.database.sqlite.SQLiteDatabase;

/**
 * The firm's own details, read from the Parametre rows firma.Unvan and firma.VKN.
 */
public class FirmaBilgi
{
	static public FirmaBilgi common = null;

	private String m_strUnvan = "";
	private String m_strVKN = "";

	/**
	 * A null database keeps empty texts.
	 */
	public FirmaBilgi(SQLiteDatabase _db)
	{
		if (_db == null)
		{
			return;
		}

		m_strUnvan = new Parametre(_db, "firma.Unvan").getDeger();
		m_strVKN = new Parametre(_db, "firma.VKN").getDeger();
	}
}
