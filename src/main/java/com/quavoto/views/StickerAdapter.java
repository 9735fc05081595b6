/*
 * Shows one sticker set in a grid, one ImageView per file name, loading each image from the app's
 * external files folder through Universal Image Loader. Cells are recycled through a StickerHolder
 * kept in the view's tag. Each bind first shows a placeholder picture, which the loader then
 * replaces with the file.
 */
package com.quavoto.views;

import com.quavoto.inhaler.helper;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavoto.inhaler.Lounge;
import com.quavoto.inhaler.R;
import com.quavoto.inhaler.Utils;

import java.io.File;
import java.util.ArrayList;

public class StickerAdapter extends BaseAdapter {

	final EmojiKeyboard keyboard;
	private Context context;
	private ArrayList files;
	com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	int setId;

	public StickerAdapter(EmojiKeyboard keyboard, Context context, ArrayList files, int setId){
		this.keyboard = keyboard;
		this.context = context;
		this.files = files;
		this.setId = setId;
	}

	public int getCount(){
		return this.files.size();
	}

	public Object getItem(int position){
		return this.files.get(position);
	}

	public long getItemId(int position){
		return 0L;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		StickerHolder holder;

		if (convertView == null){
			convertView = new ImageView(keyboard.context);
			holder = new StickerHolder(this);
			holder.image = ((ImageView)convertView);
			int padding = helper.dipToPixels(Lounge.context, 6.0F);
			holder.image.setPadding(padding, padding, padding, padding);
			// The width is MATCH_PARENT; each cell is 90 dp high with 6 dp padding on every side.
			holder.image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, helper.dipToPixels(Lounge.context, 90.0F)));

			convertView.setTag(holder);
		}

		try
		{
			holder = (StickerHolder)convertView.getTag();
			holder.position = position;
			// Setting the placeholder first replaces whatever a recycled cell showed for its
			// earlier position.
			holder.image.setImageResource(R.drawable.ic_content_picture);

			// The path is <external files dir>/stickers/<setId>/<name>, so setId 12 and name a.png
			// give stickers/12/a.png.
			File file = new File(this.keyboard.context.getExternalFilesDir(null), "stickers/" + String.valueOf(setId) + "/" + this.files.get(position));

			// A missing file leaves the placeholder in place, so stickers not yet on disk still
			// take up a cell.
			if (file.exists())
				imageLoader.displayImage(Uri.fromFile(file).toString(), holder.image, Lounge.defaultOptions);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return convertView;
	}
}
