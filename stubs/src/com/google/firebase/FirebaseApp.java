// Stand-in for Firebase, which needs Google's servers and Play services: nothing to initialize.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
