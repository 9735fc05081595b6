package com.quavoto.inhaler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Friends, profiles, communities and discussion boards, from the app's start on the VK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    /** Types into the latest dialog's text boxes, in order, and presses its positive button. */
    static void answerDialog(String... texts) throws Exception {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        java.util.List<EditText> edits = new java.util.ArrayList<EditText>();
        findEdits(d.getWindow().getDecorView(), edits);
        for (int i = 0; i < texts.length; i++) edits.get(i).setText(texts[i]);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.settle();
    }

    static void findEdits(View v, java.util.List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        else if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) findEdits(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    /** AsyncTasks counted for settle(); each test starts again from the seed. */
    @Before
    public void countTasks() throws Exception {
        TestApp.countTasks();
        TestApp.seedNetwork();
    }

    @Test
    public void friendsListsAcceptARequestAndFollowers() throws Exception {
        MainActivity a = TestApp.start();
        TestApp.sideMenu(a, "friends");
        VkFriendsMainFragment f = a.vkFriendsMainFragment;
        assertEquals(2, f.allfrag.vkadapter.getCount());
        VkFriendsRequestsPageFragment req = (VkFriendsRequestsPageFragment) f.adapter.getItem(2);
        f.pager.setCurrentItem(2);
        TestApp.settle();
        assertEquals("Anna", req.adapter.getItem(0).first_name);
        assertEquals(helper.dipToPixels(a, 48), req.contacts_listv.getChildAt(0).findViewById(R.id.vkprofileimage).getHeight()); // her avatar's size
        req.adapter.getView(0, null, null).findViewById(R.id.vkFriendsAcceptButton).performClick();
        TestApp.settle();
        assertEquals(3, TestApp.api().getAreFriendsObject(4L).friend_status);
        // More under the friends list brings her in
        f.pager.setCurrentItem(0);
        f.allfrag.footer.findViewById(R.id.loadMoreViewButton).performClick();
        TestApp.settle();
        assertEquals("Anna", f.allfrag.vkadapter.getItem(2).first_name);
        // the menu's suggestions open code 77 with friends of friends
        shadowOf(a).clickMenuItem(R.id.suggestions);
        MainFragmentActivity m = TestApp.follow(a);
        VkUsersListFragment users = (VkUsersListFragment) m.getSupportFragmentManager().findFragmentById(R.id.somefrag);
        assertEquals("Dmitry", users.vkadapter.getItem(0).first_name);
    }

    @Test
    public void myProfileFromTheSideMenuHeaderSetsMyStatusAndPhoto() throws Exception {
        MainActivity a = TestApp.start();
        assertEquals(helper.dipToPixels(a, 64), a.myAvatar.getLayoutParams().width); // the side menu header's avatar has its own size
        a.findViewById(R.id.leftHeaderPlaceholder).performClick();
        ProfileActivity p = TestApp.follow(a);
        assertEquals(helper.dipToPixels(p, 80), p.vkProfileAvatar.getHeight()); // the header's avatar, as a community's
        assertTrue(p.adapter.getCount() > 0);
        // a user without a relation still gets the whole header: name and side buttons
        assertEquals("Ivan Petrov", p.vkProfileFirstName.getText().toString());
        assertTrue(p.sideLayout.getChildCount() > 0);
        shadowOf(p).clickMenuItem(R.id.vkProfileSetStatusMenu);
        answerDialog("Off to the Urals");
        assertEquals("Off to the Urals", TestApp.api().getUser(1L, null).status);
        // picker answer -> confirm -> UploaderService task 7 through the stand-in's upload server
        File img = File.createTempFile("mine", ".jpg");
        try (FileOutputStream o = new FileOutputStream(img)) { o.write(new byte[] {1, 2, 3}); }
        String before = TestApp.api().getUser(1L, null).photo_100;
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the start's own services
        p.onActivityResult(4444, 345, new Intent().putExtra("image_path", "file://" + img.getPath()));
        answerDialog();
        Intent up = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(UploaderService.class, up).create().startCommand(0, 1);
        TestApp.settle();
        assertNotEquals(before, TestApp.api().getUser(1L, null).photo_100);
    }

    @Test
    public void communitiesJoinAnInvitationThenOpenTheCommunityAndAddALink() throws Exception {
        MainActivity a = TestApp.start();
        TestApp.sideMenu(a, "groups");
        VkGroupsFragment g = a.vkGroupsFragment;
        assertEquals(helper.dipToPixels(a, 48), g.groupsFragment.listView.getChildAt(0).findViewById(R.id.vkGroupImage).getHeight()); // the list's avatar size
        g.pager.setCurrentItem(2);
        TestApp.settle();
        VkGroupsInvitationsAdapter inv = g.invitationsFragment.adapter;
        assertEquals("Kama Hikers", inv.getItem(0).name);
        inv.getView(0, null, null).findViewById(R.id.vkFriendsAcceptButton).performClick();
        TestApp.settle();
        assertTrue(TestApp.api().getGroupById(2L, null, null).is_member);
        g.groupsFragment.listView.performItemClick(null, 0, 0);
        GroupActivity c = TestApp.follow(a);
        assertEquals("Perm Music Club", c.group.name);
        assertEquals(2, c.adapter.getCount()); // the pinned post once (its fixed copy), then the other post
        shadowOf(c).clickMenuItem(R.id.add_link);
        answerDialog("Vinyl", "http://music.example.org/vinyl");
        assertEquals("http://music.example.org/vinyl/", TestApp.api().getGroupById(1L, null, null).links.get(1).url);
    }

    @Test
    public void createACommunityFromTheGroupsMenu() throws Exception {
        MainActivity a = TestApp.start();
        TestApp.sideMenu(a, "groups");
        shadowOf(a).clickMenuItem(R.id.create_group);
        MainFragmentActivity m = TestApp.follow(a);
        GroupCreatorFragment c = (GroupCreatorFragment) m.getSupportFragmentManager().findFragmentById(R.id.somefrag);
        assertTrue(c.mImageView.getDrawable() != null); // the photo button shows its picture
        c.mNameEditText.setText("Perm Chess");
        c.mButton.performClick();
        TestApp.settle();
        GroupActivity g = TestApp.follow(m);
        assertEquals("Perm Chess", g.group.name);
        // another type: the type spinner's second entry is an event
        shadowOf(a).clickMenuItem(R.id.create_group);
        m = TestApp.follow(a);
        c = (GroupCreatorFragment) m.getSupportFragmentManager().findFragmentById(R.id.somefrag);
        c.mNameEditText.setText("Perm Chess Open");
        c.mTypeSpinner.setSelection(1);
        TestApp.settle();
        c.mButton.performClick();
        TestApp.settle();
        g = TestApp.follow(m);
        assertEquals("event", g.group.type);
    }

    @Test
    public void aCommunityCreatedWhileTheScreenTurnsStillOpens() throws Exception {
        MainActivity a = TestApp.start();
        TestApp.sideMenu(a, "groups");
        shadowOf(a).clickMenuItem(R.id.create_group);
        ActivityController<MainFragmentActivity> screen = Robolectric.buildActivity(MainFragmentActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        TestApp.settle();
        GroupCreatorFragment c = (GroupCreatorFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.somefrag);
        c.mNameEditText.setText("Perm Go");
        java.util.List<Runnable> held = new java.util.ArrayList<Runnable>(); // the creation waits until the screen has turned
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        c.mButton.performClick();
        MainFragmentActivity turned = screen.recreate().get(); // as after a rotation
        TestApp.countTasks();
        for (Runnable r : held) AsyncTask.THREAD_POOL_EXECUTOR.execute(r);
        TestApp.settle();
        GroupCreatorFragment now = (GroupCreatorFragment) turned.getSupportFragmentManager().findFragmentById(R.id.somefrag);
        assertFalse(now.dialog.isShowing());
        assertTrue(turned.isFinishing());
        GroupActivity g = TestApp.follow(turned);
        assertEquals("Perm Go", g.group.name);
    }

    @Test
    public void topicsOfACommunityCreateOneAndCommentInIt() throws Exception {
        GroupActivity c = community();
        for (int i = 0; i < c.sideButtonsLayout.getChildCount(); i++) { // each side button on its own row, its word on one line
            android.widget.TextView title = (android.widget.TextView) c.sideButtonsLayout.getChildAt(i).findViewById(R.id.title);
            assertEquals(c.sideButtonsLayout.getWidth(), c.sideButtonsLayout.getChildAt(i).getWidth());
            assertEquals(1, title.getLineCount());
        }
        // the right-hand friends drawer: a row shows no check box or delete button outside their modes
        TestApp.until(() -> c.friendsAdapter != null);
        View friend = c.friendsAdapter.getView(0, null, null);
        assertEquals(View.GONE, friend.findViewById(R.id.vkFriendsItemCheckbox).getVisibility());
        assertEquals(View.GONE, friend.findViewById(R.id.vkFriendsDeleteButton).getVisibility());
        android.widget.ListView drawer = c.findViewById(R.id.right_drawer_list_view); // its rows as laid out, its avatar's size
        TestApp.until(() -> drawer.getChildCount() > 0);
        assertEquals(helper.dipToPixels(c, 48), drawer.getChildAt(0).findViewById(R.id.vkprofileimage).getHeight());
        MainFragmentActivity m = sidePage(c, R.string.topics);
        VkTopicsFragment t = (VkTopicsFragment) m.getSupportFragmentManager().findFragmentById(R.id.somefrag);
        assertEquals(2, t.adapter.getCount());
        shadowOf(m).clickMenuItem(R.id.vkTopicsAdd);
        java.util.ArrayList<View> box = new java.util.ArrayList<View>(); // the admin ticks "from group"
        ShadowAlertDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(box, m.getString(R.string.from_group), View.FIND_VIEWS_WITH_TEXT);
        ((android.widget.CheckBox) box.get(0)).setChecked(true);
        answerDialog("Setlists", "Post the songs you heard");
        assertEquals(3, t.adapter.getCount());
        assertEquals(m.getString(R.string.administrator), ((android.widget.TextView) t.adapter.getView(1, null, t.mainListV).findViewById(R.id.topicUserName)).getText().toString()); // the community's topic
        t.mainListV.performItemClick(null, 0, 0);
        MainFragmentActivity m2 = TestApp.follow(m);
        VkTopicFragment topic = (VkTopicFragment) m2.getSupportFragmentManager().findFragmentById(R.id.somefrag);
        assertTrue(topic.adapter.getCount() > 0);
        // an admin picks the author: item 0 posts as me
        topic.commentEditText.setText("Three encores");
        topic.sendButton.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestApp.settle();
        java.util.ArrayList<com.perm.kate.api.Comment> cs = TestApp.api().getGroupTopicComments(1, topic.topic_id, 0, 0, 100, 0).comments;
        assertEquals("Three encores", cs.get(cs.size() - 1).message);
    }

    @Test
    public void aCommentThatFillsATopicsFirstPageShowsThatPage() throws Exception {
        GroupActivity c = community();
        for (int i = 0; i < 37; i++) TestApp.api().createGroupTopicComment(1, 1, "Album " + i, null, false, null, null); // Favourite albums: 39 comments
        MainFragmentActivity m = sidePage(c, R.string.topics);
        VkTopicsFragment t = (VkTopicsFragment) m.getSupportFragmentManager().findFragmentById(R.id.somefrag);
        assertEquals("Favourite albums", ((com.perm.kate.api.GroupTopic) t.adapter.getItem(0)).title);
        t.mainListV.performItemClick(null, 0, 0);
        VkTopicFragment topic = (VkTopicFragment) TestApp.<MainFragmentActivity>follow(m).getSupportFragmentManager().findFragmentById(R.id.somefrag);
        topic.commentEditText.setText("Wish You Were Here");
        topic.sendButton.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestApp.settle();
        assertEquals(40, topic.adapter.getCount()); // the 40th comment: its last page is page 1, not an empty page 2
    }

    @Test
    public void editACommunityThroughTheEditorsIntent() throws Exception {
        MainActivity a = TestApp.start();
        // only other-version code sends code 46 (EditInfoClickListener, GroupCreateTask): their intent
        MainFragmentActivity m = Robolectric.buildActivity(MainFragmentActivity.class,
                new Intent(a, MainFragmentActivity.class).putExtra("fragment", 46).putExtra("id", 1L)).setup().get();
        TestApp.settle();
        GroupEditorFragment e = (GroupEditorFragment) m.getSupportFragmentManager().findFragmentById(R.id.somefrag);
        e.mNameEditText.setText("Perm Jazz Club");
        e.mButton.performClick();
        TestApp.settle();
        assertEquals("Perm Jazz Club", TestApp.api().getGroupById(1L, null, null).name);
        GroupActivity g = TestApp.follow(m);
        assertEquals("Perm Jazz Club", g.group.name);
    }

    @Test
    public void blacklistOfACommunityBanAMemberThenUnban() throws Exception {
        GroupActivity c = community();
        MainFragmentActivity m = sidePage(c, R.string.members);
        VkUsersListFragment users = (VkUsersListFragment) m.getSupportFragmentManager().findFragmentById(R.id.somefrag);
        int oleg = 0;
        while (users.vkadapter.getItem(oleg).uid != 3) oleg++;
        users.contacts_listv.getOnItemLongClickListener().onItemLongClick(users.contacts_listv, null, oleg, oleg);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        answerDialog("Off topic");
        assertEquals(2, TestApp.api().getGroupBannedUsers(1, 100, 0, null, null).size());
        // the admin's menu -> code 28: Elena (seed) and Oleg; unban Oleg
        assertTrue(c.blackListMenu.isVisible());
        shadowOf(c).clickMenuItem(R.id.vkGroupBlackListMenu);
        MainFragmentActivity b = TestApp.follow(c);
        VkGroupBannedListFragment bl = (VkGroupBannedListFragment) b.getSupportFragmentManager().findFragmentById(R.id.somefrag);
        assertEquals(2, bl.vkadapter.getCount());
        int pos = bl.vkadapter.getItem(0).uid == 3 ? 0 : 1;
        assertEquals("Admin comment: Off topic", ((android.widget.TextView) bl.vkadapter.getView(pos, null, null).findViewById(R.id.vkFriendsComment)).getText().toString());
        bl.vkadapter.getView(pos, null, null).findViewById(R.id.unbanButton).performClick();
        answerDialog();
        assertEquals(6L, TestApp.api().getGroupBannedUsers(1, 100, 0, null, null).get(0).uid);
        assertEquals(1, bl.vkadapter.getCount());
    }

    @Test
    public void declineARequestAndRemoveAFriendFromTheProfile() throws Exception {
        MainActivity a = TestApp.start();
        TestApp.sideMenu(a, "friends");
        VkFriendsMainFragment f = a.vkFriendsMainFragment;
        VkFriendsRequestsPageFragment req = (VkFriendsRequestsPageFragment) f.adapter.getItem(2);
        f.pager.setCurrentItem(2);
        TestApp.settle();
        req.adapter.getView(0, null, null).findViewById(R.id.vkFriendsRejectButton).performClick();
        TestApp.settle();
        assertEquals(0, TestApp.api().getAreFriendsObject(4L).friend_status);
        assertEquals(0, req.adapter.getCount());
        // Maria from the friends list -> her profile's menu -> remove: she stays a follower
        f.pager.setCurrentItem(0);
        TestApp.settle();
        int maria = f.allfrag.vkadapter.getItem(0).uid == 2 ? 0 : 1;
        f.allfrag.contacts_listv.performItemClick(null, maria, maria);
        ProfileActivity p = TestApp.follow(a);
        assertTrue(p.removeFromFriendsMenu.isVisible());
        shadowOf(p).clickMenuItem(R.id.vkProfileRemoveFromFriendsMenu);
        answerDialog();
        assertEquals(2, TestApp.api().getAreFriendsObject(2L).friend_status);
        // a pull on the friends list reloads it without her
        for (int act : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            f.allfrag.contacts_listv.dispatchTouchEvent(MotionEvent.obtain(0, 0, act, 0, act * 500, 0));
        TestApp.settle();
        assertEquals(1, f.allfrag.vkadapter.getCount());
        assertEquals("Oleg", f.allfrag.vkadapter.getItem(0).first_name);
    }

    @Test
    public void anotherUsersFriendsShowOurMutualFriends() throws Exception {
        MainActivity a = TestApp.start();
        MainFragmentActivity m = MediaTest.open(MainFragmentActivity.class, new Intent(a, MainFragmentActivity.class).putExtra("fragment", 1).putExtra("uid", 2L).putExtra("mutual", true));
        VkFriendsMainFragment her = (VkFriendsMainFragment) m.getSupportFragmentManager().findFragmentById(R.id.somefrag);
        assertEquals("3 ALL FRIENDS", her.adapter.getPageTitle(0));
        assertEquals("1 MUTUAL", her.adapter.getPageTitle(2));
        assertEquals("Oleg", ((VkFriendsMutualPageFragment) her.adapter.getItem(2)).vkkadapter.getItem(0).first_name);
    }

    @Test
    public void topicsPinAndClose() throws Exception {
        GroupActivity c = community();
        MainFragmentActivity m = sidePage(c, R.string.topics);
        VkTopicsFragment t = (VkTopicsFragment) m.getSupportFragmentManager().findFragmentById(R.id.somefrag);
        assertEquals("Concert reports", ((com.perm.kate.api.GroupTopic) t.adapter.getItem(1)).title);
        // long press: item 0 pins, item 1 closes
        for (int item = 0; item < 2; item++) {
            t.mainListV.getOnItemLongClickListener().onItemLongClick(t.mainListV, null, 1, 1);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            TestApp.settle();
        }
        com.perm.kate.api.GroupTopic x = TestApp.api().getGroupTopics(1L, 100, 0).topics.get(0);
        assertEquals("Concert reports", x.title);
        assertEquals(1, x.is_fixed);
        assertEquals(1, x.is_closed);
    }

    @Test
    public void adminSeesTheCommunitysPostponedPosts() throws Exception {
        MainActivity a = TestApp.start();
        android.os.Bundle later = new android.os.Bundle();
        later.putLong("publish_date", System.currentTimeMillis() / 1000 + 3600);
        TestApp.api().createWallPost(-1L, "Tickets on sale tomorrow", null, later, null, null, null);
        helper.launchGroupActivity(a, 1);
        GroupActivity c = TestApp.follow(a);
        TestApp.until(() -> c.postpButton.getVisibility() == View.VISIBLE);
        assertEquals(String.format(c.getString(R.string.show_postponed), 1), c.postpButton.getText().toString());
        c.getData(); // a tap while the wall reloads is kept: the postponed list follows the reload
        c.postpButton.performClick();
        TestApp.until(() -> !c.gettingwall && c.adapter.getCount() == 2 && "Tickets on sale tomorrow".equals(c.adapter.getItem(1).text)); // under the pinned post
    }

    @Test
    public void aCommunitysWallPulledThenScrolledShowsEveryPostOnce() throws Exception {
        MainActivity a = TestApp.start();
        for (int i = 0; i < 25; i++) TestApp.api().createWallPost(-1L, "Rehearsal " + i, null, null, null, null, null);
        helper.launchGroupActivity(a, 1);
        GroupActivity c = TestApp.follow(a);
        c.onRefreshStarted(c.mainListV); // a pull reloads the wall
        TestApp.settle();
        c.mainListV.setSelection(c.mainListV.getCount() - 2); // scrolled to the last post, the list asks for the next page when it comes to rest
        TestApp.settle();
        shadowOf(c.mainListV).getOnScrollListener().onScrollStateChanged(c.mainListV, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestApp.settle();
        assertEquals(27, c.adapter.getCount()); // the 25 new posts and the seed's two, the pinned one once
    }

    @Test
    public void aProfileWallPageThatFailsLoadsOnTheNextScroll() throws Exception {
        MainActivity a = TestApp.start();
        for (int i = 0; i < 25; i++) TestApp.api().createWallPost(1L, "Note " + i, null, null, null, null, null);
        a.findViewById(R.id.leftHeaderPlaceholder).performClick();
        ProfileActivity p = TestApp.follow(a);
        java.util.List<Runnable> held = new java.util.ArrayList<Runnable>(); // a slow first request: the user scrolls down to its spinner meanwhile
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        for (boolean fails : new boolean[] {true, false}) { // the first page request fails (VK answers error 17), the next scroll asks again
            ChatTest.setIvan("need_validation", fails);
            p.mainListV.setSelection(p.mainListV.getCount() - 2);
            TestApp.settle();
            p.mainListV.scrollListBy(p.mainListV.getHeight()); // to the end
            TestApp.settle();
            shadowOf(p.mainListV).getOnScrollListener().onScrollStateChanged(p.mainListV, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            TestApp.settle();
            p.mainListV.scrollListBy(p.mainListV.getHeight()); // down to the footer's spinner
            TestApp.settle();
            TestApp.countTasks();
            for (Runnable r : held) AsyncTask.THREAD_POOL_EXECUTOR.execute(r);
            held.clear();
            TestApp.settle();
        }
        assertEquals(27, p.adapter.getCount()); // the seed's two posts and the 25 new ones
    }

    /** The app's start, then community 1 as a link opens it. */
    static GroupActivity community() throws Exception {
        MainActivity a = TestApp.start();
        helper.launchGroupActivity(a, 1);
        return TestApp.follow(a);
    }

    /** Taps the community's side button with the given title and returns the page it opens. */
    static MainFragmentActivity sidePage(GroupActivity c, int titleRes) throws Exception {
        c.sideButtonsLayout.getChildAt(sideButton(c, titleRes)).performClick();
        return TestApp.follow(c);
    }

    static int sideButton(GroupActivity c, int titleRes) {
        String title = c.getString(titleRes);
        for (int i = 0; i < c.sideButtonsLayout.getChildCount(); i++) {
            android.widget.TextView tv = (android.widget.TextView) c.sideButtonsLayout.getChildAt(i).findViewById(R.id.title);
            if (tv != null && title.contentEquals(tv.getText())) return i;
        }
        throw new AssertionError("no side button " + title);
    }
}
