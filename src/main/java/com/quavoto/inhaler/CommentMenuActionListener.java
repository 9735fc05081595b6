/*
 * Acts on the entry picked in the comment menu that CommentItemClickListener4 builds. The edit
 * index and report index are tested first, because they sit after the fixed slots and move with
 * the layout. Any remaining entry that starts with http or ftp is a link found in the comment and
 * is opened. Everything else is dispatched by its fixed position 0 to 6, whose meaning depends on
 * the same ownership, admin and like tests used to build the menu.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.perm.kate.api.Comment;

class CommentMenuActionListener implements DialogInterface.OnClickListener {

	/**
	 * editIndex is -1 when the menu has no edit entry, so it then never equals a clicked position.
	 * viewProfileIndex receives the report entry's index.
	 */
	CommentMenuActionListener(CommentItemClickListener4 commentItemClickListener,
			int editIndex,
			Comment c, 
			int viewProfileIndex, 
			String[] items, 
			String text) {
		super();
		this.parent = commentItemClickListener;
		// The edit index is stored as replyIndex, so a match there calls populateFromPost.
		this.replyIndex = editIndex;
		this.comment = c;
		this.viewProfileIndex = viewProfileIndex;
		this.text = text;
		this.items = items;
	}

	final CommentItemClickListener4 parent;
	final int replyIndex;
	final Comment comment;
	final int viewProfileIndex;
	/**
	 * Text of the tapped row's TextView, used for sharing and copying.
	 */
	final String text;
	final String[] items;
	
	@Override
	public void onClick(DialogInterface dialog, int item) {
		// Example: for an own comment with likes there are 6 fixed entries, edit at 6 and report
		// at 7. Tapping 6 edits here and never reaches case 6.
		if(item == replyIndex) 
			parent.fragment.populateFromPost(comment);
		else if(item == viewProfileIndex)
			new ReportDialog(parent.fragment.getActivity(),ReportDialog.TYPE_ADULT, comment.from_id, comment.cid).show();
		else if(items[item].startsWith("http")|| items[item].startsWith("ftp")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(items[item]));
			parent.fragment.startActivity(intent);
		} else
			switch (item) {
			// Prefixes the input with comment.user.first_name, or with the administrator string when user is
			// null, and stores comment.cid in lastCommentId.
			case 0: 
				// The name prefix is put in front of what the user has already typed, joined by a
				// comma and a space.
				String current_commenttext = parent.fragment.commentEditText.getText().toString();
				parent.fragment.commentEditText.setText(
						(comment.user != null ?
								comment.user.first_name : parent.fragment.getString(R.string.administrator)
						)
								+ ", " +
								current_commenttext
							);
				parent.fragment.lastCommentId = comment.cid;
				break;
			// The like state in comment.user_like decides which task runs; this matches the label swap at
			// slot 1.
			case 1: if(!comment.user_like)
						new LikeCommentTask(parent.fragment).executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, comment);
					else
						new DeleteLikeTask(parent.fragment).executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, comment);
				break;
				
			// Sends the row text as plain text through a system chooser titled with the share
			// string.
			case 2: 						 
				Intent intent = new Intent();
			        intent.setAction(Intent.ACTION_SEND);
			        intent.putExtra(Intent.EXTRA_TEXT, text);
			        intent.setType("text/plain");
			        parent.fragment.startActivity(Intent.createChooser(intent, parent.fragment.getResources().getText(R.string.share)));
				break;
			case 3:
				// Before Honeycomb the android.text ClipboardManager is set directly; later
				// versions go through the fragment's copyToClipboard.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            	    ClipboardManager clipboard = (ClipboardManager) parent.fragment.getActivity()
            	    		.getSystemService(Context.CLIPBOARD_SERVICE); 
            	    clipboard.setText(text);

				} else {
					parent.fragment.copyToClipboard(text);
					helper.WriteError(text);
				}
				// The toast shows in both branches.
				Toast.makeText(parent.fragment.getActivity(), R.string.textcopied, Toast.LENGTH_SHORT).show();
				break;
			// For a viewer who is not the author, wall owner or admin, slot 4 is who-liked. When
			// that viewer's comment has no likes, index 4 is report and is handled above. For
			// privileged viewers slot 4 is delete.
			case 4: if(comment.from_id != Account.user_id && !parent.fragment.isOwnWall 
							&& !parent.fragment.isAdmin) {
							Intent i = new Intent(parent.fragment.getActivity(), MainFragmentActivity.class);
							i.putExtra("fragment", Const.FRAGMENT_CODE_VKUSERS_LIST);
				            i.putExtra("uid", parent.fragment.video.owner_id);
				            i.putExtra("itemID", comment.cid);
				            i.putExtra("type", "video_comment");
				            i.putExtra("likes", true);
				            i.putExtra("GET_LIKE_USERS", true);
				            parent.fragment.startActivity(i);
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(parent.fragment.getActivity());
						builder.setMessage(parent.fragment.getActivity().getResources().getString(R.string.delete_this_comment));
						// The confirm listener keeps this listener so it can reach the comment and
						// the fragment.
						builder.setPositiveButton("OK", new DeleteCommentConfirmListener2(this));
						builder.setNegativeButton(parent.fragment.getActivity().getResources().getString(R.string.cancel), 
								new DeleteCommentCancelListener(this));
						builder.show();
					}
					break;
			// Slot 5 is ban_user only for an admin on another user's comment with like_count == 0; in every
			// other layout it is who-liked.
			case 5: 
				if (parent.fragment.isAdmin && comment.from_id != Account.user_id && comment.like_count == 0)
					parent.fragment.loadLikes(comment.from_id);	
				else {
                    // Same who-liked list as in case 4: liked users of this video comment under
                    // the video owner's id.
                    Intent i = new Intent(parent.fragment.getActivity(), MainFragmentActivity.class);
                    i.putExtra("fragment", Const.FRAGMENT_CODE_VKUSERS_LIST);
                    i.putExtra("uid", parent.fragment.video.owner_id);
                    i.putExtra("itemID", comment.cid);
                    i.putExtra("type", "video_comment");
                    i.putExtra("likes", true);
                    i.putExtra("GET_LIKE_USERS", true);
                    parent.fragment.startActivity(i);
				}
				break;
			// Only the 7-entry layout (admin, another user's comment, likes > 0) has ban_user at
			// index 6.
			case 6:
			    parent.fragment.loadLikes(comment.from_id);
				break;
			
			}
	
		}
	
	
}
