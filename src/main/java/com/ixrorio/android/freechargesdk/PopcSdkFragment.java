/*
 * Tab fragment that hosts an offer wall layout from the IgawAdpopcornExtension library inside a
 * FrameLayout. onCreateView inflates the container and calls grantPermission. On API 23 and later,
 * that method requests GET_ACCOUNTS and WRITE_EXTERNAL_STORAGE when they are missing, and
 * otherwise fills the container at once. The permission result callback then fills it, whatever
 * the user chose. Above API 15, session tracking is automatic; on older versions, the pause and
 * resume events end and start the session by hand.
 */
package com.ixrorio.android.freechargesdk;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.igaworks.IgawCommon;
import com.igaworks.adpopcorn.IgawAdpopcornExtension;
import com.igaworks.adpopcorn.activity.layout.ApOfferWallLayout;

import java.util.ArrayList;
import java.util.List;

public class PopcSdkFragment extends SDKFragment {

    private static final String TAG = PopcSdkFragment.class.getSimpleName();

    /**
     * Request code matched in onRequestPermissionsResult; other codes are ignored there.
     */
    private final int MY_PERMISSIONS_REQUEST_GET_ACCOUNTS_AND_WRITE_EXTERNAL_STORAGE = 10002;

    private FrameLayout sdkContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG,"onCreateView");

        // Above API 15, automatic tracking on the Application replaces the manual session calls in
        // onResumeEvent and onPauseEvent.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            IgawCommon.autoSessionTracking(FreeChargeActivity.getInstance().getApplication());
        }

        View root = inflater.inflate(R.layout.appsdk_layout, container, false);
        sdkContent = root.findViewById(R.id.sdkContent);

        grantPermission();

        return root;
    }

    private void grantPermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            List<String> permissionToRequestList = new ArrayList<>();

            // Each permission is checked separately so that only the missing ones are requested;
            // an empty list means the content can be shown right away.
            if (getContext().getApplicationContext().checkSelfPermission(android.Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                permissionToRequestList.add(android.Manifest.permission.GET_ACCOUNTS);
            }
            if (getContext().getApplicationContext().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionToRequestList.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            String[] permissionToRequest = new String[permissionToRequestList.size()];
            permissionToRequestList.toArray(permissionToRequest);

            if (permissionToRequest.length > 0) {
                requestPermissions(permissionToRequest, MY_PERMISSIONS_REQUEST_GET_ACCOUNTS_AND_WRITE_EXTERNAL_STORAGE);
                Log.d(TAG,"PopcSdkFragment request grantPermission");
            } else {
                Log.d(TAG,"PopcSdkFragment already grantPermission");
                setSdkContent();
            }

        } else {
            setSdkContent();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            // setSdkContent runs whatever grantResults holds; the results are not examined.
            case MY_PERMISSIONS_REQUEST_GET_ACCOUNTS_AND_WRITE_EXTERNAL_STORAGE:
                Log.d(TAG,"PopcSdkFragment getPermission result");
                setSdkContent();
                break;

            default:
                break;
        }
    }

    /**
     * Clears the container first, so repeated calls leave only one offer wall. The user id from
     * the shared configuration is set before the layout is created, which requires
     * FreeChargeManager.open to have run.
     */
    private void setSdkContent() {
        sdkContent.removeAllViews();
        IgawCommon.setUserId(getContext(), FreeChargeManager.freeChargeConfiguration.getUserId());

        ApOfferWallLayout offerwallLayout = new ApOfferWallLayout(getContext());

        offerwallLayout.setApOfferWallOrientation(true);
        IgawAdpopcornExtension.setCustomOfferwallLayout(getContext(), offerwallLayout);
        IgawAdpopcornExtension.setOfferwallImpressions(getContext());


        offerwallLayout.setVisibility(View.VISIBLE);
        offerwallLayout.resume(true);

        sdkContent.addView(offerwallLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Relies on onCreateView having assigned sdkContent.
        sdkContent.removeAllViews();
    }

    @Override
    public void onSelectEvent() {
        Log.d(TAG,"onSelectEvent");
    }

    @Override
    public void onPauseEvent() {
        Log.d(TAG,"onPauseEvent");

        // Manual session handling applies only on API 15 and older, the inverse of the branch in
        // onCreateView.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            IgawCommon.endSession();
        }
    }

    @Override
    public void onResumeEvent() {
        Log.d(TAG,"onResumeEvent");

        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            IgawCommon.startSession(FreeChargeActivity.getInstance());
        }
    }

    @Override
    public void onFinishEvent() {
        Log.d(TAG,"onFinishEvent");
    }

    @Override
    public void onBackPressedEvent() {
        Log.d(TAG,"onBackPressedEvent");
    }

    @Override
    public boolean canGoBack() {
        Log.d(TAG,"canGoBack");
        // Always false, because this tab keeps no back history and onBackPressedEvent only logs.
        return false;
    }
}
