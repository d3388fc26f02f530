/*
 * Starts the simple account flow when the system asks this app to add an account. It first makes
 * sure IxrorioID is initialized. If the account limit is not reached it starts AuthActivity in a
 * fresh task with the SIMPLE_ACCOUNT action; otherwise it shows the limit toast. It finishes
 * itself in both cases.
 */
package com.pridalio.android.hangameid.account;

import android.accounts.AccountAuthenticatorActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.pridalio.android.hangameid.AuthActionType;
import com.pridalio.android.hangameid.IxrorioID;
import com.pridalio.android.hangameid.IxrorioIDConstants;
import com.pridalio.android.hangameid.auth.AuthActivity;
import com.pridalio.android.hangameid.ui.IxrorioIDToast;
import com.pridalio.android.hangameid.util.Utility;

public class AuthenticatorActivity extends AccountAuthenticatorActivity {
    private static final String TAG = AuthenticatorActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Initialization runs only once per process; this activity can be started by the system
        // without the app's own startup code having run, so it makes sure IxrorioID is initialized
        // before the account checks below.
        if (!IxrorioID.isInitialized()) {
            IxrorioID.initFromAccountManager(getApplicationContext());
        }

        // 인증 WebView 동작
        goWebViewSimpleAccount();
    }

    private void goWebViewSimpleAccount() {
        if (AccountHelper.isPossibleAddSimpleAccount()) {
            Intent i = new Intent(this, AuthActivity.class);
            // NEW_TASK together with CLEAR_TASK starts AuthActivity as the root of a cleared task
            // rather than on top of whatever that task held.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.putExtra("authActionType", AuthActionType.SIMPLE_ACCOUNT);
            startActivity(i);

            // Finishes right after the hand-off so this activity does not stay behind
            // AuthActivity.
            finish();
        } else {
            // The message names the limit that AccountHelper.isPossibleAddSimpleAccount checks.
            String message = String.format(Utility.getResourceString(getApplicationContext(),"com_pridalio_android_ixrorio_account_manager_error_max_simple_id"),
                    IxrorioIDConstants.MAX_NUM_SIMPLE_ID);
            IxrorioIDToast.showToast(this, message, Toast.LENGTH_LONG);
            finish();
        }
    }
}
