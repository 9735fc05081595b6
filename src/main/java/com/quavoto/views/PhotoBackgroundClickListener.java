/*
 * Applies a photo from the loaded album as the drawer background. The click stores the photo's
 * src_big URL in the default shared preferences and clears the use-local flag. It also updates the
 * matching Lounge fields, raises reload flags on the main, profile, group and dialog screens,
 * confirms with a toast and closes the picker.
 */
package com.quavoto.views;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.quavoto.inhaler.GroupActivity;
import com.quavoto.inhaler.Lounge;
import com.quavoto.inhaler.MainFragmentActivity;
import com.quavoto.inhaler.ProfileActivity;
import com.quavoto.inhaler.R;
import com.quavoto.inhaler.VkDialogActivity;
import com.perm.kate.api.Photo;

class PhotoBackgroundClickListener implements View.OnClickListener {

    final DrawerBackgroundPickerActivity activity;
    final int position;

    PhotoBackgroundClickListener(DrawerBackgroundPickerActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    /**
     * position indexes activity.photoAlbum.mPhotos, so it must match the order the thumbnails were built
     * in.
     */
    public void onClick(View view) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        preferences.
            edit().
            putString("drawer_background", activity.photoAlbum.mPhotos.get(position).src_big).
            commit();
        // Written as false so that the preference agrees with Lounge.drawerBackgroundLocal below;
        // SaveBackgroundClickListener writes true when a local image is chosen.
        preferences.
            edit().
            putBoolean("drawer_background_use_local", false).
        commit();

        Lounge.drawerBackground = activity.photoAlbum.mPhotos.get(position).src_big;
        // SaveBackgroundClickListener raises the same set of flags, so any change to this list
        // should be matched there.
        Lounge.mSideMenuSettingsChanged = true;
        MainFragmentActivity.backgroundChanged = true;
        ProfileActivity.needsReload = true;
        GroupActivity.needsReload = true;
        VkDialogActivity.needsReload = true;
        Lounge.drawerBackgroundLocal = false;

        Toast.makeText(activity.context, R.string.done, Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
