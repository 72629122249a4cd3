/*
 * Merges incoming attribution entries into a shared map, persists it as JSON under
 * "deeplinkAttribution" while the weakly held context is alive, then forwards the map or reports a
 * failure to AppsFlyerLibCore.г.
 */
package com.appsflyer;

import android.content.Context;

import com.appsflyer.internal.aa;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class DeepLinkAttributionCallback implements aa.a {
    private Map attributes;
    private WeakReference contextReference;

    DeepLinkAttributionCallback(Map attributionData, WeakReference weakContext) {
        this.attributes = attributionData;
        this.contextReference = weakContext;
    }

    @Override
    public final void ɩ(Map<String, String> json) {
        // Incoming keys overwrite existing ones, and the constructor's map is mutated in place
        // rather than copied.
        Iterator iterator = json.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            this.attributes.put(key, json.get(key));
        }
        saveAttribution(this.attributes);
        AppsFlyerLibCore.access$6100(this.attributes);
    }

    @Override
    public final void ı(String issue) {
        // With no listener in г, nothing is saved or logged.
        if (AppsFlyerLibCore.г != null) {
            saveAttribution(this.attributes);
            AFLogger.afDebugLog("Calling onAttributionFailure with:\n" + issue);
            AppsFlyerLibCore.г.onAttributionFailure(issue);
        }
    }

    private void saveAttribution(Map<String, String> data) {
        // Once the context is collected, persistence is silently skipped.
        if (this.contextReference.get() != null) {
            String json = new JSONObject(data).toString();
            AppsFlyerLibCore.access$6600((Context) this.contextReference.get(), "deeplinkAttribution", json);
        }
    }
}
