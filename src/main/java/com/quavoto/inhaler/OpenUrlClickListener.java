/*
 * On click, parses the AlbumFragment's album url and opens it with whichever app handles
 * ACTION_VIEW.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class OpenUrlClickListener implements View.OnClickListener {
	final AlbumFragment activity;
	
	OpenUrlClickListener(final AlbumFragment a) { activity = a; } 
	
	@Override
    public void onClick(View v) {
    	activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.album.url)));
    }
}
