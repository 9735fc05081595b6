/*
 * Shows albums from a local SQLite cache as a grid inside a CachedMusicFragment. onCreateView
 * wires views and listeners and calls loadAlbums, whose thread runs readAlbums and builds the
 * adapter before a handler binds it on the main thread. A broadcast receiver lives from onCreate
 * to onDestroy.
 */
package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoto.inhaler.LastfmApi.Album;
import com.quavoto.inhaler.LastfmApi.Artist;
import com.quavoto.views.RoundedButton;

import java.util.ArrayList;
import java.util.Collections;

public class CachedAlbumsFragment extends Fragment {
    GridView gridView;
    LinearLayout emptyLayout;
    TextView emptyText;
    RoundedButton refreshButton;
    /**
     * Set on the loader thread by each load; null until the first load finishes.
     */
    AlbumListAdapter albumsAdapter;
    MusicCache cacheManager;
    BroadcastReceiver syncReceiver;
    SwipeRefreshLayout swipeRefresh;

    /**
     * Each call starts a new thread; the views must already exist, since the handler then touches
     * them.
     */
    public void loadAlbums() {
        AlbumsLoadHandler2 handler = new AlbumsLoadHandler2(this);
        new Thread(new AlbumsLoadTask2(this, handler)).start();
    }

    /**
     * Called from the loader thread. Errors opening or querying the database are logged and the
     * list built so far is returned, unsorted if the failure came before the sort.
     */
    public ArrayList readAlbums() {
        ArrayList data = new ArrayList();
        try {
            AlbumCacheHelper mDbHelper = new AlbumCacheHelper(getActivity());
            SQLiteDatabase db = mDbHelper.getReadableDatabase();
            mDbHelper.setupDatabase(db);
            Cursor cursor = db.query("albums", null, null, null, null, null, null);
            // moveToFirst is false for an empty table, so the loop is skipped and an empty list
            // comes back.
            if (cursor.moveToFirst()) {
                int nameColumn = cursor.getColumnIndex("name");
                int imageColumn = cursor.getColumnIndex("image");
                int artistColumn = cursor.getColumnIndex("artist");
                do {
                    // A row that fails to read is skipped on its own, without ending the loop.
                    try {
                        Album album = new Album();
                        Artist artist = new Artist();
                        album.name = cursor.getString(nameColumn);
                        album.image_small = cursor.getString(imageColumn);
                        // The single image column fills both image_small and image_large.
                        album.image_large = cursor.getString(imageColumn);
                        artist.name = cursor.getString(artistColumn);
                        album.artist = artist;
                        data.add(album);
                    } catch (Exception ex) {

                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            mDbHelper.close();
            // Grid order follows AlbumArtistComparator2 rather than the order rows come back from
            // the table.
            Collections.sort(data, new AlbumArtistComparator2(this));
        } catch (Exception ex) {
            helper.WriteError("Read albums: Cant open SQLite DB");
        }
        return data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        syncReceiver = new ReadyReceiver2(this);
        IntentFilter filter = new IntentFilter("BLABLABLA");
        getActivity().registerReceiver(syncReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.grid_view_page, null);
        swipeRefresh = (SwipeRefreshLayout)v.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(new AlbumsRefreshListener2(this));
        swipeRefresh.setColorSchemeResources(AppConfig.loadingColors);
        emptyLayout = (LinearLayout)v.findViewById(R.id.note_layout);
        emptyText = (TextView)v.findViewById(R.id.text);
        refreshButton = (RoundedButton)v.findViewById(R.id.button);

        emptyText.setText(getString(R.string.no_albums_found));
        refreshButton.setText(getString(R.string.refresh));
        refreshButton.setOnClickListener(new AlbumsRetryClickListener2(this));
        gridView = (GridView) v.findViewById(R.id.lvContacts);
        // With the material style flag set, the column count comes from a resource instead of the
        // layout.
        if (Lounge.mAllowLStyle)
            gridView.setNumColumns(getActivity().getResources().getInteger(R.integer.groups_col_num_material));

        int paddingPx = helper.dipToPixels(Lounge.context, 4.0F);
        // Top padding clears the action bar, the tab strip and 10dp of spacing; at density 2,
        // paddingPx is 8 and the 6dp is 12, so bars totalling 208px give 228.
        int padding = getResources().getDimensionPixelSize(R.dimen.actionbar_size) +
                getResources().getDimensionPixelSize(R.dimen.tabstrip_size) +
                paddingPx + helper.dipToPixels(Lounge.context, 6.0F);
        int progress = helper.dipToPixels(Lounge.context, 22.0F);
        // On phones the spinner settles just below the padding; on tablets it is also scaled and
        // starts 40dp above the padding edge.
        if (!helper.isTablet(Lounge.context))
            swipeRefresh.setProgressViewOffset(false, 0, padding + progress);
        else
            swipeRefresh.setProgressViewOffset(true, padding - helper.dipToPixels(Lounge.context, 40.0F), padding + progress);
        gridView.setPadding(paddingPx, padding, paddingPx, paddingPx);
        // Turning off clipping lets grid items scroll into the area under the header that the
        // padding reserves.
        gridView.setClipToPadding(false);

        ((CachedMusicFragment)getParentFragment()).scrollHeader.attachList(gridView, swipeRefresh, true, padding, 2, null, ((CachedMusicFragment) getParentFragment()).fab);

        // cacheManager must exist before the long-press menu can remove an album.
        cacheManager = new MusicCache(getActivity());
        gridView.setOnItemClickListener(new AlbumClickListener2(this));
        gridView.setOnItemLongClickListener(new AlbumLongClickListener2(this));
        loadAlbums();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(syncReceiver);
    }
}
