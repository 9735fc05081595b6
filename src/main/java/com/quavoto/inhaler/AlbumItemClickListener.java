/*
 * Opens the tapped album's track list. Tablets get FloatingActivity and other devices get
 * MainFragmentActivity, each receiving the fragment code, the album and the album mode as extras.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quavoto.inhaler.LastfmApi.Album;

class AlbumItemClickListener implements AdapterView.OnItemClickListener {

	final AlbumsGridFragment fragment;

	AlbumItemClickListener(AlbumsGridFragment f){
		fragment=f;
	}
	
	@Override
	public void onItemClick(AdapterView l,View v,int position,long id){
		// Taps that come before the load task has built an adapter are ignored.
		if(fragment.adapter!=null){
			Album album=(Album)fragment.adapter.getItem(position);
			
			Intent intent;
			if(helper.isTablet(Lounge.context)){
				intent=new Intent(fragment.getActivity(),FloatingActivity.class);
			}
			else{
				intent=new Intent(fragment.getActivity(),MainFragmentActivity.class);
			}
			
			/**
			 * Pass the selected album to the opened screen.
			 */
			intent.putExtra("fragment",Const.FRAGMENT_CODE_ARTIST_LIST);
			// putExtra accepts the Album only because it is serializable or parcelable, and the
			// opened screen reads it back under the "album" key.
			intent.putExtra("album",album);
			intent.putExtra("mode",TrackListFragment.modeAlbum);
			
			fragment.getActivity().startActivity(intent);
		}
	}

}
