/*
 * Stores the selected item position as the owner's privacy, which SaveWallMessagesTask passes to
 * editVideo. When the selection is cleared, the last value is kept.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

class ItemPositionListener implements AdapterView.OnItemSelectedListener{
	final VideoEditDialog owner;
	ItemPositionListener(VideoEditDialog voz)
	{
		owner=voz;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
       
		owner.privacy=pos;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
