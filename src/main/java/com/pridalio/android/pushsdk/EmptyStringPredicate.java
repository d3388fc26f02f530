/*
 * Singleton string predicate that passes only the exact empty string, so null and any non-empty
 * string fail the test.
 */
package com.pridalio.android.pushsdk;

final class EmptyStringPredicate
    implements Predicate<String>
{
    private static final EmptyStringPredicate INSTANCE = new EmptyStringPredicate();

    private EmptyStringPredicate() {
    }

    public static Predicate<String> getInstance() {
        return INSTANCE;
    }

    @Override
    public final boolean test(final String s) {
        return s != null && s.equals("");
    }
}
