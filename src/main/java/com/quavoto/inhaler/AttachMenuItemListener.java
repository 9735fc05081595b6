/*
 * Handles the attach popup menu. Each of the four entries opens MainFragmentActivity for a result,
 * with a "fragment" extra that picks the screen. A picker opens only while the fragment holds
 * fewer than two attachments; otherwise a toast is shown. Results come back to
 * ExtendedPostFragment.onActivityResult, matched by the request code given here, and that method
 * adds the picked item to the strip and raises totalAttachCount.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

class AttachMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final ExtendedPostFragment fragment;

    AttachMenuItemListener(ExtendedPostFragment extendedPostFragment) {
        fragment = extendedPostFragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent intent;
        // An unknown id is consumed with true and does nothing. The audio entry breaks out of the
        // switch so that the code after it runs.
        switch (item.getItemId()) {
            default:
                return true;

            case R.id.video:
                if (fragment.totalAttachCount < 2) {
                    intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_VIDEOS);
                    intent.putExtra("pick", true);
                    fragment.startActivityForResult(intent, Const.REQUEST_CODE_PICK_VIDEO);
                } else {
                    Toast.makeText(fragment.getActivity(), R.string.maxattach, Toast.LENGTH_SHORT).show();
                }
                return true;

            case R.id.choosePic:
                if (fragment.totalAttachCount < 2) {
                    intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
                    // Besides the screen code, the photo picker gets the current counts, the cap
                    // of 2 and the current selections. onActivityResult later replaces those
                    // selections with the lists the picker returns.
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_PHOTO_PICKER);
                    intent.putExtra("total_att_count", fragment.totalAttachCount);
                    intent.putExtra("attach_limit", 2);
                    intent.putExtra("temp_images_count", fragment.tempImagesCount);
                    intent.putParcelableArrayListExtra("selected_photos", fragment.selectedPhotos);
                    intent.putParcelableArrayListExtra("selected_bucket_items", fragment.selectedBucketItems);
                    fragment.startActivityForResult(intent, Const.REQUEST_CODE_PHOTO_SELECTOR);
                } else {
                    Toast.makeText(fragment.getActivity(), R.string.max_attach_2, Toast.LENGTH_SHORT).show();
                }
                return true;

            case R.id.document:
                if (fragment.totalAttachCount < 2) {
                    intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_DOCUMENTS);
                    // The document screen is opened with downloads off and uploads on.
                    intent.putExtra("allowDownload", false);
                    intent.putExtra("can_upload", true);
                    fragment.startActivityForResult(intent, Const.RESULT_DOCUMENT_PICK);
                } else {
                    Toast.makeText(fragment.getActivity(), R.string.max_attach_2, Toast.LENGTH_SHORT).show();
                }
                return true;

            case R.id.audio:
                break;
        }
        // Reached only by the audio entry. The music screen opens in pick mode, and its result
        // comes back under REQUEST_CODE_PICK_AUDIO.
        if (fragment.totalAttachCount < 2) {
            intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
            intent.putExtra("fragment", Const.FRAGMENT_CODE_MUSIC_SINGLE_FRAGMENT);
            intent.putExtra("new", true);
            intent.putExtra(MusicFragment.PICK_MODE, true);
            fragment.startActivityForResult(intent, Const.REQUEST_CODE_PICK_AUDIO);
        } else {
            Toast.makeText(fragment.getActivity(), R.string.maxattach, Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
