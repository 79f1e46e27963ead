/*
 * Feeds stock rows to a list view. The constructor copies the given items into the shared list
 * that the adapter was built on. getView then fills one row layout per position from that list,
 * showing code, name, unit and the text of Mevcut().
 */
package com.gardelor.pumadroid_t5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the stock status dialog. The list is static and shared, so every new instance clears and
 * refills it.
 */
public class AdpStokMevcut extends ArrayAdapter<DatStokMevcut>
{
    private static ArrayList<DatStokMevcut> lstData = new ArrayList<DatStokMevcut>();
    private Context objContext = null;

    public AdpStokMevcut(Context objContext_, ArrayList<DatStokMevcut> dtLst)
    {
        // The adapter is handed the static list itself, so its count and items follow whatever the
        // constructor puts there. The resource id 0 is never used, because getView inflates its
        // own layout.
        super(objContext_, 0, lstData);
        objContext = objContext_;
        // Clearing comes before the null check, so a null dtLst leaves an empty list rather than
        // the previous instance's rows.
        lstData.clear();
        notifyDataSetChanged();

        if(dtLst == null)
            return;

        for (DatStokMevcut objStok : dtLst)
            lstData.add(objStok);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowStok = convertView;

        // A recycled row is reused as it is and only a fresh one is inflated, so all four labels
        // are rewritten below for every position.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) objContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowStok = inflater.inflate(R.layout.row_stok_mevcut, null);
        }

        final DatStokMevcut objData = lstData.get(position);

        TextView lblStokKod = rowStok.findViewById(R.id.lblStokKod);
        TextView lblStokIsim = rowStok.findViewById(R.id.lblStokIsim);
        TextView lblStokBirim = rowStok.findViewById(R.id.lblStokBirim);
        TextView lblMevcut = rowStok.findViewById(R.id.lblMevcut);

        lblStokKod.setText(objData.StokKod);
        lblStokIsim.setText(objData.StokIsim);
        lblStokBirim.setText(objData.StokBirim);
        lblMevcut.setText(objData.Mevcut());

        return rowStok;
    }
}
