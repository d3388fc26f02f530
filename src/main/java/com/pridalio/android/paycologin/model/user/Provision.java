package com.pridalio.android.paycologin.model.user;

/**
 * The "provision" / "terms" object of getTokenByOnetimeCode; the SDK sends it empty.
 */
public class Provision {
}
