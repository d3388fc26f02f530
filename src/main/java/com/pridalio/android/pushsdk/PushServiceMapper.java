/*
 * A singleton Converter that casts its input to String and returns what
 * PushService.onRegisterInvalid gives for it.
 */
package com.pridalio.android.pushsdk;

final class PushServiceMapper implements Converter {

  private static final PushServiceMapper INSTANCE = new PushServiceMapper();

  private PushServiceMapper() {
  }

  public static Converter getInstance() {
    return INSTANCE;
  }

  @Override
  public Object convert(Object rawType) {
    // An input that is not a String fails with ClassCastException.
    return PushService.onRegisterInvalid((String) rawType);
  }

}
