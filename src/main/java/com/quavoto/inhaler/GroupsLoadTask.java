/*
 * Fetches groups through the parent's api and pushes them into the pages. onPreExecute marks the
 * parent refreshing and starts both spinners unless silent, doInBackground runs the request off
 * the UI thread, and onPostExecute on the UI thread stops the spinners and creates or refills each
 * page's adapter via filterGroups. Own groups go to the shared Account.groups cache and are saved
 * with SaveGroupsTask; other lists go to the parent's groups field.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Spinner;

class GroupsLoadTask extends AsyncTask<Void, Void, Void> {
    final GroupsFragment2 fragment;
    /**
     * Cleared only when the request throws; onPostExecute then leaves the pages as they are.
     */
    boolean success = true;
    /**
     * Silent runs skip spinners and adapter updates but still refresh and save the own-groups
     * cache.
     */
    boolean silent = false;

    public GroupsLoadTask(GroupsFragment2 theFragment, boolean isSilent) {
        this.fragment = theFragment;
        this.silent = isSilent;
    }

    protected Void fetchGroups(Void... params) {
        try {
            // This condition matches the one in onPostExecute, so results are stored where that
            // method reads them. Otherwise pick mode asks for the "moder" filter and onlyPublics
            // for "publics", pick mode taking precedence.
            if (fragment.isOwnGroups && !fragment.pickMode && !fragment.onlyPublics) {
                Account.groups = fragment.api.getGroups(fragment.userId, null, null, null);
            } else {
                fragment.groups = fragment.api.getGroups(fragment.userId, null, null, fragment.pickMode ? "moder" : fragment.onlyPublics ? "publics" : null);
            }
        } catch (Exception ex) {
            success = false;
            helper.WriteDebug("Can't get wall messages. " + ex.getMessage());
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        try {
            // Spinners are stopped only for non-silent runs, since only those started them.
            if (!silent) {
                if (fragment.listFragment != null && fragment.listFragment.swipeRefresh != null) {
                    fragment.listFragment.swipeRefresh.setRefreshing(false);
                }

                if (fragment.gridFragment != null && fragment.gridFragment.swipeRefresh != null) {
                    fragment.gridFragment.swipeRefresh.setRefreshing(false);
                }
            }

            if (!success) {
                // nothing to show when loading failed
            } else if (fragment.isOwnGroups && !fragment.pickMode && !fragment.onlyPublics) {
                Spinner spinner = ((AwesomeActivity) fragment.getActivity()).getTabSpinner();

                // The listener is detached while the selection is reset to the first entry and
                // reattached at the end of this branch; the reset happens for silent runs too.
                spinner.setOnItemSelectedListener(null);
                spinner.setSelection(0);

                if (!silent) {
                    // In grid mode the list is made invisible before it is filled, and a
                    // ListAnimator is then started on it.
                    if (!fragment.viewAsList) {
                        fragment.listFragment.gridView.setVisibility(View.INVISIBLE);
                    }

                    // Adapters are created on first use and refilled afterwards with clear and
                    // addAll; the list page gets groups and pages, the grid page events.
                    if (fragment.listFragment.adapter == null) {
                        fragment.listFragment.adapter = new GroupListAdapter2(fragment.getActivity(), fragment.filterGroups(Account.groups, false), true, true, fragment.listFragment.gridView);
                        fragment.listFragment.gridView.setAdapter(fragment.listFragment.adapter);
                    } else {
                        fragment.listFragment.adapter.clear();
                        fragment.listFragment.adapter.addAll(fragment.filterGroups(Account.groups, false));
                    }

                    if (!fragment.viewAsList) {
                        new ListAnimator(fragment.getActivity(), fragment.listFragment.gridView).animateItemsWithDelay(50);
                    }

                    if (fragment.gridFragment.adapter == null) {
                        fragment.gridFragment.adapter = new GroupListAdapter2(fragment.getActivity(), fragment.filterGroups(Account.groups, true), false, true, fragment.gridFragment.gridView);
                        fragment.gridFragment.gridView.setAdapter(fragment.gridFragment.adapter);
                    } else {
                        fragment.gridFragment.adapter.clear();
                        fragment.gridFragment.adapter.addAll(fragment.filterGroups(Account.groups, true));
                    }
                }

                fragment.setupSpinner(spinner);
                // Marks the cache as refreshed so GroupsFragment2.onViewCreated starts no further
                // silent loads, then persists it on the thread pool.
                Account.groupsRefreshed = true;
                new SaveGroupsTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            } else if (!silent) {
                if (fragment.listFragment.adapter == null) {
                    if (!fragment.viewAsList) {
                        fragment.listFragment.gridView.setVisibility(View.INVISIBLE);
                    }

                    fragment.listFragment.adapter = new GroupListAdapter2(fragment.getActivity(), fragment.filterGroups(fragment.groups, false), false, false, fragment.listFragment.gridView);
                    fragment.listFragment.gridView.setAdapter(fragment.listFragment.adapter);

                    if (!fragment.viewAsList) {
                        new ListAnimator(fragment.getActivity(), fragment.listFragment.gridView).animateItemsWithDelay(50);
                    }
                } else {
                    fragment.listFragment.adapter.clear();
                    fragment.listFragment.adapter.addAll(fragment.filterGroups(fragment.groups, false));
                }


                // The events page is refilled the same way from the parent's groups.
                if (fragment.gridFragment != null) {
                    if (fragment.gridFragment.adapter == null) {
                        fragment.gridFragment.adapter = new GroupListAdapter2(fragment.getActivity(), fragment.filterGroups(fragment.groups, true), false, false, fragment.gridFragment.gridView);
                        fragment.gridFragment.gridView.setAdapter(fragment.gridFragment.adapter);
                    } else {
                        fragment.gridFragment.adapter.clear();
                        fragment.gridFragment.adapter.addAll(fragment.filterGroups(fragment.groups, true));
                    }
                }
            }

            // refreshing is cleared on success and on failure so pages laid out later show no
            // spinner.
            fragment.refreshing = false;
        } catch (Exception ex) {
            fragment.refreshing = false;
            helper.WriteDebug("Can't set groups. " + ex.getMessage());
        }
    }

    protected void onPreExecute() {
        super.onPreExecute();

        if (!silent) {
            // Only visible runs set refreshing; pages not laid out yet pick it up through their
            // layout listeners.
            fragment.refreshing = true;

            if (fragment.listFragment != null && fragment.listFragment.swipeRefresh != null) {
                fragment.listFragment.swipeRefresh.setRefreshing(true);
            }

            if (fragment.gridFragment != null && fragment.gridFragment.swipeRefresh != null) {
                fragment.gridFragment.swipeRefresh.setRefreshing(true);
            }
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return fetchGroups(params);
    }
}
