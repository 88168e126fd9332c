// Stand-in for Firebase, which needs Google's servers and Play services: user actions are not reported.
package com.google.firebase.appindexing;

public class Action {
}
