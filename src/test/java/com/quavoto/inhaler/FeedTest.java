package com.quavoto.inhaler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.perm.kate.api.Api;
import com.perm.kate.api.NewsItem;
import com.perm.kate.api.WallMessage;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** News feed, posts, comments, notifications, bookmarks, blacklist, wiki and people lists on the VK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /** Taps the side menu row as the user does: the drawer opens, the tap closes it (Robolectric draws no frames: end the slide). */
    static MainActivity menu(MainActivity a, String type) throws Exception {
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        TestApp.sideMenu(a, type);
        drawer.closeDrawer(GravityCompat.START, false);
        TestApp.settle();
        return a;
    }

    /** Settles until the condition holds (bounded): TestApp.settle() can return while a task is still being handed to a pool thread. */
    static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            TestApp.settle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** The next UploaderService start the app asked for, or null. */
    static Intent uploader(Activity from) {
        Intent i;
        do i = shadowOf(from).getNextStartedService(); while (i != null && (i.getComponent() == null || !UploaderService.class.getName().equals(i.getComponent().getClassName())));
        return i;
    }

    /** The row of the post with this text, or -1. */
    static int row(VkNewsfeedAdapter ad, String text) {
        for (int i = 0; ad != null && i < ad.getCount(); i++) if (text.equals(((NewsItem) ad.getItem(i)).text)) return i;
        return -1;
    }

    /** The texts a row shows, joined. */
    static String texts(View v) {
        if (v instanceof TextView) return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + "\n" : "";
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    static WallMessage post(long owner, long id) throws Exception {
        return TestApp.api().getWallById(owner, id).wallMessages.get(0);
    }

    static MainActivity feed(String text) throws Exception {
        MainActivity a = menu(TestApp.start(), "newsFeed");
        until(() -> row(a.vkNewsfeedFragment.adapter, text) >= 0);
        return a;
    }

    @Test
    public void newsFeedShowsPostsAndLikesOne() throws Exception {
        MainActivity a = feed("Walking by the river today");
        VkNewsfeedAdapter ad = a.vkNewsfeedFragment.adapter;
        int i = row(ad, "Walking by the river today");
        assertTrue(row(ad, "Concert on Friday at the Philharmonic") >= 0);
        boolean liked = ((NewsItem) ad.getItem(i)).user_like;
        int before = post(2, 1).like_count;
        ad.getView(i, null, (ListView) a.findViewById(R.id.vkNewsfeedListView)).findViewById(R.id.vkProfileCardLikesButton).performClick();
        until(() -> ((NewsItem) ad.getItem(i)).user_like != liked);
        assertEquals(before + (liked ? -1 : 1), post(2, 1).like_count);
    }

    @Test
    public void openPostCommentAndEmptyCommentIsNotSent() throws Exception {
        MainActivity a = feed("First post on my wall");
        VkNewsfeedAdapter ad = a.vkNewsfeedFragment.adapter;
        int i = row(ad, "First post on my wall");
        ad.getView(i, null, (ListView) a.findViewById(R.id.vkNewsfeedListView)).findViewById(R.id.vkProfileCardCommentsButton).performClick();
        VkExtendedPostFragment f = (VkExtendedPostFragment) TestApp.<FragmentActivity>follow(a).getSupportFragmentManager().findFragmentById(R.id.somefrag);
        Api api = TestApp.api();
        int comments = api.getWallComments(1L, 1L, 0, 100, null).comments.size();
        until(() -> f.adapter != null && f.adapter.getCount() >= 2);
        View send = f.getView().findViewById(R.id.vkExtendedPostSendCommentButton);
        send.performClick();
        TestApp.settle();
        assertEquals(comments, api.getWallComments(1L, 1L, 0, 100, null).comments.size());
        f.vkExtendedPostCommentEditText.setText("Lake Kama");
        send.performClick();
        until(() -> api.getWallComments(1L, 1L, 0, 100, null).comments.size() == comments + 1);
    }

    @Test
    public void writeWallPostFromFeedButNotAnEmptyOne() throws Exception {
        MainActivity a = feed("First post on my wall");
        a.vkNewsfeedFragment.onOptionsItemSelected(new RoboMenuItem(R.id.vkNewsfeedAddPostMenu));
        FragmentActivity w = TestApp.follow(a);
        VkAddWallPostFragment f = (VkAddWallPostFragment) w.getSupportFragmentManager().findFragmentById(R.id.somefrag);
        f.onOptionsItemSelected(new RoboMenuItem(R.id.vkAddWallPostMenuPostButton));
        assertNull(uploader(w));
        assertFalse(w.isFinishing());
        f.vkAddWallPostEditText.setText("Ice on the Kama");
        f.onOptionsItemSelected(new RoboMenuItem(R.id.vkAddWallPostMenuPostButton));
        assertTrue(w.isFinishing());
        Robolectric.buildService(UploaderService.class, uploader(w)).create().startCommand(0, 1);
        until(() -> "Ice on the Kama".equals(TestApp.api().getWallMessages(1L, 1, 0, 0).wallMessages.get(0).text));
    }

    @Test
    public void notificationsShowRepliesAndMarkThemViewed() throws Exception {
        MainActivity a = TestApp.start();
        until(() -> Account.notificationsCount == 2);
        VkFeedbackRepliesFragment r = (VkFeedbackRepliesFragment) menu(a, "feedback").vkFeedbackFragment.pagerAdapter.getItem(0);
        until(() -> r.adapter != null && TestApp.api().getCounters(null, null).notifications == 0);
        assertEquals(2, r.adapter.getCount());
        assertEquals("like_post", r.adapter.getItem(0).type);
        assertTrue(texts(r.adapter.getView(1, null, null)).contains("Where is this?"));
    }

    @Test
    public void bookmarksShowPeoplePostsPhotosAndLinks() throws Exception {
        VkBookmarksFragment b = menu(TestApp.start(), "bookmarks").vkBookmarksFragment;
        until(() -> b.linksFragment.adapter != null && b.linksFragment.adapter.getCount() > 0);
        assertEquals("Perm Music Club site", b.linksFragment.adapter.getItem(0).title);
        assertEquals(4L, b.peopleFragment.adapter.getItem(0).uid);
        assertEquals(1, b.photosFragment.adapter.getCount());
        assertTrue(row(b.postsFragment.adapter, "Concert on Friday at the Philharmonic") >= 0);
    }

    @Test
    public void banFromFeedHidesPostsAndUnbanFromBlacklist() throws Exception {
        MainActivity a = feed("New guitar strings");
        ListView lv = (ListView) a.findViewById(R.id.vkNewsfeedListView);
        int i = row(a.vkNewsfeedFragment.adapter, "New guitar strings") + lv.getHeaderViewsCount();
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, i, i);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        until(() -> row(a.vkNewsfeedFragment.adapter, "New guitar strings") < 0);
        assertTrue(row(a.vkNewsfeedFragment.adapter, "Walking by the river today") >= 0);
        assertEquals(3L, TestApp.api().getBanned(true, null).profiles.get(0).uid);
        a.vkNewsfeedFragment.onOptionsItemSelected(new RoboMenuItem(R.id.vkNewsfeedBlacklistMenu));
        VkBannedListFragment f = (VkBannedListFragment) TestApp.<FragmentActivity>follow(a).getSupportFragmentManager().findFragmentById(R.id.somefrag);
        until(() -> f.peopleFragment.adapter != null && f.peopleFragment.adapter.getCount() == 1);
        assertEquals(3L, f.peopleFragment.adapter.getItem(0).uid);
        f.peopleFragment.listView.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> f.peopleFragment.adapter.getCount() == 0);
        assertTrue(TestApp.api().getBanned(true, null).profiles.isEmpty());
    }
}
