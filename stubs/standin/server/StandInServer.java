/*
 * Stand-in for the back-office server, which can't be had here: answers the app's pumaMOC_*
 * requests on 127.0.0.1:6302 from its own data (seed.json plus what devices send).
 */
package standin.server;

import com.gardelor.pumadroid_t5.lib.etc_nettools;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One request per connection, framed with the app's own etc_nettools: the request text is
 * "<CihazID>><command…>", the answer one framed text. Every device id is served from the seed's
 * single device profile. Data lives in memory; stop() drops it and the next start() loads the
 * seed again.
 */
public class StandInServer {

    public static final int PORT = 6302;
    private static final int INT_ZAMAN_ASIMI = 30000;

    private static ServerSocket s_objSunucu = null;
    private static Veri s_objVeri = null;
    private static Thread s_thrDinle = null;

    /** Starts listening unless already running. Throws IllegalStateException if it cannot. */
    public static synchronized void start() {
        if (s_objSunucu != null) {
            return;
        }

        final ServerSocket objSunucu;
        try {
            s_objVeri = Veri.Yukle();
            objSunucu = new ServerSocket();
            objSunucu.setReuseAddress(true);
            objSunucu.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
        } catch (Exception e) {
            s_objVeri = null;
            throw new IllegalStateException("Stand-in server could not start: " + e.getMessage(), e);
        }
        s_objSunucu = objSunucu;

        final Veri objVeri = s_objVeri;
        Thread thrDinle = new Thread(() -> Dinle(objSunucu, objVeri), "StandInServer");
        thrDinle.setDaemon(true);
        thrDinle.start();
        s_thrDinle = thrDinle;
    }

    public static synchronized void stop() {
        if (s_objSunucu == null) {
            return;
        }
        try {
            s_objSunucu.close();
        } catch (IOException e) {
            // Closing is all that is wanted.
        }
        try {
            // the port is free only once the listener has left accept()
            s_thrDinle.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        s_objSunucu = null;
        s_objVeri = null;
    }

    /**
     * Copies of what the server holds for a table: "Islem" (each row with its "Kaynak", Sistem
     * or PDA, and "CihazID"), "IslemBilgi", "AracKilometre", or a master table such as "Konum".
     * Empty when not running or unknown.
     */
    public static synchronized JSONArray kayitlar(String strTablo) {
        JSONArray arrSonuc = new JSONArray();
        if (s_objVeri == null) {
            return arrSonuc;
        }
        try {
            if (strTablo.equals("Islem") || strTablo.equals("IslemBilgi")) {
                for (Veri.Hareket objHareket : s_objVeri.Hareketler) {
                    if (strTablo.equals("Islem")) {
                        JSONObject objSatir = new JSONObject(objHareket.Islem.toString());
                        objSatir.put("Kaynak", objHareket.Kaynak);
                        objSatir.put("CihazID", objHareket.CihazID);
                        arrSonuc.put(objSatir);
                    } else {
                        for (JSONObject objBilgi : objHareket.Bilgi) {
                            arrSonuc.put(new JSONObject(objBilgi.toString()));
                        }
                    }
                }
            } else if (strTablo.equals("AracKilometre")) {
                for (JSONObject objSatir : s_objVeri.AracKilometre) {
                    arrSonuc.put(new JSONObject(objSatir.toString()));
                }
            } else if (s_objVeri.Tablo(strTablo) != null) {
                arrSonuc = new JSONArray(s_objVeri.Tablo(strTablo).toString());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return arrSonuc;
    }

    private static void Dinle(ServerSocket objSunucu, Veri objVeri) {
        while (!objSunucu.isClosed()) {
            try {
                final Socket objSoket = objSunucu.accept();
                Thread thrIstek = new Thread(() -> Isle(objSoket, objVeri, objSunucu.getInetAddress().getHostAddress()),
                        "StandInServer-istek");
                thrIstek.setDaemon(true);
                thrIstek.start();
            } catch (IOException e) {
                // Closed by stop(), or a failed accept: the loop condition decides.
            }
        }
    }

    private static void Isle(Socket objSoket, Veri objVeri, String strAdres) {
        try {
            objSoket.setSoTimeout(INT_ZAMAN_ASIMI);
            String strIstek = etc_nettools.receiveString(objSoket);
            String strCevap;
            synchronized (StandInServer.class) {
                strCevap = Cevap(objVeri, strIstek, strAdres);
            }
            etc_nettools.sendString(objSoket, strCevap);
        } catch (Throwable e) {
            // A broken exchange: the device sees the connection close.
        } finally {
            try {
                objSoket.close();
            } catch (IOException e) {
                // Nothing left to do.
            }
        }
    }

    /** The answer to one request "<CihazID>><command…>". */
    static String Cevap(Veri objVeri, String strIstek, String strAdres) {
        int intAyrac = strIstek.indexOf('>');
        if (intAyrac < 0) {
            return "-Hata Tanımsız istek";
        }
        String strCihazID = strIstek.substring(0, intAyrac);
        String strKomut = strIstek.substring(intAyrac + 1);

        int intSon = 0;
        while (intSon < strKomut.length() && strKomut.charAt(intSon) != ' ' && strKomut.charAt(intSon) != ':') {
            intSon++;
        }
        String strAd = strKomut.substring(0, intSon);
        String strParametre = strKomut.substring(intSon);

        try {
            switch (strAd) {
                case "pumaMOC_ResetData":
                    if (!strParametre.trim().isEmpty()) {
                        return "-Hata Tanımsız istek";
                    }
                    return Sorgu.VeriPaketi(objVeri, strAdres);

                case "pumaMOC_UpdateData":
                    if (!strParametre.matches(":[0-9]{14}")) {
                        return "-Hata Güncelleme zamanı hatalı";
                    }
                    return Sorgu.VeriPaketi(objVeri, strAdres);

                case "pumaMOC_SaveData":
                    if (!strParametre.startsWith(" ")) {
                        return "-Hata Tanımsız istek";
                    }
                    return Kaydet.SaveData(objVeri, strCihazID, strParametre.trim());

                case "pumaMOC_GetData":
                    return Sorgu.Sevkiyatlar(objVeri);

                case "pumaMOC_SevkiyatIrsaliyeListe":
                    return Sorgu.IrsaliyeListe(objVeri, strParametre);

                case "pumaMOC_SevkiyatIrsaliyeData":
                    return Sorgu.IrsaliyeData(objVeri, strParametre);

                case "pumaMOC_EIrsaliyeSeriNo":
                    return Sorgu.EIrsaliyeSeriNo(objVeri);

                default:
                    return "-Hata Tanımsız istek";
            }
        } catch (Exception e) {
            return "-Hata " + (e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }
}
