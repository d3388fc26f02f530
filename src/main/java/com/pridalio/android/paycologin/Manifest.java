/*
 * Holds one permission name as a constant, grouped under a nested class.
 */
package com.pridalio.android.paycologin;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE      = "com.milevo.Qpoker.permission.C2D_MESSAGE";
    }
}
