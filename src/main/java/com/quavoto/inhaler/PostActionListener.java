/*
 * Handles the item picked in the long-press menu that PostLongClickListener builds for a wall
 * post. Item 0 opens the message picker for a result and stores a wall reference in the fragment's
 * title. Item 1 asks for confirmation before deleting. Item 2 publishes the post through
 * AddWallPostTask in the suggested and postponed filters; otherwise it opens a Banner dialog for
 * the post's author. These indexes must match the order of that menu's entries.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

class PostActionListener implements DialogInterface.OnClickListener {
		final PostLongClickListener listener;
		final int position;
		final com.perm.kate.api.WallMessage post;

		PostActionListener(PostLongClickListener listener,int position, com.perm.kate.api.WallMessage post) {
			super();
			this.listener = listener;
			this.position = position;
			this.post = post;
		}

		@Override
		public void onClick(DialogInterface dialog, int item) {
			// Converts the list position into an adapter index. Example: with one header view,
			// position 5 becomes 4. Delete and publish receive this value.
			int chosenPosition = position - listener.fragment.listView.getHeaderViewsCount();
			switch (item) {
                case 0:
                
                	Intent intent = new Intent(listener.fragment.context, MainFragmentActivity.class);
                	intent.putExtra("fragment", Const.FRAGMENT_CODE_MESSAGES);
                	intent.putExtra("select", true);
                	listener.fragment.startActivityForResult(intent, 1000);
                	// Example: ownerId -10 and post id 7 give the title wall-10_7.
                	listener.fragment.title = "wall" + String.valueOf(listener.fragment.ownerId) + "_" + String.valueOf(post.id);
                    break;
                case 1:
                	AlertDialog.Builder builder = new AlertDialog.Builder(listener.fragment.getActivity());
        			builder.setMessage(listener.fragment.getActivity().getString(R.string.areYouSureRemovePost));
                	
        			builder.setPositiveButton(listener.fragment.getActivity().getResources().getString(R.string.delete), new DeleteConfirmListener3(this, chosenPosition));
        			builder.setNegativeButton(listener.fragment.getActivity().getResources().getString(R.string.cancel), new DialogCancelListener3(this));
        			builder.show();
                	break;
				case 2:
                	if (listener.fragment.postFilter == Const.FILTER_MODE_SUGGESTED || listener.fragment.postFilter == Const.FILTER_MODE_POSTPONED) {
                		new AddWallPostTask(listener.fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, post.id, chosenPosition);
                	} else {
                	    listener.fragment.loader = new Banner(listener.fragment.getActivity(), post.from_id, listener.fragment.ownerId);
                        listener.fragment.loader.showDialog();
                	}
					break;                	
            }
		}
	};
