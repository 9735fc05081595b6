/*
 * Shows a web page at a redirect URL passed in the starting intent and, once a URL containing
 * "success=1" reaches handleResult, returns RESULT_OK to the caller and finishes. In two-factor
 * mode the result also carries the user id and access token parsed from that URL. onCreate copies
 * the intent extras into the fields that handleResult later reads, so they hold their values
 * before any page loads. Cookies are cleared on destroy, and start and stop adjust a shared
 * activity counter.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ProgressBar;

import com.quavoto.views.MyWebView;

public class ValidationActivity extends Activity {
	/**
	 * Read from the "2fa" extra; it decides whether handleResult parses the final URL for a user
	 * id and token, and it is echoed back in the result.
	 */
	private boolean twoFactor = false;
    ProgressBar progressBar;
    MyWebView webView;
    CookieManager cookieManager;
    String redirectUrl;
    Context context;
    Button confirmButton;
    /**
     * From the "from_longpoll" extra; when true, a successful result also starts MainActivity on
     * the news fragment, clearing activities above it.
     */
    boolean fromLongpoll = false;

	final void handleResult(String url) {
		try {
			// Any URL without "success=1", including null, is ignored and the activity stays open.
			if (url != null && url.contains("success=1")) {
				if (fromLongpoll) {
					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					intent.putExtra("fragmentCode", Const.FRAGMENT_CODE_NEWS);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}

                Intent out = new Intent();
                out.putExtra("2fa", twoFactor);
                if (twoFactor) {
                    // Index 0 is taken as the token and index 1 as the numeric user id; if parsing
                    // throws, the catch below swallows it, so no result is set and the activity
                    // stays open.
                    String[] params = com.perm.kate.api.Auth.parseRedirectUrl(url);
                    long newUser = Long.parseLong(params[1]);
                    String newToken = params[0];
                    out.putExtra("uid", newUser);
                    out.putExtra("access_token", newToken);
                }
				setResult(RESULT_OK, out);
				finish();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			ActivityManager.TaskDescription description = new ActivityManager.TaskDescription(getString(R.string.app_name), null, Lounge.mTheme.mAccentColor);
			setTaskDescription(description);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.validation_activity);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		webView = (MyWebView) findViewById(R.id.webView);
		confirmButton = (Button) findViewById(R.id.button2);

		// Saving validation time to prefs
		SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		appPrefs.edit()	.putLong("last_validation_time", System.currentTimeMillis()).commit();

		Intent intent = getIntent();
		// Missing extras fall back to an empty redirect URL and false flags.
		if (intent != null) {
			redirectUrl = intent.getExtras().getString("redirect_url", "");
			fromLongpoll = intent.getExtras().getBoolean("from_longpoll", false);
			twoFactor = intent.getExtras().getBoolean("2fa", false);
		}

		context = this;

		confirmButton.setOnClickListener(new ExitOnClickListener(this));

		// Initializing our WebView
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.clearCache(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new ValidationWebViewClient(this));
		// The sync manager is created before the cookie manager is obtained; onDestroy uses that
		// cookie manager to remove all cookies once the page is done.
		CookieSyncManager.createInstance(this);
		cookieManager = CookieManager.getInstance();
		webView.loadUrl(redirectUrl);
    }

    @Override
    public void onDestroy() {
	    super.onDestroy();
	    cookieManager.removeAllCookie();
    }
    
    @Override
    public void onStart() {
	    super.onStart();
	    // Counter.ACTIVITIES_COUNT rises on every start and falls on every stop, here and in
	    // VideoActivity.
	    Counter.ACTIVITIES_COUNT++;
    }
    
    @Override
    public void onStop() {
     	super.onStop();
     	Counter.ACTIVITIES_COUNT--;
     	helper.saveBackgroundEnteringTime(Lounge.context);
    }
}
