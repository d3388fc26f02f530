/* Stand-in for the HSP platform SDK's call result: a domain, a code (0 = success), a detail. */
package com.ixrorio.hsp;

public class HSPResult {
    private final String domain;
    private final int code;
    private final int detailCode;
    private final String detail;

    private HSPResult(String domain, int code, int detailCode, String detail) {
        this.domain = domain;
        this.code = code;
        this.detailCode = detailCode;
        this.detail = detail;
    }

    public static HSPResult getSuccessResult(String domain) {
        return new HSPResult(domain, 0, 0, null);
    }

    public static HSPResult getResult(String domain, int code) {
        return new HSPResult(domain, code, 0, null);
    }

    public static HSPResult getResult(String domain, int code, String detail) {
        return new HSPResult(domain, code, 0, detail);
    }

    public static HSPResult getResult(String domain, int code, int detailCode, String detail) {
        return new HSPResult(domain, code, detailCode, detail);
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public int getDetailCode() {
        return detailCode;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public String toString() {
        return "HSPResult{" + domain + "," + code + "," + detailCode + "," + detail + "}";
    }
}
