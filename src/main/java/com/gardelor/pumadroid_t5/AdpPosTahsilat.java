/*
 * Loads the POS collection records for one account, shipment number and date, and shows each as a
 * row with its amount and a cancel button. The constructor stores the filter and calls LoadData.
 * LoadData fills the list and maps each record's reference to the acquirer ID parsed from its
 * serial number. getView renders a row, and on a click it passes that acquirer ID and the amount
 * to the listener registered with setVoidRequestListener.
 */
package com.gardelor.pumadroid_t5;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.gardelor.pumadroid_t5.lib.DBLocal;
import com.gardelor.pumadroid_t5.lib.Islem;
import com.gardelor.pumadroid_t5.lib.IslemList;
import com.gardelor.pumadroid_t5.lib.etc_tools;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class AdpPosTahsilat extends ArrayAdapter<Islem>
{
    // Anahtar Data
    private static ArrayList<Islem> m_lstData = new ArrayList<Islem>();
    private Context m_objContext = null;
    private Date m_dtmTarih = new Date();
    private int m_intSevkNo = 0;
    private long m_lngCariID = 0;
    /**
     * Maps a reference string to an acquirer ID, filled only for records whose serial number
     * parses to a positive integer; getView falls back to 0 for any record missing here.
     */
    private Hashtable<String, Integer> m_mapAcquirerID = new Hashtable<String, Integer>();
    public VoidRequestListener m_objVoidRequestListener = null;

    public AdpPosTahsilat(Context m_objContext_, Date m_dtmTarih_, int m_intSevkNo_, long m_lngCariID_)
    {
        // The adapter is backed by the static m_lstData, so every instance shares one list and
        // each construction or LoadData call clears what the others show.
        super(m_objContext_, 0, m_lstData);
        m_objContext = m_objContext_;
        m_dtmTarih = m_dtmTarih_;
        m_intSevkNo = m_intSevkNo_;
        m_lngCariID = m_lngCariID_;
        LoadData();
    }
    public void setVoidRequestListener(VoidRequestListener m_objVoidRequestListener_)
    {
        m_objVoidRequestListener = m_objVoidRequestListener_;
    }


    // Tahsilatı yükle
    public void LoadData()
    {
        // Satışları temizle.
        m_lstData.clear();
        m_mapAcquirerID.clear();
        notifyDataSetChanged();

        // Context yoksa geri dön
        if (m_objContext == null)
            return;

        // Veritabanını aç
        DBLocal db = new DBLocal(m_objContext);
        SQLiteDatabase dbTahsilatAdp = db.getReadableDatabase();

        // For example, shipment number 3 and account 57 select only CarHrk210 POS records with
        // KayitTip 'Sevkiyat3' and CariID 57 whose Tarih equals the converted date.
        String strWhere = "Kod='CarHrk210' and EvrakTip='POS' and KayitTip='Sevkiyat" + m_intSevkNo + "' and Tarih=" + etc_tools.DateToLong(m_dtmTarih) + " and CariID=" + m_lngCariID;
        IslemList lstTahsilat = new IslemList(dbTahsilatAdp, strWhere, "");
        // The connection is closed before the loop, which reads only the rows already held by
        // lstTahsilat.
        dbTahsilatAdp.close();

        // Gelen veriyi işle
        for (Islem objSatis : lstTahsilat.getList())
        {
            m_lstData.add(objSatis);

            // Evrak seri no bir sayi ise acquirer_id olarak mape ekle.
            int intAcquirerID = -1;
            try
            {
                // A non-numeric serial number throws and is ignored, leaving -1 so the record gets
                // no acquirer ID.
                intAcquirerID = Integer.parseInt(objSatis.getEvrakSeriNo());
            }
            catch (Exception ignored){}

            // Zero and negative values are skipped as well, so only IDs above 0 reach the map.
            if (intAcquirerID > 0)
                m_mapAcquirerID.put(objSatis.getReferans().toString(), intAcquirerID);
        }

        // Veri değiştiğin haber ver.
        notifyDataSetChanged();
    }

    // Bir satış kaydı gerekiyorsa şimdi getsin...
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A view to hold each row in the list
        View rowTahsilat = convertView;

        // first check to see if the view is null. if so, we have to inflate it.
        // to inflate it basically means to render, or show, the view.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowTahsilat = inflater.inflate(R.layout.row_pos_tahsilat, null);
        }

        // Satır boyanacak mı?
        int intColorOdd = Color.parseColor("#EEEEFF");
        int intColorEven = Color.parseColor("#EEFBEE");
        // Position 0 gets intColorOdd, 1 gets intColorEven and so on; the colour is set on every
        // bind because recycled rows keep their old one.
        rowTahsilat.setBackgroundColor(position % 2 != 0 ? intColorEven : intColorOdd);

        // Satışı al
        final Islem islem = m_lstData.get(position);
        if (islem == null)
            return rowTahsilat;

        // Acquirer ID
        final int intAcquirerID = m_mapAcquirerID.containsKey(islem.getReferans()) ? m_mapAcquirerID.get(islem.getReferans()) : 0;

        // Metni ve butonu işleyecek nesneleri al...
        TextView txtTahsilat = rowTahsilat.findViewById(R.id.txtTahsilat);
        Button btnTahsilatIptal = rowTahsilat.findViewById(R.id.btnTahsilatIptal);

        // Tahsilatı ekle...
        txtTahsilat.setText(etc_tools.FormatDouble(islem.getTutar(), 2) + " TL");
        // Records flagged as integrated cannot be cancelled from the row.
        btnTahsilatIptal.setEnabled(!islem.getEntegrasyon());
        // A new listener is set on every bind so that a recycled row never fires for the record it
        // showed before.
        btnTahsilatIptal.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                // Without a positive acquirer ID or a registered listener the click does nothing,
                // even when the button is enabled.
                if(intAcquirerID > 0 && m_objVoidRequestListener != null)
                    m_objVoidRequestListener.VoidRequest(intAcquirerID, islem.getTutar());
            }
        });

        return rowTahsilat;
    }

    public interface VoidRequestListener
    {
        void VoidRequest(final int intAcquirerID, final double dblTutar);
    }
}
