package com.appsflyer;

import android.util.Log;

/** Stand-in for the attribution SDK's logger. */
public class AFLogger {
    public static void afDebugLog(String msg) {
        Log.d("AppsFlyer", msg);
    }
}
