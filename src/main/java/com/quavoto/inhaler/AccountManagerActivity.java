package com.quavoto.inhaler;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quavoto.views.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds one account: page 0 signs in to VK, page 1 links Last.fm. The result carries the VK token
 * ("auth" and "token") and the user.
 */
public class AccountManagerActivity extends AppCompatActivity {
	MyViewPager pager;
	Button nextButton;
	int currentPage = 0;
	VkLoginFragment tokenFragment;
	LastfmLoginFragment lastFmFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		pager = new MyViewPager(this);
		pager.setId(R.id.pager);
		pager.setSwipable(false);
		root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		nextButton = new Button(this);
		nextButton.setText(R.string.next);
		nextButton.setOnClickListener(new AccountActionClickListener(this));
		root.addView(nextButton);
		setContentView(root);
		tokenFragment = new VkLoginFragment();
		lastFmFragment = new LastfmLoginFragment();
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(tokenFragment);
		fragments.add(lastFmFragment);
		pager.setAdapter(new TabPagerAdapter2(this, getSupportFragmentManager(), fragments));
		pager.addOnPageChangeListener(new AccountPageListener(this));
	}

	public void nextPage() {
		pager.setCurrentItem(pager.getCurrentItem() + 1, true);
	}

	public void returnResult() {
		Intent data = new Intent();
		data.putExtra("auth", tokenFragment.accountToken);
		data.putExtra("token", tokenFragment.accountToken);
		data.putExtra("user", (android.os.Parcelable) tokenFragment.user);
		setResult(RESULT_OK, data);
		finish();
	}

	/** ValidationActivity (request 100, started by LoginTask) returns the token of a two-factor sign-in. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_OK && data != null && data.getBooleanExtra("2fa", false)) {
			tokenFragment.accountToken = data.getStringExtra("access_token");
			tokenFragment.fetchUser(data.getLongExtra("uid", 0));
		}
	}
}
