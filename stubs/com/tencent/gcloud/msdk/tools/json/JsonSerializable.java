package com.tencent.gcloud.msdk.tools.json;

import org.json.JSONException;

/** Stand-in for Tencent MSDK's JSON form of its results. */
public interface JsonSerializable {
    String toJSONString() throws JSONException;
}
