// Stand-in for Google Play services, which are not on this device: connections and App Indexing calls fail.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
