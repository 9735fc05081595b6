/*
 * Query listener for the profile's search box. Returning false from onQueryTextChange leaves
 * typing to the SearchView. Submitting opens the search fragment in wall search mode on the news
 * tab for the profile's uid and returns true to mark the submit as handled.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.support.v7.widget.SearchView;

class ProfileSearchListener implements SearchView.OnQueryTextListener {
    final ProfileActivity activity;

    ProfileSearchListener(ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        Intent intent = new Intent(activity.context, MainFragmentActivity.class);
        intent.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
        intent.putExtra("query", text);
        intent.putExtra("tabCode", Const.TAB_CODE_NEWS);
        intent.putExtra("wall_search", true);
        intent.putExtra("uid", activity.uid);
        activity.startActivity(intent);
        return true;
    }
}
