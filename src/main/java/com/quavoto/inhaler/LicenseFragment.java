/*
 * Builds a profile screen from three independent loads: the user header, recent tracks and top
 * artists. Each load method starts a Runnable on a new Thread that writes its result into this
 * fragment's user field or into the shared Account.mLastFMAccount. The Runnable then posts to a
 * Handler created here on the UI thread, which calls the matching show method. onViewCreated
 * starts the loads once the view exists and reuses a cached user and artist list; refresh reloads
 * all three. The userLoading flag decides whether the top progress bar is visible.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavoto.inhaler.LastfmApi.LastfmClient;
import com.quavoto.inhaler.LastfmApi.Track;
import com.quavoto.inhaler.LastfmApi.User;
import com.quavoto.views.ArtistView;
import com.quavoto.views.AudioViewLast;
import com.perm.kate.api.Audio;

import java.util.ArrayList;

/**
 * Shows a Last.fm profile: user header, recent tracks and top artists. Each loads on its own
 * thread and reports back through a Handler. Also serves as the pull-to-refresh listener via
 * onRefreshStarted(View).
 */
public class LicenseFragment extends Fragment implements uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher.OnRefreshListener {
	private ViewGroup topBar;
	private ImageView avatar;
	private ScrollView scrollBar;

	/**
	 * Set to the activity in onCreateView; showUser, showTracks and the animations need it, so
	 * they must not run before the view is built.
	 */
	Context context;

	private ViewGroup recentlyPlayedTitle;
	/**
	 * Package-private so AudiosHandler can hide it when the list comes back empty; artistsLayout
	 * is shared with ArtistsHandler2 in the same way.
	 */
	ViewGroup tracksLayout;
	private ViewGroup tracksContent;
	private TextView mainText;
	private TextView playCounter;
	
    ViewGroup artistsLayout;
    private ViewGroup artistsContent;
    private ViewGroup topArtistsTitle;
    
    private ViewGroup albumsLayout;
    private ViewGroup albumsRow;
    private ViewGroup topAlbumsTitle;
    
    private ProgressBar progressBar;
    /**
     * Both section spinners are package-private because the handlers hide them when their load
     * ends.
     */
    ProgressBar tracksProgressBar;
    ProgressBar artistsProgressBar;
    private ProgressBar albumsProgressBar;

    TextView moreTracks;
    TextView topArtist;
    private TextView moreAlbums;

	/**
	 * Created in onCreate and read from the worker threads of the load Runnables, so it must exist
	 * before any load starts.
	 */
	LastfmClient lastfmClient;

	Animation fadeOutAnimation;

	Animation fadeInAnimation;

	/**
	 * Written by LoadUserRunnable on its worker thread and read by showUser on the UI thread; a
	 * non-null value lets onViewCreated skip the network call.
	 */
	User user;

	boolean ready = true;
	/**
	 * updateProgress shows the top progress bar while loading or userLoading is true; loadUser
	 * sets userLoading and UserLoadedHandler clears it.
	 */
	boolean loading = false;
	boolean userLoading = false;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().invalidateOptionsMenu();
		Bundle arguments = getArguments();

		// Building the client here, before onCreateView and onViewCreated, lets the loads started
		// there use it.
		lastfmClient = new LastfmClient(Const.LASTFM_API_KEY, getActivity(),
				null);
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.my_last_fm, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mylastfm_fragment, null);
		context = getActivity();

		((AwesomeActivity) getActivity()).getSupportActionBar().setTitle(" ");
		((AwesomeActivity) getActivity()).setNavigationEnabled(false);

		tracksLayout = (ViewGroup) view.findViewById(R.id.tracks_layout);
		tracksContent = (ViewGroup) view.findViewById(R.id.tracks_content);
		recentlyPlayedTitle = (ViewGroup) view
				.findViewById(R.id.recently_played_title);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		tracksProgressBar = (ProgressBar) view
				.findViewById(R.id.tracks_progress_bar);
		moreTracks = (TextView) view.findViewById(R.id.moreTracks);
		mainText = (TextView) view.findViewById(R.id.main_text);
		playCounter = (TextView) view.findViewById(R.id.playcounter);
		avatar = (ImageView) view.findViewById(R.id.avatar);
		topBar = (ViewGroup) view.findViewById(R.id.top_bar);
		
		artistsProgressBar = (ProgressBar) view
				.findViewById(R.id.artists_progress_bar);
		topArtist = (TextView) view.findViewById(R.id.top_artist);
		artistsLayout = (ViewGroup) view.findViewById(R.id.artists_layout);
		artistsContent = (ViewGroup) view.findViewById(R.id.artists_content);
		topArtistsTitle = (ViewGroup) view
				.findViewById(R.id.top_artists_title);
		
    	albumsLayout = (ViewGroup) view.findViewById(R.id.albums_layout);
        albumsRow = (ViewGroup) view.findViewById(R.id.albumsRow);
        topAlbumsTitle = (ViewGroup) view.findViewById(R.id.topAlbumsTitle);
        albumsProgressBar = (ProgressBar) view
                .findViewById(R.id.albums_progress_bar);
        moreAlbums = (TextView) view.findViewById(R.id.moreAlbums);
        
		scrollBar = (ScrollView) view.findViewById(R.id.scroll_bar);

		// A translucent white oval sits behind the avatar, so the header shows a light disc before
		// any image arrives.
		ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(0x95FFFFFF);
        avatar.setBackground(circle);

		// Only when Lounge.mAllowLStyle is set does the top bar take the theme accent colour, and
		// the shadow view is shown only when shadows are also enabled.
		if (Lounge.mAllowLStyle) {
			TypedValue tv = new TypedValue();
			int actionBarHeight;
			if (context.getTheme().resolveAttribute(
					android.R.attr.actionBarSize, tv, true)) {
				actionBarHeight = TypedValue.complexToDimensionPixelSize(
						tv.data, getResources().getDisplayMetrics());

			}
			if (topBar != null) {
				topBar.setBackgroundColor(Lounge.mTheme.mAccentColor);
			}

			final View shadowView = view.findViewById(R.id.shadow);
			if (Lounge.mShowShadows && shadowView != null) {
				shadowView.setVisibility(View.VISIBLE);
			}

		}

		setHasOptionsMenu(true);
		fadeOutAnimation = AnimationUtils.loadAnimation(context,
				R.anim.fade_out);
		fadeInAnimation = AnimationUtils
				.loadAnimation(context, R.anim.fade_in);
		ready = true;
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the sync item is handled; it reloads all three sections and still falls through to
		// the superclass, whose result is returned.
		switch (item.getItemId()) {
		case R.id.sync:
			refresh();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHasOptionsMenu(true);
		// Nothing loads without a Last.fm profile. Every step below reads Account.mLastFMAccount
		// without checking it again.
		if (Account.mLastFMAccount != null) {
			// Recent tracks are always fetched again here, while the user and artists are reused
			// when already present.
			loadAudios();
			try{
				if (user == null) {
					loadUser();
				} else {
					showUser();
				}
				
				// A non-empty artist list is drawn directly and an empty one starts a fetch; a
				// null list throws and is logged by the catch below.
				if (Account.mLastFMAccount.getTopArtists().size() == 0) {
	                loadArtists();
	            } else {
	                showArtists();
	            }
			}catch(Exception e){
				helper.WriteError("Error setting info: " + e.getMessage());
			}
		}
		
		
	}

	/**
	 * Converts every recent track into an Audio and hands the whole list, with the tapped index,
	 * to the audio service, then opens the player screen. A tap on the third row passes position 2
	 * together with the full list.
	 */
	void openTrack(int position) {
		if (Account.mLastFMAccount.getRecentTracks() != null) {
			ArrayList<Audio> audios = new ArrayList<Audio>();
			for (int i = 0; i < Account.mLastFMAccount.getRecentTracks().size(); i++) {
				Audio a = new Audio();
				Track t = Account.mLastFMAccount.getRecentTracks().get(i);
				String bestImage = null;
				// The large album image is preferred, then the medium one; with no album or
				// neither image, image_url stays null.
				if (t.album != null) {
					if (t.album.image_large != null) {
						bestImage = t.album.image_large;
					} else if (t.album.image_medium != null) {
						bestImage = t.album.image_medium;
					}
				}
				a.artist = t.artist.name;// artist
				a.title = t.name;// title
				a.needSearch = true;// LastFM
				a.duration = t.duration;// duration
				a.image_url = bestImage;// imageUrl
				audios.add(a);
			}
			helper.startAudioService(Lounge.context, audios, position);
			Intent intent = new Intent(getActivity().getApplicationContext(),
					MainFragmentActivity.class);
			intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_PLAYER);
			startActivity(intent);
		}
	}

	/**
	 * Does nothing until user is set; it is called from onViewCreated for a cached user and from
	 * UserLoadedHandler after a fetch.
	 */
	final void showUser() {
	    if (user != null) {
            if (user.image_large != null) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
                        user.image_large, avatar,
                        Lounge.roundedOptions);
            }
            mainText.setText(user.getName());
            // plays_count is a format string taking the play count and the registration time
            // formatted by helper.getDate.
            playCounter.setText(String.format(
                    context.getString(R.string.plays_count),
                    user.getPlayCount(), helper.getDate(context,
                            user.getRegistrationTime(), false)));
		}
	}

	/**
	 * Clears the rows first so repeated refreshes do not stack them; each new row gets a
	 * TrackClickListener3 holding its index into getRecentTracks.
	 */
	public void showTracks() {
		tracksContent.removeAllViews();
		if (Account.mLastFMAccount != null && Account.mLastFMAccount.getRecentTracks() != null) {
			// The section is shown only for a non-empty list; AudiosHandler hides it again when
			// the list is empty.
			if (Account.mLastFMAccount.getRecentTracks().size() > 0) {
				tracksLayout.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < Account.mLastFMAccount.getRecentTracks().size(); i++) {
				AudioViewLast audioView = new AudioViewLast(context,
						Account.mLastFMAccount.getRecentTracks().get(i));
				audioView.setOnClickListener(new TrackClickListener3(this,
						i));
				tracksContent.addView(audioView);
			}
			recentlyPlayedTitle
					.setOnClickListener(new LaunchFragment35Listener(
							this));
		}
	}

    /**
     * Each artist goes into the FrameLayout child of artistsContent at the same index, so the
     * layout must provide the slots; an index with no slot is skipped.
     */
    final void showArtists() {
        if (Account.mLastFMAccount.getTopArtists() != null) {
            int count = Account.mLastFMAccount.getTopArtists().size();
            // With fewer than three artists the row height is fixed at 110 dp, converted to pixels
            // by helper.dipToPixels.
            if (count < 3) {
                artistsContent.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        helper.dipToPixels(Lounge.context, 110.0F)));
            }

            for (int i = 0; i < count; i++) {
                ArtistView artistView = new ArtistView(getActivity(),
                        Account.mLastFMAccount.getTopArtists().get(i));
                FrameLayout placeHolder = (FrameLayout) artistsContent
                        .getChildAt(i);
                if (placeHolder != null) {
                    placeHolder.addView(artistView);
                }
            }
        }
        topArtistsTitle
                .setOnClickListener(new LaunchFragment34Listener(
                        this));
    }
	
	final void updateProgress() {
		progressBar.setVisibility(loading || userLoading ? View.VISIBLE
				: View.GONE);
	}

	/**
	 * userLoading is set before the thread starts, so the top progress bar stays up until
	 * UserLoadedHandler clears it. The handler is built here, on the UI thread, which is where its
	 * callbacks run.
	 */
	private void loadUser() {
		helper.WriteDebug("***********************USER STARTED*******************************");

		userLoading = true;
		updateProgress();
		UserLoadedHandler handler = new UserLoadedHandler(this);
		LoadUserRunnable loadUserRunnable = new LoadUserRunnable(this, handler);
		Thread thread = new Thread(loadUserRunnable);
		thread.start();

	}

	/**
	 * The title text is hidden and the spinner shown before the thread starts; ArtistsHandler2
	 * reverses both, because LoadArtistsRunnable posts its message even after a failure.
	 */
	private void loadArtists() {
        helper.WriteDebug("***********************ARTISTS STARTED*******************************");
        topArtist.setVisibility(View.GONE);
        artistsProgressBar.setVisibility(View.VISIBLE);

        artistsLayout.setVisibility(View.VISIBLE);
        ArtistsHandler2 handler = new ArtistsHandler2(this);
        LoadArtistsRunnable loadArtistsRunnable = new LoadArtistsRunnable(
                this, handler);
        Thread thread = new Thread(loadArtistsRunnable);
        thread.start();
    }
	
	/**
	 * The same pattern as loadArtists: the "more" text is hidden and the spinner shown until
	 * AudiosHandler runs.
	 */
	private void loadAudios() {
		helper.WriteDebug("***********************AUDIOS STARTED*******************************");
		moreTracks.setVisibility(View.GONE);
		tracksProgressBar.setVisibility(View.VISIBLE);

		tracksLayout.setVisibility(View.VISIBLE);
		AudiosHandler handler = new AudiosHandler(this);
		LoadAudiosRunnable loadAudiosRunnable = new LoadAudiosRunnable(this,
				handler);
		Thread thread = new Thread(loadAudiosRunnable);
		thread.start();

	}

	// Pull-to-refresh callback
	@Override
	public void onRefreshStarted(View view) {
		refresh();
	}

	/**
	 * All three loads start at once on separate threads, so their handlers may run in any order.
	 */
	public void refresh() {
		loadUser();
		loadAudios();
		loadArtists();
	}

}
