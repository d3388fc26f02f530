package com.pridalio.android.paycologin.env;

import com.pridalio.android.paycologin.preference.ServiceProviderPreference;

import java.net.URLEncoder;

/**
 * 서비스 약관동의 URL을 생성하는 유틸리티 클래스
 */
public class UrlMakeHelper {
    private static final String TAG = UrlMakeHelper.class.getSimpleName();

    /**
     * PAYCO 서비스 약관 동의 URL을 구성한다.
     * 
     * @param termsToken 약관동의에 필요한 토큰 값
     * @param serverCode URL의 userLocale 값으로 사용되는 값
     * @return 약관 동의 URL
     */
    public static String getTermsUrl(String termsToken, String serverCode) {
        String queryUrl;
        ServiceProviderPreference pref = ServiceProviderPreference.get();
        // Third-party providers get the service offer page, all others the service provision page.
        // Both take the URL-encoded token and serverCode as userLocale.
        if (pref.isThirdParty()) {
            // termsToken must be non-null, because URLEncoder.encode throws on null.
            queryUrl = String.format(ServerUrl.getAuthServiceAgreementUrl(), URLEncoder.encode(termsToken),
                    serverCode);
        } else {
            queryUrl = String.format(ServerUrl.getAuthServiceAgreementUrlByFirstParty(), URLEncoder.encode(termsToken),
                    serverCode);
        }
        return queryUrl;
    }
}
