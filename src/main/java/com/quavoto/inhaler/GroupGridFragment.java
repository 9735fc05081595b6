/*
 * Shows the event-type groups of the parent GroupsFragment2 as one page of its pager. onCreateView
 * builds an adapter at once when the parent already holds data; otherwise GroupsLoadTask later
 * creates or refills adapter through the public fields. setListMode runs here and again from the
 * parent's applyViewMode, and the paddings place the grid beneath the collapsible header driven by
 * the parent's HeaderScrollController.
 */
package com.quavoto.inhaler;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class GroupGridFragment extends Fragment {
    public GridView gridView;
    public GroupListAdapter2 adapter;
    SwipeRefreshLayout swipeRefresh;

    com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    public void setListMode(boolean isList) {
        // applyViewMode may call this before the view exists; onCreateView applies the mode later.
        if (gridView == null) {
            return;
        }

        int numColumns;
        int bgColor;

        if (!isList) {
            numColumns = getResources().getInteger(R.integer.groups_col_num);
            bgColor = getResources().getColor(android.R.color.transparent);
        } else {
            numColumns = 1;
            bgColor = 0xFFFFFFFF;
        }

        gridView.setNumColumns(numColumns);
        gridView.setBackgroundColor(bgColor);

        // Setting the adapter again after changing listMode makes the grid rebuild its item views
        // in the new mode.
        if (adapter != null) {
            adapter.listMode = isList;
            adapter.notifyDataSetChanged();
            gridView.setAdapter(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.grid_view_page, null);
        gridView = (GridView) v.findViewById(R.id.lvContacts);
        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(new GridRefreshListener(this));
        swipeRefresh.setColorSchemeResources(AppConfig.loadingColors);

        swipeRefresh.getViewTreeObserver().addOnGlobalLayoutListener(new GridLayoutListener(this));

        // Own groups outside pick mode use the shared Account.groups cache when it is non-empty;
        // another user's list is used once the parent holds it. Own groups in pick mode fit
        // neither branch and wait for GroupsLoadTask.
        if (((GroupsFragment2) getParentFragment()).isOwnGroups && !((GroupsFragment2) getParentFragment()).pickMode) {
            if (Account.groups.size() > 0) {
                adapter = new GroupListAdapter2(getActivity(), ((GroupsFragment2) getParentFragment()).filterGroups(Account.groups, true), false, true, gridView);
            }
        }
        else if (!((GroupsFragment2) getParentFragment()).isOwnGroups && ((GroupsFragment2) getParentFragment()).groups != null) {
            adapter = new GroupListAdapter2(getActivity(), ((GroupsFragment2) getParentFragment()).filterGroups(((GroupsFragment2) getParentFragment()).groups, true), false, true, gridView);
        }

        setListMode(((GroupsFragment2) getParentFragment()).viewAsList);

        if (adapter != null) {
            gridView.setAdapter(adapter);
        }

        gridView.setOnItemClickListener(new GridItemClickListener(this));

        // Side padding is a third of the action bar size times a resource multiplier, plus 3dp on
        // phones in grid mode; with a 56px bar and multiplier 2, 56/3 = 18 by integer division, so
        // 36px plus 3dp.
        int padding = getResources().getDimensionPixelSize(R.dimen.actionbar_size) / 3;
        int extra = getResources().getInteger(R.integer.side_small_cards_padding_multiplier);
        int sidesExtra = (!helper.isTablet(Lounge.context) && !((GroupsFragment2) getParentFragment()).viewAsList) ? helper.dipToPixels(Lounge.context, 3.0f) : 0;

        padding *= extra;
        padding += sidesExtra;

        int topPadding = getResources().getDimensionPixelSize(R.dimen.actionbar_size);
        int tabHeight = getResources().getDimensionPixelSize(R.dimen.tabstrip_size);
        int toMove = topPadding + tabHeight;
        int gap = helper.dipToPixels(Lounge.context, 16.0f);

        // Phones in list mode get an unscaled spinner moving from 0 to just below the headers;
        // otherwise the 16dp gap joins the top padding and the spinner scales in over the last
        // 40dp, e.g. toMove 104 plus a 16px gap gives 120, and a range from 120 minus 40dp up to
        // 120.
        if (!helper.isTablet(Lounge.context) && ((GroupsFragment2) getParentFragment()).viewAsList) {
            swipeRefresh.setProgressViewOffset(false, 0, toMove + gap);
        } else {
            gridView.setSelector(android.R.color.transparent);
            toMove += gap;
            swipeRefresh.setProgressViewOffset(true, toMove - helper.dipToPixels(Lounge.context, 40.0f), toMove);
        }

        // Content starts below the headers without clipping, so items scroll beneath them;
        // attachList gets the same offset and 1, this page's position in the parent's pager.
        gridView.setPadding(padding, toMove, padding, 0);
        gridView.setClipToPadding(false);

        ((GroupsFragment2) getParentFragment()).headerHelper.attachList(gridView, swipeRefresh, true, toMove, 1);

        return v;
    }
}
