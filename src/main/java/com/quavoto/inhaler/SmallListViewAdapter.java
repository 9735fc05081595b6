/*
 * Shows an array of strings, one per row, in the small_listview_item layout.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class SmallListViewAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final String[] values;
	
	public SmallListViewAdapter(Context context, String[] values) {
		super(context, R.layout.small_listview_item, values);
		this.context = context;
		this.values = values;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row instead of reusing convertView; passing parent with
		// attachToRoot false gives the row the parent's layout params without adding it to the
		// parent.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.small_listview_item, parent, false);
		TextView textView = (TextView) rowView.findViewById(R.id.small_listview_item_text);
		textView.setText(values[position]);

		return rowView;
	}
	
}
