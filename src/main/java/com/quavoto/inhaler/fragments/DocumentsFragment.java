/*
 * Builds the documents tab inside a WallMessagesFragment parent, showing the parent's
 * documentMessages in a grid. Swipe refresh and scroll-state changes both end in the parent's
 * loadNextPage: the scroll path goes through checkLoadMore and DocumentsLoadMoreTask. Taps and
 * long presses go to DocumentItemClickListener and DocumentItemLongClickListener. The parent must
 * be a WallMessagesFragment, because it is cast twice in onCreateView and again by the helper
 * classes.
 */
package com.quavoto.inhaler.fragments;

import com.quavoto.inhaler.helper;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.quavoto.inhaler.VkDocumentsAdapter;
import com.quavoto.inhaler.Lounge;
import com.quavoto.inhaler.MusicCache;
import com.quavoto.inhaler.R;
import com.quavoto.inhaler.AppConfig;
import com.quavoto.inhaler.Utils;
import com.quavoto.inhaler.WallMessagesFragment;
import com.quavoto.views.FloatingActionButton;

public class DocumentsFragment extends Fragment {
    public VkDocumentsAdapter adapter;
    /**
     * Read by DocumentsLoadMoreTask and DocumentItemClickListener, so it must be set by
     * onCreateView before they run.
     */
    GridView gridView;
    SwipeRefreshLayout refreshLayout;
    MusicCache cache;

    public DocumentsFragment() {
    }

    /**
     * Posting defers the end-of-list check until queued layout has run, so the last visible
     * position is current. Before onCreateView, gridView is null; the resulting
     * NullPointerException is caught and printed.
     */
    public void checkLoadMore() {
        try {
            gridView.post(new DocumentsLoadMoreTask(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout depends on Lounge.mAllowLStyle, and both variants must contain the ids
        // looked up below.
        View view = inflater.inflate(Lounge.mAllowLStyle ? R.layout.documents_fragment_material : R.layout.vk_documents_fragment, null);
        gridView = (GridView) view.findViewById(R.id.vkDocsFragmnetListView);
        refreshLayout = (SwipeRefreshLayout)
                view.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(new DocumentsRefreshListener(this));
        refreshLayout.setColorSchemeResources(AppConfig.loadingColors);
        // The swipe gesture is off, so DocumentsRefreshListener does not fire from a pull while
        // the layout stays disabled.
        refreshLayout.setEnabled(false);
        // One column in portrait, and the groups_col_num resource in landscape.
        int numColumns = 1;
        final boolean isWide = helper.isLandscape(Lounge.context);
        if (isWide) {
            numColumns = getResources().getInteger(R.integer.groups_col_num);
        }
        gridView.setNumColumns(numColumns);

        adapter = new VkDocumentsAdapter(getActivity(),
                ((WallMessagesFragment) getParentFragment()).documentMessages, true);
        cache = new MusicCache(getActivity());
        if (adapter != null)
            gridView.setAdapter(adapter);

        gridView.setOnItemLongClickListener(new DocumentItemLongClickListener(this));
        gridView.setOnItemClickListener(new DocumentItemClickListener(this));
        FloatingActionButton addButton = (FloatingActionButton) view.findViewById(R.id.newButton);
        addButton.setVisibility(View.GONE);

        int toolbarSize = getResources().getDimensionPixelSize(R.dimen.actionbar_size);
        // Integer division of the action bar height by 3, times the multiplier. Example: a 56px
        // action bar and a multiplier of 2 give 2 * 18 = 36px per side.
        int sideCardsPadding = getResources().getInteger(R.integer.side_small_cards_padding_multiplier) * (getResources().getDimensionPixelSize(R.dimen.actionbar_size) / 3);
        // Top padding clears both the toolbar and the tab strip.
        int topPadding = toolbarSize + getResources().getDimensionPixelSize(R.dimen.tabstrip_size);
        int progressOffset = helper.dipToPixels(Lounge.context, 22);
        // Portrait puts the spinner between 0 and toolbar + 22dp. Landscape adds 22dp to
        // topPadding and uses a start offset 40dp above it. Example at 1px per dp: 56 + 48 + 22 =
        // 126, so the spinner moves from 86 to 126.
        if (!helper.isLandscape(Lounge.context))
            refreshLayout.setProgressViewOffset(false, 0, toolbarSize + progressOffset);
        else {
            topPadding += progressOffset;
            refreshLayout.setProgressViewOffset(true, topPadding - helper.dipToPixels(Lounge.context, 40), topPadding);
        }
        // Portrait gets a white background, and landscape keeps its background but clears the
        // selector.
        if (!isWide)
            gridView.setBackgroundColor(Color.WHITE);
        else
            gridView.setSelector(android.R.color.transparent);
        // Bottom padding is 48dp. Turning off clipToPadding lets items scroll into the padded band
        // under the toolbar.
        gridView.setPadding(sideCardsPadding, topPadding, sideCardsPadding, helper.dipToPixels(Lounge.context, 48));
        gridView.setClipToPadding(false);


        ((WallMessagesFragment) getParentFragment()).toolbarHelper.attachList(gridView, null, true, topPadding, 3, new DocumentsScrollListener(this));

        return view;
    }
}
