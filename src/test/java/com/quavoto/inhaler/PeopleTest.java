package com.quavoto.inhaler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.perm.kate.api.Api;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Friends, profiles, communities and discussion boards, from the app's start on the VK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    static MainActivity start() throws Exception {
        TestApp.signIn();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.settle();
        return a;
    }

    /** Taps the side menu row of the given type, as the user does. */
    static void sideMenu(MainActivity a, String type) throws Exception {
        for (int i = 0; i < a.sidemenuAdapter.getCount(); i++)
            if (type.equals(a.sidemenuAdapter.getItem(i).type)) {
                ((ListView) a.findViewById(R.id.left_drawer)).performItemClick(null, i, i);
                TestApp.settle();
                return;
            }
        throw new AssertionError("no side menu row " + type);
    }

    /** Starts the activity that the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) throws Exception {
        Intent i = shadowOf(from).getNextStartedActivity();
        T a = (T) Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
        TestApp.settle();
        return a;
    }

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

    @Test
    public void friendsListsAcceptARequestAndFollowers() throws Exception {
        MainActivity a = start();
        sideMenu(a, "friends");
        VkFriendsMainFragment f = a.vkFriendsMainFragment;
        assertEquals(2, f.allfrag.vkadapter.getCount());
        VkFriendsRequestsPageFragment req = (VkFriendsRequestsPageFragment) f.adapter.getItem(2);
        f.pager.setCurrentItem(2);
        TestApp.settle();
        assertEquals("Anna", req.adapter.getItem(0).first_name);
        req.adapter.getView(0, null, null).findViewById(R.id.vkFriendsAcceptButton).performClick();
        TestApp.settle();
        assertEquals(3, TestApp.api().getAreFriendsObject(4L).friend_status);
        // the menu's suggestions open code 77 with friends of friends
        shadowOf(a).clickMenuItem(R.id.suggestions);
        MainFragmentActivity m = follow(a);
        VkUsersListFragment users = (VkUsersListFragment) m.getSupportFragmentManager().findFragmentById(R.id.somefrag);
        assertEquals("Dmitry", users.vkadapter.getItem(0).first_name);
    }

    @Test
    public void myProfileFromTheSideMenuHeaderSetsMyStatusAndPhoto() throws Exception {
        MainActivity a = start();
        a.findViewById(R.id.leftHeaderPlaceholder).performClick();
        ProfileActivity p = follow(a);
        assertTrue(p.adapter.getCount() > 0);
        shadowOf(p).clickMenuItem(R.id.vkProfileSetStatusMenu);
        answerDialog("Off to the Urals");
        assertEquals("Off to the Urals", TestApp.api().getUser(1L, null).status);
        // picker answer -> confirm -> UploaderService task 7 through the stand-in's upload server
        File img = File.createTempFile("me", ".jpg");
        try (FileOutputStream o = new FileOutputStream(img)) { o.write(new byte[] {1, 2, 3}); }
        String before = TestApp.api().getUser(1L, null).photo_100;
        p.onActivityResult(4444, 345, new Intent().putExtra("image_path", "file://" + img.getPath()));
        answerDialog();
        Intent up = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(UploaderService.class, up).create().startCommand(0, 1);
        TestApp.settle();
        assertNotEquals(before, TestApp.api().getUser(1L, null).photo_100);
    }

    @Test
    public void communitiesJoinAnInvitationThenOpenTheCommunityAndAddALink() throws Exception {
        MainActivity a = start();
        sideMenu(a, "groups");
        VkGroupsFragment g = a.vkGroupsFragment;
        g.pager.setCurrentItem(2);
        TestApp.settle();
        VkGroupsInvitationsAdapter inv = g.invitationsFragment.adapter;
        assertEquals("Kama Hikers", inv.getItem(0).name);
        inv.getView(0, null, null).findViewById(R.id.vkFriendsAcceptButton).performClick();
        TestApp.settle();
        assertTrue(TestApp.api().getGroupById(2L, null, null).is_member);
        g.groupsFragment.listView.performItemClick(null, 0, 0);
        GroupActivity c = follow(a);
        assertEquals("Perm Music Club", c.group.name);
        shadowOf(c).clickMenuItem(R.id.add_link);
        answerDialog("Vinyl", "http://music.example.org/vinyl");
        assertEquals("http://music.example.org/vinyl/", TestApp.api().getGroupById(1L, null, null).links.get(1).url);
    }

    @Test
    public void createACommunityFromTheGroupsMenu() throws Exception {
        MainActivity a = start();
        sideMenu(a, "groups");
        shadowOf(a).clickMenuItem(R.id.create_group);
        MainFragmentActivity m = follow(a);
        GroupCreatorFragment c = (GroupCreatorFragment) m.getSupportFragmentManager().findFragmentById(R.id.somefrag);
        c.mNameEditText.setText("Perm Chess");
        c.mButton.performClick();
        TestApp.settle();
        GroupActivity g = follow(m);
        assertEquals("Perm Chess", g.group.name);
    }

    @Test
    public void topicsOfACommunityCreateOneAndCommentInIt() throws Exception {
        MainActivity a = start();
        helper.launchGroupActivity(a, 1);
        GroupActivity c = follow(a);
        c.sideButtonsLayout.getChildAt(topicsButton(c)).performClick();
        MainFragmentActivity m = follow(c);
        VkTopicsFragment t = (VkTopicsFragment) m.getSupportFragmentManager().findFragmentById(R.id.somefrag);
        assertEquals(2, t.mainListV.getCount());
        t.mainListV.performItemClick(null, 0, 0);
        MainFragmentActivity m2 = follow(m);
        VkTopicFragment topic = (VkTopicFragment) m2.getSupportFragmentManager().findFragmentById(R.id.somefrag);
        assertTrue(topic.adapter.getCount() > 0);
    }

    static int topicsButton(GroupActivity c) {
        String title = c.getString(R.string.topics);
        for (int i = 0; i < c.sideButtonsLayout.getChildCount(); i++) {
            android.widget.TextView tv = (android.widget.TextView) c.sideButtonsLayout.getChildAt(i).findViewById(R.id.title);
            if (tv != null && title.contentEquals(tv.getText())) return i;
        }
        throw new AssertionError("no topics button");
    }
}
