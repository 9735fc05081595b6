package com.quavoto.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The web view of the validation page, inflated from its layout. */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
