/*
 * Fetches the device's advertising ID off the main thread and reports it to the server through
 * MemberApi. doInBackground turns every unusable case (tracking limited, blank ID, any exception)
 * into an empty string. onPostExecute passes the result to saveAid, which sends only non-blank
 * IDs, so those cases end without a request. Errors are logged and never reach the caller.
 */
package com.pridalio.android.paycologin.util;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.pridalio.android.paycologin.api.MemberApi;
import com.pridalio.android.paycologin.api.base.ApiCallbackString;
import com.pridalio.android.paycologin.log.Logger;

public class AidUtils {
    private static final String TAG = AidUtils.class.getSimpleName();

    public static void sendLogAid(final Context context) {

        try {

            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    AdvertisingIdClient.Info adInfo = null;
                    try {
                        adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                        // When the user has limited ad tracking, the ID is dropped here and
                        // nothing is sent.
                        if (adInfo.isLimitAdTrackingEnabled()) {
                            return "";
                        }

                        if (StringUtils.isBlank(adInfo.getId())) {
                            return "";
                        } else {
                            return adInfo.getId();
                        }
                    } catch (Exception ex) {
                        Logger.e(TAG, ex.getMessage(), ex);
                        return "";
                    }
                }

                @Override
                protected void onPostExecute(final String sid) {
                    Logger.d(TAG, "=====aid:" + sid);
                    // AsyncTask runs onPostExecute on the main thread, so the API call starts from
                    // there.
                    saveAid(sid);
                }

            }.execute();
        } catch (Exception e) {
            // aid정보 전송시 오류가 발생해도 앱에 아무 영향을 안 미치도록 exception을 무시함.
            Logger.e(TAG, e.getMessage(), e);
        }
    }

    private static void saveAid(final String aid) {

        // Blank IDs from the background step stop here; the server request and its callbacks
        // happen only for a real ID.
        if (StringUtils.isNotBlank(aid)) {
            MemberApi.sendLogAid(aid, new ApiCallbackString() {
                @Override
                public void onSuccess(String resStr) {
                    Logger.d(TAG, "success save aid|response=" + resStr);
                }

                @Override
                public void onFailure(String resStr) {
                    Logger.e(TAG, "Error occurred in saveAid()|response=" + resStr);
                }
            });
        }

    }


}
