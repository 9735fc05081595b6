/*
 * Turns a navigation spinner choice into a fragment code and asks the host activity to switch to
 * it. The two supported host types expect different bundle keys.
 */
package com.quavoto.inhaler;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

class MusicSpinnerListener implements AdapterView.OnItemSelectedListener {
    final MusicMainFragment owner;

    MusicSpinnerListener(MusicMainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The first callback only clears the flag, so the initial preselection does not navigate.
        if (owner.skipSpinnerSelection)
            owner.skipSpinnerSelection = false;
        else {
            Bundle args = new Bundle();

            // A position outside 0 to 3 leaves the code at 0 and still navigates with it.
            int value = 0;

            switch(position) {
                case 0:
                    value = Const.FRAGMENT_CODE_VK_MUSIC_MAIN;

                    break;
                case 1:
                    value = Const.FRAGMENT_CODE_MUSIC_CACHE;

                    break;
                case 2:
                    value = Const.FRAGMENT_CODE_EXPLORE_MUSIC;

                    break;
                case 3:
                    value = Const.FRAGMENT_CODE_IMPORTANT_AUDIO;

                    break;
                default:
                    break;
            }

            FragmentActivity activity = owner.getActivity();

            // MainActivity receives the code under fragmentCode. MainFragmentActivity receives it
            // under fragment together with the current user id. Any other host gets nothing.
            if (activity instanceof MainActivity) {
                args.putInt("fragmentCode", value);

                ((MainActivity)owner.getActivity()).changeMainFragment(args, false);
            } else if (activity instanceof MainFragmentActivity) {
                args.putInt("fragment", value);
                args.putLong("user_id", Account.user_id);

                ((MainFragmentActivity) owner.getActivity()).setFragment(args);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
