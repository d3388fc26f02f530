/*
 * Collects device and app facts for login requests: a local IP address, a user agent with an SDK
 * suffix, a phone number, and package names resolved through PackageManager. Several helpers read
 * the app context from the PaycoLoginInstance singleton. Most catch every exception, log it, and
 * return an empty string or a default IP instead of throwing.
 */
package com.pridalio.android.paycologin.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.telephony.TelephonyManager;

import com.pridalio.android.paycologin.auth.PaycoLoginConstants;
import com.pridalio.android.paycologin.auth.PaycoLoginInstance;
import com.pridalio.android.paycologin.log.Logger;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

public class AppInfoUtils {

	private static final String TAG = AppInfoUtils.class.getSimpleName();

	public static String getIpAddress() {
	    return getIpAddress(true);
	}
	
	/**
	 * Walks interfaces and their addresses in enumeration order and returns the first non-loopback
	 * address of the requested family. Addresses are upper-cased first, so an IPv6 "fe80::1%wlan0"
	 * comes back as "FE80::1". If nothing matches or the scan throws,
	 * PaycoLoginConstants.DEFAULT_IP is returned.
	 */
	public static String getIpAddress(boolean isIPv4) {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
				for (InetAddress addr : addrs) {
					if (!addr.isLoopbackAddress()) {
						String sAddr = addr.getHostAddress().toUpperCase();
						boolean isIPv4Address = InetAddressUtils.isIPv4Address(sAddr); 
						if (isIPv4) {
							if (isIPv4Address) {
								return sAddr;
							}
						} else {
							if (!isIPv4Address) {
								int delim = sAddr.indexOf('%'); // drop IPv6 zone index suffix
								return delim < 0 ? sAddr : sAddr.substring(0, delim);
							}
						}
					}
				}
			}
		} catch (Exception ex) {
            Logger.e(TAG, ex.getMessage());
        }
		return PaycoLoginConstants.DEFAULT_IP;
	}
	
	/**
	 * Returns null when the http.agent property is unset, and "" only if reading it throws.
	 */
	public static String getDefaultUserAgentByURLConnection() {
        String userAgent = "";
        try {
            // Returns the default value of the http.agent property.
            userAgent = System.getProperty("http.agent");
        } catch (Exception ex) {
            Logger.e(TAG, ex.getMessage());
        }

        return userAgent;
    }

    public static String getDefaultApiUserAgent() {
    	// Appends the SDK marker to the platform agent, so an agent "X" becomes "X;PAYCOLOGINSDK".
    	return getDefaultUserAgentByURLConnection()+";PAYCOLOGINSDK";
    }

    /**
     * A number counts only when the network operator name is also non-blank; otherwise "" is
     * returned. getRawMobileNumber runs twice, querying TelephonyManager each time.
     */
    public static String getValidMobileNumber() {    	
        return (StringUtils.isNotBlank(getNetworkOperatorName()) && StringUtils.isNotBlank(getRawMobileNumber())) ? getRawMobileNumber() : "";
    }

    /**
     * Keeps the last ten characters, so "+821012345678" becomes "1012345678". A number shorter
     * than ten characters makes substring throw, and because the raw value was already assigned,
     * it is returned unchanged. A blank value from getLine1Number is returned as it is.
     */
    private static String getRawMobileNumber() {
    	String sPhoneNumber = "";
    	try {    		
    		TelephonyManager tMgr = (TelephonyManager)PaycoLoginInstance.getInstance().getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
    		sPhoneNumber = tMgr.getLine1Number();
    		if( StringUtils.isNotBlank(sPhoneNumber) ) {    			
    			sPhoneNumber = sPhoneNumber.substring(sPhoneNumber.length() - 10, sPhoneNumber.length());
    		}    		
    	} catch (Exception e) {
    		Logger.e(TAG,e.getMessage(),e);
    	}
    	return sPhoneNumber;
    }

	/**
	 * Returns "" if the telephony service cannot be read.
	 */
	private static String getNetworkOperatorName() {
        String sNetworkOperator = "";
        try {
        	TelephonyManager telephonyManager = (TelephonyManager)PaycoLoginInstance.getInstance().getAppContext().getSystemService(Context.TELEPHONY_SERVICE);            
            sNetworkOperator = telephonyManager.getNetworkOperatorName();
        } catch (Exception e) {
        	Logger.e(TAG,e.getMessage(),e);
        }
        return sNetworkOperator;
    }

	/* Checks whether any activity handles the given intent action. */
	public static boolean isExistIntentFilter(Context _context, String intentFilterName){
		Intent tempIntent = new Intent(intentFilterName); 
        PackageManager pm = _context.getPackageManager(); 
        List<ResolveInfo> activityList = pm.queryIntentActivities(tempIntent, PackageManager.GET_META_DATA); 
        Iterator<ResolveInfo> itr = activityList.iterator(); 
        // The body returns on its first pass, so this is true exactly when at least one activity
        // resolves. Unlike its neighbours, this method catches nothing.
        while(itr.hasNext()){ 
        	return true; 
        }
		return false;
	}

    /**
     * Returns "" if the singleton or its context is unavailable.
     */
    public static String getCurrentAppPackageName() {
    	String sPackageName = "";
    	try {    		
    		sPackageName = PaycoLoginInstance.getInstance().getAppContext().getPackageName();
    	} catch (Exception e) {
    		Logger.e(TAG,e.getMessage(),e);
    	}
    	return sPackageName;
    }	
    
    /**
     * Takes the package of the first activity PackageManager resolves for the PAYCO auth login
     * action, in the order the query returns. Returns "" when none resolve or the query fails. The
     * calling app is not filtered out.
     */
    public static String getOtherFirstAppPackageNameForPaycoAuth(Context pContext) {
    	String sPackageName = "";
        try {
        	Intent pIntent = new Intent(PaycoLoginConstants.PAYCO_AUTH_LOGIN_ACTION_FOR_OTHERAPP);
            PackageManager pm = pContext.getPackageManager(); 
            List<ResolveInfo> activityList = pm.queryIntentActivities(pIntent, PackageManager.GET_META_DATA); 
            Iterator<ResolveInfo> itr = activityList.iterator(); 
            while(itr.hasNext()){ 
            	ResolveInfo rInfo = itr.next();
            	sPackageName = rInfo.activityInfo.packageName; 
            	break;
            }
        } catch (Exception e) {
        	Logger.e(TAG,e.getMessage(),e);
        	sPackageName = "";
        }
        return sPackageName;
    }	    
}
