/* Stand-in for the HSP platform SDK's view registry: view name -> view class and default parameters. */
package com.ixrorio.hsp.ui;

import java.util.HashMap;
import java.util.Map;

public final class HSPUiFactory {
    private static final Map<String, String[]> registry = new HashMap<>();

    private HSPUiFactory() {}

    public static synchronized void registerUiUri(String name, String className, String params) {
        registry.put(name, new String[] {className, params});
    }

    /** A fresh address for the name; a name with no registered class is one of the platform's own screens. */
    public static synchronized HSPUiUri getUiUri(String name) {
        String[] entry = registry.get(name);
        return entry == null ? new HSPUiUri(name, null, null) : new HSPUiUri(name, entry[0], entry[1]);
    }
}
