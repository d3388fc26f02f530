/* Stand-in for the AdPopcorn offerwall layout: a plain view, as no ad service is reached. */
package com.igaworks.adpopcorn.activity.layout;

import android.content.Context;
import android.view.View;

public class ApOfferWallLayout extends View {

    public ApOfferWallLayout(Context context) {
        super(context);
    }

    public void setApOfferWallOrientation(boolean portrait) {
    }

    public void resume(boolean reload) {
    }
}
