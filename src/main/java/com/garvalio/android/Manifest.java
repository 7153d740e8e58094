/*
 * Defines the app's custom C2D_MESSAGE permission name as a constant.
 */
package com.garvalio.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.garvalio.android.permission.C2D_MESSAGE";
    }
}
