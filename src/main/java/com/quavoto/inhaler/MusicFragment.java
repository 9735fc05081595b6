/*
 * Shows a list of VK audio tracks in a ListView backed by a VkMusicAdapter, and lets the user
 * play, search, cache, queue, edit, delete or file them into playlists. It runs in one of two
 * ways, set by the "new" argument. Embedded in a VkMusicMainPagerFragment parent, it shows the
 * shared Account.vkMusic list and hooks into the parent's pull-to-refresh. Standalone, it shows a
 * track list taken from its arguments, which GetMusic fetches when none is given. Network calls go
 * through the Api built in onCreate and run as AsyncTasks on the thread pool, each reporting back
 * in onPostExecute on the UI thread. The playlist flow is a chain: a long-press stores the track
 * in the audio field, GetPlaylists fills playlists, showPlaylists lets the user pick one, and
 * AddToPlaylist or CreatePlaylist moves the stored track.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.perm.kate.api.Api;
import com.perm.kate.api.Audio;
import com.perm.kate.api.AudioAlbum;

import java.util.ArrayList;

public class MusicFragment extends Fragment {
    ProgressBar progressBar;
    TextView centralTextView;
    ListView listView;
    Api api;
    /**
     * Track list for standalone mode; onCreate replaces it with the "audios" argument, so it
     * becomes null when the arguments carry none, which is the signal for onCreateView to start
     * GetMusic.
     */
    ArrayList<Audio> audios = new ArrayList<Audio>();
    VkMusicAdapter adapter;
    /**
     * False means the fragment sits inside a VkMusicMainPagerFragment and casts
     * getParentFragment() to it in several places; true means it stands alone and reads its setup
     * from the arguments.
     */
    boolean newFrame = false;
    /**
     * Albums of the account loaded by GetPlaylists; entry i is shown at row i + 1 of the chooser
     * built by showPlaylists.
     */
    ArrayList<AudioAlbum> playlists;
    /**
     * Track picked from the long-press menu for the playlist flow; AddToPlaylist copies it when it
     * starts, and showPlaylists passes it to createNewAlbum.
     */
    Audio audio;
    /**
     * The bundle argument is attached as the fragment's arguments, which onCreate reads through
     * getArguments(). Without the "new" flag the fragment runs with newFrame false and expects a
     * VkMusicMainPagerFragment parent.
     */
    public static MusicFragment newInstance(Bundle b) {
        MusicFragment fragment = new MusicFragment();
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Cache helper built in onCreate and used by the cache entry of the long-press menu.
     */
    AudioHelper audioHelper;
    /**
     * Argument and intent extra key for pick mode; it is also forwarded to search so that a pick
     * made there comes back through onActivityResult.
     */
    public static String PICK_MODE = "pick";
    /**
     * Owner of the shown list, from the "user_id" argument; the long-press menu offers owner-only
     * actions when it equals Account.user_id, and the similar menu item sends it as targetUID.
     */
    Long user_id;
    boolean artistsMode = false;
    boolean genresMode = false;
    boolean playlistMode = false;
    boolean chooserMode = false;
    String title;
    /**
     * Set while the playlist chooser is open, so onCreateView reopens it after the view is rebuilt
     * on a retained instance; cleared on cancel or on a choice.
     */
    boolean playlistsShowing = false;
    /**
     * Shows the empty-list text when there is no adapter or it has zero rows, and hides it
     * otherwise; any exception, for example from getActivity() returning null once the fragment is
     * detached, is swallowed, so the call then has no effect.
     */
    public void checkForEmptyAudios() {
        try {
            if (adapter != null) {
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
        } catch (Exception ex) {

        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout supplies the list, the progress bar and the central text used for the empty
        // message.
        View v = inflater.inflate(R.layout.vk_friends_page, null);
        listView = (ListView) v.findViewById(R.id.lvContacts);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        centralTextView = (TextView) v.findViewById(R.id.textView);

        // In artist mode a non-selectable header with the artist name sits above the list, which
        // shifts every list position one above its adapter index.
        if (artistsMode) {
            View header = getActivity().getLayoutInflater().inflate(R.layout.artist_more_info_header, null);
            TextView art = (TextView) header.findViewById(R.id.textView);
            View strip = header.findViewById(R.id.strip);
            strip.setBackgroundColor(Lounge.mTheme.mLightenColor);
            art.setText(title);
            listView.addHeaderView(header, null, false);
            getActivity().getActionBar().setTitle(getActivity().getResources().getString(R.string.artist));

            // Tapping the header opens the artist info screen and finishes this activity, so going
            // back does not return to this list.
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
                    intent.putExtra("name", title);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            });
            listView.setBackgroundColor(Color.parseColor("#efefef"));
        } else if (genresMode) {
            getActivity().getActionBar().setTitle(title);
            getActivity().getActionBar().setSubtitle(getString(R.string.genre));
        } else if (playlistMode) {
            getActivity().getActionBar().setTitle(title);
            getActivity().getActionBar().setSubtitle(getString(R.string.playlist));
        }

        // Reopens the playlist chooser if it was open when the view was torn down; playlists still
        // holds the loaded albums.
        if (playlistsShowing)
            showPlaylists();

        // In pick mode a tap ends the activity with the tapped track as the RESULT_OK extra
        // "audio", and no long-press menu is set.
        if (chooserMode) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                        long arg3) {
                    // The header count is subtracted to map a list position to an adapter index:
                    // with the artist header present, position 1 is adapter item 0.
                    Audio audio = adapter.getItem(position - listView.getHeaderViewsCount());
                    Intent intent = new Intent();
                    intent.putExtra("audio", audio);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            });
        } else {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                        long arg3) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), MainFragmentActivity.class);
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_PLAYER);
                    startActivity(intent);
                    // The player screen opens first, then the audio service gets a whole list and
                    // the start index; embedded on the user's own profile it plays the shared
                    // Account.vkMusic, otherwise the adapter's original field.
                    if (!newFrame) {
                        helper.startAudioService(getActivity(), ((VkMusicMainPagerFragment) getParentFragment()).myProfile ? Account.vkMusic : adapter.original, position - listView.getHeaderViewsCount());
                    } else {
                        helper.startAudioService(getActivity(), adapter.original, position - listView.getHeaderViewsCount());
                    }
                }
            });

            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                    final Audio au = adapter.getItem(i - listView.getHeaderViewsCount());
                    MusicCacheDBHelper dbHelper = new MusicCacheDBHelper(getActivity());
                    boolean audioCached = dbHelper.exists(au.aid, au.owner_id);
                    String[] items;
                    // The list owner gets an eight-entry menu and anyone else a five-entry one;
                    // the first four entries are the same for both and are filled in just below.
                    if (user_id != null && user_id.longValue() == Account.user_id) {
                        items = new String[]{"", "", "", "", getString(R.string.add_to_playlist), getString(R.string.edit), getString(R.string.delete), getString(R.string.add_to_queue)};
                    } else {
                        items = new String[]{"", "", "", "", getString(R.string.add_to_queue)};
                    }
                    items[0] = getString(R.string.performer_info);
                    items[1] = getString(R.string.goToSearch);
                    items[2] = getString(R.string.similar_tracks);
                    // Entry 3 toggles, so its label follows whether the cache database already
                    // holds this track's aid and owner_id.
                    items[3] = getString(audioCached ? R.string.remove_from_cache : R.string.cache_it);

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            if (au != null)
                                switch (which) {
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
                                    case 2:
                                        Intent ii;
                                        if (!helper.isTablet(getActivity())) {
                                            ii = new Intent(getActivity(), MainFragmentActivity.class);
                                        } else {
                                            ii = new Intent(getActivity(), FloatingActivity.class);
                                        }
                                        ii.putExtra("fragment", Const.FRAGMENT_CODE_RECOMMENDED_TRACKS);
                                        ii.putExtra("new", true);
                                        // The target track is written as owner id, underscore,
                                        // audio id; owner 5 and audio 77 give "5_77".
                                        ii.putExtra("target", String.valueOf(au.owner_id) + "_" + String.valueOf(au.aid));
                                        ii.putExtra("title", au.artist + " - " + au.title);
                                        getActivity().startActivity(ii);
                                        break;
                                    case 3:
                                        // The removal branch clears the cached flag and redraws
                                        // only when removeFromCache reports success; caching
                                        // leaves the row unchanged here.
                                        if (!audioCached) {
                                            audioHelper.cacheAudio(au);
                                        } else {
                                            if (audioHelper.removeFromCache(au)) {
                                                au.cached = false;
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                        break;
                                    // Index 4 means add to playlist in the owner's menu but add to
                                    // queue in the short one, so the ownership test is repeated to
                                    // tell them apart; the track goes into the audio field before
                                    // GetPlaylists, which ends by calling showPlaylists.
                                    case 4:
                                        if (user_id != null && user_id.longValue() == Account.user_id) {
                                            audio = au;
                                            new GetPlaylists().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        } else {
                                            helper.audioServiceAddAudio(getActivity(), au);
                                        }
                                        break;
                                    // Cases 5 to 7 can only be chosen from the owner's eight-entry
                                    // menu.
                                    case 5:
                                        mAudioEditor = new AudioEditor(getActivity(), au);
                                        mAudioEditor.showDialog();
                                        break;
                                    case 6:
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        builder.setMessage(getString(R.string.areYouSure));
                                        builder.setTitle(getString(R.string.delete));
                                        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // Deletion starts only from the positive button of
                                                // the confirm dialog.
                                                new DeleteAudio().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, au);
                                            }
                                        });
                                        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {

                                            }
                                        });
                                        builder.show();
                                        break;
                                    case 7:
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
        }
        // Embedded mode builds an adapter over Account.vkMusic only when music has been loaded,
        // the parent shows the user's own profile, no adapter exists yet and the list is not
        // empty; otherwise the list gets no adapter and the empty text shows.
        if (!newFrame) {
            if (Account.musicGet)
                if (((VkMusicMainPagerFragment) getParentFragment()).myProfile)
                    if (adapter == null)
                        if (Account.vkMusic.size() > 0) {
                            adapter = new VkMusicAdapter(getActivity(), Account.vkMusic, false);
                            checkForEmptyAudios();
                        }
        } else {
            // Standalone mode reuses an adapter kept by the retained instance, builds one over the
            // argument list, or fetches the list when the arguments had none.
            if (audios != null) {
                if (adapter == null) {
                    adapter = new VkMusicAdapter(getActivity(), audios, false);
                    checkForEmptyAudios();
                }
            } else {
                new GetMusic().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        if (adapter != null)
            listView.setAdapter(adapter);

        checkForEmptyAudios();
        // Embedded lists are registered with the parent's pull-to-refresh attacher, with the
        // parent as the refresh listener.
        if (!newFrame)
            ((VkMusicMainPagerFragment) getParentFragment()).mPullToRefreshAttacher.addRefreshableView(listView, (VkMusicMainPagerFragment) getParentFragment());

        return v;
    }

    /**
     * Does nothing until GetPlaylists has filled playlists. Row 0 is create new and row n is
     * playlists.get(n - 1); with two albums, a tap on row 2 moves the track into the second album.
     */
    void showPlaylists() {
        if (playlists != null) {
            ArrayList<String> s = new ArrayList<String>();
            s.add(getString(R.string.create_new));
            for (int i = 0; i < playlists.size(); i++) {
                s.add(playlists.get(i).title);
            }

            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    playlistsShowing = false;
                }
            });
            dialog.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, s), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which != 0) {
                        AudioAlbum album = playlists.get(which - 1);
                        new AddToPlaylist().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, album);
                    } else {
                        createNewAlbum(audio);
                    }
                    playlistsShowing = false;
                }
            });

            dialog.setTitle(getString(R.string.move_to_album));

            dialog.show();
            // Set after show() so that onCreateView can reopen the chooser if the view is
            // recreated while it is up.
            playlistsShowing = true;
        }

    }

    /**
     * Asks for a playlist name and, on OK, hands the track and the typed text, which may be empty,
     * to CreatePlaylist; cancel does nothing.
     */
    void createNewAlbum(final Audio audio) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final EditText editText = new EditText(getActivity());

        builder.setView(editText);
        editText.setHint(getString(R.string.title));
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                new CreatePlaylist().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, audio, editText.getText().toString());
            }
        });

        builder.setTitle(getString(R.string.create));
        builder.show();
    }

    /**
     * Set in onCreate for standalone fragments whose user_id matches the account; read by
     * onCreateOptionsMenu for the upload and similar items.
     */
    boolean godMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests a fresh options menu so that the items of this fragment, enabled by
        // setHasOptionsMenu, are added.
        getActivity().invalidateOptionsMenu();
        setHasOptionsMenu(true);
        audioHelper = new AudioHelper(getActivity());
        Bundle args = getArguments();
        if (args != null) {
            newFrame = args.getBoolean("new");
            if (newFrame) {
                // Standalone fragments keep their instance across configuration changes, so the
                // adapter, the loaded playlists and playlistsShowing survive a rebuild of the
                // view.
                setRetainInstance(true);
                audios = args.getParcelableArrayList("audios");
                user_id = args.getLong("user_id");
                if (user_id == Account.user_id || user_id == null)
                    godMode = true;
                artistsMode = args.getBoolean("artists");
                genresMode = args.getBoolean("genres");
                playlistMode = args.getBoolean("playlists");
                title = args.getString("title");
                chooserMode = args.getBoolean(PICK_MODE, false);
            }
        }
        // The Api client carries the account's access token; every background task below goes
        // through it.
        api = new Api(Account.access_token, Const.API_ID, getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.music_fragment, menu);

        final MenuItem item;
        item = menu.findItem(R.id.search);
        // The action view of the search item is an EditText; each keystroke filters the adapter
        // through textWatcher.
        final EditText searchEditText = (EditText) item.getActionView();
        searchEditText.addTextChangedListener(textWatcher);

        final MenuItem uploadItem = menu.findItem(R.id.upload);
        MenuItem similarItem = menu.findItem(R.id.similar);

        // Upload is hidden and similar is shown for standalone lists and for lists not owned by
        // the account; otherwise the menu resource decides their visibility.
        if (newFrame || !godMode) {
            uploadItem.setVisible(false);
            similarItem.setVisible(true);
        }

        final MenuItem searchItem = menu.findItem(R.id.search);
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Clearing the field on collapse runs textWatcher again with empty text.
                searchEditText.getText().clear();
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {

                searchEditText.requestFocus();

                return true;
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Submitting opens a full VK music search with the typed query and passes pick
                // mode along; its result comes back to onActivityResult under
                // REQUEST_CODE_PICK_AUDIO_FROM_SEARCH.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
                    intent.putExtra("query", searchEditText.getText().toString());
                    intent.putExtra("tabCode", Const.TAB_CODE_MUSIC);
                    intent.putExtra(PICK_MODE, chooserMode);
                    startActivityForResult(intent, REQUEST_CODE_PICK_AUDIO_FROM_SEARCH);
                    searchEditText.getText().clear();
                    searchItem.collapseActionView();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Request code for the search launched from the menu; as a final int with a constant value it
     * can serve as a case label in onActivityResult.
     */
    final int REQUEST_CODE_PICK_AUDIO_FROM_SEARCH = 21212;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_PICK_AUDIO_FROM_SEARCH:
                if (resultCode == Activity.RESULT_OK) {
                    // A track picked in search is passed on unchanged as this activity's own
                    // result before the activity closes, so the caller gets it as if it had been
                    // picked here.
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent ii;
        switch (item.getItemId()) {
            case R.id.upload:
                // Upload is handled by the parent pager, so standalone fragments do nothing here.
                if (!newFrame)
                    ((VkMusicMainPagerFragment) getParentFragment()).startAudioUploader();
                break;
            case R.id.similar:
                // Tablets open recommended tracks in FloatingActivity and phones in
                // MainFragmentActivity, the same choice the long-press similar-tracks entry makes.
                if (!helper.isTablet(getActivity())) {
                    ii = new Intent(getActivity(), MainFragmentActivity.class);
                } else {
                    ii = new Intent(getActivity(), FloatingActivity.class);
                }
                ii.putExtra("fragment", Const.FRAGMENT_CODE_RECOMMENDED_TRACKS);
                ii.putExtra("new", true);
                // Here the target is the list owner's id under "targetUID", while the long-press
                // entry sends a single track under "target".
                ii.putExtra("targetUID", user_id);
                getActivity().startActivity(ii);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests the account's tracks into audios in the background, then builds and attaches the
     * adapter on the UI thread; the progress bar is hidden whether or not the load worked.
     */
    class GetMusic extends AsyncTask<Object, Void, Void> {
        boolean success = true;
        int type;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Object... objects) {
            try {
                audios = api.getAudio(Account.user_id, null, false, 700, 0, null);
            } catch (Exception ex) {
                success = false;
                helper.WriteError("Can't get audios. " + ex.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // On failure the list is left as it was, and only the error log records why.
                if (success) {
                    adapter = new VkMusicAdapter(getActivity(), audios, false);
                    listView.setAdapter(adapter);
                    checkForEmptyAudios();
                }
                progressBar.setVisibility(View.GONE);
            } catch (Exception ex) {
                helper.WriteError("Can't set audios. " + ex.getMessage());
            }
        }
    }

    /**
     * Loads the account's albums into playlists behind a spinner dialog, then opens the chooser;
     * on failure the dialog just closes.
     */
    class GetPlaylists extends AsyncTask<Object, Void, Void> {
        boolean success = true;
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(getString(R.string.plasewait));
            dialog.show();
        }

        @Override
        protected Void doInBackground(Object... objects) {
            try {
                playlists = api.getAudioAlbums(Account.user_id, 0, 100);
            } catch (Exception ex) {
                success = false;
                helper.WriteError("Can't get audios. " + ex.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // The spinner closes before the chooser opens, and also when the request failed.
                dialog.cancel();
                if (success) {
                    showPlaylists();
                }
            } catch (Exception ex) {
                helper.WriteError("Can't set audios. " + ex.getMessage());
            }
        }
    }

    /**
     * Deletes the track passed as the first execute argument by its aid and owner_id, and confirms
     * with a toast naming "artist - title"; failures are only logged.
     */
    class DeleteAudio extends AsyncTask<Object, Void, Void> {
        boolean success = true;
        Audio au;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Object... objects) {
            au = (Audio) objects[0];
            try {
                api.deleteAudio(au.aid, au.owner_id);
            } catch (Exception ex) {
                success = false;
                helper.WriteError("Can't get audios. " + ex.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (success) {
                    String message = String.format(getString(R.string.audio_removed), au.artist + " - " + au.title);
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                helper.WriteError("Can't set audios. " + ex.getMessage());
            }
        }
    }

    /**
     * Moves the track held in the audio field into the album passed to execute; success turns
     * false only when the call throws.
     */
    class AddToPlaylist extends AsyncTask<Object, Void, Void> {
        boolean success = true;
        AudioAlbum album;
        Audio au;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The track is read on the UI thread before the background work starts, so a later
            // long-press that replaces audio does not change which track this task moves.
            au = audio;
        }

        @Override
        protected Void doInBackground(Object... objects) {
            album = (AudioAlbum) objects[0];
            try {
                api.moveAudioToAlbum(au.aid, null, album.album_id);
            } catch (Exception ex) {
                success = false;
                helper.WriteError("Can't get audios. " + ex.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (success) {
                    String message = String.format(getString(R.string.moved_to_album), au.artist + " - " + au.title, album.title);
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                helper.WriteError("Can't set audios. " + ex.getMessage());
            }
        }
    }

    /**
     * Creates an album with the given name, then moves the track into the new album id; both steps
     * run in one background call behind a spinner.
     */
    class CreatePlaylist extends AsyncTask<Object, Void, Void> {
        boolean success = true;
        Audio au;
        ProgressDialog dialog;
        /**
         * Name of the new album; inside this task it shadows the fragment's own title field.
         */
        String title;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(getString(R.string.plasewait));
            dialog.show();
        }

        @Override
        protected Void doInBackground(Object... objects) {
            au = (Audio) objects[0];
            title = (String) objects[1];
            try {
                long id = api.createAudioAlbum(title, null);
                // Success needs the move call to answer exactly "1"; an exception in either call
                // also counts as failure.
                success = api.moveAudioToAlbum(au.aid, null, id).equals("1");
            } catch (Exception ex) {
                success = false;
                helper.WriteError("Can't get audios. " + ex.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                dialog.cancel();
                if (success) {
                    String message = String.format(getString(R.string.moved_to_album), au.artist + " - " + au.title, title);
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                helper.WriteError("Can't set audios. " + ex.getMessage());
            }
        }
    }

    AudioEditor mAudioEditor;

    /**
     * Filters the adapter's rows on every change of the search text.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            try {
                // Before any adapter exists this call throws on null, and the exception is
                // swallowed, so typing has no effect.
                adapter.getFilter().filter(s);
            } catch (Exception e) {

            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable edt) {
        }
    };
}
