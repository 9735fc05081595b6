/*
 * Spinner adapter over a fixed string array. The closed spinner uses a small layout in a Roboto
 * Medium font loaded once from assets, and the drop-down list uses another layout. Views are
 * tagged with their kind so a recycled view of the other kind is inflated afresh.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class TypefaceSpinnerAdapter extends BaseAdapter
{
	LayoutInflater inflater;
	private String[] items;
	private Context context;
	Typeface font;
	
	public TypefaceSpinnerAdapter(Context context, String[] items)
	{
		this.items = items;
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		font = Typeface.createFromAsset(context.getAssets(), "fonts/ROBOTO-MEDIUM.ttf");
	}
	
	@Override
	public int getCount() 
	{
		return items.length;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		// Reuses a recycled view only when it was tagged "DROPDOWN"; an untagged "NON_DROPDOWN"
		// view is replaced.
		if (convertView == null || !convertView.getTag().toString().equals("DROPDOWN"))
	    {
		    convertView = inflater.inflate(R.layout.spinner_item, parent, false);
		    convertView.setTag("DROPDOWN");
	    }
		
		TextView text = (TextView) convertView.findViewById(android.R.id.text1);							
		text.setText(items[position]);
		return convertView;
	}
	
	@Override
	public Object getItem(int position)
	{
		// Positions at or past the end return null instead of throwing.
		if (position < items.length)
			return items[position];
		else
			return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Same recycling check for the closed spinner's view, tagged "NON_DROPDOWN".
		if( convertView == null || !convertView.getTag().toString().equals("NON_DROPDOWN"))
	    {
		    convertView = inflater.inflate(R.layout.spinner_dropdown_item_small, parent, false);
		    convertView.setTag("NON_DROPDOWN");
	    }
		
		TextView text = (TextView) convertView.findViewById(android.R.id.text1);
		// The asset font is applied only to the closed spinner, not to drop-down rows.
		text.setTypeface(font);
		text.setText(items[position]);
        return convertView;
	}

	@Override
	public boolean hasStableIds() 
	{
		return false;
	}
}
