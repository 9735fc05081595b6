/*
 * Builds the action dialog shown when a comment row is tapped. It reads the comment from the list
 * in reverse order, then chooses which actions to offer from fragment.isAdmin and from whether the
 * author is the current account. It then appends every URL found in the message text. The item
 * array and the indexes of its delete and copy slots go to CommentMenuClickListener, which maps
 * the tapped row back to an action.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

//Listener for clicking items in the fragment class
class CommentItemClickListener3 implements AdapterView.OnItemClickListener {
	final TopicFragment fragment;

	CommentItemClickListener3(TopicFragment fragment) {
		this.fragment = fragment;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public void onItemClick (AdapterView parent, View v, int position, long id) {
		// Draw alert dialog for copying or other things
		com.perm.kate.api.Comment comment=(com.perm.kate.api.Comment)fragment.postList.getItemAtPosition(fragment.postList.getCount()-position-1);

		String [] menu=null;
		// Both indexes stay -1 when only the reply entry is offered; dialog rows start at 0, so no
		// tap then matches them.
		int deleteIndex=-1;
		int copyIndex=-1;
		// In group, admin can delete others post/comment
		if (fragment.isAdmin && comment.from_id!=Account.user_id){
			// An admin on someone else's comment gets reply, delete, ban, edit and copy;
			// deleteIndex points at the edit slot.
			menu= new String[5];
			deleteIndex=3; copyIndex=4;
			menu[1] = fragment.context.getResources().getString(R.string.delete);
			menu[2] = fragment.context.getResources().getString(R.string.ban_user);
			menu[3] = fragment.context.getResources().getString(R.string.edit);
			menu[4] = fragment.context.getResources().getString(R.string.copy_text);
		} // user can delete his own post/comment
		else if ((!fragment.isAdmin && comment.from_id==Account.user_id)||(fragment.isAdmin && comment.from_id==Account.user_id)){
			menu = new String[4];
			deleteIndex=2; copyIndex=3;
			menu[1] = fragment.context.getResources().getString(R.string.delete);
			menu[2] = fragment.context.getResources().getString(R.string.edit);
			menu[3] = fragment.context.getResources().getString(R.string.copy_text);
		} // any user can reply to comment in the topic
		else{
			menu = new String[1];
		}
		//reply is always on first row
		menu[0] = fragment.context.getString(R.string.reply);

		//Collect links
		ArrayList<String> links=new ArrayList<String>();
		if (comment.message!=null && comment.message.length()>0){
			String src=com.perm.kate.api.Api.unescapeWithMentions(comment.message.toString());
			// Each whitespace-separated word that java.net.URL accepts is kept; words it rejects
			// throw MalformedURLException and are skipped.
			String[] words=src.split("\\s+");
			for (String word : words){
				try{
					URL url=new URL(word);
					links.add(url.toString());
				}catch(MalformedURLException e){}
			}
		}
		String[] items;
		//Add links to menu
		if (links.size()>0){
			// Links go after the action entries: 4 actions and 2 links give 6 rows, with the links
			// at indexes 4 and 5.
			items=new String[menu.length+links.size()];
            //Fill in menu items
			for (int i=0;i<menu.length;i++)
				items[i]=menu[i];
            //Fill in links
            int j = 0;
            for (int i=menu.length;i<menu.length+links.size();i++){
                items[i]=links.get(j);
                j++;
            }
		}
		else
			items=menu;
		
		final String[] finalItems=items;
		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
		final int finalCopyIndex = copyIndex;
		final int finalPosition = position;
		final int finalDeleteIndex =deleteIndex;
		final com.perm.kate.api.Comment finalComment = comment;
		builder.setItems(items, new CommentMenuClickListener(this, finalDeleteIndex, finalComment, finalCopyIndex, finalItems, finalPosition));
		AlertDialog alert = builder.create();
		alert.show();
	}
}
