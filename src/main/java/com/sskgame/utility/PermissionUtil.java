/*
 * Runs one permission request through CheckPermission, the explanation dialog, the system request
 * and onRequestPermissionsResult, which the owning activity must forward for the request to
 * finish. A set that is already granted succeeds at once. Otherwise, unless the request is forced,
 * a "don't remind" time stored in the default SharedPreferences under the remind key can answer it
 * without any dialog. After the system request, a permission denied without a rationale leads to a
 * dialog offering the app's settings, whose cancel button stores the current time under that key.
 * Other denials ask again when forced and end as a refusal when not. MakeResultStr reports the
 * outcome together with the current grant state.
 */
package com.sskgame.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for runtime permissions with an explanation first; each request ends in exactly one
 * PermissionListener call.
 */
public class PermissionUtil {

    /**
     * How long a stored "don't remind" choice holds.
     */
    public enum REMIND_LEVEL {
        /**
         * Never lets a stored time skip the request.
         */
        EVERY_TIME,
        /**
         * Skips the request while the stored time is less than OneDayMillis old.
         */
        ONCE_A_DAY,
        /**
         * Skips the request whenever any time is stored.
         */
        NEVER
    }

    /**
     * Only results carrying this code are handled in onRequestPermissionsResult, so the activity
     * can forward every result unfiltered.
     */
    private static final int RequestCode = 101;

    /**
     * 86,400,000 ms, compared with the age of the stored remind time.
     */
    private static final long OneDayMillis = 24L * 60 * 60 * 1000;

    private Activity mActivity;
    private PermissionListener mListener;
    private String[] mPermissions;
    /**
     * When true, the stored remind time is ignored, and a denial that may still be asked again
     * shows the explanation again instead of ending.
     */
    private boolean mIsForce;
    /**
     * SharedPreferences key holding the time the user chose not to be reminded; an absent key
     * reads as 0, meaning none stored.
     */
    private String mRemindTimeKey;
    private REMIND_LEVEL mRemindLevel;

    // title, explanation, confirm, cancel, open settings
    private String[] mTexts = new String[5];

    public PermissionUtil(Activity activity, PermissionListener listener, String[] permissions, boolean isForce, String remindTimeKey, REMIND_LEVEL remindLevel) {
        mActivity = activity;
        mListener = listener;
        mPermissions = permissions;
        mIsForce = isForce;
        mRemindTimeKey = remindTimeKey;
        mRemindLevel = remindLevel;
    }

    /**
     * Returns false at the first permission not granted; an empty array yields true.
     */
    public static boolean CheckPermissionOnly(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Dialogs read indexes 0 to 4, so the array needs at least five entries before any dialog
     * shows; the array itself is kept, not copied.
     */
    public void SetText(String[] texts) {
        mTexts = texts;
    }

    /**
     * Checked in this order so that a granted set succeeds even while a don't-remind time is
     * stored.
     */
    public void CheckPermission() {
        if (CheckPermissionOnly(mActivity, mPermissions)) {
            mListener.onSucceed();
        } else if (!mIsForce && IsDontRemind()) {
            mListener.onUserReuseAndDontRemind();
        } else {
            ShowExplanation();
        }
    }

    private SharedPreferences GetPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(mActivity);
    }

    private boolean IsDontRemind() {
        long remindTime = GetPreferences().getLong(mRemindTimeKey, 0);
        // A time of 0 means the user never chose not to be reminded.
        if (remindTime == 0 || mRemindLevel == REMIND_LEVEL.EVERY_TIME) {
            return false;
        }
        // Example: a time stored 25 hours ago is 90,000,000 ms old, more than OneDayMillis, so
        // ONCE_A_DAY asks again while NEVER still skips.
        return mRemindLevel == REMIND_LEVEL.NEVER || System.currentTimeMillis() - remindTime < OneDayMillis;
    }

    private void ShowDialog(String confirmText, DialogInterface.OnClickListener onConfirm, DialogInterface.OnClickListener onCancel) {
        // Not cancelable, so the request only moves on through one of the two buttons; both
        // dialogs share the title, the message and the cancel text mTexts[3].
        new AlertDialog.Builder(mActivity).setTitle(mTexts[0]).setMessage(mTexts[1]).setCancelable(false)
                .setPositiveButton(confirmText, onConfirm).setNegativeButton(mTexts[3], onCancel).show();
    }

    private void ShowExplanation() {
        ShowDialog(mTexts[2], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Asks only for the permissions still denied at click time, not for the whole set.
                List<String> deniedList = new ArrayList<String>();
                for (String permission : mPermissions) {
                    if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                        deniedList.add(permission);
                    }
                }
                ActivityCompat.requestPermissions(mActivity, deniedList.toArray(new String[deniedList.size()]), RequestCode);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mListener.onUserCancel();
            }
        });
    }

    private void ShowGotoSetting() {
        ShowDialog(mTexts[4], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens this app's system settings page; the outcome is reported at once, without
                // waiting for the user to come back.
                mActivity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", mActivity.getPackageName(), null)));
                mListener.onGotoSetting();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only this button records the time, which later lets IsDontRemind answer without
                // a dialog unless the request is forced or uses EVERY_TIME.
                GetPreferences().edit().putLong(mRemindTimeKey, System.currentTimeMillis()).apply();
                mListener.onUserReuseAndDontRemind();
            }
        });
    }

    /**
     * permissions and grantResults are read at the same index, so they must have the same length.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != RequestCode) {
            return;
        }
        // Success is decided on the full permission set as it now stands, not on grantResults
        // alone.
        if (CheckPermissionOnly(mActivity, mPermissions)) {
            mListener.onSucceed();
            return;
        }
        // A denied permission without a rationale to show will not be asked by the system again.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[i])) {
                ShowGotoSetting();
                return;
            }
        }
        // Reached only when every denied permission may still be asked again.
        if (mIsForce) {
            ShowExplanation();
        } else {
            mListener.onUserRefuse();
        }
    }

    /**
     * The JSON text that Unity gets: the result, the remind key and each permission's state now.
     */
    public String MakeResultStr(String result) {
        try {
            JSONObject permissions = new JSONObject();
            for (String permission : mPermissions) {
                permissions.put(permission, ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED);
            }
            // Example:
            // {"result":"Succeed","key":"cameraRemind","permissions":{"android.permission.CAMERA":true}}.
            return new JSONObject().put("result", result).put("key", mRemindTimeKey).put("permissions", permissions).toString();
        } catch (JSONException e) {
            // Returns the exception message instead of JSON, so in this case the caller receives
            // plain text.
            return e.getMessage();
        }
    }
}
