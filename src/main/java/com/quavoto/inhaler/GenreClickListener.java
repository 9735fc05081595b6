/*
 * Opens the single-list music screen for a tapped genre row. Songs whose genre id matches are
 * filtered from the account's own library, or from the parent tab's audios when another profile is
 * viewed. They go to MainFragmentActivity with the "genres" flag and the genre's name as the
 * title.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class GenreClickListener implements AdapterView.OnItemClickListener {
	final GenresFragment fragment;
	GenreClickListener(GenresFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView arg0, View arg1, int position, long arg3) {
		com.perm.kate.api.Genre genre = fragment.adapter.getItem(position);
        ArrayList genreList;
        // filterByGenre returns an empty list when the chosen source is null, so the screen still
        // opens, just with no songs.
        if (((MusicTabsFragment) fragment.getParentFragment()).isOwnProfile)
        {
        	genreList = fragment.filterByGenre(Account.vkMusic, genre);
        }
        else
        {
        	genreList = fragment.filterByGenre(((MusicTabsFragment) fragment.getParentFragment()).audios, genre);
        }

        Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
        intent.putExtra("fragment", Const.FRAGMENT_CODE_MUSIC_SINGLE_FRAGMENT);
        intent.putExtra("new", true);
        intent.putExtra("audios", genreList);
        intent.putExtra("genres", true);
        // The title comes from helper.getGenreName(Lounge.context, genre.a); the "genres" extra sets this launch
        // apart from the artist and playlist ones.
        intent.putExtra("title", helper.getGenreName(Lounge.context, genre.genreId));
        fragment.getActivity().startActivity(intent);
        
	}

}
