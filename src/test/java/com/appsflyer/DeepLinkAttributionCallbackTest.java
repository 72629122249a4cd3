/*
 * Checks DeepLinkAttributionCallback by setting a listener on AppsFlyerLibCore.г that records each
 * call in heard, and by reading the "appsflyer" SharedPreferences key deeplinkAttribution. Each
 * callback starts from the map a=1, b=2.
 */
package com.appsflyer;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The callback as the attribution SDK calls it. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkAttributionCallbackTest {
    private final List<Object> heard = new ArrayList<Object>();
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences saved = app.getSharedPreferences("appsflyer", 0);
    /**
     * Map.of is immutable, so the starting map is copied into a HashMap.
     */
    private final DeepLinkAttributionCallback callback =
            new DeepLinkAttributionCallback(new HashMap<String, String>(Map.of("a", "1", "b", "2")), new WeakReference<Context>(app));

    @Before
    public void setUp() {
        AppsFlyerLibCore.г = new AppsFlyerConversionListener() {
            @Override
            public void onAppOpenAttribution(Map<String, String> attribution) {
                heard.add(attribution);
            }

            @Override
            public void onAttributionFailure(String issue) {
                heard.add(issue);
            }
        };
    }

    @Test
    public void successMergesSavesAndHandsOn() throws Exception {
        callback.ɩ(Map.of("b", "3", "c", "4"));
        // Expected: a=1 is kept, b=2 is replaced by the incoming 3 and c=4 is added, giving three
        // keys.
        Map<String, String> merged = Map.of("a", "1", "b", "3", "c", "4");
        assertEquals(merged, heard.get(0));
        JSONObject json = new JSONObject(saved.getString("deeplinkAttribution", null));
        // The saved JSON holds the same three keys, with b taken from the incoming map.
        assertEquals(3, json.length());
        assertEquals("3", json.getString("b"));
    }

    @Test
    public void failureIsReportedOnlyToAListener() {
        callback.ı("timeout");
        assertEquals("timeout", heard.get(0));
        // A failure with a listener set also leaves deeplinkAttribution saved.
        assertTrue(saved.contains("deeplinkAttribution"));
        saved.edit().clear().commit();
        // With the preferences cleared and no listener, a second failure must neither reach heard
        // nor save anything.
        AppsFlyerLibCore.г = null;
        callback.ı("timeout");
        assertEquals(1, heard.size());
        assertFalse(saved.contains("deeplinkAttribution"));
    }
}
