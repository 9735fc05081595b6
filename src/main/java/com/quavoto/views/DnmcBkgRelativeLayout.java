/*
 * Draws a stretched image behind its other children and tints it by multiplying with one of two
 * colours. setHighlighted chooses the highlight colour and otherwise the normal one. The image
 * view is created in init at child index 0, so it sits under any children added later.
 * setParameters supplies the image and both colours, and it has to run before a tint means
 * anything, because the colours start at 0. onMeasure resizes the background image to the size the
 * parent offers.
 */
package com.quavoto.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class DnmcBkgRelativeLayout extends RelativeLayout {
    private int mColorNormal;
    private int mColorHighlight;
    private boolean mIsHighlighted = false;
    private ImageView mImageView;
    private Context mContext;

    public DnmcBkgRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public DnmcBkgRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DnmcBkgRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor runs this, so mImageView is never null after construction.
     */
    private void init(Context context){
        mContext = context;
        mImageView = new ImageView(mContext);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Index 0 places the image first in drawing order, so it stays behind the other children.
        addView(mImageView, 0);
        requestLayout();
    }

    public void setParameters(int resID, int colorNormal, int colorHighlight){
        mColorNormal = colorNormal;
        mColorHighlight = colorHighlight;

        // make a clone drawable for the image view
        Drawable d = mContext.getResources().getDrawable(resID);
        // Creates a separate drawable instance from the shared constant state instead of using the
        // one returned by the resources.
        Drawable clone = d.getConstantState().newDrawable();
        if (mImageView != null) {
            // light gray background for the auxiliary image
            mImageView.setBackgroundColor(0xffeeeeee);
            mImageView.setImageDrawable(clone);
        }

        redrawView();
    }

    public void setHighlighted(boolean bHighlight){
        // Redraws only when the state actually changes, so repeated calls with the same value do
        // nothing.
        if (mIsHighlighted != bHighlight) {
            mIsHighlighted = bHighlight;
            redrawView();
        }
    }

    private void redrawView()
    {
        if (mImageView != null) {
            // With MULTIPLY, white pixels take on the filter colour and dark pixels stay dark.
            if (mIsHighlighted)
                mImageView.setColorFilter(mColorHighlight, PorterDuff.Mode.MULTIPLY);
            else
                mImageView.setColorFilter(mColorNormal, PorterDuff.Mode.MULTIPLY);
        }
    }


    /**
     * Copies the size from the parent's measure specs into the image's layout params before the
     * normal measure pass. The image therefore always matches the space on offer.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if(mImageView != null){
            mImageView.getLayoutParams().height = height;
            mImageView.getLayoutParams().width = width;
            mImageView.requestLayout();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
