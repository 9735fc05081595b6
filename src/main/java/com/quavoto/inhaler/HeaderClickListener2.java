/*
 * Opens the artist info screen for the fragment's title when the list header is tapped.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class HeaderClickListener2 implements View.OnClickListener {

    final AudioListFragment fragment;

    HeaderClickListener2(AudioListFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v)
	{
        Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
        intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
        intent.putExtra("name", fragment.title);
        fragment.getActivity().startActivity(intent);
        // The current activity is finished, so the artist screen replaces it instead of stacking
        // on top of it.
        fragment.getActivity().finish();
	}
}
