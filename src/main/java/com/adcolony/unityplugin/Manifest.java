/*
 * Holds a single custom C2D_MESSAGE permission name as a constant.
 */
package com.adcolony.unityplugin;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.milevo.Qpoker.permission.C2D_MESSAGE";
    }
}
