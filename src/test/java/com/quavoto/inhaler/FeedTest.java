package com.quavoto.inhaler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.perm.kate.api.Api;
import com.perm.kate.api.NewsItem;
import com.perm.kate.api.WallMessage;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** News feed, posts, comments, notifications, bookmarks, blacklist, wiki and people lists on the VK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    static MainActivity open(String type) throws Exception {
        TestApp.signIn();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.settle();
        for (int i = 0; i < a.sidemenuAdapter.getCount(); i++)
            if (type.equals(a.sidemenuAdapter.getItem(i).type)) {
                ((ListView) a.findViewById(R.id.left_drawer)).performItemClick(null, i, i);
                TestApp.settle();
                return a;
            }
        throw new AssertionError("no side menu row " + type);
    }

    /** Starts the activity that the screen asked for, as Android would, and returns its fragment. */
    static Fragment follow(android.app.Activity from) throws Exception {
        Intent i = shadowOf(from).getNextStartedActivity();
        FragmentActivity a = (FragmentActivity) Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(FragmentActivity.class), i).setup().get();
        TestApp.settle();
        return a.getSupportFragmentManager().findFragmentById(R.id.somefrag);
    }

    static int row(VkNewsfeedAdapter ad, String text) {
        for (int i = 0; i < ad.getCount(); i++) if (text.equals(((NewsItem) ad.getItem(i)).text)) return i;
        throw new AssertionError("no post " + text);
    }

    static WallMessage post(long owner, long id) throws Exception {
        return new Api(Account.access_token, Const.API_ID).getWallById(owner, id).wallMessages.get(0);
    }

    @Test
    public void newsFeedShowsPostsAndLikesOne() throws Exception {
        MainActivity a = open("newsFeed");
        VkNewsfeedAdapter ad = a.vkNewsfeedFragment.adapter;
        int i = row(ad, "Walking by the river today");
        row(ad, "Concert on Friday at the Philharmonic");
        boolean liked = ((NewsItem) ad.getItem(i)).user_like;
        int before = post(2, 1).like_count;
        ad.getView(i, null, (ListView) a.findViewById(R.id.vkNewsfeedListView)).findViewById(R.id.vkProfileCardLikesButton).performClick();
        TestApp.settle();
        assertEquals(before + (liked ? -1 : 1), post(2, 1).like_count);
        assertEquals(!liked, ((NewsItem) ad.getItem(i)).user_like);
    }

    @Test
    public void openPostCommentAndEmptyCommentIsNotSent() throws Exception {
        MainActivity a = open("newsFeed");
        VkNewsfeedAdapter ad = a.vkNewsfeedFragment.adapter;
        int i = row(ad, "First post on my wall");
        ad.getView(i, null, (ListView) a.findViewById(R.id.vkNewsfeedListView)).findViewById(R.id.vkProfileCardCommentsButton).performClick();
        VkExtendedPostFragment f = (VkExtendedPostFragment) follow(a);
        Api api = new Api(Account.access_token, Const.API_ID);
        int comments = api.getWallComments(1L, 1L, 0, 100, null).comments.size();
        assertTrue(f.adapter.getCount() >= 2);
        View send = f.getView().findViewById(R.id.vkExtendedPostSendCommentButton);
        send.performClick();
        TestApp.settle();
        assertEquals(comments, api.getWallComments(1L, 1L, 0, 100, null).comments.size());
        f.vkExtendedPostCommentEditText.setText("Lake Kama");
        send.performClick();
        TestApp.settle();
        assertEquals(comments + 1, api.getWallComments(1L, 1L, 0, 100, null).comments.size());
    }
}
