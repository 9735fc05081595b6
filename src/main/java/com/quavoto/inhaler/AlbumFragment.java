/*
 * Shows one album's details and its track list, lets the user play, share, bookmark or cache the
 * album, and keeps bookmarks in a per-user SQLite table. onCreate reads the artist and album names
 * from the arguments or from saved state, and builds the API clients and database helpers.
 * onCreateView either starts GetAlbum to fetch the album on a worker thread or reuses an album
 * restored from saved state. Both paths end in setTopTracks, which fills the views. The shared
 * album field drives playback, starring, sharing and the star/unstar menu state, and each of these
 * does nothing while album is null.
 */
package com.quavoto.inhaler;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoto.inhaler.LastfmApi.Album;
import com.quavoto.inhaler.LastfmApi.Track;
import com.quavoto.views.AudioViewLast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.perm.kate.api.Api;
import com.perm.kate.api.Audio;

import java.util.ArrayList;
import java.util.Locale;

public class AlbumFragment extends Fragment {
    /**
     * The arguments are read in onCreate under the keys "artistName" and "albumName".
     */
    public static AlbumFragment newInstance(Bundle args) {
        AlbumFragment fragment = new AlbumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    ImageLoader imageLoader = ImageLoader.getInstance();
    ProgressBar progressBar;
    TextView name;
    TextView date;
    TextView counter;
    TextView albName;
    ViewGroup topTrackLayout;

    /**
     * star and unstar stay null until onCreateOptionsMenu runs, so checkAlbumStarred must tolerate
     * them being absent.
     */
    MenuItem star;
    MenuItem unstar;
    TextView tags;
    ViewGroup top;
    ViewGroup topTracksContentLayout;
    Api api;
    String artistName;
    String albumName;
    com.quavoto.inhaler.LastfmApi.Api lastfmAPI;
    ImageView imageView;

    ViewGroup descLayout;
    Button playStoreButton;
    Button lastFmButton;
    ScrollView scrollView;
    /**
     * Null until GetAlbum finishes or onCreate restores it from saved state; when it is non-null,
     * onCreateView skips the network fetch.
     */
    Album album;

    TextView description;
    ImportantAlbumsDBHelper dBhelper;
    AudioHelper audioHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.album_fragment, null);

        // The title set here is overwritten by the album name set below, so the album name is what
        // the user sees.
        getActivity().getActionBar().setTitle(artistName);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        name = (TextView) v.findViewById(R.id.artistName);
        date = (TextView) v.findViewById(R.id.date);
        counter = (TextView) v.findViewById(R.id.tracksCounter);
        albName = (TextView) v.findViewById(R.id.albumName);
        top = (ViewGroup) v.findViewById(R.id.top);
        tags = (TextView) v.findViewById(R.id.tags);
        imageView = (ImageView) v.findViewById(R.id.imageView);
        description = (TextView) v.findViewById(R.id.description);
        topTrackLayout = (ViewGroup) v.findViewById(R.id.topTrackLayout);
        topTracksContentLayout = (ViewGroup) v.findViewById(R.id.topTracksContentLayout);
        scrollView = (ScrollView) v.findViewById(R.id.scrollView);
        descLayout = (ViewGroup) v.findViewById(R.id.descLayout);
        playStoreButton = (Button) v.findViewById(R.id.playStoreLink);
        lastFmButton = (Button) v.findViewById(R.id.lastfmLink);

        View strip = v.findViewById(R.id.strip);
        strip.setBackgroundColor(Lounge.mTheme.mLightenColor);

        getActivity().getActionBar().setTitle(albumName);
        name.setText(artistName);
        albName.setText(albumName);

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);


        // After a rotation the album comes back from the Bundle, so the tracks are rebuilt without
        // another request.
        if (album == null)
            new GetAlbum().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null);
        else //already have the info
            setTopTracks();

        return v;

    }

    /**
     * Fetches album info off the main thread. It hides the content while loading and reveals it
     * with a fade-in only on success; on failure the progress bar stays visible and the content
     * stays hidden.
     */
    class GetAlbum extends AsyncTask<Object, Void, Void> {

        boolean success = true;
        Animation animation;
        int type;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            scrollView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            top.setVisibility(View.GONE);
            animation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.fade_in);
        }

        @Override
        protected Void doInBackground(Object... params) {
            try {
                // Writes the fragment's album field from the worker thread; it is read on the UI
                // thread only after onPostExecute runs.
                album = lastfmAPI.getAlbumInfo(artistName, albumName, null);

            } catch (Exception e) {
                // Any exception from the API call is caught here, so onPostExecute leaves the view
                // in its loading state.
                success = false;
                helper.WriteError("Can't get audios. " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // setTopTracks dereferences album, so it runs only when the request did not throw.
                if (success) {
                    scrollView.setVisibility(View.VISIBLE);
                    scrollView.startAnimation(animation);
                    progressBar.setVisibility(View.GONE);
                    top.setVisibility(View.VISIBLE);
                    setTopTracks();
                }
            } catch (Exception e) {
                helper.WriteError("Can't set audios. " + e.getMessage());
            }
        }
    }

    /**
     * Turns every album track into an Audio and starts playback at position, the index of the
     * tapped row in album.tracks. It then opens the player screen, and does nothing if album or
     * its track list is null.
     */
    void startPlayback(int position) {
        if (album != null) {
            // Picks the extra-large image, falls back to the large one, and uses an empty string
            // if neither exists.
            String imageSize = "";
            if (album.image_extralarge != null) imageSize = album.image_extralarge;
            else if (album.image_large != null) imageSize = album.image_large;
            if (album.tracks != null) {
                ArrayList<Audio> audios = new ArrayList<Audio>();
                for (int i = 0; i < album.tracks.size(); i++) {
                    Audio audio = new Audio();
                    Track track = album.tracks.get(i);
                    audio.artist = track.artist.name;
                    audio.title = track.name;
                    // Each Audio carries only artist, title and duration, so needSearch marks it
                    // for a lookup of a playable source.
                    audio.needSearch = true;
                    audio.duration = track.duration;
                    audio.image_url = imageSize;
                    audio.small_image_url = album.image_medium;
                    audios.add(audio);
                }
                helper.startAudioService(getActivity(), audios, position);
                Intent intent = new Intent(getActivity().getApplicationContext(), MainFragmentActivity.class);
                intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_PLAYER);
                startActivity(intent);
            }
        }
    }


    public void starAlbum() {
        if (album != null) {
            ContentValues cv = new ContentValues();
            // The bookmark table is per user: a user_id of 42 gives the table name "albums42",
            // which matches the name passed to the helper in onCreate.
            String uid = "albums" + String.valueOf(Account.user_id);
            SQLiteDatabase db = dBhelper.getWritableDatabase();
            dBhelper.cr(db);
            // Insert happens only when no row matches name and artist, so starring twice adds no
            // duplicate and shows no toast.
            if (!dBhelper.exists(album.name, album.artist.name)) {
                cv.put("mbid", album.mbid);
                cv.put("name", album.name);
                String imageSize = "";
                if (album.image_extralarge != null)
                    imageSize = album.image_extralarge;
                else if (album.image_large != null)
                    imageSize = album.image_large;
                cv.put("image", imageSize);
                cv.put("artist", album.artist.name);
                db.insert(uid, null, cv);
                // Refreshing the menu after the insert swaps the star item for the unstar item.
                checkAlbumStarred();
                Toast.makeText(getActivity(), getString(R.string.bookmarked),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }


    public void unstarAlbum() {
        if (album != null) {
            String uid = "albums" + String.valueOf(Account.user_id);
            SQLiteDatabase db = dBhelper.getWritableDatabase();
            dBhelper.cr(db);
            if (dBhelper.exists(album.name, album.artist.name)) {
                // Single quotes are doubled to keep the SQL literal intact: an album named Don't
                // becomes 'Don''t'.
                db.execSQL("DELETE FROM " + uid + " WHERE name='"
                        + album.name.replace("'", "''") + "' and artist='"
                        + album.artist.name.replace("'", "''") + "'");
                checkAlbumStarred();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the helper opened in onCreate, once the fragment itself is destroyed rather than
        // just its view.
        dBhelper.close();
    }

    /**
     * Shows exactly one of the two menu items, based on whether a bookmark row exists for this
     * album and artist. It is called both after the menu is built and after the album loads, so
     * whichever happens last sets the final state.
     */
    void checkAlbumStarred() {
        if (album != null)
            if (unstar != null && star != null) {
                if (dBhelper.exists(album.name, album.artist.name)) {
                    unstar.setVisible(true);
                    star.setVisible(false);
                } else {
                    unstar.setVisible(false);
                    star.setVisible(true);
                }
            }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.album_info, menu);
        super.onCreateOptionsMenu(menu, inflater);
        // The items are kept so starAlbum and unstarAlbum can toggle their visibility later.
        star = menu.findItem(R.id.star);
        unstar = menu.findItem(R.id.unstar);
        checkAlbumStarred();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.share:
                if (album != null) {
                    // The shared text has the form "<i_recommend text> Artist - Album." followed
                    // by a newline and the album URL.
                    String tx = getString(R.string.i_recommend);
                    tx += " " + album.artist.name;
                    tx += " - " + album.name;
                    tx += ".\n" + album.url;
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, tx);
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, getResources()
                            .getText(R.string.share)));
                }
                break;
            case R.id.star:
                starAlbum();
                break;
            case R.id.unstar:
                unstarAlbum();
                break;
            case R.id.download:
                if (album != null)
                    audioHelper.cacheAlbum(album);
                break;

            default:
                break;
        }

        // Every branch falls through to the superclass result instead of returning true.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the header, track rows, description, tags, cover, release date and link buttons from
     * album. Callers reach it only once album is set, because album.tracks is read without a null
     * check on album.
     */
    void setTopTracks() {
        if (album != null)
            checkAlbumStarred();
        if (album.tracks != null) {
            if (album.tracks.size() > 0)
                topTrackLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < album.tracks.size(); i++) {
                // Each row captures its own index in a final local, so a tap plays from that track
                // in the full album queue.
                AudioViewLast artistView = new AudioViewLast(getActivity(), album.tracks.get(i));
                final int trackIndex = i;
                artistView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPlayback(trackIndex);
                    }
                });
                topTracksContentLayout.addView(artistView);
            }

            String imageSize = "";
            if (album.image_extralarge != null) imageSize = album.image_extralarge;
            else if (album.image_large != null) imageSize = album.image_large;
            if (album.content != null) {
                descLayout.setVisibility(View.VISIBLE);
                // The content field holds HTML, so it is rendered through Html.fromHtml rather
                // than shown as raw markup.
                description.setText(Html.fromHtml(album.content));
            } else
                description.setVisibility(View.GONE);

            // The description block is shown if either the content or the tags are present; tags
            // is read without a null check.
            if (album.tags.length() > 0) {
                tags.setText(album.tags);
                descLayout.setVisibility(View.VISIBLE);
            } else
                tags.setVisibility(View.GONE);

            // This uses the same cover choice as startPlayback; an empty string is passed when
            // neither large image exists.
            imageLoader.displayImage(imageSize, imageView);

            lastFmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(album.url)));
                }
            });

            counter.setText(String.valueOf(album.tracks.size()));

            if (album.releasedate != null)
                date.setText(album.releasedate.replace("    ", "").replace(", 00:00", ""));
            else
                date.setVisibility(View.GONE);
        }
        playStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search query joins the encoded album and artist names with a plus, so spaces
                // and symbols in either name cannot break the URL.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=" + Uri.encode(albumName) + "+" + Uri.encode(artistName) + "&c=music&docType=3")));
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the parcelable album lets onCreateView skip refetching after recreation.
        outState.putParcelable("album", album);
        outState.putString("artist_name", artistName);
        outState.putString("album_name", albumName);
    }

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        api = new Api(Account.access_token, Const.API_ID, getActivity());
        Locale current = getResources().getConfiguration().locale;
        lastfmAPI = new com.quavoto.inhaler.LastfmApi.Api(Const.LASTFM_API_KEY, getActivity(),
                current);
        Bundle args = this.getArguments();
        // Arguments give the initial names; any saved state read below overrides them.
        if (args != null) {
            artistName = args.getString("artistName");
            albumName = args.getString("albumName");
        }
        String uid = "albums" + String.valueOf(Account.user_id);
        dBhelper = new ImportantAlbumsDBHelper(getActivity(), uid);
        audioHelper = new AudioHelper(getActivity());

        // Restores the album and names saved in onSaveInstanceState, which take priority over the
        // original arguments.
        if (saved != null) {
            album = (Album) saved.getParcelable("album");
            artistName = saved.getString("artist_name");
            albumName = saved.getString("album_name");
        }

    }
}
