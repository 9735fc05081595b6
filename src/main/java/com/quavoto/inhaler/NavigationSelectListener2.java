/*
 * Opens the section chosen in a navigation spinner on the cached music screen, passing a fragment
 * code to whichever host activity holds the fragment.
 */
package com.quavoto.inhaler;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

class NavigationSelectListener2 implements AdapterView.OnItemSelectedListener {

    final CachedMusicFragment fragment;

    NavigationSelectListener2(CachedMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        // Spinners report a selection once on setup; the flag swallows that first call so the
        // screen is not reopened.
        if (fragment.ignoreInitialSelection) {
            fragment.ignoreInitialSelection = false;
            return;
        }
        // Positions 0 to 3 map to fixed codes; any other position leaves the code at 0.
        int fragmentCode = 0;
        Bundle args = new Bundle();
        switch (position) {
            case 0:
                fragmentCode = 26;
                break;
            case 1:
                fragmentCode = 42;
                break;
            case 2:
                fragmentCode = 38;
                break;
            case 3:
                fragmentCode = 37;
                break;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof MainActivity) {
            // The two hosts read different keys: MainActivity expects fragmentCode, while
            // MainFragmentActivity expects fragment plus the account's user id.
            args.putInt("fragmentCode", fragmentCode);
            ((MainActivity) fragment.getActivity()).openFragment(args, Boolean.valueOf(false));
        } else if (activity instanceof MainFragmentActivity) {
            args.putInt("fragment", fragmentCode);
            args.putLong("user_id", Account.user_id);
            ((MainFragmentActivity) fragment.getActivity()).openFragment(args);
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {

    }
}
