package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.perm.kate.api.Comment;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

class CommentItemClickListener4 implements AdapterView.OnItemClickListener {

	CommentItemClickListener4(VideoFragment videoFragment) {
		super();
		this.fragment = videoFragment;
	}

	final VideoFragment fragment;

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Any exception here is logged and ends the handler with no menu shown.
		try{
			TextView text_view = (TextView) v.findViewById(R.id.vkExtendedPostCommentMessage);
			// The comment is read at getCount() - position, not at position; PostCommentAdapter
			// draws its rows in reverse order, so this is the comment shown in the tapped row.
			Comment c = (Comment) fragment.commentList.getItemAtPosition(fragment.commentList.getCount() - position); 
			String[] items;
			// Fixed order: 0 reply, 1 like, 2 share, 3 copy_text, then the optional entries set
			// below. CommentMenuActionListener's switch depends on these positions.
			if(c.from_id == Account.user_id || fragment.isOwnWall || fragment.isAdmin) {
				if(c.like_count > 0) {			//reply like share copy_text delete who_like [ban_user]
					if(c.from_id != Account.user_id && fragment.isAdmin) {
						// Example: another user's comment with like_count > 0, seen by an admin, gives 7
						// slots and ban_user at 6.
						items = new String[7];
						items[6] = fragment.getString(R.string.ban_user);
					} else {
						items = new String[6];
					}
					items[4] = fragment.getActivity().getString(R.string.delete);
					items[5] = fragment.getActivity().getString(R.string.whoLiked);
				} else {				//reply like share copy_text delete [ban_user]
					if(c.from_id != Account.user_id && fragment.isAdmin) {
						items = new String[6];
						items[5] = fragment.getString(R.string.ban_user);
					} else {
						items = new String[5];
					}
					items[4] = fragment.getActivity().getString(R.string.delete);
				}	
			} else if(c.like_count > 0) { 	//reply like share copy_text who_like
				items = new String[5];
				items[4] = fragment.getActivity().getString(R.string.whoLiked);
			} else {				//reply like share copy_text			
				items = new String[4];
			} 
			items[0] = fragment.getString(R.string.reply);
			items[1] = fragment.getActivity().getString(R.string.like);
			items[2] = fragment.getActivity().getString(R.string.share);
			items[3] = fragment.getActivity().getString(R.string.copy_text);
			int editIndex = -1;
			// Seconds, to compare with c.date; 86400 s is 24 hours.
			long time = System.currentTimeMillis()/1000;
			// own or admin comments can be edited within a day
			if((c.from_id == Account.user_id || fragment.isAdmin )&& 
					(time - c.date) <=  86400) {
				// Edit goes after the fixed entries; -1 means no edit entry, and no dialog
				// position is ever -1.
				String[] items_w_edit = new String[items.length + 1];
				for(int i = 0; i < items.length; i++)
					items_w_edit[i] = items[i];
				editIndex = items_w_edit.length - 1;
				items_w_edit[editIndex] = fragment.getString(R.string.edit);
				items = items_w_edit;
			}
			// Report is always present and always follows edit. Example: an own comment with like_count > 0
			// gives 6 entries, then edit at 6 and report at 7.
			int reportIndex = items.length;
			String[] items_w_report = new String[items.length + 1];
			for(int i = 0; i < items.length; i++)
				items_w_report[i] = items[i];
			items_w_report[reportIndex] = fragment.getString(R.string.report);
			
			// When c.user_like is set, slot 1 reads dislike, and the action listener sends DeleteLikeTask
			// for it.
			if(c.user_like) items_w_report[1] = fragment.getResources().getString(R.string.dislike);
			ArrayList<String> urls = new ArrayList<String>();
			// Each whitespace-separated word of c.message, after com.perm.kate.api.Api.unescapeWithMentions, is listed only
			// if java.net.URL accepts it.
			if(c.message != null && c.message.length() > 0) {
				String s = com.perm.kate.api.Api.unescapeWithMentions(c.message.toString());
				String[] words  = s.split("\\s+"); 
				for(String w : words) {
					URL url = null;
					try{
						url = new URL(w);
						urls.add(url.toString());
					} catch (MalformedURLException e) {}
				}
			}
			// URLs are appended after report, so every earlier index stays unchanged.
			if(urls.size() > 0) {
				int l = items_w_report.length;
				String[] items_w_urls = new String[l + urls.size()];
				for(int i = 0; i < l; i++)
					items_w_urls[i] = items_w_report[i];
				for(int i = l; i < l + urls.size();i++)
					items_w_urls[i] = urls.get(i - l); 
				items_w_report = items_w_urls;
			}
			final String s = text_view.getText().toString();
			final String text =  s;
			helper.WriteDebug(text);
			AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
			builder.setItems(items_w_report, new CommentMenuActionListener(
					this, 
					editIndex,
					c, 
					reportIndex, 
					items_w_report, 
					text));
			AlertDialog alert = builder.create();
			alert.show();
		} catch(Exception e){
			e.printStackTrace();
		}
	}

}
