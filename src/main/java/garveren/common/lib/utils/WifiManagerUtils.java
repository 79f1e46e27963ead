package garveren.common.lib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import androidx.core.app.ActivityCompat;

import java.util.List;

/**
 * A utility class for managing wifi
 */
public class WifiManagerUtils {
    /**
     * isWiFiOn casts this to Activity when the location permission is missing, so in that case it
     * must be an Activity.
     */
    private final Context context;

    public WifiManagerUtils(Context context) {
        this.context = context;
    }

    /**
     * Checks whether one of the configured WiFi networks is currently connected
     * @return true if a configured network is current, otherwise false
     */
    public boolean isWiFiOn(){
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(wifiManager!= null ){
            // Access to Location is required to get the Wifi Configured List
            if(ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                                                                            != PackageManager.PERMISSION_GRANTED) {
                // The request is asynchronous and the lookup below does not wait for the answer,
                // so a first call may see no networks and return false.
                ActivityCompat.requestPermissions((Activity) context,
                                   new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
            List<WifiConfiguration> configuredList = wifiManager.getConfiguredNetworks();
            if(configuredList!= null){
                for (int i = 0; i < configuredList.size(); i++) {
                    if(configuredList.get(i).status == WifiConfiguration.Status.CURRENT)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * To turn WiFi on/off
     * @param wifiStatus true to enable WiFi, false to disable it
     */
    public void setWiFi(boolean wifiStatus){
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(wifiManager!= null ){
            // The boolean result is ignored. Apps targeting Android 10 or later are refused, which
            // leaves the state unchanged.
            wifiManager.setWifiEnabled(wifiStatus);
        }
    }
}
