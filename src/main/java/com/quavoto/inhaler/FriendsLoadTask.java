/*
 * fetchUsers and showLoadedUsers share fragment.friendsLoaded as a busy flag. The worker sets it
 * before fetching and the post step clears it at the end, so a task started in between marks
 * itself skipped and leaves the spinners and lists alone. onPreExecute turns on the three tabs'
 * refresh spinners. showLoadedUsers turns them off, rebuilds or refills the adapters, reads the
 * tab counts back, updates the tab strip and, for the own profile, starts SaveFriendsToDbTask.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.perm.kate.api.User;

import java.util.ArrayList;

/**
 * Loads the friend list for fragment.uid on a worker thread, then refills the friends, online and
 * mutual tabs. For the signed-in user's own profile the result goes to Account.vkFriends. For any
 * other profile it goes to fragment.notFriends.
 */
class FriendsLoadTask extends AsyncTask<Void, Void, Void> {
    final FriendsTabsFragment fragment;
    /**
     * Cleared when getFriends throws; showLoadedUsers then shows only a connection toast.
     */
    boolean loadSucceeded = true;
    /** Set when another task was already fetching, so this one leaves the UI to that task. */
    boolean skipped = false;

    FriendsLoadTask(FriendsTabsFragment f) {
        super();
        this.fragment = f;
    }

    protected Void fetchUsers(Void[] arg) {
        // Основную работу делаем здесь
        if (!fragment.friendsLoaded) {
            try {
                fragment.friendsLoaded = true;
                if (fragment.isMyProfile) {
                    Account.vkFriends = fragment.api.getFriends(fragment.uid, null, 0, fragment.loadDelay, null, null, null);
                } else {
                    fragment.notFriends = fragment.api.getFriends(fragment.uid, null, 0, fragment.loadDelay, null, null, null);
                }
            } catch (Exception ex) {
                // Reset right away on failure, so a task started before this one's post step is
                // not skipped.
                fragment.friendsLoaded = false;
                loadSucceeded = false;
                helper.WriteDebug("ne mogu poluchit " + ex.getMessage());
            }

        } else {
            skipped = true;
        }

        return null;
    }

    protected void showLoadedUsers(Void result) {

        super.onPostExecute(result);
        // A skipped task returns before touching friendsLoaded, so the running task keeps control
        // of the flag and the spinners.
        if (skipped) return;
        try {
            // Spinners go off on success and failure alike; each tab and its layout is
            // null-checked because either may be absent.
            fragment.refreshing = false;

            if (fragment.friendsFragment != null && fragment.friendsFragment.swipeRefresh != null)
                fragment.friendsFragment.swipeRefresh.setRefreshing(false);

            if (fragment.onlineFriendsFragment != null && fragment.onlineFriendsFragment.refreshLayout != null) {
                fragment.onlineFriendsFragment.refreshLayout.setRefreshing(false);
            }

            if (fragment.mutualFriendsFragment != null && fragment.mutualFriendsFragment.refreshLayout != null)
                fragment.mutualFriendsFragment.refreshLayout.setRefreshing(false);

            // Loaded on both paths, but only the other-profile branch starts it.
            Animation anim = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.fade_in);


            if (loadSucceeded) {
                if (fragment.isMyProfile) {
                    // The first load creates the adapter and binds it to the grid. Later loads
                    // refill both the adapter's items and its filteredUsers, so filtering also
                    // sees the new list.
                    if (fragment.friendsFragment.adapter == null) {
                        // The adapter gets its own copy, so later clear/addAll on the adapter
                        // never change Account.vkFriends.
                        ArrayList<User> users = new ArrayList<User>(Account.vkFriends);

                        fragment.friendsFragment.adapter = new FriendsAdapter(fragment.getActivity(),
                                users, false, false, false, null, false, true);
                        fragment.friendsFragment.adapter.setFragment(fragment);

                        fragment.friendsFragment.gridView.setAdapter(fragment.friendsFragment.adapter);
                    } else {
                        fragment.friendsFragment.adapter.clear();
                        fragment.friendsFragment.adapter.addAll(Account.vkFriends);
                        fragment.friendsFragment.adapter.filteredUsers.clear();
                        fragment.friendsFragment.adapter.filteredUsers.addAll(Account.vkFriends);
                    }


                    // The online list is derived from the freshly fetched friends list rather than
                    // fetched on its own.
                    Account.vkOnlineFriends = Account.extractOnlineUsers(Account.vkFriends);


                    fragment.onlineFriendsFragment.setUsers(Account.vkOnlineFriends);

                    fragment.loadedCount = Account.vkFriends.size();


                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                        new SaveFriendsToDbTask(fragment).execute();
                    } else {
                        fragment.executeTask(new SaveFriendsToDbTask(fragment));
                    }

                } else {

                    // Page 2 of the pager must be a SearchResultsFragment. Otherwise the cast
                    // throws, the empty catch ends the update, and only friendsLoaded is reset at
                    // the end.
                    SearchResultsFragment matchesFragment = (SearchResultsFragment) fragment.pagerAdapter.getItem(2);


                    if (fragment.friendsFragment.adapter == null) {
                        // Unlike the own-profile branch, this adapter is given fragment.notFriends
                        // itself rather than a copy.
                        fragment.friendsFragment.adapter = new FriendsAdapter(fragment.getActivity(),
                                fragment.notFriends, false, false, false, null, false, true);
                        fragment.friendsFragment.adapter.setFragment(fragment);

                        fragment.friendsFragment.gridView.setAdapter(fragment.friendsFragment.adapter);
                    } else {
                        fragment.friendsFragment.adapter.clear();
                        fragment.friendsFragment.adapter.addAll(fragment.notFriends);
                        fragment.friendsFragment.adapter.filteredUsers.clear();
                        fragment.friendsFragment.adapter.filteredUsers.addAll(fragment.notFriends);

                    }

                    // The online tab gets fragment.filterMutual(notFriends) here, whereas the
                    // own-profile branch uses extractOnlineUsers.
                    fragment.onlineFriendsFragment.setUsers(fragment.filterMutual((fragment.notFriends)));
                    fragment.loadedCount = fragment.notFriends.size();

                    // Intersects the signed-in user's Account.vkFriends, which may come from an
                    // earlier load, with this profile's list.
                    matchesFragment.applyMatches(Account.vkFriends, fragment.notFriends);

                    matchesFragment.gridView.startAnimation(anim);

                    // Counts are read back from the adapters after they are filled, so updateTabs
                    // shows the numbers actually displayed.
                    fragment.mutualFriendsCount = matchesFragment.adapter.getCount();
                    fragment.allFriendsCount = fragment.friendsFragment.adapter.getCount();
                    fragment.onlineFriendsCount = fragment.onlineFriendsFragment.adapter.getCount();
                    fragment.notMyFriendsRefreshed = true;

                }

                fragment.tabStrip.updateTabs();

                if (fragment.isMyProfile) {
                    Session2.friendsCached = true;
                }

            } else Toast.makeText(fragment.getActivity(), R.string.checkyourconnection, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }

        // Cleared on every path that was not skipped, including failures and exceptions caught
        // above, so the next refresh can fetch again.
        fragment.friendsLoaded = false;
    }


    @Override
    protected Void doInBackground(Void... params) {
        return fetchUsers(params);
    }

    @Override
    protected void onPostExecute(Void signatures) {
        // Display results on UI
        showLoadedUsers(signatures);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        fragment.refreshing = true;

        if (fragment.friendsFragment != null && fragment.friendsFragment.swipeRefresh != null)
            fragment.friendsFragment.swipeRefresh.setRefreshing(true);

        if (fragment.onlineFriendsFragment != null && fragment.onlineFriendsFragment.refreshLayout != null) {
            fragment.onlineFriendsFragment.refreshLayout.setRefreshing(true);
        }

        if (fragment.mutualFriendsFragment != null && fragment.mutualFriendsFragment.refreshLayout != null)
            fragment.mutualFriendsFragment.refreshLayout.setRefreshing(true);

        // Each other-profile load starts from an empty list, which is what stays in notFriends if
        // getFriends throws.
        if (!fragment.isMyProfile)
            fragment.notFriends = new ArrayList<User>();
    }
}
