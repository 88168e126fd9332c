// Stand-in for Firebase, which needs Google's servers and Play services: user actions are not reported.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Action;

public class Actions {
    public static Action newView(String name, String url) {
        return new Action();
    }
}
