// Stand-in for the VK API client: the parameters of an API method call.
package com.perm.kate.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class Params {
    final String method;
    final Map<String, String> values = new LinkedHashMap<String, String>();

    public Params() { this(null); }

    public Params(String method) { this.method = method; }

    public Params put(String key, Object value) {
        if (value != null) values.put(key, String.valueOf(value));
        return this;
    }
}
