/*
 * Checks in the background for news posts newer than the first item in the fragment's adapter.
 * When any arrive, it names their authors and offers them through owner.snackBar and
 * owner.newButton. onPreExecute cancels the task when the adapter is empty, fetchNewPosts stores
 * the response in owner.newsRequest, and showNewPosts prepares it on the UI thread. The posts are
 * not added to the adapter here, and the result is ignored while owner.loading shows that a page
 * load is in progress.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

import com.perm.kate.api.Group;
import com.perm.kate.api.User;

import java.util.ArrayList;
import java.util.Collections;

class NewPostsLoadTask extends AsyncTask<Void, Void, Void>
{
    final NewsFragment2 owner;
    ArrayList<com.perm.kate.api.NewsItem> items = new ArrayList<com.perm.kate.api.NewsItem>();
    /**
     * Cleared only by a failed request. showNewPosts reads owner.newsRequest only while this is
     * still true.
     */
    boolean succeeded = true;

    NewPostsLoadTask(NewsFragment2 fragment)
    {
        owner = fragment;
    }

    protected Void fetchNewPosts(Void... voids)
    {
        try
        {
            // Ask only for posts newer than the first one shown
            owner.newsRequest = owner.apiClient.getNews(Long.valueOf(1L + ((com.perm.kate.api.NewsItem)owner.adapter.getItem(0)).date), Long.valueOf(0L), Long.valueOf(0L), null, Integer.valueOf(0), null, null, null, null);
        }
        catch (Exception exception)
        {
            succeeded = false;
            helper.WriteDebug((new StringBuilder()).append("Can't get wall messages. ").append(exception.getMessage()).toString());
        }
        return null;
    }

    protected void showNewPosts(Void voids)
    {
        super.onPostExecute(voids);
        // Both checks must pass. A failed fetch, or a page load running at this moment, leaves the
        // snackbar and the button unchanged.
        if (succeeded && !owner.loading)
        {
            try
            {
                // With no new items, nothing is shown and showNewPostsSnack is not called.
                if (owner.newsRequest.items.size() > 0)
                {
                    // Same naming pass as in FeedLoadTask. A negative source_id marks a group item,
                    // users match positive ids, and groups match the negated group id.
                    for (int i = 0; i < owner.newsRequest.items.size(); i++)
                    {
                        if (owner.newsRequest.items.get(i).source_id < 0L)
                        {
                            owner.newsRequest.items.get(i).isGroup = true;
                        }
                        for (int j = 0; j < owner.newsRequest.profiles.size(); j++)
                        {
                            if (!owner.newsRequest.items.get(i).isGroup && owner.newsRequest.items.get(i).source_id == owner.newsRequest.profiles.get(j).uid)
                            {
                                owner.newsRequest.items.get(i).first_name = owner.newsRequest.profiles.get(j).first_name;
                                owner.newsRequest.items.get(i).last_name = owner.newsRequest.profiles.get(j).last_name;
                                owner.newsRequest.items.get(i).photo_medium_rec = owner.newsRequest.profiles.get(j).photo_100;
                                owner.newsRequest.items.get(i).mainUserOnline = owner.newsRequest.profiles.get(j).online;
                            }
                            if (owner.newsRequest.items.get(i).signer_id == owner.newsRequest.profiles.get(j).uid)
                            {
                                owner.newsRequest.items.get(i).signerName = (new StringBuilder()).append(owner.newsRequest.profiles.get(j).first_name).append(" ").append(owner.newsRequest.profiles.get(j).last_name).toString();
                            }
                            if (owner.newsRequest.items.get(i).copy_owner_id > 0L && owner.newsRequest.items.get(i).copy_owner_id == owner.newsRequest.profiles.get(j).uid)
                            {
                                owner.newsRequest.items.get(i).copy_owner_name = (new StringBuilder()).append(owner.newsRequest.profiles.get(j).first_name).append(" ").append(owner.newsRequest.profiles.get(j).last_name).toString();
                                owner.newsRequest.items.get(i).copy_photo = owner.newsRequest.profiles.get(j).photo_100;
                            }
                        }

                        for (int k = 0; k < owner.newsRequest.groups.size(); k++)
                        {
                            if (owner.newsRequest.items.get(i).isGroup && owner.newsRequest.items.get(i).source_id == -1L * owner.newsRequest.groups.get(k).gid)
                            {
                                owner.newsRequest.items.get(i).first_name = owner.newsRequest.groups.get(k).name;
                                owner.newsRequest.items.get(i).photo_medium_rec = owner.newsRequest.groups.get(k).photo;
                            }
                            if (owner.newsRequest.items.get(i).copy_owner_id < 0L && owner.newsRequest.items.get(i).copy_owner_id == -1L * owner.newsRequest.groups.get(k).gid)
                            {
                                owner.newsRequest.items.get(i).group_name = owner.newsRequest.groups.get(k).name;
                                owner.newsRequest.items.get(i).copy_photo = owner.newsRequest.groups.get(k).photo;
                            }
                        }

                    }

                    // Reversed after naming, so owner.newsRequest.items holds the posts in the
                    // opposite order to the response.
                    Collections.reverse(owner.newsRequest.items);
                    // Fewer than 50 posts get an exact count. With 3 posts, the snackbar gets the
                    // "show_new_posts_s_" plural text for 3, and the button gets R.string.show, a
                    // space, 3, a space and R.string.newPosts. With 50 or more posts, both get
                    // fixed texts without a number.
                    if (owner.newsRequest.items.size() < 50)
                    {
                        PluralStrings pluralStrings = new PluralStrings(owner.getActivity(), "show_new_posts_s_");
                        android.widget.TextView textView = owner.snackBar.getTextView();
                        int l = owner.newsRequest.items.size();
                        pluralStrings.setPluralText(textView, l);
                        owner.newButton.setText((new StringBuilder()).append(owner.getActivity().getResources().getString(R.string.show)).append(" ").append(owner.newsRequest.items.size()).append(" ").append(owner.getActivity().getResources().getString(R.string.newPosts)).toString());
                    } else
                    {
                        owner.newButton.setText(owner.getActivity().getResources().getString(R.string.show_new_posts));
                        owner.snackBar.setText(owner.getString(R.string.new_posts_available));
                    }
                    // Called on both branches after the texts are set, so the snackbar appears
                    // with its final wording.
                    owner.showNewPostsSnack();
                }
            }
            catch (Exception exception)
            {
                // Any exception while naming posts or setting texts is only logged, and the steps
                // after it are skipped.
                helper.WriteDebug((new StringBuilder()).append("Can't set wall messages. ").append(exception.getMessage()).toString());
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
        // With no items, there is no date to start from, so the task cancels itself and AsyncTask
        // skips onPostExecute.
        if (owner.adapter.getCount() == 0)
            cancel(true);
    }
}
