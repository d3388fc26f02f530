package com.pridalio.android.hangameid;

/**
 * Holds the same permission string as com.milevo.Qpoker.Manifest.
 */
public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.milevo.Qpoker.permission.C2D_MESSAGE";
    }
}
