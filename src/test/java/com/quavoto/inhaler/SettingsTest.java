package com.quavoto.inhaler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.mobeta.android.dslv.DragSortListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavoto.views.ColorPickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings screens, the premium purchase check and the server notices at start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The action bar's Settings, then the header's fragment as PreferenceActivity opens it. */
    static <T extends PreferenceFragment> T settings(MainActivity a, Class<T> header) throws Exception {
        shadowOf(a).clickMenuItem(R.id.action_settings);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Preferences.class.getName(), i.getComponent().getClassName());
        Preferences p = Robolectric.buildActivity(Preferences.class, i.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, header.getName())).setup().get();
        TestApp.settle();
        return header.cast(p.getFragmentManager().getFragments().get(0));
    }

    static void click(PreferenceFragment f, String key) {
        Preference p = f.findPreference(key);
        p.getOnPreferenceClickListener().onPreferenceClick(p);
    }

    /** Runs the colour picker the fragment started, taps swatch n and returns its answer to the fragment. */
    static ColorPickerActivity pick(PreferenceFragment f, int n) {
        ShadowActivity.IntentForResult req = shadowOf(f.getActivity()).getNextStartedActivityForResult();
        ColorPickerActivity c = Robolectric.buildActivity(ColorPickerActivity.class, req.intent).setup().get();
        ViewGroup rows = (ViewGroup) c.findViewById(R.id.mainLayout);
        ((ViewGroup) rows.getChildAt(n / 4)).getChildAt(n % 4).performClick();
        if (c.isFinishing()) shadowOf(f.getActivity()).receiveResult(req.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        return c;
    }


    static String lastDialogTitle() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void unlockAsksBillingToBuyPremiumWhichStaysLockedUntilAPurchaseComesBack() throws Exception {
        MainActivity a = TestApp.start();
        assertFalse(Lounge.isPremium);
        assertTrue(a.unlockPremiumMenu.isVisible());
        shadowOf(a).clickMenuItem(R.id.unlock_premium);
        assertEquals(a.getString(R.string.unlock_premium), lastDialogTitle());
        TestApp.ok(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList("premium"), TestApp.buyRequests);
        assertNull(shadowOf(a).getLastIntentSenderRequest());
        assertFalse(Lounge.isPremium);
        TestApp.paid = true;
        try {
            shadowOf(a).clickMenuItem(R.id.unlock_premium);
            TestApp.ok(ShadowAlertDialog.getLatestAlertDialog());
            ShadowActivity.IntentSenderRequest buy = shadowOf(a).getLastIntentSenderRequest();
            shadowOf(a).callOnActivityResult(buy.requestCode, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", TestApp.PREMIUM));
            TestApp.settle();
            assertTrue(Lounge.isPremium);
            assertFalse(a.unlockPremiumMenu.isVisible());
        } finally {
            TestApp.paid = false;
        }
    }

    @Test
    public void startThroughAVkLinkAsksBillingAndKeepsPremiumOffUnpaid() throws Exception {
        TestApp.signIn();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vk.com/fave"));
        MainFragmentActivity m = Robolectric.buildActivity(MainFragmentActivity.class, link).setup().get();
        TestApp.settle();
        assertFalse(Lounge.isPremium);
        assertTrue(m.unlockPremiumMenu.isVisible());
        TestApp.paid = true;
        try {
            Robolectric.buildActivity(MainFragmentActivity.class, link).setup();
            TestApp.settle();
            assertTrue(Lounge.isPremium);
        } finally {
            TestApp.paid = false;
        }
    }

    @Test
    public void appColourOtherThanDefaultIsLockedUnpaidAndTheChoiceRestartsTheApp() throws Exception {
        MainActivity a = TestApp.start();
        Preferences.AppearancePrefsFragment f = settings(a, Preferences.AppearancePrefsFragment.class);
        click(f, "app_color");
        ColorPickerActivity locked = pick(f, 2);
        assertFalse(locked.isFinishing());
        assertEquals(a.getString(R.string.unlock_premium), lastDialogTitle());
        click(f, "app_color");
        pick(f, 1);
        assertEquals(Lounge.DEFAULT_BLUE_COLOR, PreferenceManager.getDefaultSharedPreferences(a).getLong("app_color", 0));
        assertEquals(a.getString(R.string.restart_app_to_apply), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        TestApp.ok(ShadowAlertDialog.getLatestAlertDialog());
        Intent restart = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("EXIT", false));
    }

    @Test
    public void notificationLedColourAndReminderTimeAreStored() throws Exception {
        MainActivity a = TestApp.start();
        Preferences.NotificationsPrefsFragment f = settings(a, Preferences.NotificationsPrefsFragment.class);
        click(f, "led_color");
        pick(f, 0);
        assertEquals(Lounge.DEFAULT_LED_COLOR, Prefs.ledColor);
        assertEquals(Lounge.DEFAULT_LED_COLOR, PreferenceManager.getDefaultSharedPreferences(a).getLong("led_color_m", 0));
        ListPreference time = (ListPreference) f.findPreference("remind_about_events_time");
        time.setValue("12");
        TestApp.settle();
        assertEquals(a.getString(R.string.reminder_12), String.valueOf(time.getSummary()));
    }

    @Test
    public void sideMenuOrderNeedsPremiumAndTheNextStartFollowsIt() throws Exception {
        MainActivity a = TestApp.start();
        Preferences.AppearancePrefsFragment f = settings(a, Preferences.AppearancePrefsFragment.class);
        click(f, "sidemenu_editor");
        SidemenuEditor e = Robolectric.buildActivity(SidemenuEditor.class, shadowOf(f.getActivity()).getNextStartedActivity()).setup().get();
        Field drop = DragSortListView.class.getDeclaredField("mDropListener");
        drop.setAccessible(true);
        ((DragSortListView.DropListener) drop.get(e.mListView)).drop(0, 2);
        assertEquals(a.getString(R.string.unlock_premium), lastDialogTitle());
        assertEquals("friends", e.mSidemenuAdapter.getItem(0).type);
        TestApp.paid = true;
        try {
            TestApp.start();
            ((DragSortListView.DropListener) drop.get(e.mListView)).drop(0, 2);
            assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getString("sidemenu_items", "").startsWith("photos,videos,friends,music"));
            MainActivity next = TestApp.start();
            assertEquals("photos", next.sidemenuAdapter.getItem(0).type);
            assertEquals("friends", next.sidemenuAdapter.getItem(2).type);
        } finally {
            TestApp.paid = false;
        }
    }

    @Test
    public void generalSettingsClearTheCachesAndShowTheChosenValues() throws Exception {
        MainActivity a = TestApp.start();
        Preferences.GeneralPrefsFragment f = settings(a, Preferences.GeneralPrefsFragment.class);
        File cached = ImageLoader.getInstance().getDiscCache().get("http://127.0.0.1/cached.png");
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close();
        click(f, "clear_image_cache");
        assertFalse(cached.exists());
        assertEquals(a.getString(R.string.cache_clean_complete), ShadowToast.getTextOfLatestToast());
        File song = new File(new File(a.getExternalFilesDir(null), "music"), "1_1.mp3");
        song.getParentFile().mkdirs();
        new FileOutputStream(song).close();
        click(f, "clear_audio_cache");
        TestApp.ok(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(song.exists());
        ListPreference cover = (ListPreference) f.findPreference("cover_quality");
        cover.setValue("3");
        TestApp.settle();
        assertEquals("Low", String.valueOf(cover.getSummary()));
        assertEquals("100 MB", String.valueOf(f.findPreference("image_cache_size_d").getSummary()));
    }

    @Test
    public void serverNoticeAndWhatsNewShowAtStartUntilDismissed() throws Exception {
        Class<?> vk = Class.forName("com.perm.kate.api.Vk");
        Method add = vk.getDeclaredMethod("add", String.class, String.class, Object[].class);
        add.setAccessible(true);
        JSONObject notice = (JSONObject) add.invoke(null, "service_messages", "id", new Object[] {"title", "Planned maintenance", "text", "Tonight 2-3 am"});
        try {
            MainActivity a = TestApp.start();
            AlertDialog whatsNew = null, service = null;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                String title = String.valueOf(shadowOf((AlertDialog) d).getTitle());
                if (title.equals(a.getString(R.string.whats_new_title))) whatsNew = (AlertDialog) d;
                if (title.equals("Planned maintenance")) service = (AlertDialog) d;
            }
            TestApp.ok(whatsNew);
            ((CheckBox) ((ViewGroup) shadowOf(service).getView()).getChildAt(1)).setChecked(true);
            TestApp.ok(service);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
            assertEquals(1, prefs.getInt("version", 0));
            assertTrue(prefs.getBoolean("service_message_" + notice.getLong("id"), false));
            int shown = ShadowDialog.getShownDialogs().size();
            TestApp.start();
            assertEquals(shown, ShadowDialog.getShownDialogs().size());
        } finally {
            Method remove = vk.getDeclaredMethod("remove", String.class, JSONObject.class);
            remove.setAccessible(true);
            remove.invoke(null, "service_messages", notice);
        }
    }
}
