package com.quavoto.inhaler;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.perm.kate.api.Photo;

import java.util.ArrayList;

// Фото для загрузки в альбом: превью, размер, подпись (пишется в phototext) и кнопка удаления
public class VkAddPhotosToAlbumAdapter extends ArrayAdapter<Photo> {
	Activity activity;
	ArrayList<Photo> list;

	public VkAddPhotosToAlbumAdapter(Activity context, ArrayList<Photo> photos) {
		super(context, R.layout.vk_photo_upload_view, photos);
		activity = context;
		list = photos;
	}

	static class ViewHolder implements TextWatcher {
		Photo photo;
		ImageView image;
		TextView note;
		EditText caption;

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		public void afterTextChanged(Editable s) {
			if (photo != null) photo.phototext = s.toString();
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		final ViewHolder holder;
		if (rowView == null) {
			rowView = activity.getLayoutInflater().inflate(R.layout.vk_photo_upload_view, null, false);
			holder = new ViewHolder();
			holder.image = (ImageView) rowView.findViewById(R.id.image);
			holder.note = (TextView) rowView.findViewById(R.id.note);
			holder.caption = (EditText) rowView.findViewById(R.id.editText);
			holder.caption.addTextChangedListener(holder);
			rowView.findViewById(R.id.imageButton).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					remove(holder.photo);
				}
			});
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		Photo photo = getItem(position);
		holder.photo = null;
		holder.caption.setText(photo.phototext);
		holder.photo = photo;
		holder.image.setImageBitmap(photo.bitmap);
		holder.note.setText(activity.getString(R.string.size) + ": " + Formatter.formatShortFileSize(activity, photo.size));
		return rowView;
	}
}
