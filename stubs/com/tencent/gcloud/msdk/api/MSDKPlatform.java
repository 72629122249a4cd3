package com.tencent.gcloud.msdk.api;

import android.content.Intent;

import com.tencent.gcloud.msdk.api.login.MSDKLoginObserver;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.gcloud.msdk.tools.MSDKLog;

/**
 * Stand-in for Tencent MSDK, a sign-in service: it logs what the game hands it, and reads an
 * intent with an "openid" extra (and "token") as a wake-up login for the login observer.
 */
public class MSDKPlatform {
    private static final int WAKEUP_LOGIN = 111;

    private static MSDKLoginObserver sLoginObserver;

    public static void setLoginObserver(MSDKLoginObserver observer) {
        sLoginObserver = observer;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        MSDKLog.d("onActivityResult " + requestCode + " " + resultCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MSDKLog.d("onRequestPermissionsResult " + requestCode);
    }

    public static void onNewIntent(Intent intent) {
        MSDKLog.d("onNewIntent " + intent);
        if (sLoginObserver == null) {
            return;
        }
        if (intent.getStringExtra("openid") != null) {
            MSDKLoginRet ret = new MSDKLoginRet();
            ret.methodNameID = WAKEUP_LOGIN;
            ret.openID = intent.getStringExtra("openid");
            ret.token = intent.getStringExtra("token");
            sLoginObserver.onLoginRetNotify(ret);
        } else if (intent.hasExtra("wakeup")) {
            MSDKRet ret = new MSDKRet();
            ret.methodNameID = WAKEUP_LOGIN;
            ret.retCode = -1;
            ret.retMsg = "wake-up without openid";
            sLoginObserver.onBaseRetNotify(ret);
        }
    }
}
