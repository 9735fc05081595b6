/*
 * Cancels a pending profile name request. The outcome is handled by SaveProfileCallback, which
 * also drives the progress dialog passed in here.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.view.View;

import com.perm.kate.api.Params;

/**
 * Sends account.saveProfileInfo with cancel_request_id from fragment.settings.name_request_id. The host activity
 * must be a ProfileManagerActivity.
 */
class CancelRequestClickListener implements View.OnClickListener {
    final ProfileEditorFragment fragment;
    /**
     * SaveProfileCallback shows and dismisses this around the request; this class never touches
     * it.
     */
    final ProgressDialog progressDialog;

    CancelRequestClickListener(ProfileEditorFragment fragment, ProgressDialog progressDialog) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onClick(View v) {
        Params params = new Params("account.saveProfileInfo");
        params.put("cancel_request_id", Long.valueOf(fragment.settings.name_request_id));
        ((ProfileManagerActivity) fragment.getActivity()).api.saveProfileInfoAsync(params).execute(new SaveProfileCallback(this));
    }
}
