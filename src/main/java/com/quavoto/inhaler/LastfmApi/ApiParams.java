/*
 * Collects the name/value parameters of one API call and renders them as a URL-encoded query
 * string. Values live in a TreeMap, so toQueryString emits keys in sorted order; null or empty
 * values are dropped, and re-adding a key replaces its earlier value.
 */
package com.quavoto.inhaler.LastfmApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ApiParams {
    TreeMap params = new TreeMap();
    String method;

    public ApiParams(String method) {
        this.method = method;
    }

    public String toQueryString(boolean sign_post) {
        String result = "";
        try {
            for (Map.Entry<String, String> param : (Set<Map.Entry<String, String>>) params.entrySet()) {
                if (result.length() != 0)
                    result += "&";

                // Only values are encoded: {track="a b", artist="x"} gives artist=x&track=a+b.
                result += param.getKey() + "=" + URLEncoder.encode(param.getValue(), "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void addIntParam(String name, Integer param) {
        if (param != null)
            params.put(name, Integer.toString(param));
    }

    public void addParam(String name, String param) {
        if (param == null || param.length() == 0)
            return;

        params.put(name, param);
    }
}
