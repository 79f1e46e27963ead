/*
 * Builds a one-month shipment and return analysis per stock item for one dealer and shows it as
 * rows of weekly, daily and monthly figures. The constructor stores the dealer and day counts and
 * runs Analiz at once. Analiz finds the stock items the dealer moved in the last month and
 * computes a shipment and a return DatRprBayiAnalizIslem for each, then wraps them in a
 * DatBayiAnalizSonuc and sorts the rows. Tapping a row's stock label calls Dokum, which shows a
 * breakdown for the DokumGun day count in a dialog.
 */
package com.gardelor.pumadroid_t5;

import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardelor.pumadroid_t5.lib.Cari;
import com.gardelor.pumadroid_t5.lib.DBLocal;
import com.gardelor.pumadroid_t5.lib.Stok;
import com.gardelor.pumadroid_t5.lib.StokList;
import com.gardelor.pumadroid_t5.lib.etc_tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class AdpRprBayiAnaliz extends ArrayAdapter<DatBayiAnalizSonuc>
{
    // Anahtar Data
    private static ArrayList<DatBayiAnalizSonuc> lstData = new ArrayList<DatBayiAnalizSonuc>();
    private Context objContext = null;
    private Cari objBayi = null;
    /**
     * intSevkGun and intIadeGun must each be 1 to 7 or Analiz leaves the list empty; intDokumGun
     * only needs to be above 0 for Dokum to open.
     */
    private int intSevkGun = 0, intIadeGun = 0, intDokumGun = 0;


    public AdpRprBayiAnaliz(Context objContext_, Cari objBayi_, int intSevkGun_, int intIadeGun_, int intDokumGun_)
    {
        // Backed by the static lstData, so building a second adapter clears and refills the rows
        // that the first one shows.
        super(objContext_, 0, lstData);
        objContext = objContext_;
        objBayi = objBayi_;
        intSevkGun = intSevkGun_;
        intIadeGun = intIadeGun_;
        intDokumGun = intDokumGun_;
        Analiz();
    }

    /**
     * Changing the day count affects only later Dokum calls; the analysis rows are not rebuilt.
     */
    public void DokumGun(int intDokumGun_)
    {
        intDokumGun = intDokumGun_;
    }




    // Bayi analizini yap
    private void Analiz()
    {
        // Kayıtları temizle
        lstData.clear();
        // The list is emptied and the view notified before any check, so each early return below
        // leaves an empty report rather than the previous dealer's rows.
        notifyDataSetChanged();

        // Bayi var mı?
        if(objBayi == null)
            return;

        // Bayi ID doğru mu?
        if(objBayi.getID() <= 0)
            return;

        // Gunler doğru mu?
        if(intSevkGun < 1 || intSevkGun > 7)
            return;
        if(intIadeGun < 1 || intIadeGun > 7)
            return;

        // Tarih aralığını bul...
        Calendar calBitis = Calendar.getInstance();
        // Resets hours, minutes and seconds so that the end point is the start of today.
        calBitis.set(calBitis.get(Calendar.YEAR), calBitis.get(Calendar.MONTH), calBitis.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        Date dtmBitis = calBitis.getTime();
        // Going back one calendar month gives the start day; Calendar clamps to shorter months, so
        // from the 31st the start falls on the previous month's last day.
        calBitis.add(Calendar.MONTH, -1);
        Date dtmBaslangic = calBitis.getTime();
        SimpleDateFormat sdfTarih = new SimpleDateFormat("yyyyMMdd");
        // Both bounds are yyyyMMdd plus six digits, so with start day S and end day D the window
        // is S000000 through D999999, and the 999999 suffix lets any time on the end day pass the
        // numeric comparison.
        String strBaslangic = sdfTarih.format(dtmBaslangic) + "000000";
        String strBitis = sdfTarih.format(dtmBitis) + "999999";

        // Veritabanı bağlantımızı açalım...
        DBLocal db = new DBLocal(objContext);
        // One readable connection serves the stock query, every decimal lookup and both Hesapla
        // calls per item, so it stays open until the loop ends.
        SQLiteDatabase dbAdp = db.getReadableDatabase();

        // Bu bayinin son bir aydaki sevk ve iade hareketleri
        String strWhere = "(Kod='StkHrk410' or Kod='StkHrk420') and CariID=" + objBayi.getID();
        strWhere += " and Tarih>=" + strBaslangic + " and Tarih <=" + strBitis;

        // Bir aylık süredeki işlemleri llimit et
        StokList objStokList = new StokList(dbAdp, "ID in (select distinct StokID from Islem where " + strWhere + ")", "");

        for(Stok objStok : objStokList.getList())
        {
            // Miktar ondalığı
            int intOndalik = etc_tools.PrmStk_MiktarOndalikGetir(dbAdp, objStok.getBirim(), 2);

            // Sevk ve iade hesapla
            DatRprBayiAnalizIslem dbaIslemAy = new DatRprBayiAnalizIslem();
            // The shipment calculation gets false with intSevkGun, and the return calculation
            // below gets true with intIadeGun; both use the same decimal count for the stock's
            // unit.
            dbaIslemAy.Hesapla(dbAdp, objBayi.getID(), objStok.getID(), false, intSevkGun, intOndalik);
            DatRprBayiAnalizIslem dbaIadeAy = new DatRprBayiAnalizIslem();
            dbaIadeAy.Hesapla(dbAdp, objBayi.getID(), objStok.getID(), true, intIadeGun, intOndalik);

            // Stok satırı
            DatBayiAnalizSonuc objBayiAnaliz = new DatBayiAnalizSonuc(objStok, intOndalik, dbaIslemAy, dbaIadeAy);
            lstData.add(objBayiAnaliz);
        }

        // Veritabanı bağlantısını kapat
        dbAdp.close();

        // Sırala
        Collections.sort(lstData, new Comparator<DatBayiAnalizSonuc>() {
            // The higher monthly return percentage goes first. When those are equal, the higher
            // daily one goes first. When both are equal, the stock codes decide.
            @Override
            public int compare(DatBayiAnalizSonuc s1, DatBayiAnalizSonuc s2)
            {
                // Because the comparator checks inequality first, two rows with equal percentages
                // fall through to the next key, and only fully equal percentages reach the stock
                // code comparison.
                if(s1.IadeYuzdeAy != s2.IadeYuzdeAy)        // Aylık iade yüzdesi büyük üste gelsin
                    return s1.IadeYuzdeAy > s2.IadeYuzdeAy ? -1 : 1;
                else
                {
                    if(s1.IadeYuzdeGun != s2.IadeYuzdeGun)  // Günlük iade yüzdesi büyük üste gelsin
                        return s1.IadeYuzdeGun > s2.IadeYuzdeGun ? -1 : 1;
                    else
                        return s1.StokKod.compareTo(s2.StokKod);    // Stok kodu büyük alta gitsin.
                }
            }
        });

        // Şimdi ekrana yansıtalım...
        notifyDataSetChanged();
    }

    /**
     * Shows the breakdown for one analysis row; nothing opens without a valid dealer, a row or a
     * positive day count, or when DatRprBayiAnalizDokum.Dokum returns null or an empty list.
     */
    private void Dokum(final DatBayiAnalizSonuc objOzet)
    {
        // Bayi var mı?
        if(objBayi == null)
            return;

        // Bayi ID doğru mu?
        if(objBayi.getID() <= 0)
            return;

        // Gerekli şeyler doğru mu?
        if(objOzet == null)
            return;
        if(intDokumGun <= 0)
            return;

        ArrayList<DatRprBayiAnalizDokum> dkList = DatRprBayiAnalizDokum.Dokum(objContext, objBayi.getID(), objOzet.StokID, intDokumGun);
        if (dkList == null)
            return;
        if (dkList.isEmpty())
            return;

        // The list view is built in code and set as the dialog's whole content, and the title
        // shows the stock name with its unit in parentheses.
        ListView lstDokum = new ListView(objContext);
        AdpRprBayiAnalizDokum adpDokum = new AdpRprBayiAnalizDokum(objContext, dkList);
        lstDokum.setAdapter(adpDokum);

        AlertDialog.Builder dialogDokum = new AlertDialog.Builder(objContext);
        dialogDokum.setTitle(objOzet.StokIsim + " (" + objOzet.StokBirim + ")");
        dialogDokum.setView(lstDokum);
        dialogDokum.show();
    }


    // Bir satış kaydı gerekiyorsa şimdi getsin...
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A view to hold each row in the list
        View rowBayiAnaliz = convertView;

        // first check to see if the view is null. if so, we have to inflate it.
        // to inflate it basically means to render, or show, the view.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) objContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowBayiAnaliz = inflater.inflate(R.layout.row_rpr_bayi_analiz, null);
        }

        // Rows are read from the shared static list by position, so they reflect the last Analiz
        // run by any instance.
        final DatBayiAnalizSonuc objData = lstData.get(position);

        // Analiz nesnelerini al...
        TextView lblStok = rowBayiAnaliz.findViewById(R.id.lblStok);

        // Each bind looks up all labels again with findViewById, because no view holder caches
        // them on the row.
        TextView lblHafta1 = rowBayiAnaliz.findViewById(R.id.lblHafta1);
        TextView lblHafta1Sevk = rowBayiAnaliz.findViewById(R.id.lblHafta1Sevk);
        TextView lblHafta1Iade = rowBayiAnaliz.findViewById(R.id.lblHafta1Iade);
        TextView lblHafta1Net = rowBayiAnaliz.findViewById(R.id.lblHafta1Net);
        TextView lblHafta1IadeYuzde = rowBayiAnaliz.findViewById(R.id.lblHafta1IadeYuzde);

        TextView lblHafta2 = rowBayiAnaliz.findViewById(R.id.lblHafta2);
        TextView lblHafta2Sevk = rowBayiAnaliz.findViewById(R.id.lblHafta2Sevk);
        TextView lblHafta2Iade = rowBayiAnaliz.findViewById(R.id.lblHafta2Iade);
        TextView lblHafta2Net = rowBayiAnaliz.findViewById(R.id.lblHafta2Net);
        TextView lblHafta2IadeYuzde = rowBayiAnaliz.findViewById(R.id.lblHafta2IadeYuzde);

        TextView lblHafta3 = rowBayiAnaliz.findViewById(R.id.lblHafta3);
        TextView lblHafta3Sevk = rowBayiAnaliz.findViewById(R.id.lblHafta3Sevk);
        TextView lblHafta3Iade = rowBayiAnaliz.findViewById(R.id.lblHafta3Iade);
        TextView lblHafta3Net = rowBayiAnaliz.findViewById(R.id.lblHafta3Net);
        TextView lblHafta3IadeYuzde = rowBayiAnaliz.findViewById(R.id.lblHafta3IadeYuzde);

        TextView lblHafta4 = rowBayiAnaliz.findViewById(R.id.lblHafta4);
        TextView lblHafta4Sevk = rowBayiAnaliz.findViewById(R.id.lblHafta4Sevk);
        TextView lblHafta4Iade = rowBayiAnaliz.findViewById(R.id.lblHafta4Iade);
        TextView lblHafta4Net = rowBayiAnaliz.findViewById(R.id.lblHafta4Net);
        TextView lblHafta4IadeYuzde = rowBayiAnaliz.findViewById(R.id.lblHafta4IadeYuzde);

        TextView lblGunSevk = rowBayiAnaliz.findViewById(R.id.lblGunSevk);
        TextView lblGunIade = rowBayiAnaliz.findViewById(R.id.lblGunIade);
        TextView lblGunNet = rowBayiAnaliz.findViewById(R.id.lblGunNet);
        TextView lblGunIadeYuzde = rowBayiAnaliz.findViewById(R.id.lblGunIadeYuzde);

        TextView lblAySevk = rowBayiAnaliz.findViewById(R.id.lblAySevk);
        TextView lblAyIade = rowBayiAnaliz.findViewById(R.id.lblAyIade);
        TextView lblAyNet = rowBayiAnaliz.findViewById(R.id.lblAyNet);
        TextView lblAyIadeYuzde = rowBayiAnaliz.findViewById(R.id.lblAyIadeYuzde);

        // Analiz verilerini ekle...
        lblStok.setText(objData.StokIsim + " (" + objData.StokBirim + ")");
        // The listener is replaced on every bind so that a recycled row opens the breakdown of the
        // item it now shows.
        lblStok.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                Dokum(objData);
            }
        });

        lblHafta1.setText("Hafta " + objData.Hafta1);
        lblHafta1Sevk.setText(etc_tools.FormatDouble(objData.Sevk1, objData.Ondalik));
        lblHafta1Iade.setText(etc_tools.FormatDouble(objData.Iade1, objData.Ondalik));
        lblHafta1Net.setText(etc_tools.FormatDouble(objData.Net1, objData.Ondalik));
        // The percentage is concatenated unformatted, without FormatDouble, unlike the quantities,
        // which use the row's Ondalik decimal count.
        lblHafta1IadeYuzde.setText("%" + objData.IadeYuzde1);

        lblHafta2.setText("Hafta " + objData.Hafta2);
        lblHafta2Sevk.setText(etc_tools.FormatDouble(objData.Sevk2, objData.Ondalik));
        lblHafta2Iade.setText(etc_tools.FormatDouble(objData.Iade2, objData.Ondalik));
        lblHafta2Net.setText(etc_tools.FormatDouble(objData.Net2, objData.Ondalik));
        lblHafta2IadeYuzde.setText("%" + objData.IadeYuzde2);

        lblHafta3.setText("Hafta " + objData.Hafta3);
        lblHafta3Sevk.setText(etc_tools.FormatDouble(objData.Sevk3, objData.Ondalik));
        lblHafta3Iade.setText(etc_tools.FormatDouble(objData.Iade3, objData.Ondalik));
        lblHafta3Net.setText(etc_tools.FormatDouble(objData.Net3, objData.Ondalik));
        lblHafta3IadeYuzde.setText("%" + objData.IadeYuzde3);

        lblHafta4.setText("Hafta " + objData.Hafta4);
        lblHafta4Sevk.setText(etc_tools.FormatDouble(objData.Sevk4, objData.Ondalik));
        lblHafta4Iade.setText(etc_tools.FormatDouble(objData.Iade4, objData.Ondalik));
        lblHafta4Net.setText(etc_tools.FormatDouble(objData.Net4, objData.Ondalik));
        lblHafta4IadeYuzde.setText("%" + objData.IadeYuzde4);

        // The Gun and Ay fields fill the last two column groups with the same formatting as the
        // weekly ones.
        lblGunSevk.setText(etc_tools.FormatDouble(objData.SevkGun, objData.Ondalik));
        lblGunIade.setText(etc_tools.FormatDouble(objData.IadeGun, objData.Ondalik));
        lblGunNet.setText(etc_tools.FormatDouble(objData.NetGun, objData.Ondalik));
        lblGunIadeYuzde.setText("%" + objData.IadeYuzdeGun);

        lblAySevk.setText(etc_tools.FormatDouble(objData.SevkAy, objData.Ondalik));
        lblAyIade.setText(etc_tools.FormatDouble(objData.IadeAy, objData.Ondalik));
        lblAyNet.setText(etc_tools.FormatDouble(objData.NetAy, objData.Ondalik));
        lblAyIadeYuzde.setText("%" + objData.IadeYuzdeAy);

        // The same view object is returned whether it was inflated here or recycled.
        return rowBayiAnaliz;
    }
}
