/*
 * Starts the conversation activity in pick-user mode with the host's access token. The picked
 * friend comes back to the fragment's onActivityResult under Const.RESULT_FRIEND_PICK.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class PickUserClickListener implements View.OnClickListener {
    final ProfileEditorFragment fragment;

    PickUserClickListener(ProfileEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), VkConversationManagerActivity.class);
        intent.putExtra("pickUser", true);
        intent.putExtra("access_token", ((ProfileManagerActivity) fragment.getActivity()).accessToken);
        fragment.startActivityForResult(intent, Const.RESULT_FRIEND_PICK);
    }
}
