// Stand-in for Firebase, which needs Google's servers and Play services: user actions are not reported.
package com.google.firebase.appindexing;

public class FirebaseUserActions {
    private static final FirebaseUserActions instance = new FirebaseUserActions();

    public static FirebaseUserActions getInstance() {
        return instance;
    }

    public void start(Action action) {
    }

    public void end(Action action) {
    }
}
