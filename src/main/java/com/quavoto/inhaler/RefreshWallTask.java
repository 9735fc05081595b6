package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.perm.kate.api.User;

/**
 * Reloads from offset 0, replaces owner.topicsInfo and builds a fresh adapter.
 */
class RefreshWallTask extends AsyncTask {
    final TopicsFragment owner;
    boolean success;

    RefreshWallTask(TopicsFragment fragment) {
        super();
        owner = fragment;
        success = true;
    }

    protected Void refreshWall(Void avoid[]) {
        try {
            // The batch size of 100 matches LoadWallMessagesTask, so load-more continues from
            // where this leaves off.
            owner.topicsInfo = owner.api.a(owner.groupId.longValue(), 100, 0);
            // copy the author's names and photo from the matching profile
            for (int i = 0; i < owner.topicsInfo.c.size(); i++) {
                for (int j = 0; j < owner.topicsInfo.d.size(); j++)
                    if (((com.perm.kate.api.ad) owner.topicsInfo.c.get(i)).g == ((User) owner.topicsInfo.d.get(j)).a) {
                        ((com.perm.kate.api.ad) owner.topicsInfo.c.get(i)).k = ((User) owner.topicsInfo.d.get(j)).c;
                        ((com.perm.kate.api.ad) owner.topicsInfo.c.get(i)).l = ((User) owner.topicsInfo.d.get(j)).d;
                        ((com.perm.kate.api.ad) owner.topicsInfo.c.get(i)).m = ((User) owner.topicsInfo.d.get(j)).k;
                    }

            }

            // Resets the running offset to the count just fetched, for example 100.
            owner.loadedPages = owner.topicsInfo.c.size();
        } catch (Exception exception) {
            success = false;
            AppUtils.logError((new StringBuilder()).append("Can't get wall messages. ").append(exception.getMessage()).toString());
        }
        return null;
    }

    protected void onWallRefreshed(Void void1) {
        super.onPostExecute(void1);
        try {
            if (success) {
                // The new adapter replaces the old one, discarding rows added by earlier load-more
                // calls.
                owner.adapter = new TopicListAdapter(owner.getActivity(), owner.topicsInfo.c);
                owner.topicsList.setAdapter(owner.adapter);
                owner.topicsList.startAnimation(owner.fadeInAnim);
                // This branch only ever makes the button visible; nothing here hides it.
                if (owner.topicsInfo.a > owner.adapter.getCount())
                    owner.loadMoreButton.setVisibility(View.VISIBLE);
                // addMenuItem is only ever shown here, never hidden.
                if (owner.topicsInfo.b) {
                    owner.addMenuItem.setVisible(true);
                }
            }
            // Runs whether or not the fetch succeeded.
            owner.swipeRefresh.setRefreshing(false);
        } catch (Exception exception) {
            AppUtils.logError((new StringBuilder()).append("Can't set wall messages. ")
                    .append(exception.getMessage()).toString());
            return;
        }

    }

    protected void onPreExecute() {
        super.onPreExecute();
        owner.swipeRefresh.setRefreshing(true);
    }

    protected Object doInBackground(Object aobj[]) {
        return refreshWall((Void[]) aobj);
    }

    protected void onPostExecute(Object obj) {
        onWallRefreshed((Void) obj);
    }
}
