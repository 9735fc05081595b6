/*
 * Keeps the validation activity's progress bar in step with page loads: visible from page start,
 * hidden at page finish. It also passes each URL that starts loading to activity.handleResult,
 * while URL overrides keep the default WebViewClient behavior.
 */
package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ValidationWebViewClient extends WebViewClient
	{
		final ValidationActivity activity;
		
		ValidationWebViewClient(ValidationActivity activity)
		{
			this.activity = activity;
		}
		
		@SuppressWarnings("deprecation")
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			return super.shouldOverrideUrlLoading(view, url);
		}
		
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.handleResult(url);
		}
		
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			activity.progressBar.setVisibility(View.GONE);
		}
	}
