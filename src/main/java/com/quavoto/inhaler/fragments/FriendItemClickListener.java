/*
 * Tapping a track starts the audio service on the parent's audioMessages list at the tapped track,
 * then opens the music player screen.
 */
package com.quavoto.inhaler.fragments;

import com.quavoto.inhaler.helper;
import com.quavoto.inhaler.Lounge;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quavoto.inhaler.MainFragmentActivity;
import com.quavoto.inhaler.Const;
import com.quavoto.inhaler.Utils;
import com.quavoto.inhaler.WallMessagesFragment;

class FriendItemClickListener implements AdapterView.OnItemClickListener {
    final FriendsFragment owner;

    FriendItemClickListener(FriendsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null adapter means the list was never built, so the tap is ignored.
        if (owner.adapter == null)
            return;

        WallMessagesFragment wf = ((WallMessagesFragment) owner.getParentFragment());
        // ListView positions count header views first. Example: with one header, position 3 is
        // track 2 of audioMessages.
        helper.startAudioService(Lounge.context, wf.audioMessages, position - owner.listView.getHeaderViewsCount());

        Intent intent = new Intent(owner.getActivity().getApplicationContext(), MainFragmentActivity.class);
        intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_PLAYER);
        owner.startActivity(intent);
    }
}
