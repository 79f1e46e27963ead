/*
 * Stand-in for the back-office server, which can't be had here: reads the ".Key=value;" field
 * lists of the device's requests.
 */
package standin.server;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The fields of one record "{Type .Key=value; .Key=value;}" or of a bare list ".Key=value;".
 * Values are not escaped by the device, so a field only ends at a ";" that is followed by the
 * next " .Key=" or by the end.
 */
class Alanlar {

    private static final Pattern PTN_ALAN = Pattern.compile("(?:^|;)\\s*\\.([A-Za-z0-9]+)=");

    private String m_strTip = "";
    private Map<String, String> m_mapDeger = new HashMap<>();

    String Tip() {
        return m_strTip;
    }

    /** One SaveData element: "{Type .Key=value; ...}". */
    static Alanlar Kayit(String strKayit) throws Exception {
        String strMetin = strKayit.trim();
        if (!strMetin.startsWith("{")) {
            throw new Exception("Okunamayan kayıt: " + strKayit);
        }

        int intSon = 1;
        while (intSon < strMetin.length() && Character.isLetterOrDigit(strMetin.charAt(intSon))) {
            intSon++;
        }
        String strTip = strMetin.substring(1, intSon);
        String strGovde = strMetin.substring(intSon);

        // Every field ends with ";", so the record closes with ";}".
        if (strTip.isEmpty() || !strGovde.endsWith(";}")) {
            throw new Exception("Okunamayan kayıt: " + strKayit);
        }
        strGovde = strGovde.substring(0, strGovde.length() - 1);

        Alanlar objAlanlar = Liste(strGovde);
        objAlanlar.m_strTip = strTip;
        return objAlanlar;
    }

    /** A bare field list: ".Key=value; .Key=value;". */
    static Alanlar Liste(String strListe) throws Exception {
        Alanlar objAlanlar = new Alanlar();
        String strMetin = strListe.trim();
        if (strMetin.isEmpty()) {
            return objAlanlar;
        }

        Matcher m = PTN_ALAN.matcher(strMetin);
        String strAnahtar = null;
        int intDegerBas = 0;
        while (m.find()) {
            if (strAnahtar == null) {
                if (m.start() != 0) {
                    throw new Exception("Okunamayan alan listesi: " + strListe);
                }
            } else {
                // The value runs up to the ";" that starts this match.
                objAlanlar.m_mapDeger.put(strAnahtar, strMetin.substring(intDegerBas, m.start()).trim());
            }
            strAnahtar = m.group(1);
            intDegerBas = m.end();
        }

        if (strAnahtar == null || !strMetin.endsWith(";")) {
            throw new Exception("Okunamayan alan listesi: " + strListe);
        }
        objAlanlar.m_mapDeger.put(strAnahtar, strMetin.substring(intDegerBas, strMetin.length() - 1).trim());

        return objAlanlar;
    }

    boolean Var(String strAnahtar) {
        return m_mapDeger.containsKey(strAnahtar);
    }

    /** A required field. */
    String Metin(String strAnahtar) throws Exception {
        if (!m_mapDeger.containsKey(strAnahtar)) {
            throw new Exception("Eksik alan: " + m_strTip + "." + strAnahtar);
        }
        return m_mapDeger.get(strAnahtar);
    }

    /** An optional field. */
    String Metin(String strAnahtar, String strVarsayilan) {
        return m_mapDeger.containsKey(strAnahtar) ? m_mapDeger.get(strAnahtar) : strVarsayilan;
    }

    long Tamsayi(String strAnahtar) throws Exception {
        String strDeger = Metin(strAnahtar);
        try {
            return Long.parseLong(strDeger);
        } catch (NumberFormatException e) {
            throw new Exception("Hatalı sayı: " + m_strTip + "." + strAnahtar + "=" + strDeger);
        }
    }

    /** Numbers come as Java's Double.toString, e.g. "5.0" or "1.0E7". */
    double Sayi(String strAnahtar) throws Exception {
        String strDeger = Metin(strAnahtar);
        try {
            double dblDeger = Double.parseDouble(strDeger);
            if (Double.isNaN(dblDeger) || Double.isInfinite(dblDeger)) {
                throw new NumberFormatException();
            }
            return dblDeger;
        } catch (NumberFormatException e) {
            throw new Exception("Hatalı sayı: " + m_strTip + "." + strAnahtar + "=" + strDeger);
        }
    }

    boolean Mantiksal(String strAnahtar) throws Exception {
        String strDeger = Metin(strAnahtar);
        if (strDeger.equals("true") || strDeger.equals("1")) {
            return true;
        }
        if (strDeger.equals("false") || strDeger.equals("0")) {
            return false;
        }
        throw new Exception("Hatalı değer: " + m_strTip + "." + strAnahtar + "=" + strDeger);
    }

    /** A date in the given pattern as a yyyyMMddHHmmss number. */
    long Tarih(String strAnahtar, String strDesen) throws Exception {
        String strDeger = Metin(strAnahtar);
        Date dteTarih = Veri.MetinTarih(strDeger, strDesen);
        if (dteTarih == null) {
            throw new Exception("Hatalı tarih: " + m_strTip + "." + strAnahtar + "=" + strDeger);
        }
        return Veri.TarihSayi(dteTarih);
    }
}
