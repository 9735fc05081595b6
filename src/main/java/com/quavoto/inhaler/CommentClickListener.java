package com.quavoto.inhaler;

import android.view.View;

import com.quavoto.inhaler.fragments.CatalogFeedFragment;
import com.perm.kate.api.aj;

// View.OnClickListener repostClickListener
    class CommentClickListener implements View.OnClickListener {

        final WallPostAdapter adapter;

        CommentClickListener(WallPostAdapter adapter){
            this.adapter = adapter;
        }

        /**
         * Bound to the repost button. It opens the share dialog of the fragment hosting the
         * adapter, if that fragment is one of the five listed types. A null fragment or any other
         * type does nothing, and exceptions are swallowed.
         */
        @Override
        public void onClick(View view) {
            try {

                NewsItemHolder holder = (NewsItemHolder) view.getTag();
                aj item = holder.item;
                int position = holder.position;
                if(adapter.fragment != null){
                    long post_id = item.e;
                    long owner_id = 0;
                    // The owner id falls back from b_3 to c, and stays 0 when both are zero.
                    if(item.b_3 != 0) owner_id = item.b_3;
                    else if (item.c != 0) owner_id = item.c;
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
