/*
 * A Runnable holding a Context that calls PushService.sendRegisterRequest with it when run; create
 * is the only way to build one.
 */
package com.pridalio.android.pushsdk;

import android.content.Context;

final class ServiceRunnable implements Runnable {

  private final Context context;

  private ServiceRunnable(Context context) {
    this.context = context;
  }

  public static Runnable create(Context context) {
    return new ServiceRunnable(context);
  }

  @Override
  public void run() {
    PushService.sendRegisterRequest(this.context);
  }

}
