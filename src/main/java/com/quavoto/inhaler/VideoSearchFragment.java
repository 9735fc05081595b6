/*
 * Builds the video search page: a results list backed by a static list, plus a hidden parameters
 * panel with three sort radio buttons and two checkboxes whose listeners write sortMode,
 * firstChecked and secondChecked back into this fragment. onCreateView puts those fields back into
 * the widgets before attaching listeners, so chosen options survive view re-creation. toggleParams
 * and hideParams show or hide the panel with a shade over the list, which is disabled while the
 * panel is open. When the parent's tabCode is the video tab, onViewCreated switches its pager to
 * page 3 and calls performSearch.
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
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import com.perm.kate.api.Video;

import java.util.ArrayList;

public class VideoSearchFragment extends Fragment {

    /**
     * Static, so every instance and every re-created view share one list; onCreateView wraps it in
     * a new adapter each time.
     */
    static ArrayList<Video> videos = new ArrayList<Video>();

    VideoListAdapter videoAdapter;

    RadioButton radioFirst, radioSecond, radioThird;

    ListView videoList;
    CheckBox firstCheck, secondCheck;

    ViewGroup paramLayout;

    Animation showParamsAnimation;
    Animation hideParamsAnimation;
    Animation showShadeAnimation;
    Animation hideShadeAnimation;
    /**
     * Tracks whether the panel is open; onCreateView reads it so a re-created view reopens the
     * panel without animation.
     */
    boolean paramsVisible = false;

    View shade;

    Button paramButton;
    ProgressBar progressBar;

    /**
     * 0, 1 or 2, written by the three sort radio listeners and turned back into a checked radio in
     * onCreateView. secondChecked starts true, so the second checkbox is checked on first display.
     */
    int sortMode = 0;
    boolean firstChecked = false, secondChecked = true;

    /**
     * Flips the panel state each call, animating both the panel and the shade; the list is
     * disabled while the panel is open.
     */
    void toggleParams() {
        if (paramsVisible) {
            paramLayout.setVisibility(View.GONE);
            paramLayout.startAnimation(hideParamsAnimation);
            shade.setVisibility(View.GONE);
            shade.startAnimation(hideShadeAnimation);
            videoList.setEnabled(true);
        } else {
            paramLayout.setVisibility(View.VISIBLE);
            paramLayout.startAnimation(showParamsAnimation);
            shade.setVisibility(View.VISIBLE);
            shade.startAnimation(showShadeAnimation);
            videoList.setEnabled(false);
        }
        paramsVisible = !paramsVisible;
    }

    /**
     * Always clears paramsVisible but animates only when the panel is actually visible, so calling
     * it with the panel already closed has no visible effect.
     */
    public void hideParams()
    {
        paramsVisible = false;
        if (paramLayout.getVisibility() == View.VISIBLE) {
            paramLayout.setVisibility(View.GONE);
            paramLayout.startAnimation(hideParamsAnimation);
            shade.setVisibility(View.GONE);
            shade.startAnimation(hideShadeAnimation);
            videoList.setEnabled(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.serach_page_videos, null);

        hideParamsAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_down);
        showParamsAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_up);
        showShadeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_without_scale);
        hideShadeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        progressBar = (ProgressBar) view.findViewById(R.id.videosProgressBar);
        paramLayout = (ViewGroup) view.findViewById(R.id.paramLayout);
        firstCheck = (CheckBox) view.findViewById(R.id.checkbox1);
        secondCheck = (CheckBox) view.findViewById(R.id.checkbox2);
        radioFirst = (RadioButton) view.findViewById(R.id.radioButton1);
        radioSecond = (RadioButton) view.findViewById(R.id.radioButton2);
        radioThird = (RadioButton) view.findViewById(R.id.radioButton3);
        shade = view.findViewById(R.id.shade);
        paramButton = (Button) view.findViewById(R.id.paramButton);
        videoList = (ListView) view.findViewById(R.id.videosListView);
        videoAdapter = new VideoListAdapter(getActivity(), videos);
        videoList.setAdapter(videoAdapter);
        videoList.setOnItemClickListener(new VideoItemClickListener(this));

        // Values outside 0 to 2 leave every radio unchecked.
        if (sortMode == 0)
            radioFirst.setChecked(true);
        else if (sortMode == 1)
            radioSecond.setChecked(true);
        else if (sortMode == 2)
            radioThird.setChecked(true);

        radioFirst.setOnCheckedChangeListener(new SortAllCheckedListener(this));

        radioSecond.setOnCheckedChangeListener(new SortRecentCheckedListener(this));

        radioThird.setOnCheckedChangeListener(new SortPopularCheckedListener(this));

        paramButton.setOnClickListener(new ParamsButtonListener(this));

        // As with the radio buttons above, states are set before the listeners attach, so
        // restoring them calls none of the listeners.
        firstCheck.setChecked(firstChecked);
        secondCheck.setChecked(secondChecked);

        firstCheck.setOnCheckedChangeListener(new FirstCheckListener(this));
        secondCheck.setOnCheckedChangeListener(new SecondCheckListener(this));

        // Restored without animation, matching paramsVisible from the previous view.
        if (paramsVisible) {
            paramLayout.setVisibility(View.VISIBLE);
            shade.setVisibility(View.VISIBLE);
            videoList.setEnabled(false);
        } else {
            paramLayout.setVisibility(View.GONE);
            shade.setVisibility(View.GONE);
            videoList.setEnabled(true);
        }

        int sidePadMult = getResources().getInteger(R.integer.side_small_cards_padding_multiplier);

        // Integer division happens before the multiply. For example, actionbar_size 170 px with
        // multiplier 2 gives 170 / 3 = 56, and 56 × 2 = 112, plus dipToPixels(3) when not in floating
        // mode.
        int sidePadding = getResources().getDimensionPixelSize(R.dimen.actionbar_size) / 3 * sidePadMult + (helper.isTablet(Lounge.context) ? 0 : helper.dipToPixels(Lounge.context, 3.0F));

        videoList.setClipToPadding(false);

        // In pick mode the list also gets top padding of one action bar height; in both cases
        // bottom padding is 56 dp and clipToPadding is off, so rows scroll under the padding.
        if (((SearchFragment2) getParentFragment()).pickMode)
        {
            videoList.setPadding(sidePadding, getResources().getDimensionPixelSize(R.dimen.actionbar_size), sidePadding, helper.dipToPixels(Lounge.context, 56.0F));
            videoList.setClipToPadding(false);
        }
        else
            videoList.setPadding(sidePadding, 0, sidePadding, helper.dipToPixels(Lounge.context, 56.0F));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The parent must be a SearchFragment2. Page 3 is the tab SearchTask answers with
        // searchVideo, so a video-tab launch switches there and calls the parent's performSearch
        // at once.
        if (((SearchFragment2) getParentFragment()).tabCode == Const.TAB_CODE_VIDEOS)
        {
            ((SearchFragment2) getParentFragment()).viewPager.setCurrentItem(3);
            ((SearchFragment2) getParentFragment()).performSearch();
        }
    }
}
