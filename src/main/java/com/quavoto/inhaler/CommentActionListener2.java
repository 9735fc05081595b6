/*
 * Carries out the action picked from a comment's menu, working through the parent listener's
 * fragment. The tapped row's value in dictionary names the action, and for link rows the key is
 * the URL. Delete is a two-step flow: a confirmation dialog hands off to ConfirmDeleteListener or
 * DismissListener3, which both reach back to this listener's comment.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.Toast;

class CommentActionListener2 implements DialogInterface.OnClickListener
{
 
	final CommentItemClickListener2 parent;
	final StringPairList dictionary;
	final com.perm.kate.api.Comment comment;
	final String strMessage;

	CommentActionListener2( CommentItemClickListener2 parent, StringPairList dictionary, com.perm.kate.api.Comment comment, String strMessage)
	{
		this.parent = parent;
		this.dictionary = dictionary;
		this.comment = comment;
		this.strMessage = strMessage;
	}

	public void onClick(DialogInterface dialog, int which) {

		// which is the tapped row index. The dictionary was filled in the same order as the menu
		// labels, so its value here is that row's action keyword.
		String action = dictionary.getValue(which);
		
		if (action == "edit")
		{
			// Hands the comment to the fragment's showPost, which receives it for editing.
			parent.fragment.showPost(comment);
	    }
		else if (action == "report")
		{
			// The report dialog gets the fixed type ReportDialog.TYPE_VIOLENCE, plus the comment
			// author's id and the comment id.
			ReportDialog reportDialog = new ReportDialog(parent.fragment.getActivity(), ReportDialog.TYPE_VIOLENCE, comment.from_id, comment.cid);

			reportDialog.show();
		}
		else if (action == "link")
		{
		          Intent i = new Intent("android.intent.action.VIEW");
		            // For link rows the visible label is the URL itself, so the key at this index
		            // is parsed straight into a VIEW intent.
		            i.setData(Uri.parse(dictionary.getKey(which)));
		            parent.fragment.startActivity(i);
		        }
		
		else if (action == "reply")
		{
			 try {
	        	 
				 	// Focuses the comment box and forces the soft keyboard to show before the name
				 	// is inserted.
				 	parent.fragment.commentEditText.requestFocus();
				 	parent.fragment.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		        	String text = (String) parent.fragment.commentEditText.getText().toString();
		        	// Prepends comment.user.first_name, or the administrator label when comment.user is null,
		        	// followed by ", " and any text already typed.
		        	parent.fragment.commentEditText.setText(((comment.user!=null)?comment.user.first_name:parent.fragment.getString(R.string.administrator)) + ", " + text);
		        	// Puts the cursor after the last character. For example, a resulting length
		        	// of 5 puts it at 5.
		        	parent.fragment.commentEditText.setSelection(parent.fragment.commentEditText.getText().length());
					// Stores this comment's id on the fragment as replyTargetId, after the text
					// has been set.
					parent.fragment.replyTargetId = comment.cid;
	        } catch (Exception e) {
	             helper.WriteDebug("Error:"+e.getMessage());
	        }	
		}
		
		else if (action == "like")
		{
				 // Adds a like when comment.user_like is false and removes it when true. This matches the
				 // like/dislike label shown in the menu.
				 if (comment.user_like != true) {
					 parent.fragment.executeAsync(new AddLikeTask2(parent.fragment));
				 }
				 else {
					 parent.fragment.executeAsync(new RemoveLikeTask(parent.fragment));
				 }
		}

		else if (action == "share")
		{
			  // Shares strMessage, the text read from the row's message view, as plain text
			  // through a system chooser.
			  Intent sharingIntent = new Intent();
			  sharingIntent.setAction(android.content.Intent.ACTION_SEND);
			  sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, strMessage);
			  sharingIntent.setType("text/plain");
			  parent.fragment.startActivity(Intent.createChooser(sharingIntent, parent.fragment.getResources().getText(R.string.share)));
			}
		
		else if (action == "copy_text")
		{
			  // Copies the same displayed text and confirms it with a short toast.
			  parent.fragment.copyToClipboard(strMessage);
			  Toast.makeText(parent.fragment.getActivity(), R.string.textcopied, Toast.LENGTH_SHORT).show();
			}

		else if (action == "delete")
		{

			  // Nothing is deleted here. OK passes this listener to ConfirmDeleteListener, and the
			  // cancel button closes the dialog through DismissListener3.
			  AlertDialog.Builder builder = new AlertDialog.Builder(parent.fragment.getActivity());
			  String delete = parent.fragment.getActivity().getResources().getString(R.string.delete_this_comment);
			  builder.setMessage(delete);
			  
			  builder.setPositiveButton("OK", new ConfirmDeleteListener(this));
			  
			  builder.setNegativeButton(parent.fragment.getActivity().getResources().getString(R.string.cancel), new DismissListener3(this));
			 
			  builder.show();
			}
		
		else if (action == "who_liked")
			parent.fragment.openCommentLikers(comment);
		
		else if (action == "ban_user")
		{
			// Reached only when comment.from_id is not the current user and the fragment is an admin.
			parent.fragment.deletePost(comment.from_id);			
		}

	}

}
