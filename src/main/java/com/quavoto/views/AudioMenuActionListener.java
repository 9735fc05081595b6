/*
 * Carries out the item picked in the track menu built by AudioMenuListener, where the index is the
 * item's position in that menu's array. Positions 0 to 2 open screens for the artist or similar
 * tracks. Position 3 caches or uncaches the track, depending on the state captured when the menu
 * was built. Positions 4 and 5 pass the track to the audio service or to MusicCache.downloadAudio.
 */
package com.quavoto.views;

import com.quavoto.inhaler.helper;
import com.quavoto.inhaler.Lounge;
import android.content.DialogInterface;
import android.content.Intent;

import com.quavoto.inhaler.FloatingActivity;
import com.quavoto.inhaler.MainFragmentActivity;
import com.quavoto.inhaler.Const;
import com.quavoto.inhaler.MusicCache;
import com.quavoto.inhaler.Utils;

class AudioMenuActionListener implements DialogInterface.OnClickListener {
    final AudioMenuListener owner;
    final boolean cached;
    final MusicCache cacheManager;

    AudioMenuActionListener(AudioMenuListener ml, boolean isCached, MusicCache mc) {
        this.owner = ml;
        this.cached = isCached;
        this.cacheManager = mc;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // If the view no longer holds a track, the pick is ignored.
        if (owner.audioView.mAudio == null) {
            return;
        }
        switch (i) {
            case 0: {
                Intent intent = new Intent(owner.context, MainFragmentActivity.class);
                // Opens the artist info screen, passing the artist name.
                intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
                intent.putExtra("name", owner.audioView.mAudio.artist);
                owner.context.startActivity(intent);
                break;
            }
            case 1: {
                Intent iNew = new Intent(owner.context, MainFragmentActivity.class);
                // Opens the search screen on the music tab, using the artist name as the query.
                iNew.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
                iNew.putExtra("query", owner.audioView.mAudio.artist);
                iNew.putExtra("tabCode", Const.TAB_CODE_MUSIC);
                owner.context.startActivity(iNew);
                break;
            }
            case 2: {
                Intent intent;
                // The tablet check uses the shared Lounge context, not the menu's context. Tablets
                // get FloatingActivity and other devices MainFragmentActivity.
                if (!helper.isTablet(Lounge.context)) {
                    intent = new Intent(owner.context, MainFragmentActivity.class);
                } else {
                    intent = new Intent(owner.context, FloatingActivity.class);
                }
                intent.putExtra("fragment", Const.FRAGMENT_CODE_RECOMMENDED_TRACKS);
                // The "new" extra is set to true for the recommended tracks screen.
                intent.putExtra("new", true);
                // The target is owner_id and aid joined by an underscore. For example, 5 and 12 give
                // "5_12".
                intent.putExtra("target", String.valueOf(owner.audioView.mAudio.owner_id) + "_" + String.valueOf(owner.audioView.mAudio.aid));
                // Titles the screen "artist - title".
                intent.putExtra("title", owner.audioView.mAudio.artist + " - " + owner.audioView.mAudio.title);
                owner.context.startActivity(intent);
                break;
            }
            case 3: {
                // cached is the state read when the menu opened, so this chooses between upload
                // and removal even if the cache changed since.
                if (!cached) {
                    cacheManager.uploadAudio(owner.audioView.mAudio);
                } else {
                    boolean removed = cacheManager.removeFromCache(owner.audioView.mAudio);
                    // The cached flag is cleared only when removal reports success.
                    if (removed) {
                        owner.audioView.mAudio.cached = false;
                    }
                }
                break;
            }
            case 4:
                // Adds the track to the audio service through the shared Lounge context.
                helper.audioServiceAddAudio(Lounge.context, owner.audioView.mAudio);
                break;
            case 5:
                // This is the last menu position. Any index above 5 matches no case and does
                // nothing.
                cacheManager.downloadAudio(owner.context, owner.audioView.mAudio);
                break;
        }
    }
}
