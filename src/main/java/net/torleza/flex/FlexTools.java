/*
 * Gives an app static entry points to open the offerwall activity, answer named device and app
 * queries, keep a log of CPI records, and ask a server for, or spend, a user's points. Static
 * fields hold the screen mode, four layer paddings and the keys, and FlexAdList reads the mode and
 * paddings when it is called, so their setters must run before it. getInformation is one string
 * dispatcher keyed by name, and both point tasks call it for most of the fields they post. Point
 * queries and spends run as AsyncTasks: each posts a form, parses the reply on the worker thread
 * and calls its listener on the UI thread. Several entry points call KeyOnline first while
 * onlineKey is still null, so the key is loaded on first use.
 */
package net.torleza.flex;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Almost every member is static. The only instances are the ones callcheckCPI creates, because the
 * inner CheckCpiTask can be made only from a FlexTools object.
 */
public class FlexTools extends Activity {

    /**
     * Written by setOnPointGet and setOnPointUse. Each running task calls the listener passed to
     * its own constructor, not these fields.
     */
    private static FlexGetPointListener getPointListener;
    private static FlexUsePointListener usePointListener;


    /**
     * Set through UserID. FlexAdList takes the user id as a parameter and does not read this
     * field.
     */
    private static String userId =null;
    /**
     * Null or empty means FlexAdList adds no screen-mode extra to the intent.
     */
    private static String screenMode =null;

    /**
     * Key passed to AES256Cipher.AES_Encode for every identifier this class encrypts, both in
     * getInformation and in the point tasks.
     */
    protected static String aesKey = "YOUR_32_BYTE_AES_KEY_PLACEHOLDER";
    /**
     * Stays null until KeyOnline fills it. Entry points test for null so that the key is loaded
     * once and then reused.
     */
    protected static String onlineKey = null;
    protected static String basePackage = "net.torleza.flex";
    protected static String serviceCode = "sucomm";
    protected static String signKey = "signkey";

    /**
     * A value of 0 means FlexAdList does not send that padding.
     */
    private static int layerPaddingTop = 0;
    private static int layerPaddingBottom = 0;
    private static int layerPaddingLeft = 0;
    private static int layerPaddingRight = 0;


    /**
     * Returns signKey unchanged.
     */
    public static String getSomekey(){
        return signKey;
    }


    private static String getUserID(){
        return userId;
    }

    private static String getScreenMode(){
        return screenMode;
    }



    /**
     * Overwrites onlineKey on every call. Callers guard it with a null check so it runs only once.
     */
    public static void KeyOnline(){

        onlineKey = StringTable.DecAesKey();

    }

    public static void UserID(String id){
        userId =id;
    }

    public static void LayerOptionScreenMode(String mode){screenMode =mode;}

    public static int getLayerOptionPaddingTop(){return layerPaddingTop;}
    public static int getLayerOptionPaddingBottom(){return layerPaddingBottom;}
    public static int getLayerOptionPaddingLeft(){return layerPaddingLeft;}
    public static int getLayerOptionPaddingRight(){return layerPaddingRight;}
    public static void LayerOptionPaddingTop(int value){
        layerPaddingTop =value;
    }
    public static void LayerOptionPaddingBottom(int value){
        layerPaddingBottom =value;
    }
    public static void LayerOptionPaddingLeft(int value){
        layerPaddingLeft =value;
    }
    public static void LayerOptionPaddingRight(int value){
        layerPaddingRight =value;
    }



    /**
     * Needs a non-empty userid and an app id read from the manifest meta-data under the key
     * StringTable.get(30). If either is missing, a short toast appears and nothing is launched.
     * Otherwise it starts FlexOfferwall with the ids and whichever optional layout extras and sub
     * id are set.
     */
    public static void FlexAdList(Context context, String subId, String userid){

        if(onlineKey==null){
            KeyOnline();
        }

        String appId ="";

        try{
            // A manifest with no meta-data gives a null bundle, and getString on it throws
            // NullPointerException. The catch below turns that into an empty app id, which then
            // leads to the 7002 toast.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;
            appId = aBundle.getString(StringTable.get(30));

        }catch (PackageManager.NameNotFoundException | NullPointerException e) {
            appId = "";
        }

        // Null and empty are treated the same. Both show "error 7001" and return before the app id
        // is checked.
        if(userid==null){
            Toast.makeText(context, "error 7001", Toast.LENGTH_SHORT).show();
            return;
        }else if (userid.equals("")){
            Toast.makeText(context, "error 7001", Toast.LENGTH_SHORT).show();
            return;
        }

        if(appId==null){
            Toast.makeText(context, "error 7002", Toast.LENGTH_SHORT).show();
            return;
        }else if (appId.equals("")){
            Toast.makeText(context, "error 7002", Toast.LENGTH_SHORT).show();
            return;
        }


        Intent i = new Intent(context, FlexOfferwall.class);
        i.putExtra(StringTable.get(29), userid);
        i.putExtra(StringTable.get(30), appId);

        // The mode and paddings are read at call time, so a setter called after this method has no
        // effect on an offerwall that is already open.
        String mode = getScreenMode();
        int paddingTop = getLayerOptionPaddingTop();
        int paddingBottom = getLayerOptionPaddingBottom();
        int paddingLeft = getLayerOptionPaddingLeft();
        int paddingRight = getLayerOptionPaddingRight();

        // An extra is put only when the mode is non-null and non-empty. For example, with
        // screenMode "" the activity receives no mode extra at all.
        if(mode!=null){
            if(!mode.equals("")){
                i.putExtra(StringTable.get(36), mode);
            }
        }

        // A padding of 0 is skipped, so an explicit 0 looks the same as never setting it. Negative
        // values are non-zero and are sent.
        if(paddingTop!=0){i.putExtra(StringTable.get(32), paddingTop);}
        if(paddingBottom!=0){i.putExtra(StringTable.get(33), paddingBottom);}
        if(paddingLeft!=0){i.putExtra(StringTable.get(34), paddingLeft);}
        if(paddingRight!=0){i.putExtra(StringTable.get(35), paddingRight);}

        if(subId!=null){
            if(!subId.equals("")){
                i.putExtra(StringTable.get(7), subId);
            }
        }

        // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a context that is
        // not an Activity, such as an application context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);

    }



    /**
     * AdvertisingIdClient.getAdvertisingIdInfo blocks and must not run on the main thread, so call
     * this from a worker. IO and Play-services-unavailable errors give "", while the repairable
     * exception propagates to the caller.
     */
    public static String getIdThread(Context cxt) throws GooglePlayServicesRepairableException {
        String advertId="";

        try {
            // getId can itself return null, and that null is returned as is.
            advertId = AdvertisingIdClient.getAdvertisingIdInfo(cxt).getId();
        }catch (IOException | GooglePlayServicesNotAvailableException e){
            advertId="";
        }

        return advertId;
    }

    /**
     * Used by the "appver" query. It returns "" when the package cannot be found, whereas
     * getAPPVersion returns null in that case.
     */
    private static String readAppVersion(Context cxt){
        String version ="";

        try {
            PackageInfo i = cxt.getPackageManager().getPackageInfo(cxt.getPackageName(), 0);
            version = i.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version="";
        }

        return version;

    }

    /**
     * Answers with StringTable.get(5) when the package is installed and StringTable.get(24) when
     * PackageManager reports it missing.
     */
    public static String checkAppInstall(Context cxt, String packageName){

        PackageManager pm = cxt.getPackageManager();
        ApplicationInfo ai;
        try{
            ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA );
        } catch (PackageManager.NameNotFoundException e) {
            return StringTable.get(24);
        }

        if(ai!=null){
            return StringTable.get(5);
        }else{
            return StringTable.get(24);
        }


    }

    public static String getAPPVersion(Context context) {
        String thisVersion = null;
        try {
            PackageInfo i= context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            thisVersion = i.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return thisVersion;
    }

    /**
     * Returns the name of the installer package, or the four-letter text "null" when no installer
     * is recorded. A package that is not installed makes getInstallerPackageName throw
     * IllegalArgumentException, and this method does not catch it.
     */
    public static String storeInstallCheck(Context cxt, String pkg){

        String result="";

        PackageManager pm = cxt.getPackageManager();
        String installer = pm.getInstallerPackageName(pkg);

        if(installer==null){
            result="null";
        }else{
            result=installer;
        }

        return result;
    }

    /**
     * Wi-Fi is checked first, so a device connected to both Wi-Fi and mobile data reports "wifi".
     * A mobile network counts only when it is connected, and anything else gives "no".
     */
    public static String internetstatus(Context context){

        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wInfo=manager.getConnectionInfo();
        NetworkInfo.DetailedState detailedState=WifiInfo.getDetailedStateOf(wInfo.getSupplicantState());
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Wi-Fi needs a non-zero IP address and a supplicant state of CONNECTED or
        // OBTAINING_IPADDR. A zero address (no lease yet) falls through to the mobile check.
        if((wInfo.getIpAddress()!=0) && ((detailedState==NetworkInfo.DetailedState.CONNECTED)|| (detailedState==NetworkInfo.DetailedState.OBTAINING_IPADDR))){
            return "wifi";
        }else if (networkInfo != null && networkInfo.isConnected()){
            return "lte";
        }else{
            return "no";
        }


    }

    /**
     * The view must not be null; HideLoading is the one that tolerates null.
     */
    public static void IntroLoading(View loading){

        loading.setVisibility(View.VISIBLE);

    }



    public static void HideLoading(View loading){
        if(loading!=null) {
            loading.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on key with case-sensitive equals, and any unknown key answers "error". Only some
     * keys read otherValue1 to otherValue4: "appinstall", "toast", "getkey", "savekey" and
     * "removekey" use the first, "savekey" uses the second, and "savecpi" uses all four. A null
     * key throws on the first comparison.
     */
    public static String getInformation(Context context, String key, String otherValue1, String otherValue2, String otherValue3, String otherValue4){

        if(key.equals("service")){
            AlarmManager alarm;
            Intent intent;
            alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            intent=new Intent(context,FlexInstallReceiver.class);
            intent.setAction(FlexInstallReceiver.FLEXOFFERWALL_APPINSTALL_SERVICE);
            // Request code 0 and an identical intent give the same PendingIntent each time. cancel
            // therefore drops the earlier alarm, and repeated calls move the broadcast to 10
            // seconds after the latest call instead of queuing several.
            PendingIntent pending = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, 0);
            long delay=10*1000;//10초 지연
            alarm.cancel(pending);
            // From KitKat on, set may be delayed by batching, so setExact is used there to fire
            // close to the 10 000 ms mark.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                alarm.setExact(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay, pending);
            }else{
                alarm.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay, pending);
            }
            return "ok";
        }else if(key.equals("account")){

            String gmail="";
            // Runtime permissions exist only from API 23. Below that the permission was granted at
            // install, so the account list is read without a check.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (context.checkSelfPermission(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED)) {
                AccountManager manager = AccountManager.get(context);
                Account[] accounts = manager.getAccounts();
                // Only accounts of type com.google are joined, separated by commas. For example,
                // two Google accounts a and b give "a,b", and other account types are skipped.
                for (Account account : accounts) {
                    if (account.type.equals("com.google")) {
                        if (!gmail.equals("")) {
                            gmail += ",";
                        }
                        gmail += account.name;
                    }
                }
            }

            // An empty list, which also results when the permission is refused, answers "error".
            // So does a failure to encrypt, so the caller never receives the plain names.
            if(gmail==null){
                return "error";
            }else if (gmail.equals("")){
                return "error";
            }else{

                try {
                    gmail = AES256Cipher.AES_Encode(gmail,aesKey);
                    return gmail;
                }catch (Exception e){
                    return "error";
                }

            }

        }else if(key.equals("imei")){

            String deviceId="";
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
                final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); //gets the current TelephonyManager
                // Above N_MR1 means API 26 or later, where getImei exists. Older releases use
                // getDeviceId in the else branch.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                    // From API 29 getImei throws for a normal app even with the permission.
                    try {
                        deviceId = tm.getImei();
                    } catch (SecurityException e) {
                        deviceId = "";
                    }
                } else {
                    deviceId = tm.getDeviceId();
                }
            }
            // A null id, which can happen on devices without a phone radio, and an empty id both
            // answer "error"; otherwise the id is returned only in encrypted form.
            if(deviceId==null){
                return "error";
            }else if (deviceId.equals("")){
                return "error";
            }else{

                try {
                    deviceId = AES256Cipher.AES_Encode(deviceId,aesKey);
                    return deviceId;
                }catch (Exception e){
                    return "error";
                }

            }

        }else if(key.equals("rutings")){
            // Returns "ok" when the su process can be started (it is ended at once) and "no" when
            // exec throws.
            try {
                Runtime.getRuntime().exec("su").destroy();
                return "ok";
            } catch (Exception e) {
                return "no";
            }

        }else if(key.equals("lang")) {
            // Returns only the language part of the current locale, for example "en", without the
            // region.
            Locale locale = context.getResources().getConfiguration().locale;
            return locale.getLanguage();
        }else if(key.equals("country")) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The ISO country code of the network the phone is registered on. It can be empty when
            // there is no registered network.
            return telephonyManager.getNetworkCountryIso();
        }else if(key.equals("usim")){

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only SIM_STATE_ABSENT counts as "no". Locked, unknown and not-ready states all
            // answer "ok".
            if(telephonyManager.getSimState()==TelephonyManager.SIM_STATE_ABSENT){
                return "no";
            }else{
                return "ok";
            }
        }else if(key.equals("androidid")) {
            String androidId = "";
            // Reading ANDROID_ID is gated on the same phone-state permission as "imei", so without
            // that permission the key answers "error".
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            if(androidId==null){
                return "error";
            }else if (androidId.equals("")){
                return "error";
            }else{

                try {
                    androidId = AES256Cipher.AES_Encode(androidId,aesKey);
                    return androidId;
                }catch (Exception e){
                    return "error";
                }

            }

        }else if(key.equals("sdkver")){
            // Fixed version text reported to the server, independent of the host app's own
            // version.
            return "3.8";
        }else if(key.equals("networktype")){
            return internetstatus(context);
        }else if(key.equals("osver")){
            return android.os.Build.VERSION.RELEASE;
        }else if(key.equals("serial")){

            String Serial="";

            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1){
                // Without the phone-state permission, and from API 29 for any normal app,
                // getSerial throws; the key then answers "error" like the other identifiers.
                try {
                    Serial=Build.getSerial();
                } catch (SecurityException e) {
                    return "error";
                }
            }else{
                // Below API 26 the serial is read from the Build field. It can hold Build.UNKNOWN,
                // which is returned as it is rather than as "error".
                Serial=Build.SERIAL;
            }

            return Serial;
        }else if(key.equals("manufacturer")) {
            return android.os.Build.MANUFACTURER;
        }else if(key.equals("model")){
            return android.os.Build.MODEL;
        }
        else if(key.equals("appver")){
            return readAppVersion(context);
        }else if(key.equals("appinstall")){
            // otherValue1 must be non-null here. An empty name answers "error" before
            // PackageManager is asked.
            if(otherValue1.equals("")){
                return "error";
            }else {
                return checkAppInstall(context, otherValue1);
            }
        } else if(key.equals("toast")){
            // The application context lets the toast be shown from a context that is not an
            // Activity.
            Toast.makeText(context.getApplicationContext(), otherValue1, Toast.LENGTH_SHORT).show();
            return "ok";
        } else if(key.equals("getkey")){
            if(otherValue1==null){
                return "error";
            }else if(otherValue1.equals("")){
                return "error";
            }else{
                // getkey, savekey and removekey share the private "FlexWebView" preferences file.
                // A name that was never saved reads as "".
                SharedPreferences prefs = context.getSharedPreferences("FlexWebView", Context.MODE_PRIVATE);
                return prefs.getString(otherValue1, "");
            }
        }
        else if(key.equals("savekey")){
            if(otherValue1==null){
                return "error";
            }else if(otherValue1.equals("")){
                return "error";
            }else{
                SharedPreferences prefs = context.getSharedPreferences("FlexWebView", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                // SharedPreferences treats a null value in putString like remove, so saving a null
                // otherValue2 deletes the key.
                edit.putString(otherValue1, otherValue2);
                // apply updates memory at once and writes to disk later, so a getkey right after
                // this call already sees the value.
                edit.apply();
                return "ok";
            }
        }
        else if(key.equals("removekey")){
            if(otherValue1==null){
                return "error";
            }else if(otherValue1.equals("")){
                return "error";
            }else{
                SharedPreferences prefs = context.getSharedPreferences("FlexWebView", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                // Stores "" instead of removing the entry. A later getkey then returns "", the
                // same as for a key that was never saved.
                edit.putString(otherValue1, "");
                edit.apply();
                return "ok";
            }
        }else if(key.equals("savecpi")){

            // Returns "ok" before anything is written. The record is saved later by a background
            // task, so a loadCpiData made right after may not see it yet.
            callcheckCPI(context,otherValue1,otherValue2,otherValue3,otherValue4);

            return "ok";
        }

        return "error";
    }


    /**
     * Returns the whole CPI log as one string, or "" when nothing has been stored yet. Each record
     * has the form appId|subId|revenue|cpi|date and ends in "#".
     */
    static String loadCpiData(Context context){

        SharedPreferences prefs = context.getSharedPreferences(StringTable.get(22), Context.MODE_PRIVATE);
        return prefs.getString(StringTable.get(23), "");

    }
    /**
     * Replaces the entire stored log with value and returns StringTable.get(5) as its status.
     */
    static String saveCpiData(Context context, String value){

        SharedPreferences prefs = context.getSharedPreferences(StringTable.get(22), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(StringTable.get(23), value);
        edit.apply();

        return StringTable.get(5);

    }



    /**
     * A non-static inner class, so it holds a reference to the FlexTools object that created it.
     * It rewrites the CPI log off the UI thread.
     */
    private class CheckCpiTask extends AsyncTask{

        Context context;


        /**
         * Loads the key if needed, then keeps the context, which saveCpiRecord uses for both
         * reading and writing the log.
         */
        CheckCpiTask(Context context) {
            if(onlineKey==null){
                KeyOnline();
            }
            this.context = context;

        }


        @Override
        @SuppressLint("SimpleDateFormat")
        protected Object doInBackground(Object[] params) {
            return saveCpiRecord((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handlePostExecute((String)result);
        }



        /**
         * The parameters arrive as appId, subId, cpi, revenue, but revenue is written before cpi
         * in the record. The new record always goes last, and any stored record with the same cpi
         * is dropped, so each cpi appears at most once.
         */
        @SuppressLint("SimpleDateFormat")
        protected String saveCpiRecord(String... params){

            String appId = params[0];
            String subId = params[1];
            String cpi = params[2];
            String revenue = params[3];
            // Milliseconds since the epoch, written as the fifth field of the record.
            long date = System.currentTimeMillis();
            String cpiCheck = loadCpiData(context);
            String newData="";

            // An empty log, which is what a first run reads, starts a new list that holds only
            // this record.
            if(cpiCheck==null) {
                newData =appId+"|"+subId+"|"+revenue+"|"+cpi+"|"+date+"#";
            }else if(cpiCheck.equals("")){
                newData =appId+"|"+subId+"|"+revenue+"|"+cpi+"|"+date+"#";
            }else{

                // keep the stored records of other CPIs, in their original order
                if(cpiCheck.contains("#")) {
                    String[] CpiRecord = cpiCheck.split("\\#");
                    if (CpiRecord!=null) {
                        if(CpiRecord.length!=0){

                            // The loop walks from the last record to the first and prepends each
                            // kept one, so the survivors keep their order. For example, with a
                            // stored log "A#B#" where B has the new cpi, B is skipped, "A#" is
                            // built, and appending the new record N gives "A#N#".
                            for(int a=CpiRecord.length-1; a>=0; a--){

                                if(CpiRecord[a]!=null){
                                    if(!CpiRecord[a].equals("")){
                                        if(CpiRecord[a].contains("|")){
                                            String[] data = CpiRecord[a].split("\\|");
                                            // A record is kept only when its first five fields are
                                            // all non-empty. The cpi check below then decides
                                            // whether it survives.
                                            if(data[0]!=null &&
                                                    data[1]!=null &&
                                                    data[2]!=null &&
                                                    data[3]!=null &&
                                                    data[4]!=null &&
                                                    !data[0].equals("") &&
                                                    !data[1].equals("") &&
                                                    !data[2].equals("") &&
                                                    !data[3].equals("") &&
                                                    !data[4].equals("")){
                                                // data[3] is the cpi field. A match means the new
                                                // record replaces this one.
                                                if(!data[3].equals(cpi)) {
                                                    newData = CpiRecord[a] + "#" + newData;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                }

                newData+=appId+"|"+subId+"|"+revenue+"|"+cpi+"|"+date+"#";

            }

            // The whole rebuilt log is written back in one call, replacing what was stored.
            saveCpiData(context,newData);

            return StringTable.get(5);

        }

        /**
         * Only calls the base class; the status string is not passed on to anyone.
         */
        protected void handlePostExecute(String result) {
            super.onPostExecute(result);
        }



    }



    /**
     * Returns at once. The new FlexTools instance exists only to host the inner task, which does
     * the actual write in the background.
     */
    public static void callcheckCPI(Context context, String appId, String subId, String cpi, String revenue){

        if(onlineKey==null){
            KeyOnline();
        }

        FlexTools cpiTool = new FlexTools();

        cpiTool.runCheckCpi(context, appId,subId,cpi,revenue);

    }
    private void runCheckCpi(Context context, String appId, String subId, String cpi, String revenue){

        if(onlineKey==null){
            KeyOnline();
        }

        CheckCpiTask checkCpiTask = new CheckCpiTask(context);
        // On current Android releases, execute runs tasks one at a time on a shared serial
        // executor, so CPI writes queued here do not overlap.
        checkCpiTask.execute(new String[]{appId, subId, cpi, revenue});

    }



    /**
     * Checks the sub id first and the app id second. Either failure is reported right away on the
     * calling thread through listener.onFail, with code StringTable.get(77) or
     * StringTable.get(78). Only valid input starts a network query, whose result arrives later.
     * The listener must be non-null.
     */
    public static  void setOnPointGet(Context context, String subId, FlexGetPointListener listener){

        if(onlineKey==null){
            KeyOnline();
        }

        getPointListener = listener;

        String appId="";

        try{
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;
            // Uses the same meta-data key as FlexAdList, so one manifest entry serves both the
            // offerwall and the point calls.
            appId = aBundle.getString(StringTable.get(30));

        }catch (PackageManager.NameNotFoundException | NullPointerException e) {
            appId = "";
        }

        if(subId==null){
            listener.onFail(StringTable.get(77));
            return;
        }else if(subId.equals("")){
            listener.onFail(StringTable.get(77));
            return;
        }

        if(appId==null){
            listener.onFail(StringTable.get(78));
            return;
        }else if (appId.equals("")){
            listener.onFail(StringTable.get(78));
            return;
        }

        // A fresh task for every call keeps the request and result state of concurrent queries
        // separate.
        GetPointTask getpointTask = new GetPointTask(context,listener);
        getpointTask.execute(new String[]{appId, subId});

    }


    /**
     * Checks, in this order, the sub id, app id, item id, quantity and type, and reports the first
     * failure synchronously with codes StringTable.get(77) to StringTable.get(81). Valid input
     * posts a spend request, and the outcome comes later on the UI thread.
     */
    public static  void setOnPointUse(Context context, String subId, String itemId, int quantity, int type, FlexUsePointListener listener){

        if(onlineKey==null){
            KeyOnline();
        }

        usePointListener = listener;

        String appId="";

        try{
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;
            appId = aBundle.getString(StringTable.get(30));

        }catch (PackageManager.NameNotFoundException | NullPointerException e) {
            appId = "";
        }

        // The string form of an int is never empty, so the empty checks on quantityStr and typeStr
        // cannot match. Only 0 is refused. For example, quantity -1 becomes "-1" and passes.
        String quantityStr = String.valueOf(quantity);
        String typeStr = String.valueOf(type);


        if(subId==null){
            listener.onFail(itemId, type,StringTable.get(77));
            return;
        }else if(subId.equals("")){
            listener.onFail(itemId, type,StringTable.get(77));
            return;
        }

        if(appId==null){
            listener.onFail(itemId, type,StringTable.get(78));
            return;
        }else if (appId.equals("")){
            listener.onFail(itemId, type,StringTable.get(78));
            return;
        }

        if(itemId==null){
            // A null item id is reported as null, and an empty one as "".
            listener.onFail(null, type,StringTable.get(79));
            return;
        }else if(itemId.equals("")){
            listener.onFail(itemId, type,StringTable.get(79));
            return;
        }

        if(quantityStr.equals("")){
            listener.onFail(itemId, type,StringTable.get(80));
            return;
        }else if(quantityStr.equals("0")){
            listener.onFail(itemId, type,StringTable.get(80));
            return;
        }

        if(typeStr.equals("")){
            listener.onFail(itemId, type,StringTable.get(81));
            return;
        }else if(typeStr.equals("0")){
            listener.onFail(itemId, type,StringTable.get(81));
            return;
        }

        UsePointTask usePointTask = new UsePointTask(context,listener);
        // The order here is quantity then type. requestUsePoint reads the two fields in that same
        // order.
        usePointTask.execute(new String[]{appId, subId, itemId, quantityStr, typeStr});


    }



    /**
     * The device id, or null where the release refuses it: from API 29 getDeviceId throws for a
     * normal app, and the point requests then send the IMEI empty.
     */
    private static String deviceIdOf(TelephonyManager tm) {
        try {
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * The request and the result share the task's own get* fields, so overlapping queries keep
     * apart. The constructor resets them, and onGetPointResult reads subId and points from them.
     */
    private static class GetPointTask extends AsyncTask{

        FlexGetPointListener listener;
        private Context context;

        /**
         * Filled from the parameters in requestGetPoint. Only getSubId is read back, when the
         * result is reported.
         */
        private String getAppId="";
        private String getSubId="";
        /**
         * Remains 0 unless the reply parses into exactly two parts.
         */
        private int getPoints=0;
        private String getToken="";

        GetPointTask(Context context, FlexGetPointListener listener) {
            this.context = context;
            this.listener = listener;

            getToken = "";
            getAppId="";
            getSubId="";
            getPoints=0;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestGetPoint((String[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            onGetPointResult((String)result);
        }



        /**
         * Runs on the worker thread. It builds a 16-field url-encoded form, posts it to
         * StringTable.get(62) and turns the reply into a token, which becomes the task's result.
         */
        public String requestGetPoint(String... params){

            getAppId = params[0];
            getSubId = params[1];

            HttpParams httpParams;
            HttpClient client = new DefaultHttpClient();
            httpParams = client.getParams();
            // The connection must open within 5000 ms and each read within 7000 ms. A timeout is
            // caught as an IOException and leaves the reply empty.
            HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
            HttpConnectionParams.setSoTimeout(httpParams, 7000);

            String ret="";
            try{
                HttpPost postRequest = new HttpPost(StringTable.get(62));
                // 16 is exactly the number of fields added below.
                List<NameValuePair> nameValuePair = new ArrayList<>(16);

                String advertId="";
                try{
                    advertId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                }catch (IOException | GooglePlayServicesNotAvailableException | NullPointerException | GooglePlayServicesRepairableException e){
                    advertId="";
                }

                String encAdvertId;
                // A null id gets the placeholder StringTable.get(27) for the encrypted field. An
                // empty id, which comes from the catch above, is still encrypted.
                if(advertId==null){
                    encAdvertId = StringTable.get(27);
                }else{
                    try {
                        encAdvertId = AES256Cipher.AES_Encode(advertId, aesKey);
                    }catch (Exception e) {
                        encAdvertId = StringTable.get(27);
                    }
                }

                String AndroidId="";
                String Imei="";

                // On API 23 and later, without phone-state permission both the IMEI and the
                // Android id are sent empty. Otherwise each is encrypted, and a null raw value is
                // sent as "" while a failed encryption is sent as StringTable.get(27).
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
                    Imei="";
                    AndroidId="";
                }else{
                    final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); //gets the current TelephonyManager
                    String rawImei = deviceIdOf(tm);
                    String rawAndroidId = Settings.Secure.getString(context.getContentResolver(),  Settings.Secure.ANDROID_ID);

                    if(rawImei==null){
                        Imei="";
                    }else {
                        try {
                            Imei = AES256Cipher.AES_Encode(rawImei, aesKey);
                        } catch (Exception e) {
                            Imei = StringTable.get(27);
                        }
                    }

                    if(rawAndroidId==null){
                        AndroidId="";
                    }else{
                        try {
                            AndroidId = AES256Cipher.AES_Encode(rawAndroidId, aesKey);
                        }catch (Exception e) {
                            AndroidId = StringTable.get(27);
                        }
                    }

                }

                nameValuePair.add(new BasicNameValuePair(StringTable.get(30), getAppId));
                nameValuePair.add(new BasicNameValuePair(StringTable.get(63),getSubId));
                // The raw advertising id is sent here, and its encrypted form is sent as the last
                // field.
                nameValuePair.add(new BasicNameValuePair(StringTable.get(9), advertId));
                // Each of these ten fields uses the same StringTable entry for the form name and
                // for the getInformation query key, so the names match the dispatcher's keys.
                nameValuePair.add(new BasicNameValuePair(StringTable.get(10), FlexTools.getInformation(context, StringTable.get(10), "","","","")));
                nameValuePair.add(new BasicNameValuePair(StringTable.get(11), FlexTools.getInformation(context, StringTable.get(11), "","","","")));
                nameValuePair.add(new BasicNameValuePair(StringTable.get(12), FlexTools.getInformation(context, StringTable.get(12), "","","","")));
                nameValuePair.add(new BasicNameValuePair(StringTable.get(13),  FlexTools.getInformation(context, StringTable.get(13), "","","","")));
                nameValuePair.add(new BasicNameValuePair(StringTable.get(14),  FlexTools.getInformation(context, StringTable.get(14), "","","","")));
                nameValuePair.add(new BasicNameValuePair(StringTable.get(15), FlexTools.getInformation(context, StringTable.get(15), "","","","")));
                nameValuePair.add(new BasicNameValuePair(StringTable.get(16), FlexTools.getInformation(context, StringTable.get(16), "","","","")));
                nameValuePair.add(new BasicNameValuePair(StringTable.get(17), FlexTools.getInformation(context, StringTable.get(17), "","","","")));
                nameValuePair.add(new BasicNameValuePair(StringTable.get(18), FlexTools.getInformation(context, StringTable.get(18), "","","","")));
                nameValuePair.add(new BasicNameValuePair(StringTable.get(19), FlexTools.getInformation(context, StringTable.get(19), "","","","")));
                nameValuePair.add(new BasicNameValuePair(StringTable.get(20), Imei));
                nameValuePair.add(new BasicNameValuePair(StringTable.get(21), AndroidId));
                nameValuePair.add(new BasicNameValuePair(StringTable.get(61), encAdvertId));

                // UTF-8 form encoding keeps non-ASCII values, such as account names, readable on
                // the server.
                postRequest.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));

                HttpResponse response = client.execute(postRequest);
                HttpEntity entitys = response.getEntity();
                ret = EntityUtils.toString(entitys);

            }catch (ClientProtocolException e) {

            } catch (IOException e) {

            } catch (Exception e) {
                ret="";
            }

            // A valid reply must contain StringTable.get(2). Its first "#"-separated segment must
            // contain StringTable.get(3) and split on "|" into exactly two parts, the token and
            // the points. For example, a first segment X|250 gives token X and 250 points, and any
            // other shape gives StringTable.get(82).
            if(ret==null){
                getToken =StringTable.get(82);
            }else if(ret.equals("")){
                getToken =StringTable.get(82);
            }else{
                if(ret.contains(StringTable.get(2))){
                    String[] getParse = ret.split("\\#");
                    if(getParse[0].contains(StringTable.get(3))){
                        String[] replyParts = getParse[0].split("\\|");
                        if(replyParts.length!=2){
                            getToken =StringTable.get(82);
                        }else {
                            getToken = replyParts[0];
                            getPoints = Integer.parseInt(replyParts[1]);
                        }
                    }else{
                        getToken =StringTable.get(82);
                    }
                }else{
                    getToken =StringTable.get(82);
                }
            }

            return getToken;
        }

        /**
         * Runs on the UI thread. The token "1000" reports success with the stored sub id and
         * points, and every other token, including the failure token StringTable.get(82), goes to
         * onFail.
         */
        public void onGetPointResult(String token){
            if(token.equals("1000")){
                listener.onSuccess(getSubId, getPoints);
            }else{
                listener.onFail(token);
            }
        }



    }

    /**
     * Keeps its own use* fields in the same way as GetPointTask. The constructor resets them and
     * onUsePointResult reads them.
     */
    private static class UsePointTask extends AsyncTask{

        FlexUsePointListener listener;
        private Context context;

        private String useAppId="";
        private String useSubId="";
        private String useItemId="";
        private String useQuantity="";
        private String useType="";
        private String useBalance="";
        /**
         * The three int fields stay 0 unless the reply parses. onFail therefore receives type 0
         * for a server or network failure, not the caller's type.
         */
        private int useQuantityValue=0;
        private int useTypeValue=0;
        private int useBalanceValue=0;
        private String useToken="";

        UsePointTask(Context context, FlexUsePointListener listener) {
            this.context = context;
            this.listener = listener;

            useAppId="";
            useSubId="";
            useItemId="";
            useQuantity="";
            useType="";
            useBalance="";
            useQuantityValue=0;
            useTypeValue=0;
            useBalanceValue=0;
            useToken="";
        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestUsePoint((String[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            onUsePointResult((String)result);
        }



        /**
         * Runs on the worker thread. It posts a 19-field form to StringTable.get(67) and parses
         * the reply into a token and a balance, in the same way requestGetPoint does.
         */
        public String requestUsePoint(String... params){

            useAppId = params[0];
            useSubId = params[1];
            useItemId = params[2];
            useQuantity = params[3];
            useType = params[4];

            HttpParams httpParams;
            HttpClient client = new DefaultHttpClient();
            httpParams = client.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
            HttpConnectionParams.setSoTimeout(httpParams, 7000);

            String ret="";
            try{
                HttpPost postRequest = new HttpPost(StringTable.get(67));
                // 19 is exactly the number of fields added below: the five spend fields plus the
                // same fourteen device fields the point query sends.
                List<NameValuePair> nameValuePair = new ArrayList<>(19);

                String advertId="";
                try{
                    advertId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                }catch (IOException | GooglePlayServicesNotAvailableException | NullPointerException | GooglePlayServicesRepairableException e){
                    advertId="";
                }

                String encAdvertId;
                if(advertId==null){
                    encAdvertId = StringTable.get(27);
                }else{
                    try {
                        encAdvertId = AES256Cipher.AES_Encode(advertId, aesKey);
                    }catch (Exception e) {
                        encAdvertId = StringTable.get(27);
                    }
                }

                String AndroidId="";
                String Imei="";

                // The identifier handling matches requestGetPoint: without the permission both are
                // empty, and otherwise each is encrypted with the same fallbacks.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
                    Imei="";
                    AndroidId="";
                }else{
                    final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); //gets the current TelephonyManager
                    String rawImei = deviceIdOf(tm);
                    String rawAndroidId = Settings.Secure.getString(context.getContentResolver(),  Settings.Secure.ANDROID_ID);

                    if(rawImei==null){
                        Imei="";
                    }else {
                        try {
                            Imei = AES256Cipher.AES_Encode(rawImei, aesKey);
                        } catch (Exception e) {
                            Imei = StringTable.get(27);
                        }
                    }

                    if(rawAndroidId==null){
                        AndroidId="";
                    }else{
                        try {
                            AndroidId = AES256Cipher.AES_Encode(rawAndroidId, aesKey);
                        }catch (Exception e) {
                            AndroidId = StringTable.get(27);
                        }
                    }

                }

                nameValuePair.add(new BasicNameValuePair(StringTable.get(30),useAppId));
                nameValuePair.add(new BasicNameValuePair(StringTable.get(63),useSubId));
                nameValuePair.add(new BasicNameValuePair(StringTable.get(64),useItemId));
                // The type is sent before the quantity, which reverses the order of the incoming
                // parameters.
                nameValuePair.add(new BasicNameValuePair(StringTable.get(65),useType));
                nameValuePair.add(new BasicNameValuePair(StringTable.get(66),useQuantity));
                nameValuePair.add(new BasicNameValuePair(StringTable.get(9), advertId));
                nameValuePair.add(new BasicNameValuePair(StringTable.get(10), FlexTools.getInformation(context, StringTable.get(10), "","","","")));
                nameValuePair.add(new BasicNameValuePair(StringTable.get(11), FlexTools.getInformation(context, StringTable.get(11), "","","","")));
                nameValuePair.add(new BasicNameValuePair(StringTable.get(12), FlexTools.getInformation(context, StringTable.get(12), "","","","")));
                nameValuePair.add(new BasicNameValuePair(StringTable.get(13),  FlexTools.getInformation(context, StringTable.get(13), "","","","")));
                nameValuePair.add(new BasicNameValuePair(StringTable.get(14),  FlexTools.getInformation(context, StringTable.get(14), "","","","")));
                nameValuePair.add(new BasicNameValuePair(StringTable.get(15), FlexTools.getInformation(context, StringTable.get(15), "","","","")));
                nameValuePair.add(new BasicNameValuePair(StringTable.get(16), FlexTools.getInformation(context, StringTable.get(16), "","","","")));
                nameValuePair.add(new BasicNameValuePair(StringTable.get(17), FlexTools.getInformation(context, StringTable.get(17), "","","","")));
                nameValuePair.add(new BasicNameValuePair(StringTable.get(18), FlexTools.getInformation(context, StringTable.get(18), "","","","")));
                nameValuePair.add(new BasicNameValuePair(StringTable.get(19), FlexTools.getInformation(context, StringTable.get(19), "","","","")));
                nameValuePair.add(new BasicNameValuePair(StringTable.get(20), Imei));
                nameValuePair.add(new BasicNameValuePair(StringTable.get(21), AndroidId));
                nameValuePair.add(new BasicNameValuePair(StringTable.get(61), encAdvertId));

                postRequest.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));

                HttpResponse response = client.execute(postRequest);
                HttpEntity entitys = response.getEntity();
                ret = EntityUtils.toString(entitys);

            }catch (ClientProtocolException e) {

            } catch (IOException e) {

            } catch (Exception e) {
                ret="";
            }

            // A failed request or an unexpected reply shape gives StringTable.get(82), just as in
            // the point query.
            if(ret==null){
                useToken =StringTable.get(82);
            }else if(ret.equals("")){
                useToken =StringTable.get(82);
            }else{
                if(ret.contains(StringTable.get(2))){
                    String[] getParse = ret.split("\\#");
                    if(getParse[0].contains(StringTable.get(3))){
                        String[] replyParts = getParse[0].split("\\|");
                        if(replyParts.length!=2){
                            useToken =StringTable.get(82);
                        }else {
                            // Only a two-part reply sets the balance and converts the caller's
                            // type and quantity into the int values the success callback reports.
                            useToken = replyParts[0];
                            useBalance = replyParts[1];
                            useBalanceValue = Integer.parseInt(useBalance);
                            useTypeValue = Integer.parseInt(useType);
                            useQuantityValue = Integer.parseInt(useQuantity);
                        }
                    }else{
                        useToken =StringTable.get(82);
                    }
                }else{
                    useToken =StringTable.get(82);
                }
            }

            return useToken;
        }

        /**
         * Runs on the UI thread. On "1000", the listener gets the sub id, item id, quantity, type
         * and the balance from the reply. Otherwise it gets the item id, the parsed type (0 unless
         * the reply parsed) and the token.
         */
        public void onUsePointResult(String token){
            if(token.equals("1000")){
                listener.onSuccess(useSubId, useItemId, useQuantityValue,  useTypeValue, useBalanceValue);
            }else{
                listener.onFail(useItemId, useTypeValue, token);
            }
        }



    }


}
