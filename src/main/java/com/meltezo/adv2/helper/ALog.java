/*
 * Sends the SDK's debug lines to android.util.Log under the adSdk tag, which the tests filter on.
 */
package com.meltezo.adv2.helper;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public final class ALog {
    public static final String TAG = "adSdk";

    private ALog() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
