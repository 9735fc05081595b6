/*
 * Opens a post tapped in CatalogFeedFragment's list in a post view, passing along the post's ids,
 * author and copy details, and its raw JSON.
 */
package com.quavoto.inhaler.fragments;

import com.quavoto.inhaler.helper;
import com.quavoto.inhaler.Lounge;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quavoto.inhaler.FloatingActivity;
import com.quavoto.inhaler.MainFragmentActivity;
import com.quavoto.inhaler.Const;
import com.quavoto.inhaler.Utils;

class PostClickListener implements AdapterView.OnItemClickListener {
    final CatalogFeedFragment feed;

    PostClickListener(CatalogFeedFragment a) {
        feed =a;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        int headerCount=feed.listView.getHeaderViewsCount();//reduces position by headerViews count if there is some of them
        int realPosition=position-headerCount;
        // The item must be a NewsItem, and its type field decides whether it opens here.
        final com.perm.kate.api.NewsItem o=(com.perm.kate.api.NewsItem)feed.listView.getItemAtPosition(position);
        //photo posts are not opened here
        if (!(o.type.equals("photo") || o.type.equals("wall_photo"))) {
            Intent intent;
            // Tablets show the post in FloatingActivity, and other devices use a
            // MainFragmentActivity page.
            if (helper.isTablet(Lounge.context))
                intent=new Intent(feed.getActivity(),FloatingActivity.class);
            else
            intent = new Intent(feed.getActivity(), MainFragmentActivity.class);
            // Fragment 4 receives the source and post ids, the author, group and copy-owner names,
            // the photo fields, the signer and the unparsed JSON; from_news marks that the open
            // came from a feed list.
            intent.putExtra("fragment", 4);
            intent.putExtra("owner_id", o.source_id);
            intent.putExtra("post_id", o.post_id);
            intent.putExtra("first_name", o.first_name);
            intent.putExtra("last_name", o.last_name);
            intent.putExtra("copy_owner_name", o.copy_owner_name);
            intent.putExtra("group_name", o.group_name);
            intent.putExtra("photo_medium_rec", o.photo_medium_rec);
            intent.putExtra("copy_owner_id", o.copy_owner_id);
            intent.putExtra("unparsed", o.unparsedJSON);
            intent.putExtra("copy_photo", o.copy_photo);
            intent.putExtra("from_news", true);
            intent.putExtra("signer_name", o.signerName);
            // Started for a result under REQUEST_CODE_REFRESH_NEWS, so the answer returns to the
            // fragment's onActivityResult.
            feed.startActivityForResult(intent, Const.REQUEST_CODE_REFRESH_NEWS);
        }
    }
}
