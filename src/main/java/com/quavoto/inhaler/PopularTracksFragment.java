/*
 * Shows a list of popular audio tracks fetched through the Api client and lets the user play them
 * or open related screens from a long-press menu. The "new" argument, read in onCreate, picks one
 * of two modes. In embedded mode the list lives in the shared Account.popularAudios cache, and
 * loading shows through the parent ExploreMusicFragment's pull-to-refresh control. In standalone
 * mode the list is kept in this fragment's own audios field, the action bar title is set, and a
 * progress bar shows loading. onCreateView reuses an existing adapter or calls refresh, which
 * starts GetMusic; its onPostExecute installs a new adapter and updates the empty-list text.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.perm.kate.api.Api;
import com.perm.kate.api.Audio;

import java.util.ArrayList;

public class PopularTracksFragment extends Fragment {

    /**
     * GetMusic replaces it after each successful load, and while it is null the empty-list text is
     * shown. In retained standalone instances it survives activity recreation, so onCreateView can
     * skip a reload.
     */
    VkMusicAdapter adapter;

    ListView listView;
    /**
     * Used only in standalone mode; embedded mode stores its results in Account.popularAudios
     * instead.
     */
    ArrayList<Audio> audios;
    ProgressBar progressBar;
    String a;
    TextView centralTextView;
    Api api;
    /**
     * Set from the "new" argument in onCreate. True means standalone mode with its own list,
     * progress bar and title; false means embedded in a parent ExploreMusicFragment.
     */
    boolean newFrame = false;

    String title;
    /**
     * Passed to getPopularAudio. It stays null in embedded mode, but in standalone mode
     * Bundle.getInt returns 0 when "genre" is absent, so it becomes 0 rather than null.
     */
    Integer genre_id = null;

    /**
     * When true in standalone mode, the instance is not retained and onCreateView does not touch
     * the action bar title.
     */
    boolean newFramePager = false;

    /**
     * Filters the adapter as the text changes; any exception, such as when no adapter exists yet,
     * is ignored.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                adapter.getFilter().filter(s);
            } catch (Exception e){
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * onCreate reads the arguments given here: "new", "new_pager", "genre" and "title".
     */
    public static PopularTracksFragment newInstance(Bundle args){
        PopularTracksFragment fragment = new PopularTracksFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the empty-list message when there is no adapter or it has zero rows, and hides it
     * otherwise. Exceptions, such as getActivity returning null after detach, are ignored.
     */
    public void checkForEmptyAudios(){
        try {
            if (adapter != null){
                if (adapter.getCount() == 0) {
                    centralTextView.setVisibility(View.VISIBLE);
                    centralTextView.setText(getActivity().getResources().getString(R.string.empty_list));
                } else {
                    centralTextView.setVisibility(View.GONE);
                }
            } else {
                centralTextView.setVisibility(View.VISIBLE);
                centralTextView.setText(getActivity().getResources().getString(R.string.empty_list));
            }
        } catch (Exception e){
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.vk_friends_page, null);

        listView = (ListView) v.findViewById(R.id.lvContacts);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        centralTextView = (TextView) v.findViewById(R.id.textView);

        // A tap starts playback from the tapped track and opens the player screen. The header
        // count is subtracted because ListView positions include headers: with one header,
        // position 3 is the third track and starts playback at index 2 of the adapter's original
        // list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity().getApplicationContext(), MainFragmentActivity.class);
                helper.startAudioService(getActivity(), adapter.original, i - listView.getHeaderViewsCount());
                intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_PLAYER);
                startActivity(intent);
            }
        });

        // Offers four actions whose indices 0 to 3 match the switch cases below; returning true
        // consumes the press so no normal click follows.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                final Audio au = adapter.getItem(i);
                String[] items = {getString(R.string.performer_info), getString(R.string.goToSearch),
                        getString(R.string.similar_tracks),
                        getString(R.string.add_to_queue)};
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (au != null)
                            switch (i) {
                                case 0:
                                    Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
                                    intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
                                    intent.putExtra("name", au.artist);
                                    getActivity().startActivity(intent);
                                    break;
                                case 1:
                                    Intent in = new Intent(getActivity(), MainFragmentActivity.class);
                                    in.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
                                    in.putExtra("query", au.artist);
                                    in.putExtra("tabCode", Const.TAB_CODE_MUSIC);
                                    getActivity().startActivity(in);
                                    break;
                                // Asks for similar tracks with "new" set to true. The extras
                                // "new", "target" and "title" match what
                                // RecommendedTracksFragment.onCreate reads. The target joins owner
                                // id and audio id with an underscore, so owner 123 and aid 456
                                // give "123_456". Tablets open it in FloatingActivity.
                                case 2:
                                    Intent ii;
                                    if (!helper.isTablet(getActivity())) {
                                        ii = new Intent(getActivity(), MainFragmentActivity.class);
                                    } else {
                                        ii = new Intent(getActivity(), FloatingActivity.class);
                                    }
                                    ii.putExtra("fragment", Const.FRAGMENT_CODE_RECOMMENDED_TRACKS);
                                    ii.putExtra("new", true);
                                    ii.putExtra("target", String.valueOf(au.owner_id) + "_" + String.valueOf(au.aid));
                                    ii.putExtra("title", au.artist + " - " + au.title);
                                    getActivity().startActivity(ii);
                                    break;
                                case 3:
                                    helper.audioServiceAddAudio(getActivity(), au);
                                    break;
                            }
                    }
                });
                builder.setTitle(au.artist + " - " + au.title);
                builder.show();
                return true;
            }
        });

        // Embedded mode reuses the shared Account.popularAudios cache if it already holds tracks
        // and fetches otherwise. An adapter that already exists is kept as it is.
        if (!newFrame) {
                if (adapter == null) {
                    if (Account.popularAudios.size() > 0) {
                        adapter = new VkMusicAdapter(getActivity(), Account.popularAudios, false);
                        checkForEmptyAudios();
                    } else {
                        refresh();
                    }
                }
        } else {
            // With title "Rock" the bar reads the top_tracks text followed by " Rock".
            // Pager-hosted instances leave the title alone.
            if (title != null && !newFramePager)
                getActivity().getActionBar().setTitle(getString(R.string.top_tracks) + " " + title);
            else if (!newFramePager) {
                getActivity().getActionBar().setTitle(getString(R.string.top_tracks));
            }
            if (audios != null) {
                if (adapter == null) {
                    adapter = new VkMusicAdapter(getActivity(), audios, false);
                    checkForEmptyAudios();
                }
            } else {
                refresh();
            }
        }
        // Attaches whatever adapter exists now; if a fetch was started, GetMusic attaches its own
        // adapter when it finishes.
        if (adapter != null)
            listView.setAdapter(adapter);
        checkForEmptyAudios();

        // Embedded mode requires the parent to be an ExploreMusicFragment, which is also
        // registered as the refresh listener for this list.
        if (!newFrame) ((ExploreMusicFragment) getParentFragment()).mPullToRefreshAttacher.addRefreshableView(listView,
                (ExploreMusicFragment) getParentFragment());

        setHasOptionsMenu(true);

        return v;
    }

    /**
     * Uses the thread-pool executor, so the load runs in parallel with other AsyncTasks instead of
     * queuing behind them on the default serial executor.
     */
    public void refresh(){
        new GetMusic().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null);
    }

    /**
     * Runs before onCreateView, so mode, genre and title are known when the view is built. The Api
     * client created here is the one GetMusic uses.
     */
    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);

        Bundle args = getArguments();
        if (args != null) {
            newFrame = args.getBoolean("new", false);
            if (newFrame) {
                newFramePager = args.getBoolean("new_pager", false);
                // Retaining keeps audios and adapter across activity recreation, so onCreateView
                // reuses them instead of fetching again.
                if (!newFramePager)
                    setRetainInstance(true);

                genre_id = args.getInt("genre");
                title = args.getString("title");
            }
        }
        api = new Api(Account.access_token, Const.API_ID, getActivity());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // In embedded mode upload is handed to the parent, which must be a
            // VkMusicMainPagerFragment here; standalone instances do nothing.
            case R.id.upload:
                if (!newFrame)
                    ((VkMusicMainPagerFragment) getParentFragment()).startAudioUploader();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Loads the list off the main thread. onPreExecute shows the loading indicator for the current
     * mode, doInBackground fetches into that mode's list and records failure in success, and
     * onPostExecute rebuilds the adapter or just ends the refresh.
     */
    class GetMusic extends AsyncTask<Object, Void, Void> {

        int type;
        boolean success = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (newFrame) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                ((ExploreMusicFragment) getParentFragment()).mPullToRefreshAttacher.setRefreshing(true);
            }

        }

        @Override
        protected Void doInBackground(Object[] objects) {
            try {
                // Both modes pass genre_id, which is null in embedded mode.
                if (newFrame) audios = api.getPopularAudio(false, genre_id);
                else Account.popularAudios = api.getPopularAudio(false, genre_id);
            } catch (Exception e) {
                // On failure the previous list and adapter stay in place.
                success = false;
                helper.WriteError("Can't get audios. " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                if (success) {
                    if (newFrame) {
                        adapter = new VkMusicAdapter(getActivity(), audios, false);
                    } else {
                        adapter = new VkMusicAdapter(getActivity(), Account.popularAudios, false);
                        ((ExploreMusicFragment) getParentFragment()).mPullToRefreshAttacher.setRefreshComplete();
                    }
                    // Runs on the main thread, so the new adapter is attached safely here, not in
                    // doInBackground.
                    listView.setAdapter(adapter);
                    checkForEmptyAudios();
                } else if (!newFrame) {
                    ((ExploreMusicFragment) getParentFragment()).mPullToRefreshAttacher.setRefreshComplete();
                }
                // Hidden after every outcome, including failure, so the indicator never stays on.
                progressBar.setVisibility(View.GONE);
            } catch (Exception e){
                // Any exception while rebuilding the list goes to helper.WriteError instead of
                // propagating.
                helper.WriteError("Can't set audios. " + e.getMessage());
            }
        }
    }


}
