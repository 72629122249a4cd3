package com.appsflyer.internal;

import java.util.Map;

/** Stand-in for the attribution SDK's deep-link request: the callback that it calls. */
public class aa {
    public interface a {
        void ɩ(Map<String, String> json);

        void ı(String issue);
    }
}
