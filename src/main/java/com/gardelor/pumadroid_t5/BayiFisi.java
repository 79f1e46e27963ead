/*
 * Renders a dealer delivery slip (DatBayiFisi) to three printer targets: a PrinterManager page, a
 * POSPrinterData job and an ESC/POS byte buffer. Each public method prints header lines first. It
 * then walks fis.Sevkiyat by the keys "Sevk 0", "Sevk 1" and so on, optionally limited to one
 * sevkNo, and prints each shipment through the matching SevkiyatDokum overload. It also feeds
 * copies of that shipment's items into a running list, which is printed as "Toplam" after all
 * shipments. bDetay, bKalemler and bTutarlar switch the shipment sections, the combined list and
 * the money lines on or off, and all methods share only the static date formatter.
 */
package com.gardelor.pumadroid_t5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.device.PrinterManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.gardelor.pumadroid_t5.lib.EIrsaliye;
import com.gardelor.pumadroid_t5.lib.POSPrinterData;
import com.gardelor.pumadroid_t5.lib.POSPrinterData.Align;
import com.gardelor.pumadroid_t5.lib.POSPrinterData.Font;
import com.gardelor.pumadroid_t5.lib.SevkiyatPrm;
import com.gardelor.pumadroid_t5.lib.escpos;
import com.gardelor.pumadroid_t5.lib.etc_tools;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Lint is silenced because POSFis builds a SimpleDateFormat without a Locale.
 */
@SuppressLint("SimpleDateFormat")
public class BayiFisi {

    /**
     * Day.month.year pattern for fis.Tarih, shared by all three renderers; SimpleDateFormat keeps
     * mutable state, so the static methods using it should not run on several threads at once.
     */
    private static SimpleDateFormat m_sdfTarih = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

    /**
     * Draws nKopya copies onto one page and prints that page once; a null printer or a copy count
     * of zero or less prints nothing. clearPage and setupPage must come before any drawing, and
     * printPage only after the last copy.
     */
    public static void Fis(final PrinterManager ptr, final DatBayiFisi fis, final int sevkNo, final boolean bDetay, final boolean bKalemler, final boolean bTutarlar, final int nKopya) {
        if (ptr == null || nKopya <= 0) {
            return;
        }

        // copies are drawn one below the other on the same page
        int plY = 0;

        ptr.clearPage();
        ptr.setupPage(-1, -1);

        for (int plKopya = 1; plKopya <= nKopya; plKopya++) {

            // drawText returns how far it advanced, and adding that to plY is what keeps each line
            // below the previous one.
            plY += ptr.drawText("Arac   : " + etc_tools.TR2EN(fis.AracIsim), 0, plY, "simsun", 18, true, false, 0);
            plY += ptr.drawText("Tarih  : " + m_sdfTarih.format(fis.Tarih), 0, plY, "simsun", 18, true, false, 0);
            if (bTutarlar)
                plY += ptr.drawText("Bakiye : " + etc_tools.CariBakiyeYazi(fis.Bakiye, "TL"), 0, plY, "simsun", 18, true, false, 0);
            plY += ptr.drawText("\n", 0, plY, "simsun", 18, true, false, 0);

            // Rebuilt for every copy, so each copy's Toplam section holds only that pass over the
            // items and is not doubled.
            final ArrayList<DatBayiFisiSevkiyat> lstToplam = new ArrayList<DatBayiFisiSevkiyat>();
            // Only the keys "Sevk 0" to "Sevk 10" are looked at here, whereas POSFis goes up to
            // SevkiyatPrm.common.SevkSayi().
            for (int plIndex = 0; plIndex <= 10; plIndex++) {

                final String plSevk = "Sevk " + plIndex;

                // Skips absent shipments and, when sevkNo is zero or more, every key but its own:
                // sevkNo = 2 leaves only "Sevk 2", while sevkNo = -1 keeps every key that is
                // present.
                if (!fis.Sevkiyat.containsKey(plSevk) || (sevkNo >= 0 && !plSevk.equals("Sevk " + sevkNo)))
                    continue;

                // Choosing a single shipment forces its detail section even when bDetay is false.
                if (bDetay || sevkNo >= 0) {
                    plY += SevkiyatDokum(ptr, plY, plSevk, fis.Sevkiyat.get(plSevk));
                    plY += ptr.drawText("\n", 0, plY, "simsun", 18, true, false, 0);
                }

                if (bKalemler) {
                    for (DatBayiFisiSevkiyat sevk : fis.Sevkiyat.get(plSevk)) {
                        // A fresh object with the same item values goes to
                        // DatBayiFisiSevkiyat.Sevkiyat, so field changes made on the object it
                        // receives leave the entry in fis.Sevkiyat as it was.
                        DatBayiFisiSevkiyat sevkiyat = new DatBayiFisiSevkiyat(0, sevk.Urun, sevk.Bayat, sevk.StokBirim1, sevk.Ondalik1, sevk.StokBirim2, sevk.Ondalik2);
                        sevkiyat.Sevk1 = sevk.Sevk1;
                        sevkiyat.Sevk2 = sevk.Sevk2;
                        sevkiyat.Iade1 = sevk.Iade1;
                        sevkiyat.Iade2 = sevk.Iade2;
                        sevkiyat.SevkTutar = sevk.SevkTutar;
                        sevkiyat.IadeTutar = sevk.IadeTutar;
                        sevkiyat.Fiyat = sevk.Fiyat;
                        sevkiyat.Tutar = sevk.Tutar;

                        DatBayiFisiSevkiyat.Sevkiyat(lstToplam, sevkiyat);
                    } // for
                }
            } // for

            // Printed once after all shipments from the list filled above; it is left out when
            // bKalemler is false or no item was collected.
            if (bKalemler && !lstToplam.isEmpty()) {
                plY += SevkiyatDokum(ptr, plY, "Toplam", lstToplam);
                plY += ptr.drawText("\n", 0, plY, "simsun", 18, true, false, 0);
            }

            // The split into shipment and other amounts appears only when the other amount is
            // non-zero and money lines are enabled.
            if (fis.ToplamDigerTutar != 0 && bTutarlar) {
                plY += ptr.drawText("Sevkiyat Tutar  : " + etc_tools.FormatDouble(fis.ToplamSevkiyatTutar, 2) + " TL", 0, plY, "simsun", 18, true, false, 0);
                plY += ptr.drawText("Diger Tutar     : " + etc_tools.FormatDouble(fis.ToplamDigerTutar, 2) + " TL", 0, plY, "simsun", 18, true, false, 0);
            }

            if (bTutarlar)
                plY += ptr.drawText("Toplam Tutar    : " + etc_tools.FormatDouble(fis.ToplamTutar, 2) + " TL", 0, plY, "simsun", 18, true, false, 0);

            // Printed regardless of bTutarlar.
            plY += ptr.drawText("Toplam Tahsilat : " + etc_tools.FormatDouble(fis.ToplamTahsilat, 2) + " TL", 0, plY, "simsun", 18, true, false, 0);

            plY += ptr.drawText("\n\n\n.", 0, plY, "simsun", 18, true, false, 0);
        } // for

        // Sends the single page that holds every copy.
        ptr.printPage(0);
    }

    /**
     * Builds, but does not print, a POSPrinterData job. It holds a titled and timestamped header
     * with company and vehicle data from EIrsaliye.common and the dealer from fis.Bayi, then the
     * money lines, then the shipment sections, and last an optional stamp image. Unlike the other
     * two renderers, the totals come before the item tables.
     */
    public static POSPrinterData POSFis(final Context ctx, final DatBayiFisi fis, final int sevkNo, final boolean bDetay, final boolean bKalemler, final boolean bTutarlar) {

        final POSPrinterData pprint = new POSPrinterData();

        final Font fS = Font.Small;
        final Font f = Font.Medium;
        final Align fLeft = Align.Left;
        final Align fCenter = Align.Center;

        final Calendar fDtm = Calendar.getInstance();
        // Stamps the moment the job is built, not fis.Tarih.
        final SimpleDateFormat fmDTM = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

        pprint.addText("TESL\u0130M F\u0130\u015e\u0130", f, fCenter, true, false, true);
        pprint.addText(fmDTM.format(fDtm.getTime()), fS, fCenter, true, false, true);
        pprint.addPaperSkip(1);

        // The company title is split by etc_tools.TextLine with width 30, and each piece becomes
        // its own centered line.
        final String[] firma = etc_tools.TextLine(EIrsaliye.common.Bilgi("FirmaUnvan"), 30);
        for (final String fa : firma) {
            pprint.addText(fa, f, fCenter, true, false, true);
        }
        pprint.addText(EIrsaliye.common.Bilgi("FirmaVKN"), f, fCenter, true, false, true);
        pprint.addPaperSkip(1);

        pprint.addText("Plaka      : " + EIrsaliye.common.Bilgi("AracPlaka"), f, fLeft, true, false, true);
        pprint.addText("S\u00fcr\u00fcc\u00fc     : " + EIrsaliye.common.Bilgi("Surucu"), f, fLeft, true, false, true);
        pprint.addPaperSkip(1);

        // Falls back to the short title when the official one is an empty string.
        String plUnvan = fis.Bayi.getResmiUnvan();
        if (plUnvan.equals(""))
            plUnvan = fis.Bayi.getKisaUnvan();
        final String[] bayi = etc_tools.TextLine(plUnvan.toUpperCase(), 30);
        for (final String fa : bayi) {
            pprint.addText(fa, f, fLeft, true, false, true);
        }
        pprint.addPaperSkip(1);

        pprint.addText("Teslim Tarih  : " + m_sdfTarih.format(fis.Tarih), f, fLeft, true, false, true);
        if (bTutarlar) {
            pprint.addText("Bakiye        : " + etc_tools.CariBakiyeYazi(fis.Bakiye, "TL"), f, fLeft, true, false, true);
            pprint.addText("Toplam Tutar  : " + etc_tools.FormatDouble(fis.ToplamTutar, 2) + " TL", f, fLeft, true, false, true);
            if (fis.ToplamDigerTutar != 0) {
                pprint.addText("Sevkiyat Tutar: ", fS, fLeft, true, false, false);
                pprint.addText(etc_tools.FormatDouble(fis.ToplamSevkiyatTutar, 2) + " TL", f, fLeft, false, false, true);
                pprint.addText("Diger Tutar   : ", fS, fLeft, true, false, false);
                pprint.addText(etc_tools.FormatDouble(fis.ToplamDigerTutar, 2) + " TL", f, fLeft, false, false, true);
            }
        }
        pprint.addText("Top. Tahsilat : " + etc_tools.FormatDouble(fis.ToplamTahsilat, 2) + " TL", f, fLeft, true, false, true);
        pprint.addPaperSkip(1);

        final ArrayList<DatBayiFisiSevkiyat> lstToplam = new ArrayList<DatBayiFisiSevkiyat>();
        // The upper bound is inclusive, so SevkSayi() = 3 scans "Sevk 0" through "Sevk 3".
        for (int plIndex = 0; plIndex <= SevkiyatPrm.common.SevkSayi(); plIndex++) {

            final String plSevk = "Sevk " + plIndex;

            if (!fis.Sevkiyat.containsKey(plSevk) || (sevkNo >= 0 && !plSevk.equals("Sevk " + sevkNo)))
                continue;

            if (bDetay || sevkNo >= 0) {
                // The POSPrinterData overload adds nothing for an empty item list, but the paper
                // skip below still follows it.
                SevkiyatDokum(pprint, plSevk, fis.Sevkiyat.get(plSevk));
                pprint.addPaperSkip(1);
            }

            if (bKalemler) {
                for (DatBayiFisiSevkiyat sevk : fis.Sevkiyat.get(plSevk)) {
                    // The same copy-before-merge step as in the page renderer keeps the
                    // fis.Sevkiyat entries unchanged.
                    DatBayiFisiSevkiyat sevkiyat = new DatBayiFisiSevkiyat(0, sevk.Urun, sevk.Bayat, sevk.StokBirim1, sevk.Ondalik1, sevk.StokBirim2, sevk.Ondalik2);
                    sevkiyat.Sevk1 = sevk.Sevk1;
                    sevkiyat.Sevk2 = sevk.Sevk2;
                    sevkiyat.Iade1 = sevk.Iade1;
                    sevkiyat.Iade2 = sevk.Iade2;
                    sevkiyat.SevkTutar = sevk.SevkTutar;
                    sevkiyat.IadeTutar = sevk.IadeTutar;
                    sevkiyat.Fiyat = sevk.Fiyat;
                    sevkiyat.Tutar = sevk.Tutar;

                    DatBayiFisiSevkiyat.Sevkiyat(lstToplam, sevkiyat);
                } // for
            }
        }

        if (bKalemler && !lstToplam.isEmpty()) {
            SevkiyatDokum(pprint, "Toplam", lstToplam);
        }

        pprint.addPaperSkip(1);

        // On each call the stamp drawable is rendered and written as a PNG to a fixed path, and
        // the image is added only when that write succeeds. With a null ctx the slip ends without
        // it; the image is placed centered at 340 by 272.
        if (ctx != null && SavePNG(getBitmap(ctx, R.drawable.irs_kase), "/storage/emulated/0/Android/data/garveren.droid.techpos/files/logos/puma_fis_imza.png")) {
            pprint.addImage("/storage/emulated/0/Android/data/garveren.droid.techpos/files/logos/puma_fis_imza.png", fCenter, 0, 340, 272);
            pprint.addPaperSkip(1);
        }

        return pprint;
    }

    /**
     * Rasterises a drawable resource at its intrinsic size into a new ARGB_8888 bitmap. setBounds
     * is needed because a drawable paints only inside its bounds, which start out empty.
     */
    private static Bitmap getBitmap(final Context context, final int resid) {

        final Drawable vectorDrawable = context.getResources().getDrawable(resid);
        final Canvas canvas = new Canvas();
        final Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        vectorDrawable.draw(canvas);

        return bitmap;
    }

    /**
     * Writes bmp as a PNG to fName and reports whether it succeeded. A null bitmap or an empty
     * name returns false without touching the disk. Any exception during create, compress or write
     * is swallowed and also yields false. PNG is lossless, so the quality value 90 has no effect.
     */
    private static boolean SavePNG(final Bitmap bmp, final String fName) {

        if (bmp == null || fName.isEmpty())
            return false;

        try {
            final File f = new File(fName);
            f.createNewFile();
            // try-with-resources closes the stream even when compress throws.
            try (FileOutputStream fo = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 90, fo);
            fo.flush();
            }
            return true;
        } catch (Exception e1) {
        }
        return false;
    }

    /**
     * Appends the slip as ESC/POS commands to ptr and returns the resulting array. When ptr is
     * null, it starts a new buffer beginning with the printer's init command. Each escpos call
     * returns the buffer to use next, so its result is always reassigned to plPtr. A call renders
     * exactly one slip; there is no copy count.
     */
    public static byte[] Fis(final byte[] ptr, final DatBayiFisi fis, final int sevkNo, final boolean bDetay, final boolean bKalemler, final boolean bTutarlar) {

        byte[] plPtr = null;

        plPtr = (ptr == null ? escpos.Cmd(plPtr, "init") : ptr);
        // Labels use Mode with the second flag true and values use it false, switching back and
        // forth for every label/value pair.
        plPtr = escpos.Mode(plPtr, true, true, false, false, false);
        plPtr = escpos.Print(plPtr, etc_tools.TR2EN(fis.Bayi.getKisaUnvan().toUpperCase()), 0, 0, true);
        plPtr = escpos.Feed(plPtr, (byte) 1, false);
        plPtr = escpos.Mode(plPtr, true, true, false, false, false);
        plPtr = escpos.Print(plPtr, "Arac   : ", 0, 0, false);
        plPtr = escpos.Mode(plPtr, true, false, false, false, false);
        plPtr = escpos.Print(plPtr, etc_tools.TR2EN(fis.AracIsim), 0, 0, true);
        plPtr = escpos.Mode(plPtr, true, true, false, false, false);
        plPtr = escpos.Print(plPtr, "Tarih  : ", 0, 0, false);
        plPtr = escpos.Mode(plPtr, true, false, false, false, false);
        plPtr = escpos.Print(plPtr, m_sdfTarih.format(fis.Tarih), 0, 0, true);
        if (bTutarlar) {
            plPtr = escpos.Mode(plPtr, true, true, false, false, false);
            plPtr = escpos.Print(plPtr, "Bakiye : ", 0, 0, false);
            plPtr = escpos.Mode(plPtr, true, false, false, false, false);
            plPtr = escpos.Print(plPtr, etc_tools.CariBakiyeYazi(fis.Bakiye, "TL"), 0, 0, true);
        }
        plPtr = escpos.Feed(plPtr, (byte) 1, false);

        final ArrayList<DatBayiFisiSevkiyat> lstToplam = new ArrayList<DatBayiFisiSevkiyat>();
        // Same fixed range as the page renderer: "Sevk 0" to "Sevk 10".
        for (int plIndex = 0; plIndex <= 10; plIndex++) {

            final String plSevk = "Sevk " + plIndex;

            if (!fis.Sevkiyat.containsKey(plSevk) || (sevkNo >= 0 && !plSevk.equals("Sevk " + sevkNo)))
                continue;

            if (bDetay || sevkNo >= 0) {
                plPtr = SevkiyatDokum(plPtr, plSevk, fis.Sevkiyat.get(plSevk));
                plPtr = escpos.Feed(plPtr, (byte) 1, false);
            }

            if (bKalemler) {
                for (DatBayiFisiSevkiyat sevk : fis.Sevkiyat.get(plSevk)) {
                    // The same copy-before-merge step keeps the fis.Sevkiyat entries unchanged.
                    DatBayiFisiSevkiyat sevkiyat = new DatBayiFisiSevkiyat(0, sevk.Urun, sevk.Bayat, sevk.StokBirim1, sevk.Ondalik1, sevk.StokBirim2, sevk.Ondalik2);
                    sevkiyat.Sevk1 = sevk.Sevk1;
                    sevkiyat.Sevk2 = sevk.Sevk2;
                    sevkiyat.Iade1 = sevk.Iade1;
                    sevkiyat.Iade2 = sevk.Iade2;
                    sevkiyat.SevkTutar = sevk.SevkTutar;
                    sevkiyat.IadeTutar = sevk.IadeTutar;
                    sevkiyat.Fiyat = sevk.Fiyat;
                    sevkiyat.Tutar = sevk.Tutar;

                    DatBayiFisiSevkiyat.Sevkiyat(lstToplam, sevkiyat);
                } // for
            }
        } // for

        if (bKalemler && !lstToplam.isEmpty()) {
            plPtr = SevkiyatDokum(plPtr, "Toplam", lstToplam);
        }

        // Each money block here starts with a one-line feed, unlike in the page renderer.
        if (fis.ToplamDigerTutar != 0 && bTutarlar) {
            plPtr = escpos.Feed(plPtr, (byte) 1, false);
            plPtr = escpos.Mode(plPtr, true, true, false, false, false);
            plPtr = escpos.Print(plPtr, "Sevkiyat Tutar  : ", 0, 0, false);
            plPtr = escpos.Mode(plPtr, true, false, false, false, false);
            plPtr = escpos.Print(plPtr, etc_tools.FormatDouble(fis.ToplamSevkiyatTutar, 2) + " TL", 0, 0, true);
            plPtr = escpos.Mode(plPtr, true, true, false, false, false);
            plPtr = escpos.Print(plPtr, "Diger Tutar     : ", 0, 0, false);
            plPtr = escpos.Mode(plPtr, true, false, false, false, false);
            plPtr = escpos.Print(plPtr, etc_tools.FormatDouble(fis.ToplamDigerTutar, 2) + " TL", 0, 0, true);
        }

        if (bTutarlar) {
            plPtr = escpos.Feed(plPtr, (byte) 1, false);
            plPtr = escpos.Mode(plPtr, true, true, false, false, false);
            plPtr = escpos.Print(plPtr, "Toplam Tutar    : ", 0, 0, false);
            plPtr = escpos.Mode(plPtr, true, false, false, false, false);
            plPtr = escpos.Print(plPtr, etc_tools.FormatDouble(fis.ToplamTutar, 2) + " TL", 0, 0, true);
        }

        plPtr = escpos.Mode(plPtr, true, true, false, false, false);
        plPtr = escpos.Print(plPtr, "Toplam Tahsilat : ", 0, 0, false);
        plPtr = escpos.Mode(plPtr, true, false, false, false, false);
        plPtr = escpos.Print(plPtr, etc_tools.FormatDouble(fis.ToplamTahsilat, 2) + " TL", 0, 0, true);

        // Five lines of feed after the last printed line.
        plPtr = escpos.Feed(plPtr, (byte) 5, false);

        return plPtr;
    }

    /**
     * Draws a three-column table (title, Sevk, Iade) starting at y and returns the height it used,
     * which the caller adds to its own offset. For example, if every drawText advanced 20, a
     * header plus the 10 pixels of rule spacing plus two rows would return 70.
     */
    private static int SevkiyatDokum(PrinterManager ptr, int y, final String baslik, final ArrayList<DatBayiFisiSevkiyat> lstToplam) {

        final int lnSatir = 18;

        // x of the Sevk column; Iade sits 105 further right at 310, and the three rules below are
        // cut to match these columns.
        int plW = 205;
        int plY = y;

        // header columns share one line; only the last one advances the position
        ptr.drawText(etc_tools.TR2EN(baslik), 0, plY, "simsun", lnSatir, true, false, 0);

        ptr.drawText(etc_tools.TextBlock("Sevk", 10, 2), plW, plY, "simsun", lnSatir, true, false, 0);
        plY += ptr.drawText(etc_tools.TextBlock("Iade", 8, 2), plW + 105, plY, "simsun", lnSatir, true, false, 0);
        plY += 5;
        ptr.drawLine(0, plY, 200, plY, 3);
        ptr.drawLine(205, plY, 305, plY, 3);
        ptr.drawLine(310, plY, 390, plY, 3);
        plY += 5;

        for (DatBayiFisiSevkiyat sevk : lstToplam) {

            String plUrun = etc_tools.TR2EN(sevk.Urun.getIsim());
            // Names longer than 19 characters are cut to 18: a 25-character name prints 18
            // characters, while a 19-character one prints whole.
            if (plUrun.length() > 19)
                plUrun = plUrun.substring(0, 18);
            // Only the first unit's figures (Sevk1 and Iade1 with Ondalik1) are shown, and the row
            // advances by the Iade column's drawText result.
            ptr.drawText(plUrun + " (" + etc_tools.TR2EN(sevk.StokBirim1) + ")", 0, plY, "simsun", lnSatir, false, false, 0);
            ptr.drawText(etc_tools.TextBlock(etc_tools.FormatDouble(sevk.Sevk1, sevk.Ondalik1), 10, 2), plW, plY, "simsun", lnSatir, false, false, 0);
            plY += ptr.drawText(etc_tools.TextBlock(etc_tools.FormatDouble(sevk.Iade1, sevk.Ondalik1), 8, 2), plW + 105, plY, "simsun", lnSatir, false, false, 0);
        } // for

        return plY - y;
    }

    /**
     * Adds one block per item: the name passed through TextBlock at width 30, then a centered
     * quantity line, each block followed by a dashed rule. An empty list adds nothing, not even
     * the leading paper skip.
     */
    private static void SevkiyatDokum(POSPrinterData pprint, final String baslik, final ArrayList<DatBayiFisiSevkiyat> lstToplam) {
        if (lstToplam.isEmpty()) {
            return;
        }

        final Font f = Font.Medium;
        final Align fLeft = Align.Left;
        final Align fCenter = Align.Center;

        pprint.addPaperSkip(1);
        pprint.addText(baslik, f, fLeft, true, false, true);
        pprint.addText("------------------------------", f, fCenter, true, false, true);

        for (DatBayiFisiSevkiyat sevk : lstToplam) {

            String plUrun = sevk.Urun.getIsim().toString();
            if (plUrun.length() > 30)
                plUrun = plUrun.substring(0, 29);
            pprint.addText(etc_tools.TextBlock(plUrun, 30, 0), f, fLeft, true, false, true);
            // The net quantity is Sevk1 minus Iade1, clamped at zero: Sevk1 = 10 and Iade1 = 3
            // give 7, while Iade1 = 12 gives 0. When Iade1 is positive, the raw figures are
            // prefixed, giving "(Svk: 10 Dgm: 3)" followed by 7 and the unit.
            String plText = etc_tools.FormatDouble(sevk.Iade1 >= sevk.Sevk1 ? 0 : (sevk.Sevk1 - sevk.Iade1), sevk.Ondalik1) + " " + etc_tools.TR2EN(sevk.StokBirim1);
            if (sevk.Iade1 > 0)
                plText = "(Svk: " + etc_tools.FormatDouble(sevk.Sevk1, sevk.Ondalik1) + " Dgm: " + etc_tools.FormatDouble(sevk.Iade1, sevk.Ondalik1) + ")" + " " + plText;
            pprint.addText(plText, f, fCenter, true, false, true);
            pprint.addText("------------------------------", f, fCenter, true, false, true);
        } // for
    }

    /**
     * ESC/POS form of the item table. A bold header and a dashed rule use the column widths 20, 10
     * and 8 that the rows below also use, followed by one line per item. Returns the extended
     * buffer.
     */
    private static byte[] SevkiyatDokum(byte[] ptr, final String baslik, final ArrayList<DatBayiFisiSevkiyat> lstToplam) {

        byte[] plPtr = null;

        // Mode receives the incoming ptr, so plPtr's null starting value is never passed on.
        plPtr = escpos.Mode(ptr, true, true, false, false, false);
        plPtr = escpos.Print(plPtr, baslik, 0, 20, false);
        plPtr = escpos.Print(plPtr, " ", 0, 0, false);
        plPtr = escpos.Print(plPtr, "Sevk", 2, 10, false);
        plPtr = escpos.Print(plPtr, " ", 0, 0, false);
        plPtr = escpos.Print(plPtr, "Iade", 2, 8, false);
        plPtr = escpos.Print(plPtr, "\n", 0, 0, false);
        plPtr = escpos.Print(plPtr, "--------------------", 0, 20, false);
        plPtr = escpos.Print(plPtr, " ", 0, 0, false);
        plPtr = escpos.Print(plPtr, "----------", 2, 10, false);
        plPtr = escpos.Print(plPtr, " ", 0, 0, false);
        plPtr = escpos.Print(plPtr, "--------", 2, 8, false);
        plPtr = escpos.Print(plPtr, "\n", 0, 0, false);
        // Rows are printed with the second Mode flag off, like the value text in Fis.
        plPtr = escpos.Mode(plPtr, true, false, false, false, false);

        for (DatBayiFisiSevkiyat sevk : lstToplam) {
            String plUrun = sevk.Urun.getIsim();
            if (plUrun.length() > 19)
                plUrun = plUrun.substring(0, 18);
            plPtr = escpos.Print(plPtr, etc_tools.TR2EN(plUrun + " (" + sevk.StokBirim1 + ")"), 0, 20, false);
            plPtr = escpos.Print(plPtr, " ", 0, 0, false);
            plPtr = escpos.Print(plPtr, etc_tools.FormatDouble(sevk.Sevk1, sevk.Ondalik1), 2, 10, false);
            plPtr = escpos.Print(plPtr, " ", 0, 0, false);

            // Items flagged Bayat show "(Bayat)" instead of a return quantity, printed without the
            // width-8 column arguments.
            if (sevk.Bayat == true)
                plPtr = escpos.Print(plPtr, "(Bayat)", 0, 0, false);
            else
                plPtr = escpos.Print(plPtr, etc_tools.FormatDouble(sevk.Iade1, sevk.Ondalik1), 2, 8, false);
            plPtr = escpos.Print(plPtr, "\n", 0, 0, false);
        } // for

        return plPtr;
    }
}
