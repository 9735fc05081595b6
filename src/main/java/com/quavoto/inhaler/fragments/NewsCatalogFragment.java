/*
 * Shows a grid of news lists. onCreateView sets up the grid, the swipe refresh and the header
 * scroll controller, and requests lists only when the static groups list is empty. onViewCreated
 * registers a receiver for a fixed broadcast action and then broadcasts a random windowId on it;
 * onDestroy unregisters that receiver. When CatalogFeedFragment still holds a feed id and items, a
 * snack bar offers to continue reading it.
 */
package com.quavoto.inhaler.fragments;

import com.quavoto.inhaler.helper;
import com.quavoto.inhaler.Lounge;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.quavoto.inhaler.AppConfig;
import com.quavoto.inhaler.AwesomeActivity;
import com.quavoto.inhaler.CatalogAdapter;
import com.quavoto.inhaler.HeaderScrollController;
import com.quavoto.inhaler.R;
import com.quavoto.inhaler.Account;
import com.quavoto.inhaler.Utils;
import com.quavoto.views.SnackBar;

import java.util.ArrayList;

public class NewsCatalogFragment extends Fragment {
    /**
     * Static, so loaded lists outlive this fragment and are shown again by the next instance
     * without a request.
     */
    public static ArrayList groups = new ArrayList<>();
    public GridView gridView;
    public CatalogAdapter adapter;
    /**
     * Random value chosen in onViewCreated and sent as the window_id extra.
     */
    public int windowId;
    BroadcastReceiver receiver;
    SwipeRefreshLayout refreshLayout;
    SnackBar snackBar;

    public NewsCatalogFragment() {

    }

    /**
     * Builds a fresh Api from the current access token on each call, and hands the result to
     * ListLoadCallback with this fragment.
     */
    public void loadGroups() {
        String accessToken = Account.access_token;
        com.perm.kate.api.Api c = new com.perm.kate.api.Api(accessToken, com.quavoto.inhaler.Const.API_ID);
        c.getNewsListsAsync().execute(new ListLoadCallback(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.grid_view_page, null);

        gridView = (GridView) view.findViewById(R.id.lvContacts);
        snackBar = (SnackBar) view.findViewById(R.id.snack_bar);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        refreshLayout.setColorSchemeResources(AppConfig.loadingColors);
        int toolbarSize = getResources().getDimensionPixelSize(R.dimen.actionbar_size);
        // The cast truncates: a 56px toolbar gives 84, and 57px gives 85 (from 85.5).
        final int progressOffset = (int) (toolbarSize * 1.5);
        refreshLayout.setProgressViewOffset(false, 0, progressOffset);
        refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));

        ((AwesomeActivity) getActivity()).a(true);
        ((AwesomeActivity) getActivity()).c().setTitle(getString(R.string.news_catalog));

        // The top padding clears the toolbar, and with clipping off the items scroll up beneath
        // it.
        gridView.setPadding(0, toolbarSize, 0, 0);
        int space = helper.dipToPixels(Lounge.context, 2);
        gridView.setHorizontalSpacing(space);
        gridView.setVerticalSpacing(space);
        gridView.setClipToPadding(false);
        gridView.setNumColumns(getResources().getInteger(R.integer.catalog_col_num));

        HeaderScrollController hs = new HeaderScrollController(null, toolbarSize);
        hs.attachList(gridView, refreshLayout, true, toolbarSize);
        hs.addHeader(((AwesomeActivity) getActivity()).e(), false, null);

        gridView.setOnItemClickListener(new CatalogItemClickListener2(this));
        adapter = new CatalogAdapter(getActivity(), groups);

        gridView.setAdapter(adapter);
        // A non-empty static list is shown as it is, with no request.
        if (groups.size() == 0) {
            loadGroups();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onViewCreated.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // announce this window so that other open catalog windows close themselves
        windowId = helper.getRandomInt(-90000, 90000);
        // A receiver left from an earlier onViewCreated on this instance is unregistered first, so
        // at most one stays registered per fragment.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        receiver = new WindowCloseReceiver(this);
        IntentFilter intFilt = new IntentFilter("com.quavoto.inhaler.receiver.catalog.categories");
        getActivity().registerReceiver(receiver, intFilt);
        // This fragment's own receiver is already registered and also gets this broadcast, so the
        // window_id extra is what lets a receiver tell its own announcement apart.
        Intent intent = new Intent("com.quavoto.inhaler.receiver.catalog.categories");
        intent.putExtra("window_id", windowId);
        getActivity().sendBroadcast(intent);

        // The offer appears only when feedId is positive and the feed still has items.
        if (CatalogFeedFragment.feedId > 0 && CatalogFeedFragment.items.size() > 0) {
            snackBar.setContent(getString(R.string.continue_reading_feed), getString(R.string.continue_t), new OpenClickListener(this));
            snackBar.showWhenLaidOut(SnackBar.defaultDuration, new EmptyListCallback(this));
        }
    }
}
