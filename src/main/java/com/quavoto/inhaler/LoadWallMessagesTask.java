package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.perm.kate.api.User;

/**
 * Appends the next batch to the existing adapter, using owner.loadedPages as the offset.
 */
class LoadWallMessagesTask extends AsyncTask {
    final TopicsFragment owner;
    com.perm.kate.api.bj result;
    boolean success;

    LoadWallMessagesTask(TopicsFragment fragment) {
        super();
        owner = fragment;
        success = true;
    }

    protected Void loadWallMessages(Void avoid[]) {
        try {
            // loadedPages counts items, not pages. A first batch of 100 leaves the next offset at
            // 100.
            result = owner.api.a(owner.groupId.longValue(), 100, owner.loadedPages);
            // copy the author's names and photo from the matching profile
            for (int i = 0; i < result.c.size(); i++) {
                // Costs items × profiles comparisons. Every matching profile overwrites the
                // fields, so the last match wins.
                for (int j = 0; j < result.d.size(); j++)
                    if (((com.perm.kate.api.ad) result.c.get(i)).g == ((User) result.d.get(j)).a) {
                        ((com.perm.kate.api.ad) result.c.get(i)).k = ((User) result.d.get(j)).c;
                        ((com.perm.kate.api.ad) result.c.get(i)).l = ((User) result.d.get(j)).d;
                        ((com.perm.kate.api.ad) result.c.get(i)).m = ((User) result.d.get(j)).k;
                    }

            }

            // On an exception this is skipped, so a retry asks for the same offset.
            owner.loadedPages = owner.loadedPages + result.c.size();
        } catch (Exception exception) {
            success = false;
            AppUtils.logError((new StringBuilder()).append("Can't get wall messages. ").append(exception.getMessage()).toString());
        }
        return null;
    }

    protected void onWallLoaded(Void void1) {
        super.onPostExecute(void1);
        try {
            if (success) {
                owner.adapter.addAll(result.c);
                // Uses owner.topicsInfo from the last refresh, not this batch's result.
                if (owner.topicsInfo.a > owner.adapter.getCount())
                    owner.loadMoreButton.setVisibility(View.VISIBLE);
                else
                    owner.loadMoreButton.setVisibility(View.GONE);
            }
            // Runs on failure too. The button then stays hidden, as onPreExecute left it.
            owner.loadMoreProgress.setVisibility(View.GONE);
        } catch (Exception exception) {
            AppUtils.logError((new StringBuilder()).append("Can't set wall messages. ")
                    .append(exception.getMessage()).toString());
            return;
        }

    }

    protected void onPreExecute() {
        super.onPreExecute();
        // Swapping the button for the spinner keeps a second tap from starting an overlapping
        // load.
        owner.loadMoreProgress.setVisibility(View.VISIBLE);
        owner.loadMoreButton.setVisibility(View.GONE);
    }

    protected Object doInBackground(Object aobj[]) {
        return loadWallMessages((Void[]) aobj);
    }

    protected void onPostExecute(Object obj) {
        onWallLoaded((Void) obj);
    }
}
