/*
 * Builds and shows the action menu for a tapped comment row. It records the comment's index, id
 * and parent index on the fragment, then adds labelled actions. Which actions appear depends on
 * likes, authorship, admin rights, repostCount and the comment's age. Any URLs in the message
 * become extra link rows. The finished StringPairList goes to CommentActionListener2, together
 * with the comment and the row's visible text.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

class CommentItemClickListener2 implements AdapterView.OnItemClickListener
{
 
	final VkExtendedPostFragment fragment;

	CommentItemClickListener2( VkExtendedPostFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
			
		TextView tvText = (TextView)view.findViewById(R.id.vkExtendedPostCommentMessage);
		com.perm.kate.api.Comment comment = (com.perm.kate.api.Comment) fragment.listView.getItemAtPosition(fragment.listView.getCount()-position);

		fragment.commentIndex = fragment.listView.getCount()-position;
		fragment.selectedCommentId = comment.cid; 
		fragment.parentIndex = fragment.listView.getCount()-position-1;
		final StringPairList dictionary = new StringPairList();
		dictionary.add(fragment.getActivity().getString(R.string.reply), "reply");
		// The label reads dislike when the user already likes the comment, but the action keyword
		// stays "like" either way.
		dictionary.add(fragment.getActivity().getString(comment.user_like?R.string.dislike:R.string.like), "like");
		dictionary.add(fragment.getActivity().getString(R.string.share), "share");
		dictionary.add(fragment.getActivity().getString(R.string.copy_text), "copy_text");
		// Delete is offered to users who can delete any comment, to the comment's own writer, when
		// repostCount is above 1, or when repostCount is 1 and comment.from_id is positive.
		if (fragment.canDeleteAny == true || comment.from_id == Account.user_id || fragment.repostCount > 1 || (fragment.repostCount == 1 && comment.from_id > 0)) {
			dictionary.add(fragment.getActivity().getString(R.string.delete), "delete");
		}
		if (comment.from_id != Account.user_id && fragment.isAdmin)
		{
			dictionary.add(fragment.getString(R.string.ban_user), "ban_user");
		}
		
		if (comment.like_count > 0)
		{
			dictionary.add(fragment.getActivity().getString(R.string.whoLiked), "who_liked");

		}

		// Time in seconds, to compare with comment.date; 86400 below is one day in seconds.
		long currentTime = System.currentTimeMillis()/1000;

		// own or community comments can only be edited within a day
		if ( (comment.from_id == Account.user_id || (comment.from_id < 0 && fragment.repostCount > 1)) && (currentTime - comment.date) <= 86400  )
			dictionary.add(fragment.getString(R.string.edit), "edit");
		
		dictionary.add(fragment.getString(R.string.report), "report");
		
		ArrayList<String> links = new ArrayList<String>();
		if (comment.message != null && comment.message.length() > 0)
		{
			String url = com.perm.kate.api.Api.unescapeWithMentions(comment.message.toString());
	        // Splits the unescaped message on runs of whitespace and keeps every word that
	        // java.net.URL accepts. A word without a known protocol throws and is skipped.
	        String[] words = url.split("\\s+");
	        for( String word : words ){
	            try {
	                URL urlObj = new URL( word );
	                links.add(urlObj.toString());
	            } catch (MalformedURLException e) {
	                // it isn't a link...
	                e.printStackTrace();
	            }
	        }
		
		}
		
		int linkCount = links.size();
		if (linkCount > 0)
			for (int i = 0; i < linkCount; i++)
			{
				// Each link becomes its own row, with the URL as the label and "link" as the
				// action.
				dictionary.add(links.get(i), "link");
			}
		
		
		String strMessage = tvText.getText().toString();
		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
		// Labels reach the dialog in insertion order, so the clicked index is also the dictionary
		// index.
		builder.setItems(dictionary.getKeys(), new CommentActionListener2(this, dictionary, comment, strMessage));
		
		AlertDialog alert = builder.create();
		alert.show();
		
	}
	
	
}
