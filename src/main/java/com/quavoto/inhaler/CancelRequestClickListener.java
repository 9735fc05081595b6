package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.view.View;

import com.perm.kate.api.ar;

/**
 * Sends account.saveProfileInfo with cancel_request_id from fragment.settings.l. The host activity
 * must be a ProfileManagerActivity.
 */
class CancelRequestClickListener implements View.OnClickListener {
    final ProfileInfoFragment fragment;
    final ProgressDialog progressDialog;

    CancelRequestClickListener(ProfileInfoFragment fragment, ProgressDialog progressDialog) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onClick(View v) {
        ar params = new ar("account.saveProfileInfo");
        params.a("cancel_request_id", Long.valueOf(fragment.settings.l));
        ((ProfileManagerActivity) fragment.getActivity()).api.b(params).a(new SaveProfileCallback(this));
    }
}
