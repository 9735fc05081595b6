/*
 * Feeds emoji icons to a grid, taking emoji codes from either a String array or a list and mapping
 * each code to a drawable through SmileysHelper.emos. Views are recycled through an
 * EmojiGridHolder kept in each view's tag, so getView inflates emo_grid_item only when no view is
 * handed back.
 */
package com.quavoto.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavoto.inhaler.SmileysHelper;
import com.quavoto.inhaler.R;

import java.util.ArrayList;

public class EmojiGridAdapter extends BaseAdapter
{
	final EmojiPageFragment owner;
	
	private Context context;
	private ArrayList items;
	private String[] names;
	private LayoutInflater inflater = null;
	/**
	 * True only with the list constructor; getCount and getView then read items instead of names.
	 */
	private boolean fromList = false;

	public EmojiGridAdapter(EmojiPageFragment owner, Context context, ArrayList items){
		this.owner = owner;
		this.context = context;
		this.items = items;
		this.inflater = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.fromList = true;
	}

	public EmojiGridAdapter(EmojiPageFragment owner, Context context, String[] names)
	{
		this.owner = owner;
		this.context = context;
		this.names = names;
		this.inflater = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	public int getCount() {
		if (this.fromList)
			return items.size();
		return names.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) { return 0L; }

	public View getView(int pos, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = this.inflater.inflate(R.layout.emo_grid_item, null, false);
			EmojiGridHolder holder = new EmojiGridHolder(this);
			holder.icon = ((ImageView)convertView.findViewById(R.id.imageView));
			convertView.setTag(holder);
		}
		// A recycled view carries the holder that was put in its tag when it was first inflated.
		EmojiGridHolder holder = (EmojiGridHolder)convertView.getTag();
		holder.position = pos;

		Integer item;

		// Look up the drawable for the emoji code
		if (!this.fromList)
			item = SmileysHelper.emos.get(this.names[pos]);
		else
			item = SmileysHelper.emos.get(this.items.get(pos));


		// Codes with no entry in emos leave the icon as it was.
		if (item != null)
			holder.icon.setImageResource(item);

		return convertView;
	}
}
