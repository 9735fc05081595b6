package com.quavoto.inhaler.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quavoto.inhaler.FloatingActivity;
import com.quavoto.inhaler.MainFragmentActivity;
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
        // The item must be an aj, and its a field decides whether it opens here.
        final com.perm.kate.api.aj o=(com.perm.kate.api.aj)feed.listView.getItemAtPosition(realPosition);
        //photo posts are not opened here
        if (!(o.a.equals("photo") || o.a.equals("wall_photo"))) {
            Intent intent;
            // Floating mode opens FloatingActivity instead, and both get the same extras.
            if (Utils.isFloatingMode())
                intent=new Intent(feed.getActivity(),FloatingActivity.class);
            else
            intent = new Intent(feed.getActivity(), MainFragmentActivity.class);
            intent.putExtra("fragment", 4);
            intent.putExtra("owner_id", o.b_3);
            intent.putExtra("post_id", o.e);
            intent.putExtra("first_name", o.l);
            intent.putExtra("last_name", o.m);
            intent.putExtra("copy_owner_name", o.o_2);
            intent.putExtra("group_name", o.p);
            intent.putExtra("photo_medium_rec", o.n);
            intent.putExtra("copy_owner_id", o.f_3);
            intent.putExtra("unparsed", o.F);
            intent.putExtra("copy_photo", o.q);
            intent.putExtra("from_news", true);
            intent.putExtra("signer_name", o.j);
            // onActivityResult has no case for 5000, so any result is ignored.
            feed.startActivityForResult(intent, 5000);
        }
    }
}
