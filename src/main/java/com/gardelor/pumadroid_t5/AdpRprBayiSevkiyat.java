package com.gardelor.pumadroid_t5;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gardelor.pumadroid_t5.lib.DBLocal;
import com.gardelor.pumadroid_t5.lib.Islem;
import com.gardelor.pumadroid_t5.lib.IslemList;
import com.gardelor.pumadroid_t5.lib.Stok;
import com.gardelor.pumadroid_t5.lib.StokBirim;
import com.gardelor.pumadroid_t5.lib.StokList;
import com.gardelor.pumadroid_t5.lib.etc_tools;

import java.util.ArrayList;
import java.util.Date;

/**
 * One row per stock and unit pair with matching shipment, return or order records for one account
 * on one day. Each instance keeps its own list, so a screen recreated while loading does not share
 * it with the load of the screen it replaces.
 */
public class AdpRprBayiSevkiyat extends ArrayAdapter<DatRprBayiSevkiyat>
{
    // Anahtar Data
    private final ArrayList<DatRprBayiSevkiyat> m_lstData;
    private Context m_objContext = null;
    private String m_strCariKod = "";
    private Date m_dtmTarih = null;


    /**
     * Nothing is loaded here. Rows appear only after LoadData.
     */
    public AdpRprBayiSevkiyat(Context m_objContext_)
    {
        this(m_objContext_, new ArrayList<DatRprBayiSevkiyat>());
    }

    private AdpRprBayiSevkiyat(Context m_objContext_, ArrayList<DatRprBayiSevkiyat> lstData_)
    {
        super(m_objContext_, 0, lstData_);
        m_lstData = lstData_;
        m_objContext = m_objContext_;
    }


    // Sevkiyatı yükle
    public void LoadData(String m_strCariKod_, Date m_dtmTarih_)
    {
        // Cari ve tarih bilgileri...
        m_strCariKod = m_strCariKod_;
        // LoadData clears and refills the list but never calls notifyDataSetChanged, so the
        // caller must refresh the view.
        m_dtmTarih = m_dtmTarih_;

        // Listeyi boşalt
        m_lstData.clear();

        // Veritabanı bağlantımızı açalım...
        DBLocal db = new DBLocal(m_objContext);
        // The day is matched by the first eight digits of the date value as a text prefix, so any
        // time on that day qualifies. Single quotes in the account code are doubled, turning O'A
        // into O''A, and a null code becomes the text null inside the quotes. Stocks come sorted
        // by Kod. A row is created only when a stock and unit pair has at least one matching
        // record, matched on both stock code and Birim1. The connection is used by the unit and
        // decimal lookups inside the loops, so it closes only at the end.
        SQLiteDatabase dbAdp = db.getReadableDatabase();

        // Sevk ve iade hareketlerinden olusan where...
        String strWhere = "(Kod='StkHrk410' or Kod='StkHrk420' or Kod='StkHrk430' or Kod='Siparis250') and (KayitTip like 'Sevkiyat%' or KayitTip like 'Siparis%')";
        // Tarihin gününü ver
        strWhere += " and cast(Tarih as text) like '" + etc_tools.DateToLong(m_dtmTarih).toString().substring(0, 8) + "%'";
        // Bir de cari kodu koşulumuz olacak
        strWhere += " and CariKod='" + (m_strCariKod == null ? null : m_strCariKod.replace("'", "''")) + "'";

        // Konuyla ilgili stokları listeye al...
        StokList lstStoklar = new StokList(dbAdp, "Kod in (select distinct StokKod from Islem where " + strWhere + ")", "Kod");

        // İşlemleri al
        IslemList lstIslemler = new IslemList(dbAdp, strWhere, "");

        // Döngüyü başlat
        for (Stok objStok : lstStoklar.getList())
        {
            // Stok birimlerini gez
            for(StokBirim objBirim : etc_tools.stok_birimler(dbAdp, objStok).getList())
            {
                // Miktar ondalığı
                int intOndalik = etc_tools.PrmStk_MiktarOndalikGetir(dbAdp, objBirim.getBirim(), 2);

                // Tek bir pivot altında tüm işlemleri toplayacağız
                DatRprBayiSevkiyat dsbPivot = null;

                // Satır satır işlemleri ver...
                for (Islem objIslem : lstIslemler.getList())
                {
                    // Ürün kodu ve ölçü birimi tutuyor mu?
                    if (objIslem.getStokKod().equals(objStok.getKod()) && objIslem.getBirim1().equals(objBirim.getBirim()))
                    {
                        // Daha ürünü eklemediksek
                        if(dsbPivot == null)
                            dsbPivot = new DatRprBayiSevkiyat(objIslem.getStokKod(), objIslem.getStokIsim(), objIslem.getBirim1(), intOndalik);

                        // İşlemi ekle
                        dsbPivot.addIslem(objIslem);
                    }
                }

                // Pivot varsa listeye ekle
                if(dsbPivot != null)
                    m_lstData.add(dsbPivot);
            }
        }

        // Veritabanı bağlantısını kapat
        dbAdp.close();
    }

    // Bir satış kaydı gerekiyorsa şimdi getsin...
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A view to hold each row in the list
        View rowBayiSevk = convertView;

        // first check to see if the view is null. if so, we have to inflate it.
        // to inflate it basically means to render, or show, the view.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowBayiSevk = inflater.inflate(R.layout.row_rpr_bayisevkiyat, null);
        }

        // Satış etiketlerini hazırlayacak nesneleri al...
        TextView lblUrunKod = (TextView) rowBayiSevk.findViewById(R.id.lblUrunKod);
        TextView lblBirim = (TextView) rowBayiSevk.findViewById(R.id.lblBirim);
        TextView lblSevk = (TextView) rowBayiSevk.findViewById(R.id.lblSevk);
        TextView lblIade = (TextView) rowBayiSevk.findViewById(R.id.lblIade);
        TextView lblBayatSevk = (TextView) rowBayiSevk.findViewById(R.id.lblBayatSevk);
        TextView lblSiparis = (TextView) rowBayiSevk.findViewById(R.id.lblSiparis);
        TextView lblTutar = (TextView) rowBayiSevk.findViewById(R.id.lblTutar);

        // Pivot sınıfı
        DatRprBayiSevkiyat dsbPivot = m_lstData.get(position);

        // Satır grubunu boya
        int intColorOdd = Color.parseColor("#EEEEFF");
        int intColorEven = Color.parseColor("#EEFBEE");
        // Colours alternate by zero-based position and are set on each label, not on the row view.
        int rowColor = position % 2 != 0 ? intColorEven : intColorOdd;

        lblUrunKod.setBackgroundColor(rowColor);
        lblBirim.setBackgroundColor(rowColor);
        lblSevk.setBackgroundColor(rowColor);
        lblIade.setBackgroundColor(rowColor);
        lblBayatSevk.setBackgroundColor(rowColor);
        lblSiparis.setBackgroundColor(rowColor);
        lblTutar.setBackgroundColor(rowColor);

        // Stok verilerini ekle...
        lblUrunKod.setText(dsbPivot.getStokKod());
        lblBirim.setText(dsbPivot.getStokBirim());
        lblSevk.setText(etc_tools.FormatDouble(dsbPivot.getSevk(), dsbPivot.getOndalik()));
        lblIade.setText(etc_tools.FormatDouble(dsbPivot.getIade(), dsbPivot.getOndalik()));
        lblBayatSevk.setText(etc_tools.FormatDouble(dsbPivot.getBayatSevk(), dsbPivot.getOndalik()));
        lblSiparis.setText(etc_tools.FormatDouble(dsbPivot.getSiparis(), dsbPivot.getOndalik()));
        // The amount always uses 2 decimals, while the quantities use the unit's own.
        lblTutar.setText(etc_tools.FormatDouble(dsbPivot.getTutar(), 2));

        return rowBayiSevk;
    }
}
