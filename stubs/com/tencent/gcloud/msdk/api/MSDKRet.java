package com.tencent.gcloud.msdk.api;

import com.tencent.gcloud.msdk.tools.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Tencent MSDK's result of a call. */
public class MSDKRet implements JsonSerializable {
    public int methodNameID;
    public int retCode;
    public String retMsg;

    protected JSONObject toJSON() throws JSONException {
        return new JSONObject().put("methodNameID", methodNameID).put("retCode", retCode).put("retMsg", retMsg);
    }

    @Override
    public String toJSONString() throws JSONException {
        return toJSON().toString();
    }
}
