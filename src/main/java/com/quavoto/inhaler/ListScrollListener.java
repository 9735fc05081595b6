/*
 * Drives the group wall's scroll behaviour. When the scroll state changes, it records the scroll
 * position, starts a paging task near the end of the list, and pauses image loading during touch
 * scrolls and flings. On every scroll, it moves the header with a parallax offset, fades in the
 * title bar, and shows or hides the bars by comparing the current position with the last idle one.
 * onListScrollStateChanged writes the activity's lastIdlePosition, lastIdleTop and scrollIdle
 * fields, and onListScrolled reads them.
 */
package com.quavoto.inhaler;

import android.os.Build;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class ListScrollListener implements OnListScrollListener
{
    final GroupActivity activity;
    /**
     * Scroll distance in pixels over which the title bar goes from transparent to opaque.
     */
    final int fadeDistance;

    ListScrollListener(GroupActivity groupActivity, int i)
    {
        activity = groupActivity;
        fadeDistance = i;
    }

    @Override
    public void onListScrollStateChanged(AbsListView absListView, int i)
    {
        try
        {
            activity.firstVisiblePosition = activity.listView.getFirstVisiblePosition();
            View view = activity.listView.getChildAt(0);
            if (view != null)
                activity.firstVisibleTop = view.getTop();
            else
                activity.firstVisibleTop = 0;
            // scrollIdle is cleared on every state change and set again only in the idle case
            // below.
            activity.scrollIdle = false;
            // Paging starts only when all of these hold: scrolling has stopped (state 0), fewer
            // posts are loaded than totalCount, and the last visible row is among the final three.
            // With 20 rows, a last visible position of 17 qualifies, since 17 >= 20 - 3.
            if (i == 0 && activity.wallAdapter.getCount() < activity.totalCount && activity.listView.getLastVisiblePosition() >= activity.listView.getCount() - 3)
            {
                activity.moreTask = new GroupWallMoreTask(activity);
                // Below API 11, execute() is called directly; from API 11 on, executeMoreTask runs
                // the task. In both cases, nothing starts while the activity's loading flag is
                // set.
                if (Build.VERSION.SDK_INT < 11)
                {
                    if (!activity.loading)
                        activity.moreTask.execute();
                } else
                if (!activity.loading)
                    activity.executeMoreTask(activity.moreTask);
            }
            // The adapter is marked as scrolling on every state change and cleared again only when
            // idle.
            activity.wallAdapter.scrolling = true;
            switch (i)
            {
                case OnScrollListener.SCROLL_STATE_IDLE:
                    activity.imageLoader.resume();
                    activity.wallAdapter.scrolling = false;
                    activity.scrollIdle = true;
                    activity.lastIdlePosition = activity.listView.getFirstVisiblePosition();
                    try
                    {
                        // With no children, getChildAt(0) returns null; the exception is caught
                        // and lastIdleTop keeps its old value.
                        activity.lastIdleTop = activity.listView.getChildAt(0).getTop();
                    } catch (Exception exception1)
                    {
                    }
                    break;

                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    activity.imageLoader.pause();
                    break;

                case OnScrollListener.SCROLL_STATE_FLING:
                    activity.imageLoader.pause();
                    break;
            }
        } catch (Exception exception)
        {
            helper.WriteDebug("Something goes wrong: " + exception.getMessage());
        }
    }

    @Override
    public void onListScrolled(AbsListView absListView, int i, int j, int k)
    {
        if (activity.listView.getFirstVisiblePosition() == 0)
        {
            View view = activity.listView.getChildAt(0);
            if (view != null)
            {
                int l = view.getTop();
                // The header moves by 1/1.6 of the first row's offset, giving a parallax effect; a
                // top of -160 shifts it by -100.
                activity.headerTranslationY = (float)l / 1.6F;
                activity.headerView.setTranslationY(activity.headerTranslationY);
                // Within 10 px of the top, the bar stays fully transparent. Otherwise alpha is a
                // whole percentage of fadeDistance scaled to 255. With fadeDistance 300 and a top
                // of -150, that is (150*100/300)*255/100 = 127.
                if (l >= -10)
                {
                    activity.titleBar.getBackground().setAlpha(0);
                    activity.titleBarShadow.getBackground().setAlpha(0);
                } else if (-l >= fadeDistance)
                {
                    activity.titleBar.getBackground().setAlpha(255);
                    activity.titleBarShadow.getBackground().setAlpha(255);
                } else
                {
                    int l2 = ((-l) * 100 / fadeDistance) * 255 / 100;
                    activity.titleBar.getBackground().setAlpha(l2);
                    activity.titleBarShadow.getBackground().setAlpha(l2);
                }
            }
        } else
        {
            // Once row 0 has scrolled off, the header is moved up by its full height.
            activity.headerTranslationY = -activity.headerView.getHeight();
            activity.headerView.setTranslationY(activity.headerTranslationY);
        }
        try
        {
            // A list with no children throws here, and the catch skips the bar update.
            activity.currentTop = activity.listView.getChildAt(0).getTop();
            // i is the first visible position; any position past the last idle one hides the bars.
            if (i <= activity.lastIdlePosition)
            {
                // && binds tighter than ||, so position 0 shows the bars even while idle.
                // Otherwise, the bars show only during a scroll whose first row sits lower than at
                // the last idle point. They hide when the list is in the same row as the last idle
                // point but scrolled further, and are left alone in all other cases.
                if (!activity.scrollIdle && activity.currentTop > activity.lastIdleTop || i == 0)
                {
                    activity.setBarsVisible(true);
                } else
                if (i == activity.lastIdlePosition && activity.currentTop < activity.lastIdleTop)
                    activity.setBarsVisible(false);
            } else
            {
                activity.setBarsVisible(false);
            }
        } catch (Exception exception)
        {
        }
    }
}
