/*
 * Keeps simple login accounts in Android's AccountManager and tells the rest of the SDK whether
 * one can be used or added. Reads and writes go through getUserDataInfo and setUserDataInfo. These
 * encode or decode each value with CryptoUtil and retry up to RETRY_COUNT times with short sleeps,
 * so callers can block for tens of milliseconds. addSimpleAccount either refreshes a complete
 * existing account or creates one through addAccountManager. isSimpleAccountId treats an account
 * as usable only when its name matches and all four stored keys read back non-empty.
 */
package com.pridalio.android.hangameid.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.pridalio.android.hangameid.IxrorioID;
import com.pridalio.android.hangameid.IxrorioIDConstants;
import com.pridalio.android.hangameid.IxrorioIDVersion;
import com.pridalio.android.hangameid.log.Logger;
import com.pridalio.android.hangameid.ui.IxrorioIDToast;
import com.pridalio.android.hangameid.util.CryptoUtil;
import com.pridalio.android.hangameid.util.Utility;

/**
 * Static helper over AccountManager for simple accounts of type IxrorioIDConstants.ACCOUNT_TYPE.
 * Each account keeps token, created, updated and version as encoded user data. init must run
 * first, because every other method uses mAccountManager.
 */
public class AccountHelper {
    private static final String TAG = AccountHelper.class.getSimpleName();
    /**
     * User data keys under which the token and the created, updated and version strings are
     * stored, each value passed through CryptoUtil.encode on write and CryptoUtil.decode on read.
     */
    public static final String KEY_TOKEN = "hangameid_token" ;
    public static final String KEY_CREATED = "hangameid_created";
    public static final String KEY_UPDATED = "hangameid_updated";
    public static final String KEY_VERSION = "hangameid_version";

    /**
     * Upper bound on tries for both the write-and-verify loop in setUserDataInfo and the read loop
     * in getUserDataInfo; with 3 a failing read costs two 50 ms sleeps, about 100 ms.
     */
    private static final int RETRY_COUNT = 3;

    /**
     * Null until init assigns it; every static method below dereferences it through getInstance().
     */
    private AccountManager mAccountManager = null;

    /**
     * Holder class, so INSTANCE is created on the first getInstance call and the JVM's class
     * initialization makes that creation happen once.
     */
    private static class Singleton {
        private static final AccountHelper INSTANCE = new AccountHelper();
    }

    private static AccountHelper getInstance() {
        return Singleton.INSTANCE;
    }

    private AccountHelper() {
    }

    /**
     * Logs the exception and a localized failure text, and shows that text as a toast only when
     * IxrorioID log output is enabled. The caller then returns its own fallback value.
     */
    private static void alertSecurityException(@NonNull Context context, @NonNull SecurityException se) {
        se.printStackTrace();

        String msg;

        Logger.w(TAG, "SecurityException : " + se.getMessage());
        msg = Utility.getResourceString(context, "com_pridalio_android_ixrorio_auth_login_fail_security_msg");
        Logger.w(TAG, msg);

        if (IxrorioID.isShowEnabledLog()) {
            IxrorioIDToast.showToast(context, msg, Toast.LENGTH_LONG);
        }
    }

    /**
     * Synchronized so concurrent init calls assign the manager and the account type one at a time;
     * the other methods are not synchronized. If an exception is thrown, any assignment that
     * already ran stays, and the log line below prints the current account type either way.
     */
    public static synchronized void init(@NonNull Context context) {
        Logger.v(TAG, "init()");

        try {
            getInstance().mAccountManager = AccountManager.get(context);
            // The account type is looked up by resource name at runtime and written into the
            // shared constant that every query and new Account in this class uses.
            IxrorioIDConstants.ACCOUNT_TYPE = Utility.getResourceString(context, "com_pridalio_android_ixrorio_account_manager_auth_type");
        } catch (SecurityException se) {
            alertSecurityException(context, se);
        }

        Logger.v(TAG, "ACCOUNT_TYPE : " + IxrorioIDConstants.ACCOUNT_TYPE);
    }

    /**
     * Counts any account of the type, without the stored-key check that isSimpleAccountId applies,
     * so a partly written account still makes this true; a null array, an empty array or any
     * exception gives false.
     */
    public static boolean isExistSimpleAccounts(@NonNull Context context) {
        boolean result = false;
        Account[] accounts = null;

        try {
            accounts = getInstance().mAccountManager.getAccountsByType(IxrorioIDConstants.ACCOUNT_TYPE);
            if (accounts != null) {
                if (accounts.length > 0) {
                    result = true;
                }
            }
        } catch (SecurityException se) {
            alertSecurityException(context, se);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
        }

        return result;
    }

    /**
     * Example: account "abc" exists but its created key reads back empty, so the name matches,
     * isValidSimpleAccountId fails and the result is false. An empty id or a null account list
     * also gives false.
     */
    public static boolean isSimpleAccountId(String id) {
        boolean r = false;
        Account[] accounts;

        if (!TextUtils.isEmpty(id)) {
            accounts = getSimpleAccounts();
            if (accounts != null) {
                for (int i = 0; i < accounts.length; i++) {
                    if (id.equals(accounts[i].name)
                            && isValidSimpleAccountId(id)) {
                        r = true;
                        break;
                    }
                }
            }
        }

        return r;
    }

    /**
     * The && chain stops at the first empty value, so a missing token skips the three later reads
     * and their retry sleeps.
     */
    private static boolean isValidSimpleAccountId(String id) {
        boolean r = false;

        if (!TextUtils.isEmpty(id)
                && !TextUtils.isEmpty(getToken(id))
                && !TextUtils.isEmpty(getUserDataInfo(id, KEY_CREATED))
                && !TextUtils.isEmpty(getUserDataInfo(id, KEY_UPDATED))
                && !TextUtils.isEmpty(getUserDataInfo(id, KEY_VERSION))) {
            r = true;
        }

        return r;
    }

    /**
     * Returns null, not an empty array, when the query throws, so callers check for null;
     * isPossibleAddSimpleAccount treats that null as room for another account.
     */
    public static Account[] getSimpleAccounts() {
        try {
            return getInstance().mAccountManager.getAccountsByType(IxrorioIDConstants.ACCOUNT_TYPE);
        } catch (SecurityException se) {
            se.printStackTrace();
            Logger.w(TAG, "SecurityException : " + se.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
        }

        return null;
    }

    /**
     * Returns false for an empty id or token, or if any exception is raised; true otherwise.
     */
    public static boolean addSimpleAccount ( @NonNull Context context, String userId, String token ) {
        boolean r = true;

        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            r = false;
        } else {
            try {
                Account account = new Account(userId, IxrorioIDConstants.ACCOUNT_TYPE);
                // A complete account only gets a new token, updated time and version, and keeps
                // its created time; it returns at once without the 100 ms wait below. An account
                // that exists but fails the stored-key check goes to addAccountManager and has all
                // four keys, including created, rewritten.
                if (isSimpleAccountId(userId)) {
                    setUserDataInfo(account, AccountHelper.KEY_TOKEN, token);
                    setUserDataInfo(account, AccountHelper.KEY_UPDATED, String.valueOf(System.currentTimeMillis()));
                    setUserDataInfo(account, AccountHelper.KEY_VERSION, IxrorioIDVersion.BUILD);
                    return r;
                } else {
                    addAccountManager(account, token);
                }
            } catch (SecurityException se) {
                alertSecurityException(context, se);
                r = false;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.w(TAG, "Exception : " + e.getMessage());
                r = false;
            }

            // guard check: account created
            if (r) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.w(TAG, "Exception : " + e.getMessage());
                }
            }
        }

        return r;
    }

    /**
     * The boolean result of addAccountExplicitly is not checked, so the four user data writes run
     * even when the account already existed. Created and updated get the same timestamp here, and
     * addSimpleAccount later changes only updated.
     */
    private static void addAccountManager(Account account, String token) throws SecurityException {
        getInstance().mAccountManager.addAccountExplicitly(account, null, null);

        String tm = String.valueOf(System.currentTimeMillis());
        setUserDataInfo(account, AccountHelper.KEY_TOKEN, token);
        setUserDataInfo(account, AccountHelper.KEY_CREATED, tm);
        setUserDataInfo(account, AccountHelper.KEY_UPDATED, tm);
        setUserDataInfo(account, AccountHelper.KEY_VERSION, IxrorioIDVersion.BUILD);
    }

    /**
     * Does nothing when the account is null, the key is empty or the value is empty, so an empty
     * string can never be stored this way.
     */
    private static void setUserDataInfo(Account ac, String key, String valueToBeEncrypted ) {
        AccountManager am = getInstance().mAccountManager;

        if ( ac != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(valueToBeEncrypted) ) {
            String valueToReturn;

            // Each pass writes the encoded value, waits 50 ms and reads it back decoded; the loop
            // stops on the first match. After RETRY_COUNT mismatches it returns without any signal
            // to the caller.
            for ( int n = 0; n < RETRY_COUNT; ++n ) {
                if (n > 0) {
                    Logger.w(TAG, "setUserDataInfo() fail:retry count="+n );
                }

                am.setUserData(ac, key, CryptoUtil.encode( valueToBeEncrypted ));

                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.w(TAG, "Exception : " + e.getMessage());
                }

                valueToReturn = CryptoUtil.decode(getInstance().mAccountManager.getUserData(ac, key));
                if (valueToReturn.equals( valueToBeEncrypted )) {
                    break; // for() loop
                }
            }
        }
    }

    /**
     * Linear search by name over the current account list; returns null for an empty id, a null
     * list or no match, and the scan stops early at the first null element.
     */
    public static Account getUserAccount(String userId) {
        Account r = null;

        if (TextUtils.isEmpty(userId)) {
            // no-op
        }
        else {
            Account [] accounts = getSimpleAccounts();
            if (accounts != null) {
                for (int i = 0; i < accounts.length; ++i) {
                    Account a = accounts[i];
                    if (a == null) {
                        break; // for() loop
                    }

                    if (userId.equals(a.name)) {
                        r = a;
                        break; // for() loop
                    }
                }
            }
        }

        return r;
    }

    /**
     * Builds the Account from the name and the current account type instead of looking it up, so
     * an id with no stored account simply reads empty values.
     */
    private static String getUserDataInfo(String userId, String key) {
        String r = "";

        if (!TextUtils.isEmpty(userId)) {
            Account account = new Account(userId, IxrorioIDConstants.ACCOUNT_TYPE);
            if (account != null) {
                try {
                    // Keeps reading while the decoded value is empty, up to RETRY_COUNT reads with
                    // a 50 ms sleep before each retry; an exception ends the loop and the method
                    // returns whatever r held, "" if nothing was read.
                    for (int n = 0; TextUtils.isEmpty(r) && n < RETRY_COUNT; ++n) {
                        if (n > 0) {
                            Logger.w(TAG, "getUserDataInfo (key:" + key + "), fail (count:" + n + ")");
                            try {
                                Thread.sleep(50);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.w(TAG, "Exception : " + e.getMessage());
                            }
                        }
                        r = CryptoUtil.decode(getInstance().mAccountManager.getUserData(account, key));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.w(TAG, "Exception : " + e.getMessage());
                }
            }
        }

        return r;
    }

    /**
     * Returns the decoded token, or "" when none can be read for this id.
     */
    public static String getToken(String userId) {
        return getUserDataInfo(userId, AccountHelper.KEY_TOKEN);
    }

    /**
     * Same as the full overload with no callback and no handler.
     */
    public static void removeSimpleAccount(@NonNull Context context, String userId, boolean isBlockingMethod) { // with blocking method
        removeSimpleAccount(context, userId, isBlockingMethod, null, null);
    }

    /**
     * When isBlockingMethod is true, getResult waits for the removal to finish. Any failure there
     * is logged and not rethrown, including one that follows a SecurityException from
     * removeAccount.
     */
    public static void removeSimpleAccount(@NonNull Context context, String userId, boolean isBlockingMethod, AccountManagerCallback<Boolean> callback, Handler handler) {
        AccountManagerFuture<Boolean> future = null;

        Account account = new Account(userId, IxrorioIDConstants.ACCOUNT_TYPE);

        try {
            future = getInstance().mAccountManager.removeAccount(account, callback, handler);
        } catch (SecurityException se) {
            alertSecurityException(context, se);
        }

        if (isBlockingMethod) {
            try {
                future.getResult(); // blocking
            } catch (Exception e) {
                e.printStackTrace();
                Logger.w(TAG, "removeSimpleAccount() call fail:" + e.getMessage());
            }
        }
    }

    /**
     * Example: for a limit of N, N-1 stored accounts allow another one and N do not. When
     * getSimpleAccounts returns null the answer is true, and an exception thrown here gives false.
     */
    public static boolean isPossibleAddSimpleAccount() {
        boolean r = false;

        try {
            Account [] accounts = getSimpleAccounts();
            if (accounts != null) {
                if (getSimpleAccounts().length < IxrorioIDConstants.MAX_NUM_SIMPLE_ID) {
                    r = true;
                }
            } else {
                r = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
        }

        return r;
    }
}
