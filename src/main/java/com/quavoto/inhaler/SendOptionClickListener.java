/*
 * Starts sending the composed message through PhotoUploadTask3. Group admins outside edit mode
 * first choose, in a dialog handled by SendTypeListener, between posting as themselves or as the
 * group. Everyone else sends at once, with fromGroup false and the other two arguments null.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.View;

class SendOptionClickListener implements View.OnClickListener {
    final TopicFragment fragment;

    SendOptionClickListener(TopicFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        // in topic group, shows up a menu for selecting message from me or from group
        if (fragment.isAdmin && !fragment.editMode) {
            AlertDialog.Builder sendBuilder = new AlertDialog.Builder(fragment.getActivity());
            String[] sendItems = {fragment.getString(R.string.from_me), fragment.getString(R.string.from_group)};
            sendBuilder.setTitle(fragment.getString(R.string.send));
            sendBuilder.setItems(sendItems, new SendTypeListener(this));
            sendBuilder.show();
        } else {
            PhotoUploadTask3 task = new PhotoUploadTask3(fragment);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false, null, null);
        }
    }
}
