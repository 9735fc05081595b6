/*
 * Serves the fixed list of MemberListFragment tabs built by GroupMembersFragment to a ViewPager
 * and names each tab from its mode. Positions follow the list order, so getItem, getCount and the
 * titles in the tab strip stay aligned.
 */
package com.quavoto.inhaler.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quavoto.inhaler.R;

import java.util.List;

public class MembersPagerAdapter extends FragmentPagerAdapter {

    final GroupMembersFragment owner;

    @Override
    public CharSequence getPageTitle(int position) {
        return getTabTitle(position);
    }

    private List tabs;

    /**
     * Modes map to upper-cased titles: 1 members, 2 requests, 3 management, 4 friends, 5 unsure;
     * any other mode, or a null entry, yields null. An index past the end of the list throws.
     */
    public String getTabTitle(int index) {

        MemberListFragment member = (MemberListFragment)tabs.get(index);
        String res = null;
        if (member!=null) {
            switch (member.mode) {
                case 1:
                    // Reads resources through the owner's activity, so the owner must be attached.
                    res = owner.getActivity().getResources().getString(R.string.members);
                    res = res.toUpperCase();
                    break;
                case 2:
                    res = owner.getActivity().getResources().getString(R.string.requests);
                    res = res.toUpperCase();
                    break;
                case 3:
                    res = owner.getActivity().getResources().getString(R.string.management);
                    res = res.toUpperCase();
                    break;
                case 4:
                    res = owner.getActivity().getResources().getString(R.string.friends);
                    res = res.toUpperCase();
                    break;
                case 5:
                    res = owner.getActivity().getResources().getString(R.string.unsure);
                    res = res.toUpperCase();
                    break;
            }
        }

        return res;
    }

    public MembersPagerAdapter(GroupMembersFragment owner, FragmentManager fm, List tabs) {
        super(fm);
        this.owner = owner;
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The prebuilt tab is returned rather than a new fragment, so each position always maps to
        // the same MemberListFragment.
        return (Fragment) tabs.get(position);
    }



}
