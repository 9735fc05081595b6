/*
 * Shows one artist as a row built from the same artist_lastfm_view layout used for albums, with an
 * image loaded through the shared ImageLoader and the artist name. The artist-taking constructor
 * binds the child views and fills them. A click opens the artist info fragment in the main
 * activity, passing only the name. The XML constructor just inflates the layout and stores the
 * context.
 */
package com.quavoto.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoto.inhaler.LastfmApi.Artist;
import com.quavoto.inhaler.MainFragmentActivity;
import com.quavoto.inhaler.Const;
import com.quavoto.inhaler.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ArtistView extends LinearLayout {

    ImageLoader imageLoader = ImageLoader.getInstance();
    Context context;

    private TextView name;
    private ImageView image;

    public ArtistView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.artist_lastfm_view, this);
        this.context = context;
    }

    public ArtistView(Context context, final Artist artist) {
        super(context);
        inflate(context, R.layout.artist_lastfm_view, this);
        this.context = context;
        this.name = (TextView) findViewById(R.id.textView);
        this.image = (ImageView) findViewById(R.id.imageView);
        setArtist(artist);
    }

    /**
     * A null artist leaves the row with empty views and no click listener.
     */
    private void setArtist(final Artist artist) {
        if (artist != null) {
            // Picks the extra-large image first, else the large one. With both null, the empty
            // string selects the bundled default art.
            String imageSize = "";
            if (artist.image_extralarge != null) {
                imageSize = artist.image_extralarge;
            } else if (artist.image_large != null) {
                imageSize = artist.image_large;
            }

            if (imageSize.length() > 0)
                imageLoader.displayImage(imageSize, image);
            else
                image.setImageResource(R.drawable.album_art_default);

            name.setText(artist.name);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the album row, this always targets the main activity, whatever the
                    // device size.
                    Intent intent = new Intent(context, MainFragmentActivity.class);
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
                    intent.putExtra("name", artist.name);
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
