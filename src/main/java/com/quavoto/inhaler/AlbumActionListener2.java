/*
 * Handles a choice in the album long-press dialog. The index follows the option order built in
 * AlbumItemLongClickListener: 0 opens the artist's info, 1 opens a music search for the artist,
 * and 2 removes the album from the cache.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;

import com.quavoto.inhaler.LastfmApi.Album;

class AlbumActionListener2 implements DialogInterface.OnClickListener {

	final AlbumItemLongClickListener parent;
	
	final Album album;
	
	AlbumActionListener2(AlbumItemLongClickListener p,Album a){
		parent=p;
		album=a;
	}
	
	@Override
    public void onClick(DialogInterface dialog,int index){
        // A null album turns every choice into a no-op.
        if(album!=null){
    		Intent intent;
    		switch(index){
    			case 0:intent=new Intent(parent.fragment.getActivity(),MainFragmentActivity.class);
    			       intent.putExtra("fragment",Const.FRAGMENT_CODE_ARTIST_INFO);
    		       	   intent.putExtra("name",album.artist.name);
    			       parent.fragment.getActivity().startActivity(intent);
    			       break;
    			case 1:intent=new Intent(parent.fragment.getActivity(),MainFragmentActivity.class);
 		       		   intent.putExtra("fragment",Const.FRAGMENT_CODE_VKSEARCH);
 		       		   intent.putExtra("query",album.artist.name);
 		       		   // The search screen opens on the music tab, with the artist name as its
 		       		   // query.
 		       		   intent.putExtra("tabCode",Const.TAB_CODE_MUSIC);
 		       		   parent.fragment.getActivity().startActivity(intent);
			           break;
    		    // The grid item is removed only when the cache removal reports success, so a
    		    // failed removal leaves the grid as it was.
    		    case 2:if(parent.fragment.cacheManager.removeAlbumCache(album)){
    		    	   parent.fragment.adapter.remove(album);
    		       }
    		}
        }
	}

}
