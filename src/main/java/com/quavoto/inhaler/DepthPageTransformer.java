/*
 * ViewPager transformer where a page at or left of center keeps full size and opacity. A page
 * moving right of center fades, stays in place and shrinks. Pages beyond one width either way are
 * fully transparent.
 */
package com.quavoto.inhaler;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DepthPageTransformer
    implements ViewPager.PageTransformer
{

    public DepthPageTransformer()
    {
    }

    @Override
    public void transformPage(View page, float position)
    {
        int pageWidth = page.getWidth();
        if(position < -1F)
        {
            page.setAlpha(0.0F);
            return;
        }
        if(position <= 0.0F)
        {
            page.setAlpha(1.0F);
            page.setTranslationX(0.0F);
            page.setScaleX(1.0F);
            page.setScaleY(1.0F);
            return;
        }
        if(position <= 1.0F)
        {
            page.setAlpha(1.0F - position);
            // Translating by -width*position cancels the pager's scroll, so the page stays put
            // under the incoming one.
            page.setTranslationX((float)pageWidth * -position);
            // Scale falls linearly from 1 at position 0 to MIN_SCALE at 1. For example, 0.5 gives
            // 0.75 + 0.25*0.5 = 0.875.
            float scaleFactor = MIN_SCALE + (1.0F - MIN_SCALE) * (1.0F - Math.abs(position));
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            return;
        } else
        {
            page.setAlpha(0.0F);
            return;
        }
    }

    private static float MIN_SCALE = 0.75F;
}
