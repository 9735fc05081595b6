package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.perm.kate.api.NewsItem;

// View.OnClickListener likeClickListener
    class LikeClickListener implements View.OnClickListener {

        final WallPostAdapter adapter;

        LikeClickListener(WallPostAdapter adapter){
            this.adapter = adapter;
        }

        /**
         * Toggles the like locally first: it flips user_like, adjusts like_count and starts the add or delete task
         * on the thread pool with owner, post and position. It then redraws the button through the
         * stored view holder. The owner id falls back from source_id to from_id to 0.
         */
        @Override
        public void onClick(View view) {
            try {

                NewsItemHolder holder = (NewsItemHolder) view.getTag();
                NewsItem item = holder.item;
                NewsViewHolder viewHolder = holder.viewHolder;
                int position = holder.position;

                long post_id;
                long owner_id;
                if (!item.user_like) {
                    post_id = item.post_id;
                    if (item.source_id != 0) owner_id = item.source_id;
                    else if (item.from_id != 0) owner_id = item.from_id;
                    else owner_id = 0;
                    AddLikeTask4 task = new AddLikeTask4(adapter);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, owner_id, post_id, position);
                    item.user_like = true;
                    ++item.like_count;
                } else {
                    post_id = item.post_id;
                    if (item.source_id != 0) owner_id = item.source_id;
                    else if (item.from_id != 0) owner_id = item.from_id;
                    else owner_id = 0;
                    item.user_like = false;
                    --item.like_count;
                    DeleteLikeTask2 task = new DeleteLikeTask2(adapter);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, owner_id, post_id, position);
                }
                adapter.bindLikes(item, viewHolder);
            } catch (Exception e) {
            }
        }
    }
