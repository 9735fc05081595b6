/*
 * Inflates the geo_view layout into itself as a LinearLayout and keeps its image and subtitle
 * children. Only the XML constructor exists, so there is no code-only way to build it.
 */
package com.quavoto.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoto.inhaler.R;

public class GeoView extends LinearLayout {
    Context context;

    private ImageView imageView;
    private TextView subtitleView;

    public GeoView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        // Inflation must come before findViewById, or both lookups return null.
        View.inflate(ctx, R.layout.geo_view, this);
        context = ctx;
        imageView = (ImageView) findViewById(R.id.image_view);
        subtitleView = (TextView) findViewById(R.id.subtitle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
