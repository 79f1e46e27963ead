/*
 * LoadData queries the matching Islem lines and builds one DatSiparis for each, holding its
 * customer, stock, unit, decimals, first quantity, note and up to ten criteria. The expandable
 * list callbacks then read the groups from m_lstData and the children from each line's selected
 * criteria list. Ids are positions and are not stable, because every LoadData rebuilds the whole
 * list. Nothing is shown before the first LoadData call.
 */
package com.gardelor.pumadroid_t5;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.gardelor.pumadroid_t5.lib.Cari;
import com.gardelor.pumadroid_t5.lib.DBLocal;
import com.gardelor.pumadroid_t5.lib.Islem;
import com.gardelor.pumadroid_t5.lib.IslemBilgi;
import com.gardelor.pumadroid_t5.lib.Stok;
import com.gardelor.pumadroid_t5.lib.etc_tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The order lines (Islem rows whose Kod is the order type) of one customer and warehouse with the
 * given order day (EvrakTarih) and delivery day (Tarih), one group each, with the line's selected
 * criteria (IslemBilgi "StokKriter" 1..10) as its children.
 */
public class AdpSiparisDokum extends BaseExpandableListAdapter
{
    // Anahtar Data
    private ArrayList<DatSiparis> m_lstData = new ArrayList<DatSiparis>();
    private Context m_objContext = null;
    /**
     * Shows the delivery time with hours and minutes, in the device's default locale.
     */
    private SimpleDateFormat sdfTeslim = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());

    /**
     * Nothing is loaded here. Rows appear only after LoadData.
     */
    public AdpSiparisDokum(Context m_objContext_)
    {
        m_objContext = m_objContext_;
    }

    // Siparişleri yükle
    public void LoadData(String strTip, long lngCariID, long lngDepoID, Date dtmSiparisTarih, Date dtmTeslimTarih)
    {
        m_lstData.clear();

        DBLocal db = new DBLocal(m_objContext);
        // Each date becomes a half-open range from its own midnight up to the next day's midnight,
        // built by Gun.
        SQLiteDatabase dbAdp = db.getReadableDatabase();

        // Both dates are matched by their day, whatever the time of day.
        Cursor csr = dbAdp.query("Islem", new String[] { "Referans" },
                "Kod=? and CariID=? and DepoID=? and EvrakTarih>=? and EvrakTarih<? and Tarih>=? and Tarih<?",
                new String[] { strTip, Long.toString(lngCariID), Long.toString(lngDepoID),
                        Gun(dtmSiparisTarih, 0), Gun(dtmSiparisTarih, 1), Gun(dtmTeslimTarih, 0), Gun(dtmTeslimTarih, 1) },
                "", "", "Tarih,StokKod");
        // Rows arrive ordered by delivery time and then by stock code, which is also the group
        // order.
        while (csr.moveToNext())
        {
            Islem islem = new Islem(dbAdp, csr.getString(0));
            Stok stok = new Stok(dbAdp, islem.getStokKod());

            // The stock is found by the line's stock code, the customer by its customer code, and
            // the unit by stock code and Birim1 in the stock's unit list. Ten criterion slots are
            // then read for each line.
            DatSiparis ds = new DatSiparis(new Cari(dbAdp, islem.getCariKod()), stok,
                    etc_tools.stok_birimler(dbAdp, stok).get(stok.getKod(), islem.getBirim1()), islem.getTarih());
            ds.setOndalik1(etc_tools.PrmStk_MiktarOndalikGetir(dbAdp, islem.getBirim1(), 2));
            ds.setOndalik2(etc_tools.PrmStk_MiktarOndalikGetir(dbAdp, stok.getBirim(), 2));
            ds.setMiktar1(islem.getMiktar1());
            ds.setAciklama(islem.getAciklama());

            // Each criterion row holds the name of a chosen criterion.
            for (int j = 1; j <= 10; j++)
                ds.setKriter(new IslemBilgi(dbAdp, islem.getReferans(), "StokKriter", j).getBilgiDeger(), true);

            m_lstData.add(ds);
        }
        csr.close();
        dbAdp.close();

        notifyDataSetChanged();
    }

    // The day of dtmTarih, plus intGun days, at 00:00:00 as a DateToLong value.
    private static String Gun(Date dtmTarih, int intGun)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dtmTarih);
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // For example, a time of 14:30 gives that day at 00:00 with intGun 0 and the next day at
        // 00:00 with intGun 1, which are the >= and < bounds of the query.
        cal.add(Calendar.DATE, intGun);
        return etc_tools.DateToLong(cal.getTime()).toString();
    }

    @Override
    public int getGroupCount()
    {
        return m_lstData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // The child count is the size of getSeciliKriterListe, so a line with no stored criterion
        // has no children.
        return m_lstData.get(groupPosition).getSeciliKriterListe().size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return m_lstData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return m_lstData.get(groupPosition).getSeciliKriterListe().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        // Positions serve as ids, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Criterion rows only display text and cannot be selected.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        View rowSiparis = convertView;
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) m_objContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowSiparis = inflater.inflate(R.layout.row_siparis_dokum, null);
        }

        // Satır boyanacak mı?
        rowSiparis.setBackgroundColor(Color.parseColor(groupPosition % 2 != 0 ? "#EEFBEE" : "#EEEEFF"));

        DatSiparis ds = m_lstData.get(groupPosition);
        // The first quantity is formatted with the decimals of the line's own unit.
        String strMiktar = etc_tools.FormatDouble(ds.getMiktar1(), ds.getOndalik1()) + " " + ds.getBirim().getBirim();
        // The second quantity is shown only for an alternative unit.
        if (!ds.getBirim().getBirim().equals(ds.getStok().getBirim()))
            strMiktar += " / " + etc_tools.FormatDouble(ds.getMiktar2(), ds.getOndalik2()) + " " + ds.getStok().getBirim();

        ((TextView) rowSiparis.findViewById(R.id.lblStok)).setText(ds.getStok().getKod() + " " + ds.getStok().getIsim());
        ((TextView) rowSiparis.findViewById(R.id.lblMiktar)).setText(strMiktar);
        ((TextView) rowSiparis.findViewById(R.id.lblTeslim)).setText(sdfTeslim.format(ds.getTeslimZamani()));
        ((TextView) rowSiparis.findViewById(R.id.lblAciklama)).setText(ds.getAciklama());

        return rowSiparis;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        View rowKriter = convertView;
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) m_objContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowKriter = inflater.inflate(R.layout.row_siparis_dokum_kriter, null);
        }

        ((TextView) rowKriter.findViewById(R.id.lblKriter)).setText((String) getChild(groupPosition, childPosition));

        return rowKriter;
    }
}
