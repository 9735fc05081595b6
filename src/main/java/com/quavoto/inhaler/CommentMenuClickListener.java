/*
 * Carries out the action chosen in the comment dialog built by CommentItemClickListener3. The
 * tapped index is tested in a fixed order: first the deleteIndex slot, then the copyIndex slot,
 * then any row whose text starts with "http" or "ftp", and only after that the fixed slots 0 to 2.
 * The order matters because the fixed slots sit at the same place in every menu shape, while
 * deleteIndex and copyIndex move with it.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.Toast;

class CommentMenuClickListener implements
		DialogInterface.OnClickListener {
	final CommentItemClickListener3 parent;
	final int deleteIndex;
	final com.perm.kate.api.Comment comment;
	final int copyIndex;
	final String[] items;
	final int position;

	CommentMenuClickListener(CommentItemClickListener3 parent,
			int deleteIndex, com.perm.kate.api.Comment comment, int copyIndex, String[] items, int position) {
		this.parent = parent;
		this.deleteIndex = deleteIndex;
		this.comment = comment;
		this.copyIndex = copyIndex;
		this.items = items;
		this.position = position;
	}
	@Override
	public void onClick(DialogInterface dialog, int id) {
		// The deleteIndex slot holds the edit label, and choosing it loads the comment into the
		// editor through fillFromTopic.
		if (this.deleteIndex == id){
			parent.fragment.fillFromTopic(comment);
		}
		else if (id==this.copyIndex){
			ClipboardManager clipboard = (ClipboardManager) parent.fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the message as plain text under the label "Copied Text".
			ClipData clip = ClipData.newPlainText("Copied Text", comment.message);
			clipboard.setPrimaryClip(clip);
			Toast.makeText(parent.fragment.getActivity(), R.string.textcopied, Toast.LENGTH_SHORT).show();
		}
		else if (items[id].startsWith("http")||items[id].startsWith("ftp")){
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(items[id]));
			parent.fragment.startActivity(i);
		}
		else{
			switch (id){
				case 0: //answer
					try{
						parent.fragment.commentEdit.requestFocus();
						parent.fragment.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						String text=parent.fragment.commentEdit.getText().toString();
						// Uses the administrator label when comment.user is null.
						String new_text="[post"+comment.cid + "|" + ((comment.user!=null) ? comment.user.first_name :
                                parent.fragment.getString(R.string.administrator))+"]";
						// The reply tag goes before what the user already typed: with cid 5, first
						// name X and typed text "hi", the field becomes "[post5|X], hi".
						parent.fragment.commentEdit.setText(new_text+", "+text);
						// pendingLoadId records which comment is being answered.
						parent.fragment.pendingLoadId=comment.cid;
						// Puts the cursor at the end: for "[post5|X], " (length 11) the
						// selection is 11.
						parent.fragment.commentEdit.setSelection(parent.fragment.commentEdit.getText().length());
					}catch(Exception e){
						helper.WriteError("Error:"+e.getMessage());
					}
					break;
				case 1: //Delete
                    // Deletion waits for confirmation: DeleteConfirmListener7 starts the delete
                    // task, and the cancel button only closes the prompt.
                    AlertDialog.Builder builder = new AlertDialog.Builder(parent.fragment.getActivity());
                    builder.setMessage(R.string.delete_this_comment);
                    builder.setPositiveButton(R.string.yes, new DeleteConfirmListener7(this));
                    builder.setNegativeButton(R.string.cancel, new DeleteCancelListener3(this));
                    builder.show();
					break;
				case 2: //ban user
					// Slot 2 holds the ban label in the admin menu and passes the author id to
					// fragment.openTopic; in the own-comment menu slot 2 equals deleteIndex and is
					// handled above.
					parent.fragment.openTopic(comment.from_id);
					break;
			}
		}

	}
}
