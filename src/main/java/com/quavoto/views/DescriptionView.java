/*
 * Builds a titled block from the description_view layout, with text lines and buttons appended in
 * call order to an inner container. The header takes its text colour from the current theme's
 * accent colour. Each item is a TextView that auto-links web addresses, phone numbers, e-mail and
 * map addresses. Each button is full width with a fixed height.
 */
package com.quavoto.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoto.inhaler.Lounge;
import com.quavoto.inhaler.R;
import com.quavoto.inhaler.helper;

public class DescriptionView extends LinearLayout {
    Context context;
    private TextView header;
    private ViewGroup layout;

    /**
     * Inflates the layout but leaves header and layout unbound. Only the title constructor below
     * binds the container that addItem and addButton write into.
     */
    public DescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.description_view, this);
        this.context = context;
    }

    public DescriptionView(Context context, String title) {
        super(context);
        inflate(context, R.layout.description_view, this);
        this.context = context;

        header = (TextView)findViewById(R.id.header);
        header.setText(title);
        header.setTextColor(Lounge.mTheme.mAccentColor);
        layout = (ViewGroup)findViewById(R.id.layout);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void addItem(String title, String content){
        TextView textView = new TextView(context);
        // The dimension is already in pixels, so COMPLEX_UNIT_PX applies it without scaling it a
        // second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_medium_static));
        textView.setTextColor(context.getResources().getColor(R.color.text_primary_light));
        textView.setLineSpacing(0, 1.2f);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 2dp top margin is converted to pixels for this device's density.
        mParams.setMargins(0, helper.dipToPixels(context, 2), 0, 0);
        textView.setLayoutParams(mParams);
        textView.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);
        // With a title, the text reads "title: content", for example "Phone: 123". A null title
        // shows the content alone.
        if(title != null) textView.setText(title + ": " + content);
        else textView.setText(content);
        layout.addView(textView);
    }

    public void addButton(String title, OnClickListener onClickListener){
        Button button = new Button(context);
        button.setText(title);
        button.setBackgroundResource(R.drawable.imagebutton_selector);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_normal_static));
        button.setTextColor(context.getResources().getColor(R.color.text_primary));
        // The font is loaded from assets each time a button is added.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/ROBOTO-LIGHT.TTF");
        button.setTypeface(tf, Typeface.ITALIC);
        button.setOnClickListener(onClickListener);
        // The button fills the container's width at a fixed height of 40dp.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, helper.dipToPixels(context, 40));
        button.setLayoutParams(mParams);
        layout.addView(button);
    }
}
