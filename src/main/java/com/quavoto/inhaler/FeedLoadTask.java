/*
 * Fetches one page of the news feed in the background for the source chosen by
 * Account.mCurrentNewsMode, fills in author and group names from the response's profiles and
 * groups, and appends the items to Account.newsfeed or Account.otherNews. onPreExecute marks the
 * load as running and shows the footer spinner, fetchFeed runs the request and stores the paging
 * cursor in Session2, and showFeed names the items, extends the list and clears the flag. Source 0
 * keeps its cursor in Session2.feedNextFrom while every other source shares
 * Session2.filteredNextFrom, so each request continues from where the previous page of that kind
 * stopped.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.perm.kate.api.Group;
import com.perm.kate.api.User;

import java.util.ArrayList;

/**
 * Loads one page of the news feed for Account.mCurrentNewsMode and appends it to the main or filtered
 * feed. owner.loading allows only one page load at a time.
 */
class FeedLoadTask extends AsyncTask<Void, Void, Void>
{
    final NewsFragment2 owner;
    ArrayList<com.perm.kate.api.NewsItem> items = new ArrayList<com.perm.kate.api.NewsItem>();
    /**
     * Set by fetchFeed on the background thread and read by showFeed on the UI thread.
     */
    com.perm.kate.api.Newsfeed result;
    /**
     * Cleared by a failed request, or by onPreExecute when another load is already running.
     * showFeed touches result only while this is still true.
     */
    boolean succeeded = true;

    FeedLoadTask(NewsFragment2 fragment)
    {
        owner = fragment;
    }

    protected Void fetchFeed(Void... voids)
    {
        try
        {
            // Sources 0 to 7 are fixed. From 8 on, mCurrentNewsMode - 8 indexes Account.newsLists, so
            // source 10 reads newsLists.get(2).
            if (Account.mCurrentNewsMode < 8)
            {
                if (Account.mCurrentNewsMode == 0)
                {
                    // Source 0 passes Session2.feedNextFrom as the cursor and stores next_from
                    // exactly as returned. Unlike the other sources, it has no substitute for a
                    // null or empty value.
                    result = owner.apiClient.getNews(Long.valueOf(0L), Long.valueOf(30L), Long.valueOf(0L), Session2.feedNextFrom, owner.savedOffset, null, null, null, null);
                    Session2.feedNextFrom = result.next_from;
                } else
                {
                    // Source filter for modes 2 to 4, the only modes that reach the final else
                    // branch: 2 gives "friends", 3 gives "groups,pages" and 4 gives "following".
                    String s = null;
                    if (Account.mCurrentNewsMode == 1)
                    {
                        // Source 1 calls getRecommendedNews instead of getNews, with the same
                        // cursor and offset.
                        result = owner.apiClient.getRecommendedNews(Long.valueOf(0L), Long.valueOf(30L), Long.valueOf(0L), Session2.filteredNextFrom, owner.savedOffset, null, null);
                    } else
                    if (Account.mCurrentNewsMode == 5)
                    {
                        // Sources 5 and 6 pass a source filter plus a type list. Source 7 passes
                        // only the type list.
                        result = owner.apiClient.getNews(Long.valueOf(0L), Long.valueOf(30L), Long.valueOf(0L), Session2.filteredNextFrom, owner.savedOffset, null, null, "friends", "photo,photo_tags,wall_photo");
                    } else
                    if (Account.mCurrentNewsMode == 6)
                    {
                        result = owner.apiClient.getNews(Long.valueOf(0L), Long.valueOf(30L), Long.valueOf(0L), Session2.filteredNextFrom, owner.savedOffset, null, null, "groups", "photo,photo_tags,wall_photo");
                    } else
                    if (Account.mCurrentNewsMode == 7)
                    {
                        result = owner.apiClient.getNews(Long.valueOf(0L), Long.valueOf(30L), Long.valueOf(0L), Session2.filteredNextFrom, owner.savedOffset, null, null, null, "video");
                    } else
                    {
                        if (Account.mCurrentNewsMode == 2)
                        {
                            s = "friends";
                        } else
                        if (Account.mCurrentNewsMode == 3)
                        {
                            s = "groups,pages";
                        }
                        if (Account.mCurrentNewsMode == 4)
                        {
                            s = "following";
                        }
                        result = owner.apiClient.getNews(Long.valueOf(0L), Long.valueOf(30L), Long.valueOf(0L), Session2.filteredNextFrom, owner.savedOffset, null, null, s, null);
                    }
                    helper.WriteDebug("NEXT FROM: " + result.next_from);
                    // An absent cursor is replaced by "10000", so the next request for these
                    // sources passes that string instead of null.
                    if (result.next_from == null || result.next_from.length() == 0)
                    {
                        Session2.filteredNextFrom = "10000";
                    } else
                    {
                        Session2.filteredNextFrom = result.next_from;
                    }
                }
            } else
            {
                // Sources from 8 on are the user's own news lists
                String sourceIds = "list" + String.valueOf(Account.newsLists.get(Account.mCurrentNewsMode - 8).getID());
                result = owner.apiClient.getNews(Long.valueOf(0L), Long.valueOf(30L), Long.valueOf(0L), Session2.filteredNextFrom, owner.savedOffset, null, null, sourceIds, null);
                // Same cursor rule as sources 1 to 7: a null or empty next_from is stored as
                // "10000".
                Session2.filteredNextFrom = (result.next_from == null || result.next_from.length() == 0) ? "10000" : result.next_from;
            }
        }
        catch (Exception exception)
        {
            // Any failure lands here, including an index outside Account.newsLists for a list
            // source. showFeed then skips naming and appending.
            succeeded = false;
            helper.WriteDebug("Can't get wall messages. " + exception.getMessage());
        }
        return null;
    }

    protected void showFeed(Void aVoid)
    {
        // showFeed is called from onPostExecute, so it runs on the UI thread after fetchFeed has
        // finished.
        super.onPostExecute(aVoid);
        try
        {
            if (succeeded)
            {
                int i = 0;
                helper.WriteDebug((new StringBuilder()).append("NewsCount: ").append(String.valueOf(result.items.size())).toString());
                // Each item is compared with every profile and every group, so the work grows with
                // items times (profiles plus groups). There is no break, so a later match
                // overwrites an earlier one.
                for (; i < result.items.size(); i++)
                {
                    // Negative source ids belong to groups
                    if (result.items.get(i).source_id < 0L)
                    {
                        result.items.get(i).isGroup = true;
                    }
                    // Users match by positive id. source_id is matched only for non-group items, signer_id
                    // always, and copy_owner_id only when it is above zero.
                    for (int j = 0; j < result.profiles.size(); j++)
                    {
                        if (!result.items.get(i).isGroup && result.items.get(i).source_id == result.profiles.get(j).uid)
                        {
                            result.items.get(i).first_name = result.profiles.get(j).first_name;
                            result.items.get(i).last_name = result.profiles.get(j).last_name;
                            result.items.get(i).photo_medium_rec = result.profiles.get(j).photo_100;
                            result.items.get(i).mainUserOnline = result.profiles.get(j).online;
                        }
                        // signer_id is compared even for group items, so a post from a group can
                        // still receive signerName from a matching profile.
                        if (result.items.get(i).signer_id == result.profiles.get(j).uid)
                        {
                            result.items.get(i).signerName = (new StringBuilder()).append(result.profiles.get(j).first_name).append(" ").append(result.profiles.get(j).last_name).toString();
                        }
                        if (result.items.get(i).copy_owner_id > 0L && result.items.get(i).copy_owner_id == result.profiles.get(j).uid)
                        {
                            result.items.get(i).copy_owner_name = (new StringBuilder()).append(result.profiles.get(j).first_name).append(" ").append(result.profiles.get(j).last_name).toString();
                            // copy_photo is also written by the group loop below, which sets it
                            // when the copy owner is a group.
                            result.items.get(i).copy_photo = result.profiles.get(j).photo_100;
                        }
                    }

                    for (int k = 0; k < result.groups.size(); k++)
                    {
                        // Group ids are positive while the item ids for groups are negative. So
                        // source_id = -15 matches the group whose gid is 15, and copy_owner_id below zero is matched
                        // the same way.
                        if (result.items.get(i).isGroup && result.items.get(i).source_id == -1L * result.groups.get(k).gid)
                        {
                            result.items.get(i).first_name = result.groups.get(k).name;
                            result.items.get(i).photo_medium_rec = result.groups.get(k).photo;
                        }
                        if (result.items.get(i).copy_owner_id < 0L && result.items.get(i).copy_owner_id == -1L * result.groups.get(k).gid)
                        {
                            // This sets group_name rather than copy_owner_name, so a copied post
                            // names its source in one of two fields depending on the sign of the
                            // owner id.
                            result.items.get(i).group_name = result.groups.get(k).name;
                            result.items.get(i).copy_photo = result.groups.get(k).photo;
                        }
                    }

                }

                // Source 0 grows Account.newsfeed and every other source grows
                // Account.otherNews. The adapter is notified only when it exists.
                if (Account.mCurrentNewsMode == 0)
                {
                    // New items go after those already held, so successive pages build one list in
                    // request order.
                    Account.newsfeed.items.addAll(result.items);
                    if (owner.adapter != null)
                    {
                        owner.adapter.notifyDataSetChanged();
                        helper.WriteDebug((new StringBuilder()).append("Adapter count ").append(String.valueOf(owner.adapter.getCount())).append(" account ").append(String.valueOf(Account.newsfeed.items.size())).toString());
                    }
                } else
                {
                    Account.otherNews.items.addAll(result.items);
                    if (owner.adapter != null)
                    {
                        owner.adapter.notifyDataSetChanged();
                    }
                }
            }
            // Any exception above skips this line and leaves the footer visible,
            // but loading is still cleared below.
            owner.footerProgress.setVisibility(View.GONE);
        }
        catch (Exception exception)
        {
            helper.WriteDebug((new StringBuilder()).append("Can't set wall messages. ").append(exception.getMessage()).toString());
        }
        // Cleared after the try block, so the next page load is allowed whether or not showing
        // this page threw.
        owner.loading = false;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        return fetchFeed(params);
    }

    @Override
    protected void onPostExecute(Void result)
    {
        showFeed(result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        // A second load started while one is running cancels itself. AsyncTask then calls
        // onCancelled instead of onPostExecute, so showFeed does not run for that task.
        if (owner.loading)
        {
            succeeded = false;
            cancel(true);
        }
        // When the task has just cancelled itself, loading was already true, so this leaves it
        // unchanged. The running load clears it in showFeed.
        owner.loading = true;
        owner.footerProgress.setVisibility(View.VISIBLE);
    }
}
