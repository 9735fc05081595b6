package com.quavoto.inhaler;

import android.os.AsyncTask;

import com.perm.kate.api.Group;
import com.perm.kate.api.User;

import java.util.ArrayList;

/**
 * Loads one page of the news feed for Session2.feedSource and appends it to the main or filtered
 * feed. owner.loading allows only one page load at a time.
 */
class FeedLoadTask extends AsyncTask<Void, Void, Void>
{
    final NewsFragment2 owner;
    ArrayList<com.perm.kate.api.aj> items = new ArrayList<com.perm.kate.api.aj>();
    com.perm.kate.api.al result;
    boolean succeeded = true;

    FeedLoadTask(NewsFragment2 fragment1)
    {
        owner = fragment1;
    }

    /**
     * Runs on the worker thread. Every request passes 30 as the second argument and
     * owner.savedOffset. Only the cursor and the last arguments differ by source.
     */
    protected Void fetchFeed(Void... voids)
    {
        try
        {
            // Sources 0 to 7 are fixed. From 8 on, feedSource - 8 indexes Session2.newsLists, so
            // source 10 reads newsLists.get(2).
            if (Session2.feedSource < 8)
            {
                if (Session2.feedSource == 0)
                {
                    result = owner.apiClient.a(Long.valueOf(0L), Long.valueOf(30L), Long.valueOf(0L), Session2.feedNextFrom, owner.savedOffset, null, null, null, null);
                    // Only source 0 reads and advances feedNextFrom. Every other source uses
                    // Session2.filteredNextFrom, so the main feed's position stays apart from the
                    // filters.
                    Session2.feedNextFrom = result.d;
                } else
                {
                    String s = null;
                    if (Session2.feedSource == 1)
                    {
                        result = owner.apiClient.a(Long.valueOf(0L), Long.valueOf(30L), Long.valueOf(0L), Session2.filteredNextFrom, owner.savedOffset, null, null);
                    } else
                    if (Session2.feedSource == 5)
                    {
                        result = owner.apiClient.a(Long.valueOf(0L), Long.valueOf(30L), Long.valueOf(0L), Session2.filteredNextFrom, owner.savedOffset, null, null, "friends", "photo,photo_tags,wall_photo");
                    } else
                    if (Session2.feedSource == 6)
                    {
                        result = owner.apiClient.a(Long.valueOf(0L), Long.valueOf(30L), Long.valueOf(0L), Session2.filteredNextFrom, owner.savedOffset, null, null, "groups", "photo,photo_tags,wall_photo");
                    } else
                    if (Session2.feedSource == 7)
                    {
                        result = owner.apiClient.a(Long.valueOf(0L), Long.valueOf(30L), Long.valueOf(0L), Session2.filteredNextFrom, owner.savedOffset, null, null, null, "video");
                    } else
                    {
                        // Only sources 2, 3 and 4 reach here. Source 2 gives "friends" and 3 gives
                        // "groups,pages"; for 4, s stays null and is replaced by "following".
                        if (Session2.feedSource == 2)
                        {
                            s = "friends";
                        } else
                        if (Session2.feedSource == 3)
                        {
                            s = "groups,pages";
                        }
                        String s1 = s;
                        if (Session2.feedSource == 4)
                        {
                            s1 = "following";
                        }
                        result = owner.apiClient.a(Long.valueOf(0L), Long.valueOf(30L), Long.valueOf(0L), Session2.filteredNextFrom, owner.savedOffset, null, null, s1, null);
                    }
                    Utils.log("NEXT FROM: " + result.d);
                    // A null or empty cursor is stored as "10000", so the next request of a fixed
                    // source does not send null here.
                    if (result.d == null || result.d.length() == 0)
                    {
                        Session2.filteredNextFrom = "10000";
                    } else
                    {
                        Session2.filteredNextFrom = result.d;
                    }
                }
            } else
            {
                // Sources from 8 on are the user's own news lists
                String s2 = "list" + String.valueOf(((com.perm.kate.api.ak)Session2.newsLists.get(Session2.feedSource - 8)).a());
                result = owner.apiClient.a(Long.valueOf(0L), Long.valueOf(30L), Long.valueOf(0L), Session2.filteredNextFrom, owner.savedOffset, null, null, s2, null);
            }
        }
        catch (Exception exception)
        {
            // With succeeded false, showFeed appends nothing but still hides the footer and clears
            // loading.
            succeeded = false;
            Utils.log("Can't get wall messages. " + exception.getMessage());
        }
        return null;
    }

    /**
     * Runs on the UI thread. Each item is checked against every user and every group, so the cost
     * grows as items × (users + groups).
     */
    protected void showFeed(Void void1)
    {
        super.onPostExecute(void1);
        try
        {
            if (succeeded)
            {
                int i = 0;
                Utils.log((new StringBuilder()).append("NewsCount: ").append(String.valueOf(result.a.size())).toString());
                for (; i < result.a.size(); i++)
                {
                    // Negative source ids belong to groups
                    if (((com.perm.kate.api.aj)result.a.get(i)).b_3 < 0L)
                    {
                        ((com.perm.kate.api.aj)result.a.get(i)).O = true;
                    }
                    // Users match by positive id. b_3 is matched only for non-group items, i
                    // always, and f_3 only when it is above zero.
                    for (int j = 0; j < result.b.size(); j++)
                    {
                        if (!((com.perm.kate.api.aj)result.a.get(i)).O && ((com.perm.kate.api.aj)result.a.get(i)).b_3 == ((User)result.b.get(j)).a)
                        {
                            ((com.perm.kate.api.aj)result.a.get(i)).l = ((User)result.b.get(j)).c;
                            ((com.perm.kate.api.aj)result.a.get(i)).m = ((User)result.b.get(j)).d;
                            ((com.perm.kate.api.aj)result.a.get(i)).n = ((User)result.b.get(j)).j;
                            ((com.perm.kate.api.aj)result.a.get(i)).L = ((User)result.b.get(j)).g;
                        }
                        if (((com.perm.kate.api.aj)result.a.get(i)).i == ((User)result.b.get(j)).a)
                        {
                            ((com.perm.kate.api.aj)result.a.get(i)).j = (new StringBuilder()).append(((User)result.b.get(j)).c).append(" ").append(((User)result.b.get(j)).d).toString();
                        }
                        if (((com.perm.kate.api.aj)result.a.get(i)).f_3 > 0L && ((com.perm.kate.api.aj)result.a.get(i)).f_3 == ((User)result.b.get(j)).a)
                        {
                            ((com.perm.kate.api.aj)result.a.get(i)).o_2 = (new StringBuilder()).append(((User)result.b.get(j)).c).append(" ").append(((User)result.b.get(j)).d).toString();
                            ((com.perm.kate.api.aj)result.a.get(i)).q = ((User)result.b.get(j)).j;
                        }
                    }

                    for (int k = 0; k < result.c.size(); k++)
                    {
                        // Group ids are positive while the item ids for groups are negative. So
                        // b_3 = -15 matches the group whose a is 15, and f_3 below zero is matched
                        // the same way.
                        if (((com.perm.kate.api.aj)result.a.get(i)).O && ((com.perm.kate.api.aj)result.a.get(i)).b_3 == -1L * ((Group)result.c.get(k)).a)
                        {
                            ((com.perm.kate.api.aj)result.a.get(i)).l = ((Group)result.c.get(k)).b_3;
                            ((com.perm.kate.api.aj)result.a.get(i)).n = ((Group)result.c.get(k)).c;
                        }
                        if (((com.perm.kate.api.aj)result.a.get(i)).f_3 < 0L && ((com.perm.kate.api.aj)result.a.get(i)).f_3 == -1L * ((Group)result.c.get(k)).a)
                        {
                            ((com.perm.kate.api.aj)result.a.get(i)).p = ((Group)result.c.get(k)).b_3;
                            ((com.perm.kate.api.aj)result.a.get(i)).q = ((Group)result.c.get(k)).c;
                        }
                    }

                }

                // Source 0 grows Session2.mainFeed and every other source grows
                // Session2.filteredFeed. The adapter is notified only when it exists.
                if (Session2.feedSource == 0)
                {
                    Session2.mainFeed.a.addAll(result.a);
                    if (owner.adapter != null)
                    {
                        owner.adapter.notifyDataSetChanged();
                    }
                    Utils.log((new StringBuilder()).append("Adapter count ").append(String.valueOf(owner.adapter.getCount())).append(" account ").append(String.valueOf(Session2.mainFeed.a.size())).toString());
                } else
                {
                    Session2.filteredFeed.a.addAll(result.a);
                    if (owner.adapter != null)
                    {
                        owner.adapter.notifyDataSetChanged();
                    }
                }
            }
            // 8 is View.GONE. Any exception above skips this line and leaves the footer visible,
            // but loading is still cleared below.
            owner.footerProgress.setVisibility(8);
        }
        catch (Exception exception)
        {
            Utils.log((new StringBuilder()).append("Can't set wall messages. ").append(exception.getMessage()).toString());
        }
        // Cleared outside the try so that a failed display still lets the next page load.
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
        // A task started while another is loading cancels itself. AsyncTask then calls onCancelled
        // instead of onPostExecute, so loading stays true until the running task clears it.
        if (owner.loading)
        {
            succeeded = false;
            cancel(true);
        }
        owner.loading = true;
        // 0 is View.VISIBLE.
        owner.footerProgress.setVisibility(0);
    }
}
