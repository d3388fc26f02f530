/*
 * Stand-in for the IgaWorks AdPopcorn offerwall extension (an ad service that can't be had here):
 * it keeps the custom layout given and logs the impressions call.
 */
package com.igaworks.adpopcorn;

import android.content.Context;
import android.util.Log;

import com.igaworks.adpopcorn.activity.layout.ApOfferWallLayout;

public class IgawAdpopcornExtension {
    static ApOfferWallLayout customLayout;

    public static void setCustomOfferwallLayout(Context context, ApOfferWallLayout layout) {
        customLayout = layout;
    }

    public static void setOfferwallImpressions(Context context) {
        Log.d("IgawAdpopcornExtension", "setOfferwallImpressions");
    }
}
