/*
 * WebView client that keeps navigation inside the same WebView and ties the given progress bar to
 * page completion.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

// Hides the progress bar once a page has finished loading
class ProgressWebViewClient extends WebViewClient {
    ProgressBar progressBar;

    public ProgressWebViewClient(ProgressBar progressBar) { this.progressBar = progressBar; }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the URL itself instead of handing it to another
        // app.
        return false;
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Any exception from hiding the bar, such as a null progressBar, is printed instead of
        // escaping the WebView callback.
        try { progressBar.setVisibility(View.GONE); } catch (Exception ex) { ex.printStackTrace(); }
    }
}
