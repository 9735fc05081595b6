package com.quavoto.inhaler;

import android.view.View;

/**
 * Callback receiving a page view and its float position, used to transform that page.
 */
public interface PageTransformer 
{
    public void transformPage(View page, float position);
}
