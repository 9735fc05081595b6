/*
 * Renders a round image button whose background comes from one of two circle drawables, picked by
 * size and filled with a stored color. All three constructors funnel into init, which reads size
 * and color from styled attributes only when attrs are given and the view is not in edit mode;
 * each setter then rebuilds the background through updateBackground. Above KitKat the tinted
 * drawable is set directly. On older versions a StateListDrawable pairs a normal copy with a
 * darker pressed copy. setColor also tints the icon by whether the color is light, unless the
 * color filter was turned off.
 */
package com.quavoto.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.quavoto.inhaler.Attrs;
import com.quavoto.inhaler.R;
import com.quavoto.inhaler.ThemeColors;
import com.quavoto.inhaler.helper;

/**
 * Round floating action button with a pressed-state background.
 */
public class FloatingActionButton extends ImageButton {
    /**
     * Size code: 1 selects the mini circle, and any other value selects the normal one.
     */
    private int size;
    private int color;
    private Context context;
    /**
     * Gates applyPressedState; while false the icon keeps no color filter.
     */
    private boolean colorFilterEnabled = true;

    public FloatingActionButton(Context context) {
        super(context);
        init(context, null, 0);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, R.attr.floatingActionButtonStyle);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Returns half of the background's left and right padding plus the icon's intrinsic width,
     * never less than 1. With padding 4 and 4 and an icon 24 wide, the result is (8 + 24) / 2 =
     * 16. If either drawable is null the result is 1. If getPadding reports no padding, only the
     * icon width counts. Callers pass the circle layer as bg and the other layer as icon.
     */
    protected static int computeRadius(final Drawable bg, final Drawable icon) {
        int radius = 0;
        if (bg != null && icon != null) {
            int bgWith = 0;
            final int iconWidth = icon.getIntrinsicWidth();
            final Rect bounds = new Rect();
            if (bg.getPadding(bounds)) {
                bgWith += bounds.left + bounds.right;
            }
            radius = (bgWith + iconWidth) / 2;
        }
        return Math.max(1, radius);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        // Without attrs, as with the one-argument constructor, nothing is read and no background
        // is built, so size and color stay 0 until a setter runs.
        if (isInEditMode() || attrs == null) {
            return;
        }
        Resources.Theme theme = context.getTheme();
        if (theme == null) {
            return;
        }
        // Values come from the XML attributes, then the theme style named by defStyle, then the
        // fallback FloatingActionButton_Dark style.
        TypedArray a = theme.obtainStyledAttributes(attrs, Attrs.FloatingActionButton, defStyle, R.style.FloatingActionButton_Dark);
        if (a == null) {
            return;
        }
        try {
            readAttributes(a);
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            a.recycle();
        }
        updateBackground();
    }

    private void readAttributes(TypedArray attributeArray) {
        // Indices 7 and 6 are positions in the Attrs.FloatingActionButton array passed to
        // obtainStyledAttributes. Each setter rebuilds the background, so size is set before
        // color.
        setSize(attributeArray.getInteger(7, 0));
        setColor(attributeArray.getColor(6, Color.GRAY));
    }

    public void updateBackground() {
        int drawableResId = size == 1 ? R.drawable.fab_circle_mini
                : R.drawable.fab_circle_normal;
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable drawable = getResources().getDrawable(drawableResId);
        // On these versions the resource must inflate to a GradientDrawable, or the cast throws.
        // mutate keeps the tint from changing other users of the same cached drawable.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            ((GradientDrawable) drawable.mutate()).setColor(color);
            setBackground(drawable);
        } else {
            // The older path tints only a LayerDrawable with exactly two layers. Layer 0 gets a
            // gradient radius and layer 1 gets the fill color; any other shape is left as loaded.
            if (drawable instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) drawable;
                if (layerDrawable.getNumberOfLayers() == 2) {
                    Drawable circle = layerDrawable.getDrawable(0);
                    Drawable background = layerDrawable.getDrawable(1);
                    if (circle instanceof GradientDrawable)
                        ((GradientDrawable) circle.mutate()).setGradientRadius(computeRadius(circle, background));
                    if (background instanceof GradientDrawable)
                        ((GradientDrawable) background.mutate()).setColor(color);
                }
            }
            // Loading the resource a second time gives a separate pressed drawable, which together
            // with mutate lets it take a darker fill without changing the normal one.
            Drawable pressed = getResources().getDrawable(drawableResId);
            if (pressed instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) pressed;
                if (layerDrawable.getNumberOfLayers() == 2) {
                    Drawable circle = layerDrawable.getDrawable(0);
                    Drawable background = layerDrawable.getDrawable(1);
                    if (circle instanceof GradientDrawable)
                        ((GradientDrawable) circle.mutate()).setGradientRadius(computeRadius(circle, background));
                    if (background instanceof GradientDrawable)
                        ((GradientDrawable) background.mutate()).setColor(ThemeColors.darkenColor(color));
                }
            }
            // The two state sets exclude each other, so the not-pressed entry is used exactly when
            // the button is not pressed.
            stateListDrawable.addState(new int[] { -android.R.attr.state_pressed }, drawable);
            stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
            // setBackground exists only from Jelly Bean on, so older versions use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) setBackgroundDrawable(stateListDrawable);
            else setBackground(stateListDrawable);
        }
    }

    /**
     * When keep is true, the icon is painted black with SRC_ATOP and drawn at alpha 128 of 255.
     * When false, it is painted white at full alpha.
     */
    public void applyPressedState(boolean keep) {
        if(colorFilterEnabled) {
            setColorFilter(keep ? Color.BLACK : Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            if (getDrawable() != null) getDrawable().setAlpha(keep ? 128 : 255);
            helper.WriteDebug("Setting color filter");
        }
    }

    public int getColor() {
        return color;
    }

    public int getSize() {
        return size;
    }

    public void setColor(int color) {
        this.color = color;
        updateBackground();
        // A light fill makes isLightColor true, which gives a black, half-transparent icon; a dark
        // fill gives a white one.
        if(colorFilterEnabled) applyPressedState(ThemeColors.isLightColor(color));
    }

    public void setColorFilterEnabled(boolean enabled) {
        colorFilterEnabled = enabled;
        // Enabling again does not reapply a filter; the next setColor does.
        if(!enabled) setColorFilter(null);
    }

    public void setSize(int size) {
        this.size = size;
        updateBackground();
    }
}
