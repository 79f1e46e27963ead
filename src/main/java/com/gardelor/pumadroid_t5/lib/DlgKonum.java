/*
 * Dialog for one object, given by type and ID, that can either save the device's current position
 * or route from it to a previously saved position. The constructor loads the saved Google Maps
 * record for that object and enables the route button only if one exists. Both buttons first call
 * KonumAl, which blocks the calling thread in a nested message loop until a single location fix
 * arrives. They then either open a directions URL or write the new position to the local database.
 */
package com.gardelor.pumadroid_t5.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.gardelor.pumadroid_t5.R;

public class DlgKonum extends Dialog {
	private Context m_objContext = null;
	private String m_strKaynak = "GoogleMaps";
	private String m_strNesneTip = "";
	private long m_lngNesneID = 0;
	private Konum m_objKonum = null;
	private Konum m_objKonumKayit = null;
	private Button m_btnKonumGit = null;
	private Button m_btnKonumKayit = null;

	/**
	 * Every path of onLocationChanged ends by throwing, which unwinds out of Looper.loop() in
	 * KonumAl; m_objKonum stays null when no location came.
	 */
	private LocationListener m_objLL = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			m_objKonum = null;

			if (location != null) {
				m_objKonum = new Konum(m_strKaynak, m_strNesneTip, m_lngNesneID);
				m_objKonum.setEnlem(location.getLatitude());
				m_objKonum.setBoylam(location.getLongitude());

				// KonumAl içindeki Looper.loop() döngüsünü sonlandırır
				throw new java.lang.RuntimeException();
			}
			throw new java.lang.RuntimeException();
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	/**
	 * Blocks until one update arrives and leaves the result in m_objKonum, or null.
	 */
	private void KonumAl() {
		m_objKonum = null;
		
		Criteria kriter = new Criteria();
		kriter.setAccuracy(Criteria.ACCURACY_LOW);
		kriter.setPowerRequirement(Criteria.POWER_LOW);
		kriter.setAltitudeRequired(false);
		kriter.setBearingRequired(false);
		kriter.setSpeedRequired(false);
		kriter.setCostAllowed(true);
		kriter.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
		kriter.setVerticalAccuracy(Criteria.ACCURACY_HIGH);


		LocationManager objLM = (LocationManager) m_objContext.getSystemService(Context.LOCATION_SERVICE);
		// With a null Looper the update is delivered on the calling thread's looper, which is why
		// the loop below must run for the listener to be called.
		objLM.requestSingleUpdate(kriter, m_objLL, null);
		try {
			Looper.loop();
		} catch (java.lang.RuntimeException e) {
		}
	}

	/**
	 * Does nothing without a saved position or a fresh fix. It also returns when the fix matches
	 * the saved coordinates exactly, so no route to the same spot is opened.
	 */
	private void KonumGit() {
		if (m_objKonumKayit == null)
			return;

		KonumAl();

		if (m_objKonum == null)
			return;

		if (m_objKonum.getEnlem().equals(m_objKonumKayit.getEnlem())
				&& m_objKonum.getBoylam().equals(m_objKonumKayit.getBoylam()))
			return;

		// The current fix becomes the start point and the saved record the destination.
		String strGoogleMapsUrl = "http://maps.google.com/maps?saddr=" + m_objKonum.getEnlem().toString() + "," + m_objKonum.getBoylam().toString();
		strGoogleMapsUrl = strGoogleMapsUrl + "&daddr=" + m_objKonumKayit.getEnlem().toString() + "," + m_objKonumKayit.getBoylam().toString();
		Intent intentMapGit = new Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(strGoogleMapsUrl));
		m_objContext.startActivity(intentMapGit);
		dismiss();
	}

	private void KonumKayit() {
		KonumAl();

		if (m_objKonum == null)
			return;

		SQLiteDatabase sqlDB = new DBLocal(m_objContext).getWritableDatabase();
		m_objKonum.setEntegrasyon(false);
		m_objKonum.Save(sqlDB);
		sqlDB.close();
		dismiss();
	}

	public DlgKonum(Context context, String strTitle, String strNesneTip, long lngNesneID) {
		super(context);
		this.setContentView(R.layout.dlg_konum);
		this.setTitle(strTitle);

		m_objContext = context;
		m_objKonum = null;
		m_objKonumKayit = null;
		m_strNesneTip = strNesneTip;
		m_lngNesneID = lngNesneID;

		m_btnKonumGit = (Button) findViewById(R.id.btnKonumGit);
		m_btnKonumKayit = (Button) findViewById(R.id.btnKonumKayit);

		SQLiteDatabase sqlDB = new DBLocal(m_objContext).getReadableDatabase();
		// Only the first matching record is used as the saved position.
		KonumList lstKonum = new KonumList(sqlDB, "Kaynak='" + m_strKaynak + "' and NesneTip='" + m_strNesneTip + "' and NesneID=" + m_lngNesneID, "");
		if (!lstKonum.getList().isEmpty())
			m_objKonumKayit = lstKonum.get(0);
		sqlDB.close();

		m_btnKonumGit.setEnabled(m_objKonumKayit == null ? false : true);

		m_btnKonumGit.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KonumGit();
			}
		});

		m_btnKonumKayit.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KonumKayit();
			}
		});
	}
}
