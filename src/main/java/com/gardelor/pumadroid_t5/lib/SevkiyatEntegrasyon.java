/*
 * Collects unsent shipment rows from the local Islem table, turns each row into a text record and
 * sends them together as one JSON array over TCP port 6302. A send succeeds only when the server
 * replies with the record count. The constructor loads the internet and local server addresses,
 * and setIrsaliye, if called before EntegreEt, stamps stock rows with a series number, ETTN and
 * shipment time. EntegreEt builds a filter, gets records from getData and runs sendData on a
 * worker thread that it joins. The worker writes blnSonuc and strSonuc, which getSonuc and
 * getHataMesaj read afterwards.
 */
package com.gardelor.pumadroid_t5.lib;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class SevkiyatEntegrasyon {

    // Parametreler için genel nesneler.
    private Context objContext = null;
    /**
     * Both addresses stay empty when no Context is given, and Connect skips an empty address.
     */
    private String strLocalIP = "";
    private String strInternetIP = "";

    // Çalışma değişkenleri.
    private String strIrsaliyeSNo = "";
    private String strETTN = "";
    /**
     * Starts as the construction time; setIrsaliye replaces it, and a null value makes getData
     * leave each row's own value.
     */
    private Date dateFiiliSevk = null;
    private boolean blnSonuc = true;
    private String strSonuc = "";

    public SevkiyatEntegrasyon(Context mContext) {
        objContext = mContext;

        strLocalIP = "";
        strInternetIP = "";
        blnSonuc = true;
        strSonuc = "";
        strIrsaliyeSNo = "";
        strETTN = "";
        dateFiiliSevk = Calendar.getInstance().getTime();

        // Without a Context no addresses are read, and BekleyenKayit and EntegreEt return early.
        if (objContext == null) return;

        SQLiteDatabase mDB =
                (new DBLocal(mContext)).getReadableDatabase();

        // Local IP.
        Parametre objPrm = new Parametre(mDB, "prm.Sunucu");
        strLocalIP = objPrm.getDeger().toString();
        // Internet IP.
        objPrm = new Parametre(mDB, "pda.ip_internet");
        strInternetIP = objPrm.getDeger().toString();

        mDB.close();
    }

    public boolean getSonuc() { return blnSonuc; }

    public static boolean GecmisKontrol(SQLiteDatabase mDB) {
        // Bugünden sonraki tarihli bir sevkiyat kaydı var mı?.
        Calendar tt = Calendar.getInstance();
        // Builds today's midnight from the current date fields; both checks below compare against
        // this boundary.
        tt.set(tt.get(Calendar.YEAR), tt.get(Calendar.MONTH),
                tt.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        Date bugunBas = tt.getTime();

        // Any shipment row whose stored Tarih is above today's midnight fails the check, so the
        // device clock must not be behind dates already recorded.
        String mWhere = "KayitTip like 'Sevkiyat%' and Tarih>" + etc_tools.DateToLong(bugunBas);
        IslemList InIslemList = new IslemList(mDB, mWhere, "");
        if (!InIslemList.getList().isEmpty()) {
            return false;
        }

        // Mobil cihaz alt katmanda eğer saat/takvim ayarı değiştirilmişse bunu kontrol ediyoruz.
        long ms = 0;
        // Sunucudan son güncelleme zamanı.
        Parametre T = new Parametre(mDB, "pda.guncelleme_zamani");
        if (T.getDeger().equals("")) return false;
        // Güncelleme zamanının gün olan (başından 8 haneyi alıyoruz.)
        try {
            // Keeps the first eight characters and pads them with six zeros, so only the day part
            // of the update time is compared; a value shorter than eight characters or one with
            // non-digits throws and fails the check.
            ms = Long.parseLong(T.getDeger().substring(0,8) + "000000");
        }
        catch (Exception e) {
            return false;
        }
        // Cihaz tarihi son güncelleme gününden önce değilse kontrol başarılı.
        return etc_tools.DateToLong(bugunBas) >= ms || ms <= 0;
    }

    public String getHataMesaj() {
        if (blnSonuc) { return ""; }
        // Empty on success; a failure with no recorded text still gets a generic message.
        return (strSonuc.equals("")) ? "Hata oluştu!.." : strSonuc;
    }

    public void setIrsaliye(long SevkNo, String ETTN, Date dateFiiliSevk) {

        // Irsaliye Seri No.
        strIrsaliyeSNo = EIrsaliye.common.SeriNo(SevkNo, false);
        // Çıktı belki irsaliye değildir.
        if (!strIrsaliyeSNo.equals("")) {
            // ETTN must not be null when a series number was produced, or toString throws.
            this.strETTN = ETTN.toString();
        }
        this.dateFiiliSevk = dateFiiliSevk;
    }

    // Gönderilmeyen kayıt sayısını verir.
    public int BekleyenKayit() {
        if (objContext == null) return -1;
        // Counts distinct combinations of date, route, customer and shipment tag, not rows: two
        // stock lines and one collection for the same customer on the same shipment count as 1.
        String mSql = "select distinct Tarih, GuzergahID, CariID, KayitTip from Islem where "
                + "(Kod='StkHrk410' or Kod='StkHrk420' or Kod='CarHrk210')"
                + " and Entegrasyon=0 and KayitTip like 'Sevkiyat%'";
        SQLiteDatabase mDB =(new DBLocal(objContext)).getReadableDatabase();
        Cursor mCursor = mDB.rawQuery(mSql, null);
        int rCount = mCursor.getCount();
        mCursor.close();
        mDB.close();
        return rCount;
    }

    // Toplu entegrasyon
    public boolean EntegreEt() {
        // null, 0, -1 and 0 are the values that add no filter, so every unsent shipment row is
        // selected.
        return EntegreEt (null, 0, -1, 0);
    }

    // Kısmı entegrasyon
    public boolean EntegreEt(Date dateTarih, long lngGuzergahID, int intSevkNo, long lngCariID) {

        // Reset at the start so a failure from an earlier call does not carry into this one.
        blnSonuc = true;
        strSonuc = "";

        // Context verilmedi ise çıkıyoruz.
        if (objContext == null) {
            blnSonuc = false;
            return false;
        }

        // Sorguya ekleyeceğimiz Where maddeleri
        String strSqlAdd = "";

        // Tarih.
        if (dateTarih != null) {
            // Each filter is appended with a leading " and ", so route 5 with shipment 2 gives "
            // and GuzergahID=5 and KayitTip='Sevkiyat2'".
            strSqlAdd += " and Tarih=" + etc_tools.DateToLong(dateTarih);
        }

        // Güzergah
        if (lngGuzergahID > 0) {
            strSqlAdd += " and GuzergahID=" + lngGuzergahID;
        }

        // Sevkiyat No.
        if (intSevkNo >= 0) {
            strSqlAdd += " and KayitTip='Sevkiyat" + intSevkNo + "'";
        }

        // Cari.
        if (lngCariID > 0) {
            strSqlAdd += " and CariID=" + lngCariID;
        }

        // Eğer ek koşul varsa bu koşulu gönderiyoruz.
        String strSqlWhere = "";
        if (!"".equals(strSqlAdd)) {
            // Drops the first five characters, " and ", leaving "GuzergahID=5 and
            // KayitTip='Sevkiyat2'" for getData to append.
            strSqlWhere = strSqlAdd.startsWith(" and ") ? strSqlAdd.substring(5) : strSqlAdd;
        }

        // Göderilecek veri listesini alıyoruz.
        List<String> lstData = getData(strSqlWhere);
        // Göndereceğimiz veri yoksa başarılı saydırıyoruz.
        if (lstData.isEmpty()) {
            // Nothing to send counts as success, and no connection is opened.
            return true;
        }

        // Veriyi göndereceğiz.
        Thread tTasima = new Thread() {
            public void run() {
                sendData(lstData);
            }
        };
        tTasima.start();
        try {
            // Thread (Task ) bitene kadar bekleme var.
            tTasima.join();
        } catch (Exception ex) {
            // join throws only when the waiting thread is interrupted; the worker thread is not
            // stopped.
            blnSonuc = false;
            strSonuc = ex.getMessage();
            return false;
        }

        // Sonuc çıktısını alıyoruz güncelleme durumuna göre dönecek.
        return blnSonuc;
    }

    // Verilen koşula uygun veriyi hazırlar.
    private List<String> getData(String strWhere) {

        // Tarih ve zamanlar için formatlayıcı.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat datetimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Gönderilecek veri listesi.
        List<String> dataList = new ArrayList<>();

        // Koşul hazırlığı.
        String strConf = (!strWhere.equals(""))
                             ? "KayitTip like 'Sevkiyat%' and Entegrasyon=0 and " + strWhere
                             : "KayitTip like 'Sevkiyat%' and Entegrasyon=0";

        // DB işlemleri...
        SQLiteDatabase mDB = (new DBLocal(objContext)).getReadableDatabase();
        IslemList InIslemList = new IslemList(mDB, strConf, "Tarih,KayitTip,StokID,Kod");

        String strjsonData;
        for (Islem loop : InIslemList.getList()) {
            // Stok işlemlerini sevkiyat verisi olarak hazırlıyoruz.
            if (loop.getKod().startsWith("StkHrk")) {

                // Eğer irsaliye olarak verilmiş ise seri nosunu ekliyoruz.
                if (!strIrsaliyeSNo.equals("")) {
                    // Applied before the text is built, so the document fields below carry the
                    // values given to setIrsaliye.
                    loop.setEvrakTip("Irsaliye620");
                    loop.setEvrakSeriNo(strIrsaliyeSNo);
                }
                // ETTN ekliyoruz.
                if (!strETTN.equals("")) {
                    loop.setETTN(strETTN);
                }
                // Fiili sevk olarak eldeki tarihi atıyoruz.
                if (dateFiiliSevk != null) {
                    loop.setEvrakFiiliSevk(dateFiiliSevk);
                }

                // Each record is brace-wrapped text of " .Key=value;" pairs rather than a JSON
                // object; JSONArray later quotes it as a string.
                strjsonData = "{Sevkiyat";
                strjsonData += " .Tarih=" + dateFormat.format(loop.getTarih()) + ";";
                // Strips the tag prefix, so a KayitTip of "Sevkiyat3" gives SevkNo 3.
                strjsonData += " .SevkNo=" + loop.getKayitTip().replaceAll("Sevkiyat","") + ";";
                strjsonData += " .GuzergahID=" + loop.getGuzergahID() + ";";
                strjsonData += " .IslemTipi=" + loop.getKod() + ";";
                strjsonData += " .CariID=" + loop.getCariID() + ";";
                strjsonData += " .StokID=" + loop.getStokID() + ";";

                strjsonData += " .Miktar=" + loop.getMiktar1() + ";";
                strjsonData += " .Miktar2=" + loop.getMiktar2() + ";";
                strjsonData += " .Birim=" + loop.getBirim1() + ";";

                strjsonData += " .Fiyat=" + loop.getFiyat() + ";";
                if (loop.getKod().equals("StkHrk410") || loop.getKod().equals("StkHrk420")) {
                    strjsonData += " .EvrakTip=" + loop.getEvrakTip() + ";";
                    strjsonData += " .EvrakSNo=" + loop.getEvrakSeriNo() + ";";
                    strjsonData += " .Aciklama=" + loop.getAciklama() + ";";
                    strjsonData += " .ETTN=" + loop.getETTN() + ";";
                    strjsonData += " .KayitZamani=" + datetimeFormat.format(loop.getKayitZamani()) + ";";
                    strjsonData += " .FiiliSevkZamani=" + datetimeFormat.format(loop.getEvrakFiiliSevk()) + ";";
                }

                strjsonData += "}";

                dataList.add(strjsonData);
            }

            // Tutarı pozitif tahsilatları veri olarak hazırlıyoruz.
            if (loop.getKod().equals("CarHrk210") && loop.getTutar() > 0) {
                strjsonData = "{SevkiyatTahsilat";
                strjsonData += " .Tarih=" + dateFormat.format(loop.getTarih()) + ";";
                strjsonData += " .SevkNo=" + loop.getKayitTip().replaceAll("Sevkiyat","") + ";";
                strjsonData += " .GuzergahID=" + loop.getGuzergahID() + ";";
                strjsonData += " .MakbuzSNo=" + loop.getEvrakSeriNo() + ";";
                strjsonData += " .CariID=" + loop.getCariID() + ";";
                strjsonData += " .Tutar=" + loop.getTutar() + ";";

                strjsonData += "}";

                dataList.add(strjsonData);
            }
        }

        mDB.close();

        return dataList;
    }

    private Socket TryConnect(String strHostName) {

        // Reset on every attempt, so a failed internet attempt followed by a working local one
        // leaves the result successful.
        blnSonuc = true;
        strSonuc = "";

        Socket objSocket;
        // TimeOut Connect 3sn
        try {
            objSocket = new Socket();
            // The port is fixed at 6302, and the connect waits up to 3000 ms before throwing.
            objSocket.connect(new InetSocketAddress(strHostName, 6302), 3000);
        }
        catch (Exception e) {
            blnSonuc = false;
            strSonuc = e.getMessage();
            return null;
        }

        return objSocket;
    }

    // Sunucu IP bilgilerini okur ve bağlantı sağlar.
    private Socket Connect() {

        Socket rSocket = null;
        // Internet bağlantısı.
        if (!strInternetIP.equals("")) {
            // The internet address is tried first; the local one is tried only when that attempt
            // gives no socket.
            rSocket = TryConnect(strInternetIP);
        }
        // Lokal bağlantı (Eğer varsa).
        if (rSocket == null && !strLocalIP.equals("")) {
            rSocket = TryConnect(strLocalIP);
        }
        return rSocket;
    }

    // Sunucuya veriyi gönderme işlemini yapan kod
    private void sendData(List<String> dataList) {

        blnSonuc = true;
        strSonuc = "";

        if (dataList == null) {
            blnSonuc = false;
            strSonuc = "Boş veri.";
            return;
        }
        if (dataList.isEmpty()) {
            return;
        }

        Socket objSocket = null;
        String replyFromPuma;

        try {
            // Cihaz tanımlama
            String strCihazID = etc_tools.CihazID(objContext);
            if (strCihazID .equals("")) {
                blnSonuc = false;
                strSonuc = "Cihaz kimliği alınamadı.";
                return;
            }

            // Json formatta dönüştürüyoruz.
            JSONArray jsonArray = new JSONArray(dataList);

            // Server bağlantısı.
            objSocket = Connect();
            if (objSocket == null) {
                blnSonuc = false;
                strSonuc = "Bağlantı kurulamadı.";
                return;
            }
            // TimeOut Send/Receive 10sn
            objSocket.setSoTimeout(10000);
            // Veri gönderiyoruz.
            etc_nettools.sendString (objSocket, strCihazID + ">" + "pumaMOC_SaveData " + jsonArray.toString());
            // Cevabı alıyoruz.
            replyFromPuma = etc_nettools.receiveString (objSocket);
            // Soket kapanıyor.
            objSocket.close();

            // Cevap kontrolü.
            if (!replyFromPuma.equals("+Tamam:" + dataList.size())) {
                blnSonuc = false;
                strSonuc = replyFromPuma;
                return;
            }
        } catch (Exception e) {
            blnSonuc = false;
            strSonuc = etc_tools.HataMesaj(e, "Veri göderilemedi.");
            return;
        } catch (Throwable e) {
            blnSonuc = false;
            strSonuc = etc_tools.HataMesaj(e, "Veri göderilemedi.");
            return;
        } finally {
            // A failed send or read leaves the connected socket open here.
            if (objSocket != null) {
                try {
                    // Exceptions from this close are swallowed, so they never change the result
                    // set above.
                    objSocket.close();
                } catch (Exception ignored) {
                }
            }
        }

        return;
    }
}
