/*
 * In pick mode, a tapped track is returned to the calling activity with RESULT_OK under the extra
 * "audio", and the picker activity closes.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.Audio;

class ItemPickListener implements AdapterView.OnItemClickListener {

    final AudioListFragment fragment;

    ItemPickListener(AudioListFragment f) {
        fragment = f;
    }

    @Override
    public void onItemClick (AdapterView a, View v, int position, long id) {
        Audio audio = (Audio) fragment.adapter.getItem(position - fragment.listView.getHeaderViewsCount());
        Intent resultIntent = new Intent();
        // The cast needs Audio to implement Parcelable; otherwise it throws ClassCastException.
        resultIntent.putExtra("audio", (Parcelable) audio);
        fragment.getActivity().setResult(Activity.RESULT_OK, resultIntent);
        fragment.getActivity().finish();
    }

}
