/*
 * Parses one shipment line from a JSON object text into public fields and decides, through Onay(),
 * whether the line is acceptable. The constructor first clears every field with Temizle, then
 * walks the JSON keys, turns each value into text and passes it to a parse helper. A helper that
 * fails sets the shared Hata flag, and the constructor returns at the next check with Onay still
 * false. After parsing, the constructor checks the required fields and the operation code, and
 * only a line that passes every check sets Onay to true. Unrecognised keys are ignored.
 */
package com.gardelor.pumadroid_t5.lib;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SevkiyatData {

    /**
     * Set only at the end of the constructor, after all parsing and validation succeeded; callers
     * read it through Onay().
     */
    private boolean Onay = false;
    /**
     * Raised by any parse helper that fails; the constructor checks it after each numeric, date or
     * boolean key and returns early.
     */
    private boolean Hata = false;

    /**
     * Dates must begin with year, month and day digits separated by hyphens; each instance has its
     * own formatter.
     */
    private SimpleDateFormat TarihFormat =
            new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public Date Tarih = null;
    /**
     * Temizle replaces this -1 with 0, so a JSON text with no SevkNo key still passes the later
     * SevkNo < 0 check.
     */
    public int SevkNo = -1;

    public long GuzergahID = 0;
    public long CariID = 0;
    public long StokID = 0;
    public String IslemKod = "";

    public double Miktar1;
    public String Birim1 = "";
    public double Miktar2;
    public String Birim2 = "";

    public double Fiyat;
    public String Aciklama;

    public double Tutar;

    public boolean KDVDahil = false;
    public double KDVYuzde;
    public double IskontoYuzde;
    public double IskontoTutar;

    public SevkiyatData (String strData) {

        Temizle();

        // Metin boş.
        if (strData == "") { return; }

        try {
            JSONObject jsonDoc = new JSONObject(strData);
            Iterator<String> jsonKeys = jsonDoc.keys();
            if (jsonKeys == null) {
                return;
            }
            String key;
            String value;
            while (jsonKeys.hasNext()) {
                key = jsonKeys.next();
                // Every value becomes text first, so numbers go back through the string parsers; a
                // SevkNo written as 3.5 becomes "3.5" and fails Integer.parseInt.
                value = jsonDoc.get(key).toString();
                if (key.equals("Tarih")) {
                    Tarih = parseDate(value);
                }
                // Hata only changes right after a parse call, so this check stops the loop at the
                // first bad value and leaves any later keys unread.
                if (Hata) {
                    return;
                }
                if (key.equals("SevkNo")) {
                    SevkNo = parseInt(value);
                }
                if (Hata) {
                    return;
                }
                if (key.equals("GuzergahID")) {
                    GuzergahID = parseLong(value);
                }
                if (Hata) {
                    return;
                }
                if (key.equals("CariID")) {
                    CariID = parseLong(value);
                }
                if (Hata) {
                    return;
                }
                if (key.equals("StokID")) {
                    StokID = parseLong(value);
                }
                if (Hata) {
                    return;
                }
                if (key.equals("Aciklama")) {
                    Aciklama = value.toString();
                }
                if (key.equals("KDVDahil")) {
                    KDVDahil = parseBool(value);
                }
                if (Hata) {
                    return;
                }
                if (key.equals("Miktar1")) {
                    Miktar1 = parseDouble(value);
                }
                if (Hata) {
                    return;
                }
                if (key.equals("Miktar2")) {
                    Miktar2 = parseDouble(value);
                }
                if (Hata) {
                    return;
                }
                if (key.equals("Fiyat")) {
                    Fiyat = parseDouble(value);
                }
                if (Hata) {
                    return;
                }
                if (key.equals("IslemKod")) {
                    IslemKod = value.toString();
                }
                if (key.equals("Birim1")) {
                    Birim1 = value.toString();
                }
                if (key.equals("Birim2")) {
                    Birim2 = value.toString();
                }
                if (key.equals("KDVYuzde")) {
                    KDVYuzde = parseDouble(value);
                }
                if (Hata) {
                    return;
                }
                if (key.equals("IskontoYuzde")) {
                    IskontoYuzde = parseDouble(value);
                }
                if (Hata) {
                    return;
                }
                if (key.equals("IskontoTutar")) {
                    IskontoTutar = parseDouble(value);
                }
                if (Hata) {
                    return;
                }
                if (key.equals("Tutar")) {
                    Tutar = parseDouble(value);
                }
                if (Hata) {
                    return;
                }
            }
        }
        catch (JSONException ex) {
            // Text that is not a valid JSON object ends construction here with Onay still false.
            return;
        }

        // Zorunlu alan eksik.
        if (Tarih == null || SevkNo < 0 ||  GuzergahID <= 0 || CariID <= 0) {
            return;
        }

        // Hatalı işlem.
        if (!IslemKod.startsWith("StkHrk4") && !IslemKod.equals("CarHrk210")) {
            return;
        }

        // Stok işlemi ve gerekli değerler uygun değil.
        if (IslemKod.startsWith("StkHrk4")) {
            // Stock lines need a stock ID, both quantities above zero and both unit names; a
            // Miktar2 of 0 or a missing Birim2 rejects the line.
            if (StokID <= 0 || Miktar1 <= 0 || Miktar2 <= 0
                    || Birim1.isEmpty() || Birim2.isEmpty()) {
                return;
            }
        }
        // Tahsilat işlemi ve gerekli değerler uygun değil.
        else if (IslemKod.equals("CarHrk210")){
            // Collection lines need only a positive Tutar; their stock and quantity fields are not
            // checked.
            if (Tutar <= 0) {
                return;
            }
        }

        Onay = true;
    }

    public boolean Onay() {
        return Onay;
    }

    /**
     * Called first in the constructor, so every field starts from zero, empty text, false or null
     * whatever its initialiser says.
     */
    private void Temizle() {
        Onay = false;
        Hata = false;

        Tarih = null;
        SevkNo = 0;
        GuzergahID = 0;
        CariID = 0;
        StokID = 0;
        IslemKod = "";
        Fiyat = 0.00;
        Aciklama = "";
        Tutar = 0.00;

        Miktar1 = 0.00;
        Birim1 = "";
        Miktar2 = 0.00;
        Birim2 = "";
        KDVDahil = false;
        KDVYuzde = 0.00;
        IskontoYuzde = 0.00;
        IskontoTutar = 0.00;
    }

    /**
     * SimpleDateFormat.parse reads from the start of the text and may leave trailing characters
     * unread; on failure it sets Hata and returns null, which also fails the Tarih check.
     */
    private Date parseDate(String strData) {
        try {
            return TarihFormat.parse(strData);
        }
        catch (ParseException e) {
            Hata = true;
        }
        return null;
    }

    /**
     * Returns -1 and sets Hata on failure; the constructor returns before the -1 is ever
     * validated.
     */
    private int parseInt(String strData) {
        try {
            return Integer.parseInt(strData);
        }
        catch (Exception e) {
            Hata = true;
            return -1;
        }
    }

    private long parseLong(String strData) {
        try {
            return Long.parseLong(strData);
        }
        catch (Exception e) {
            Hata = true;
            return -1;
        }
    }

    /**
     * Boolean.parseBoolean does not throw: it returns true only for "true" in any letter case and
     * false otherwise, so a bad KDVDahil value never sets Hata.
     */
    private boolean parseBool(String strData) {
        try {
            return Boolean.parseBoolean(strData);
        }
        catch (Exception e) {
            Hata = true;
            return false;
        }
    }

    /**
     * Returns -1 with Hata set on failure; a well-formed negative number parses and is left to the
     * constructor's checks.
     */
    private double parseDouble(String strData) {
        try {
            return Double.parseDouble(strData);
        }
        catch (Exception e) {
            Hata = true;
            return -1;
        }
    }
}
