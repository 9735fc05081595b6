/*
 * Stores the selected item position as the owner's commentPrivacy, which SaveWallMessagesTask
 * passes to editVideo. When the selection is cleared, the last value is kept.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

class ItemIndexListener implements AdapterView.OnItemSelectedListener{
	final VideoEditDialog owner;
	ItemIndexListener(VideoEditDialog voz)
	{
		owner=voz;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
       
		owner.commentPrivacy=pos;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
