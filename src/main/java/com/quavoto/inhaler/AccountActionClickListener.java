/*
 * Sends a click to the login method of the fragment on the account manager activity's current
 * page: tokenFragment on page 0 and lastFmFragment on page 1.
 */
package com.quavoto.inhaler;

import android.view.View;

class AccountActionClickListener implements View.OnClickListener {

    final AccountManagerActivity activity;

    AccountActionClickListener(AccountManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any other page, or a null fragment for the page, leaves the click without effect.
        switch (activity.currentPage) {
            case 0:
                if (activity.tokenFragment != null)
                    activity.tokenFragment.login();
                break;
            case 1:
                if (activity.lastFmFragment != null)
                    activity.lastFmFragment.attemptLogin();
                break;
        }
    }
}
