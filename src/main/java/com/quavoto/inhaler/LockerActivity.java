package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * PIN screen driven by the "mode" extra: 1 sets a PIN (enter, then confirm), 2 removes it, 3
 * checks it (the default).
 */
public class LockerActivity extends AppCompatActivity  {
	TextView mainText;
	TextView subText;
	public int windowId;
	BroadcastReceiver pinReceiver;
	String savedPin;
	EditText pinInput;
	int mode = 3;//1-add, 2-remove 3-check
	int attempts =  0;
	public static boolean exitRequested = false;
	boolean pinConfirmStep = false;
	/**
	 * isPinEntered only matters in mode 3, where a wrong PIN is cleared only when it is false.
	 */
	final void handleMode(boolean isPinEntered)
	{
		switch(mode)
		{
		case 1:
			if(!pinConfirmStep)
			{
				// The first entry overwrites savedPin, which held the stored PIN, and the second
				// entry is compared against it.
				savedPin = pinInput.getText().toString();
				pinInput.setText("");
				pinConfirmStep = true;
				mainText.setText(getString(R.string.reenter_pin));
				showKeyboard();
				break;
			}
			if(isPinMatching())
			{
				getSharedPreferences("data", MODE_PRIVATE).edit().putString("pin_code", savedPin).putBoolean("pin_code_enabled", true).apply();
				setResult(RESULT_OK);
				Lounge.proxyEnabled = true;
				Toast.makeText(this, getString(R.string.pin_enabled), Toast.LENGTH_SHORT).show();
				finish();
			}
			else {
				// On a mismatch only the input clears. savedPin keeps the first entry, so the user
				// retries the confirmation only.
				clearPinInput();

			}

			
			break;
		case 2:
			if(isPinMatching())
			{
				// Removal writes "-9999", the same value onCreate falls back to when no PIN is
				// stored.
				getSharedPreferences("data", MODE_PRIVATE).edit().putString("pin_code", "-9999").putBoolean("pin_code_enabled",false).apply();
				setResult(RESULT_OK);
				Toast.makeText(this, getString(R.string.pin_disabled), Toast.LENGTH_SHORT).show();
				finish();
			}
			else {
				clearPinInput();

			}

			break;
		case 3:
			if(isPinMatching())
			{
				setResult(RESULT_OK);
				Lounge.proxyEnabled = true;
				((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				finish();								
			}
			else if(!isPinEntered)
			{
				clearPinInput();
			}
			break;
		}
	}
	private boolean isPinMatching()
	{
		// onCreate loads savedPin with a non-null fallback before any input arrives.
		return (savedPin.equals(pinInput.getText().toString()));
	}
	private void exitApp()
	{
		helper.WriteInfo("Locker: exit requested");
		if(!MainActivity.exitPending)
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LockerActivity.this);
			// The exit flag is persisted only if MainActivity is not already exiting. commit
			// writes it before MainActivity is started.
			prefs.edit().putBoolean("exit_requested", true).commit();
		}
		exitRequested  = true;
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("EXIT", true);
		LockerActivity.this.startActivity(intent);
		this.finish();
	}
	private void clearPinInput()
	{
		pinInput.setText("");
	}
	private void showKeyboard()
	{
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.showSoftInputFromInputMethod(pinInput.getWindowToken(),
						0);
		pinInput.requestFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeColors.getThemeStyle(Lounge.mTheme.mAccentColor));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locker);
		// windowId is random in [-90000, 90000]. The receiver is registered before the broadcast
		// is sent, so this instance receives its own announcement too.
		windowId = helper.getRandomInt(-90000, 90000);
		String receiverFilter = "com.quavoto.inhaler.pinlock";
		pinReceiver = new PinLockReceiver(this);
		IntentFilter intFilter = new IntentFilter(receiverFilter);		
		registerReceiver(pinReceiver, intFilter);
		Intent intent = new Intent(receiverFilter);
		intent.putExtra("window_id", windowId);
		sendBroadcast(intent);
		Intent incoming = getIntent();
		if(incoming!=null)
		{
			mode = incoming.getIntExtra("mode", 3);
		}
		pinInput = (EditText) findViewById(R.id.editText);
		pinInput.setOnEditorActionListener(new PinEditorActionListener(this));
		pinInput.addTextChangedListener(new PinTextWatcher(this));
		showKeyboard();
		savedPin = getSharedPreferences("data", MODE_PRIVATE).getString("pin_code", "-9999");
		findViewById(R.id.top).setBackgroundColor(Lounge.mTheme.mAccentColor);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(Lounge.mTheme.mDarkenColor);
		}
		ImageView avatar = (ImageView) findViewById(R.id.image);
		ImageLoader.getInstance().displayImage(Account.photo, avatar,
				Lounge.roundedOptions);
		mainText = (TextView) findViewById(R.id.maintext);
		subText = (TextView) findViewById(R.id.sectext);
		switch(mode)
		{
		case 1:
			subText.setText(getString(R.string.to_save_it));
			break;
		case 2:
			subText.setText(getString(R.string.to_remove_it));
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_locker, menu);
		return true;
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		helper.WriteDebug("LOCKER DESTROY");
		unregisterReceiver(pinReceiver);
		// In check mode, leaving the screen without a matching PIN exits the app instead of
		// returning to what lies behind the locker.
		if(mode==3)
		{
			if(!isPinMatching())
			{
				exitApp();
			}
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
