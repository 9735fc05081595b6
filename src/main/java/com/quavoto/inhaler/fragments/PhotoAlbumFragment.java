/*
 * Builds the photos tab under a WallMessagesFragment parent, showing the static photoMessages list
 * in a grid through PhotoAdapter. Taps go to PhotoClickListener and scrolling goes to
 * PhotosScrollListener through the parent's toolbarHelper. checkLoadMore posts a LoadMoreCheck
 * onto the grid so it runs after pending layout.
 */
package com.quavoto.inhaler.fragments;

import com.quavoto.inhaler.Lounge;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.quavoto.inhaler.AppConfig;
import com.quavoto.inhaler.PhotoAdapter;
import com.quavoto.inhaler.R;
import com.quavoto.inhaler.Utils;
import com.quavoto.inhaler.helper;
import com.quavoto.inhaler.WallMessagesFragment;

import java.util.ArrayList;

public class PhotoAlbumFragment extends Fragment {
    public GridView gridView;
    SwipeRefreshLayout refreshLayout;
    ArrayList cachedItems = new ArrayList<>();
    ArrayList cachedAlbums = new ArrayList<>();
    ArrayList cachedPhotos = new ArrayList<>();
    ArrayList cachedTags = new ArrayList<>();

    public PhotoAdapter adapter;

    /**
     * A null gridView before onCreateView throws here; the exception is caught and printed.
     */
    public void checkLoadMore() {
        try {
            gridView.post(new LoadMoreCheck(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        helper.WriteDebug("ON CREATE VIEW");
        View view = inflater.inflate(R.layout.vk_photo_album_fragment, null);
        gridView = (GridView) view.findViewById(R.id.gridView);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(new PhotosRefreshListener(this));
        refreshLayout.setColorSchemeResources(AppConfig.loadingColors);
        // The swipe gesture is off, so PhotosRefreshListener is not reached by pulling while the
        // layout stays disabled.
        refreshLayout.setEnabled(false);
        FragmentActivity activity = getActivity();
        WallMessagesFragment parentFragment = (WallMessagesFragment) getParentFragment();
        ArrayList photoMessages = WallMessagesFragment.photoMessages;
        adapter = new PhotoAdapter(activity, photoMessages, false, null);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new PhotoClickListener(this));

        int w = getResources().getDimensionPixelSize(R.dimen.actionbar_size);
        // Example at 1px per dp: a 56px action bar plus a 48px tab strip gives 104, and the
        // spinner then ends at 104 + 22 = 126.
        int toolbarSize = w + getResources().getDimensionPixelSize(R.dimen.tabstrip_size);
        int progressOffset = helper.dipToPixels(Lounge.context, 22);
        refreshLayout.setProgressViewOffset(false, 0, toolbarSize + progressOffset);
        // No side padding and 56dp at the bottom. With clipping off, photos scroll under the
        // toolbar band.
        gridView.setPadding(0, toolbarSize, 0, helper.dipToPixels(Lounge.context, 56));
        gridView.setClipToPadding(false);

        ((WallMessagesFragment) getParentFragment()).toolbarHelper.attachList(gridView, null, true, toolbarSize, 0, new PhotosScrollListener(this));

        return view;
    }
}
