package com.gardelor.pumadroid_t5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gardelor.pumadroid_t5.lib.etc_tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of the breakdown dialog. The list is static and shared, so every new instance clears and
 * refills it.
 */
public class AdpRprBayiAnalizDokum extends ArrayAdapter<DatRprBayiAnalizDokum>
{
    // Anahtar Data
    private static ArrayList<DatRprBayiAnalizDokum> lstData = new ArrayList<DatRprBayiAnalizDokum>();
    private Context objContext = null;

    /**
     * The pattern gives day, short month name and short weekday name in the device language.
     */
    private SimpleDateFormat sdfTarih = new SimpleDateFormat("dd MMM EEE", Locale.getDefault());

    public AdpRprBayiAnalizDokum(Context objContext_, ArrayList<DatRprBayiAnalizDokum> dtLst)
    {
        super(objContext_, 0, lstData);
        objContext = objContext_;
        // The list is cleared before the null and empty checks, so either case yields an empty
        // adapter.
        lstData.clear();
        notifyDataSetChanged();

        // Boş bir adp yapacaksak şimdi dönsün...
        if(dtLst == null)
            return;
        if(dtLst.isEmpty())
            return;

        // Döküm satırlarını alalım...
        for (DatRprBayiAnalizDokum objDokum : dtLst)
            lstData.add(objDokum);
        // Only the element references are copied. Later additions to dtLst do not appear here.
        notifyDataSetChanged();
    }


    // Bir satış kaydı gerekiyorsa şimdi getsin...
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A view to hold each row in the list
        View rowBayiDokum = convertView;

        // first check to see if the view is null. if so, we have to inflate it.
        // to inflate it basically means to render, or show, the view.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) objContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowBayiDokum = inflater.inflate(R.layout.row_rpr_bayi_analiz_dokum, null);
        }


        // Dökumü al
        final DatRprBayiAnalizDokum objData = lstData.get(position);

        // Döküm nesnelerini al...
        TextView lblTarih = rowBayiDokum.findViewById(R.id.lblTarih);
        TextView lblSevk = rowBayiDokum.findViewById(R.id.lblSevk);
        TextView lblIade = rowBayiDokum.findViewById(R.id.lblIade);
        TextView lblNet = rowBayiDokum.findViewById(R.id.lblNet);
        TextView lblIadeYuzde = rowBayiDokum.findViewById(R.id.lblIadeYuzde);

        // Döküm verilerini ekle...
        lblTarih.setText(sdfTarih.format(objData.Tarih));
        // Each row carries its own decimal count, and the percentage is printed unformatted.
        lblSevk.setText(etc_tools.FormatDouble(objData.Sevk, objData.Ondalik));
        lblIade.setText(etc_tools.FormatDouble(objData.Iade, objData.Ondalik));
        lblNet.setText(etc_tools.FormatDouble(objData.Net, objData.Ondalik));
        lblIadeYuzde.setText("%" + objData.IadeYuzde);

        // geri dön
        return rowBayiDokum;
    }
}
