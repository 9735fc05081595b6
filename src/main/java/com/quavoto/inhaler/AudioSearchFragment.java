/*
 * Displays audio search results, switching between a list backed by the audio cache and a grid
 * backed by either the album or the playlist adapter. The view mode and sort choice live in
 * instance fields that small radio listeners write and onCreateView reads back, so a rebuilt view
 * restores the last selection. A button toggles a settings panel over a shade, and while the panel
 * is open both the list and the grid are disabled. The parent must be a SearchFragment2, because
 * pick mode, the starting tab and the search itself come from it.
 */
package com.quavoto.inhaler;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

public class AudioSearchFragment extends Fragment {
	/**
	 * Static, so the results outlive this fragment and its views and are shared by every instance;
	 * onCreateView hands them to the adapters and checks all three to decide whether to show the
	 * empty-state prompt.
	 */
	static ArrayList audioCache = new ArrayList();
	static ArrayList albumCache = new ArrayList();
	static ArrayList playlistCache = new ArrayList();
	public AudioAdapter audioAdapter;
	public ArtistListAdapter albumAdapter;
	/**
	 * Set as the grid adapter when viewMode is 2.
	 */
	public AlbumListAdapter playlistAdapter;

    ListView listView;
    GridView gridView;
    RadioButton listModeRadio;
    RadioButton gridModeRadio;
    RadioButton defaultSortRadio;
    RadioButton alternateSortRadio;
    RadioButton thirdModeRadio;
    
    Button paramButton;
    ViewGroup paramLayout;
    View shade;
    
    Animation fadeUpAnimation;
    Animation fadeDownAnimation;
    Animation fadeInNoScaleAnimation;
    Animation fadeOutAnimation;
    
    /**
     * Open state of the settings panel, kept on the fragment rather than the view so onCreateView
     * can restore it without animation.
     */
    boolean paramsVisible = false;
    /**
     * True when the default sort radio is not checked, as OptionCheckListener records it.
     */
    boolean alternateSort = false;

    /**
     * 0 shows the list, 1 the grid with albumAdapter, 2 the grid with playlistAdapter; any other
     * value leaves both views as the layout defines them and checks no mode radio.
     */
    public int viewMode = 0;
    public ProgressBar progressBar;
    
    TextView emptyText;
    Button emptyButton;
    
    /**
     * Flips the panel. Opening fades it up, fades the shade in and disables both result views so
     * taps behind the shade are ignored; closing reverses each step. Visibility is set before each
     * animation starts, and the flag is flipped last, after the branch that read it.
     */
    void toggleParams() {
    	if (paramsVisible) {
	    	paramLayout.setVisibility(View.GONE);
	    	paramLayout.startAnimation(fadeDownAnimation);
	    	
	    	shade.setVisibility(View.GONE);
	    	shade.startAnimation(fadeOutAnimation);
	    	
	    	listView.setEnabled(true);
	    	gridView.setEnabled(true);
    	} else {
	    	paramLayout.setVisibility(View.VISIBLE);
	    	paramLayout.startAnimation(fadeUpAnimation);
	    	
	    	shade.setVisibility(View.VISIBLE);
	    	shade.startAnimation(fadeInNoScaleAnimation);
	    	
	    	listView.setEnabled(false);
	    	gridView.setEnabled(false);
    	}
    	
    	paramsVisible = !paramsVisible;
    }
    
    /**
     * Closes the panel without toggling: the flag is cleared unconditionally, but the fade-out and
     * re-enabling run only when the panel is actually visible, so calling this on a closed panel
     * plays no animation.
     */
    public void hideParams() {
    	paramsVisible = false;
    	
    	if (paramLayout.getVisibility() == View.VISIBLE) {
	    	paramLayout.setVisibility(View.GONE);
	    	paramLayout.startAnimation(fadeDownAnimation);
	    	
	    	shade.setVisibility(View.GONE);
	    	shade.startAnimation(fadeOutAnimation);
	    	
	    	listView.setEnabled(true);
	    	gridView.setEnabled(true);
    	}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout parameters are not applied to the
        // root view.
        View v = inflater.inflate(R.layout.search_page_audios, null);

        fadeDownAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_down);
    	fadeUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_up);
    	fadeInNoScaleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_without_scale);
    	fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);

        listView = (ListView) v.findViewById(R.id.listView);
        gridView = (GridView) v.findViewById(R.id.gridView);

        // Material style gets a white grid background and a column count taken from resources.
        if (Lounge.mAllowLStyle) {
        	gridView.setBackgroundColor(0xffffffff);
        	gridView.setNumColumns(getActivity().getResources().getInteger(R.integer.groups_col_num_material));
        }
        
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);

        paramButton = (Button) v.findViewById(R.id.paramButton);
        listModeRadio = (RadioButton) v.findViewById(R.id.radioButton1);
        gridModeRadio = (RadioButton) v.findViewById(R.id.radioButton2);
        defaultSortRadio = (RadioButton) v.findViewById(R.id.radioButton3);
        alternateSortRadio = (RadioButton) v.findViewById(R.id.radioButton4);
        thirdModeRadio = (RadioButton) v.findViewById(R.id.radioButton5);
        paramLayout = (ViewGroup) v.findViewById(R.id.paramLayout);
        
        audioAdapter = new AudioAdapter(getActivity(), audioCache, false);
        albumAdapter = new ArtistListAdapter(getActivity(), albumCache);
        
        shade = v.findViewById(R.id.shade);
        emptyText = (TextView) v.findViewById(R.id.text);
        emptyButton = (Button) v.findViewById(R.id.button);
        // The empty-state button opens StepperActivity; it and the warning are made visible only
        // when every cache below is empty.
        emptyButton.setOnClickListener(new StepperClickListener(this));

        if (playlistCache.size() == 0 && albumCache.size() == 0 && audioCache.size() == 0) {
	        emptyText.setVisibility(View.VISIBLE);
	        emptyText.setText(getString(R.string.audio_search_warning1));
	        emptyButton.setVisibility(View.VISIBLE);
        }

        listView.setAdapter(audioAdapter);
        // Pauses image loading while the grid scrolls and while it flings, the two true flags, and
        // resumes when it stops.
        gridView.setOnScrollListener(new com.nostra13.universalimageloader.core.assist.PauseOnScrollListener(com.nostra13.universalimageloader.core.ImageLoader.getInstance(), true, true));
        
        // Restores the panel state kept across view rebuilds, without animating it.
        if (paramsVisible) {
        	paramLayout.setVisibility(View.VISIBLE);
        	shade.setVisibility(View.VISIBLE);
        	listView.setEnabled(false);
        	gridView.setEnabled(false);
        } else {
        	paramLayout.setVisibility(View.GONE);
        	shade.setVisibility(View.GONE);
        	listView.setEnabled(true);
        	gridView.setEnabled(true);
        }
        
        // Listeners are attached before the setChecked calls below, so those calls may fire them,
        // which only writes the same stored value back.
        gridModeRadio.setOnCheckedChangeListener(new GridModeCheckListener(this));
        listModeRadio.setOnCheckedChangeListener(new ListModeCheckListener(this));
        thirdModeRadio.setOnCheckedChangeListener(new FilterModeCheckListener(this));
        defaultSortRadio.setOnCheckedChangeListener(new OptionCheckListener(this));
        paramButton.setOnClickListener(new SearchToggleClickListener(this));
        
        // Each mode shows exactly one of the two views and checks its matching radio.
        if (viewMode == 0) {
        	listView.setVisibility(View.VISIBLE);
        	gridView.setVisibility(View.GONE);
        	listModeRadio.setChecked(true);
        } else if (viewMode == 1) {
        	listView.setVisibility(View.GONE);
        	gridView.setVisibility(View.VISIBLE);
        	gridModeRadio.setChecked(true);
        	gridView.setAdapter(albumAdapter);
        } else if (viewMode == 2) {
        	listView.setVisibility(View.GONE);
        	gridView.setVisibility(View.VISIBLE);
        	thirdModeRadio.setChecked(true);
        	gridView.setAdapter(playlistAdapter);
        }
        
        // Only the default sort radio has a listener; checking it writes alternateSort as false,
        // which matches the stored value.
        if (alternateSort) {
        	alternateSortRadio.setChecked(true);
        } else {
        	defaultSortRadio.setChecked(true);
        }
        
        listView.setOnItemClickListener(new AudioItemClickListener4(this));
        // The cast throws if the parent is not a SearchFragment2. In pick mode the list is padded
        // by the action bar height with clipping off, so the first row starts below the bar yet
        // rows scroll under it.
        if (((SearchFragment2) getParentFragment()).pickMode) {
        	listView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.actionbar_size), 0, 0);
        	listView.setClipToPadding(false);
        }
        listView.setOnItemLongClickListener(new AudioItemLongClickListener2(this));
        gridView.setOnItemClickListener(new ArtistAlbumClickListener(this));

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	// The parent's pager holds this page at index 2. performSearch resets the parent's tabCode
    	// to -1 once a search starts, so later view rebuilds skip the jump.
    	super.onViewCreated(view, savedInstanceState);
    	// tab code 3 opens the audio page and starts the search right away
    	if (((SearchFragment2) getParentFragment()).tabCode == Const.TAB_CODE_MUSIC) {
    		((SearchFragment2) getParentFragment()).viewPager.setCurrentItem(2);
    		((SearchFragment2) getParentFragment()).performSearch();
    	}
    }
}
