/*
 * Carries out the entry picked from the track context menu built by ItemLongClickListener3, using
 * the track and cache state captured when the menu opened. Navigation entries start
 * MainFragmentActivity with a fragment code and extras. Other entries toggle the cache, open the
 * playlist flow, the editor or a delete confirmation, or queue the track. Index 4 means add to
 * playlist on the user's own page and add to queue elsewhere, and indices 5 to 7 exist only in the
 * eight-entry menu.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.perm.kate.api.Audio;

class ItemMenuListener implements DialogInterface.OnClickListener {

    final ItemLongClickListener3 parent;
    final Audio audio;
    final boolean cached;

    ItemMenuListener(ItemLongClickListener3 p, Audio a, boolean c) {
        parent = p;
        audio = a;
        cached = c;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (audio != null) {
            Intent intent;
            switch (which) {
                case 0:
                    intent = new Intent(parent.fragment.getActivity(), MainFragmentActivity.class);
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
                    intent.putExtra("name", audio.artist);
                    parent.fragment.getActivity().startActivity(intent);
                    // Unlike the header click, the current activity stays open underneath.
                    break;
                case 1:
                    intent = new Intent(parent.fragment.getActivity(), MainFragmentActivity.class);
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
                    intent.putExtra("query", audio.artist);
                    intent.putExtra("tabCode", Const.TAB_CODE_MUSIC);
                    parent.fragment.getActivity().startActivity(intent);
                    break;
                case 2:
                    // Tablets show similar tracks in FloatingActivity instead of a full screen.
                    if(!helper.isTablet(Lounge.context))
                        intent = new Intent(parent.fragment.getActivity(), MainFragmentActivity.class);
                    else intent = new Intent(parent.fragment.getActivity(), FloatingActivity.class);
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_RECOMMENDED_TRACKS);
                    intent.putExtra("new", true);
                    // The target is owner id and track id joined by an underscore; for owner 5 and
                    // track 42 it is "5_42".
                    intent.putExtra("target", String.valueOf(audio.owner_id)+"_"+String.valueOf(audio.aid));
                    intent.putExtra("title", audio.artist + " - " + audio.title);
                    parent.fragment.getActivity().startActivity(intent);
                    break;
                case 3:
                    // Not cached means start caching; otherwise the flag is cleared and the list
                    // redrawn only when removeFromCache reports success.
                    if (!cached)
                        parent.fragment.audioCache.uploadAudio(audio);
                    else if (parent.fragment.audioCache.removeFromCache(audio)) {
                        audio.cached = false;
                        parent.fragment.adapter.notifyDataSetChanged();
                    }
                    break;
                case 4:
                    // The same test decides the menu length, so index 4 is add to playlist only
                    // when the eight-entry menu was shown.
                    if(parent.fragment.userId == Account.user_id) {
                        // The track is stored on the fragment so that LoadFirstPageTask's
                        // follow-up can find which track to move.
                        parent.fragment.selectedAudio = audio;
                        new LoadFirstPageTask(parent.fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    }
                    else helper.audioServiceAddAudio(Lounge.context, audio);
                    break;
                case 5:
                    parent.fragment.audioEditor = new AudioEditor(parent.fragment.getActivity(), audio);
                    parent.fragment.audioEditor.showEditor();
                    break;
                case 6:
                    AlertDialog.Builder builder = new AlertDialog.Builder(parent.fragment.getActivity());
                    builder.setMessage(parent.fragment.getString(R.string.areYouSure));
                    builder.setTitle(parent.fragment.getString(R.string.delete));
                    // Both buttons receive this listener so that they can reach the track and the
                    // fragment through it.
                    builder.setPositiveButton(parent.fragment.getString(R.string.yes), new DeleteConfirmListener8(this));
                    builder.setNegativeButton(parent.fragment.getString(R.string.cancel), new DeleteCancelListener4(this));
                    builder.show();
                    break;
                case 7:
                    helper.audioServiceAddAudio(Lounge.context, audio);
                    break;
            }
        }
    }
}
