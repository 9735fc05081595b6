package com.quavoto.inhaler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/** Action bar list navigation: the closed spinner shows the title over the chosen item. */
public class ActionBarSpinnerAdapter extends ArrayAdapter<String> {

    String title;

    public ActionBarSpinnerAdapter(Context context, String[] items, String title) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.title = title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(android.R.id.text1)).setText(title);
        ((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position));
        return view;
    }
}
