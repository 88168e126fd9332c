// Stand-in for Google Play services, which are not on this device: connections and App Indexing calls fail.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class AppIndex {
    public static final Api API = new Api();
    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    public static class AppIndexApi {
        public PendingResult<Status> start(GoogleApiClient client, Action action) {
            return new PendingResult<Status>(new Status(ConnectionResult.SERVICE_MISSING));
        }
    }
}
