/*
 * Base for the tab fragments, declaring package-private selection, lifecycle and back-navigation
 * hooks that each tab implements.
 */
package com.ixrorio.android.freechargesdk;

import android.support.v4.app.Fragment;

public abstract class SDKFragment extends Fragment {

    abstract void onSelectEvent();
    abstract void onPauseEvent();
    abstract void onResumeEvent();
    abstract void onFinishEvent();

    abstract void onBackPressedEvent();
    abstract boolean canGoBack();
}
