/*
 * Hosts the app's settings screen, which is built from a header list whose entries open one of six
 * nested fragments: accounts, a donation web page, about, notifications, appearance and general
 * options. The activity colours its status bar and action bar from Lounge.mTheme and only lets the
 * framework load the six fragment classes it names. Picking a ringtone crosses two classes:
 * NotificationsPrefsFragment puts its preference in the static filePicker and starts the picker
 * through the activity. The result therefore lands in the activity's onActivityResult, which
 * updates that summary and saves the choice. The colour pickers and the login screen are started
 * from the fragments, so their results come back to the fragments' own onActivityResult under
 * request codes 1, 2 and 11.
 */
package com.quavoto.inhaler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoto.views.ColorPickerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.perm.kate.api.Api;
import com.perm.kate.api.Counters;
import com.perm.kate.api.User;

import java.util.ArrayList;
import java.util.List;

public class Preferences extends PreferenceActivity {

    /**
     * Request code for the system ringtone picker. NotificationsPrefsFragment starts the picker
     * through getActivity(), so this code is matched in the activity's onActivityResult and not in
     * the fragment's.
     */
    final static int REQUEST_CONE_SELECT_RINGTONE = 123;
    /**
     * Holds the "ringtone" preference of NotificationsPrefsFragment so the activity's result
     * handler can set its summary. It is assigned in that fragment's onCreate, before its click
     * listener, the only place the picker is started, can run.
     */
    static Preference filePicker = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window.setStatusBarColor arrived in API 21. It is called only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // The status bar uses the theme's darker shade, while the action bar below gets the
            // theme bitmap.
            getWindow().setStatusBarColor(Lounge.mTheme.mDarkenColor);
        }

        getActionBar().setDisplayHomeAsUpEnabled(true);
        // With L style allowed, only the up arrow shows and the app icon beside it is hidden.
        if(Lounge.mAllowLStyle) getActionBar().setDisplayShowHomeEnabled(false);

        Bitmap bitmap = Lounge.mTheme.getActionBarBitmap();
        // The bitmap is wrapped with the activity's resources so the drawable is scaled for the
        // screen density.
        BitmapDrawable drawable = new BitmapDrawable(this.getResources(), bitmap);
        getActionBar().setBackgroundDrawable(drawable);
    }

    @Override
    public void onBuildHeaders(List<Header> target) {
        // Each header in this resource names a fragment class, and the framework checks that name
        // with isValidFragment before creating it.
        loadHeadersFromResource(R.xml.preference_headers, target);
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // The framework calls this before it creates a fragment named in a header or an incoming
        // intent. Any class name not among these six is refused, so a new settings fragment must
        // be added here as well as to the header resource.
        return AccountsPrefsFragment.class.getName().equals(fragmentName)
                || DonateFragment.class.getName().equals(fragmentName)
                || AboutPrefsFragment.class.getName().equals(fragmentName)
                || NotificationsPrefsFragment.class.getName().equals(fragmentName)
                || AppearancePrefsFragment.class.getName().equals(fragmentName)
                || GeneralPrefsFragment.class.getName().equals(fragmentName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        helper.WriteError("AS");
        // Every result, whatever its request code or result code, is offered to PremiumUnlocker
        // first. The ringtone handling below runs only when the result is RESULT_OK.
        PremiumUnlocker.onPurchaseResult(this, requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case REQUEST_CONE_SELECT_RINGTONE:

                    // The picked ringtone comes back as a Uri extra. When it is null, both the
                    // summary and the stored values are left unchanged.
                    Uri uri = data
                            .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    if (uri != null) {
                        String ringTonePath = uri.toString();
                        // The Uri is turned into a Ringtone only to get a readable title for the
                        // summary. The raw Uri string and the title are stored separately.
                        Ringtone ringtone = RingtoneManager.getRingtone(
                                Preferences.this, uri);
                        String title = ringtone.getTitle(Preferences.this);
                        filePicker.setSummary(title);

                        // Save path to file in SharedPreferences
                        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
                        SharedPreferences.Editor editor = myPrefs.edit();
                        editor.putString("ringtone_path", ringTonePath);
                        // The "ringtone" key is the one NotificationsPrefsFragment.onCreate reads
                        // back as the summary, so the chosen title reappears the next time the
                        // screen opens.
                        editor.putString("ringtone", title);
                        // commit writes synchronously on the main thread and returns only after
                        // the values are stored.
                        editor.commit();
                    }
                    break;
                default:
                    break;
            }


        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The action-bar up arrow closes the settings screen instead of moving up a level
                // inside it.
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }


    /**
     * Lists every VK account in Lounge.vkUsers together with its Last.fm account and adds new
     * accounts. Adding one starts AccountManagerActivity; the token it returns is resolved to a
     * user by GetVkUser, which adds that user to the list and saves it.
     */
    public static class AccountsPrefsFragment extends PreferenceFragment {

        /**
         * Request code for AccountManagerActivity. The activity is started with the fragment's own
         * startActivityForResult, so its result returns to this fragment's onActivityResult.
         */
        final int REQUEST_LOGIN = 11;

        /**
         * Assigned in GetVkUser.doInBackground from the token of the latest login; it is null
         * until the first login result arrives.
         */
        private Api api;
        private Long userToGet;
        private String tokenToGet;
        /**
         * Created in onCreateView and later appended to by GetVkUser, so the list shows a new
         * account without being rebuilt.
         */
        private LoginListViewAdapter adapter;

        protected boolean isValidFragment(String fragmentName) {
            return AccountsPrefsFragment.class.getName().equals(fragmentName);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

            super.onActivityResult(requestCode, resultCode, data);

            switch (requestCode) {
                case REQUEST_LOGIN: {
                    if (resultCode == Activity.RESULT_OK) {
                        if (data != null) {
                            // The token from the "auth" extra is stored and also passed as the
                            // task's only parameter. executeOnExecutor with the thread pool lets
                            // the lookup run alongside other AsyncTasks rather than waiting in the
                            // serial queue.
                            String token = data.getStringExtra("auth");
                            tokenToGet = token;
                            new GetVkUser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, token);
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            final View v = inflater.inflate(R.layout.accounts_fragment, null);
            final ListView listView = (ListView) v.findViewById(R.id.accountsFragmentAllListView);

            ArrayList<LoginAccountListItem> itemList = new ArrayList<LoginAccountListItem>();

            // One Last.fm database helper serves the whole loop. getAccount looks up each VK
            // user's uid, so every list row pairs a VK user with that user's stored Last.fm
            // account.
            LastFmAccountDBHelper LFdb = new LastFmAccountDBHelper(getActivity(), null);

            for (int i = 0; i < Lounge.vkUsers.size(); i++) {
                LoginAccountListItem item = new LoginAccountListItem();
                // Every row built here, and every row added later by GetVkUser, uses type 0.
                item.type = 0;
                item.vkUser = Lounge.vkUsers.get(i);
                item.lastFmAccount = LFdb.getAccount(Lounge.vkUsers.get(i).uid);
                itemList.add(item);
            }

            adapter = new LoginListViewAdapter(getActivity(), itemList, true, true, false);
            listView.setAdapter(adapter);

            // Without this call onCreateOptionsMenu is never invoked, and the menu holding the
            // add-account item would not appear.
            setHasOptionsMenu(true);

            return v;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {

            boolean result;

            switch (item.getItemId()) {
                case R.id.accFrNew:
                    // Accounts are capped for non-premium users. With two accounts saved, the size
                    // is 2, which is at least 2, so the unlock dialog appears; with zero or one
                    // the login screen opens. Premium users skip the check.
                    if (!Lounge.isPremium && Lounge.vkUsers.size() >= 2) {
                        PremiumUnlocker.showUnlockDialog(getActivity());
                    } else {
                        Intent intent = new Intent(getActivity(), AccountManagerActivity.class);
                        startActivityForResult(intent, REQUEST_LOGIN);
                    }
                    result = true;
                    break;

                default:
                    result = super.onOptionsItemSelected(item);
                    break;
            }

            return result;
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.accounts_fragment, menu);
            super.onCreateOptionsMenu(menu, inflater);
        }

        /**
         * Shows a cancelable spinner, looks up the user on a background thread, then on the main
         * thread adds the user as a new account unless the uid is already listed. The dialog is
         * closed at the end in every case.
         */
        class GetVkUser extends AsyncTask<Object, Void, Void> {
            /**
             * Cleared by doInBackground when the lookup throws and read by onPostExecute. When it
             * is false, u stays null and none of the add logic runs.
             */
            boolean success = true;

            User u;
            Counters counters;
            ProgressDialog dialog;
            String token;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(getActivity());
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setMessage(getActivity().getResources().getString(R.string.settingAccount));
                dialog.setCancelable(true);
                dialog.show();
            }

            @Override
            protected Void doInBackground(Object... params) {
                // The token is kept in a field so that onPostExecute can attach it to the user who
                // is returned.
                token = (String) params[0];
                api = new Api(token, Const.API_ID);
                try {
                    // Any exception here is logged and turned into success = false instead of
                    // being thrown, because onPostExecute decides what to do from that flag.
                    u = api.getUser(userToGet, null);
                } catch (Exception e) {
                    helper.WriteError("Can't get user. " + e.getMessage());
                    success = false;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (success) {
                    boolean userFound = false;
                    try {
                        // Duplicates are detected by uid. A match shows a toast and adds nothing,
                        // so logging into the same VK account again leaves the list and the stored
                        // data unchanged.
                        for (int i = 0; i < Lounge.vkUsers.size(); i++) {
                            if (u.uid == Lounge.vkUsers.get(i).uid) {
                                userFound = true;
                                Toast.makeText(getActivity(), R.string.userAlreadyAdded, Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }
                        if (!userFound) {
                            LoginAccountListItem item = new LoginAccountListItem();
                            item.type = 0;
                            u.token = this.token;
                            item.vkUser = u;

                            // The row goes into the adapter before anything is saved, so it stays
                            // visible even if a later save step throws.
                            adapter.add(item);

                            // The static Account fields describe the active account. They are
                            // pointed at the new user only long enough for Account.save to write
                            // that user's data, and the current uid is kept here so the finally
                            // block can switch back.
                            Long tempUID = Account.user_id;

                            try {
                                Account.user_id = u.uid;
                                // The Last.fm link is cleared so the new user's saved record does
                                // not inherit the active account's Last.fm login.
                                Account.mLastFMAccount = null;
                                Account.photo = u.photo_100;
                                Account.first_name = u.first_name;
                                Account.last_name = u.last_name;
                                Account.access_token = u.token;

                                // The user joins the in-memory list before writeVkUsersToDB runs,
                                // so the stored list includes the new account.
                                Lounge.vkUsers.add(u);

                                Account.save(getActivity());

                                Lounge.writeVkUsersToDB();
                            } finally {
                                // The earlier user_id is restored before restore is called, so the
                                // previously active account becomes current again. The other Account
                                // fields were overwritten above and depend on this call. The
                                // application context is used, since getActivity() is null once
                                // the fragment is detached.
                                Account.user_id = tempUID;
                                Account.restore(Lounge.context);
                            }

                            Toast.makeText(getActivity(), R.string.userAddedSuccess, Toast.LENGTH_SHORT).show();

                        }
                    } catch (Exception e) {
                        // Any failure while adding is only logged. The success toast is skipped,
                        // but the dialog below is still closed.
                        helper.WriteError("Can't set user data. " + e.getMessage());
                    }
                }
                // cancel runs on every path: after success, after a duplicate, after a failed
                // lookup and after a logged exception.
                dialog.cancel();
            }
        }
    }

    /**
     * Shows a single full-size WebView page with JavaScript enabled instead of a preference list.
     */
    public static class DonateFragment extends PreferenceFragment {

        WebView mWebView;

        protected boolean isValidFragment(String fragmentName) {
            return AccountsPrefsFragment.class.getName().equals(fragmentName);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // The WebView is built in code and sized to fill its parent, so no layout resource is
            // needed.
            mWebView = new WebView(getActivity());
            mWebView.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mWebView.getSettings().setJavaScriptEnabled(true);
            // Passing true also removes the cached files on disk, so the page is fetched from the
            // network each time the view is created.
            mWebView.clearCache(true);
            mWebView.setWebChromeClient(new WebChromeClient());
            // A plain WebViewClient keeps clicked links loading inside this WebView rather than
            // handing them to an external browser.
            mWebView.setWebViewClient(new WebViewClient());

            mWebView.loadUrl("https://donate.example/topic-donate");

            return mWebView;
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.accounts_fragment, menu);
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    /**
     * Shows the about layout with the installed version name filled in.
     */
    public static class AboutPrefsFragment extends PreferenceFragment {

        protected boolean isValidFragment(String fragmentName) {
            return AboutPrefsFragment.class.getName().equals(fragmentName);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View v = inflater.inflate(R.layout.about, null);

            PackageInfo pinfo;
            try {
                // The app reads its own package info. If the lookup throws NameNotFoundException,
                // the version text view is left as the layout set it.
                pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                String versionNumber = pinfo.versionName;

                TextView ver = (TextView) v.findViewById(R.id.vers);
                String app_ver = "Version " + versionNumber;
                ver.setText(app_ver);

            } catch (PackageManager.NameNotFoundException e) {
            }

            return v;
        }
    }

    /**
     * Notification settings. Summaries are filled in on creation and kept current by a
     * shared-preference listener. The ringtone and LED colour entries open pickers instead of
     * storing values directly.
     */
    public static class NotificationsPrefsFragment extends PreferenceFragment implements OnSharedPreferenceChangeListener {

        /**
         * Default shared preferences, used for the LED colour and the reminder time and as the
         * source this fragment listens to.
         */
        SharedPreferences prefs;

        protected boolean isValidFragment(String fragmentName) {
            return NotificationsPrefsFragment.class.getName().equals(fragmentName);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key){
            // The flag is set for every key that changes while the listener is registered,
            // including keys that do not belong to this screen, since the default preferences are
            // shared.
            Lounge.mSideMenuSettingsChanged = true;
            // findPreference returns null for keys that are not on this screen. instanceof is
            // false for null, so those keys only set the flag above.
            Preference pref = findPreference(key);
            if (pref instanceof ListPreference) {
                ListPreference listPref = (ListPreference) pref;
                pref.setSummary(listPref.getEntry());
            }

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

            addPreferencesFromResource(R.xml.notifications);

            // Published through the activity's static field so that Preferences.onActivityResult,
            // which receives the picker result, can change this summary.
            Preferences.filePicker = findPreference("ringtone");

            SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

            // The title of the system default notification sound is the fallback summary. If
            // getRingtone returns null, the literal "Default" is used instead.
            Ringtone ringtone = RingtoneManager.getRingtone(getActivity(),
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            String title = "Default";

            if (ringtone != null)
                title = ringtone.getTitle(getActivity());
            // A title saved by the activity under "ringtone" takes priority over that fallback.
            Preferences.filePicker.setSummary(myPrefs.getString("ringtone", title));

            filePicker.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(
                            RingtoneManager.ACTION_RINGTONE_PICKER);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
                            R.string.ringtone);
                    // The picker hides the silent choice, offers the default entry and lists
                    // notification sounds only.
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT,
                            true);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                            RingtoneManager.TYPE_NOTIFICATION);

                    // The picker is started from the activity, not the fragment, so the result
                    // goes to Preferences.onActivityResult under REQUEST_CONE_SELECT_RINGTONE.
                    getActivity().startActivityForResult(intent, REQUEST_CONE_SELECT_RINGTONE);
                    return true;
                }
            });

            Preference ledColor = findPreference("led_color");

            ledColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The colour is stored as a long under "led_color_m" but passed to the picker
                    // as an int. An ARGB value that began as an int survives the cast both ways
                    // unchanged.
                    long currentColor = prefs.getLong("led_color_m", Lounge.DEFAULT_COLOR);
                    ArrayList<Integer> ints = new ArrayList<Integer>();
                    // The picker receives eight swatches, with the app's own LED default first.
                    ints.add(Lounge.DEFAULT_LED_COLOR); //custom default color
                    ints.add(Color.parseColor("#0050a6"));
                    ints.add(Color.parseColor("#f52b00"));
                    ints.add(Color.parseColor("#8caa00"));
                    ints.add(Color.parseColor("#f8b900"));
                    ints.add(Color.parseColor("#c34a00"));
                    ints.add(Color.parseColor("#8800cc"));
                    ints.add(Color.parseColor("#ffffff"));

                    Intent intent = new Intent(getActivity(), ColorPickerActivity.class);
                    intent.putIntegerArrayListExtra("colors", ints);
                    intent.putExtra("current_color", (int) currentColor);
                    intent.putExtra("title", getString(R.string.led_color));
                    // Request code 2 is the one handled in this fragment's onActivityResult.
                    startActivityForResult(intent, 2);
                    return true;
                }
            });

            Preference reminderTime = findPreference("remind_about_events_time");
            // The reminder value is stored as a string, with "36" as the default. It must be a
            // decimal integer, because Integer.parseInt throws NumberFormatException on anything
            // else.
            int currentSize = Integer.parseInt(prefs.getString("remind_about_events_time", "36"));
            reminderTime.setSummary(getT(currentSize));

            // Registered after the summaries are set, so building the screen does not trigger the
            // listener, and unregistered in onDestroy.
            prefs.registerOnSharedPreferenceChangeListener(this);

            Preference popup = findPreference("use_popup_notifications");

            // Below Lollipop the popup option stays visible but is greyed out and cannot be
            // changed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                popup.setShouldDisableView(true);
                popup.setEnabled(false);
            }

        }

        @Override
        public void onDestroy() {
            prefs.unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroy();
        }

        /**
         * Maps each of the eleven listed values to its string resource. Any other number, such as
         * 3, falls through to reminder_36, the same text as the stored default "36".
         */
        String getT(int time){
            String str;
            switch (time){
                case 1:
                    str = getActivity().getString(R.string.reminder_1);
                    break;
                case 2:
                    str = getActivity().getString(R.string.reminder_2);
                    break;
                case 5:
                    str = getActivity().getString(R.string.reminder_5);
                    break;
                case 12:
                    str = getActivity().getString(R.string.reminder_12);
                    break;
                case 24:
                    str = getActivity().getString(R.string.reminder_24);
                    break;
                case 36:
                    str = getActivity().getString(R.string.reminder_36);
                    break;
                case 48:
                    str = getActivity().getString(R.string.reminder_48);
                    break;
                case 120:
                    str = getActivity().getString(R.string.reminder_120);
                    break;
                case 168:
                    str = getActivity().getString(R.string.reminder_168);
                    break;
                case 336:
                    str = getActivity().getString(R.string.reminder_336);
                    break;
                case 720:
                    str = getActivity().getString(R.string.reminder_720);
                    break;
                default:
                    str = getActivity().getString(R.string.reminder_36);
            }
            return str;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            switch (requestCode) {
                case 2:
                    if (resultCode == Activity.RESULT_OK) {

                        if (data != null) {
                            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                            SharedPreferences.Editor editor = mPrefs.edit();
                            // A missing "color" extra falls back to Lounge.DEFAULT_COLOR. The
                            // value is saved as a long under "led_color_m", matching the getLong
                            // read in the click listener.
                            int color = data.getIntExtra("color", Lounge.DEFAULT_COLOR);
                            editor.putLong("led_color_m", (long) color);
                            editor.commit();

                            // The colour is also copied into Prefs.ledColor, so code that reads
                            // that field sees the new colour without reloading the preferences.
                            Prefs.ledColor = color;

                        }
                    }

                    break;
            }
            // super runs for every request code, after this fragment's own handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Appearance settings. The "app_color" entry opens a colour picker, and saving a new colour
     * offers to restart the app; another entry opens SidemenuEditor.
     */
    public static class AppearancePrefsFragment extends PreferenceFragment {

        SharedPreferences prefs;

        protected boolean isValidFragment(String fragmentName) {
            return AppearancePrefsFragment.class.getName().equals(fragmentName);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

            addPreferencesFromResource(R.xml.appearance);

            // The preference found under "app_color" is the one that opens the app colour picker.
            Preference clearImageCache = findPreference("app_color");

            clearImageCache.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The current colour is read as a long under "app_color", which is the same
                    // key and type that onActivityResult writes.
                    long currentColor = prefs.getLong("app_color", Lounge.DEFAULT_COLOR);
                    ArrayList<Integer> ints = new ArrayList<Integer>();
                    // Only the order of the palette depends on premium status. Non-premium users
                    // see DEFAULT_COLOR and DEFAULT_BLUE_COLOR first; premium users get them after
                    // the oranges and after the purples. Both cases give the same 40 swatches: 38
                    // fixed ones plus these two.
                    if(!Lounge.isPremium){
                        ints.add(Lounge.DEFAULT_COLOR); //default color
                        ints.add(Lounge.DEFAULT_BLUE_COLOR); //default blue color
                    }
                    //orange
                    ints.add(Color.parseColor("#ff9700"));
                    ints.add(Color.parseColor("#f28020")); //logo orange
                    //red
                    if(Lounge.isPremium)
                        ints.add(Lounge.DEFAULT_COLOR);
                    ints.add(Color.parseColor("#fc7246"));
                    ints.add(Color.parseColor("#fd5824")); //material red
                    ints.add(Color.parseColor("#c35512")); // orange red
                    ints.add(Color.parseColor("#d54215")); //deep orange
                    ints.add(Color.parseColor("#ed3b3b"));
                    ints.add(Color.parseColor("#e31d24"));
                    //pink
                    ints.add(Color.parseColor("#ac1256"));
                    ints.add(Color.parseColor("#e91e63")); //material pink
                    //purple
                    ints.add(Color.parseColor("#6b1c9a"));
                    ints.add(Color.parseColor("#673ab7")); //material purple
                    ints.add(Color.parseColor("#9c27b0"));
                    ints.add(Color.parseColor("#ca66aa"));
                    ints.add(Color.parseColor("#a05fc1"));
                    ints.add(Color.parseColor("#7a62be"));
                    if(Lounge.isPremium)
                        ints.add(Lounge.DEFAULT_BLUE_COLOR); //default blue color
                    //light blue
                    ints.add(Color.parseColor("#00bad2"));
                    ints.add(Color.parseColor("#039be5")); //material light blue
                    ints.add(Color.parseColor("#3f9fe0"));
                    ints.add(Color.parseColor("#0288d1"));
                    ints.add(Color.parseColor("#608abc"));

                    //blue dark
                    ints.add(Color.parseColor("#0277bd"));
                    ints.add(Color.parseColor("#3f51b5")); //material blue
                    ints.add(Color.parseColor("#2b378e"));
                    //turquoise
                    ints.add(Color.parseColor("#026c5f"));
                    ints.add(Color.parseColor("#2b7d8e")); //dark turquoise
                    ints.add(Color.parseColor("#009688")); //material turquoise
                    ints.add(Color.parseColor("#5cc1a6"));

                    //green
                    ints.add(Color.parseColor("#8bc34a"));
                    ints.add(Color.parseColor("#42bd41")); //lime
                    ints.add(Color.parseColor("#539b53"));
                    ints.add(Color.parseColor("#689f38"));
                    ints.add(Color.parseColor("#259b24"));
                    //yellow
                    ints.add(Color.parseColor("#96aa39"));
                    ints.add(Color.parseColor("#c8b533"));
                    //black and white
                    ints.add(Color.parseColor("#9b9b9b")); //soft white
                    ints.add(Color.parseColor("#5a5a5a")); //soft black
                    ints.add(Color.parseColor("#384248")); //black

                    Intent intent = new Intent(getActivity(), ColorPickerActivity.class);
                    intent.putIntegerArrayListExtra("colors", ints);
                    intent.putExtra("current_color", (int) currentColor);
                    intent.putExtra("title", getString(R.string.app_color));
                    // Request code 1 is the one handled in this fragment's onActivityResult.
                    startActivityForResult(intent, 1);
                    return true;
                }
            });

            Preference sidemenuEditor = findPreference("sidemenu_editor");

            sidemenuEditor.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent settingsActivity = new Intent(getActivity(), SidemenuEditor.class);
                    startActivity(settingsActivity);
                    return true;
                }
            });
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            switch (requestCode) {
                case 1:
                    if (resultCode == Activity.RESULT_OK) {

                        if (data != null) {
                            // The new colour is committed before the dialog appears, so choosing
                            // Cancel keeps it saved and only delays when it takes effect.
                            SharedPreferences mPrefs = prefs;
                            SharedPreferences.Editor editor = mPrefs.edit();
                            int color = data.getIntExtra("color", Lounge.DEFAULT_COLOR);
                            editor.putLong("app_color", (long) color);
                            editor.commit();

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(getString(R.string.restart_app_to_apply));
                            builder.setPositiveButton(getString(R.string.restart), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an
                                    // existing MainActivity in the task, including this settings
                                    // screen. The EXIT extra is passed to MainActivity along with
                                    // the intent.
                                    Intent mStartActivity = new Intent(getActivity(), MainActivity.class);
                                    mStartActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mStartActivity.putExtra("EXIT", true);
                                    startActivity(mStartActivity);
                                }
                            });

                            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {

                                }
                            });


                            builder.show();

                        }
                    }
                    break;
            }
            // super runs for every request code, after the colour handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * General settings: image and audio cache clearing, image cache size and cover quality. A
     * shared-preference listener updates list summaries and rebuilds the image loader when the
     * cache size changes.
     */
    public static class GeneralPrefsFragment extends PreferenceFragment implements OnSharedPreferenceChangeListener {

        ListPreference coverQuality;
        Preference cacheSize;

        protected boolean isValidFragment(String fragmentName) {
            return true;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.general);

            Preference clearImageCache = findPreference("clear_image_cache");

            clearImageCache.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The disk cache is cleared synchronously inside the click handler, before the
                    // toast appears.
                    ImageLoader.getInstance().clearDiscCache();
                    Toast.makeText(getActivity(), R.string.cache_clean_complete, Toast.LENGTH_SHORT).show();
                    return true;
                }
            });

            Preference clearAudioCache = findPreference("clear_audio_cache");

            clearAudioCache.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Clearing the audio cache needs confirmation. Only the positive button calls
                    // AudioHelper, and Cancel does nothing.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getString(R.string.areYouSure));
                    builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            AudioHelper audioHelper = new AudioHelper(getActivity());
                            audioHelper.completelyClearCache();
                            Toast.makeText(getActivity(), R.string.cache_clean_complete, Toast.LENGTH_SHORT).show();
                        }
                    });

                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    });


                    builder.show();
                    return true;
                }
            });

            cacheSize = findPreference("image_cache_size_d");
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // The size is stored as a string in megabytes, defaulting to "100", which gives the
            // summary "100 MB".
            String currentSize = prefs.getString("image_cache_size_d", "100");
            cacheSize.setSummary(currentSize + " MB");

            coverQuality = (ListPreference) findPreference("cover_quality");
            // The list's current entry label becomes its summary when the screen opens; the
            // listener keeps it current after changes.
            coverQuality.setSummary(coverQuality.getEntry());

            // Registered on the default preferences, the same source onDestroy unregisters from.
            prefs.registerOnSharedPreferenceChangeListener(this);

        }

        @Override
        public void onDestroy() {
            PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroy();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Preference pref = findPreference(key);
            if (pref instanceof ListPreference) {
                ListPreference listPref = (ListPreference) pref;
                pref.setSummary(listPref.getEntry());
            }
            if (key.equals("image_cache_size_d")) {
                // Prefs is reloaded first so that the image loader, rebuilt with the application
                // context, picks up the new cache size.
                Prefs.getPrefs();
                Lounge.initImageLoader(Lounge.context);
            }
        }
    }
}
