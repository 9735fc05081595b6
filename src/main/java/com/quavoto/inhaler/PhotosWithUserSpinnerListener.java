/*
 * Reacts to a selection in the photos-with-user spinner by asking the host activity to show
 * another fragment for the current account. While autoLoad is set, a selection event only clears
 * the flag and does not navigate. Android spinners report their initial selection through this
 * callback, so the flag keeps that first event from navigating.
 */
package com.quavoto.inhaler;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

class PhotosWithUserSpinnerListener implements AdapterView.OnItemSelectedListener {
    final AlbumsFragment fragment;
    PhotosWithUserSpinnerListener(AlbumsFragment parent) {
        this.fragment = parent;
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
        if(fragment.autoLoad) {
            fragment.autoLoad = false;
        } else {
            Bundle data = new Bundle();
            // A position other than 0 or 1 leaves fragment_type at 0.
            int fragment_type = 0;
            switch(pos) {
                case 0:
                    fragment_type = Const.FRAGMENT_CODE_ALBUMS_LIST;
                    break;
                case 1:
                    fragment_type = Const.FRAGMENT_CODE_PHOTO_ALBUM;
                    break;
            }
            FragmentActivity activity = fragment.getActivity();
            // The two host activities take different keys for the code (fragmentCode versus
            // fragment) and different methods; any other activity type ignores the selection.
            if (activity instanceof MainActivity) {

                data.putInt("fragmentCode", fragment_type);
                // The uid is always the signed-in account, whatever user the fragment shows.
                data.putLong("uid", Account.user_id);
                data.putString("title", fragment.context.getResources().getString(R.string.photos_with_user));
                data.putBoolean("photosWithUser", true);
                ((MainActivity)fragment.getActivity()).changeMainFragment(data, false);
            } else if (activity instanceof MainFragmentActivity) {

                data.putInt("fragment", fragment_type);
                data.putLong("uid", Account.user_id);
                data.putBoolean("photosWithUser", true);
                data.putString("title", fragment.context.getResources().getString(R.string.photos_with_user));
                ((MainFragmentActivity)fragment.getActivity()).setFragment(data);
            }
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> view) {
    }
}
