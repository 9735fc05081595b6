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

/**
 * Edits the profile of one account, using that account's stored token to call the API.
 */
public class ProfileManagerActivity extends AppCompatActivity {

    ProfileInfoFragment profileInfoFragment;
    ProfileSettingsFragment profileSettingsFragment;
    ProfilePagerAdapter pagerAdapter;
    protected com.perm.kate.api.b api;
    protected String accessToken;
    Toolbar toolbar;
    PagerSlidingTabStrip tabStrip;
    android.support.v4.view.ViewPager viewPager;
    View tabsShadow;
    /**
     * Defaults to the active account; the "id" extra in onCreate overrides it.
     */
    protected long userId = AppState.activeUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so it applies to the window being created.
        setTheme(ColorPresets.getThemeStyle(Lounge.theme.multiplyColor));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_manager);
        Intent intent = getIntent();
        if (intent != null) userId = intent.getLongExtra("id",AppState.activeUserId);
        pagerAdapter = new ProfilePagerAdapter(this,getSupportFragmentManager());
        tabsShadow = findViewById(R.id.tabs_shadow);
        // Task descriptions and status bar colors exist only from API 21; older versions show the
        // shadow view instead.
        if (Build.VERSION.SDK_INT < 21)
            tabsShadow.setVisibility(View.VISIBLE);
        else {
            ActivityManager.TaskDescription taskDesc = new ActivityManager.TaskDescription(getString(R.string.app_name),
                    null,
                    Lounge.theme.baseColor);
            setTaskDescription(taskDesc);
            getWindow().setStatusBarColor(Lounge.theme.darkColor);
        }
        viewPager = (android.support.v4.view.ViewPager) findViewById(R.id.pager);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Lounge.theme.baseColor);
        setSupportActionBar(toolbar);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_strip);
        AppUtils.setupTabStrip(tabStrip, false);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setLeftPadding(AppUtils.dpToPx(58.0F));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_action_content_clear_w);
        // Each account keeps its token and name in a table named after its id
        String dbName = "u" + String.valueOf(userId);
        // The database and the table share one name, e.g. userId 42 gives "u42".
        AccountDatabase dbHelper = new AccountDatabase(this,dbName);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query(dbName, null, null, null, null, null, null);
        if (c.moveToFirst())
        {
            int tokenColIndex = c.getColumnIndex("token");
            int firstNameColIndex = c.getColumnIndex("first_name");
            int lastNameColIndex = c.getColumnIndex("last_name");
            // With several rows, the last row's token and name win. With no rows, accessToken
            // stays null when the api object is built below.
            do {
                accessToken = c.getString(tokenColIndex);
                actionBar.setSubtitle(c.getString(firstNameColIndex) + " " + c.getString(lastNameColIndex));
            } while (c.moveToNext());
        } else
            c.close();
        dbHelper.close();
        api = new com.perm.kate.api.b(accessToken, AppConfig.appId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile_manager, menu);
        return true;
    }

    /**
     * Does nothing until the info fragment and its loaded profile exist. Names are sent only when
     * edited; every other field is always sent.
     */
    public void saveProfile() {
        if (profileInfoFragment == null || profileInfoFragment.profile == null) return;
        com.perm.kate.api.ar reg_params = new com.perm.kate.api.ar("account.saveProfileInfo");
        String fstring = profileInfoFragment.firstNameInput.getText().toString();
        if (!fstring.equals(profileInfoFragment.profile.c))
            reg_params.a("first_name", fstring);
        fstring = profileInfoFragment.lastNameInput.getText().toString();
        if (!fstring.equals(profileInfoFragment.profile.d))
            reg_params.a("last_name", profileInfoFragment.lastNameInput.getText().toString());
        // Spinner positions are 0-based, so the first item is sent as sex 1.
        reg_params.a("sex", profileInfoFragment.sexSpinner.getSelectedItemPosition() + 1);
        reg_params.a("bdate", profileInfoFragment.birthDateInput.getText().toString());
        reg_params.a("bdate_visibility", profileInfoFragment.birthDateVisibilitySpinner.getSelectedItemPosition());
        reg_params.a("home_town", profileInfoFragment.homeTownInput.getText().toString());
        reg_params.a("country_id", Long.valueOf(profileInfoFragment.profile.j));
        reg_params.a("relation", profileInfoFragment.relationSpinner.getSelectedItemPosition());
        // Sends 0 as the partner and city id when none is chosen.
        if (profileInfoFragment.relationPartner != null)
            reg_params.a("relation_partner_id",profileInfoFragment.relationPartner.a);
        else
            reg_params.a("relation_partner_id",0);
        if (profileInfoFragment.city != null)
            reg_params.a("city_id", profileInfoFragment.city.a);
        else
            reg_params.a("city_id",0);
        ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.plasewait));
        api.b(reg_params).a(new SaveProfileCallback(this,progress,this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.done:
                saveProfile();
                break;
            case R.id.remove:
                // The account is removed only through the confirm button's listener.
                AlertDialog.Builder eBuilder = new AlertDialog.Builder(this);
                eBuilder.setMessage(getString(R.string.areYouSure));
                eBuilder.setTitle(getString(R.string.removeAcc));
                eBuilder.setPositiveButton(getString(R.string.remove), new ConfirmRemoveListener(this));
                eBuilder.setNegativeButton(getString(R.string.cancel), new CancelRemoveListener(this));
                eBuilder.show();
                break;
            case android.R.id.home:
                finish();
                break;

        }
        // Every item, including the ones handled above, is also passed on to super.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Must stay paired with the decrement in onStop, or the count of started activities
        // drifts.
        ActivityCounter.startedActivities++;
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityCounter.startedActivities--;
        AppUtils.onActivityStopped();
    }
}
