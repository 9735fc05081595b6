package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

import com.perm.kate.api.NewsItem;

// View.OnClickListener commentsClickListener
    class OpenPostClickListener implements View.OnClickListener {

        final WallPostAdapter adapter;

        OpenPostClickListener(WallPostAdapter adapter){
            this.adapter = adapter;
        }

        /**
         * Opens the post screen (fragment 4) for the post in the button's NewsItemHolder tag,
         * using FloatingActivity when useFloatingActivity is set. mypage is true only when source_id
         * equals the session user. Any exception, including a missing tag, is swallowed, so the
         * tap does nothing.
         */
        @Override
        public void onClick(View view) {
            try {

                NewsItemHolder holder = (NewsItemHolder) view.getTag();
                NewsItem item = holder.item;
                int position = holder.position;

                Intent intent;
                if(adapter.useFloatingActivity){
                    intent = new Intent(adapter.activity, FloatingActivity.class);
                }
                else {
                    intent = new Intent(adapter.activity, MainFragmentActivity.class);
                }
                intent.putExtra("fragment", 4);
                intent.putExtra("owner_id", item.source_id);
                intent.putExtra("post_id", item.post_id);
                intent.putExtra("first_name", item.first_name);
                intent.putExtra("last_name", item.last_name);
                intent.putExtra("signer_name", item.signerName);
                intent.putExtra("copy_owner_name", item.copy_owner_name);
                intent.putExtra("group_name", item.group_name);
                intent.putExtra("photo_medium_rec", item.photo_medium_rec);
                intent.putExtra("copy_owner_id", item.copy_owner_id);
                intent.putExtra("unparsed", item.unparsedJSON);
                intent.putExtra("mypage", item.source_id == Account.user_id);
                intent.putExtra("comment", true);
                intent.putExtra("from_news", true);
                adapter.activity.startActivity(intent);

            } catch (Exception e) {}
        }
    }
