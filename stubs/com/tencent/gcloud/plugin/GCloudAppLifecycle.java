package com.tencent.gcloud.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

/** Stand-in for Tencent GCloud's lifecycle relay: it keeps the observers' names and logs each call with them. */
public class GCloudAppLifecycle {
    public static final GCloudAppLifecycle Instance = new GCloudAppLifecycle();

    private final Set<String> mObservers = new LinkedHashSet<String>();

    public void addObserverByName(String name) {
        mObservers.add(name);
    }

    private void log(String call) {
        Log.i("GCloud", call + " " + mObservers);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) { log("onCreate"); }
    public void onStart() { log("onStart"); }
    public void onResume() { log("onResume"); }
    public void onPause() { log("onPause"); }
    public void onStop() { log("onStop"); }
    public void onRestart() { log("onRestart"); }
    public void onDestroy() { log("onDestroy"); }
    public void onNewIntent(Intent intent) { log("onNewIntent"); }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { log("onActivityResult " + requestCode); }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) { log("onRequestPermissionsResult " + requestCode); }
}
