package com.quavoto.views;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap clipped to an oval that fills the drawable's bounds, so square bounds give a
 * circle. The bitmap becomes a clamped BitmapShader on an antialiased, dithered paint, and draw
 * just fills the bounds oval with that paint. The shader has no matrix, so the bitmap is not
 * scaled to the bounds, and its edge pixels repeat past its size. The intrinsic size is the
 * bitmap's own width and height, captured once in the constructor.
 */
public class CircularBitmapDrawable
        extends Drawable {
    private final Bitmap bitmap;
    private final RectF bounds;
    private final Paint paint;
    private final int width;
    private final int height;

    public CircularBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Starts empty; draw uses it, so nothing shows until the first bounds change fills it.
        this.bounds = new RectF();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        this.width = this.bitmap.getWidth();
        this.height = this.bitmap.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawOval(this.bounds, this.paint);
    }

    @Override
    public int getIntrinsicHeight() {
        return this.height;
    }

    @Override
    public int getIntrinsicWidth() {
        return this.width;
    }

    @Override
    public int getOpacity() {
        // Translucent, because the corners outside the oval are left
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        // Copies the new bounds into the RectF that draw uses; without this the oval would keep
        // its empty starting rect.
        this.bounds.set(rect);
    }

    @Override
    public void setAlpha(int alpha) {
        // Invalidates only on a real change, so setting the same alpha again causes no redraw.
        if (this.paint.getAlpha() != alpha) {
            this.paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    @Override
    public void setDither(boolean dither) {
        this.paint.setDither(dither);
        invalidateSelf();
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        this.paint.setFilterBitmap(filter);
        invalidateSelf();
    }
}
