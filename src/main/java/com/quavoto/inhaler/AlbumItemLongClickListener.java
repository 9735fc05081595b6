package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.quavoto.inhaler.LastfmApi.Album;

class AlbumItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final AlbumsGridFragment fragment;

	AlbumItemLongClickListener(AlbumsGridFragment f){
		fragment=f;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView adapterView,View view,int position,long id){
		/**
		 * Get the album info that user clicked.
		 */
		Album album=(Album)fragment.adapter.getItem(position);
		
        /**
		 * Show options for the album's artist and its cache entry.
		 */
		String option1=fragment.getString(R.string.performer_info);
		String option2=fragment.getString(R.string.goToSearch);
		String option3=fragment.getString(R.string.remove_from_cache);
		
		// The option order fixes the index that AlbumActionListener2 switches on: 0 artist info, 1
		// search, 2 cache removal.
		String[] options=new String[]{option1,option2,option3};
		
		AlertDialog.Builder builder=new AlertDialog.Builder(fragment.getActivity());
        builder.setItems(options,new AlbumActionListener2(this,album));
        
        /**
         * "Artist - Album" should be set as title.
         */
        builder.setTitle(album.artist.name+" - "+album.name);
        
        /**
         * Show dialog.
         */
        builder.show();
		
		// Returning true consumes the long press, so no regular click follows it.
		return true;
	}

}
