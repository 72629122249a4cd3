package com.tencent.gcloud.msdk.api.login;

import com.tencent.gcloud.msdk.api.MSDKRet;

/** Stand-in for Tencent MSDK's login observer. */
public interface MSDKLoginObserver {
    void onBaseRetNotify(MSDKRet ret);

    void onLoginRetNotify(MSDKLoginRet ret);
}
