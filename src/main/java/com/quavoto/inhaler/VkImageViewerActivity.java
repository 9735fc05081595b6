/*
 * Full-screen host activity that places a VkImageViewerFragment in R.id.dialogFrag, passing it the
 * launching intent's extras as arguments, beneath a translucent overlay action bar whose home
 * button finishes the activity. onStart and onStop raise and lower the shared
 * Counter.ACTIVITIES_COUNT and log it, and every start also starts LongPollService. When the
 * window regains focus, full-screen mode is applied again from Prefs, so a setting changed
 * elsewhere takes effect on return.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class VkImageViewerActivity extends FragmentActivity {
    Context context;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // On recreation this makes saved non-null, so onCreate leaves the fragment that
        // FragmentManager restores in place instead of adding a second one.
        outState.putBoolean("created", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Preferences are read again before hideStatusbar is checked, so the current value is
            // used.
            Prefs.getPrefs();
            if (Prefs.hideStatusbar)
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            else
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        overridePendingTransition(R.anim.activity_in_f, R.anim.activity_out);
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(Color.BLACK);
        // Window features must be requested before setContentView; the overlay lets the image draw
        // beneath the action bar.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.vk_image_viewer_activity);
        context = this;
        BitmapDrawable bg = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.orange_ab));
        bg.setTileModeX(Shader.TileMode.REPEAT);
        bg.setTileModeY(Shader.TileMode.MIRROR);
        // ARGB color whose alpha byte 0x95 (149 of 255, about 58%) leaves the dark gray bar partly
        // see-through.
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#95222222")));
        getActionBar().setIcon(R.drawable.ic_action_picture);
        this.getActionBar().setHomeButtonEnabled(true);
        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        if (Lounge.mAllowLStyle)
            getActionBar().setDisplayShowHomeEnabled(false);
        // Low profile dims the system bar icons while the image is shown.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        // Only on first creation; after a restore the fragment already exists.
        if (saved == null) {
            FragmentTransaction fTrans = getSupportFragmentManager().beginTransaction();
            VkImageViewerFragment vkImageViewerFragment = new VkImageViewerFragment();
            fTrans.replace(R.id.dialogFrag, vkImageViewerFragment);

            Bundle extras = getIntent().getExtras();
            vkImageViewerFragment.setArguments(extras);
            fTrans.commit();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the increment in onStart, so the counter tracks how many started activities
        // have not yet stopped.
        Counter.ACTIVITIES_COUNT--;
        helper.WriteError(String.valueOf(Counter.ACTIVITIES_COUNT));
    }

    @Override
    public void onStart() {
        super.onStart();
        Counter.ACTIVITIES_COUNT++;
        helper.WriteError(String.valueOf(Counter.ACTIVITIES_COUNT));
        Intent in = new Intent(context, LongPollService.class);
        // startService on a running service only delivers another start command rather than
        // creating a second instance.
        startService(in);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button finishes this activity instead of navigating to a parent activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
