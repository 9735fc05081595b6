package com.quavoto.inhaler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.perm.kate.api.User;

import java.security.Permission;
import java.time.Duration;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoungeTest {

    /** The process-wide state a fresh start has (Robolectric keeps statics between tests); AsyncTasks counted for settle(). */
    @Before
    public void setUp() {
        Lounge.vkUsers = new java.util.ArrayList<User>();
        Lounge.currentVkUserID = 0L;
        Lounge.isPremium = false;
        Lounge.accountChanged = false;
        TestApp.countTasks();
    }

    @Test
    public void applicationFromTheManifestRunsItsStartUp() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Lounge);
        assertSame(app, Lounge.context);
        assertNotNull(Lounge.mTheme);
        assertTrue(ImageLoader.getInstance().isInited());
        // the one-time account reset has run and is remembered
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("dont_even_touch_me", false));
        assertFalse(Lounge.vkUsers == null);
    }

    static final String MARIA = "maria@example.com", MARIA_PASSWORD = "inhaler-pass-2";

    /** The sign-in MainActivity opens when no account is stored. */
    static IntentForResult loginRequest(MainActivity main) {
        IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), r.intent.getComponent().getClassName());
        return r;
    }

    /** Types the e-mail and password into the account screen's VK page and presses its button. */
    static void submit(AccountManagerActivity am, String login, String password) throws Exception {
        am.tokenFragment.emailField.setText(login);
        am.tokenFragment.passwordField.setText(password);
        shadowOf(am).setCurrentFocus(am.tokenFragment.emailField);
        am.nextButton.performClick();
        TestApp.settle();
    }

    /** Signs in on the account screen, skips the Last.fm page and returns the screen's result. */
    static Intent addAccount(Intent request, String login, String password) throws Exception {
        AccountManagerActivity am = Robolectric.buildActivity(AccountManagerActivity.class, request).setup().get();
        submit(am, login, password);
        assertEquals(1, am.pager.getCurrentItem());
        am.nextButton.performClick();
        assertTrue(am.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(am).getResultCode());
        return shadowOf(am).getResultIntent();
    }

    @Test
    public void startOpensTheSignInOrRestoresTheStoredAccount() throws Exception {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.settle();
        assertEquals(1, loginRequest(first).requestCode);

        User u = TestApp.signIn();
        Lounge.vkUsers = new java.util.ArrayList<User>();
        Lounge.currentVkUserID = 0L;
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.settle();
        assertEquals(null, shadowOf(a).getNextStartedActivityForResult());
        assertEquals(1, Lounge.vkUsers.size());
        assertEquals(u.uid, Account.user_id);
        assertTrue(a.sidemenuAdapter.getCount() > 0);
        assertTrue(a.vkNewsfeedFragment.isAdded());
    }

    @Test
    public void signInThroughTheLoginPagesShowsTheMainScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.settle();
        IntentForResult r = loginRequest(main);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, r.intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, login.pager.getCurrentItem());
        LoginPageTwoFragment accounts = (LoginPageTwoFragment) login.pagerAdapter.getItem(1);
        accounts.getView().findViewById(R.id.fab).performClick();
        IntentForResult add = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(AccountManagerActivity.class.getName(), add.intent.getComponent().getClassName());
        shadowOf(login).receiveResult(add.intent, Activity.RESULT_OK, addAccount(add.intent, TestApp.LOGIN, TestApp.PASSWORD));
        assertEquals(1, accounts.adapter.getCount());
        accounts.getView().findViewById(R.id.loginDoneButton).performClick();
        TestApp.settle();
        assertEquals(2, login.pager.getCurrentItem());
        ((AppearanceFragment) login.pagerAdapter.getItem(2)).getView().findViewById(R.id.done).performClick();
        assertTrue(login.isFinishing());

        shadowOf(main).receiveResult(r.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        TestApp.settle();
        assertEquals(1L, Account.user_id);
        assertEquals(1, Lounge.vkUsers.size());
        assertTrue(main.vkNewsfeedFragment.isAdded());
    }

    @Test
    public void wrongPasswordKeepsTheFormAndRepeatedOnesAskForACaptcha() throws Exception {
        AccountManagerActivity am = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        VkLoginFragment f = am.tokenFragment;
        submit(am, "", ""); // empty fields are refused as a wrong login
        assertEquals(View.VISIBLE, f.incorrectPasswordView.getVisibility());
        assertEquals(0, am.pager.getCurrentItem());
        for (int i = 0; i < 3; i++) {
            submit(am, MARIA, "wrong");
            assertEquals(View.VISIBLE, f.incorrectPasswordView.getVisibility());
            assertEquals(am.getString(R.string.pass_or_login_incorrent), f.incorrectPasswordView.getText().toString());
            assertEquals(View.VISIBLE, f.mainLayout.getVisibility());
            assertEquals(0, am.pager.getCurrentItem());
        }
        submit(am, MARIA, MARIA_PASSWORD);
        assertEquals(0, am.pager.getCurrentItem());
        AlertDialog captcha = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) captcha.findViewById(R.id.textView)).setText("k7w2");
        captcha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.settle();
        assertEquals(1, am.pager.getCurrentItem());
        assertEquals(2L, f.user.uid);
    }

    /** What the validation page's WebView meets at this address: the page, or where it is sent on. */
    static String[] page(String url) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new String[] {c.getHeaderField("Location"), in.hasNext() ? in.next() : ""};
        }
    }

    /** Passes the validation page as its user does: the form's code, then the address it is sent on to, as the WebView starts it. */
    static void validate(ValidationActivity va, String code) throws Exception {
        String url = shadowOf(va.webView).getLastLoadedUrl();
        assertTrue(page(url)[1].contains("name=\"code\""));
        android.webkit.WebViewClient client = shadowOf(va.webView).getWebViewClient();
        client.onPageStarted(va.webView, url, null);
        assertFalse(va.isFinishing());
        client.onPageStarted(va.webView, page(url + "&code=" + code)[0], null);
    }

    @Test
    public void validationPageHandsTheTwoFactorTokenToTheAccountScreen() throws Exception {
        AccountManagerActivity am = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        submit(am, "oleg@example.com", "inhaler-pass-3"); // this seed account signs in only through the validation page
        IntentForResult v = shadowOf(am).getNextStartedActivityForResult();
        assertEquals(100, v.requestCode);
        ValidationActivity va = Robolectric.buildActivity(ValidationActivity.class, v.intent).setup().get();
        validate(va, "2468");
        assertTrue(va.isFinishing());
        shadowOf(am).receiveResult(v.intent, shadowOf(va).getResultCode(), shadowOf(va).getResultIntent());
        TestApp.settle();
        assertEquals(1, am.pager.getCurrentItem());
        assertEquals(3L, am.tokenFragment.user.uid);
    }

    @Test
    public void accountsScreenAddsRemovesAndCapsAccountsWithoutPremium() throws Exception {
        User ivan = TestApp.signIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.settle();
        assertFalse(Lounge.isPremium);
        Intent pi = new Intent(RuntimeEnvironment.getApplication(), Preferences.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, Preferences.AccountsPrefsFragment.class.getName());
        Preferences p = Robolectric.buildActivity(Preferences.class, pi).setup().get();
        TestApp.settle();
        Preferences.AccountsPrefsFragment f = null;
        for (android.app.Fragment x : p.getFragmentManager().getFragments())
            if (x instanceof Preferences.AccountsPrefsFragment) f = (Preferences.AccountsPrefsFragment) x;
        f.onOptionsItemSelected(new RoboMenuItem(R.id.accFrNew));
        IntentForResult add = shadowOf(p).getNextStartedActivityForResult();
        f.onActivityResult(add.requestCode, Activity.RESULT_OK, addAccount(add.intent, MARIA, MARIA_PASSWORD));
        TestApp.settle();
        assertEquals(2, Lounge.vkUsers.size());
        assertEquals(ivan.uid, Account.user_id);

        f.onOptionsItemSelected(new RoboMenuItem(R.id.accFrNew));
        assertEquals(null, shadowOf(p).getNextStartedActivityForResult());
        assertEquals(p.getString(R.string.unlock_premium), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        ListView list = (ListView) f.getView().findViewById(R.id.accountsFragmentAllListView);
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(((TextView) row.findViewById(R.id.loginListItemName)).getText().toString().contains("Maria"));
        row.findViewById(R.id.loginListItemDeleteButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.settle();
        assertEquals(1, Lounge.vkUsers.size());
        assertEquals(ivan.uid, Lounge.vkUsers.get(0).uid);
        assertEquals(1, Lounge.readVkUsersFromDB().size());
    }

    @Test
    public void headerButtonSwitchesToTheChosenAccount() throws Exception {
        User maria = TestApp.signIn(MARIA, MARIA_PASSWORD);
        TestApp.signIn();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.settle();
        assertEquals(View.VISIBLE, a.changeAccButton.getVisibility());
        a.changeAccButton.performClick();
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1000, r.intent.getIntExtra("fragment", 0));
        FloatingActivity fa = Robolectric.buildActivity(FloatingActivity.class, r.intent).setup().get();
        TestApp.settle();
        fa.findViewById(R.id.accSwCancelButton).performClick();
        shadowOf(a).receiveResult(r.intent, shadowOf(fa).getResultCode(), shadowOf(fa).getResultIntent());
        TestApp.settle();
        a.changeAccButton.performClick();
        r = shadowOf(a).getNextStartedActivityForResult();
        fa = Robolectric.buildActivity(FloatingActivity.class, r.intent).setup().get();
        TestApp.settle();
        ListView list = fa.accountSwitcherFragment.accountList;
        int pos = ((UserListItem) list.getItemAtPosition(0)).user.uid == maria.uid ? 0 : 1;
        list.performItemClick(null, pos, pos);
        assertTrue(fa.isFinishing());
        shadowOf(a).receiveResult(r.intent, shadowOf(fa).getResultCode(), shadowOf(fa).getResultIntent());
        TestApp.settle();
        assertEquals(maria.uid, Account.user_id);
        assertEquals(maria.uid, Lounge.currentVkUserID.longValue());
        Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.settle();
        assertEquals(maria.uid, Account.user_id);
    }

    @Test
    public void backOnTheSignInEndsTheApp() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.settle();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginRequest(main.get()).intent).setup().get();
        login.onBackPressed();
        Intent exit = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) {}
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            main.newIntent(exit);
            fail("the app kept running");
        } catch (Throwable t) {
            while (t.getCause() != null && !(t instanceof SecurityException)) t = t.getCause();
            assertEquals("exit 0", t.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
    }
}
