/*
 * Handles a tap on a sticker. The sticker's int id comes from the keyboard adapter at the tapped
 * position. An admin who is not editing first chooses between sending as themselves or as the
 * group. Everyone else sends at once with the group flag false.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

class StickerItemClickListener2 implements AdapterView.OnItemClickListener
{
 
	final VkExtendedPostFragment fragment;

	StickerItemClickListener2( VkExtendedPostFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onItemClick(AdapterView parent, final View v, 
            				final int position, long id)
	{		    
		  // The adapter item is cast to Integer and unboxed, so a null item throws here.
		  int sticker = (Integer) fragment.emojiKeyboard.getStickersAdapter().getItem(position);

		  if (fragment.isAdmin == true && fragment.editing != true)
		  {    
			  AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
			
			  String[] dict = new String[]{fragment.getString(R.string.from_me), fragment.getString(R.string.from_group)};
			
			  builder.setTitle(fragment.getString(R.string.send));
			
			  builder.setItems(dict, new StickerSendModeListener(this, sticker));
			
			  builder.show();
		  }
		  else new UpdateCommentTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Boolean)false, (Integer)sticker);
		}
}
