/*
 * Creates and versions the app's SQLite database file. The constructor only names the file and
 * version; Android's open helper then calls onCreate the first time a database is requested and
 * onUpgrade when the stored version is below DATABASE_VERSION. onCreate builds thirteen tables and
 * five secondary indexes, and onUpgrade drops the thirteen tables listed in TABLOLAR and reruns
 * onCreate. Both run inside the transaction the helper opens, so a failing statement leaves
 * neither a half-built schema nor a new version number, and the next open tries again.
 */
package com.gardelor.pumadroid_t5.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local SQLite database of the device. Callers open a new helper for each use, take a
 * readable or writable database from it and close that database themselves.
 *
 * Dates are stored as INTEGER yyyyMMddHHmmss (etc_tools.DateToLong / LongToDate), booleans as
 * INTEGER 0/1. Every column is NOT NULL with a default, so rows inserted with missing values
 * still read back as "" or 0.
 */
public class DBLocal extends SQLiteOpenHelper {

	/**
	 * Changing the file name makes the helper create a fresh, empty database under the new name,
	 * while the old file stays on the device untouched.
	 */
	private static final String DATABASE_NAME = "pumadroid_t5.db";
	/**
	 * Raising this number makes the next open run onUpgrade, which wipes all local data. Setting
	 * it below the stored version makes the helper's default onDowngrade throw, so the database
	 * can no longer be opened.
	 */
	private static final int DATABASE_VERSION = 1;

	// Tablolar, oluşturma sırasına göre
	private static final String[] TABLOLAR = new String[] {
		"Parametre", "Masraf", "Guzergah", "IslemBilgi", "AracKilometre", "Fiyat", "Log",
		"Konum", "Cariler", "Stoklar", "StokBirim", "CariStokTanim", "Islem"
	};

	/**
	 * Nothing is opened here: the file is created or opened on the first getReadableDatabase or
	 * getWritableDatabase call, and the null factory gives the standard cursors.
	 */
	public DBLocal(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when the database file does not exist yet. The statements are plain CREATE without
	 * IF NOT EXISTS, so any table that already exists makes this fail, which is why onUpgrade
	 * drops every table first.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// Parametre
		db.execSQL("CREATE TABLE Parametre ("
				+ "Kod TEXT NOT NULL PRIMARY KEY,"
				+ "Baslik TEXT NOT NULL DEFAULT '',"
				+ "Deger TEXT NOT NULL DEFAULT '')");

		// Masraf (Merkez 1 = masraf merkezi, 0 = masraf kalemi)
		db.execSQL("CREATE TABLE Masraf ("
				+ "ID INTEGER NOT NULL DEFAULT 0,"
				+ "Kod TEXT NOT NULL PRIMARY KEY,"
				+ "Isim TEXT NOT NULL DEFAULT '',"
				+ "Merkez INTEGER NOT NULL DEFAULT 0)");

		// Guzergah: one row per route stop, ID is the route and is not unique.
		db.execSQL("CREATE TABLE Guzergah ("
				+ "ID INTEGER NOT NULL DEFAULT 0,"
				+ "Kod TEXT NOT NULL DEFAULT '',"
				+ "Isim TEXT NOT NULL DEFAULT '',"
				+ "SiraNo INTEGER NOT NULL DEFAULT 0,"
				+ "CariID INTEGER NOT NULL DEFAULT 0,"
				+ "CariKod TEXT NOT NULL DEFAULT '',"
				+ "CariKisaUnvan TEXT NOT NULL DEFAULT '',"
				+ "GPSData TEXT NOT NULL DEFAULT '',"
				+ "PRIMARY KEY (Kod, SiraNo))");

		// IslemBilgi
		db.execSQL("CREATE TABLE IslemBilgi ("
				+ "IslemReferans TEXT NOT NULL DEFAULT '',"
				+ "BilgiTip TEXT NOT NULL DEFAULT '',"
				+ "BilgiNo INTEGER NOT NULL DEFAULT 0,"
				+ "BilgiDeger TEXT NOT NULL DEFAULT '',"
				+ "PRIMARY KEY (IslemReferans, BilgiTip, BilgiNo))");

		// AracKilometre
		db.execSQL("CREATE TABLE AracKilometre ("
				+ "Tarih INTEGER NOT NULL DEFAULT 0,"
				+ "SevkNo INTEGER NOT NULL DEFAULT 0,"
				+ "Gidis REAL NOT NULL DEFAULT 0,"
				+ "Donus REAL NOT NULL DEFAULT 0,"
				+ "Aciklama TEXT NOT NULL DEFAULT '',"
				+ "Entegrasyon INTEGER NOT NULL DEFAULT 0,"
				+ "PRIMARY KEY (Tarih, SevkNo))");

		// Fiyat (CariID 0 = genel fiyat)
		db.execSQL("CREATE TABLE Fiyat ("
				+ "StokID INTEGER NOT NULL DEFAULT 0,"
				+ "StokKod TEXT NOT NULL DEFAULT '',"
				+ "StokIsim TEXT NOT NULL DEFAULT '',"
				+ "CariID INTEGER NOT NULL DEFAULT 0,"
				+ "CariKod TEXT NOT NULL DEFAULT '',"
				+ "CariKisaUnvan TEXT NOT NULL DEFAULT '',"
				+ "IslemTipi INTEGER NOT NULL DEFAULT 0,"
				+ "ListeNo INTEGER NOT NULL DEFAULT 0,"
				+ "VadeGun INTEGER NOT NULL DEFAULT 0,"
				+ "BayatStok INTEGER NOT NULL DEFAULT 0,"
				+ "StokBirim TEXT NOT NULL DEFAULT '',"
				+ "ParaBirimi TEXT NOT NULL DEFAULT '',"
				+ "Baslangic INTEGER NOT NULL DEFAULT 0,"
				+ "Bitis INTEGER NOT NULL DEFAULT 0,"
				+ "Fiyat REAL NOT NULL DEFAULT 0,"
				+ "AltLimit REAL NOT NULL DEFAULT 0,"
				+ "UstLimit REAL NOT NULL DEFAULT 0,"
				+ "IskontoYuzde REAL NOT NULL DEFAULT 0,"
				+ "IskontoTutar REAL NOT NULL DEFAULT 0,"
				+ "PRIMARY KEY (StokKod, CariKod, IslemTipi, ListeNo, VadeGun, BayatStok, StokBirim, Baslangic, Bitis, ParaBirimi))");

		// Log
		db.execSQL("CREATE TABLE Log ("
				+ "Referans TEXT NOT NULL PRIMARY KEY,"
				+ "IslemKod TEXT NOT NULL DEFAULT '',"
				+ "IslemIsim TEXT NOT NULL DEFAULT '',"
				+ "GuzergahKod TEXT NOT NULL DEFAULT '',"
				+ "CariKod TEXT NOT NULL DEFAULT '',"
				+ "MasrafKod TEXT NOT NULL DEFAULT '',"
				+ "DepoKod TEXT NOT NULL DEFAULT '',"
				+ "StokKod TEXT NOT NULL DEFAULT '',"
				+ "Birim TEXT NOT NULL DEFAULT '',"
				+ "KayitKonum TEXT NOT NULL DEFAULT '',"
				+ "KayitTip TEXT NOT NULL DEFAULT '',"
				+ "Miktar REAL NOT NULL DEFAULT 0,"
				+ "Fiyat REAL NOT NULL DEFAULT 0,"
				+ "Tutar REAL NOT NULL DEFAULT 0,"
				+ "SevkNo INTEGER NOT NULL DEFAULT 0,"
				+ "KayitDurum INTEGER NOT NULL DEFAULT 0,"
				+ "IslemTarih INTEGER NOT NULL DEFAULT 0,"
				+ "KayitZaman INTEGER NOT NULL DEFAULT 0,"
				+ "BayatStok INTEGER NOT NULL DEFAULT 0)");

		// Konum
		db.execSQL("CREATE TABLE Konum ("
				+ "Kaynak TEXT NOT NULL DEFAULT '',"
				+ "NesneTip TEXT NOT NULL DEFAULT '',"
				+ "NesneID INTEGER NOT NULL DEFAULT 0,"
				+ "KonumID INTEGER NOT NULL DEFAULT 0,"
				+ "Enlem REAL NOT NULL DEFAULT 0,"
				+ "Boylam REAL NOT NULL DEFAULT 0,"
				+ "Entegrasyon INTEGER NOT NULL DEFAULT 0,"
				+ "PRIMARY KEY (Kaynak, NesneTip, NesneID))");

		// Cariler (KDVSekli 10 hariç, 20 dahil, 30 muaf; Bakiye + = Borc)
		db.execSQL("CREATE TABLE Cariler ("
				+ "ID INTEGER NOT NULL DEFAULT 0,"
				+ "Kod TEXT NOT NULL PRIMARY KEY,"
				+ "KisaUnvan TEXT NOT NULL DEFAULT '',"
				+ "ResmiUnvan TEXT NOT NULL DEFAULT '',"
				+ "Isim TEXT NOT NULL DEFAULT '',"
				+ "Soyad TEXT NOT NULL DEFAULT '',"
				+ "TCKimlikNo TEXT NOT NULL DEFAULT '',"
				+ "VergiNo TEXT NOT NULL DEFAULT '',"
				+ "VergiDairesi TEXT NOT NULL DEFAULT '',"
				+ "Adres TEXT NOT NULL DEFAULT '',"
				+ "Il TEXT NOT NULL DEFAULT '',"
				+ "Ilce TEXT NOT NULL DEFAULT '',"
				+ "UlkeKodu TEXT NOT NULL DEFAULT '',"
				+ "PostaKodu TEXT NOT NULL DEFAULT '',"
				+ "KDVSekli INTEGER NOT NULL DEFAULT 0,"
				+ "VadeGun INTEGER NOT NULL DEFAULT 0,"
				+ "Bakiye REAL NOT NULL DEFAULT 0,"
				+ "ToplamBorc REAL NOT NULL DEFAULT 0,"
				+ "ToplamAlacak REAL NOT NULL DEFAULT 0,"
				+ "DurumZamani INTEGER NOT NULL DEFAULT 0,"
				+ "AltCari INTEGER NOT NULL DEFAULT 0)");
		// Kod is the primary key, so without this index a lookup by the numeric ID would scan the
		// whole table. The index is not UNIQUE, so two rows sharing an ID are accepted.
		db.execSQL("CREATE INDEX ix_Cariler_ID ON Cariler(ID)");

		// Stoklar (Birim = temel birim)
		db.execSQL("CREATE TABLE Stoklar ("
				+ "ID INTEGER NOT NULL DEFAULT 0,"
				+ "Kod TEXT NOT NULL PRIMARY KEY,"
				+ "Isim TEXT NOT NULL DEFAULT '',"
				+ "Birim TEXT NOT NULL DEFAULT '',"
				+ "Tip INTEGER NOT NULL DEFAULT 0,"
				+ "StokSevk INTEGER NOT NULL DEFAULT 0,"
				+ "GurupID INTEGER NOT NULL DEFAULT 0,"
				+ "GurupKod TEXT NOT NULL DEFAULT '',"
				+ "GurupIsim TEXT NOT NULL DEFAULT '',"
				+ "KDVDahil INTEGER NOT NULL DEFAULT 0,"
				+ "KDVYuzde REAL NOT NULL DEFAULT 0,"
				+ "TazeGiris REAL NOT NULL DEFAULT 0,"
				+ "TazeCikis REAL NOT NULL DEFAULT 0,"
				+ "TazeMevcut REAL NOT NULL DEFAULT 0,"
				+ "DurumZamani INTEGER NOT NULL DEFAULT 0)");
		// As for Cariler, Kod is the key here and this non-unique index serves searches by the
		// numeric ID.
		db.execSQL("CREATE INDEX ix_Stoklar_ID ON Stoklar(ID)");

		// StokBirim (Miktar2 = Miktar1 * Carpan / Bolen)
		db.execSQL("CREATE TABLE StokBirim ("
				+ "StokID INTEGER NOT NULL DEFAULT 0,"
				+ "StokKod TEXT NOT NULL DEFAULT '',"
				+ "StokIsim TEXT NOT NULL DEFAULT '',"
				+ "Birim TEXT NOT NULL DEFAULT '',"
				+ "Carpan REAL NOT NULL DEFAULT 0,"
				+ "Bolen REAL NOT NULL DEFAULT 0,"
				+ "Degisken INTEGER NOT NULL DEFAULT 0,"
				+ "Siparis INTEGER NOT NULL DEFAULT 0,"
				+ "PRIMARY KEY (StokKod, Birim))");

		// CariStokTanim (CariID 0 = genel tanım)
		db.execSQL("CREATE TABLE CariStokTanim ("
				+ "CariID INTEGER NOT NULL DEFAULT 0,"
				+ "StokID INTEGER NOT NULL DEFAULT 0,"
				+ "StokKod TEXT NOT NULL DEFAULT '',"
				+ "StokIsim TEXT NOT NULL DEFAULT '',"
				+ "PRIMARY KEY (CariID, StokID))");

		// Islem: all movements. EvrakSeriNo must stay TEXT, it is also compared with an unquoted
		// number.
		db.execSQL("CREATE TABLE Islem ("
				+ "Referans TEXT NOT NULL PRIMARY KEY,"
				+ "Kod TEXT NOT NULL DEFAULT '',"
				+ "Isim TEXT NOT NULL DEFAULT '',"
				+ "KayitTip TEXT NOT NULL DEFAULT '',"
				+ "Tarih INTEGER NOT NULL DEFAULT 0,"
				+ "GuzergahID INTEGER NOT NULL DEFAULT 0,"
				+ "GuzergahKod TEXT NOT NULL DEFAULT '',"
				+ "GuzergahIsim TEXT NOT NULL DEFAULT '',"
				+ "CariID INTEGER NOT NULL DEFAULT 0,"
				+ "CariKod TEXT NOT NULL DEFAULT '',"
				+ "CariKisaUnvan TEXT NOT NULL DEFAULT '',"
				+ "DepoID INTEGER NOT NULL DEFAULT 0,"
				+ "StokGurupID INTEGER NOT NULL DEFAULT 0,"
				+ "StokGurupKod TEXT NOT NULL DEFAULT '',"
				+ "StokGurupIsim TEXT NOT NULL DEFAULT '',"
				+ "StokID INTEGER NOT NULL DEFAULT 0,"
				+ "StokKod TEXT NOT NULL DEFAULT '',"
				+ "StokIsim TEXT NOT NULL DEFAULT '',"
				+ "BayatStok INTEGER NOT NULL DEFAULT 0,"
				+ "Miktar1 REAL NOT NULL DEFAULT 0,"
				+ "Birim1 TEXT NOT NULL DEFAULT '',"
				+ "Miktar2 REAL NOT NULL DEFAULT 0,"
				+ "Birim2 TEXT NOT NULL DEFAULT '',"
				+ "KDVDahil INTEGER NOT NULL DEFAULT 0,"
				+ "KDVYuzde REAL NOT NULL DEFAULT 0,"
				+ "Fiyat REAL NOT NULL DEFAULT 0,"
				+ "DFiyat REAL NOT NULL DEFAULT 0,"
				+ "IskontoYuzde REAL NOT NULL DEFAULT 0,"
				+ "IskontoTutar REAL NOT NULL DEFAULT 0,"
				+ "IskontoDTutar REAL NOT NULL DEFAULT 0,"
				+ "Tutar REAL NOT NULL DEFAULT 0,"
				+ "DTutar REAL NOT NULL DEFAULT 0,"
				+ "BA TEXT NOT NULL DEFAULT '',"
				+ "GC TEXT NOT NULL DEFAULT '',"
				+ "VadeTarihi INTEGER NOT NULL DEFAULT 0,"
				+ "EvrakTarih INTEGER NOT NULL DEFAULT 0,"
				+ "EvrakTip TEXT NOT NULL DEFAULT '',"
				+ "EvrakSeriNo TEXT NOT NULL DEFAULT '',"
				+ "KarsiEvrakSeriNo TEXT NOT NULL DEFAULT '',"
				+ "ETTN TEXT NOT NULL DEFAULT '',"
				+ "EvrakFiiliSevk INTEGER NOT NULL DEFAULT 0,"
				+ "MasrafMerkeziID INTEGER NOT NULL DEFAULT 0,"
				+ "MasrafMerkeziKod TEXT NOT NULL DEFAULT '',"
				+ "MasrafMerkeziIsim TEXT NOT NULL DEFAULT '',"
				+ "MasrafID INTEGER NOT NULL DEFAULT 0,"
				+ "MasrafKod TEXT NOT NULL DEFAULT '',"
				+ "MasrafIsim TEXT NOT NULL DEFAULT '',"
				+ "Aciklama TEXT NOT NULL DEFAULT '',"
				+ "KullaniciID INTEGER NOT NULL DEFAULT 0,"
				+ "KayitZamani INTEGER NOT NULL DEFAULT 0,"
				+ "Entegrasyon INTEGER NOT NULL DEFAULT 0)");
		// Serves filters on one customer's movements by date, such as the CariID and Tarih match
		// in EIrsaliye.EvrakKaydet. Because CariID leads, it does not help a filter on Tarih
		// alone.
		db.execSQL("CREATE INDEX ix_Islem_Cari ON Islem(CariID, Tarih)");
		// Serves filters by record type and date, e.g. KayitTip='Sevkiyat3' with the exact Tarih
		// number that EvrakKaydet matches.
		db.execSQL("CREATE INDEX ix_Islem_Tip ON Islem(KayitTip, Tarih)");
		// Lets rows still waiting to be sent, with Entegrasyon=0, be found without scanning every
		// movement.
		db.execSQL("CREATE INDEX ix_Islem_Ent ON Islem(Entegrasyon)");
	}

	/**
	 * Drops every table and creates them again, so all local data is lost on an upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Tablolar siliniyor; indexler tablolarıyla birlikte gidiyor.
		for (String strTablo : TABLOLAR) {
			// Table names cannot be bound as parameters, so they come from the constant TABLOLAR
			// by concatenation, and IF EXISTS keeps the loop going when a table is missing. A
			// table created in onCreate but left out of TABLOLAR would survive here and make its
			// CREATE TABLE in onCreate fail, so the two lists must stay in step.
			db.execSQL("DROP TABLE IF EXISTS " + strTablo);
		}

		// Rebuilds the empty schema in the same upgrade transaction, so an error while creating
		// rolls back the drops too.
		onCreate(db);
	}
}
