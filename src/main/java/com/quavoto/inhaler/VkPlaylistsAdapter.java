package com.quavoto.inhaler;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.perm.kate.api.AudioAlbum;

import java.util.ArrayList;

// Список аудио-плейлистов вк, строки как у VkGenresAdapter
public class VkPlaylistsAdapter extends ArrayAdapter<AudioAlbum> {
	private Activity activity;

	public VkPlaylistsAdapter(Activity context, ArrayList<AudioAlbum> list) {
		super(context, R.layout.artist_view, list);
		activity = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			rowView = activity.getLayoutInflater().inflate(R.layout.artist_view, null, false);
			rowView.setMinimumHeight(60);
			rowView.findViewById(R.id.counter).setVisibility(View.GONE);
		}
		((TextView) rowView.findViewById(R.id.name)).setText(getItem(position).title);
		return rowView;
	}
}
