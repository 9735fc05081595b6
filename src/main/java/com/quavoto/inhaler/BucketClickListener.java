/*
 * Opens the tapped album in a gallery bucket screen. The grid item supplies the bucket's name and
 * its id, which the loader stores in ImageEntry.url. The launch goes through the parent
 * PhotoSelectorFragment, whose startBucketForResult starts the intent.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class BucketClickListener implements AdapterView.OnItemClickListener
{
    final AlbumListFragment fragment;

    BucketClickListener(AlbumListFragment albumListFragment)
    {
        fragment = albumListFragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id)
    {

        ImageEntry imageEntry = (ImageEntry) fragment.gridView.getItemAtPosition(position);
        Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
        intent.putExtra("fragment", Const.FRAGMENT_CODE_GALLERY_BUCKET);
        intent.putExtra("bucket_name", imageEntry.name);
        intent.putExtra("bucket_id", imageEntry.url);
        // The cast requires the album list to sit inside a PhotoSelectorFragment; any other parent
        // throws ClassCastException.
        PhotoSelectorFragment pickerFragment = (PhotoSelectorFragment) fragment.getParentFragment();
        pickerFragment.startBucketForResult(intent);

    }

}
