/*
 * Builds the grid in LoadData from the Islem table and the stock and price lists. getView then
 * binds each row and sends cell taps through MiktarGir to MiktarKaydet, which writes the database
 * and then updates the same row in memory. LoadData stores the route, customer, date, shipment
 * number and user, and every later save reuses them, so LoadData has to run before any cell is
 * edited. Two optional listeners hear about loads, about quantity entries and about changes in the
 * number of rows that hold a quantity. The document type and serials found on stored lines are
 * exposed through the getters.
 */
package com.gardelor.pumadroid_t5;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gardelor.pumadroid_t5.lib.Cari;
import com.gardelor.pumadroid_t5.lib.DBLocal;
import com.gardelor.pumadroid_t5.lib.DlgNumeric;
import com.gardelor.pumadroid_t5.lib.FiyatList;
import com.gardelor.pumadroid_t5.lib.Guzergah;
import com.gardelor.pumadroid_t5.lib.Islem;
import com.gardelor.pumadroid_t5.lib.SevkiyatEntegrasyon;
import com.gardelor.pumadroid_t5.lib.SevkiyatPrm;
import com.gardelor.pumadroid_t5.lib.Stok;
import com.gardelor.pumadroid_t5.lib.StokBirim;
import com.gardelor.pumadroid_t5.lib.StokList;
import com.gardelor.pumadroid_t5.lib.etc_tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The shipment grid of one customer, date and shipment number: one row per shippable stock and
 * unit, with the day's shipped (StkHrk410), returned (StkHrk420), stale (StkHrk430) and ordered
 * (Siparis250) quantities. A tap on a shipped, returned or stale cell opens DlgNumeric and saves,
 * changes or deletes (at 0) the Islem row of that stock, unit and kind.
 */
public class AdpSevkiyat extends ArrayAdapter<DatSevkiyat>
{
	// Anahtar Data
	private ArrayList<DatSevkiyat> m_lstData = null;
	private Context m_objContext = null;
	private Guzergah m_objGuzergah = new Guzergah();
	private Cari m_objCari = new Cari();
	private Date m_dtmTarih = new Date();
	private int m_intSevkNo = 0;
	private long m_lngKullaniciID = 0;
	private String m_strEvrakTip = "";
	private String m_strEvrakSeriNo = "";
	private String m_strKarsiEvrakSeriNo = "";
	/**
	 * Count from the last KalemSayi call, kept so the listener can receive both the old and the
	 * new count.
	 */
	private int m_intKalemSayi = 0;
	/**
	 * Set from outside through setReadOnly; while true, MiktarGir ignores every tap.
	 */
	private boolean m_blnReadOnly = false;
	private boolean m_blnGecmisKilidi = false;
	private AdpSevkiyatListener m_objListener = null;
	private SevkiyatKalemSayiListener m_objKalemSayiListener = null;

	public AdpSevkiyat(Context m_objContext_)
	{
		this(m_objContext_, new ArrayList<DatSevkiyat>());
	}

	/**
	 * Private so every instance owns a fresh list. That list is both the ArrayAdapter's backing
	 * list and m_lstData, so clearing or adding to m_lstData changes what the adapter shows.
	 * Direct list edits do not notify, so each such change is followed by notifyDataSetChanged.
	 */
	private AdpSevkiyat(Context m_objContext_, ArrayList<DatSevkiyat> m_lstData_)
	{
		super(m_objContext_, 0, m_lstData_);
		m_objContext = m_objContext_;
		m_lstData = m_lstData_;
	}

	public void setAdpSevkiyatListener(AdpSevkiyatListener objListener)
	{
		m_objListener = objListener;
	}

	public void setSevkiyatKalemSayiListener(SevkiyatKalemSayiListener objListener)
	{
		m_objKalemSayiListener = objListener;
	}

	public String getEvrakTip() { return m_strEvrakTip; }
	public String getEvrakSeriNo() { return m_strEvrakSeriNo; }
	public String getKarsiEvrakSeriNo() { return m_strKarsiEvrakSeriNo; }

	// Past lock: a shipment of an earlier day, or a device clock that SevkiyatEntegrasyon finds
	// set back, can be viewed but not changed.
	public boolean GecmisKilidi() { return m_blnGecmisKilidi; }

	public void setReadOnly(boolean blnReadOnly) { m_blnReadOnly = blnReadOnly; }

	// True when any row has a shipped or returned quantity, i.e. there is something to put on a
	// waybill.
	public boolean SevkiyatVar()
	{
		for (DatSevkiyat d : m_lstData)
		{
			// Stale quantities are not counted here, unlike KalemSayi, so a row with only a stale
			// quantity gives false.
			if (d.getSevk() != 0 || d.getIade() != 0) return true;
		}
		return false;
	}

	public double getToplamTutar()
	{
		double dblToplam = 0;
		for (DatSevkiyat d : m_lstData) dblToplam += d.getTutar();
		return dblToplam;
	}

	// Sevkiyatı yükle
	public void LoadData(Guzergah objGuzergah, Cari objCari, Date dtmTarih, int intSevkNo, long lngKullaniciID)
	{
		// The previous rows, document fields and lock are reset before anything is read. A
		// customer that is null or has an ID of 0 or less therefore leaves an empty grid, and all
		// listeners are still called.
		m_objGuzergah = objGuzergah;
		m_objCari = objCari;
		m_dtmTarih = dtmTarih;
		m_intSevkNo = intSevkNo;
		m_lngKullaniciID = lngKullaniciID;
		m_strEvrakTip = "";
		m_strEvrakSeriNo = "";
		m_strKarsiEvrakSeriNo = "";
		m_blnGecmisKilidi = false;
		m_lstData.clear();

		if (m_objCari != null && m_objCari.getID() > 0)
		{
			SQLiteDatabase db = new DBLocal(m_objContext).getReadableDatabase();

			Calendar cal = Calendar.getInstance();
			// This is today at midnight. A shipment date earlier than it, such as yesterday at any
			// hour, locks the grid, while any time today does not. The lock also holds when
			// SevkiyatEntegrasyon.GecmisKontrol returns false.
			cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			m_blnGecmisKilidi = etc_tools.DateToLong(m_dtmTarih) < etc_tools.DateToLong(cal.getTime())
					|| SevkiyatEntegrasyon.GecmisKontrol(db) == false;

			// Bu sevkiyatin stok hareketleri ve ayni gunun siparisleri
			ArrayList<Islem> lstIslem = Islemler(db, "(Kod='StkHrk410' or Kod='StkHrk420' or Kod='StkHrk430') and KayitTip=? and Tarih=? and CariID=?",
					new String[]{"Sevkiyat" + m_intSevkNo, etc_tools.DateToLong(m_dtmTarih).toString(), m_objCari.getID().toString()});
			// KayitTip ties lines to the shipment number, so number 2 gives 'Sevkiyat2' and
			// 'Siparis2'. Movements need an exact Tarih, while orders only need Tarih to start
			// with the first eight characters of the date's DateToLong text.
			ArrayList<Islem> lstSiparis = Islemler(db, "Kod='Siparis250' and KayitTip=? and cast(Tarih as text) like ? and CariID=?",
					new String[]{"Siparis" + m_intSevkNo, etc_tools.DateToLong(m_dtmTarih).toString().substring(0, 8) + "%", m_objCari.getID().toString()});
			// The 410 price list is read once and reused for every stock and unit below.
			FiyatList lstFiyat = new FiyatList(db, "IslemTipi=410", "");

			// Sevk edilen stoklar ile bu bayinin hareket ve siparis olan stoklari, birim birim
			for (Stok objStok : new StokList(db, "", "Kod").getList())
			{
				boolean blnHareket = false;
				for (Islem o : lstIslem) if (o.getStokID().equals(objStok.getID())) blnHareket = true;
				for (Islem o : lstSiparis) if (o.getStokID().equals(objStok.getID())) blnHareket = true;
				// A stock not marked for shipment still gets rows when this customer has any
				// movement or order of it on this shipment, so lines already saved stay visible.
				if (objStok.getStokSevk() == false && blnHareket == false) continue;

				int intOndalik2 = etc_tools.PrmStk_MiktarOndalikGetir(db, objStok.getBirim(), 2);
				// One row is made per unit of the stock, so a stock with two units gives two rows,
				// each with its own decimals and prices.
				for (StokBirim objBirim : etc_tools.stok_birimler(db, objStok).getList())
				{
					int intOndalik = etc_tools.PrmStk_MiktarOndalikGetir(db, objBirim.getBirim(), 2);
					double dblFiyat = etc_tools.stok_fiyat_getir(lstFiyat, objStok.getID(), m_objCari.getID(), m_dtmTarih, false, objBirim.getBirim());
					// The second call passes true to get the stale price, which is the one used
					// for StkHrk430 entries.
					double dblBayatFiyat = etc_tools.stok_fiyat_getir(lstFiyat, objStok.getID(), m_objCari.getID(), m_dtmTarih, true, objBirim.getBirim());
					DatSevkiyat d = new DatSevkiyat(m_objCari, objStok, objBirim, dblFiyat, dblBayatFiyat, intOndalik, intOndalik2);

					for (Islem o : lstIslem)
					{
						// Lines are summed by kind, so shipped lines of 3 and 2 in this unit show
						// 5. When several lines of one kind exist, the price of the last one in
						// Referans order stays on the row.
						if (o.getStokID().equals(objStok.getID()) == false || o.getBirim1().equals(objBirim.getBirim()) == false) continue;
						// A stored line keeps the price it was saved with.
						if (o.getKod().equals("StkHrk410")) { d.setFiyat(o.getFiyat()); d.setSevk(d.getSevk() + o.getMiktar1()); }
						if (o.getKod().equals("StkHrk420")) { d.setFiyat(o.getFiyat()); d.setIade(d.getIade() + o.getMiktar1()); }
						if (o.getKod().equals("StkHrk430")) { d.setBayatFiyat(o.getFiyat()); d.setBayatSevk(d.getBayatSevk() + o.getMiktar1()); }
						// A single integrated line marks the whole row as sent, which greys it in
						// getView and blocks edits in MiktarGir.
						if (o.getEntegrasyon()) d.setEntegre(true);
						// The document of the shipment is the one stamped on its sale and return lines.
						if (m_strEvrakTip.equals("") && o.getKod().equals("StkHrk430") == false && o.getEvrakTip().equals("") == false)
						{
							m_strEvrakTip = o.getEvrakTip();
							m_strEvrakSeriNo = o.getEvrakSeriNo();
							m_strKarsiEvrakSeriNo = o.getKarsiEvrakSeriNo();
						}
					}
					for (Islem o : lstSiparis)
					{
						// Order quantities are only summed for display; they never lock or change
						// the row.
						if (o.getStokID().equals(objStok.getID()) && o.getBirim1().equals(objBirim.getBirim()))
							d.setSiparis(d.getSiparis() + o.getMiktar1());
					}
					m_lstData.add(d);
				}
			}
			db.close();
		}

		// Listeners are called in a fixed order: onLoadComplete, then KalemSayiDegisti even when
		// the count did not change, then onDataChanged(true).
		notifyDataSetChanged();

		int intEskiSayi = m_intKalemSayi;
		m_intKalemSayi = KalemSayi();
		if (m_objListener != null) m_objListener.onLoadComplete();
		if (m_objKalemSayiListener != null) m_objKalemSayiListener.KalemSayiDegisti(intEskiSayi, m_intKalemSayi);
		if (m_objListener != null) m_objListener.onDataChanged(true);
	}

	// Islem rows of a condition with parameters
	private static ArrayList<Islem> Islemler(SQLiteDatabase db, String strSarti, String[] arrArgs)
	{
		ArrayList<Islem> lstIslem = new ArrayList<Islem>();
		// Each Referans found is loaded as a full Islem with its own read, in Referans order. That
		// order decides which line wins where LoadData keeps the first or the last value.
		Cursor cur = db.query("Islem", new String[]{"Referans"}, strSarti, arrArgs, null, null, "Referans");
		while (cur.moveToNext()) lstIslem.add(new Islem(db, cur.getString(0)));
		cur.close();
		return lstIslem;
	}

	private int KalemSayi()
	{
		int intSayi = 0;
		for (DatSevkiyat d : m_lstData)
		{
			// A row counts once however many of its three quantities are nonzero; an order alone
			// does not count.
			if (d.getSevk() != 0 || d.getIade() != 0 || d.getBayatSevk() != 0) intSayi++;
		}
		return intSayi;
	}

	// Miktar hücresine dokunuldu
	private void MiktarGir(final DatSevkiyat d, final String strKod, String strBaslik, double dblMiktar)
	{
		// Sent rows, a read-only grid and past shipments are not edited.
		if (m_blnReadOnly || m_blnGecmisKilidi || d.getEntegre()) return;

		// The dialog uses the row's unit decimals and passes the entered number to MiktarKaydet
		// only on OK. Cancelling leaves both the database and the row untouched.
		final DlgNumeric dlg = new DlgNumeric(m_objContext, d.getOndalik());
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dlg.m_blnOK) {
					MiktarKaydet(d, strKod, dlg.getNumber(0.0));
				}
			}
		});
		// The title carries the current quantity, such as "Sevk : name (unit) 5", so the user sees
		// the value being replaced.
		dlg.setTitle(strBaslik + " : " + d.getStok().getIsim() + " (" + d.getStokBirim().getBirim() + ") " + etc_tools.FormatDouble(dblMiktar, d.getOndalik()));
		dlg.show();
	}

	// Islem kaydediliyor, degistiriliyor ya da siliniyor
	private void MiktarKaydet(DatSevkiyat d, String strKod, double dblMiktar)
	{
		// Returns and stale shipments are both stored as stale stock. Only StkHrk420 is booked as
		// Alacak and Giris, while 410 and 430 get Borc and Cikis.
		boolean blnBayat = strKod.equals("StkHrk410") == false;
		boolean blnGiris = strKod.equals("StkHrk420");
		// Stale entries use the stale price and the others the row's normal price, which may have
		// been taken from a stored line.
		double dblFiyat = strKod.equals("StkHrk430") ? d.getBayatFiyat() : d.getFiyat();
		Cari objCari = d.getCari();
		Stok objStok = d.getStok();
		boolean blnKDVDahil = etc_tools.islem_kdvdahil(objCari, objStok, false);
		double dblKDVYuzde = etc_tools.islem_kdvyuzde(objCari, objStok);

		SQLiteDatabase db = new DBLocal(m_objContext).getWritableDatabase();

		// The cell shows the sum of its unsent lines, so the first one takes the new quantity and
		// any other is deleted.
		Islem islem = null;
		for (Islem o : Islemler(db, "Kod=? and KayitTip=? and Tarih=? and CariID=? and StokID=? and Birim1=?",
				new String[]{strKod, "Sevkiyat" + m_intSevkNo, etc_tools.DateToLong(m_dtmTarih).toString(), objCari.getID().toString(),
						objStok.getID().toString(), d.getStokBirim().getBirim()}))
		{
			// Entering 0 deletes every matching line. For example, with lines of 3 and 2, entering
			// 4 keeps the first line, sets it to 4 and deletes the second.
			if (islem == null && dblMiktar != 0) islem = o;
			else etc_tools.islem_sil(db, o.getReferans());
		}

		if (dblMiktar != 0)
		{
			if (islem == null)
			{
				String strReferans = etc_tools.GenerateReferans(db, "Islem", "Referans");
				// Without a new reference nothing is saved, and the row keeps its old value
				// because the method returns before the in-memory update.
				if (strReferans.equals(""))
				{
					db.close();
					return;
				}
				islem = new Islem(strReferans);
				islem.setKod(strKod);
				islem.setIsim(strKod.equals("StkHrk410") ? "Sevk" : (blnGiris ? "İade" : "Bayat Sevk"));
				islem.setTarih(m_dtmTarih);
				islem.setGuzergahID(m_objGuzergah.getID());
				islem.setGuzergahKod(m_objGuzergah.getKod());
				islem.setGuzergahIsim(m_objGuzergah.getIsim());
				islem.setCariID(objCari.getID());
				islem.setCariKod(objCari.getKod());
				islem.setCariKisaUnvan(objCari.getKisaUnvan());
				islem.setStokGurupID(objStok.getGurupID());
				islem.setStokGurupKod(objStok.getGurupKod());
				islem.setStokGurupIsim(objStok.getGurupIsim());
				islem.setStokID(objStok.getID());
				islem.setStokKod(objStok.getKod());
				islem.setStokIsim(objStok.getIsim());
				islem.setBayatStok(blnBayat);
				islem.setBirim1(d.getStokBirim().getBirim());
				islem.setBirim2(objStok.getBirim());
				islem.setKDVDahil(blnKDVDahil);
				islem.setKDVYuzde(dblKDVYuzde);
				islem.setBA(blnGiris ? "Alacak" : "Borc");
				islem.setGC(blnGiris ? "Giris" : "Cikis");
				islem.setVadeTarihi(etc_tools.islem_vade_tarihi(m_dtmTarih, objCari.getVadeGun()));
				islem.setEvrakTarih(m_dtmTarih);
				islem.setKayitTip("Sevkiyat" + m_intSevkNo);
			}
			// The amount is computed from price, quantity and the customer's VAT inclusion and
			// rate. The same value is stored in both Tutar and DTutar, as the price is in both
			// Fiyat and DFiyat.
			double dblTutar = etc_tools.islem_tutar_hesapla(dblFiyat, dblMiktar, blnKDVDahil, dblKDVYuzde, false, 0.0);
			islem.setMiktar1(dblMiktar);
			// The second quantity is derived from the chosen unit and belongs to the stock's own
			// unit, which is stored as Birim2.
			islem.setMiktar2(etc_tools.islem_miktar2_hesapla(dblMiktar, d.getStokBirim()));
			islem.setFiyat(dblFiyat);
			islem.setDFiyat(dblFiyat);
			islem.setTutar(dblTutar);
			islem.setDTutar(dblTutar);
			islem.setKayitZamani(new Date());
			islem.setKullaniciID(m_lngKullaniciID);
			islem.Save(db);
		}
		db.close();

		// The row is set to the entered value rather than added to, matching the single line left
		// in the database.
		if (strKod.equals("StkHrk410")) d.setSevk(dblMiktar);
		if (strKod.equals("StkHrk420")) d.setIade(dblMiktar);
		if (strKod.equals("StkHrk430")) d.setBayatSevk(dblMiktar);
		notifyDataSetChanged();

		int intEskiSayi = m_intKalemSayi;
		m_intKalemSayi = KalemSayi();
		// Unlike LoadData, this fires KalemSayiDegisti only when the count really changes, as when
		// a first quantity goes into an empty row or the last one is cleared.
		if (intEskiSayi != m_intKalemSayi && m_objKalemSayiListener != null)
			m_objKalemSayiListener.KalemSayiDegisti(intEskiSayi, m_intKalemSayi);
		if (m_objListener != null) m_objListener.onDataChanged(false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View rowSevkiyat = convertView;
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowSevkiyat = inflater.inflate(R.layout.row_sevkiyat, null);
		}

		// Sent rows are greyed, the others alternate like the other lists.
		final DatSevkiyat d = m_lstData.get(position);
		int intRenk = Color.parseColor(position % 2 != 0 ? "#EEFBEE" : "#EEEEFF");
		if (d.getEntegre()) intRenk = Color.parseColor("#DDDDDD");
		rowSevkiyat.setBackgroundColor(intRenk);

		TextView lblStok = (TextView) rowSevkiyat.findViewById(R.id.lblStok);
		TextView lblBirim = (TextView) rowSevkiyat.findViewById(R.id.lblBirim);
		TextView lblSiparis = (TextView) rowSevkiyat.findViewById(R.id.lblSiparis);
		TextView lblSevk = (TextView) rowSevkiyat.findViewById(R.id.lblSevk);
		TextView lblIade = (TextView) rowSevkiyat.findViewById(R.id.lblIade);
		TextView lblBayatSevk = (TextView) rowSevkiyat.findViewById(R.id.lblBayatSevk);
		TextView lblFiyat = (TextView) rowSevkiyat.findViewById(R.id.lblFiyat);
		TextView lblSatirTutar = (TextView) rowSevkiyat.findViewById(R.id.lblSatirTutar);

		lblStok.setText(d.getStok().getIsim());
		lblBirim.setText(d.getStokBirim().getBirim());
		lblSiparis.setText(etc_tools.FormatDouble(d.getSiparis(), d.getOndalik()));
		lblSevk.setText(etc_tools.FormatDouble(d.getSevk(), d.getOndalik()));
		lblIade.setText(etc_tools.FormatDouble(d.getIade(), d.getOndalik()));
		lblBayatSevk.setText(etc_tools.FormatDouble(d.getBayatSevk(), d.getOndalik()));
		// Price and amount are blanked when SevkiyatPrm hides them, but the quantity cells stay
		// editable.
		lblFiyat.setText(SevkiyatPrm.common.FiyatGizle() ? "" : etc_tools.FormatDouble(d.getFiyat(), 2));
		lblSatirTutar.setText(SevkiyatPrm.common.TutarGizle() ? "" : etc_tools.FormatDouble(d.getTutar(), 2));

		// Listeners are set again on every bind so that a recycled row view always edits the row
		// now at this position.
		lblSevk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MiktarGir(d, "StkHrk410", "Sevk", d.getSevk());
			}
		});
		lblIade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MiktarGir(d, "StkHrk420", "İade", d.getIade());
			}
		});
		lblBayatSevk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MiktarGir(d, "StkHrk430", "Bayat", d.getBayatSevk());
			}
		});

		return rowSevkiyat;
	}

	/**
	 * onLoadComplete ends a LoadData. onDataChanged(true) asks the screen to recount its totals from
	 * the database, onDataChanged(false) follows a quantity entry (getToplamTutar has changed).
	 */
	public interface AdpSevkiyatListener
	{
		void onLoadComplete();
		void onDataChanged(boolean blnYeni);
	}

	// Called with the old and new number of rows that have a quantity.
	public interface SevkiyatKalemSayiListener
	{
		void KalemSayiDegisti(int eskiDeger, int yeniDeger);
	}
}
