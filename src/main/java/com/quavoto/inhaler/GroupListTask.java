/*
 * Runs the join request on a worker thread and updates the activity from its result on the UI
 * thread. doInBackground stores the result in activity.joinResult. onPostExecute shows a toast for
 * the community or event type and sets is_member when the result is 1. Otherwise it shows an error
 * toast and returns. After a result of 1 it hides the join views, shows the leave item and calls
 * refreshGroupInfo.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

/**
 * Joins the community, or marks attendance for an event, through api.joinGroup, then hides every join
 * control when the result is 1.
 */
class GroupListTask extends AsyncTask<Void, Void, Void> {
    final GroupActivity activity;
    boolean success = true;

    GroupListTask(GroupActivity groupActivity) {
        activity = groupActivity;
    }

    @Override
    protected Void doInBackground(Void... args) {
        try {
            // The group id is negated before the call, e.g. groupId 42 is sent as -42, and
            // maybeAttend is passed through as the attendance flag.
            activity.joinResult = activity.api.joinGroup(
                    -1L*activity.groupId,
                    activity.maybeAttend, null, null);
        } catch (Exception ex) {
            success = false;
            helper.WriteError("Can't send friend request. " + ex.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        try {
            if (activity.joinResult == 1) {
                if(activity.group.type.contains("group")||activity.group.type.contains("page"))
                    Toast.makeText(activity.context, R.string.joinedCommunity, Toast.LENGTH_SHORT).show();
                if(activity.group.type.contains("event")){
                    // For events, the same maybeAttend flag that was sent to joinGroup picks the
                    // "may attend" toast over the "attend" toast.
                    if(activity.maybeAttend)
                        Toast.makeText(activity.context, R.string.youMayAttend, Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(activity.context, R.string.youAttend, Toast.LENGTH_SHORT).show();
                }
                activity.group.is_member = true;
            }
            // If joinGroup threw, joinResult keeps whatever value it held before this task, so
            // success is checked as well.
            if (!success || activity.joinResult != 1) {
                Toast.makeText(activity.context, R.string.smthgoeswrong,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // The join controls are hidden and the leave item is shown only after a result of 1.
            activity.joinView.setVisibility(View.GONE);
            activity.attendView.setVisibility(View.GONE);
            activity.maybeAttendView.setVisibility(View.GONE);
            activity.joinContainer.setVisibility(View.GONE);
            activity.leaveMenuItem.setVisible(true);
            activity.refreshGroupInfo();
        } catch (Exception ex) {
            helper.WriteError("Can't update group view. " + ex.getMessage());
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
