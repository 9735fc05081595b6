package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

import com.perm.kate.api.aj;

// View.OnClickListener commentsClickListener
    class OpenPostClickListener implements View.OnClickListener {

        final WallPostAdapter adapter;

        OpenPostClickListener(WallPostAdapter adapter){
            this.adapter = adapter;
        }

        /**
         * Opens the post screen (fragment 4) for the post in the button's NewsItemHolder tag,
         * using FloatingActivity when useFloatingActivity is set. mypage is true only when b_3
         * equals the session user. Any exception, including a missing tag, is swallowed, so the
         * tap does nothing.
         */
        @Override
        public void onClick(View view) {
            try {

                NewsItemHolder holder = (NewsItemHolder) view.getTag();
                aj item = holder.item;
                int position = holder.position;

                Intent intent;
                if(adapter.useFloatingActivity){
                    intent = new Intent(adapter.activity, FloatingActivity.class);
                }
                else {
                    intent = new Intent(adapter.activity, MainFragmentActivity.class);
                }
                intent.putExtra("fragment", 4);
                intent.putExtra("owner_id", item.b_3);
                intent.putExtra("post_id", item.e);
                intent.putExtra("first_name", item.l);
                intent.putExtra("last_name", item.m);
                intent.putExtra("signer_name", item.j);
                intent.putExtra("copy_owner_name", item.o_2);
                intent.putExtra("group_name", item.p);
                intent.putExtra("photo_medium_rec", item.n);
                intent.putExtra("copy_owner_id", item.f_3);
                intent.putExtra("unparsed", item.F);
                intent.putExtra("mypage", item.b_3 == Session2.userId);
                intent.putExtra("comment", true);
                intent.putExtra("from_news", true);
                adapter.activity.startActivity(intent);

            } catch (Exception e) {}
        }
    }
