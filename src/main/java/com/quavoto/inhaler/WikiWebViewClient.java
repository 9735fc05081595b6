/*
 * Keeps the fragment's progress bar in step with WebView loads: the bar is shown when a page
 * starts and hidden when it finishes, including pages reached through links.
 */
package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WikiWebViewClient extends WebViewClient
{
    final WikiPageFragment fragment;
    WikiWebViewClient (WikiPageFragment frg)
    {
        super();
        fragment=frg;
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
       fragment.progressBar.setVisibility(View.GONE);
    }
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        fragment.progressBar.setVisibility(View.VISIBLE);
    }
}
