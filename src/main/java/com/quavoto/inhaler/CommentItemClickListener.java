/*
 * Builds and shows the action dialog for a tapped comment. It picks a base menu by whether the
 * user wrote the comment or owns the post, and by whether the comment has likes. It then appends
 * an edit entry for recent own comments, then a report entry, then each URL found in the text. The
 * final array goes to CommentActionListener together with the edit and report positions. Any
 * exception aborts silently, so no dialog appears.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

class CommentItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final ExtendedPostFragment fragment;

    CommentItemClickListener(ExtendedPostFragment extendedPostFragment) {
        fragment = extendedPostFragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int i, long l) {
        try {
            TextView messageView = (TextView) view.findViewById(R.id.vkExtendedPostCommentMessage);
            // Positions are counted back from the end. With getCount() of 10 and a tap at i = 3,
            // the comment is item 7, postPosition is 6 and commentPosition is 7.
            com.perm.kate.api.Comment comment = (com.perm.kate.api.Comment) fragment.commentsList.getItemAtPosition(fragment.commentsList.getCount() - i);
            final long postId = comment.cid;
            final int postPosition = fragment.commentsList.getCount() - i - 1;
            final int commentPosition = fragment.commentsList.getCount() - i;
            String[] menuItems;
            // The author of the comment, or the owner of the post, gets the extended menu. A like
            // count like_count above 0 selects the variant with the like entry.
            if (comment.from_id == Account.user_id || fragment.isOwner) {
                if (comment.like_count > 0) {
                    menuItems = fragment.getResources().getStringArray(R.array.vk_extended_post_comment_menu_extended_like);
                } else {
                    menuItems = fragment.getResources().getStringArray(R.array.vk_extended_post_comment_menu_extended);
                }
            } else {
                if (comment.like_count > 0) {
                    menuItems = fragment.getResources().getStringArray(R.array.vk_extended_post_comment_menu_normal_like);
                } else {
                    menuItems = fragment.getResources().getStringArray(R.array.vk_extended_post_comment_menu_normal);
                }
            }
            int editPosition = -1;
            // In seconds, because comment.date is compared in seconds.
            long now = System.currentTimeMillis() / 1000L;
            // own comments can be edited during one day
            if (comment.from_id == Account.user_id && now - comment.date <= 86400L) {
                // editPosition stays -1 when no edit entry is added; otherwise it is the index
                // just past the base menu.
                editPosition = menuItems.length;
                menuItems = Arrays.copyOf(menuItems, editPosition + 1);
                menuItems[editPosition] = fragment.getString(R.string.edit);
            }

            // The report entry always follows the base menu and any edit entry. With a four-entry
            // base menu plus edit, editPosition is 4 and reportPosition is 5.
            int reportPosition = menuItems.length;

            String as[] = new String[reportPosition + 1];
            for (int j = 0; j < reportPosition; j++) {
                as[j] = menuItems[j];
            }
            as[reportPosition] = fragment.getString(R.string.report);

            // Slot 1 of the menu is relabelled as dislike when the user has already liked the
            // comment.
            if(comment.user_like){
                as[1]=fragment.getResources().getString(R.string.dislike);
            }

            ArrayList links = new ArrayList();

            if(comment.message!=null&&comment.message.length()>0){
                // The text is unescaped and split on whitespace. Each token that parses as a URL
                // is kept and the rest are skipped, so a message with two web addresses among
                // plain words adds two entries.
                for (String next : com.perm.kate.api.Api.unescapeWithMentions(comment.message.toString()).split("\\s+")) {
                    try {
                        links.add(new URL(next).toString());
                    } catch (MalformedURLException e) {

                    }
                }
            }

            //insert links
            if (links.size() > 0) {

                // Links go after the report entry, so editPosition and reportPosition still point
                // at the right labels.
                String[] strings = new String[as.length + links.size()];
                for (int j = 0; j < as.length; j++) {
                    strings[j] = as[j];
                }
                int k=0;
                for(int j=as.length;j<strings.length;j++){
                    strings[j]=(String)links.get(k);
                    k++;
                }
                as=strings;
            }

            // The shown text of the tapped row is copied to the clipboard on every tap, before the
            // dialog opens.
            final String text = messageView.getText().toString();
            Utils.copyToClipboard(text);


            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            builder.setItems(as, new CommentActionListener(this,editPosition,comment,reportPosition,as,postId,postPosition,text,commentPosition));


            builder.create().show();
        } catch (Exception e) {
        }
    }
}
