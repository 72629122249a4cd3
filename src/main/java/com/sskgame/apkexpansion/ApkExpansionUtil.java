package com.sskgame.apkexpansion;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;

/**
 * Finds the main expansion file (OBB) of the installed version through the activity set last.
 */
public class ApkExpansionUtil {

    private static Activity s_Activity;

    public static void SetActivity(Activity activity) {
        s_Activity = activity;
    }

    /**
     * main.<versionCode>.<packageName>.obb in the app's OBB folder, or null without an activity.
     */
    private static File GetMainObbFile() {
        if (s_Activity == null) {
            return null;
        }
        try {
            String packageName = s_Activity.getPackageName();
            int versionCode = s_Activity.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            return new File(s_Activity.getObbDir(), "main." + versionCode + "." + packageName + ".obb");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("SSKGame", "GetMainObbFile failed: " + e);
            return null;
        }
    }

    public static boolean CheckObbValidU2017() {
        File obb = GetMainObbFile();
        return obb != null && obb.length() > 0;
    }

    public static void InitObb() {
        Log.i("SSKGame", "InitObb main obb: " + GetMainObbFile());
    }
}
