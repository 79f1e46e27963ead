package com.gardelor.pumadroid_t5;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gardelor.pumadroid_t5.lib.DBLocal;
import com.gardelor.pumadroid_t5.lib.Islem;
import com.gardelor.pumadroid_t5.lib.etc_tools;

import java.util.ArrayList;
import java.util.Date;

/**
 * The expense records (CarHrk220) of one shipment, identified by its date and number, one row
 * each under the hdr_sevkiyat_masraf header.
 */
public class AdpSevkiyatMasraf extends ArrayAdapter<Islem>
{
    /**
     * Nothing is loaded here. Rows appear only after LoadData.
     */
    public AdpSevkiyatMasraf(Context m_objContext_)
    {
        super(m_objContext_, 0, new ArrayList<Islem>());
    }

    // Masrafları yükle
    public void LoadData(Date m_dtmTarih_, Integer m_intSevkNo_)
    {
        // clear and add notify the list themselves
        clear();

        DBLocal db = new DBLocal(getContext());
        SQLiteDatabase dbAdp = db.getReadableDatabase();

        // KayitTip ties the record to the shipment, e.g. shipment 2 gives 'Sevkiyat2'.
        Cursor csr = dbAdp.query("Islem", new String[] { "Referans" }, "Kod='CarHrk220' and KayitTip=? and Tarih=?",
                new String[] { "Sevkiyat" + m_intSevkNo_, etc_tools.DateToLong(m_dtmTarih_).toString() }, "", "", "KayitZamani,Referans");
        while (csr.moveToNext())
            add(new Islem(dbAdp, csr.getString(0)));
        csr.close();
        dbAdp.close();
    }

    /**
     * Returns null instead of throwing when the index is out of range, e.g. -1 for the header.
     */
    public Islem getItemData(int index)
    {
        if (index < 0 || index >= getCount()) return null;

        return getItem(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowMasraf = convertView;
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowMasraf = inflater.inflate(R.layout.row_sevkiyat_masraf, null);
        }

        // Satır boyanacak mı?
        rowMasraf.setBackgroundColor(Color.parseColor(position % 2 != 0 ? "#EEFBEE" : "#EEEEFF"));

        Islem islem = getItem(position);
        ((TextView) rowMasraf.findViewById(R.id.lblMerkez)).setText(islem.getMasrafMerkeziIsim());
        ((TextView) rowMasraf.findViewById(R.id.lblMasraf)).setText(islem.getMasrafIsim());
        ((TextView) rowMasraf.findViewById(R.id.lblTutar)).setText(etc_tools.FormatDouble(islem.getTutar(), 2));
        ((TextView) rowMasraf.findViewById(R.id.lblAciklama)).setText(islem.getAciklama());

        return rowMasraf;
    }
}
