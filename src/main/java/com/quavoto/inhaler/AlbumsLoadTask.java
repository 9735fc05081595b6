/*
 * The worker-thread body of loadAlbums. It reads and sorts the cached albums, keeps those of the
 * parent's artist, wraps them in an adapter, then signals the handler with an empty message.
 */
package com.quavoto.inhaler;

import android.os.Handler;

class AlbumsLoadTask implements Runnable {

	final AlbumsGridFragment fragment;

	final Handler handler;
	
	AlbumsLoadTask(AlbumsGridFragment f,Handler h){
		fragment=f;
		handler=h;
	}
	
	@Override
	public void run(){
		fragment.adapter=new AlbumListAdapter(
				
					fragment.getActivity(),
					
					AlbumsGridFragment.filterByArtist(fragment.readAlbums(),((LibraryFragment)fragment.getParentFragment()).artistName),true
				
				);

		handler.sendEmptyMessage(0);
	}

}
