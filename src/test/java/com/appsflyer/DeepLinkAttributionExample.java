/*
 * Runs DeepLinkAttributionCallback under Robolectric without any assertion: the listener's calls
 * and the final preferences are printed, so the test fails only if a call throws.
 */
package com.appsflyer;

import android.app.Application;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the attribution SDK's part for DeepLinkAttributionCallback: registers a listener, creates
 * the callback and calls it once for success and once for failure.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkAttributionExample {
    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        AppsFlyerLibCore.г = new AppsFlyerConversionListener() {
            @Override
            public void onAppOpenAttribution(Map<String, String> attribution) {
                System.out.println("onAppOpenAttribution " + attribution);
            }

            @Override
            public void onAttributionFailure(String issue) {
                System.out.println("onAttributionFailure " + issue);
            }
        };
        Map<String, String> attribution = new HashMap<String, String>();
        attribution.put("media_source", "newsletter");
        attribution.put("campaign", "winter");
        // The starting map has campaign=winter, and the incoming one has campaign=spring plus
        // deep_link_value, so the printout shows which campaign is kept.
        DeepLinkAttributionCallback callback = new DeepLinkAttributionCallback(attribution, new WeakReference<Application>(app));

        Map<String, String> incoming = new HashMap<String, String>();
        incoming.put("campaign", "spring");
        incoming.put("deep_link_value", "stage7");
        callback.ɩ(incoming);
        // The failure runs after the success, on the same callback.
        callback.ı("deep link timed out");

        // Reads what the calls left in the appsflyer preferences; null is printed when nothing was
        // saved.
        System.out.println("saved deeplinkAttribution: "
                + app.getSharedPreferences("appsflyer", 0).getString("deeplinkAttribution", null));
    }
}
