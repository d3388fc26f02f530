/*
 * Stand-in for the IgaWorks AdPopcorn offerwall extension (an ad service that can't be had here):
 * the custom layout given stays as the caller placed it, as no ad fills it, and the impressions
 * call is logged.
 */
package com.igaworks.adpopcorn;

import android.content.Context;
import android.util.Log;

import com.igaworks.adpopcorn.activity.layout.ApOfferWallLayout;

public class IgawAdpopcornExtension {
    public static void setCustomOfferwallLayout(Context context, ApOfferWallLayout layout) {
    }

    public static void setOfferwallImpressions(Context context) {
        Log.d("IgawAdpopcornExtension", "setOfferwallImpressions");
    }
}
