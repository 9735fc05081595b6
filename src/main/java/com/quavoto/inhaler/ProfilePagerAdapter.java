/*
 * Supplies the two pages of the profile manager: page 0 is the general profile editor and page 1
 * is the Lastfm account settings. Both fragments are created in the constructor and stored on the
 * activity. This lets the activity reach them, and getItem returns those same instances.
 */
package com.quavoto.inhaler;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Locale;

public class ProfilePagerAdapter extends FragmentPagerAdapter {

    final ProfileManagerActivity activity;

    public ProfilePagerAdapter(ProfileManagerActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
        activity.profileInfoFragment = ProfileEditorFragment.newInstance(0);
        activity.profileSettingsFragment = AccountSettingsFragment.newInstance(1);
    }

    @Override
    public int getCount() {
        return 2;
    }


    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return activity.profileInfoFragment;
            case 1:
                return activity.profileSettingsFragment;
        }
        // Positions other than 0 and 1 give null; getCount keeps the pager within those two.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Locale l = Locale.getDefault();
        switch (position) {
            case 0:
                return activity.getString(R.string.general).toUpperCase(l);
            case 1:
                return activity.getString(R.string.last_fm).toUpperCase(l);
        }
        return null;
    }
}
