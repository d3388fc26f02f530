/*
 * Shows the stored simple accounts as a list and lets the user sign in with one, delete one, or
 * add another through the web-view login. onCreateView inflates the layout and wires the title and
 * add-button listeners. onResume then either hands over to the web-view login when no simple
 * account exists or rebuilds the account rows. Tapping a row's ID exchanges its stored simple
 * token for a new token through AuthApi and keeps the result in AuthManager. Tapping delete asks
 * for confirmation, calls the logout API, then removes the account locally unless the device
 * turned out to be offline.
 */
package com.pridalio.android.hangameid.auth;

import android.accounts.Account;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridalio.android.hangameid.AuthActionType;
import com.pridalio.android.hangameid.IxrorioID;
import com.pridalio.android.hangameid.IxrorioIDConstants;
import com.pridalio.android.hangameid.account.AccountHelper;
import com.pridalio.android.hangameid.exception.IxrorioIDAuthAPIException;
import com.pridalio.android.hangameid.exception.IxrorioIDHttpException;
import com.pridalio.android.hangameid.http.AuthApi;
import com.pridalio.android.hangameid.log.Logger;
import com.pridalio.android.hangameid.ui.IxrorioIDAlertDialog;
import com.pridalio.android.hangameid.ui.ProgressDialogHelper;
import com.pridalio.android.hangameid.util.Utility;
import com.pridalio.android.hangameid.widget.IxrorioIDAddView;
import com.pridalio.android.hangameid.widget.IxrorioIDTextView;
import com.pridalio.android.hangameid.widget.TitleMenuView;

import org.json.JSONArray;

public class AuthSimpleFragment extends AuthBaseFragment {
    private static final String TAG = AuthSimpleFragment.class.getSimpleName();

    private View rootView;
    private TitleMenuView titleMenuView;
    private IxrorioIDAddView ixrorioIDAddView;
    /**
     * Shown in place of the add view once no more simple accounts may be added;
     * displaySimpleIdsInfo and postActionByRemoveSimpleId switch the two.
     */
    private TextView maxIdCntTextMsg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The layout id is resolved from its resource name at run time, and the views inside it
        // are found by tag rather than by id.
        int inflateView = Utility.getResourceId(getActivity().getApplicationContext(),
                "com_pridalio_android_ixrorio_simple_login", "layout");
        rootView = inflater.inflate(inflateView, container, false);

        // initView needs rootView already set, since each lookup in it goes through
        // rootView.findViewWithTag.
        initView();
        return rootView;
    }

    private void initView() {
        titleMenuView = (TitleMenuView) rootView.findViewWithTag("com_pridalio_android_ixrorio_title_menu_view");
        ixrorioIDAddView = (IxrorioIDAddView) rootView.findViewWithTag("com_pridalio_android_ixrorio_add_id_view");
        maxIdCntTextMsg = (TextView) rootView.findViewWithTag("com_pridalio_android_ixrorio_max_text");

        titleMenuView.setCenterTitle(Utility.getResourceString(getActivity().getApplicationContext(), "com_pridalio_android_ixrorio_login"));
        // The max-count text is built with String.format, which fills
        // IxrorioIDConstants.MAX_NUM_SIMPLE_ID into the resource string's format argument.
        Utility.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView) rootView.findViewWithTag("com_pridalio_android_ixrorio_simple_login_txt"))
                        .setText(Utility.getResourceString(getActivity().getApplicationContext(), "com_pridalio_android_ixrorio_simple_login_title"));
                // The message names the limit of simple accounts.
                String maxCntErrorTxt = String.format(Utility.getResourceString(getActivity().getApplicationContext(),
                        "com_pridalio_android_ixrorio_simple_login_max_cnt"), IxrorioIDConstants.MAX_NUM_SIMPLE_ID);
                ((TextView) rootView.findViewWithTag("com_pridalio_android_ixrorio_max_text")).setText(maxCntErrorTxt);
            }
        });

        attachEvents();
    }

    private void attachEvents() {

        titleMenuView.setTitleClickListener(new TitleMenuView.TitleClickListener() {
            @Override
            public void onTitleClicked(TitleMenuView.TitleEventType type) {
                // LEFT behaves like the back key while RIGHT finishes the whole activity; any
                // other event type is ignored.
                if (TitleMenuView.TitleEventType.LEFT.equals(type)) {
                    getActivity().onBackPressed();
                }
                else if (TitleMenuView.TitleEventType.RIGHT.equals(type)) {
                    getActivity().finish();
                }
            }
        });

        ixrorioIDAddView.setAddClickListener(new IxrorioIDAddView.AddClickListener() {
            @Override
            public void onClicked() {
                // Goes to the web-view login only while another simple account may still be added;
                // otherwise it shows the limit message.
                goOtherLogin();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // This check runs on every resume, not only on creation, so the rows always reflect the
        // accounts stored when the fragment becomes visible; with none stored, the user is sent on
        // to the web-view login instead.
        if (!AccountHelper.isExistSimpleAccounts(getActivity().getApplicationContext())) {
            goWebViewLoginByCalling();
        }
        else {
            displaySimpleIdsInfo();
        }
    }

    /**
     * The processing dialog shown first is hidden here only on the offline path, or once the user
     * confirms the -1003 dialog; success and the other failures are handed to doPostActions.
     */
    private void requestIxrorioTokenFromSimpleToken(@NonNull final Account account, final View accountView) {
         ProgressDialogHelper.showProcessingDialog(getActivity());
        final String simpleToken = AccountHelper.getToken(account.name);
        String clientId = IxrorioID.getConfiguration().getClientId();
        AuthApi.requestIxrorioTokenFromSimpleToken(clientId, simpleToken, new AuthApi.AuthApiCallback<AuthToken>() {
            @Override
            public void onSuccess(@NonNull AuthToken data) {
                Logger.v(TAG, "onSuccess : " + data.toString());
                // The new token is stored before doPostActions runs. doPostActions gets null here
                // and the exception on the generic failure path.
                AuthManager.getInstance().setAuthToken(data);
                doPostActions(null);
            }

            @Override
            public void onError(@NonNull Exception e) {
                // An HTTP failure while there is no data connection only hides the progress dialog
                // and shows the network message. The stored token is left untouched, so the same
                // row can be tried again.
                if (e instanceof IxrorioIDHttpException) {
                    if (!isDataConnected()) {
                        ProgressDialogHelper.hideProcessingDialog();
                        showMsgNetworkAvailable();
                        return;
                    }
                }

                Logger.w(TAG, "onError : " + e.toString());
                if (e instanceof IxrorioIDAuthAPIException) {
                    IxrorioIDAuthAPIException exception = (IxrorioIDAuthAPIException)e;
                    // Code -1003 skips the token reset below. After the user confirms the failure
                    // dialog, doPostActionsByAuthFail drops this account and hides its row.
                    if (exception.getCode() == -1003) {
                        IxrorioIDAlertDialog.show(getActivity(), null,
                                Utility.getResourceString(getActivity().getApplicationContext(), "com_pridalio_android_ixrorio_simple_id_auth_fail_msg"),
                                null, new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        doPostActionsByAuthFail(account, accountView);
                                    }
                                }, null, null, false);
                        return;
                    }
                }

                // Every other failure, including HTTP errors while still connected, clears the
                // stored token and passes the exception on.
                AuthManager.getInstance().resetAuthToken();
                doPostActions(e);
            }
        });
    }

    /**
     * Rebuilds the ID rows from scratch. Because removeAllViews runs first, repeated onResume
     * calls do not stack duplicate rows.
     */
    private void displaySimpleIdsInfo() {
        Utility.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // The add view and the limit message are kept mutually exclusive: exactly one of
                // them is visible.
                if (AccountHelper.isPossibleAddSimpleAccount()) {
                    ixrorioIDAddView.setVisibility(View.VISIBLE);
                    maxIdCntTextMsg.setVisibility(View.GONE);
                }
                else {
                    ixrorioIDAddView.setVisibility(View.GONE);
                    maxIdCntTextMsg.setVisibility(View.VISIBLE);
                }
            }
        });

        LinearLayout simpleIdsWrap = (LinearLayout) rootView.findViewWithTag("com_pridalio_android_ixrorio_ids_wrap");
        simpleIdsWrap.removeAllViews();

        Account[] simpleAccount = AccountHelper.getSimpleAccounts();

        for (int i = 0; i < simpleAccount.length; i++) {
            final Account account = simpleAccount[i];
            int simpleIdView = Utility.getResourceId(getActivity().getApplicationContext(), "com_pridalio_android_ixrorio_id_item", "layout");
            final IxrorioIDTextView ixrorioIDTextView = (IxrorioIDTextView) getActivity().getLayoutInflater().inflate(simpleIdView, null);
            // Rows get consecutive ids starting at DEFAULT_VIEW_ID; for example, the third account
            // gets DEFAULT_VIEW_ID + 2.
            ixrorioIDTextView.setId(i + IxrorioIDConstants.DEFAULT_VIEW_ID);
            ixrorioIDTextView.setIdText(account.name);
            // account and the row view are captured per iteration, so each row's listener acts on
            // its own account. ID signs in with that account and DELETE asks to remove it.
            ixrorioIDTextView.setIdClickListener(new IxrorioIDTextView.IdClickListener() {
                @Override
                public void onClicked(IxrorioIDTextView.IdEventType type) {
                    if (IxrorioIDTextView.IdEventType.ID.equals(type)) {
                        requestIxrorioTokenFromSimpleToken(account, ixrorioIDTextView);
                    }
                    else if (IxrorioIDTextView.IdEventType.DELETE.equals(type)) {
                        deleteSimpleToken(account, ixrorioIDTextView);
                    }
                }
            });

            simpleIdsWrap.addView(ixrorioIDTextView);
        }
    }

    private void goOtherLogin() {
        if (AccountHelper.isPossibleAddSimpleAccount()) {
            goWebViewLoginByOtherId();
        }
        else {
            String errorText = String.format(Utility.getResourceString(getActivity().getApplicationContext(), "com_pridalio_android_ixrorio_simple_id_max_msg"),
                    IxrorioIDConstants.MAX_NUM_SIMPLE_ID);
            IxrorioIDAlertDialog.show(getActivity(), null, errorText, null, null, false);
        }
    }

    /**
     * A null account is ignored. Otherwise the removal runs only after the delete button of the
     * confirmation dialog is pressed, and cancel does nothing.
     */
    private void deleteSimpleToken(final Account account, final View view) {
        if (account != null) {
            IxrorioIDAlertDialog.show(getActivity(), null,
                    Utility.getResourceString(getActivity().getApplicationContext(), "com_pridalio_android_ixrorio_simple_login_id_delete_msg"),
                    Utility.getResourceString(getActivity().getApplicationContext(), "com_pridalio_android_ixrorio_delete"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            removeSimpleId(account, view);
                        }
                    },
                    Utility.getResourceString(getActivity().getApplicationContext(), "com_pridalio_android_ixrorio_cancel"),
                    null, true);
        }
    }

    /**
     * Asks the server to log the simple token out. The account is then removed locally on success
     * and on any failure except an HTTP error while offline, which leaves the account in place.
     */
    private void removeSimpleId(@NonNull final Account account, final View view) {

        ProgressDialogHelper.showProcessingDialog(getActivity());
        String simpleToken = AccountHelper.getToken(account.name);

        AuthApi.requestLogoutSimpleToken(simpleToken, new AuthApi.AuthApiCallback<JSONArray>() {
            @Override
            public void onSuccess(@NonNull JSONArray data) {
                try {
                    // The response content is only logged; the outcome does not depend on it.
                    Logger.v(TAG, "onSuccess : " + data.toString());

                } catch(Exception e) {
                    e.printStackTrace();
                    Logger.w(TAG, "Exception from onSuccess() : " + e.getMessage());
                }

                postActionByRemoveSimpleId(account, view);
            }

            @Override
            public void onError(@NonNull Exception e) {
                if (e instanceof IxrorioIDHttpException) {
                    if (!isDataConnected()) {
                        ProgressDialogHelper.hideProcessingDialog();
                        showMsgNetworkAvailable();
                        return;
                    }
                }

                Logger.w(TAG, "onError : " + e.toString());
                postActionByRemoveSimpleId(account, view);
            }
        });
    }

    private void removeSimpleToken(Account account) {
        AccountHelper.removeSimpleAccount(getActivity().getApplicationContext(), account.name, false);
    }

    private void postActionByRemoveSimpleId(final Account account, final View view) {
        ProgressDialogHelper.hideProcessingDialog();

        // The count is taken before removal, so currentCount - 1 is the number left. With 1
        // account stored, 0 remain and the user goes to the web-view login. With 3 stored and a
        // limit of 3, 2 remain, which is below the limit, so the add view is shown again and the
        // limit message hidden.
        final int currentCount = AccountHelper.getSimpleAccounts().length;
        removeSimpleToken(account);

        if (currentCount - 1 == 0) {
            goWebViewLoginByCalling();
        }
        else {
            Utility.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the deleted row is hidden, not removed; the next displaySimpleIdsInfo
                    // rebuilds the list anyway.
                    view.setVisibility(View.GONE);
                    if (currentCount - 1 < IxrorioIDConstants.MAX_NUM_SIMPLE_ID) {
                        ixrorioIDAddView.setVisibility(View.VISIBLE);
                        maxIdCntTextMsg.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Both navigation helpers pass an AuthActionType.SIMPLE_LOGIN bundle to the hosting activity,
     * which must be an AuthActivity or the cast throws ClassCastException. This one replaces the
     * current screen, while the other calls goWebViewLoginByOther.
     */
    private void goWebViewLoginByCalling() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("authActionType", AuthActionType.SIMPLE_LOGIN);
        ((AuthActivity) getActivity()).replaceWebViewLogin(bundle);
    }

    private void goWebViewLoginByOtherId() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("authActionType", AuthActionType.SIMPLE_LOGIN);
        ((AuthActivity) getActivity()).goWebViewLoginByOther(bundle);
    }

    /**
     * Uses the same count-before-removal rule as postActionByRemoveSimpleId. When accounts remain,
     * though, it still sends the user to the web-view login for another ID rather than leaving
     * them on the list.
     */
    private void doPostActionsByAuthFail(final Account account, final View accountView) {

        ProgressDialogHelper.hideProcessingDialog();

        int currentCount = AccountHelper.getSimpleAccounts().length;
        removeSimpleToken(account);

        if (currentCount - 1 == 0) {
            goWebViewLoginByCalling();
        }
        else {
            Utility.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    accountView.setVisibility(View.GONE);
                }
            });
            goWebViewLoginByOtherId();
        }
    }
}
