/*
 * Base for auth fragments that closes the flow: doPostActions hides the progress dialog, sets the
 * activity result from the exception, then finishes. The dialog is also hidden on destroy.
 */
package com.pridalio.android.hangameid.auth;

import com.pridalio.android.hangameid.base.BaseFragment;
import com.pridalio.android.hangameid.ui.ProgressDialogHelper;

public class AuthBaseFragment extends BaseFragment {
    private static final String TAG = AuthBaseFragment.class.getSimpleName();

    public void doPostActions(Exception e) {
        ProgressDialogHelper.hideProcessingDialog();
        AuthManager.setActivityResult(getActivity(), e);
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ProgressDialogHelper.hideProcessingDialog();
    }

}
