/*
 * Each query looks the system service up again from the stored context, and each returns false
 * rather than failing when there is no active network.
 */
package com.lanvanex.mobiltvyayini.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Answers the connection questions of the start screen from the system's connectivity and Wi-Fi
 * services.
 */
public class ConnectionManager {

    private Context context;

    public ConnectionManager(Context pcontext) {
        context = pcontext;
    }

    public boolean IsConnectedToInternet() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True only when the active network is Wi-Fi; Wi-Fi that is switched on but not the active
     * connection gives false.
     */
    public boolean IsConnectedToWifi() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Reports whether the Wi-Fi radio is switched on, connected or not; a missing Wi-Fi service
     * counts as off.
     */
    public boolean IsAvaliableWifi() {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.isWifiEnabled();
    }
}
