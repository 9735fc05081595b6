/*
 * Adapts a fixed string array for a spinner, inflating separate layouts for the closed view and
 * the dropdown rows. Recycled views are told apart by a string tag. The closed view also gets a
 * Roboto Medium typeface, loaded once from assets in the constructor.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class StringSpinnerAdapter extends BaseAdapter {
	private Context context;
	private String label;
	private String[] items;
	Typeface typeface;
	LayoutInflater inflater;

	public StringSpinnerAdapter(Context context, String[] items, String label) {
		this.items = items;
		this.label = label;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ROBOTO-MEDIUM.ttf");
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public View getDropDownView(final int position, View convertView, ViewGroup parent) {
		// A recycled view tagged with anything but DROPDOWN came from getView with the other
		// layout, so a fresh row is inflated instead of reusing it.
		if (convertView == null || !convertView.getTag().toString().equals("DROPDOWN")) {
			 convertView = inflater.inflate(R.layout.spinner_item, parent, false);
			 convertView.setTag("DROPDOWN");
		}

		TextView txtTitle = (TextView) convertView.findViewById(android.R.id.text1);
		txtTitle.setText(items[position]);
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of throwing.
		return position < items.length ? items[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    // The same tag check as the dropdown keeps a dropdown row from being reused as the closed
	    // view.
	    if (convertView == null || !convertView.getTag().toString().equals("NON_DROPDOWN")) {
	    	convertView = inflater.inflate(R.layout.spinner_dropdown_item, parent, false);
	    	convertView.setTag("NON_DROPDOWN");
	    }
	    TextView txtTitle = (TextView) convertView.findViewById(android.R.id.text1);
	    txtTitle.setTypeface(typeface);
	    txtTitle.setText(items[position]);
	    return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
}
