// Stand-in for the VK API client: a call run off the main thread whose answer {"response": ...} reaches a RequestCallback.
package com.perm.kate.api;

import android.os.Handler;
import android.os.Looper;
import com.android.volley.VolleyError;
import java.util.concurrent.Callable;
import org.json.JSONObject;

public class AsyncRequest {
    private final Callable<Object> call;
    /** While set, calls fail as they do without a network connection (tests). */
    public static volatile boolean offline;

    AsyncRequest(Callable<Object> call) { this.call = call; }

    public void execute(final RequestCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onStart();
        new Thread(() -> {
            try {
                if (offline) throw new java.net.ConnectException("offline");
                JSONObject r = new JSONObject().put("response", call.call());
                main.post(() -> { callback.onSuccess(r); callback.onFinish(); });
            } catch (Exception e) {
                VolleyError v = e instanceof java.io.IOException ? new com.android.volley.NoConnectionError(e) : new VolleyError(e.getMessage(), e);
                main.post(() -> { callback.onError(v); callback.onFinish(); });
            }
        }, "vk-async").start();
    }
}
