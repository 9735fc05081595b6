/*
 * Shows the user's group invites in a list under the parent GroupsFragment2 header. On view
 * creation it does one of three things: it reattaches an adapter it already has, wraps a non-empty
 * Account.invitesGroups directly, or waits for the first layout pass before fetching. A
 * LoadInvitesTask finishes each load by installing a new adapter. The fragment also pads the list
 * below the header and registers the list and spinner with the parent's header helper.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * Invites tab. Swipe, the onRefreshStarted(View) callback and the first layout all reload through loadInvites.
 */
public class InvitesFragment extends Fragment implements uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher.OnRefreshListener {
    /**
     * LoadInvitesTask calls this field, so with no token the fetch throws inside its try and
     * reports failure.
     */
    com.perm.kate.api.Api api;
    SwipeRefreshLayout swipeRefresh;
    ProgressBar progressBar;
    GroupInvitesAdapter adapter;
    ListView listView;
    /**
     * Starting another load replaces this reference but does not cancel the earlier task.
     */
    LoadInvitesTask loadTask;

    void loadInvites() {
        // The spinner goes on before the task starts, and LoadInvitesTask turns it off after both
        // success and failure.
        swipeRefresh.setRefreshing(true);
        loadTask = new LoadInvitesTask(this);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }


    @Override
    public void onRefreshStarted(View view) {
        loadInvites();
    }

    /**
     * This waits until swipeRefresh has been laid out before the first fetch, so the spinner has a
     * measured view to draw in.
     */
    private void setupLayoutListener() {
        ViewTreeObserver observer = swipeRefresh.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new InvitesLayoutListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.vk_friends_page, null);

        listView = (ListView) v.findViewById(R.id.lvContacts);
        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(new InvitesRefreshListener(this));
        swipeRefresh.setColorSchemeResources(AppConfig.loadingColors);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);

        if (Account.access_token != null) {
            api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
        }
        // The adapter survives view recreation as a field, so a rebuilt view shows it again
        // without fetching.
        if (adapter != null) {
            listView.setAdapter(adapter);
        } else if (Account.invitesGroups.size() == 0) {
            setupLayoutListener();
        } else {
            // The adapter wraps the global list itself, so row removals by the invite tasks change
            // Account.invitesGroups directly.
            adapter = new GroupInvitesAdapter(getActivity(), Account.invitesGroups);
            listView.setAdapter(adapter);
        }

        // provide padding for header
        int hostLeftRightPadding = getResources().getInteger(R.integer.side_card_padding_multiplier) * (getResources().getDimensionPixelSize(R.dimen.actionbar_size) / 4);
        // For example, a 56px action bar and a 48px tab strip put the list content 104px down. A
        // multiplier of 2 gives side padding of 2 × (56/4) = 28px.
        int headersTotalHeight = getResources().getDimensionPixelSize(R.dimen.actionbar_size) + getResources().getDimensionPixelSize(R.dimen.tabstrip_size);
        listView.setPadding(hostLeftRightPadding, headersTotalHeight, hostLeftRightPadding, 0);
        // Rows can scroll up into the header area instead of being clipped at the top padding.
        listView.setClipToPadding(false);

        // The spinner travels from 40dp above the bottom of the header down to that bottom. At
        // density 2 with a 104px header, that is 24px to 104px.
        swipeRefresh.setProgressViewOffset(Lounge.mAllowLStyle, headersTotalHeight - helper.dipToPixels(Lounge.context, 40.0F), headersTotalHeight);

        // The cast throws if the parent fragment is not a GroupsFragment2.
        GroupsFragment2 pFrag = (GroupsFragment2) getParentFragment();
        pFrag.headerHelper.attachList(listView, swipeRefresh, true, headersTotalHeight, 2);

        listView.setOnItemClickListener(new InvitesItemClickListener(this));

        return v;
    }
}
