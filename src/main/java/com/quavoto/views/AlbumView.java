/*
 * Shows one album as a row built from the artist_lastfm_view layout, with a cover image loaded by
 * the shared ImageLoader and the album name. The album-taking constructor binds the text and image
 * views, then fills them. It also installs a click listener that opens the album info fragment, in
 * a floating activity on tablets and in the main activity otherwise. The XML constructor only
 * inflates the layout and keeps the context.
 */
package com.quavoto.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoto.inhaler.FloatingActivity;
import com.quavoto.inhaler.LastfmApi.Album;
import com.quavoto.inhaler.MainFragmentActivity;
import com.quavoto.inhaler.Const;
import com.quavoto.inhaler.R;
import com.quavoto.inhaler.helper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AlbumView extends LinearLayout {

    ImageLoader imageLoader = ImageLoader.getInstance();
    Context context;

    private TextView name;
    private ImageView image;

    public AlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.artist_lastfm_view, this);
        this.context = context;
    }

    public AlbumView(Context context, final Album album) {
        super(context);
        inflate(context, R.layout.artist_lastfm_view, this);
        this.context = context;
        // These lookups must come after inflate, because findViewById searches the children that
        // inflate has just attached to this view.
        this.name = (TextView) findViewById(R.id.textView);
        this.image = (ImageView) findViewById(R.id.imageView);
        setArtist(album);
    }

    private void setArtist(final Album album) {
        if (album != null) {
            // Prefers the extra-large image, then the large one. If both are null, the empty
            // string remains and the bundled default album art is shown instead.
            String imageSize = "";
            if (album.image_extralarge != null) {
                imageSize = album.image_extralarge;
            } else if (album.image_large != null) {
                imageSize = album.image_large;
            }

            if (imageSize.length() > 0)
                imageLoader.displayImage(imageSize, image);
            else
                image.setImageResource(R.drawable.album_art_default);

            name.setText(album.name);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    if (helper.isTablet(context)) {
                        intent = new Intent(context, FloatingActivity.class);
                    } else {
                        intent = new Intent(context, MainFragmentActivity.class);
                    }
                    // The extras carry the fragment code plus the album and artist names as plain
                    // strings, for whichever activity was chosen.
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_ALBUM_INFO);
                    intent.putExtra("albumName", album.name);
                    intent.putExtra("artistName", album.artist.name);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
