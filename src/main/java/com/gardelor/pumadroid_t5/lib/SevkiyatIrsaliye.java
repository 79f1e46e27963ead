/*
 * Fetches from the server the list of shipment waybill serials for one account and date, and the
 * header and line items of a single waybill by serial. The constructor loads the account (Cari),
 * the device ID and the server address (parameter pda.ip_internet). Liste and Getir each open a
 * socket to port 6302, send a pumaMOC_ command and parse a JSON reply. Tamam, Hata and Mesaj
 * report the last call, BaslikDeger and BaslikBilgi read the header, and Kalemler returns the
 * items. Getir also writes identity and address fields into the loaded Cari. If the constructor's
 * inputs are invalid, both calls fail with "Eksik / Tanımsız parametre".
 */
package com.gardelor.pumadroid_t5.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.gardelor.pumadroid_t5.DatIrsFatKalem;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Belirtilen seri numaralı sevkiyat irsaliyesi
 */
public class SevkiyatIrsaliye {
    private Context objContext = null;
    private String strCihazID = "";
    private String strSunucu = "";

    /**
     * Account loaded by the constructor. Getir later overwrites its title, tax and address fields
     * from the reply, so any caller holding this object through EvrakCari sees those changes.
     */
    private Cari objCari = null;
    private Date dteTarih = null;

    /**
     * Header values keyed by their JSON names. Tarih and FiiliSevk are stored as Date, EIrsaliye
     * as Integer and the rest as String.
     */
    private Map<String, Object> objBaslik = new HashMap<>();
    /**
     * Holds only items that passed Getir's filter: a positive StokID and non-empty Birim1 and
     * Birim2.
     */
    private List<DatIrsFatKalem> objKalemler = new ArrayList<>();

    // Çalışma sonucuna dair değişkenler
    private boolean blnTamam = true;
    /**
     * Together with blnTamam, holds the outcome of the last Liste or Getir call. blnTamam starts
     * true, so Tamam() reports success before any call is made.
     */
    private String strMesaj = "";

    /**
     * Resets every field first and fills them only when the context is non-null, lngCariID > 0 and
     * the date is non-null. Otherwise objContext and objCari stay null, and Liste and Getir fail
     * their parameter checks. The database is opened read-only just long enough to load the
     * account and the server parameter.
     */
    public SevkiyatIrsaliye(Context objContext, long lngCariID, Date dteTarih) {
        this.objContext = null;
        this.strCihazID = "";
        this.strSunucu = "";

        this.objCari = null;

        objBaslik.clear();
        objKalemler.clear();

        if (objContext != null
                && lngCariID > 0
                && dteTarih != null) {
            this.objContext = objContext;
            this.dteTarih = dteTarih;

            // The device ID is the prefix of every request this class sends.
            strCihazID = etc_tools.CihazID(objContext);

            objCari = new Cari();

            SQLiteDatabase _gdb = new DBLocal(this.objContext).getReadableDatabase();
            objCari.Load(_gdb, "ID=" + lngCariID);
            strSunucu = (new Parametre(_gdb, "pda.ip_internet")).getDeger();

            _gdb.close();
        }
    }

    public boolean Tamam() {
        return blnTamam;
    }

    public boolean Hata() {
        return !blnTamam;
    }

    public String Mesaj() {
        return strMesaj;
    }

    public Date Tarih() {
        return dteTarih;
    }

    public Cari EvrakCari() {
        return objCari;
    }

    /**
     * Returns the stored object as is, or null when the key is absent.
     */
    public Object BaslikDeger(String strKey) {
        return objBaslik.get(strKey);
    }


    /**
     * Formats a header value for display. Tarih is shown as dd.MM.yyyy, FiiliSevk as dd.MM.yyyy
     * HH:mm (so the seconds received are dropped), and other keys use toString. A missing key, a
     * null value or a failed cast gives "".
     */
    public String BaslikBilgi(String strBaslik) {
        if (!objBaslik.containsKey(strBaslik)) {
            return "";
        }

        Object value = objBaslik.get(strBaslik);
        if (value == null) {
            return "";
        }

        // The formatters are created on each call, so no instance is shared between callers.
        SimpleDateFormat sdfTarih = new SimpleDateFormat("dd.MM.yyyy");
        SimpleDateFormat sdfTarihSaat = new SimpleDateFormat("dd.MM.yyyy HH:mm");

        try {
            switch (strBaslik) {
                case "Tarih":
                    return sdfTarih.format((Date) value);

                case "FiiliSevk":
                    return sdfTarihSaat.format((Date) value);
            }

            return value.toString();
        } catch (Exception ignored) {
        }

        return "";
    }

    public List<DatIrsFatKalem> Kalemler() {
        return objKalemler;
    }

    /**
     * True if either part is empty, so a waybill whose items were all filtered out counts as empty
     * even though it has a header.
     */
    public boolean isEmpty() {
        return objBaslik.isEmpty() || objKalemler.isEmpty();
    }

    /**
     * Changes only the status; the header and items keep whatever they held.
     */
    private void Sonuc(boolean blnTamam, String strMesaj) {
        this.blnTamam = blnTamam;
        this.strMesaj = strMesaj;
    }

    /**
     * Unlike Sonuc, this also clears the header and items, so a failed parse leaves no partial
     * waybill behind.
     */
    private void HataJSON(String strMesaj) {
        blnTamam = false;
        this.strMesaj = strMesaj;
        objBaslik.clear();
        objKalemler.clear();
    }

    /**
     * Returns the waybill serials for the account and date, or an empty list on any failure;
     * callers tell the two apart through Hata and Mesaj. The request reads
     * "<device>>pumaMOC_SevkiyatIrsaliyeListe .CariID=<id>; .Tarih=<yyyy-MM-dd>;".
     */
    public ArrayList<String> Liste() {
        ArrayList<String> lstSonuc = new ArrayList<>();

        if (objContext == null
                || objCari == null) {
            Sonuc(false, "Eksik / Tanımsız parametre");
            return lstSonuc;
        }

        if (strCihazID.isEmpty() || strSunucu.isEmpty()) {
            Sonuc(false, "Eksik / Tanımsız parametre");
            return lstSonuc;
        }

        // A Cari whose Load found no row reports an ID <= 0, which ends the call here.
        if (objCari.getID() <= 0
                || dteTarih == null) {
            Sonuc(false, "Eksik / Tanımsız parametre");
            return lstSonuc;
        }

        String strIstek;
        strIstek = strCihazID + ">pumaMOC_SevkiyatIrsaliyeListe ";
        strIstek += ".CariID=" + objCari.getID() + ";";
        strIstek += " .Tarih=" + (new SimpleDateFormat("yyyy-MM-dd")).format(dteTarih) + ";";


        String strCevap = "";
        Socket objSocket = null;

        try {
            objSocket = new Socket();
            objSocket.connect(new InetSocketAddress(strSunucu, 6302), 3000);
            // Connects within 3 seconds and then waits up to 30 seconds for the reply.
            objSocket.setSoTimeout(30 * 1000);

            etc_nettools.sendString(objSocket, strIstek);

            strCevap = etc_nettools.receiveString(objSocket);

            objSocket.close();
            objSocket = null;
        } catch (Exception ex) {
            Sonuc(false, "Hata : " + ex.getLocalizedMessage());
            return lstSonuc;
        } catch (Throwable ex) {
            Sonuc(false, "Hata : " + ex.getLocalizedMessage());
            return lstSonuc;
        } finally {
            // Null after a clean close; a failed exchange leaves the socket open here.
            if (objSocket != null) {
                try {
                    objSocket.close();
                } catch (Exception ignored) {
                }
            }
        }


        // Sunucudan yanıt kontrolü..
        if (strCevap.isEmpty()) {
            Sonuc(false, "Hata : Tanımsız");
            return lstSonuc;
        }

        // Replies are sorted in order: empty or exactly "-Hata" gives a generic error. Any other
        // "-Hata..." becomes the message with its leading '-' removed, so "-Hata: X" turns into
        // "Hata: X". The exact check must come before the prefix check.
        if (strCevap.equals("-Hata")) {
            Sonuc(false, "Hata : Tanımsız");
            return lstSonuc;
        }

        if (strCevap.startsWith("-Hata")) {
            Sonuc(false, strCevap.substring(1));
            return lstSonuc;
        }

        // A "+Tamam" reply means success with no waybills, so the list comes back empty.
        if (strCevap.startsWith("+Tamam")) {
            Sonuc(true, "");
            return lstSonuc;
        }

        // İrsaliye listesini dönüştür
        try {
            // Any reply that is not a status marker must be a JSON array; each element is read
            // with getString.
            JSONArray arrJSON = new JSONArray(strCevap);

            for (int i = 0; i < arrJSON.length(); i++) {
                lstSonuc.add(arrJSON.getString(i));
            }
            Sonuc(true, "");
        } catch (Exception ex) {
            // Emptied so the caller never receives a partly filled list.
            lstSonuc.clear();
            HataJSON("Hata : " + ex.getLocalizedMessage());
            return lstSonuc;
        }

        return lstSonuc;
    }

    /**
     * Loads one waybill by serial with the request "<device>>pumaMOC_SevkiyatIrsaliyeData
     * .SeriNo=<serial>;". On a parameter, network or "-Hata" failure, only the status changes and
     * the previous header and items stay as they were. A parse failure clears them through
     * HataJSON.
     */
    public void Getir(String strSeriNo) {
        if (objContext == null
                || strSeriNo == "") {
            Sonuc(false, "Eksik / Tanımsız parametre");
            return;
        }

        if (strCihazID.isEmpty() || strSunucu.isEmpty()) {
            Sonuc(false, "Eksik / Tanımsız parametre");
            return;
        }

        String strIstek;
        strIstek = strCihazID + ">pumaMOC_SevkiyatIrsaliyeData ";
        strIstek += ".SeriNo=" + strSeriNo + ";";

        String strCevap = "";
        Socket objSocket = null;

        try {
            objSocket = new Socket();
            objSocket.connect(new InetSocketAddress(strSunucu, 6302), 3000);
            objSocket.setSoTimeout(30 * 1000);

            etc_nettools.sendString(objSocket, strIstek);

            strCevap = etc_nettools.receiveString(objSocket);

            objSocket.close();
            objSocket = null;
        } catch (Exception ex) {
            Sonuc(false, "Hata : " + ex.getLocalizedMessage());
            return;
        } catch (Throwable ex) {
            Sonuc(false, "Hata : " + ex.getLocalizedMessage());
            return;
        } finally {
            // Null after a clean close; a failed exchange leaves the socket open here.
            if (objSocket != null) {
                try {
                    objSocket.close();
                } catch (Exception ignored) {
                }
            }
        }


        // Sunucudan yanıt kontrolü..
        if (strCevap.isEmpty()) {
            Sonuc(false, "Hata : Tanımsız");
            return;
        }

        if (strCevap.equals("-Hata")) {
            Sonuc(false, "Hata : Tanımsız");
            return;
        }

        if (strCevap.startsWith("-Hata")) {
            Sonuc(false, strCevap.substring(1));
            return;
        }

        // Başlık ve kalemleri temizle..
        objBaslik.clear();
        // Clearing happens only once error replies are ruled out, so a "+Tamam" reply leaves an
        // empty waybill with a success status.
        objKalemler.clear();

        if (strCevap.startsWith("+Tamam")) {
            Sonuc(true, "");
            return;
        }

        // The server sends Tarih as yyyy-MM-dd and FiiliSevk as yyyy-MM-dd HH:mm:ss. Text that
        // does not parse throws ParseException, which goes to the catch and HataJSON.
        SimpleDateFormat sdfTarih = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfTarihSaat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // İrsaliyeyi dönüştür
        try {
            JSONObject objItem;
            JSONObject objKalemJSON;

            objItem = new JSONObject(strCevap);

            //// Aşağıdaki değişkenler her zaman gelmiyor..
            if (objItem.has("SeriNo")) {
                objBaslik.put("SeriNo", objItem.getString("SeriNo"));
            }

            if (objItem.has("Tarih")) {
                objBaslik.put("Tarih", sdfTarih.parse(objItem.getString("Tarih")));
            }

            if (objItem.has("FiiliSevk")) {
                objBaslik.put("FiiliSevk", sdfTarihSaat.parse(objItem.getString("FiiliSevk")));
            }

            if (objItem.has("EIrsaliye")) {
                objBaslik.put("EIrsaliye", objItem.getInt("EIrsaliye"));
            }

            if (objItem.has("ETTN")) {
                objBaslik.put("ETTN", objItem.getString("ETTN"));
            }

            if (objItem.has("Unvan")) {
                // Account fields are overwritten only for keys present in the reply; absent keys
                // keep the values loaded from the local database.
                objCari.setResmiUnvan(objItem.getString("Unvan"));
            }

            if (objItem.has("TCKimlikNo")) {
                objCari.setTCKimlikNo(objItem.getString("TCKimlikNo"));
            }

            if (objItem.has("VergiDairesi")) {
                objCari.setVergiDairesi(objItem.getString("VergiDairesi"));
            }

            if (objItem.has("VergiNo")) {
                objCari.setVergiNo(objItem.getString("VergiNo"));
            }

            if (objItem.has("UlkeKodu")) {
                objCari.setUlkeKodu(objItem.getString("UlkeKodu"));
            }

            if (objItem.has("PostaKodu")) {
                objCari.setPostaKodu(objItem.getString("PostaKodu"));
            }

            if (objItem.has("Il")) {
                objCari.setIl(objItem.getString("Il"));
            }

            if (objItem.has("Ilce")) {
                objCari.setIlce(objItem.getString("Ilce"));
            }

            if (objItem.has("Adres")) {
                objCari.setAdres(objItem.getString("Adres"));
            }

            // A missing or non-array Kalemler makes getJSONArray throw JSONException, which the
            // catch turns into HataJSON.
            JSONArray arrKalemler = objItem.getJSONArray("Kalemler");
            if (arrKalemler == null) {
                HataJSON("Hata : Tanımsız veri");
                return;
            }

            for (int i = 0; i < arrKalemler.length(); i++) {
                objKalemJSON = arrKalemler.getJSONObject(i);
                if (objKalemJSON == null) {
                    HataJSON("Hata : Tanımsız veri");
                    return;
                }

                // Fields absent from the item JSON keep whatever the DatIrsFatKalem constructor
                // set.
                DatIrsFatKalem objKalem = new DatIrsFatKalem(null, null);

                if (objKalemJSON.has("StokID")) {
                    objKalem.StokID = objKalemJSON.getLong("StokID");
                }
                if (objKalemJSON.has("StokKod")) {
                    objKalem.StokKod = objKalemJSON.getString("StokKod");
                }
                if (objKalemJSON.has("StokIsim")) {
                    objKalem.StokIsim = objKalemJSON.getString("StokIsim");
                }
                if (objKalemJSON.has("Birim1")) {
                    objKalem.Birim1 = objKalemJSON.getString("Birim1");
                }
                if (objKalemJSON.has("Birim2")) {
                    objKalem.Birim2 = objKalemJSON.getString("Birim2");
                }
                if (objKalemJSON.has("Ondalik1")) {
                    objKalem.Ondalik1 = objKalemJSON.getInt("Ondalik1");
                }
                if (objKalemJSON.has("Ondalik2")) {
                    objKalem.Ondalik2 = objKalemJSON.getInt("Ondalik2");
                }
                if (objKalemJSON.has("Sevk1")) {
                    objKalem.Sevk1 = objKalemJSON.getDouble("Sevk1");
                }
                if (objKalemJSON.has("Sevk2")) {
                    objKalem.Sevk2 = objKalemJSON.getDouble("Sevk2");
                }
                if (objKalemJSON.has("Iade1")) {
                    objKalem.Iade1 = objKalemJSON.getDouble("Iade1");
                }
                if (objKalemJSON.has("Iade2")) {
                    objKalem.Iade2 = objKalemJSON.getDouble("Iade2");
                }
                if (objKalemJSON.has("Net1")) {
                    objKalem.Net1 = objKalemJSON.getDouble("Net1");
                }
                if (objKalemJSON.has("Net2")) {
                    objKalem.Net2 = objKalemJSON.getDouble("Net2");
                }
                if (objKalemJSON.has("Fiyat")) {
                    objKalem.Fiyat = objKalemJSON.getDouble("Fiyat");
                }
                if (objKalemJSON.has("Tutar")) {
                    objKalem.Tutar = objKalemJSON.getDouble("Tutar");
                }

                // Items without a positive StokID or either unit are dropped without an error. For
                // example, an item with StokID 0 is skipped while the other items still load.
                if (objKalem.StokID > 0
                        && !objKalem.Birim1.isEmpty()
                        && !objKalem.Birim2.isEmpty()) {
                    objKalemler.add(objKalem);
                }
            }
            // Reports success even when every item was filtered out; isEmpty() is then true.
            Sonuc(true, "");
        } catch (Exception ex) {
            HataJSON("Hata : " + ex.getLocalizedMessage());
            return;
        }
    }
}
