/*
 * Inflates the item_view layout into itself and holds an image, a title and a subtitle child. Both
 * constructors inflate first and then look up the three children, so the setters and getImageView
 * work as soon as construction ends.
 */
package com.quavoto.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoto.inhaler.R;

public class ItemView extends LinearLayout {
    Context context;
    private ImageView imageView;
    private TextView titleView, subtitleView;

    /**
     * Like the one-argument constructor, this one looks up the child views after inflating
     * the layout.
     */
    public ItemView(final Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        View.inflate(ctx, R.layout.item_view, this);
        context = ctx;
        imageView = (ImageView)findViewById(R.id.image);
        titleView = (TextView)findViewById(R.id.title);
        subtitleView = (TextView)findViewById(R.id.subtitle);
    }

    /**
     * Repeats the XML constructor's inflate and lookup steps. A renamed child id must therefore be
     * changed in both constructors.
     */
    public ItemView(final Context ctx) {
        super(ctx);
        View.inflate(ctx, R.layout.item_view, this);
        context = ctx;
        imageView = (ImageView)findViewById(R.id.image);
        titleView = (TextView)findViewById(R.id.title);
        subtitleView = (TextView)findViewById(R.id.subtitle);
    }

    public ImageView getImageView() {
        return imageView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Forces the subtitle visible whatever visibility the layout gave it. Null or empty text
     * leaves it visible too.
     */
    public void setSubtitle (String subtitle) {
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
