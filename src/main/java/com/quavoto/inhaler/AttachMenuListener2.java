/*
 * Turns a choice in the attachment popup menu into a launch of MainFragmentActivity, where the
 * "fragment" extra selects the screen that opens: the photo picker, videos, audio or documents.
 * Each of the four switch statements tests a single item id, so at most one branch runs per click.
 * Every branch first checks fragment.attachCount against 10. At 10 or more it shows the maxattach
 * toast and starts nothing. Picked items come back to the fragment's activity-result handling,
 * matched by the request code each branch passes.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

//Menu item listener
class AttachMenuListener2 implements PopupMenu.OnMenuItemClickListener {
    final TopicFragment fragment;

    AttachMenuListener2(TopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.choosePic:
                // With 9 attachments the picker still opens; with 10 it is refused.
                if (fragment.attachCount < 10) {
                    Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_PHOTO_PICKER);
                    // The photo picker receives the current count, the limit 10, the camera count
                    // and both current selection lists, so it can restore earlier picks and cap
                    // the new total.
                    intent.putExtra("total_att_count", fragment.attachCount);
                    intent.putExtra("attach_limit", 10);
                    intent.putExtra("temp_images_count", fragment.cameraCount);
                    intent.putParcelableArrayListExtra("selected_photos", fragment.selectedPhotos);
                    intent.putParcelableArrayListExtra("selected_bucket_items", fragment.selectedBucketItems);
                    // Started on the fragment rather than on its activity, so the result is
                    // delivered to the fragment under REQUEST_CODE_PHOTO_SELECTOR.
                    fragment.startActivityForResult(intent, Const.REQUEST_CODE_PHOTO_SELECTOR);
                } else {
                    Toast.makeText(fragment.getActivity(), R.string.maxattach, Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.video:
                if (fragment.attachCount < 10) {
                    Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_VIDEOS);
                    intent.putExtra("pick", true);
                    fragment.startActivityForResult(intent, Const.REQUEST_CODE_PICK_VIDEO);
                } else {
                    Toast.makeText(fragment.getActivity(), R.string.maxattach, Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.audio:
                if (fragment.attachCount < 10) {
                    Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_MUSIC_SINGLE_FRAGMENT);
                    intent.putExtra("new", true);
                    intent.putExtra(AudioListFragment.PICK_KEY, true);
                    fragment.startActivityForResult(intent, Const.REQUEST_CODE_PICK_AUDIO);
                } else {
                    Toast.makeText(fragment.getActivity(), R.string.maxattach, Toast.LENGTH_SHORT).show();
                }
                break;
        }
        switch (item.getItemId()) {
            case R.id.document:
                if (fragment.attachCount < 10) {
                    Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_DOCUMENTS);
                    intent.putExtra("allowDownload", false);
                    intent.putExtra("can_upload", true);
                    // Document picks use Const.RESULT_DOCUMENT_PICK as their request code, and
                    // this screen is opened with download turned off and upload allowed.
                    fragment.startActivityForResult(intent, Const.RESULT_DOCUMENT_PICK);
                } else {
                    Toast.makeText(fragment.getActivity(), R.string.maxattach, Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Returns true for every item, including ids that no switch matches, so the click is
        // always reported as handled.
        return true;
    }
}
