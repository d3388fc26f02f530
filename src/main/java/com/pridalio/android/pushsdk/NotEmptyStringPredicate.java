/*
 * Singleton string predicate that passes any string PushService.isEmpty rejects, so null and the
 * empty string fail while any other string passes.
 */
package com.pridalio.android.pushsdk;

final class NotEmptyStringPredicate
    implements Predicate<String>
{
    private static final NotEmptyStringPredicate INSTANCE = new NotEmptyStringPredicate();

    private NotEmptyStringPredicate() {
    }

    public static Predicate<String> getInstance() {
        return INSTANCE;
    }

    @Override
    public final boolean test(final String s) {
        return !PushService.isEmpty(s);
    }
}
