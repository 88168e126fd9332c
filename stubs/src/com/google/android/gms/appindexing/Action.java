// Stand-in for Google Play services, which are not on this device: connections and App Indexing calls fail.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    public static Action newAction(String type, String name, Uri url) {
        return new Action();
    }
}
