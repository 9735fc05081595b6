package com.quavoto.inhaler;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.quavoto.views.MyViewPager;

import java.util.List;
import java.util.Vector;

/**
 * Three-page login flow. Swiping is off, so pages advance only through nextPage.
 */
public class LoginActivity extends AwesomeActivity{
	MyViewPager pager;
	LoginPagerAdapter pagerAdapter;
	public void nextPage()
	{
		pager.setCurrentItem(pager.getCurrentItem() + 1, true);
	}
	/**
	 * Back never returns to an earlier page. It re-enables notifications and sends MainActivity
	 * the EXIT extra, with CLEAR_TOP removing activities above it.
	 */
	@Override
	public void onBackPressed() {
	Lounge.notificationsEnabled = true;
	Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	intent.putExtra("EXIT", true);
	this.startActivity(intent);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeColors.getThemeStyle(Lounge.mTheme.mAccentColor));
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
		{
			getWindow().setStatusBarColor(0xFFFF9700);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			String title = getString(R.string.app_name);
			ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(title, null,
					Lounge.mTheme.mAccentColor);
			setTaskDescription(taskDescription);
		}
		setContentView(R.layout.login);
		if(!helper.isTablet(Lounge.context))
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		pager = (MyViewPager) findViewById(R.id.pager);
		pager.setSwipable(false);
		if(pagerAdapter==null)
		{
			List<Fragment> fragments = new Vector<Fragment>();
			fragments.add(Fragment.instantiate(LoginActivity.this,
					SplashFragment.class.getName()));
			fragments.add(Fragment.instantiate(LoginActivity.this,
					LoginPageTwoFragment.class.getName()));
			fragments.add(Fragment.instantiate(LoginActivity.this,
					AppearanceFragment.class.getName()));
			pagerAdapter = new LoginPagerAdapter(this,getSupportFragmentManager(),
					fragments);			
		}

		pager.setAdapter(pagerAdapter);
	}

	@Override
	public void setLoading(boolean isLoading) {
		
	}

	@Override
	public Toolbar getToolbar() {
		return null;
		
	}

	@Override
	public Spinner getSpinner() {
		return null;
	}

	@Override
	public ViewGroup getContentContainer() {
		return null;
		
	}

	@Override
	public View getTopView() {
		return null;
	}
	@Override
	public void onStart() {
		super.onStart();
		// ACTIVITIES_COUNT counts started activities, and GCMIntentService starts LongPollService only
		// at zero. onStart and onStop must stay paired or the count drifts.
		Counter.ACTIVITIES_COUNT++;
	}
	@Override
	public void onStop() {
		super.onStop();
		Counter.ACTIVITIES_COUNT--;
		helper.saveBackgroundEnteringTime(Lounge.context);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PremiumUnlocker.onPurchaseResult(this, requestCode, resultCode, data);
	}
}
