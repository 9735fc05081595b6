// Stand-in for the VK API client: callback of an AsyncRequest, called on the main thread.
package com.perm.kate.api;

import com.android.volley.VolleyError;
import org.json.JSONObject;

public interface RequestCallback {
    void onStart();

    void onError(VolleyError e);

    void onSuccess(JSONObject json);

    void onFinish();
}
