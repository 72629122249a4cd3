package com.tencent.gcloud.msdk.api.login;

import com.tencent.gcloud.msdk.api.MSDKRet;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Tencent MSDK's login result. */
public class MSDKLoginRet extends MSDKRet {
    public String openID;
    public String token;

    @Override
    protected JSONObject toJSON() throws JSONException {
        return super.toJSON().put("openID", openID).put("token", token);
    }
}
