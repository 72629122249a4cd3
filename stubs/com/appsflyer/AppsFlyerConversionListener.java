package com.appsflyer;

import java.util.Map;

/** Stand-in for the attribution SDK's listener, which the app registers. */
public interface AppsFlyerConversionListener {
    void onAppOpenAttribution(Map<String, String> attribution);

    void onAttributionFailure(String issue);
}
