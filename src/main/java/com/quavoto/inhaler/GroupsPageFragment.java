/*
 * Second page of the search pager: a one-column white grid of groups drawn from the parent
 * SearchFragment's groups list. It shows a spinner while the parent is still loading and disables
 * pull-to-refresh. Tapping a group opens the unban confirmation. LoadSearchTask later writes
 * adapter, reads gridView and hides progressBar, so it relies on the fields set here.
 */
package com.quavoto.inhaler;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;

public class GroupsPageFragment extends Fragment {

    ProgressBar progressBar;
    GridView gridView;
    GroupListAdapter2 adapter;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.grid_view_page, null);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The spinner is shown only while the parent's LoadSearchTask is running; that task hides
        // it when it finishes.
        if (((SearchFragment)getParentFragment()).loading) {
            progressBar.setVisibility(View.VISIBLE);
        }

        SwipeRefreshLayout srl = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        srl.setEnabled(false);

        gridView = (GridView)rootView.findViewById(R.id.lvContacts);
        gridView.setBackgroundColor(Color.WHITE);
        gridView.setNumColumns(1);
        // The parent fragment must be a SearchFragment, or these casts throw.
        adapter = new GroupListAdapter2(getActivity(), ((SearchFragment)this.getParentFragment()).groups, true, false, gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new UnbanGroupItemListener(this));

        return rootView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
