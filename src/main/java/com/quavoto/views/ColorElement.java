/*
 * Shows a color swatch: a filled circle drawn into a bitmap at construction, with a centered icon
 * on top that marks the selected or locked state. setSelected and setLocked each record their flag
 * and then call redrawState, which works out the overlay from both flags; locked takes precedence
 * over selected. The XML constructor only stores the context and builds no child views.
 */
package com.quavoto.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavoto.inhaler.R;
import com.quavoto.inhaler.helper;

public class ColorElement extends RelativeLayout {

    Context context;
    private boolean mSelected;
    private boolean mLocked = false;
    private int mColor;
    ImageView mSelectedIndicator;

    public ColorElement(Context context, int color) {
        super(context);
        this.context = context;
        this.mColor = color;
        ImageView imageView = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(helper.dipToPixels(context, 48f), helper.dipToPixels(context, 48f));
        int margs = helper.dipToPixels(context, 4f);
        // Padding of 4dp surrounds the 48dp circle image on every side of this layout.
        setPadding(margs, margs, margs, margs);
        imageView.setLayoutParams(params);
        // The bitmap is 48dp square and the oval is drawn across its full bounds, so the circle's
        // diameter equals the image size.
        Bitmap blackBitmap = Bitmap.createBitmap(helper.dipToPixels(context, 48f), helper.dipToPixels(context, 48f), Bitmap.Config.ARGB_8888);
        Canvas blackCanvas = new Canvas(blackBitmap);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mColor);
        paint.setAntiAlias(true);
        blackCanvas.drawOval(new RectF(0, 0, helper.dipToPixels(context, 48f), helper.dipToPixels(context, 48f)), paint);
        addView(imageView);
        imageView.setImageBitmap(blackBitmap);

        // The 30dp indicator is centered over the circle and starts hidden until a state change
        // shows it.
        mSelectedIndicator = new ImageView(context);
        RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(
                helper.dipToPixels(context, 30f), helper.dipToPixels(context, 30f));
        newParams.addRule(CENTER_IN_PARENT);
        mSelectedIndicator.setLayoutParams(newParams);
        mSelectedIndicator.setImageResource(R.drawable.ic_action_accept);
        mSelectedIndicator.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mSelectedIndicator.setVisibility(GONE);
        addView(mSelectedIndicator);
    }

    /**
     * When locked, the lock icon shows whether or not the swatch is selected. Unlocking restores
     * the accept icon and shows it only if mSelected is true, so a selection made while locked
     * reappears once the swatch is unlocked.
     */
    private void redrawState() {
        if (mLocked) {
            mSelectedIndicator.setVisibility(VISIBLE);
            mSelectedIndicator.setImageResource(R.drawable.ic_locked_whiite);
        } else {
            mSelectedIndicator.setImageResource(R.drawable.ic_action_accept);
            mSelectedIndicator.setVisibility(mSelected ? VISIBLE : GONE);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        this.mSelected = selected;
        redrawState();
    }

    public void setLocked(boolean locked) {
        this.mLocked = locked;
        redrawState();
    }

    public boolean isLocked() {
        return mLocked;
    }

    @Override
    public boolean isSelected() {
        return mSelected;
    }

    public ColorElement(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
}
