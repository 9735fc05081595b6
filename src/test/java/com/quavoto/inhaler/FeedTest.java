package com.quavoto.inhaler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.perm.kate.api.Api;
import com.perm.kate.api.Comment;
import com.perm.kate.api.NewsItem;
import com.perm.kate.api.WallMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** News feed, posts, comments, notifications, bookmarks, blacklist, wiki and people lists on the VK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {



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
        MainActivity a = TestApp.start();
        TestApp.sideMenu(a, "newsFeed");
        TestApp.until(() -> row(a.vkNewsfeedFragment.adapter, text) >= 0);
        return a;
    }

    /** Opens the post with this text from its feed card, as the user does. */
    static VkExtendedPostFragment open(String text) throws Exception {
        MainActivity a = feed(text);
        VkNewsfeedAdapter ad = a.vkNewsfeedFragment.adapter;
        ad.getView(row(ad, text), null, (ListView) a.findViewById(R.id.vkNewsfeedListView)).findViewById(R.id.vkProfileCardCommentsButton).performClick();
        return (VkExtendedPostFragment) TestApp.<FragmentActivity>follow(a).getSupportFragmentManager().findFragmentById(R.id.somefrag);
    }

    /** Taps the row of this comment in the open post (the list reads its rows from the bottom) and picks a menu entry. */
    static void commentMenu(VkExtendedPostFragment f, String text, int entry) {
        int i = shown(f, text);
        f.listV.performItemClick(f.adapter.getView(i, null, f.listV), f.listV.getCount() - 1 - i, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
    }

    @Test
    public void newsFeedShowsPostsAndLikesOne() throws Exception {
        MainActivity a = TestApp.start();
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout); // the friends drawer opened and closed first: its rows load the same photos
        drawer.openDrawer(GravityCompat.END, false);
        ListView friends = (ListView) a.findViewById(R.id.right_drawer_list_view);
        TestApp.until(() -> friends.getChildCount() > 0 && ((ImageView) friends.getChildAt(0).findViewById(R.id.vkprofileimage)).getDrawable() != null);
        drawer.closeDrawer(GravityCompat.END, false);
        TestApp.sideMenu(a, "newsFeed");
        TestApp.until(() -> row(a.vkNewsfeedFragment.adapter, "Walking by the river today") >= 0);
        VkNewsfeedAdapter ad = a.vkNewsfeedFragment.adapter;
        int i = row(ad, "Walking by the river today");
        ListView list = (ListView) a.findViewById(R.id.vkNewsfeedListView); // Maria's card as shown: avatar at its size, her name beside it
        list.setSelection(i + list.getHeaderViewsCount());
        TestApp.settle();
        View card = list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        assertEquals(helper.dipToPixels(a, 48), card.findViewById(R.id.vkProfileCardAvatar).getHeight());
        assertTrue(card.findViewById(R.id.vkProfileCardName).getWidth() > 0);
        assertTrue(row(ad, "Concert on Friday at the Philharmonic") >= 0);
        View feed = a.vkNewsfeedFragment.getView();
        assertTrue(feed.findViewById(R.id.ptr_layout).getTop() >= feed.findViewById(R.id.top_bar).getBottom()); // the first post is not under the bar
        boolean liked = ((NewsItem) ad.getItem(i)).user_like;
        int before = post(2, 1).like_count;
        ad.getView(i, null, (ListView) a.findViewById(R.id.vkNewsfeedListView)).findViewById(R.id.vkProfileCardLikesButton).performClick();
        TestApp.until(() -> ((NewsItem) ad.getItem(i)).user_like != liked);
        assertEquals(before + (liked ? -1 : 1), post(2, 1).like_count);
    }

    @Test
    public void aRefreshTheServerRefusesKeepsTheFeed() throws Exception {
        MainActivity a = feed("Walking by the river today");
        TestApp.settle();
        TestApp.seedNetwork(); // the stand-in starts again from its seed and no longer knows this session's token: VK answers error 5
        a.vkNewsfeedFragment.onRefreshStarted(null);
        TestApp.settle();
        assertTrue(row(a.vkNewsfeedFragment.adapter, "Walking by the river today") >= 0);
    }

    @Test
    public void friendsModeAndMyNewsListShowTheirSources() throws Exception {
        MainActivity a = feed("Walking by the river today");
        VkNewsfeedFragment f = a.vkNewsfeedFragment;
        assertEquals(8, a.getActionBar().getNavigationItemCount()); // six modes and the user's two news lists
        f.onNavigationItemSelected(2, 2); // friends
        TestApp.until(() -> row(f.adapter, "New guitar strings") >= 0 && row(f.adapter, "Concert on Friday at the Philharmonic") < 0);
        f.onNavigationItemSelected(7, 7); // the list "Music": community 1
        TestApp.until(() -> row(f.adapter, "Concert on Friday at the Philharmonic") >= 0 && row(f.adapter, "New guitar strings") < 0);
    }

    @Test
    public void openPostCommentAndEmptyCommentIsNotSent() throws Exception {
        VkExtendedPostFragment f = open("First post on my wall");
        Api api = TestApp.api();
        int comments = api.getWallComments(1L, 1L, 0, 100, null).comments.size();
        TestApp.until(() -> f.adapter != null && f.adapter.getCount() >= 2);
        assertEquals(helper.dipToPixels(f.getActivity(), 48), f.getView().findViewById(R.id.vkExtendedPostAvatar).getHeight()); // the avatar's size, as in the list rows
        assertEquals(helper.dipToPixels(f.getActivity(), 48), f.adapter.getView(0, null, f.listV).findViewById(R.id.vkExtendedPostCommentAvatar).getLayoutParams().width); // a commenter's too
        View send = f.getView().findViewById(R.id.vkExtendedPostSendCommentButton);
        send.performClick();
        TestApp.settle();
        assertEquals(comments, api.getWallComments(1L, 1L, 0, 100, null).comments.size());
        f.vkExtendedPostCommentEditText.setText("Lake Kama");
        send.performClick();
        TestApp.until(() -> api.getWallComments(1L, 1L, 0, 100, null).comments.size() == comments + 1);
    }

    @Test
    public void aCommentWithAnUnreadablePhotoIsPostedAndWarns() throws Exception {
        VkExtendedPostFragment f = open("First post on my wall");
        f.onActivityResult(Const.REQUEST_CODE_PHOTO_SELECTOR, PhotoSelectorFragment.RESULT_PHOTOS_SELECTED, MediaTest.goneImagePicked(f.getActivity()));
        f.vkExtendedPostCommentEditText.setText("Lake Baikal");
        f.getView().findViewById(R.id.vkExtendedPostSendCommentButton).performClick();
        TestApp.settle();
        List<Comment> c = TestApp.api().getWallComments(1L, 1L, 0, 100, null).comments;
        assertEquals("Lake Baikal", c.get(c.size() - 1).message); // posted without the photo
        assertEquals(f.getString(R.string.some_images_were_not_loaded), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Opens the write-post screen from the feed's menu, as the user does. */
    static VkAddWallPostFragment writePost() throws Exception {
        MainActivity a = feed("First post on my wall");
        a.vkNewsfeedFragment.onOptionsItemSelected(new RoboMenuItem(R.id.vkNewsfeedAddPostMenu));
        return (VkAddWallPostFragment) TestApp.<FragmentActivity>follow(a).getSupportFragmentManager().findFragmentById(R.id.somefrag);
    }

    @Test
    public void writeWallPostFromFeedButNotAnEmptyOne() throws Exception {
        VkAddWallPostFragment f = writePost();
        FragmentActivity w = f.getActivity();
        f.docImageButton.performClick(); // attachments: poll opens an empty poll, whose OK waits for a question and an answer
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        android.app.AlertDialog poll = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(w.getString(R.string.poll), shadowOf(poll).getTitle().toString());
        assertFalse(poll.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        poll.dismiss();
        f.onOptionsItemSelected(new RoboMenuItem(R.id.vkAddWallPostMenuPostButton));
        assertNull(TestApp.nextService(w, UploaderService.class));
        assertFalse(w.isFinishing());
        f.vkAddWallPostEditText.setText("Ice on the Kama");
        f.onOptionsItemSelected(new RoboMenuItem(R.id.vkAddWallPostMenuPostButton));
        assertTrue(w.isFinishing());
        Robolectric.buildService(UploaderService.class, TestApp.nextService(w, UploaderService.class)).create().startCommand(0, 1);
        TestApp.until(() -> "Ice on the Kama".equals(TestApp.api().getWallMessages(1L, 1, 0, 0).wallMessages.get(0).text));
    }

    @Test
    public void anImagePickedFromTheGalleryIsAttachedToTheWallPost() throws Exception {
        VkAddWallPostFragment f = writePost();
        FragmentActivity w = f.getActivity();
        ContentValues image = new ContentValues(); // a picture in the device's gallery
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "lake.png");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri picked = w.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        java.io.File file;
        try (Cursor c = w.getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            file = new java.io.File(c.getString(0));
        }
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream o = new java.io.FileOutputStream(file)) { android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o); }
        f.onOptionsItemSelected(new RoboMenuItem(R.id.vkAddWallPostMenuAttachmentButton));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Gallery
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(w).getNextStartedActivityForResult();
        shadowOf(w).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(1, f.adapter.getCount());
        assertEquals(file.getPath(), f.adapter.getItem(0).uri); // the file the upload reads
    }

    @Test
    public void notificationsShowRepliesAndMarkThemViewed() throws Exception {
        MainActivity a = TestApp.start();
        TestApp.until(() -> Account.notificationsCount == 2);
        TestApp.sideMenu(a, "feedback");
        VkFeedbackRepliesFragment r = (VkFeedbackRepliesFragment) a.vkFeedbackFragment.pagerAdapter.getItem(0);
        TestApp.until(() -> r.adapter != null && TestApp.api().getCounters(null, null).notifications == 0);
        assertEquals(2, r.adapter.getCount());
        assertEquals("like_post", r.adapter.getItem(0).type);
        assertTrue(texts(r.adapter.getView(1, null, null)).contains("Where is this?"));
        // the commenter's avatar and the likers' avatars keep an avatar's size, whatever picture loads into them
        android.widget.ImageView avatar = (android.widget.ImageView) r.adapter.getView(1, null, null).findViewById(R.id.vkProfileCardAvatar);
        assertEquals(helper.dipToPixels(a, 48), avatar.getLayoutParams().width);
        assertEquals(helper.dipToPixels(a, 48), r.adapter.getView(0, null, null).findViewById(R.id.repliesPeopleAvatarsLayout).getLayoutParams().height);
    }

    @Test
    public void aNewCommentOnMyPostShowsInTheRepliesWithItsDate() throws Exception {
        String maria = TestApp.token("maria@example.com", "inhaler-pass-2").getString("access_token");
        new Api(maria, Const.API_ID).createWallComment(1, 1L, "See you at the lake", null, null, false, null, null);
        try {
            MainActivity a = TestApp.start();
            TestApp.sideMenu(a, "feedback");
            VkFeedbackRepliesFragment r = (VkFeedbackRepliesFragment) a.vkFeedbackFragment.pagerAdapter.getItem(0);
            TestApp.until(() -> r.adapter != null && r.adapter.getCount() == 3);
            String row = texts(r.adapter.getView(0, null, null));
            assertTrue(row.contains("See you at the lake"));
            assertFalse(row.contains("1970"));
        } finally {
            TestApp.seedNetwork(); // the other feed tests count the seed's notifications
        }
    }

    @Test
    public void bookmarksShowPeoplePostsPhotosAndLinks() throws Exception {
        MainActivity a = TestApp.start();
        TestApp.sideMenu(a, "bookmarks");
        VkBookmarksFragment b = a.vkBookmarksFragment;
        TestApp.until(() -> b.linksFragment.adapter != null && b.linksFragment.adapter.getCount() > 0);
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
        TestApp.until(() -> row(a.vkNewsfeedFragment.adapter, "New guitar strings") < 0);
        assertTrue(row(a.vkNewsfeedFragment.adapter, "Walking by the river today") >= 0);
        assertEquals(3L, TestApp.api().getBanned(true, null).profiles.get(0).uid);
        a.vkNewsfeedFragment.onOptionsItemSelected(new RoboMenuItem(R.id.vkNewsfeedBlacklistMenu));
        VkBannedListFragment f = (VkBannedListFragment) TestApp.<FragmentActivity>follow(a).getSupportFragmentManager().findFragmentById(R.id.somefrag);
        TestApp.until(() -> f.peopleFragment.adapter != null && f.peopleFragment.adapter.getCount() == 1);
        assertEquals(3L, f.peopleFragment.adapter.getItem(0).uid);
        f.peopleFragment.listView.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.until(() -> f.peopleFragment.adapter.getCount() == 0);
        assertTrue(TestApp.api().getBanned(true, null).profiles.isEmpty());
    }

    @Test
    public void likersOfAPostFromItsMenu() throws Exception {
        VkExtendedPostFragment f = open("Walking by the river today");
        f.onOptionsItemSelected(new RoboMenuItem(R.id.vkExtendedPostLikersMenu));
        VkUsersListFragment u = (VkUsersListFragment) TestApp.<FragmentActivity>follow(f.getActivity()).getSupportFragmentManager().findFragmentById(R.id.somefrag);
        TestApp.until(() -> u.vkadapter != null);
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < u.vkadapter.getCount(); i++) ids.add(u.vkadapter.getItem(i).uid);
        assertEquals(post(2, 1).like_count, ids.size());
        assertTrue(ids.containsAll(Arrays.asList(3L, 4L)));
    }

    @Test
    public void wikiPageFromACommunitysLink() throws Exception {
        MainActivity a = TestApp.start();
        TestApp.sideMenu(a, "groups");
        a.vkGroupsFragment.groupsFragment.listView.performItemClick(null, 0, 0);
        GroupActivity c = TestApp.follow(a);
        ArrayList<View> link = new ArrayList<>();
        c.des.findViewsWithText(link, "Rules", View.FIND_VIEWS_WITH_TEXT);
        link.get(0).performClick();
        WikiFragment w = (WikiFragment) TestApp.<FragmentActivity>follow(c).getSupportFragmentManager().findFragmentById(R.id.somefrag);
        TestApp.until(() -> w.wikiPage != null);
        assertTrue(shadowOf(w.webView).getLastLoadDataWithBaseURL().data.contains("<p>Be polite.</p>"));
    }

    @Test
    public void voteInAPollOfAnOpenPost() throws Exception {
        VkExtendedPostFragment f = open("Walking by the river today");
        TestApp.until(() -> f.changeDecisionButton.getVisibility() == View.VISIBLE);
        f.changeDecisionButton.performClick();
        TestApp.until(() -> f.vkExtendedPostPollItemsLayout.getChildCount() == 2 && !TestApp.api().getPoll(1, 2).userVoted);
        f.vkExtendedPostPollItemsLayout.getChildAt(0).findViewById(R.id.voteButton).performClick();
        TestApp.until(() -> f.changeDecisionButton.getVisibility() == View.VISIBLE && f.vkExtendedPostPollItemsLayout.getChildCount() == 2);
        assertEquals("3", ((TextView) f.vkExtendedPostPollItemsLayout.getChildAt(0).findViewById(R.id.votersCount)).getText().toString());
        assertEquals(3, TestApp.api().getPoll(1, 2).answers.get(0).votes);
    }

    @Test
    public void editThenDeleteMyCommentInAnOpenPost() throws Exception {
        VkExtendedPostFragment f = open("First post on my wall");
        View send = f.getView().findViewById(R.id.vkExtendedPostSendCommentButton);
        f.vkExtendedPostCommentEditText.setText("Cold today");
        send.performClick();
        TestApp.until(() -> f.adapter != null && shown(f, "Cold today") >= 0);
        commentMenu(f, "Cold today", 5);
        assertEquals("Cold today", f.vkExtendedPostCommentEditText.getText().toString());
        f.vkExtendedPostCommentEditText.setText("Warm today");
        send.performClick();
        TestApp.until(() -> shown(f, "Warm today") >= 0 && comment("Warm today") != null);
        assertNull(comment("Cold today"));
        commentMenu(f, "Warm today", 4);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.until(() -> shown(f, "Warm today") < 0);
        assertNull(comment("Warm today"));
    }

    @Test
    public void editingAPostKeepsItsPhotoOnceWhenTheScreenTurns() throws Exception {
        VkExtendedPostFragment f = open("First post on my wall");
        TestApp.until(() -> f.unparsed != null);
        f.onOptionsItemSelected(new RoboMenuItem(R.id.edit));
        Intent edit = shadowOf(f.getActivity()).getNextStartedActivity();
        ActivityController<MainFragmentActivity> screen = Robolectric.buildActivity(MainFragmentActivity.class, edit).setup();
        VkAddWallPostFragment w = (VkAddWallPostFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.somefrag);
        assertEquals(1, w.adapter.getCount()); // the post's photo
        screen.recreate();
        TestApp.settle();
        assertEquals(1, w.adapter.getCount());
        assertEquals(1, (int) w.totalAttCount);
        assertEquals("First post on my wall", w.edittext.getText().toString()); // the text stays as it was
    }

    @Test
    public void editingThePollOfMyPostSendsTheChangedAnswer() throws Exception {
        Api me = new Api(TestApp.token(TestApp.LOGIN, TestApp.PASSWORD).getString("access_token"), Const.API_ID);
        long poll = me.createPoll("Lunch where?", false, 1L, new ArrayList<String>(Arrays.asList("Cafe", "Park")), null).id;
        me.createWallPost(1L, "Lunch on Sunday", Arrays.asList("poll1_" + poll), null, null, null, null);
        try {
            VkExtendedPostFragment f = open("Lunch on Sunday");
            TestApp.until(() -> f.unparsed != null);
            f.onOptionsItemSelected(new RoboMenuItem(R.id.edit));
            MainFragmentActivity screen = Robolectric.buildActivity(MainFragmentActivity.class, shadowOf(f.getActivity()).getNextStartedActivity()).setup().get();
            VkAddWallPostFragment w = (VkAddWallPostFragment) screen.getSupportFragmentManager().findFragmentById(R.id.somefrag);
            w.gridView.performItemClick(null, 0, 0); // the poll's tile, then Edit
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            ViewGroup answers = (ViewGroup) ((ViewGroup) ((ViewGroup) shadowOf(d).getView()).getChildAt(0)).getChildAt(2);
            ((TextView) ((ViewGroup) answers.getChildAt(1)).getChildAt(1)).setText("Lake");
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            w.onOptionsItemSelected(new RoboMenuItem(R.id.vkAddWallPostMenuPostButton));
            Robolectric.buildService(UploaderService.class, TestApp.nextService(screen, UploaderService.class)).create().startCommand(0, 1);
            TestApp.until(() -> "Lake".equals(TestApp.api().getPoll(poll, 1).answers.get(1).text));
        } finally {
            TestApp.seedNetwork(); // the other feed tests count the seed's posts
        }
    }

    @Test
    public void backInAPostRecreatedWhileEditingACommentLeavesTheEditOnly() throws Exception {
        backAfterRecreationWhileEditing(MainFragmentActivity.class, "Sunny and calm"); // a phone
        backAfterRecreationWhileEditing(FloatingActivity.class, "Windy today"); // a tablet opens the post floating
    }

    /** Opens the feed's first post in this screen, edits a comment, recreates the screen and presses Back. */
    static void backAfterRecreationWhileEditing(Class<? extends FragmentActivity> screenClass, String text) throws Exception {
        MainActivity a = feed("First post on my wall");
        VkNewsfeedAdapter ad = a.vkNewsfeedFragment.adapter;
        ad.getView(row(ad, "First post on my wall"), null, (ListView) a.findViewById(R.id.vkNewsfeedListView)).findViewById(R.id.vkProfileCardCommentsButton).performClick();
        Intent post = shadowOf(a).getNextStartedActivity().setClass(a, screenClass);
        ActivityController<? extends FragmentActivity> screen = Robolectric.buildActivity(screenClass, post).setup();
        TestApp.settle();
        VkExtendedPostFragment f = (VkExtendedPostFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.somefrag);
        f.vkExtendedPostCommentEditText.setText(text);
        f.getView().findViewById(R.id.vkExtendedPostSendCommentButton).performClick();
        TestApp.until(() -> f.adapter != null && shown(f, text) >= 0);
        commentMenu(f, text, 5);
        assertTrue(f.isEditMode());
        FragmentActivity rotated = screen.recreate().get(); // as after a rotation
        TestApp.settle();
        rotated.onBackPressed();
        assertFalse(f.isEditMode());
        assertFalse(rotated.isFinishing());
    }

    @Test
    public void aPostWhoseCommentsFailedToLoadIsStillDrawnAfterTheScreenTurns() throws Exception {
        MainActivity a = feed("First post on my wall");
        VkNewsfeedAdapter ad = a.vkNewsfeedFragment.adapter;
        ad.getView(row(ad, "First post on my wall"), null, (ListView) a.findViewById(R.id.vkNewsfeedListView)).findViewById(R.id.vkProfileCardCommentsButton).performClick();
        Intent post = shadowOf(a).getNextStartedActivity();
        TestApp.seedNetwork(); // the stand-in no longer knows this session's token: the comments do not load
        ActivityController<MainFragmentActivity> screen = Robolectric.buildActivity(MainFragmentActivity.class, post).setup();
        TestApp.settle();
        VkExtendedPostFragment f = (VkExtendedPostFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.somefrag);
        assertEquals(0, f.adapter.getCount());
        screen.recreate(); // as after a rotation
        TestApp.settle();
        assertTrue(f.date.getText().length() > 0); // the rebuilt header shows the post's date
    }

    /** The adapter index of the comment with this text in the open post, or -1. */
    static int shown(VkExtendedPostFragment f, String text) {
        for (int i = 0; i < f.adapter.getCount(); i++) if (text.equals(f.adapter.getItem(i).message)) return i;
        return -1;
    }

    static Comment comment(String text) throws Exception {
        for (Comment c : TestApp.api().getWallComments(1L, 1L, 0, 100, null).comments) if (text.equals(c.message)) return c;
        return null;
    }

    @Test
    public void repostAPostToMyWall() throws Exception {
        VkExtendedPostFragment f = open("Concert on Friday at the Philharmonic");
        int before = post(-1, 1).repost_count;
        f.reposts.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.until(() -> post(-1, 1).repost_count == before + 1);
        TestApp.settle();
        assertEquals(String.valueOf(before + 1), texts(f.reposts).trim());
        WallMessage copy = TestApp.api().getWallMessages(1L, 1, 0, 0).wallMessages.get(0);
        assertEquals("Concert on Friday at the Philharmonic", copy.copy_text);
        MainFragmentActivity link = Robolectric.buildActivity(MainFragmentActivity.class, // the copy opened by its link names its source
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://vk.com/wall1_" + copy.id))).setup().get();
        VkExtendedPostFragment c = (VkExtendedPostFragment) TestApp.<FragmentActivity>follow(link).getSupportFragmentManager().findFragmentById(R.id.somefrag);
        TestApp.until(() -> c.wallm != null);
        assertEquals("Perm Music Club", c.vkProfileCardCopyOwnerName.getText().toString());
    }

    @Test
    public void shareAPostToMyCommunityThroughThePicker() throws Exception {
        VkExtendedPostFragment f = open("Walking by the river today");
        f.reposts.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // to my community
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(f.getActivity()).getNextStartedActivityForResult();
        MainFragmentActivity m = Robolectric.buildActivity(MainFragmentActivity.class, pick.intent).setup().get();
        VkGroupsFragment g = (VkGroupsFragment) m.getSupportFragmentManager().findFragmentById(R.id.somefrag);
        TestApp.until(() -> g.groupsFragment.listView.getAdapter() != null && g.groupsFragment.listView.getAdapter().getCount() == 1);
        g.groupsFragment.listView.performItemClick(null, 0, 0);
        shadowOf(f.getActivity()).receiveResult(pick.intent, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.until(() -> TestApp.api().getWallMessages(-1L, 1, 0, 0).wallMessages.get(0).copy_post_id == 1);
        assertEquals(2, TestApp.api().getWallMessages(-1L, 1, 0, 0).wallMessages.get(0).copy_owner_id);
    }

    @Test
    public void aPostOnMyWallIsLikedAndUnlikedFromTheReplies() throws Exception {
        String maria = TestApp.token("maria@example.com", "inhaler-pass-2").getString("access_token");
        long id = new Api(maria, Const.API_ID).createWallPost(1L, "Happy birthday!", null, null, null, null, null);
        try {
            MainActivity a = TestApp.start();
            TestApp.sideMenu(a, "feedback");
            VkFeedbackRepliesFragment r = (VkFeedbackRepliesFragment) a.vkFeedbackFragment.pagerAdapter.getItem(0);
            TestApp.until(() -> r.adapter != null && r.adapter.getCount() == 3);
            assertEquals("wall", r.adapter.getItem(0).type);
            r.adapter.getView(0, null, null).findViewById(R.id.vkProfileCardLikesButton).performClick();
            TestApp.until(() -> post(1, id).like_count == 1);
            TestApp.settle(); // the card learns of the like
            r.adapter.getView(0, null, null).findViewById(R.id.vkProfileCardLikesButton).performClick();
            TestApp.until(() -> post(1, id).like_count == 0);
        } finally {
            TestApp.seedNetwork(); // the other feed tests count the seed's notifications
        }
    }
}
