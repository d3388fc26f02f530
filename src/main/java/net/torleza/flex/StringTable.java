package net.torleza.flex;

/**
 * The offerwall's own strings, which the SDK kept here hidden from readers. This table holds none of
 * them: get and DecAesKey return null. What needs them (FlexAdList, point queries and spending, the
 * install-check answers and the CPI record store names) cannot do its work.
 */
public class StringTable {

    public static String get(int index) {
        return null;
    }

    public static String DecAesKey() {
        return null;
    }
}
