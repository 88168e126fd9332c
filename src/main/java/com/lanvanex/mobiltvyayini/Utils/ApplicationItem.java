package com.lanvanex.mobiltvyayini.Utils;

import android.content.pm.ApplicationInfo;
import android.net.TrafficStats;

/**
 * The data an application has received and sent, read from TrafficStats for its uid.
 */
public class ApplicationItem {

    private ApplicationInfo app;
    private long rx;
    private long tx;

    public ApplicationItem(ApplicationInfo _app) {
        app = _app;
    }

    public void update() {
        rx = TrafficStats.getUidRxBytes(app.uid);
        tx = TrafficStats.getUidTxBytes(app.uid);
    }

    public float getTotalUsageKb() {
        return (rx + tx) / 1024f;
    }
}
