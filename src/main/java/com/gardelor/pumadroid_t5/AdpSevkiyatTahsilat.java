/*
 * Works on the caller's list of DatSevkiyatTahsilat and loads nothing itself. getView binds each
 * row and opens DlgNumeric for the amount or DlgEvrakSNo for the receipt serial. On a confirmed
 * entry the row object is changed in place, the list is redrawn and the listener receives the
 * position so the screen can save that row. getToplamTutar sums the current amounts of all rows.
 */
package com.gardelor.pumadroid_t5;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gardelor.pumadroid_t5.lib.DlgEvrakSNo;
import com.gardelor.pumadroid_t5.lib.DlgNumeric;
import com.gardelor.pumadroid_t5.lib.etc_tools;

import java.util.ArrayList;

/**
 * One row per customer of the route: balance, collected amount, receipt serial and integration
 * state. A tap on the amount or (when enabled) on the serial changes the row first and then tells
 * the listener, which saves from the row.
 */
public class AdpSevkiyatTahsilat extends ArrayAdapter<DatSevkiyatTahsilat>
{
    /**
     * Set through setMakbuzSNo and applied at the next getView, since the enabled state is decided
     * while binding.
     */
    private boolean m_blnMakbuzSNo = false;
    private AdpSevkiyatTahsilatListener m_objListener = null;

    public AdpSevkiyatTahsilat(Context m_objContext_, ArrayList<DatSevkiyatTahsilat> lstData)
    {
        // The caller's list becomes the adapter's list, so changes made through the taps are seen
        // by the caller in the same row objects.
        super(m_objContext_, 0, lstData);
    }

    public void setMakbuzSNo(boolean blnMakbuzSNo)
    {
        m_blnMakbuzSNo = blnMakbuzSNo;
    }

    public void setAdpSevkiyatTahsilatListener(AdpSevkiyatTahsilatListener objListener)
    {
        m_objListener = objListener;
    }

    public double getToplamTutar()
    {
        double dblToplam = 0;
        for (int i = 0; i < getCount(); i++)
            dblToplam += getItem(i).getTutar();
        return dblToplam;
    }

    // The row is changed and redrawn before the listener is called.
    private void Degisti(int position)
    {
        notifyDataSetChanged();
        if (m_objListener != null)
            m_objListener.onDataChanged(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View rowTahsilat = convertView;
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowTahsilat = inflater.inflate(R.layout.row_sevkiyat_tahsilat, null);
        }

        // Satır boyanacak mı?
        rowTahsilat.setBackgroundColor(Color.parseColor(position % 2 != 0 ? "#EEFBEE" : "#EEEEFF"));

        final DatSevkiyatTahsilat dt = getItem(position);
        TextView txtTutar = (TextView) rowTahsilat.findViewById(R.id.txtTutar);
        TextView txtMakbuzSNo = (TextView) rowTahsilat.findViewById(R.id.txtMakbuzSNo);

        ((TextView) rowTahsilat.findViewById(R.id.lblCari)).setText(dt.getCariKisaUnvan());
        ((TextView) rowTahsilat.findViewById(R.id.lblBakiye)).setText(dt.getBakiyeYazi());
        ((TextView) rowTahsilat.findViewById(R.id.lblEntegre)).setText(dt.getEntegre() ? "Entegre" : "");
        txtTutar.setText(etc_tools.FormatDouble(dt.getTutar(), 2));
        txtMakbuzSNo.setText(dt.getMakbuzSeriNo());

        // Integrated rows are read-only; the serial only when receipt serials are switched on.
        final boolean blnTutar = !dt.getEntegre();
        final boolean blnMakbuz = m_blnMakbuzSNo && !dt.getEntegre();
        txtTutar.setEnabled(blnTutar);
        txtMakbuzSNo.setEnabled(blnMakbuz);

        // The flags are checked again in the handlers, so a tap never edits a row that was
        // integrated when it was bound.
        txtTutar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!blnTutar) return;
                final DlgNumeric dlg = new DlgNumeric(getContext(), 2);
                dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override public void onDismiss(DialogInterface dialog) {
                        if (dlg.m_blnOK) {
                            // The row's current amount is passed to getNumber, and a cancelled
                            // dialog changes nothing.
                            dt.setTutar(dlg.getNumber(dt.getTutar()));
                            Degisti(position);
                        }
                    }
                });
                dlg.setTitle("Tahsilat Girişi");
                dlg.show();
            }
        });

        txtMakbuzSNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!blnMakbuz) return;
                final DlgEvrakSNo dlg = new DlgEvrakSNo(getContext(), "Makbuz");
                dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override public void onDismiss(DialogInterface dialog) {
                        if (dlg.Tamam()) {
                            // Only a confirmed dialog stores the serial; Degisti then redraws the
                            // list and gives the listener this row's position.
                            dt.setMakbuzSeriNo(dlg.EvrakSNo());
                            Degisti(position);
                        }
                    }
                });
                dlg.show();
            }
        });

        return rowTahsilat;
    }

    /**
     * Receives the position of the changed row.
     */
    public interface AdpSevkiyatTahsilatListener
    {
        void onDataChanged(int i);
    }
}
