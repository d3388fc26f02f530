/*
 * Host activity for the authentication screens. It reads the authActionType extra and places the
 * matching fragment into the base frame layout. SIMPLE_ACCOUNT and WEBVIEW_LOGIN both get an
 * AuthWebViewFragment, which tells them apart by the action type copied into its arguments.
 * SIMPLE_LOGIN gets an AuthSimpleFragment. A missing intent, a missing action type or an unhandled
 * value finishes the activity. The protected methods let fragments in this package swap or add
 * fragments later with arguments they build themselves.
 */
package com.pridalio.android.hangameid.auth;

import android.content.Intent;
import android.os.Bundle;

import com.pridalio.android.hangameid.AuthActionType;
import com.pridalio.android.hangameid.base.BaseActivity;
import com.pridalio.android.hangameid.base.FragmentHelper;
import com.pridalio.android.hangameid.util.Utility;

public class AuthActivity extends BaseActivity {

    /**
     * The same tag is passed when the simple login fragment is first added and when
     * replaceSimpleLogin replaces it.
     */
    private static final String AUTH_SIMPLE_FRAGMENT_TAG = "ixrorio_auth_simple_fragment";
    private static final String BASE_FRAME_LAYOUT = "com_pridalio_android_ixrorio_base_frame";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is found by resource name at runtime rather than through a generated R
        // constant.
        setContentView(Utility.getResourceId(getApplicationContext(), BASE_FRAME_LAYOUT, "layout"));

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields null and closes the activity; an extra of another
            // Serializable type would make this cast throw.
            AuthActionType actionType = (AuthActionType) intent.getSerializableExtra("authActionType");
            if (actionType == null) {
                finish();
                return;
            }

            switch (actionType) {
                case SIMPLE_ACCOUNT:
                    goWebViewSimpleAccount(intent);
                    break;
                case SIMPLE_LOGIN:
                    goSimpleLogin(intent);
                    break;
                case WEBVIEW_LOGIN:
                    goWebViewLogin(intent);
                    break;
                // VIEW_LOGOUT adds no fragment and does not finish, so the activity stays open
                // showing only the base layout.
                case VIEW_LOGOUT:
                    break;
                default:
                    finish();
                    break;
            }
        } else {
            finish();
        }
    }

    //---------------------------------------------------------------------------------------------
    // 인증하기 - WebView간편계정 동작
    //---------------------------------------------------------------------------------------------
    private void goWebViewSimpleAccount(Intent intent) {
        // Copies the action type into the fragment arguments because this same fragment class also
        // serves WEBVIEW_LOGIN.
        Bundle args = new Bundle();
        AuthActionType actionType = (AuthActionType) intent
                .getSerializableExtra("authActionType");
        args.putSerializable("authActionType", actionType);

        AuthWebViewFragment fragment = new AuthWebViewFragment();
        FragmentHelper.initFragment(this, fragment, args);
    }

    //---------------------------------------------------------------------------------------------
    // 로그인하기 - 간편로그인 동작
    //---------------------------------------------------------------------------------------------
    private void goSimpleLogin(Intent intent) {
        Bundle args = new Bundle();
        AuthActionType actionType = (AuthActionType) intent
                .getSerializableExtra("authActionType");
        args.putSerializable("authActionType", actionType);

        // Added under AUTH_SIMPLE_FRAGMENT_TAG so that replaceSimpleLogin targets the same tag.
        AuthSimpleFragment fragment = new AuthSimpleFragment();
        FragmentHelper.initFragmentTag(this, fragment, args,
                AUTH_SIMPLE_FRAGMENT_TAG);
    }

    /**
     * Takes ready-made arguments from the caller instead of the intent, so the caller must put the
     * authActionType into args itself.
     */
    protected void replaceSimpleLogin(Bundle args) {
        AuthSimpleFragment fragment = new AuthSimpleFragment();
        FragmentHelper.initFragmentReplaceTag(this, fragment, args,
                AUTH_SIMPLE_FRAGMENT_TAG);
    }

    //---------------------------------------------------------------------------------------------
    // 로그인하기 - WebView 로그인 동작
    //---------------------------------------------------------------------------------------------
    private void goWebViewLogin(Intent intent) {
        Bundle args = new Bundle();
        AuthActionType actionType = (AuthActionType) intent
                .getSerializableExtra("authActionType");
        args.putSerializable("authActionType", actionType);

        AuthWebViewFragment fragment = new AuthWebViewFragment();
        FragmentHelper.initFragment(this, fragment, args);
    }

    /**
     * Counterpart of goWebViewLogin for a fragment already on screen, using the replace entry
     * point of FragmentHelper and caller-built args.
     */
    protected void replaceWebViewLogin(Bundle args) {
        AuthWebViewFragment fragment = new AuthWebViewFragment();
        FragmentHelper.initFragmentReplace(this, fragment, args);
    }

    //---------------------------------------------------------------------------------------------
    // ByProcess WebView 동작
    //---------------------------------------------------------------------------------------------
    protected void goWebViewLoginByOther(Bundle args) {
        AuthWebViewFragment fragment = new AuthWebViewFragment();
        FragmentHelper.initFragmentByBackStack(this, fragment, args);
    }

}
