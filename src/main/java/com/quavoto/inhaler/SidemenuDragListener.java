/*
 * Handles a drop in the side-menu editor's sortable list. When Lounge.showAvatars is set, it moves
 * the item, saves the new key order to shared preferences and marks the side-menu settings as
 * changed. Otherwise it shows the unlock dialog and refreshes the editor.
 */
package com.quavoto.inhaler;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

class SidemenuDragListener implements com.mobeta.android.dslv.DragSortListView.DropListener {

	final SidemenuEditor editor;
	
	SidemenuDragListener(SidemenuEditor editor){
		this.editor = editor;
	}
	
	@Override
	public void drop(int from, int to) {
		if(Lounge.showAvatars){
			SidemenuItem item = (SidemenuItem) editor.adapter.getItem(from);
			editor.items.remove(from);
			editor.items.add(to, item);
			editor.adapter.notifyDataSetChanged();
			List<String> itemOrder = new ArrayList<String>();
			for(int i=0; i<editor.items.size(); i++){
				itemOrder.add(((SidemenuItem)editor.items.get(i)).key);
			}
			SharedPreferences shPrefs = PreferenceManager.getDefaultSharedPreferences(editor.context);
			// For example, keys a,b,c after drop(0, 2) are stored as "b,c,a".
			shPrefs.edit().putString("sidemenu_items_qw", TextUtils.join(",", itemOrder)).commit();
			Lounge.mSideMenuSettingsChanged = true;
		}else{
			PremiumUnlocker.showUnlockDialog(editor.context);
			editor.refresh();
		}
	}
}
