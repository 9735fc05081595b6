/*
 * Handles the attach popup menu of the post fragment. Each of the four items (audio, video,
 * picture, document) checks the fragment's attachCount against a limit of 2. Below the limit, it
 * starts MainFragmentActivity for a result with a fragment code and picker extras. At the limit,
 * it shows the max_attach_2 toast instead. Each branch uses its own request code, which comes back
 * with the result to the fragment's onActivityResult.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

class AttachMenuItemListener2 implements PopupMenu.OnMenuItemClickListener {
    final VkExtendedPostFragment owner;

    AttachMenuItemListener2(VkExtendedPostFragment fragment) {
        owner = fragment;
    }

    public boolean onMenuItemClick(MenuItem item) {
        Intent intent;
        switch(item.getItemId()) {
            case R.id.audio:
                // attachCount is read when the item is picked, not when the menu was built. With a
                // count of 1 the picker opens; with 2 the toast is shown.
                if(owner.attachCount.intValue() < 2){
                    intent = new Intent(owner.getActivity(), MainFragmentActivity.class);
                    intent.putExtra("fragment", 31);
                    intent.putExtra("new", true);
                    intent.putExtra(AudioListFragment.PICK_KEY, true);
                    owner.startActivityForResult(intent, 3674);
                }else Toast.makeText(owner.getActivity(), R.string.max_attach_2, Toast.LENGTH_SHORT).show();
                break;
            case R.id.video:
                if(owner.attachCount.intValue() < 2){
                    intent = new Intent(owner.getActivity(), MainFragmentActivity.class);
                    intent.putExtra("fragment", 11);
                    intent.putExtra("pick", true);
                    owner.startActivityForResult(intent, 33311);
                } else Toast.makeText(owner.getActivity(), R.string.max_attach_2, Toast.LENGTH_SHORT).show();
                break;
            case R.id.choosePic:
                if(owner.attachCount.intValue() < 2){
                    intent = new Intent(owner.getActivity(), MainFragmentActivity.class);
                    intent.putExtra("fragment", 29);
                    // The picture picker gets the current count, the same limit of 2 that the menu
                    // checks, and the fragment's earlier photo and bucket selections.
                    intent.putExtra("total_att_count", owner.attachCount);
                    intent.putExtra("attach_limit", 2);
                    intent.putExtra("temp_images_count", owner.tempImagesCount);
                    intent.putParcelableArrayListExtra("selected_photos", owner.selectedPhotos);
                    intent.putParcelableArrayListExtra("selected_bucket_items", owner.selectedBucketItems);
                    owner.startActivityForResult(intent, 4444);
                }else Toast.makeText(owner.getActivity(), R.string.max_attach_2, Toast.LENGTH_SHORT).show();
                break;
            case R.id.document:
                if(owner.attachCount.intValue() < 2){
                    intent = new Intent(owner.getActivity(), MainFragmentActivity.class);
                    intent.putExtra("fragment", 8);
                    intent.putExtra("allowDownload", false);
                    intent.putExtra("can_upload", true);
                    owner.startActivityForResult(intent, 30000);
                }else Toast.makeText(owner.getActivity(), R.string.max_attach_2, Toast.LENGTH_SHORT).show();
                break;
        }
        // Returns true for every item id, including ids that match no case, so the click is
        // reported as handled.
        return true;
    }
}
