package com.mobile.auth.gatewayauth;

import android.util.Log;

/**
 * Stand-in for the carrier sign-in SDK's exception sink: it logs the exception and never throws.
 */
public class ExceptionProcessor {

    public static void processException(Throwable t) {
        Log.w("ExceptionProcessor", "caught", t);
    }
}
