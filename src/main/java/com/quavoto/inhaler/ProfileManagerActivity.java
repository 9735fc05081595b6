/*
 * Shows a tabbed screen for editing one account's profile and settings, and sends profile edits to
 * the remote API. onCreate picks the account id from the launching intent, falling back to the
 * current account. It then reads that account's stored token and name from its local database and
 * builds the Api client from the token. The done menu action calls saveProfile, which reads the
 * editor fragment's widgets into a saveProfileInfo request. onStart and onStop keep a shared count
 * of started activities.
 */
package com.quavoto.inhaler;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;

public class ProfileManagerActivity extends AppCompatActivity {

    /**
     * saveProfile reads its widgets and settings and sends nothing while this or its settings are
     * null.
     */
    ProfileEditorFragment profileInfoFragment;
    AccountSettingsFragment profileSettingsFragment;
    ProfilePagerAdapter pagerAdapter;
    protected com.perm.kate.api.Api api;
    protected String accessToken;
    Toolbar toolbar;
    PagerSlidingTabStrip tabStrip;
    android.support.v4.view.ViewPager viewPager;
    View tabsShadow;
    /**
     * Starts as the current account's id; onCreate replaces it with the intent's "id" extra when
     * an intent is present.
     */
    protected long userId = Account.user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the views inflated next use the accent
        // style.
        setTheme(ThemeColors.getThemeStyle(Lounge.mTheme.mAccentColor));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_manager);
        Intent intent = getIntent();
        if (intent != null) userId = intent.getLongExtra("id",Account.user_id);
        pagerAdapter = new ProfilePagerAdapter(this,getSupportFragmentManager());
        tabsShadow = findViewById(R.id.tabs_shadow);
        // Before Lollipop the layout's shadow view stands in for the elevation shadow; from
        // Lollipop on, the task description and status bar color are set instead, and these calls
        // exist only from that API level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            tabsShadow.setVisibility(View.VISIBLE);
        else {
            ActivityManager.TaskDescription taskDesc = new ActivityManager.TaskDescription(getString(R.string.app_name),
                    null,
                    Lounge.mTheme.mAccentColor);
            setTaskDescription(taskDesc);
            getWindow().setStatusBarColor(Lounge.mTheme.mDarkenColor);
        }
        viewPager = (android.support.v4.view.ViewPager) findViewById(R.id.pager);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Lounge.mTheme.mAccentColor);
        setSupportActionBar(toolbar);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_strip);
        helper.setTabStripStyle(tabStrip, false);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // The left padding is converted from 58 dp to pixels for the current screen density.
        tabStrip.setLeftPadding(helper.dipToPixels(Lounge.context, 58.0F));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_action_content_clear_w);
        // Each account keeps its token and name in a table named after its id
        String dbName = "u" + String.valueOf(userId);
        VkAccountDBHelper dbHelper = new VkAccountDBHelper(this,dbName);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query(dbName, null, null, null, null, null, null);
        if (c.moveToFirst())
        {
            int tokenColIndex = c.getColumnIndex("token");
            int firstNameColIndex = c.getColumnIndex("first_name");
            int lastNameColIndex = c.getColumnIndex("last_name");
            // Every row is read, so with several rows the last one's token and name win; with no
            // rows accessToken stays null and the Api below is built with it.
            do {
                accessToken = c.getString(tokenColIndex);
                actionBar.setSubtitle(c.getString(firstNameColIndex) + " " + c.getString(lastNameColIndex));
            } while (c.moveToNext());
        }
        c.close();
        dbHelper.close();
        // The client is built only after the cursor is read, so it gets the token loaded above.
        api = new com.perm.kate.api.Api(accessToken, Const.API_ID);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile_manager, menu);
        return true;
    }

    public void saveProfile() {
        if (profileInfoFragment == null || profileInfoFragment.settings == null) return;
        com.perm.kate.api.Params reg_params = new com.perm.kate.api.Params("account.saveProfileInfo");
        // First and last name are sent only when they differ from the loaded settings; every other
        // field is always sent.
        String fstring = profileInfoFragment.firstNameEdit.getText().toString();
        if (!fstring.equals(profileInfoFragment.settings.first_name))
            reg_params.put("first_name", fstring);
        fstring = profileInfoFragment.lastNameEdit.getText().toString();
        if (!fstring.equals(profileInfoFragment.settings.last_name))
            reg_params.put("last_name", profileInfoFragment.lastNameEdit.getText().toString());
        // Spinner positions are zero-based, so the first entry (position 0) is sent as sex 1.
        reg_params.put("sex", profileInfoFragment.sexSpinner.getSelectedItemPosition() + 1);
        reg_params.put("bdate", profileInfoFragment.birthdateButton.getText().toString());
        reg_params.put("bdate_visibility", profileInfoFragment.birthdateSpinner.getSelectedItemPosition());
        reg_params.put("home_town", profileInfoFragment.hometownEdit.getText().toString());
        reg_params.put("country_id", Long.valueOf(profileInfoFragment.settings.country_id));
        reg_params.put("relation", profileInfoFragment.relationshipSpinner.getSelectedItemPosition());
        // With no partner or no city chosen, 0 is sent for that id.
        if (profileInfoFragment.partner != null)
            reg_params.put("relation_partner_id",profileInfoFragment.partner.uid);
        else
            reg_params.put("relation_partner_id",0);
        if (profileInfoFragment.cityChoiceResult != null)
            reg_params.put("city_id", profileInfoFragment.cityChoiceResult.cid);
        else
            reg_params.put("city_id",0);
        ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.plasewait));
        // The activity and the progress dialog go to the callback, which handles the server's
        // reply.
        api.saveProfileInfoAsync(reg_params).execute(new ProfileRequestCallback(this,progress,this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item still falls through to super, and its result is what this method
        // returns.
        switch (item.getItemId()) {
            case R.id.done:
                saveProfile();
                break;
            case R.id.remove:
                AlertDialog.Builder eBuilder = new AlertDialog.Builder(this);
                eBuilder.setMessage(getString(R.string.areYouSure));
                eBuilder.setTitle(getString(R.string.removeAcc));
                // Removal happens only through the positive button of this confirmation dialog.
                eBuilder.setPositiveButton(getString(R.string.remove), new ConfirmRemoveListener2(this));
                eBuilder.setNegativeButton(getString(R.string.cancel), new CancelDialogListener21(this));
                eBuilder.show();
                break;
            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the decrement in onStop, so the shared count rises by one while this
        // activity is started.
        Counter.ACTIVITIES_COUNT++;
    }

    @Override
    public void onStop() {
        super.onStop();
        Counter.ACTIVITIES_COUNT--;
        // The time of each stop is stored, which marks when the app may have gone to the
        // background.
        helper.saveBackgroundEnteringTime(Lounge.context);
    }
}
