package com.quavoto.inhaler.LastfmApi;

/** The request parameters under the names Api uses. */
public class Params extends ApiParams {
    String method_name;

    public Params(String method) {
        super(method);
        method_name = method;
    }

    public String getParamsString(boolean sign_post) {
        return toQueryString(sign_post);
    }

    public void put(String name, String param) {
        addParam(name, param);
    }

    public void put(String name, Integer param) {
        addIntParam(name, param);
    }
}
