/*
 * Screen for reordering the side-menu entries by drag and drop, backed by a comma-separated list
 * of type keys stored under the shared preference "sidemenu_items". loadSideMenu reads that
 * string, first writing the default order if none is stored, then rebuilds mList and creates a new
 * SidemenuAdapter over it, so the adapter has to be bound to the list view again after each load.
 * A drop moves one item, saves the new order and sets Lounge.mSideMenuSettingsChanged; without
 * premium the drop opens the unlock dialog and restores the default order instead.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SidemenuEditor extends Activity {
	
	ArrayList<SidemenuListItem> mList;
	DragSortListView mListView;
	Context context;
	
	 SidemenuAdapter mSidemenuAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sidemenu_editor);
		Bitmap actionBarBitmap = Lounge.mTheme.getActionBarBitmap();
        BitmapDrawable drawable = new BitmapDrawable(getResources(),actionBarBitmap);
        getActionBar().setBackgroundDrawable(drawable);
        
        getActionBar().setTitle(getString(R.string.sidemenu_items));
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);


        mListView = (DragSortListView)findViewById(R.id.listView);
        context = this;
        
        // The controller starts drags only from the row view with id drag, which SidemenuAdapter
        // shows while drag is enabled, and it serves as both the float-view manager and the touch
        // listener.
        DragSortController controller = new DragSortController(mListView);
        controller.setDragHandleId(R.id.drag);
        controller.setSortEnabled(true);
        controller.setDragInitMode(1);
        controller.setBackgroundColor(Color.parseColor("#ffffff"));
        mListView.setFloatViewManager(controller);
        mListView.setOnTouchListener(controller);
        mListView.setDragEnabled(true);
        // loadSideMenu creates mSidemenuAdapter, so it must run before the adapter is used on the
        // next lines.
        loadSideMenu();
        mSidemenuAdapter.setDragEnabled(true);
        mListView.setAdapter(mSidemenuAdapter);
        mListView.setDropListener(new DragSortListView.DropListener() {
			@Override
			public void drop(int from, int to) {
				if (Lounge.isPremium) {
					SidemenuListItem s = mSidemenuAdapter.getItem(from);

					// to indexes the list after the removal. Example: [a, b, c] with drop(0, 2)
					// removes a to leave [b, c], then inserts at 2 to give [b, c, a].
					mList.remove(from);
			    	mList.add(to, s);
			    	mSidemenuAdapter.notifyDataSetChanged();
					
					// Types in their current order are joined by commas, the same format that
					// loadSideMenu splits.
					ArrayList<String> str = new ArrayList<String>();
			    	for (int i = 0; i < mList.size(); i++) {
			    		str.add(mList.get(i).type);
			    	}
			    	PreferenceManager.getDefaultSharedPreferences(context).edit().putString("sidemenu_items", TextUtils.join(",", str)).commit();
			    	Lounge.mSideMenuSettingsChanged = true;
				} else {
					PremiumUnlocker.showUnlockDialog(context);
					resetSettings();
				}
			}
        });
	}
	
	void loadSideMenu() {
        // mList is reused across reloads; clearing it also empties the previous adapter, which is
        // replaced at the end.
        if (mList == null) {
        	mList = new ArrayList<SidemenuListItem>();
        } else {
        	mList.clear();
        }
        
    	String str = PreferenceManager.getDefaultSharedPreferences(this).getString("sidemenu_items", null);

    	if (str == null) {
    		str = "friends,photos,videos,music,messages,newsFeed,feedback,groups,bookmarks,documents,search";
    		PreferenceManager.getDefaultSharedPreferences(this).edit().putString("sidemenu_items", str).commit();
    	}
    	
		// Each comma-separated token becomes one item with only its type set; the adapter derives
		// the label and icon from it.
		List<String> parts = Arrays.asList(str.split(","));
    	
		for (int i = 0; i < parts.size(); i++) {
			SidemenuListItem item = new SidemenuListItem();
			
			item.type = parts.get(i);
			
			mList.add(item);
		}
		mSidemenuAdapter = new SidemenuAdapter(this, mList, mListView); 
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.sidemenu_editor, menu);
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {   
        case android.R.id.home:
			finish();
			break;
        case R.id.reset:
        	resetSettings();
        	break;
        default: result = super.onOptionsItemSelected(item);
        }
        return result;
    }

	public void resetSettings() {
    	// Writes the same default order that loadSideMenu seeds; commit writes synchronously, so
    	// the reload reads back the new value.
    	PreferenceManager.getDefaultSharedPreferences(SidemenuEditor.this).edit().putString("sidemenu_items", "friends,photos,videos,music,messages,newsFeed,feedback,groups,bookmarks,documents,search").commit();
    	loadSideMenu();
    	mSidemenuAdapter.setDragEnabled(true);
        mListView.setAdapter(mSidemenuAdapter);
        Lounge.mSideMenuSettingsChanged = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result of the purchase flow on to PremiumUnlocker.
		PremiumUnlocker.onPurchaseResult(this, requestCode, resultCode, data);
	}
}
