/*
 * A click sends the fragment's artist url, read at click time, as an ACTION_VIEW intent, so
 * whichever installed app handles that link opens it.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class LinkClickListener implements View.OnClickListener {
    final ArtistInfoFragment fragment;

    LinkClickListener(ArtistInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.artist.url)));
    }
}
