/*
 * Shows an ad-list wall from the Tnk SDK inside this fragment's layout. When the view is created,
 * the session is told the app started, the layout is inflated and setSdkContent builds the list.
 * That build sets the user name from the FreeChargeManager configuration, hides the list's close
 * button and applies optional title and style overrides from application meta-data. It then adds
 * the list to the frame and loads it. The event hooks only log, except the finish event, which
 * reports a completed action to the session.
 */
package com.ixrorio.android.freechargesdk;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tnkfactory.ad.AdListView;
import com.tnkfactory.ad.TnkSession;
import com.tnkfactory.ad.TnkStyle;

public class TnkSdkFragment extends SDKFragment {
    static final String TAG = TnkSdkFragment.class.getSimpleName();

    /**
     * Application meta-data keys. Each key that is present overrides one setting: the list title
     * or a static TnkStyle field.
     */
    private static final String METAKEY_TNK_TITLETEXT = "tnk_TitleText";
    private static final String METAKEY_TNK_ITEM_POINTLABELFORMAT = "tnk_item_pointLabelFormat";
    private static final String METAKEY_TNK_ADWALL_ITEM_WIDTH = "tnk_adwall_item_width";
    private static final String METAKEY_TNK_ADWALL_ITEM_HEIGHT = "tnk_adwall_item_height";
    private static final String METAKEY_TNK_DETAIL_POINTLABELFORMAT = "tnk_detail_pointLabelFormat";
    private static final String METAKEY_TNK_ADWALL_DETAIL_WIDTH = "tnk_adwall_detail_width";
    private static final String METAKEY_TNK_ADWALL_DETAIL_HEIGHT = "tnk_adwall_detail_height";
    private static final String METAKEY_TNK_ADWALL_ITEM_TAG_CONFIRMLABELFORMAT = "tnk_adwall_item_tag_confirmlabelformat";
    private static final String METAKEY_TNK_ADWALL_DETAIL_BODY_TAG_CONFIRMLABELFORMAT = "tnk_adwall_detail_body_tag_confirmlabelformat";

    /**
     * Frame inside the inflated layout that holds the ad list. It is emptied at the start of every
     * build and again on destroy.
     */
    private FrameLayout sdkContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        // The session is notified before any ad list is created for this view.
        TnkSession.applicationStarted(getContext());
        // attachToRoot is false because the framework attaches the returned view to the container.
        View tnkSdkLayout = inflater.inflate(R.layout.appsdk_layout, container, false);
        sdkContent = tnkSdkLayout.findViewById(R.id.sdkContent);

        // Depends on sdkContent having been looked up on the line above.
        setSdkContent();

        return tnkSdkLayout;
    }

    /**
     * Assigning to TnkStyle changes static fields, so the overrides hold for the whole process,
     * not just this list. All of them are applied before the list is added and loaded.
     */
    private void setSdkContent() {
        // Clears any earlier list so a repeat build does not stack two lists.
        sdkContent.removeAllViews();

        // The user id is given to the session before the list is created.
        TnkSession.setUserName(getActivity(), FreeChargeManager.freeChargeConfiguration.getUserId());
        AdListView adlistView = TnkSession.createAdListView(getActivity(), false);
        // INVISIBLE hides the button but keeps its layout space, unlike GONE.
        adlistView.getCloseButton().setVisibility(View.INVISIBLE);

        try {
            // Without meta-data no override is applied and the SDK defaults stay in place.
            if (FreeChargeActivity.getApplicationInfoMetaData() != null) {
                if (FreeChargeActivity.containsKeyInMetaData(METAKEY_TNK_TITLETEXT)) {
                    adlistView.setTitle(FreeChargeActivity.getMetaString(METAKEY_TNK_TITLETEXT));
                }

                if (FreeChargeActivity.containsKeyInMetaData(METAKEY_TNK_ITEM_POINTLABELFORMAT)) {
                    TnkStyle.AdWall.Item.Tag.pointLabelFormat = FreeChargeActivity.getMetaString(METAKEY_TNK_ITEM_POINTLABELFORMAT);
                }

                if (FreeChargeActivity.containsKeyInMetaData(METAKEY_TNK_ADWALL_ITEM_WIDTH)) {
                    // Bundle.getInt returns 0 when the value is not stored as an int, so a
                    // string-typed entry gives a width of 0.
                    TnkStyle.AdWall.Item.Tag.width = FreeChargeActivity.getApplicationInfoMetaData().getInt(METAKEY_TNK_ADWALL_ITEM_WIDTH);
                }

                if (FreeChargeActivity.containsKeyInMetaData(METAKEY_TNK_ADWALL_ITEM_HEIGHT)) {
                    TnkStyle.AdWall.Item.Tag.height = FreeChargeActivity.getApplicationInfoMetaData().getInt(METAKEY_TNK_ADWALL_ITEM_HEIGHT);
                }

                if (FreeChargeActivity.containsKeyInMetaData(METAKEY_TNK_DETAIL_POINTLABELFORMAT)) {
                    TnkStyle.AdWall.Detail.Body.Tag.pointLabelFormat = FreeChargeActivity.getMetaString(METAKEY_TNK_DETAIL_POINTLABELFORMAT);
                }

                if (FreeChargeActivity.containsKeyInMetaData(METAKEY_TNK_ADWALL_DETAIL_WIDTH)) {
                    TnkStyle.AdWall.Detail.Body.Tag.width = FreeChargeActivity.getApplicationInfoMetaData().getInt(METAKEY_TNK_ADWALL_DETAIL_WIDTH);
                }

                if (FreeChargeActivity.containsKeyInMetaData(METAKEY_TNK_ADWALL_DETAIL_HEIGHT)) {
                    TnkStyle.AdWall.Detail.Body.Tag.height = FreeChargeActivity.getApplicationInfoMetaData().getInt(METAKEY_TNK_ADWALL_DETAIL_HEIGHT);
                }

                if (FreeChargeActivity.containsKeyInMetaData(METAKEY_TNK_ADWALL_ITEM_TAG_CONFIRMLABELFORMAT)) {
                    // This label is read directly from the bundle, not through getMetaString.
                    TnkStyle.AdWall.Item.Tag.confirmLabelFormat = FreeChargeActivity.getApplicationInfoMetaData().getString(METAKEY_TNK_ADWALL_ITEM_TAG_CONFIRMLABELFORMAT);
                }

                if (FreeChargeActivity.containsKeyInMetaData(METAKEY_TNK_ADWALL_DETAIL_BODY_TAG_CONFIRMLABELFORMAT)) {
                    TnkStyle.AdWall.Detail.Body.Tag.confirmLabelFormat
                            = FreeChargeActivity.getApplicationInfoMetaData().getString(METAKEY_TNK_ADWALL_DETAIL_BODY_TAG_CONFIRMLABELFORMAT);
                }
            }
        } catch (Exception e) {
            // A failure partway keeps the overrides already set and skips the rest. The list is
            // still added and loaded below.
            e.printStackTrace();
        }

        // The view is attached before loadAdList starts fetching ads.
        sdkContent.addView(adlistView);
        adlistView.loadAdList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the ad list from the frame when the fragment is destroyed.
        sdkContent.removeAllViews();
    }

    @Override
    public void onSelectEvent() {
        Log.d(TAG, "onSelectEvent");
    }

    @Override
    public void onPauseEvent() {
        Log.d(TAG, "onPauseEvent");
    }

    @Override
    public void onResumeEvent() {
        Log.d(TAG, "onResumeEvent");
    }

    @Override
    public void onFinishEvent() {
        Log.d(TAG, "onFinishEvent");
        // The completed action is reported against the shared FreeChargeActivity instance, not
        // this fragment's activity.
        TnkSession.actionCompleted(FreeChargeActivity.getInstance());
    }

    @Override
    public void onBackPressedEvent() {
        Log.d(TAG, "onBackPressedEvent");
    }

    @Override
    public boolean canGoBack() {
        Log.d(TAG, "canGoBack");
        // Always false: this fragment reports no back history of its own.
        return false;
    }
}
