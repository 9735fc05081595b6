package com.quavoto.inhaler;

import android.os.AsyncTask;

import com.perm.kate.api.Group;
import com.perm.kate.api.User;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Checks for posts newer than the adapter's first item and offers them through the snack bar and
 * newButton. The posts are kept in owner.newsRequest and are not added to the feed here.
 */
class NewPostsLoadTask extends AsyncTask<Void, Void, Void>
{
    final NewsFragment2 owner;
    ArrayList<com.perm.kate.api.aj> items = new ArrayList<com.perm.kate.api.aj>();
    boolean succeeded = true;

    NewPostsLoadTask(NewsFragment2 fragment1)
    {
        owner = fragment1;
    }

    protected Void fetchNewPosts(Void... voids)
    {
        try
        {
            // Ask only for posts newer than the first one shown
            owner.newsRequest = owner.apiClient.a(Long.valueOf(1L + ((com.perm.kate.api.aj)owner.adapter.getItem(0)).d), Long.valueOf(0L), Long.valueOf(0L), null, Integer.valueOf(0), null, null, null, null);
        }
        catch (Exception exception)
        {
            succeeded = false;
            Utils.log((new StringBuilder()).append("Can't get wall messages. ").append(exception.getMessage()).toString());
        }
        return null;
    }

    protected void showNewPosts(Void voids)
    {
        super.onPostExecute(voids);
        // Results are dropped while a page load is running, so a check that finishes during
        // FeedLoadTask shows nothing.
        if (succeeded && !owner.loading)
        {
            try
            {
                if (owner.newsRequest.a.size() > 0)
                {
                    // Same naming pass as in FeedLoadTask. A negative b_3 marks a group item,
                    // users match positive ids, and groups match the negated group id.
                    for (int i = 0; i < owner.newsRequest.a.size(); i++)
                    {
                        if (((com.perm.kate.api.aj)owner.newsRequest.a.get(i)).b_3 < 0L)
                        {
                            ((com.perm.kate.api.aj)owner.newsRequest.a.get(i)).O = true;
                        }
                        for (int j = 0; j < owner.newsRequest.b.size(); j++)
                        {
                            if (!((com.perm.kate.api.aj)owner.newsRequest.a.get(i)).O && ((com.perm.kate.api.aj)owner.newsRequest.a.get(i)).b_3 == ((User)owner.newsRequest.b.get(j)).a)
                            {
                                ((com.perm.kate.api.aj)owner.newsRequest.a.get(i)).l = ((User)owner.newsRequest.b.get(j)).c;
                                ((com.perm.kate.api.aj)owner.newsRequest.a.get(i)).m = ((User)owner.newsRequest.b.get(j)).d;
                                ((com.perm.kate.api.aj)owner.newsRequest.a.get(i)).n = ((User)owner.newsRequest.b.get(j)).j;
                                ((com.perm.kate.api.aj)owner.newsRequest.a.get(i)).L = ((User)owner.newsRequest.b.get(j)).g;
                            }
                            if (((com.perm.kate.api.aj)owner.newsRequest.a.get(i)).i == ((User)owner.newsRequest.b.get(j)).a)
                            {
                                ((com.perm.kate.api.aj)owner.newsRequest.a.get(i)).j = (new StringBuilder()).append(((User)owner.newsRequest.b.get(j)).c).append(" ").append(((User)owner.newsRequest.b.get(j)).d).toString();
                            }
                            if (((com.perm.kate.api.aj)owner.newsRequest.a.get(i)).f_3 > 0L && ((com.perm.kate.api.aj)owner.newsRequest.a.get(i)).f_3 == ((User)owner.newsRequest.b.get(j)).a)
                            {
                                ((com.perm.kate.api.aj)owner.newsRequest.a.get(i)).o_2 = (new StringBuilder()).append(((User)owner.newsRequest.b.get(j)).c).append(" ").append(((User)owner.newsRequest.b.get(j)).d).toString();
                                ((com.perm.kate.api.aj)owner.newsRequest.a.get(i)).q = ((User)owner.newsRequest.b.get(j)).j;
                            }
                        }

                        for (int k = 0; k < owner.newsRequest.c.size(); k++)
                        {
                            if (((com.perm.kate.api.aj)owner.newsRequest.a.get(i)).O && ((com.perm.kate.api.aj)owner.newsRequest.a.get(i)).b_3 == -1L * ((Group)owner.newsRequest.c.get(k)).a)
                            {
                                ((com.perm.kate.api.aj)owner.newsRequest.a.get(i)).l = ((Group)owner.newsRequest.c.get(k)).b_3;
                                ((com.perm.kate.api.aj)owner.newsRequest.a.get(i)).n = ((Group)owner.newsRequest.c.get(k)).c;
                            }
                            if (((com.perm.kate.api.aj)owner.newsRequest.a.get(i)).f_3 < 0L && ((com.perm.kate.api.aj)owner.newsRequest.a.get(i)).f_3 == -1L * ((Group)owner.newsRequest.c.get(k)).a)
                            {
                                ((com.perm.kate.api.aj)owner.newsRequest.a.get(i)).p = ((Group)owner.newsRequest.c.get(k)).b_3;
                                ((com.perm.kate.api.aj)owner.newsRequest.a.get(i)).q = ((Group)owner.newsRequest.c.get(k)).c;
                            }
                        }

                    }

                    // Reversed after naming, so owner.newsRequest.a holds the posts in the
                    // opposite order to the response.
                    Collections.reverse(owner.newsRequest.a);
                    // Under 50 posts, the snack bar and the button show the exact count; 12 gives
                    // show + " 12 " + newPosts. At 50 or more, fixed texts are used.
                    if (owner.newsRequest.a.size() < 50)
                    {
                        PluralStrings pluralstrings = new PluralStrings(owner.getActivity(), "show_new_posts_s_");
                        android.widget.TextView textview = owner.snackBar.getTextView();
                        int l = owner.newsRequest.a.size();
                        pluralstrings.setQuantityText(textview, l);
                        owner.newButton.setText((new StringBuilder()).append(owner.getActivity().getResources().getString(R.string.show)).append(" ").append(owner.newsRequest.a.size()).append(" ").append(owner.getActivity().getResources().getString(R.string.newPosts)).toString());
                    } else
                    {
                        owner.newButton.setText(owner.getActivity().getResources().getString(R.string.show_new_posts));
                        owner.snackBar.setText(owner.getString(R.string.new_posts_available));
                    }
                    // Reached only when at least one new post came back.
                    owner.showNewPostsSnack();
                }
            }
            catch (Exception exception)
            {
                Utils.log((new StringBuilder()).append("Can't set wall messages. ").append(exception.getMessage()).toString());
            }
        }
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        return fetchNewPosts(params);
    }

    @Override
    protected void onPostExecute(Void result)
    {
        showNewPosts(result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        // An empty adapter has no item 0 to compare against, so the check is cancelled and
        // onPostExecute is not called.
        if (owner.adapter.getCount() == 0)
            cancel(true);
    }
}
