/*
 * Supplies the groups screen's pager from a fixed Fragment array given by GroupsFragment2, so the
 * page count equals the array length. Tab titles are upper-cased string resources looked up
 * through the parent fragment's activity.
 */
package com.quavoto.inhaler;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private Fragment[] fragments;
    private FragmentManager fragmentManager;
    final GroupsFragment2 parentFragment;

    public MainPagerAdapter(GroupsFragment2 parentFragment, FragmentManager fm, Fragment[] frags) {
        super(fm);

        this.parentFragment = parentFragment;
        this.fragments = frags;
        this.fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int pos) {
        // FragmentPagerAdapter asks for a page only when no fragment for that position is attached
        // yet, and it is given the array's own instance.
        return fragments[pos];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }



    public String getTabTitle(int pos) {
        String title = null;

        // Positions 0 to 3 map to groups, events, invites and videos. Any other position returns
        // null, so an array longer than four gives untitled tabs.
        switch (pos) {
            case 0:
                // This needs the parent attached to an activity, since getActivity() returns null
                // before attach or after detach and this line would then throw.
                title = parentFragment.getActivity().getResources().getString(R.string.groups).toUpperCase();
                break;
            case 1:
                title = parentFragment.getActivity().getResources().getString(R.string.events).toUpperCase();
                break;
            case 2:
                title = parentFragment.getActivity().getResources().getString(R.string.invites).toUpperCase();
                break;
            case 3:
                title = parentFragment.getActivity().getResources().getString(R.string.videos).toUpperCase();
                break;
        }
        return title;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return getTabTitle(position);
    }
}
