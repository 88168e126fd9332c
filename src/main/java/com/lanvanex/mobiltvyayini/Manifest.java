/*
 * Holds this app's C2D_MESSAGE permission name as a string constant.
 */
package com.lanvanex.mobiltvyayini;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.lanvanex.mobiltvyayini.permission.C2D_MESSAGE";
    }
}
