package com.quavoto.inhaler;

import com.quavoto.inhaler.LastfmApi.LastfmAccount;

/**
 * Shows the picked account and sets Lounge.accountChanged, just as removal does.
 */
class AccountSelectedCallback implements OnAccountSetListener {
    final AccountSettingsFragment fragment;

    AccountSelectedCallback(AccountSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAccountSet(LastfmAccount account) {
        fragment.showLastfmAccount(account);
        Lounge.accountChanged=true;
    }
}
