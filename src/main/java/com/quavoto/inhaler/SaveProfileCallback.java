/*
 * Handles the cancel request's lifecycle. It shows a wait message while the request runs,
 * dismisses it on finish, and hides the new-name panel only when the response reports the change.
 */
package com.quavoto.inhaler;

import android.view.View;

import com.android.volley.VolleyError;
import com.perm.kate.api.RequestCallback;

import org.json.JSONObject;

class SaveProfileCallback implements RequestCallback {
    final CancelRequestClickListener parent;

    SaveProfileCallback(CancelRequestClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onStart() {
        parent.progressDialog.setMessage(parent.fragment.getString(R.string.plasewait));
        parent.progressDialog.show();
    }

    @Override
    public void onFinish() {
        parent.progressDialog.dismiss();
    }

    @Override
    public void onError(VolleyError error) {
    }

    @Override
    public void onSuccess(JSONObject responseRaw) {
        try {
            JSONObject response = responseRaw.optJSONObject("response");
            if (response != null) {
                // Only a response object with changed equal to 1 hides the panel. A missing
                // response leaves the panel shown, and so does a missing changed field, which
                // counts as 0.
                if (response.optInt("changed", 0) == 1) {
                    parent.fragment.newNameLayout.setVisibility(View.GONE);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
