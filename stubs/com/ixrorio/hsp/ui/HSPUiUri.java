/* Stand-in for the HSP platform SDK's view address: a view name, its view class if one is registered, and parameters. */
package com.ixrorio.hsp.ui;

import java.util.LinkedHashMap;
import java.util.Map;

public class HSPUiUri {
    final String name;
    final String className;
    private final Map<String, String> params = new LinkedHashMap<>();

    HSPUiUri(String name, String className, String params) {
        this.name = name;
        this.className = className;
        if (params != null && !params.isEmpty()) {
            for (String pair : params.split("&")) {
                int eq = pair.indexOf('=');
                setParameter(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
    }

    public void setParameter(String key, String value) {
        params.put(key, value);
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    /** The name and the parameters, e.g. "ranking.list?gameNo=1&memberNo=2". */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name);
        char sep = '?';
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sep).append(e.getKey()).append('=').append(e.getValue());
            sep = '&';
        }
        return sb.toString();
    }
}
