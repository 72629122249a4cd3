package com.tencent.gcloud.plugin;

import android.util.Log;

/** Stand-in for Tencent GCloud's plug-in loader: it loads the native library, and goes on where the app holds none. */
public class PluginUtils {
    public static void loadLibrary(String name) {
        try {
            System.loadLibrary(name);
        } catch (UnsatisfiedLinkError e) {
            Log.w("GCloud", "loadLibrary " + name + ": " + e.getMessage());
        }
    }
}
