package com.quavoto.inhaler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.perm.kate.api.Api;
import com.perm.kate.api.AsyncRequest;
import com.perm.kate.api.KException;
import com.perm.kate.api.Message;
import com.perm.kate.api.Photo;
import com.perm.kate.api.User;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** Conversations, chat, group chats, push and live updates, from the app's start on the VK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /** Each test starts again from the seed. */
    @Before
    public void seed() throws Exception {
        TestApp.seedNetwork();
    }


    /** Signed-in start, side menu messages, dialog list loaded. */
    /** Taps Maria's dialog in the messages list and builds the conversation screen it starts. */
    static ActivityController<VkDialogActivity> mariasConversation() throws Exception {
        MainActivity a = messages();
        ListView list = a.vkDialogsFragment.dialogsListView;
        int i = row(list, 2, 0);
        list.performItemClick(null, i, i);
        return Robolectric.buildActivity(VkDialogActivity.class, shadowOf(a).getNextStartedActivity()).setup();
    }

    static MainActivity messages() throws Exception {
        MainActivity a = TestApp.start();
        TestApp.sideMenu(a, "messages");
        ListView list = a.vkDialogsFragment.dialogsListView;
        TestApp.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
        return a;
    }

    static int row(ListView list, long uid, long chatId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getItemAtPosition(i);
            if (o instanceof Message && ((Message) o).chat_id == chatId && (chatId > 0 || ((Message) o).uid == uid)) return i;
        }
        return -1;
    }

    static int friend(FriendsAdapter adapter, long uid) {
        for (int i = 0; i < adapter.getCount(); i++) if (((User) adapter.getItem(i)).uid == uid) return i;
        throw new AssertionError("no friend " + uid);
    }

    /** The long poll that the signed-in start asked for, started as the system starts it. */
    static LongPollService longPoll(MainActivity a) {
        return Robolectric.buildService(LongPollService.class, TestApp.nextService(a, LongPollService.class)).create().startCommand(0, 1).get();
    }

    static void stop(LongPollService s) {
        s.longPoll.cancel(true);
        s.onDestroy();
    }

    /** Sets fields of Ivan's (uid 1) record in the VK stand-in's network. */
    static void setIvan(Object... fields) throws Exception {
        Class<?> vk = Class.forName("com.perm.kate.api.Vk");
        Method find = vk.getDeclaredMethod("find", String.class, Object[].class), set = vk.getDeclaredMethod("set", JSONObject.class, Object[].class);
        find.setAccessible(true);
        set.setAccessible(true);
        set.invoke(null, find.invoke(null, "users", new Object[] {"uid", 1}), fields);
    }

    static Message last(ConversationFragment c) { return (Message) c.messageAdapter.getItem(c.messageAdapter.getCount() - 1); }

    @Test
    public void dialogListShowsConversationsAndDeletesOne() throws Exception {
        ListView list = messages().vkDialogsFragment.dialogsListView;
        Message oleg = (Message) list.getItemAtPosition(row(list, 3, 0));
        assertEquals("Can you lend me your amplifier?", oleg.body.toString());
        assertEquals("Weekend plans", ((Message) list.getItemAtPosition(row(list, 0, 1))).title);
        // Oleg's row shows his avatar, and the chat row the last sender's small one, each at its size
        assertEquals(helper.dipToPixels(list.getContext(), 40), list.getChildAt(row(list, 3, 0) - list.getFirstVisiblePosition()).findViewById(R.id.vkDialogItemMainAvatar).getHeight());
        assertEquals(helper.dipToPixels(list.getContext(), 20), list.getChildAt(row(list, 0, 1) - list.getFirstVisiblePosition()).findViewById(R.id.vkDialogItemSecondAvatar).getHeight());
        int i = row(list, 3, 0);
        list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.until(() -> row(list, 3, 0) < 0);
        assertTrue(TestApp.api().getMessagesHistory(3, 0, 0, 0, 10).isEmpty());
    }

    @Test
    public void conversationOpensWithHistoryMarksItReadAndSendsAMessage() throws Exception {
        VkDialogActivity d = mariasConversation().get();
        ConversationFragment c = d.vkDialogFragment;
        TestApp.until(() -> c.messageAdapter.getCount() >= 3 && "Great! Bring the tickets".equals(last(c).body.toString()));
        assertTrue(FeedTest.texts(c.messageAdapter.getView(c.messageAdapter.getCount() - 1, null, null)).contains("Great! Bring the tickets"));
        TestApp.until(() -> TestApp.api().getMessageById(3).read_state);
        c.messagesList.setItemChecked(1, true); // two messages picked, the later one put back: copy takes the one still picked
        c.messagesList.setItemChecked(2, true);
        c.messagesList.setItemChecked(2, false);
        c.actionMode.getMenu().performIdentifierAction(R.id.copyText, 0);
        assertEquals(((Message) c.messageAdapter.getItem(0)).body.toString(), ((ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        c.onOptionsItemSelected(new RoboMenuItem(R.id.attachments)); // one tap opens the attachments panel
        assertEquals(android.view.View.VISIBLE, c.attachmentButtonsLayout.getVisibility());
        c.sendButton.performClick(); // empty: nothing is sent
        assertEquals(3, c.messageAdapter.getCount());
        c.inputField.setText("See you at seven");
        c.sendButton.performClick();
        TestApp.until(() -> last(c).sent);
        Message sent = TestApp.api().getMessagesHistory(2, 0, 0, 0, 1).get(0);
        assertEquals("See you at seven", sent.body.toString());
        assertEquals(sent.mid, last(c).mid);
        ArrayList<Photo> picked = new ArrayList<Photo>(TestApp.api().getAllPhotos(1L, 0, 1, false));
        c.onActivityResult(321, 1000, new Intent().putParcelableArrayListExtra("selected_photos", picked));
        c.inputField.setText("Look at this");
        c.sendButton.performClick();
        TestApp.until(() -> last(c).sent && "Look at this".equals(last(c).body.toString()));
        sent = TestApp.api().getMessagesHistory(2, 0, 0, 0, 1).get(0);
        assertEquals("photo", sent.attachments.get(0).type);
        AsyncRequest.offline = true; // a send that fails for want of a connection is kept as unsent
        try {
            c.inputField.setText("Are you still there?");
            c.sendButton.performClick();
            TestApp.until(() -> c.unsentDb.tableExists());
        } finally {
            AsyncRequest.offline = false;
        }
        assertEquals(sent.mid, last(c).mid);
        assertEquals(sent.mid, TestApp.api().getMessagesHistory(2, 0, 0, 0, 1).get(0).mid);
    }

    @Test
    public void historyCountKeptForTheNextRequestIsTheCountShown() throws Exception {
        MainActivity a = TestApp.start();
        Intent chat = new Intent(a, VkDialogActivity.class).putExtra("chat_id", 1L).putExtra("title", "Weekend plans");
        ConversationFragment c = Robolectric.buildActivity(VkDialogActivity.class, chat).setup().get().vkDialogFragment;
        TestApp.until(() -> c.messageAdapter.getCount() == 2 && c.headerSubtitle.getText().toString().startsWith("3 members"));
        assertEquals(2, c.messageCount);
        Intent maria = new Intent(a, VkDialogActivity.class).putExtra("user_id", 2L).putExtra("first_name", "Maria").putExtra("last_name", "Petrova");
        ConversationFragment m = Robolectric.buildActivity(VkDialogActivity.class, maria).setup().get().vkDialogFragment;
        TestApp.until(() -> m.messageAdapter.getCount() == 3 && m.sendOnExit);
        assertEquals(3, m.messageCount);
    }

    @Test
    public void olderHistoryThatFailsToLoadCanBeAskedForAgain() throws Exception {
        MainActivity a = TestApp.start();
        Api maria = new Api(TestApp.token("maria@example.com", "inhaler-pass-2").getString("access_token"), Const.API_ID);
        for (int i = 0; i < 25; i++) maria.sendMessage(1L, 0, "Message " + i, null, null, null, null, null, null, null, null);
        Intent open = new Intent(a, VkDialogActivity.class).putExtra("user_id", 2L).putExtra("first_name", "Maria").putExtra("last_name", "Petrova");
        ConversationFragment c = Robolectric.buildActivity(VkDialogActivity.class, open).setup().get().vkDialogFragment;
        TestApp.until(() -> c.loadMoreButton.getVisibility() == android.view.View.VISIBLE);
        // VK now wants the user to confirm: the older page is answered with error 17
        setIvan("need_validation", true, "validation_code", "1357");
        c.loadMoreButton.performClick();
        TestApp.settle();
        assertEquals(android.view.View.VISIBLE, c.loadMoreButton.getVisibility());
        assertEquals(android.view.View.GONE, c.loadMoreProgress.getVisibility());
    }

    @Test
    public void backInAConversationThatTurnedClosesTheSmileysFirst() throws Exception {
        VkDialogActivity d = mariasConversation().recreate().get(); // as after a rotation
        TestApp.settle();
        ConversationFragment c = (ConversationFragment) d.getSupportFragmentManager().findFragmentById(R.id.dialogFrag);
        c.emojiButton.performClick();
        assertTrue(c.isEmojiVisible());
        d.onBackPressed();
        TestApp.settle();
        assertFalse(d.isFinishing());
        assertFalse(c.isEmojiVisible());
    }

    @Test
    public void aPhotoMessageTheServerRefusesIsKeptAsUnsent() throws Exception {
        MainActivity a = TestApp.start(); // Elena has Ivan in her blacklist: the send is refused (error 7)
        Intent open = new Intent(a, VkDialogActivity.class).putExtra("user_id", 6L).putExtra("first_name", "Elena").putExtra("last_name", "Morozova");
        ConversationFragment c = Robolectric.buildActivity(VkDialogActivity.class, open).setup().get().vkDialogFragment;
        TestApp.settle();
        ArrayList<Photo> picked = new ArrayList<Photo>(TestApp.api().getAllPhotos(1L, 0, 1, false));
        c.onActivityResult(321, 1000, new Intent().putParcelableArrayListExtra("selected_photos", picked));
        c.inputField.setText("Look at this");
        c.sendButton.performClick();
        TestApp.until(() -> c.unsentDb.tableExists());
        for (int i = 0; i < c.messageAdapter.getCount(); i++) assertTrue(!((Message) c.messageAdapter.getItem(i)).sent);
        assertTrue(TestApp.api().getMessagesHistory(6, 0, 0, 0, 10).isEmpty());
    }

    @Test
    public void aStickerPackOfTwoStickersOffersItsDownload() throws Exception {
        Method find = Class.forName("com.perm.kate.api.Vk").getDeclaredMethod("find", String.class, Object[].class);
        find.setAccessible(true);
        ((JSONObject) find.invoke(null, "products", new Object[] {"id", 2})).put("owners", new org.json.JSONArray().put(1)); // Ivan owns "Perm bears", two stickers, not downloaded
        try {
            MainActivity a = TestApp.start();
            Intent open = new Intent(a, VkDialogActivity.class).putExtra("user_id", 2L).putExtra("first_name", "Maria").putExtra("last_name", "Petrova");
            ConversationFragment c = Robolectric.buildActivity(VkDialogActivity.class, open).setup().get().vkDialogFragment;
            TestApp.settle();
            ((ViewGroup) c.emojiKeyboard.findViewById(R.id.switchers)).findViewWithTag(2).performClick();
            assertEquals(android.view.View.VISIBLE, c.emojiKeyboard.findViewById(R.id.download_layout).getVisibility());
            assertTrue(((android.widget.TextView) c.emojiKeyboard.findViewById(R.id.download_text_view)).getText().toString().startsWith("Perm bears"));
        } finally {
            TestApp.seedNetwork(); // the other chat tests see the seed's sticker owners
        }
    }

    @Test
    public void searchedMessageOpensAloneAndIsAnsweredByQuickMessage() throws Exception {
        MainActivity a = messages();
        RoboMenu menu = new RoboMenu(a);
        a.vkDialogsFragment.onCreateOptionsMenu(menu, a.getMenuInflater());
        EditText query = (EditText) menu.findItem(R.id.vkDialogsSearchMenu).getActionView();
        query.setText("tickets");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MainFragmentActivity found = Robolectric.buildActivity(MainFragmentActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ListView results = ((VkMessagesSearchFragment) found.getSupportFragmentManager().findFragmentById(R.id.somefrag)).dialogsListView;
        TestApp.until(() -> results.getAdapter() != null && row(results, 2, 0) >= 0);
        int i = row(results, 2, 0);
        assertEquals("Great! Bring the tickets", ((Message) results.getItemAtPosition(i)).body.toString());
        results.performItemClick(null, i, i);
        MainFragmentActivity one = Robolectric.buildActivity(MainFragmentActivity.class, shadowOf(found).getNextStartedActivity()).setup().get();
        VkSingleMessageFragment single = (VkSingleMessageFragment) one.getSupportFragmentManager().findFragmentById(R.id.somefrag);
        TestApp.until(() -> FeedTest.texts(single.getView()).contains("Great! Bring the tickets"));
        single.onOptionsItemSelected(new RoboMenuItem(R.id.vkSingleMessageReply));
        FloatingActivity reply = Robolectric.buildActivity(FloatingActivity.class, shadowOf(one).getNextStartedActivity()).setup().get();
        reply.vkSendShortMessageFragment.vkSendShortMessageEditText.setText("Yes, I have them");
        // a photo from the camera goes with it (its id reaches the send with the app's trailing comma)
        java.io.File shot = java.io.File.createTempFile("shot", ".png");
        try (java.io.FileOutputStream o = new java.io.FileOutputStream(shot)) { android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o); }
        reply.vkSendShortMessageFragment.outputFileUri = android.net.Uri.fromFile(shot);
        reply.vkSendShortMessageFragment.onActivityResult(20000, android.app.Activity.RESULT_OK, null);
        reply.vkSendShortMessageFragment.onOptionsItemSelected(new RoboMenuItem(R.id.vkSendShortMessageMenuSendButton));
        TestApp.until(() -> "Yes, I have them".equals(TestApp.api().getMessagesHistory(2, 0, 0, 0, 1).get(0).body.toString()));
        assertEquals("photo", TestApp.api().getMessagesHistory(2, 0, 0, 0, 1).get(0).attachments.get(0).type);
    }

    @Test
    public void groupChatIsCreatedGrownRenamedAndLeft() throws Exception {
        MainActivity a = messages();
        a.vkDialogsFragment.onOptionsItemSelected(new RoboMenuItem(R.id.vkDialogsMenuNewChat));
        VkConversationManagerActivity m = Robolectric.buildActivity(VkConversationManagerActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        TestApp.until(() -> m.adapter.getCount() == 2);
        ((CheckBox) m.adapter.getView(friend(m.adapter, 2), null, m.listView).findViewById(R.id.vkFriendsItemCheckbox)).setChecked(true);
        m.searchBox.setText("Band");
        ((ViewGroup) m.rootLayout).getChildAt(1).performClick();
        TestApp.until(() -> shadowOf(m).peekNextStartedActivity() != null);
        Intent open = shadowOf(m).getNextStartedActivity();
        long chatId = open.getLongExtra("chat_id", 0);
        assertEquals("Band", TestApp.api().getChat(chatId, null).title);
        assertEquals(2, TestApp.api().getChat(chatId, null).users.size());
        new Api(TestApp.token("maria@example.com", "inhaler-pass-2").getString("access_token"), Const.API_ID).sendMessage(null, chatId, "Hi all", null, null, null, null, null, null, null, null);

        ConversationFragment c = Robolectric.buildActivity(VkDialogActivity.class, open).setup().get().vkDialogFragment;
        TestApp.until(() -> c.headerSubtitle.getText().toString().startsWith("2 members"));
        TestApp.until(() -> c.messagesList.findViewById(R.id.vkDialogMessageLeftAvatar) != null); // Maria's message, with her avatar at its size
        assertEquals(helper.dipToPixels(c.getActivity(), 48), c.messagesList.findViewById(R.id.vkDialogMessageLeftAvatar).getHeight());
        c.onOptionsItemSelected(new RoboMenuItem(R.id.vkDialogActivityMenuAddUser));
        Intent asked = shadowOf(c.getActivity()).getNextStartedActivityForResult().intent;
        VkConversationManagerActivity add = Robolectric.buildActivity(VkConversationManagerActivity.class, asked).setup().get();
        TestApp.until(() -> add.adapter.getCount() == 2);
        int oleg = friend(add.adapter, 3);
        add.listView.performItemClick(null, oleg, oleg);
        TestApp.until(() -> add.isFinishing());
        assertEquals(3, TestApp.api().getChat(chatId, null).users.size());
        shadowOf(c.getActivity()).receiveResult(asked, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertTrue(c.headerSubtitle.getText().toString().startsWith("3 members"));

        c.onOptionsItemSelected(new RoboMenuItem(R.id.vkDialogActivityMenuRemoveUser)); // the admin's delete button on Oleg's row
        VkConversationManagerActivity remove = Robolectric.buildActivity(VkConversationManagerActivity.class,
                shadowOf(c.getActivity()).getNextStartedActivityForResult().intent).setup().get();
        TestApp.until(() -> remove.adapter != null && remove.adapter.getCount() == 3);
        remove.adapter.getView(friend(remove.adapter, 3), null, remove.listView).findViewById(R.id.vkFriendsDeleteButton).performClick();
        TestApp.ok(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, remove.adapter.getCount());
        assertEquals(2, TestApp.api().getChat(chatId, null).users.size());

        c.onOptionsItemSelected(new RoboMenuItem(R.id.vkDialogActivityMenuChangeTitle));
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(rename).getView()).getChildAt(0)).setText("Band practice");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.until(() -> "Band practice".equals(c.headerTitle.getText().toString()));
        assertEquals("Band practice", TestApp.api().getChat(chatId, null).title);

        c.onOptionsItemSelected(new RoboMenuItem(R.id.vkDialogActivityMenuLeaveChat));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.until(() -> c.getActivity().isFinishing());
        assertThrows(KException.class, () -> TestApp.api().getChat(chatId, null));
    }

    @Test
    public void longPollBringsAnotherUsersMessageToTheDialogList() throws Exception {
        MainActivity a = messages();
        LongPollService s = longPoll(a);
        try {
            TestApp.until(() -> s.vkLongPollServer != null); // connected: later events reach it
            String maria = TestApp.token("maria@example.com", "inhaler-pass-2").getString("access_token");
            new Api(maria, Const.API_ID).sendMessage(1L, 0, "Are you there?", null, null, null, null, null, null, null, null);
            ListView list = a.vkDialogsFragment.dialogsListView;
            TestApp.until(() -> "Are you there?".equals(((Message) list.getItemAtPosition(row(list, 2, 0))).body.toString()));
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            boolean counters = false;
            for (Intent b : sent) counters |= "com.quavoto.inhaler.broadcast.UPDATECOUNTERS".equals(b.getStringExtra("com.quavoto.inhaler.broadcast.ACTION"));
            assertTrue(counters);
        } finally {
            stop(s);
        }
    }

    @Test
    public void chatStartedWhileTheListIsOpenAppearsInIt() throws Exception {
        MainActivity a = messages();
        LongPollService s = longPoll(a);
        try {
            TestApp.until(() -> s.vkLongPollServer != null);
            Api maria = new Api(TestApp.token("maria@example.com", "inhaler-pass-2").getString("access_token"), Const.API_ID);
            long chat = maria.createChat(java.util.Arrays.asList(1L, 4L), "Picnic");
            maria.sendMessage(null, chat, "Picnic on Sunday?", null, null, null, null, null, null, null, null);
            ListView list = a.vkDialogsFragment.dialogsListView;
            TestApp.until(() -> row(list, 0, chat) >= 0);
            TestApp.until(() -> list.getCount() == list.getAdapter().getCount()); // the list was told of the new row
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.quavoto.inhaler.broadcast.ACTION")).contains(a.vkDialogsFragment.br));
            assertEquals("Picnic on Sunday?", ((Message) list.getItemAtPosition(row(list, 0, chat))).body.toString());
            assertEquals("Picnic", ((Message) list.getItemAtPosition(row(list, 0, chat))).title); // the chat's title, though the message has none
        } finally {
            stop(s);
        }
    }

    @Test
    public void longPollMeetsValidationAndThePageLetsTheCallsBackIn() throws Exception {
        MainActivity a = messages();
        // VK now wants the signed-in user to confirm: each call answers error 17 with the validation page's address
        setIvan("need_validation", true, "validation_code", "1357");
        assertThrows(KException.class, () -> TestApp.api().getUser(null, null));
        LongPollService s = longPoll(a);
        try {
            Intent[] v = new Intent[1];
            TestApp.until(() -> {
                Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (i != null && ValidationActivity.class.getName().equals(i.getComponent().getClassName())) v[0] = i;
                return v[0] != null;
            });
            ValidationActivity va = Robolectric.buildActivity(ValidationActivity.class, v[0]).setup().get();
            LoungeTest.validate(va, "1357");
            assertTrue(va.isFinishing());
            // from the long poll, the page brings the running MainActivity back on the news feed
            a.onNewIntent(shadowOf(va).getNextStartedActivity());
            TestApp.until(() -> a.getSupportFragmentManager().findFragmentById(R.id.mainfrag) instanceof VkNewsfeedFragment);
            assertEquals(1L, TestApp.api().getUser(null, null).uid);
        } finally {
            stop(s);
        }
    }

    @Test
    public void pushesShowNotificationsWhoseTapOpensTheNamedScreen() throws Exception {
        MainActivity a = TestApp.start();
        GCMIntentService s = Robolectric.buildService(GCMIntentService.class).create().get();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        s.handleIntent(new Intent().putExtra("collapse_key", "msg").putExtra("uid", "2").putExtra("msg_id", "3").putExtra("text", "Great! Bring the tickets"));
        TestApp.until(() -> shadowOf(nm).getAllNotifications().size() == 1);
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(VkDialogActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(2, tap.getLongExtra("user_id", 0));
        s.handleIntent(new Intent().putExtra("collapse_key", "friend").putExtra("uid", "4").putExtra("first_name", "Anna")
                .putExtra("last_name", "Smirnova").putExtra("text", "").putExtra("badge", "1"));
        TestApp.until(() -> shadowOf(nm).getAllNotifications().size() == 2);
        boolean friendTap = false;
        for (Notification n : shadowOf(nm).getAllNotifications())
            friendTap |= MainActivity.class.getName().equals(shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(friendTap);
        // that tap (CLEAR_TOP) reaches the running MainActivity, being singleTop, and opens the friend requests
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, a.getPackageManager().getActivityInfo(a.getComponentName(), 0).launchMode);
        a.onNewIntent(shadowOf(shadowOf(nm).getNotification(Const.NOTIFICATION_ID_FRIEND).contentIntent).getSavedIntent());
        TestApp.until(() -> a.vkFriendsMainFragment != null && a.vkFriendsMainFragment.pager != null && a.vkFriendsMainFragment.pager.getCurrentItem() == 2);
        // a reply, then a mention, then another reply: each one's tap still opens the replies page
        s.handleIntent(new Intent().putExtra("collapse_key", "reply").putExtra("reply_id", "7").putExtra("from_id", "2")
                .putExtra("first_name", "Maria").putExtra("last_name", "Petrova").putExtra("text", "Nice photo"));
        s.handleIntent(new Intent().putExtra("collapse_key", "mention").putExtra("reply_id", "8").putExtra("from_id", "2")
                .putExtra("first_name", "Maria").putExtra("last_name", "Petrova").putExtra("text", "See this"));
        TestApp.until(() -> shadowOf(nm).getAllNotifications().size() == 4);
        assertFalse(shadowOf(shadowOf(nm).getNotification(Const.NOTIFICATION_ID_REPLY).contentIntent).isCanceled());
        s.handleIntent(new Intent().putExtra("collapse_key", "reply").putExtra("reply_id", "9").putExtra("from_id", "2")
                .putExtra("first_name", "Maria").putExtra("last_name", "Petrova").putExtra("text", "And this"));
        assertFalse(shadowOf(shadowOf(nm).getNotification(Const.NOTIFICATION_ID_MENTION).contentIntent).isCanceled());
    }

    @Test
    public void startAppearsOnlineOnlyWithTheSettingOn() throws Exception {
        for (boolean on : new boolean[] {false, true}) {
            setIvan("online", false);
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("online_on_startup", on).putLong("online_timestamp", 0).commit(); // a start after the 400 s pause
            TestApp.start();
            assertEquals(on, TestApp.api().getUser(null, null).online);
        }
    }
}
