package com.pridalio.android.paycologin.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.pridalio.android.paycologin.api.base.ApiCallback;
import com.pridalio.android.paycologin.api.base.ApiCallbackString;
import com.pridalio.android.paycologin.auth.PaycoLoginConfig;
import com.pridalio.android.paycologin.auth.PaycoLoginInstance;
import com.pridalio.android.paycologin.external.androidquery.AbstractAQuery;
import com.pridalio.android.paycologin.log.Logger;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 공통적으로 사용하기 위한 화면 쿼리 유틸모음을 제공한다.
 */
public class PQuery extends AbstractAQuery<PQuery> {
    
    private static final String TAG = PQuery.class.getSimpleName();
    
    /**
     * Sentinel expire value meaning no cache. With it the helpers call the ajax overload without
     * an expire argument, so a real expire must never equal -100.
     */
    private final int CACHE_DONOT = -100;
    
    /**
     * Activity의 context정보로 PQuery 생성
     * 
     * @param act context추출을 위한 Activity
     */
    public PQuery(Activity act) {
        super(act);
    }
    
    /**
     * Activity의 context정보로 PQuery 생성
     * 
     * @param act context추출을 위한 Activity
     * @param root 화면 하위 View
     */
    public PQuery(Activity act, View root) {
        super(act, root);
    }
    
    /**
     * 안드로이드 context에서 PQuery 생성
     * 
     * @param context 화면 생성을 위한 context
     */
    public PQuery(Context context) {
        super(context);
    }
    
    /**
     * View를 설정하여 PQuery 생성
     * 
     * @param root 화면 하위 root view
     */
    public PQuery(View root) {
        super(root);
    }
    
    /**
     * Json형식의 응답을 받는 Api 요청
     * 
     * @param methodType METHOD TYPE(GET, POST, PUT, DELETE)
     * @param url 요청 주소
     * @param callback 응답시 처리를 위한 콜백 메소드. non-null 필수.
     * @param activity 콜백에 설정할 activity
     */
    public void api(int methodType, String url, ApiCallback callback, Activity activity) {
        // Sends the request with no auth headers and no params.
        api(methodType, false, url, null, callback, CACHE_DONOT, activity);
    }
    
    /**
     * Json형식의 응답을 받는 Api 요청
     * 
     * @param methodType METHOD TYPE(GET, POST, PUT, DELETE)
     * @param url 요청 주소
     * @param callback 응답시 처리를 위한 콜백 메소드. non-null 필수.
     * @param activity 콜백에 설정할 activity
     */
    public void apiByHeader(int methodType, String url, ApiCallback callback, Activity activity) {
        // Adds access_token and client_id headers read from the current login instance and config
        // when this call is made.
        api(methodType, true, url, null, callback, CACHE_DONOT, activity);
    }
    
    /**
     * Json형식의 응답을 받는 Api 요청, token으로 Configuration값을 사용하지 않음
     * 
     * @param methodType METHOD TYPE(GET, POST, PUT, DELETE)
     * @param url 요청 주소
     * @param callback 응답시 처리를 위한 콜백 메소드. non-null 필수.
     * @param activity 콜백에 설정할 activity
     * @param accessToken Authorization 토큰 예)access_token
     * @param clientId clientId 예)client_id
     */
    public void apiByHeader(int methodType, String url, ApiCallback callback, Activity activity, String accessToken,
            String clientId) {
        // Uses the given token and client id instead of the stored login state. Both are put into
        // the headers as passed.
        api(methodType, url, null, callback, CACHE_DONOT, activity, accessToken, clientId);
    }
    
    /**
     * Json형식의 응답을 받는 Api 요청
     * 
     * @param methodType METHOD TYPE(GET, POST, PUT, DELETE)
     * @param url 요청 주소
     * @param callback 응답시 처리를 위한 콜백 메소드. non-null 필수.
     * @param activity 콜백에 설정할 activity
     */
    public void apiByHeaderNonAuth(int methodType, String url, ApiCallback callback, Activity activity) {
        // Builds the same request as api(): headerInfo is false, so no token headers are added.
        api(methodType, false, url, null, callback, CACHE_DONOT, activity);
    }
    
    /**
     * Sets up the callback in a fixed order: activity, method, UTF-8 encoding, optional headers,
     * params. The request starts only after that. The debug log reads params and headers back from
     * the callback, so it shows what will be sent.
     */
    private void api(int methodType, boolean headerInfo, String url, Map<String, Object> params,
            ApiCallback callback, long expire, Activity activity) {
        if (activity != null && callback != null) {
            callback.setActivity(activity);
        }
        
        callback.method(methodType);
        if (callback != null) {
            callback.encoding("UTF-8");
        }
        
        if (headerInfo) {
            // 인증이 필요한 요청은 인증 토큰 정보와 클라이언트 아이디를 HTTP 헤더 필드에 포함
            callback.header("access_token", PaycoLoginInstance.getInstance()
                    .getAccessToken());
            callback.header("client_id", PaycoLoginConfig.getClientId());
        }
        
        if (params != null) {
            callback.params(params);
        }
        
        // 디버그 로그 출력인 경우 Api정보를 표시
        if (PaycoLoginConfig.isDebugEnable()) {
            StringBuilder sb = new StringBuilder();
            sb.append(url).append("?");
            
            Map<String, Object> map = callback.getParams();
            if (map != null) {
                Iterator<String> key = map.keySet().iterator();
                while (key.hasNext()) {
                    String keyStr = key.next();
                    sb.append(keyStr).append("=").append(map.get(keyStr)).append("&");
                }
            }
            Logger.d(TAG, String.format("api: %s", sb.toString()));
            
            // 헤더 정보 출력 (토큰 값은 로그에 남기지 않음)
            Map<String, String> headers = callback.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    String key = entry.getKey();
                    // Only the access_token value is masked. client_id and every other header are
                    // logged in full.
                    String value = "access_token".equals(key) ? "****" : entry.getValue();
                    Logger.d(TAG, String.format("api header %s:%s", key, value));
                }
            }
        }
        
        // CACHE_DONOT selects the ajax overload without an expire value. Any other value is passed
        // on as the cache expire.
        if (expire == CACHE_DONOT) {
            ajax(url, JSONObject.class, callback);
        } else {
            ajax(url, JSONObject.class, expire, callback);
        }
    }
    
    /**
     * Same flow as the overload above, but the token and client id always come from the arguments,
     * never from stored login state.
     */
    private void api(int methodType, String url, Map<String, Object> params, ApiCallback callback,
            long expire, Activity activity, String accessToken, String clientId) {
        if (activity != null && callback != null) {
            callback.setActivity(activity);
        }
        
        callback.method(methodType);
        if (callback != null) {
            callback.encoding("UTF-8");
        }
        
        // 인증이 필요한 요청은 인증 토큰 정보와 클라이언트 아이디를 HTTP 헤더 필드에 포함
        callback.header("access_token", accessToken);
        callback.header("client_id", clientId);
        
        if (params != null) {
            callback.params(params);
        }
        
        // 디버그 로그 출력인 경우 Api정보를 표시
        if (PaycoLoginConfig.isDebugEnable()) {
            StringBuilder sb = new StringBuilder();
            sb.append(url).append("?");
            
            Map<String, Object> map = callback.getParams();
            if (map != null) {
                Iterator<String> key = map.keySet().iterator();
                while (key.hasNext()) {
                    String keyStr = key.next();
                    sb.append(keyStr).append("=").append(map.get(keyStr)).append("&");
                }
            }
            Logger.d(TAG, String.format("api: %s", sb.toString()));
            
            // 헤더 정보 출력 (토큰 값은 로그에 남기지 않음)
            Map<String, String> headers = callback.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    String key = entry.getKey();
                    String value = "access_token".equals(key) ? "****" : entry.getValue();
                    Logger.d(TAG, String.format("api header %s:%s", key, value));
                }
            }
        }
        
        if (expire == CACHE_DONOT) {
            ajax(url, JSONObject.class, callback);
        } else {
            ajax(url, JSONObject.class, expire, callback);
        }
    }
    
    /**
     * String 형식의 응답을 받는 Api 요청
     * 
     * @param methodType METHOD TYPE(GET, POST, PUT, DELETE)
     * @param url 요청 주소
     * @param callbackString 응답시 처리를 위한 콜백 메소드. non-null 필수.
     */
    public void apiByString(int methodType, String url, ApiCallbackString callbackString) {
        apiByString(methodType, url, null, callbackString, CACHE_DONOT);
    }
    
    /**
     * Unlike the JSON path, this logs before params are copied onto the callback, so the log lists
     * only params the callback already held. No headers are added here.
     */
    private void apiByString(int methodType, String url, Map<String, Object> params,
            ApiCallbackString callbackString, long expire) {
        if (PaycoLoginConfig.isDebugEnable()) {
            StringBuilder sb = new StringBuilder();
            sb.append(url).append("?");
            
            Map<String, Object> map = callbackString.getParams();
            if (map != null) {
                Iterator<String> key = map.keySet().iterator();
                while (key.hasNext()) {
                    String keyStr = key.next();
                    sb.append(keyStr).append("=").append(map.get(keyStr)).append("&");
                }
            }
            Logger.d(TAG, String.format("api: %s", sb.toString()));
        }
        
        callbackString.method(methodType);
        
        if (callbackString != null) {
            callbackString.encoding("UTF-8");
        }
        
        if (params != null) {
            callbackString.params(params);
        }
        
        if (expire == CACHE_DONOT) {
            ajax(url, String.class, callbackString);
        } else {
            ajax(url, String.class, expire, callbackString);
        }
    }
}
