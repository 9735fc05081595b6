/*
 * Sends a repost request for one news item in the background. On success, it updates the item's
 * counters and flags in the fragment's adapter and refreshes the adapter. sendLike unpacks the
 * arguments and stores the returned count in likeCount, and updateLikeState reads that count on
 * the UI thread.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

class LikeTask4 extends AsyncTask<Object, Void, Void>
{
    final NewsFragment2 owner;
    Long likeCount;
    String type;
    boolean removing;
    private Long ownerId;
    private Long itemId;
    private Long targetId;
    int position;

    LikeTask4(NewsFragment2 fragment)
    {
        owner = fragment;
    }

    protected Void sendLike(Object[] params)
    {
        // params must be in this order: owner id, item id, adapter position, type, removing flag,
        // target id. A wrong type throws ClassCastException here, before the try block.
        ownerId = (Long)params[0];
        itemId = (Long)params[1];
        position = ((Integer)params[2]).intValue();
        type = (String)params[3];
        removing = ((Boolean)params[4]).booleanValue();
        targetId = (Long)params[5];

        try
        {
            likeCount = owner.apiClient.repostWall(ownerId, itemId, targetId, true, type, null, null);
        }
        catch (Exception exception)
        {
            helper.WriteDebug((new StringBuilder()).append("Can't set like. ").append(exception.getMessage()).toString());
        }
        return null;
    }

    protected void updateLikeState(Void result)
    {
        super.onPostExecute(result);
        try
        {
            // A null likeCount means the request threw. A set removing flag skips every local
            // change, so only additions are mirrored in the adapter.
            if (likeCount != null && owner.adapter != null && !removing)
            {
                // Each counter grows only while its flag is false. repost_count = 4 with user_reposted false becomes 5,
                // and a second success leaves it at 5.
                if (!((com.perm.kate.api.NewsItem) (owner.adapter.getItem(position))).user_reposted)
                    ((com.perm.kate.api.NewsItem) (owner.adapter.getItem(position))).repost_count = 1 + ((com.perm.kate.api.NewsItem) (owner.adapter.getItem(position))).repost_count;
                if (!((com.perm.kate.api.NewsItem) (owner.adapter.getItem(position))).user_like)
                    ((com.perm.kate.api.NewsItem) (owner.adapter.getItem(position))).like_count = 1 + ((com.perm.kate.api.NewsItem) (owner.adapter.getItem(position))).like_count;
                ((com.perm.kate.api.NewsItem) (owner.adapter.getItem(position))).user_reposted = true;
                ((com.perm.kate.api.NewsItem) (owner.adapter.getItem(position))).user_like = true;
                owner.adapter.refresh();
            }
        }
        catch (Exception exception)
        {
            // An exception here, such as a position no longer in the adapter, is dropped without
            // logging.
            return;
        }
    }

    @Override
    protected Void doInBackground(Object in[]) {
        return sendLike(in);
    }

    @Override
    protected void onPostExecute(Void result) {
        updateLikeState(result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
}
