/*
 * Interpolates Rect values for animators: each edge moves linearly from start to end by fraction,
 * and a new Rect is returned for every frame.
 */
package com.quavoto.views;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

final class RectEvaluator
        implements TypeEvaluator {
    public int interpolateInt(int start, int end, float fraction) {
        // The cast truncates toward zero: start 10, end 20 and fraction 0.25 give 12.5, stored as
        // 12.
        return (int) (start + fraction * (end - start));
    }

    public Rect interpolateRect(float fraction, Rect startRect, Rect endRect) {
        return new Rect(interpolateInt(startRect.left, endRect.left, fraction), interpolateInt(startRect.top, endRect.top, fraction), interpolateInt(startRect.right, endRect.right, fraction), interpolateInt(startRect.bottom, endRect.bottom, fraction));
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolateRect(fraction, (Rect) startValue, (Rect) endValue);
    }
}
