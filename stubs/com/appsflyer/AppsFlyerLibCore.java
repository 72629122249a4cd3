package com.appsflyer;

import android.content.Context;

import java.util.Map;

/** Stand-in for the attribution SDK's core: its listener, and what it does with deep-link attribution. */
public class AppsFlyerLibCore {
    public static AppsFlyerConversionListener г;

    static void access$6100(Map attribution) {
        if (г != null) {
            г.onAppOpenAttribution(attribution);
        }
    }

    static void access$6600(Context context, String key, String value) {
        context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
