/*
 * Lists the tracks stored in the local audio cache inside a parent CachedMusicFragment, in reverse
 * of the table's row order. loadCachedTracks reads every row of the music table into Audio objects
 * and is also used by ArtistsLoader. onCreateView builds the padded list and swipe-refresh layout,
 * creates the MusicCache used by the long-press menu, and wires the listeners. It then starts
 * loadTracks, whose TracksLoader thread fills adapter before TracksHandler attaches it.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.perm.kate.api.Audio;

import java.util.ArrayList;

public class TracksFragment extends Fragment {

    ListView listView;
    SwipeRefreshLayout refreshLayout;
    TextView emptyView;
    /**
     * Null until the first load ends. Set on the loader thread, then read on the main thread by
     * the handler and the listeners.
     */
    AudioAdapter adapter;
    /**
     * Created in onCreateView before any list row exists, so TrackMenuListener can always reach
     * it.
     */
    MusicCache cacheManager;


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
    }

    /**
     * Never returns null: any failure yields the tracks read so far, possibly none.
     */
    public static ArrayList loadCachedTracks(Context context) {
        ArrayList list = new ArrayList();
        try {
            AudioCacheDatabase dbHelper = new AudioCacheDatabase(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            dbHelper.createTable(db);
            // Reads every column of every row, with no filter and no ordering.
            Cursor c = db.query("music", null, null, null, null, null, null);

            // An empty table skips the loop and only closes the cursor.
            if (c.moveToFirst()) {

                // Column indexes are looked up once per query. A missing column gives -1, and
                // reading that index fails, which drops the row through the per-row catch.
                int idColumn = c.getColumnIndex("id");
                int owner_idColumn = c.getColumnIndex("owner_id");
                int artistColumn = c.getColumnIndex("artist");
                int titleColumn = c.getColumnIndex("title");
                int durationColumn = c.getColumnIndex("duration");
                int urlColumn = c.getColumnIndex("url");
                int lyrics_idColumn = c.getColumnIndex("lyrics_id");
                int album_idColumn = c.getColumnIndex("album_id");
                int genre_idColumn = c.getColumnIndex("genre_id");
                int image_urlColumn = c.getColumnIndex("image_url");
                int small_image_urlColumn = c.getColumnIndex("small_image_url");
                int pathColumn = c.getColumnIndex("path");

                do {
                    // A row that fails to convert is skipped while the remaining rows still load.
                    try {
                        Audio a;
                        a = new Audio();
                        a.aid = c.getLong(idColumn);
                        a.owner_id = c.getLong(owner_idColumn);
                        a.artist = c.getString(artistColumn);
                        a.title = c.getString(titleColumn);
                        a.duration = c.getInt(durationColumn);
                        a.url = c.getString(urlColumn);
                        a.lyrics_id = c.getLong(lyrics_idColumn);
                        a.album_id = c.getLong(album_idColumn);
                        a.genre_id = c.getInt(genre_idColumn);
                        a.image_url = c.getString(image_urlColumn);
                        a.small_image_url = c.getString(small_image_urlColumn);
                        a.path = c.getString(pathColumn);
                        // Marks each loaded track as coming from the cache.
                        a.cached = true;
                        list.add(a);

                    } catch (Exception ex) {
                    }
                } while (c.moveToNext());
                c.close();
            } else {
                c.close();
            }
            dbHelper.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return list;
    }

    /**
     * Each call starts its own thread. The handler is built here on the calling thread, which must
     * be the main thread for TracksHandler to update views.
     */
    public void loadTracks() {
        try {
            Handler h=new TracksHandler(this);
            Runnable r=new TracksLoader(this, h);
            new Thread(r).start();
        } catch (Exception ex) {
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vk_friends_page, null);
        listView = (ListView) view.findViewById(R.id.lvContacts);
        emptyView = (TextView) view.findViewById(R.id.textView);
        emptyView.setText(getString(R.string.empty_list));

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(new TracksRefreshListener(this));
        refreshLayout.setColorSchemeResources(AppConfig.loadingColors);
        int barHeight = getResources().getDimensionPixelSize(R.dimen.actionbar_size);

        // For example, with a 168px bar, multiplier 1, and dipToPixels(8) = 24, side is 56 + 24 = 80px.
        int side = getResources().getInteger(R.integer.side_card_padding_multiplier) * (barHeight / 3) + helper.dipToPixels(Lounge.context, 8.0F);
        // Top padding clears the action bar and tab strip plus 8 dp. With a 168 px bar, a 144 px
        // tab strip and 24 px for 8 dp, top is 336.
        int top = barHeight + getResources().getDimensionPixelSize(R.dimen.tabstrip_size) + helper.dipToPixels(Lounge.context, 8.0F);
        // At that density 22 dp is 66 px, so the spinner comes to rest at 66 + 336 = 402.
        int refreshOffsetTop = helper.dipToPixels(Lounge.context, 22.0F);

        // On tablets the spinner scales and starts 40 dp above top, which is 336 - 120 = 216 in
        // that example.
        if (!helper.isTablet(Lounge.context))
            refreshLayout.setProgressViewOffset(false, 0, refreshOffsetTop + top);
        else {
            refreshLayout.setProgressViewOffset(true, top - helper.dipToPixels(Lounge.context, 40.0F), refreshOffsetTop + top);
        }


        listView.setPadding(side, top, side, 0);
        // Rows can scroll into the top padding rather than being clipped at it.
        listView.setClipToPadding(false);

        listView.setDrawSelectorOnTop(true);

        ((CachedMusicFragment) getParentFragment()).scrollHeader.attachList(listView, refreshLayout,true, top, 0, null, ((CachedMusicFragment) getParentFragment()).fab);

        ViewGroup v = (ViewGroup) view.findViewById(R.id.ptr_layout);

        v.setBackgroundColor(Color.TRANSPARENT);


        cacheManager = new MusicCache(TracksFragment.this.getActivity());


        // Register item click handler
        listView.setOnItemClickListener(new TrackClickListener(TracksFragment.this));
        listView.setOnItemLongClickListener(new TrackLongClickListener(this));

        // load
        loadTracks();

        return view;
    }

}
