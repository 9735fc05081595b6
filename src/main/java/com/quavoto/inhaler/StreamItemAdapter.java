/*
 * Shows each StreamItem as a checkable row whose check mark comes from the item's checked flag.
 * getView reuses convertView and its ViewHolder4 tag when one is given. Otherwise it inflates the
 * platform multiple-choice row layout.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;

class StreamItemAdapter extends ArrayAdapter<StreamItem> {
    final AudioStreamManagerActivity activity;
    private ArrayList<StreamItem> items;
    private Context context;

    public StreamItemAdapter(AudioStreamManagerActivity parent, Context context,
                             int itemLayoutResource, ArrayList<StreamItem> items) {
        super(context, itemLayoutResource, items);
        activity = parent;
        this.items = items;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder4 holder;
        // A fresh row gets a minimum height of 48 dp converted to pixels, and its CheckedTextView
        // is cached in a holder tag so reused rows skip findViewById.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(android.R.layout.simple_list_item_multiple_choice, null);
            v.setMinimumHeight(helper.dipToPixels(Lounge.context, 48.0F));
            holder = new ViewHolder4(this);
            holder.text = (CheckedTextView) v.findViewById(android.R.id.text1);
            v.setTag(holder);
        } else {
            holder = (ViewHolder4) v.getTag();
        }

        StreamItem item = items.get(position);
        holder.text.setText(item.title);
        // Set on every bind because recycled rows still carry the previous item's check state.
        holder.text.setChecked(item.checked);

        return v;
    }
}
