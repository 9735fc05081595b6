/*
 * Applies the own-groups spinner choice to both pages: position 1, the second entry
 * GroupsFragment2 puts in the spinner, calls filterByFlag(true), and any other position calls
 * filterByFlag(false).
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

class GroupSpinnerListener implements android.widget.AdapterView.OnItemSelectedListener {
    final GroupsFragment2 fragment;

    GroupSpinnerListener(GroupsFragment2 theFragment) {
        this.fragment = theFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The null checks cover selections that arrive before a page's view or adapter exists.
        if (fragment.listFragment != null && fragment.listFragment.adapter != null) {
            fragment.listFragment.adapter.filterByFlag(position == 1);
        }

        if (fragment.gridFragment != null && fragment.gridFragment.adapter != null) {
            fragment.gridFragment.adapter.filterByFlag(position == 1);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
