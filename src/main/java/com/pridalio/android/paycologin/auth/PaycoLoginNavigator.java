/*
 * Starts PaycoLoginAuthWebViewActivity for a login, join or terms screen and passes the
 * AuthActionType as an extra. The request code comes from the matching offset on base 0x7300:
 * 0x7301 for login, 0x7304 for join and 0x7303 for agreement. The caller's onActivityResult must
 * test those codes.
 */
package com.pridalio.android.paycologin.auth;

import android.app.Activity;
import android.content.Intent;

import com.pridalio.android.paycologin.model.user.ProvisionTokenInfo;

/**
 * Opens the login, join and terms pages in PaycoLoginAuthWebViewActivity, whose result comes back
 * to the calling activity under the matching request code.
 */
public class PaycoLoginNavigator {

    public static void goWebViewLogin(Activity activity) {
        activity.startActivityForResult(intent(activity, AuthActionType.LOGIN), AuthCallbackRequestCodeOffset.LOGIN.toRequestCode());
    }

    public static void goWebViewJoin(Activity activity) {
        activity.startActivityForResult(intent(activity, AuthActionType.JOIN), AuthCallbackRequestCodeOffset.JOIN.toRequestCode());
    }

    public static void goWebViewAgreement(Activity activity, ProvisionTokenInfo provisionTokenInfo) {
        Intent intent = intent(activity, AuthActionType.SERVICE_AGREEMENT);
        // ProvisionTokenInfo is Serializable, so it travels in the Intent as a serialized extra.
        intent.putExtra(PaycoLoginConstants.PARAM_PROVISION_TOKEN_INFO_OBJECT, provisionTokenInfo);
        activity.startActivityForResult(intent, AuthCallbackRequestCodeOffset.AGREEMENT.toRequestCode());
    }

    private static Intent intent(Activity activity, AuthActionType authActionType) {
        return new Intent(activity, PaycoLoginAuthWebViewActivity.class)
                .putExtra(PaycoLoginConstants.PARAM_AUTH_ACTION_TYPE, authActionType);
    }
}
