/*
 * Picks the emoji list for an EmojiPageFragment by its type in the background, then installs the
 * resulting EmojiGridAdapter on the fragment's grid on the UI thread. load writes owner.items and
 * owner.emojiAdapter, and updateAdapter reads emojiAdapter afterwards.
 */
package com.quavoto.views;

import android.os.AsyncTask;
import android.util.Log;

import com.quavoto.inhaler.EmojiCodes;

class EmojiLoaderTask extends AsyncTask
{
	final EmojiPageFragment owner;
	EmojiLoaderTask(EmojiPageFragment owner)
	{
		this.owner = owner;
	}

	protected String load(Object[] params)
	{
		// Exceptions are logged; updateAdapter then sets an adapter only if one exists.
		try{
			// Types 1 to 4 select fixed code arrays; any other type except 25 assigns nothing
			// here.
			switch (owner.type){
				case  1:
					owner.items = EmojiCodes.faces;
				break;
				case 2:
					owner.items = EmojiCodes.nature;
				break;
				case 3:
					owner.items = EmojiCodes.objects;
				break;
				case 4:
					owner.items = EmojiCodes.places;
				break;
				// Recently used emojis
				case 25:
					// The list constructor keeps this same mRecentSmileys list, so later changes
					// show after notifyDataSetChanged.
					owner.emojiAdapter = new EmojiGridAdapter(owner, owner.context, owner.keyboard.mRecentSmileys);
					break;
			}

			if (owner.items != null)
				owner.emojiAdapter = new EmojiGridAdapter(owner, owner.context, owner.items);
		}
		catch (Exception e){
			Log.e("EmojiLoaderTask", "Failed to build emoji adapter for type " + owner.type, e);
		}

		return null;
	}

	protected void updateAdapter(String result)
	{
		super.onPostExecute(result);
		try
		{
			// The grid is changed here rather than in load because views may only be touched on
			// the UI thread.
			if (owner.emojiAdapter != null)
				owner.gridView.setAdapter(owner.emojiAdapter);
		}
		catch (Exception e)
		{
		}
	}

	protected Object doInBackground(Object[] params)
	{
		return load(params);
	}

	protected void onPostExecute(Object result)
	{
		updateAdapter((String)result);
	}

	protected void onPreExecute()
	{
		super.onPreExecute();
	}
}
