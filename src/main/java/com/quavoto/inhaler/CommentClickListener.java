/*
 * Handles taps on a post row's share button. It reads the NewsItemHolder tag that getView
 * refreshed for that row and derives the post and owner ids. It passes them, with the row
 * position, to showShareDialog of whichever known fragment type the adapter was built with. A null
 * fragment or one of another type gets no dialog.
 */
package com.quavoto.inhaler;

import android.view.View;

import com.quavoto.inhaler.fragments.CatalogFeedFragment;
import com.perm.kate.api.NewsItem;

// View.OnClickListener repostClickListener
    class CommentClickListener implements View.OnClickListener {

        final WallPostAdapter adapter;

        CommentClickListener(WallPostAdapter adapter){
            this.adapter = adapter;
        }

        @Override
        public void onClick(View view) {
            try {

                // The tag is created once per row in getView and rewritten on each bind, so it
                // refers to the post the row currently shows; a missing tag throws and the tap is
                // swallowed.
                NewsItemHolder holder = (NewsItemHolder) view.getTag();
                NewsItem item = holder.item;
                int position = holder.position;
                // The ids are only derived when the adapter has a fragment, because the dialog
                // lives on the fragment.
                if(adapter.fragment != null){
                    long post_id = item.post_id;
                    long owner_id = 0;
                    // The owner id falls back from source_id to from_id, and stays 0 when both are zero.
                    if(item.source_id != 0) owner_id = item.source_id;
                    else if (item.from_id != 0) owner_id = item.from_id;
                    // The checks run in order and at most one branch fires, each calling the same
                    // showShareDialog(post_id, owner_id, position); a new fragment type needs its
                    // own branch here or its taps do nothing.
                    if(adapter.fragment instanceof NewsFragment2){
                        final NewsFragment2 f = (NewsFragment2)adapter.fragment;
                        f.showShareDialog(post_id,owner_id,position);
                    }
                    else if(adapter.fragment instanceof FeedbackCommentsFragment){
                        final FeedbackCommentsFragment f = (FeedbackCommentsFragment)adapter.fragment;
                        f.showShareDialog(post_id,owner_id,position);
                    }
                    else if(adapter.fragment instanceof SearchFragment2){
                        final SearchFragment2 f = (SearchFragment2)adapter.fragment;
                        f.showShareDialog(post_id,owner_id,position);
                    }
                    else if(adapter.fragment instanceof BookmarksFragment){
                        final BookmarksFragment f = (BookmarksFragment)adapter.fragment;
                        f.showShareDialog(post_id,owner_id,position);
                    }
                    else if(adapter.fragment instanceof CatalogFeedFragment){
                        final CatalogFeedFragment f = (CatalogFeedFragment)adapter.fragment;
                        f.showShareDialog(post_id,owner_id,position);
                    }
                }
            } catch (Exception e) {}
        }
    }
