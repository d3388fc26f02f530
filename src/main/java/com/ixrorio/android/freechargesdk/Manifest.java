/*
 * Holds one permission name constant, C2D_MESSAGE, as a static string.
 */
package com.ixrorio.android.freechargesdk;

public final class Manifest {
    public final static class permission {
        public static final String C2D_MESSAGE = "com.milevo.Qpoker.permission.C2D_MESSAGE";
    }

}
