/*
 * Shows the progress of the album cache sync handled by UploaderService. On create it registers a
 * receiver for the updatecachesyncui broadcast and then starts the service with the
 * REQUEST_UPDATE_UI task. Each broadcast either updates the texts and progress bar or, when finish
 * is set, closes the screen. The hide button only closes the screen, while the abort button first
 * starts the service with the cancel task. The receiver is unregistered in onDestroy, matching its
 * registration in onCreate.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CacheSyncActivity extends Activity {
	ProgressBar mProgressBar;
	Button mHideButton, mAbortButton;
	TextView mMainText, mSecondaryText;
	BroadcastReceiver mBroadcastReceiver;
	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cache_sync_activity);
		setTitle(getString(R.string.albums_syncing));
		context = this;
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mHideButton = (Button) findViewById(R.id.cancel);
		mAbortButton = (Button) findViewById(R.id.ok);
		mMainText = (TextView) findViewById(R.id.textView);
		mSecondaryText = (TextView) findViewById(R.id.textView2);

		mHideButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mAbortButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, UploaderService.class);
				in.putExtra("task", UploaderService.TASK_SYNC_CACHE_ALBUMS_ALL_CANCEL);
				startService(in);
				finish();
			}
		});

		mBroadcastReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				// Missing extras fall back to an indeterminate bar with maximum 100, progress 0,
				// and no finish.
				boolean intermediate = intent.getBooleanExtra("intermediate", true);
				String text1 = intent.getStringExtra("text1");
				String text2 = intent.getStringExtra("text2");
				int maxProgress = intent.getIntExtra("max_progress", 100);
				int progress = intent.getIntExtra("progress", 0);
				boolean finish = intent.getBooleanExtra("finish", false);
				if (!finish) {
					updateUI(text1, text2, progress, maxProgress, intermediate);
				}
				else {
					finish();
				}
			}
		};
		IntentFilter intFilt = new IntentFilter("com.quavoto.inhaler.updatecachesyncui");

		// Registered before the service is started, so broadcasts sent in reply are not missed.
		registerReceiver(mBroadcastReceiver, intFilt);

		// Start cache sync
		Intent in = new Intent(CacheSyncActivity.this, UploaderService.class);
		in.putExtra("task", UploaderService.TASK_SYNC_CACHE_ALBUMS_ALL_REQUEST_UPDATE_UI);
		startService(in);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unreg
		unregisterReceiver(mBroadcastReceiver);
	}

	public void updateUI(String text1, String text2, int progress, int maxProgress, boolean intermediate) {
		// A null text leaves the current label unchanged, so a broadcast can update only the
		// progress.
		if (text1 != null) {
			mMainText.setText(text1);
		}
		if (text2 != null) {
			mSecondaryText.setText(text2);
		}
		mProgressBar.setIndeterminate(intermediate);
		mProgressBar.setMax(maxProgress);
		mProgressBar.setProgress(progress);
	}
}
