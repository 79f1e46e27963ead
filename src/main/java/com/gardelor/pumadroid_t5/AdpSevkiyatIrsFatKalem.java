/*
 * Shows a list of DatIrsFatKalem lines handed in by the caller and does no database work of its
 * own. Load and Clear replace the contents and then redraw. Each row reads the line's public
 * fields and formats the three quantities with that line's own decimals.
 */
package com.gardelor.pumadroid_t5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gardelor.pumadroid_t5.lib.etc_tools;

import java.util.ArrayList;
import java.util.List;

/**
 * The lines of a waybill under hdr_irsfat_kalem: stock, shipped, returned and net quantity in unit
 * 1, and the unit.
 */
public class AdpSevkiyatIrsFatKalem extends ArrayAdapter<DatIrsFatKalem>
{
    private ArrayList<DatIrsFatKalem> m_lstData = null;

    public AdpSevkiyatIrsFatKalem(Context m_objContext_)
    {
        this(m_objContext_, new ArrayList<DatIrsFatKalem>());
    }

    /**
     * This list is both m_lstData and the ArrayAdapter's backing list, so Load and Clear edit it
     * directly and then call notifyDataSetChanged themselves.
     */
    private AdpSevkiyatIrsFatKalem(Context m_objContext_, ArrayList<DatIrsFatKalem> m_lstData_)
    {
        super(m_objContext_, 0, m_lstData_);
        m_lstData = m_lstData_;
    }

    public void Clear()
    {
        m_lstData.clear();
        notifyDataSetChanged();
    }

    public void Load(List<DatIrsFatKalem> lstKalem)
    {
        // The entries are copied into the adapter's list, so later changes to lstKalem are not
        // shown until Load is called again.
        m_lstData.clear();
        m_lstData.addAll(lstKalem);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowKalem = convertView;

        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowKalem = inflater.inflate(R.layout.row_irsfat_kalem, null);
        }

        DatIrsFatKalem objKalem = m_lstData.get(position);

        ((TextView) rowKalem.findViewById(R.id.lblStok)).setText(objKalem.StokIsim);
        ((TextView) rowKalem.findViewById(R.id.lblSevk)).setText(etc_tools.FormatDouble(objKalem.Sevk1, objKalem.Ondalik1));
        ((TextView) rowKalem.findViewById(R.id.lblIade)).setText(etc_tools.FormatDouble(objKalem.Iade1, objKalem.Ondalik1));
        ((TextView) rowKalem.findViewById(R.id.lblNet)).setText(etc_tools.FormatDouble(objKalem.Net1, objKalem.Ondalik1));
        ((TextView) rowKalem.findViewById(R.id.lblBirim)).setText(objKalem.Birim1);

        return rowKalem;
    }
}
