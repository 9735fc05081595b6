/*
 * Every lifecycle and menu callback first checks whether the parent fragment is a
 * MusicMainFragment. If it is, the callback runs the recommendations and similar-tracks path;
 * otherwise it hands off to onCreateTabbed, onCreateTabbedView or onTabbedItemSelected. Tracks
 * reach the list in one of two ways: synchronously from an existing list through showAudios or a
 * new AudioAdapter, or from LoadAudiosTask or LoadAudiosTask5 on the thread pool, which install
 * the adapter afterwards. adapter, audios and the shared Account lists are the state these paths
 * read and replace. The api client is created in onCreate because the loaders started from the
 * view callbacks use it.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import com.perm.kate.api.Audio;
import com.perm.kate.api.AudioAlbum;

/**
 * Lists audios from the shared Account.recommendedAudios cache in the main tab. In similar-tracks mode it
 * uses its own audios field. Outside MusicMainFragment it lists audio tracks: with the "new" argument
 * it shows the tracks passed in its arguments, or loads them; otherwise it sits inside a
 * MusicTabsFragment and takes tracks from that parent or from the session.
 */
public class AudioListFragment extends Fragment{
    /**
     * Null until a list is shown. The null checks in the view callbacks let a retained instance
     * reuse it instead of fetching again.
     */
    AudioAdapter adapter;
    /**
     * Holds similar-track results from LoadAudiosTask, or on the tabbed path the tracks passed in
     * the "audios" argument.
     */
    ArrayList audios;
    com.perm.kate.api.Api api;
    ListView listView;
    TextView emptyView;
    ProgressBar progressBar;
    /**
     * Taken from the "new" argument on the MusicMainFragment path only. It turns off
     * pull-to-refresh and makes loading fill audios instead of the shared cache.
     */
    boolean isSimilar = false;
    /**
     * targetId and targetUid are passed unchanged to getAudioRecommendations by LoadAudiosTask.
     */
    String targetId = null;
    Long targetUid = null;
    String title;
    SwipeRefreshLayout refreshLayout;
	ActionBar actionBar;
    Audio selectedAudio;
	boolean showArtists=false;
    boolean showGenres = false;
    boolean showPlaylists = false;
	boolean pickMode = false;
    /**
     * Set once the move dialog is shown. While it is true, onCreateTabbedView reopens the dialog
     * when the view is rebuilt.
     */
    boolean moveDialogOpen = false;
	public static String PICK_KEY="pick";
	/**
	 * onActivityResult acts only on results that come back with this code.
	 */
	final int REQUEST_CODE=21212;
	Long userId;
	boolean ownPage = false;
	ArrayList albums;
	/**
	 * The "new" argument on the tabbed path: true means a standalone list with its own tracks,
	 * false means a tab inside MusicTabsFragment.
	 */
	boolean isNew = false;
	MusicCache audioCache;
	AudioEditor audioEditor;

    /**
     * Shows the empty-list text when there is no adapter or it holds no items, and hides it
     * otherwise. Any exception is caught, so calling this before emptyView exists changes nothing.
     */
    public void updateEmptyView() {
        try {
            if (adapter!=null){
                if (adapter.getCount()==0 ) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(getActivity().getResources().getString(R.string.empty_list));
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
            else{
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(getActivity().getResources().getString(R.string.empty_list));
            }

        } catch (Exception ex) {}
    }

    /**
     * Uses the thread pool executor, so this load does not wait behind other AsyncTasks queued on
     * the serial executor.
     */
    public void loadAudios() {
        new LoadAudiosTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
    }


    public void onCreate(Bundle savedInstanceState) {
        // The tabbed path calls super.onCreate itself inside onCreateTabbed, so returning early
        // here does not skip it.
        if (!(getParentFragment() instanceof MusicMainFragment)) { onCreateTabbed(savedInstanceState); return; }
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if (extras!=null){
            isSimilar = extras.getBoolean("new", false);
            if (isSimilar) {
                // Keeping the instance across configuration changes preserves audios and adapter,
                // which lets onCreateView reuse them instead of fetching again.
                this.setRetainInstance(true);
                targetId = extras.getString("target");
                // getLong yields 0 when the key is absent, so targetUid is 0 rather than null when
                // no user id is passed.
                targetUid = extras.getLong("targetUID");
                title = extras.getString("title");		
            }
        }
        // Must exist before loadAudios runs, because LoadAudiosTask calls owner.api on its
        // background thread.
        api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID, getActivity());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!(getParentFragment() instanceof MusicMainFragment)) return onCreateTabbedView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.vk_friends_page, null);

        listView = (ListView)rootView.findViewById(R.id.lvContacts);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        emptyView = (TextView)rootView.findViewById(R.id.textView);

        refreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_container);
        // Refresh is allowed only on the recommendations tab; the similar branch turns it off
        // again.
        refreshLayout.setEnabled(!isSimilar);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        refreshLayout.setColorSchemeResources(AppConfig.loadingColors);

        if (!isSimilar) {
            // Once the first layout completes, RefreshStateListener shows the spinner according to
            // the parent's initialized flag.
            refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new RefreshStateListener(this));

            // Side padding is the multiplier times a third of the action bar plus 8dp. For
            // example, a multiplier of 2, a 168px bar and 24px for 8dp give 2*56+24 = 136px.
            int padding = getResources().getInteger(R.integer.side_card_padding_multiplier)
                    * (getResources().getDimensionPixelSize(R.dimen.actionbar_size)/3) + helper.dipToPixels(Lounge.context, 8.0F);
            // The top padding equals the height of the action bar and tab strip plus 8dp, so the
            // first row starts below the overlaid bars.
            int drawerSize = getResources().getDimensionPixelSize(R.dimen.actionbar_size)
                    + getResources().getDimensionPixelSize(R.dimen.tabstrip_size) + helper.dipToPixels(Lounge.context, 8.0F);
            int indicatorSize = helper.dipToPixels(Lounge.context, 22.0F);

            // On tablets the spinner scales in from 40dp above drawerSize; on phones it starts at
            // 0. Both end 22dp below drawerSize.
            if (helper.isTablet(Lounge.context)) {
                refreshLayout.setProgressViewOffset(true, drawerSize - helper.dipToPixels(Lounge.context, 40.0F),  drawerSize + indicatorSize);
            } else {
                refreshLayout.setProgressViewOffset(false, 0, drawerSize + indicatorSize);
            }
            listView.setPadding(padding, drawerSize, padding, 0);
            // Without clipping, rows scroll up under the padded toolbar area instead of being cut
            // off at the padding edge.
            listView.setClipToPadding(false);
            listView.setDrawSelectorOnTop(true);

            ViewGroup ptrLayout = (ViewGroup) rootView.findViewById(R.id.ptr_layout);
            ptrLayout.setBackgroundColor(0);

            ((MusicMainFragment) getParentFragment()).toolbarHelper.attachList(listView, refreshLayout, true, drawerSize, 0);

        } else {
            ((AwesomeActivity)getActivity()).setBackButtonVisible(true);
 
            // Similar mode has no tab strip, so only the action bar height offsets the list and
            // the spinner.
            int actionBarSize = getResources().getDimensionPixelSize(R.dimen.actionbar_size);
            int indicatorSize = helper.dipToPixels(Lounge.context, 22.0F);
            refreshLayout.setProgressViewOffset(false, 0,  actionBarSize + indicatorSize);

            listView.setPadding(0, actionBarSize, 0, 0);
            listView.setClipToPadding(false);

            HeaderScrollController headerScroll = new HeaderScrollController(null, actionBarSize);
            headerScroll.addHeader(((AwesomeActivity) getActivity()).getToolbar(), false, null);
            headerScroll.attachList(listView, null, true, actionBarSize, 0);

            refreshLayout.setEnabled(false);
        }

        listView.setOnItemClickListener(new AudioItemClickListener(this));
        listView.setOnItemLongClickListener(new AudioItemLongClickListener(this));

        if (!isSimilar) {

            // On the recommendations tab the adapter wraps Account.recommendedAudios itself. When
            // that cache is empty, LoadAudiosTask fills it and installs the adapter later.
            if (adapter == null){
                if (Account.recommendedAudios.size()>0){
                    adapter = new AudioAdapter(getActivity(), Account.recommendedAudios, false);
                    adapter.setShadowed(true);
                    updateEmptyView();
                }
                else
                    loadAudios();
            }
        } else {
            // Similar-tracks mode shows its title in the action bar.
            if (title!=null) {
                String title_text=String.format(getString(R.string.similar_to), title);
                ((AwesomeActivity) getActivity()).getSupportActionBar().setTitle(title_text);
            } else {
                ((AwesomeActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.similar_tracks));
            }
            // A retained instance already has audios, so only the adapter is rebuilt; a fresh one
            // fetches.
            if (audios==null) loadAudios();
            else if (adapter == null)
            {
                adapter=new AudioAdapter(getActivity(), audios, false);
                updateEmptyView();
            }
        }
        // The adapter can still be null while a load runs; LoadAudiosTask sets it on the list when
        // the load finishes.
        if (adapter != null)
            listView.setAdapter(adapter);

        updateEmptyView();
        setHasOptionsMenu(true);

        return rootView;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (!(getParentFragment() instanceof MusicMainFragment)) return onTabbedItemSelected(item);
        switch (item.getItemId()) {

        case R.id.upload: {
                if (!isSimilar) {
                    ((MusicTabsFragment)getParentFragment()).openGalleryPicker();
                }
                break;

            }

        }

        // Every selection falls through to Fragment's handling, so the return value comes from
        // super.
        return super.onOptionsItemSelected(item);
    }
    private TextWatcher textWatcher = new AudioFilterWatcher(this);

    /**
     * The typed title and the audio go to CreatePlaylistClickListener2 when OK is pressed; cancel
     * does nothing.
     */
    void showCreatePlaylistDialog(final Audio audio) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		final EditText input = new EditText(getActivity());
		builder.setView(input);
		input.setHint(getString(R.string.title));

		builder.setNegativeButton(getString(R.string.cancel), new NoOpClickListener5(this));
		builder.setPositiveButton("OK", new CreatePlaylistClickListener2(this, audio, input));

		builder.setTitle(getString(R.string.create));

		builder.show();
	}

	/**
	 * The list is copied, so adapter changes such as filtering or remove() leave the caller's list
	 * alone, for example Account.vkMusic.
	 */
	public void showAudios(ArrayList<Audio> new_audios) {
			ArrayList<Audio> audios=new ArrayList<Audio>();
			audios.addAll(new_audios);
			adapter=new AudioAdapter(getActivity(), audios, false);
            // Rows are shadowed only in tab mode, which matches the recommendations adapter.
            adapter.setShadowed(!isNew);
			listView.setAdapter(adapter);
            updateEmptyView();
			if(refreshLayout != null)
				refreshLayout.setRefreshing(false);
		// The cast to MusicTabsFragment happens only in tab mode, where the parent's
		// loadingInProgress flag is cleared once tracks are shown.
		if(!isNew) {
			((MusicTabsFragment) getParentFragment()).loadingInProgress = false;
		}
	}

    void showMoveToAlbumDialog() {
        // Does nothing while albums is null. Row 0 is "create new", so album i appears at position
        // i+1; the first album is at position 1.
        if (albums != null) {
            ArrayList<String> items = new ArrayList<String>();
            items.add(getString(R.string.create_new));
            for (int i = 0; i < albums.size(); i++)
                items.add(((AudioAlbum) albums.get(i)).title);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setOnCancelListener(new DialogCancelListener8(this));
            ListAdapter list = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items);
            builder.setAdapter(list, new AlbumPickerClickListener(this));
            builder.setTitle(getString(R.string.move_to_album));
            builder.show();
            moveDialogOpen = true;
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only REQUEST_CODE is handled. On RESULT_OK the returned data becomes this activity's
		// result and the activity finishes, and any other result is ignored.
		switch (requestCode) {
			case (REQUEST_CODE) : {
				if (resultCode == Activity.RESULT_OK) {
					getActivity().setResult(Activity.RESULT_OK, data);
					getActivity().finish();
				}
				break;
			}
		}
	}
	/**
	 * onCreate of the tabbed (MusicTabsFragment) and standalone list.
	 */
	void onCreateTabbed(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Rebuilds the options menu so that onCreateOptionsMenu runs for this fragment's mode.
		getActivity().invalidateOptionsMenu();
		setHasOptionsMenu(true);
		audioCache = new MusicCache(getActivity());
		Bundle args = getArguments();
		if (args != null) {
            isNew = args.getBoolean("new");
            if (isNew) {
                // May be null. In that case onCreateTabbedView loads the tracks with
                // LoadAudiosTask5.
                audios = args.getParcelableArrayList("audios");
                userId = args.getLong("user_id");
                // ownPage marks the list as the signed-in user's own.
                if (userId == Account.user_id || userId == null)
                    ownPage = true;
                showArtists = args.getBoolean("artists");
            	showGenres = args.getBoolean("genres");
            	showPlaylists = args.getBoolean("playlists");
            	title=args.getString("title");
                pickMode = args.getBoolean(PICK_KEY, false);
            }
		}
		api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID, getActivity());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// On the MusicMainFragment path no menu items are added.
		if (getParentFragment() instanceof MusicMainFragment) return;
		inflater.inflate(R.menu.music_fragment, menu);
		MenuItem mUpload = menu.findItem(R.id.upload);
		MenuItem mSimilar = menu.findItem(R.id.similar);
		// Standalone lists and other people's profiles hide upload and show similar tracks
		// instead.
		if (isNew || !((MusicTabsFragment) getParentFragment()).isOwnProfile) {
			mUpload.setVisible(false);
			mSimilar.setVisible(true);
		}
		SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
		MenuItem searchItem = menu.findItem(R.id.search);
		SearchView searchView = (SearchView) searchItem.getActionView();
		searchView.setSearchableInfo(searchManager.getSearchableInfo(((AwesomeActivity) getActivity()).getComponentName()));
		searchView.setOnQueryTextListener(new SearchQueryListener8(this));
	}

	View onCreateTabbedView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.vk_friends_page, null);
		listView = (ListView) v.findViewById(R.id.lvContacts);
		progressBar=(ProgressBar) v.findViewById(R.id.progressBar);
		emptyView = (TextView) v.findViewById(R.id.textView);
		actionBar = ((AwesomeActivity)getActivity()).getSupportActionBar();
		refreshLayout=(SwipeRefreshLayout)v.findViewById(R.id.swipe_container);
		// The artist header is built only when showArtists is set, and the code needs title to be
		// non-null.
		if(showArtists)
		{
			View header=getActivity().getLayoutInflater().inflate(R.layout.artist_more_info_header, null);
			TextView text=(TextView)header.findViewById(R.id.textView);
			View round=header.findViewById(R.id.round);
			// Tints the round badge with the accent colour at alpha 60 out of 255.
			round.getBackground().setColorFilter(Lounge.mTheme.mAccentColor, PorterDuff.Mode.MULTIPLY);
			round.getBackground().setAlpha(60);
			TextView title_short=(TextView)header.findViewById(R.id.title);				
				// The badge shows the first letter of the title, so "Queen" gives "Q", and "#"
				// when the title is empty.
				if(title.length()>0)
				title_short.setText(title.substring(0,1));
				else
				title_short.setText("#");
			text.setText(title);
			// The header is not selectable and pushes list positions one ahead of adapter indices.
			listView.addHeaderView(header, null, false);
			actionBar.setTitle(getActivity().getResources().getString(R.string.artist));

			header.setOnClickListener(new HeaderClickListener2(this));
		}
		else if(showGenres) {
			actionBar.setTitle(title);
			actionBar.setSubtitle(getString(R.string.genre));
		}
		else if(showPlaylists) {
			actionBar.setTitle(title);
			actionBar.setSubtitle(getString(R.string.playlist));
		}
		if(moveDialogOpen)
			showMoveToAlbumDialog();
		// Pick mode attaches only a click listener, so long-press menus are unavailable there.
		if (pickMode)
			listView.setOnItemClickListener(new ItemPickListener(this));
		else
		{
			listView.setOnItemClickListener(new ItemClickListener5(this));
			listView.setOnItemLongClickListener(new ItemLongClickListener3(this));
		}

		if(!isNew)
		{
			int paddingSides = getResources().getInteger(R.integer.side_card_padding_multiplier) * (getResources().getDimensionPixelSize(R.dimen.actionbar_size)/3);
			paddingSides += helper.dipToPixels(Lounge.context, 8.0F);
			// In this branch isNew is false, so the tab strip height is always added. For example,
			// 168 + 144 + 24 px gives 336, and the spinner then ends 22dp lower.
			int topPadding = getResources().getDimensionPixelSize(R.dimen.actionbar_size) + (isNew ? 0 : getResources().getDimensionPixelSize(R.dimen.tabstrip_size)) + helper.dipToPixels(Lounge.context, 8.0F);
			int progressOffset = topPadding + helper.dipToPixels(Lounge.context, 22.0F);
			if (!helper.isTablet(Lounge.context)) {
				refreshLayout.setProgressViewOffset(false, 0, progressOffset);
			} else {
				refreshLayout.setProgressViewOffset(true, progressOffset - helper.dipToPixels(Lounge.context, 40.0F), progressOffset);
			}
			listView.setPadding(paddingSides, topPadding, paddingSides, 0);
			listView.setClipToPadding(false);
			listView.setDrawSelectorOnTop(true);
			ViewGroup lay = (ViewGroup) v.findViewById(R.id.ptr_layout);
			lay.setBackgroundColor(0);
			((MusicTabsFragment) getParentFragment()).toolbarController.attachList(listView, refreshLayout, true, topPadding, 0, null, ((MusicTabsFragment) getParentFragment()).fab);

			// The signed-in user's own tab reuses Account.vkMusic when it has tracks and no
			// adapter exists yet. Other profiles show the parent's audios if the parent has any;
			// otherwise the list stays empty until showAudios is called.
			if(Account.musicGet && ((MusicTabsFragment) getParentFragment()).isOwnProfile)
			{
				if(adapter==null&&Account.vkMusic.size()>0)
				showAudios(Account.vkMusic);
			}
			else
			{
				if(((MusicTabsFragment) getParentFragment()).audios!=null) {
					showAudios(((MusicTabsFragment) getParentFragment()).audios);
				}
			}
		}
		else
		{
			int paddingSides = getResources().getInteger(R.integer.side_card_padding_multiplier) * (getResources().getDimensionPixelSize(R.dimen.actionbar_size) / 3);
			// isNew is true here, so the top padding is only the action bar height, and neither
			// padding adds the extra 8dp.
			int topPadding = getResources().getDimensionPixelSize(R.dimen.actionbar_size) + (isNew ? 0 : getResources().getDimensionPixelSize(R.dimen.tabstrip_size));
			int progressOffset = topPadding + helper.dipToPixels(Lounge.context, 22.0F);
			if (!helper.isTablet(Lounge.context)) {
				refreshLayout.setProgressViewOffset(false, 0, progressOffset);
			} else {
				refreshLayout.setProgressViewOffset(true, progressOffset - helper.dipToPixels(Lounge.context, 40.0F), progressOffset);
			}
			listView.setPadding(paddingSides, topPadding, paddingSides, 0);
			listView.setClipToPadding(false);
			((AwesomeActivity) getActivity()).setHomeAsUp(true);
			// Tracks passed as arguments are shown directly; without them LoadAudiosTask5 loads
			// the list.
			if (audios != null) {
				if (adapter == null)
					showAudios(audios);
			} else {
				LoadAudiosTask5 loadAudiosTask = new LoadAudiosTask5(this);
				loadAudiosTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
			}
		}
		updateEmptyView();
		return v;
	}

	boolean onTabbedItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
			case R.id.upload:
				if (!isNew)
					((MusicTabsFragment) getParentFragment()).openGalleryPicker();
				break;
			case R.id.similar:
				Intent i;
				// Phones open the similar-tracks screen in MainFragmentActivity and tablets in
				// FloatingActivity.
				if(!helper.isTablet(Lounge.context))
					i = new Intent(getActivity(), MainFragmentActivity.class);
				else i = new Intent(getActivity(), FloatingActivity.class);
				i.putExtra("fragment", Const.FRAGMENT_CODE_RECOMMENDED_TRACKS);
				i.putExtra("new", true);
				// AudioListFragment.onCreate reads this same "targetUID" key as targetUid when
				// "new" is true. No "target" extra is sent, so targetId is null there.
				i.putExtra("targetUID", userId);
				getActivity().startActivity(i);
				break;
	    }
	    return super.onOptionsItemSelected(item);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (getParentFragment() instanceof MusicMainFragment) return;
		// Pull-to-refresh is wired only for a plain tab list. Artist, playlist, genre, pick and
		// standalone lists all disable it.
		if (!showArtists && !showPlaylists && !pickMode && !showGenres && !isNew) {
			if (!isNew) {
				refreshLayout.setOnRefreshListener(new RefreshListener9(this));
				refreshLayout.setColorSchemeResources(AppConfig.loadingColors);
				ViewTreeObserver observer = refreshLayout.getViewTreeObserver();
				observer.addOnGlobalLayoutListener(new LayoutListener3(this));
			}
		} else {
			refreshLayout.setEnabled(false);
		}
	}
}
