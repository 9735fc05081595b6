/*
 * A snackbar-style bar that holds a message and an action button and can be swiped away.
 * showWhenLaidOut makes it visible and waits for layout through SnackBarShowListener. showDelayed
 * and show post SnackBarHideRunnable with the callback, and hide removes the bar. When a floating
 * action button is attached, animateTranslation slides it by an offset; hide slides it back to 0
 * and resets the header controller's anchor offset.
 */
package com.quavoto.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavoto.inhaler.HeaderScrollController;
import com.quavoto.inhaler.Lounge;
import com.quavoto.inhaler.R;
import com.quavoto.inhaler.SwipeDismissTouchListener;

public class SnackBar extends LinearLayout
{        
    TextView textView;
    Button actionButton;
    /**
     * Cleared each time showWhenLaidOut shows the bar again.
     */
    boolean dismissing = false;
    HeaderScrollController awesomer;
    FloatingActionButton floatingActionButton;
    /**
     * 8000 ms, or 8 seconds, and public so that callers can pass it as the duration.
     */
    public static int defaultDuration = 8000;
    SnackBarCallback dismissCallback;
    Context context;

    public SnackBar(Context context)
    {
        super(context);
        this.context = context;
        initView();
    }

    public SnackBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initView();
    }
    
    private void initView() {
        inflate(context, R.layout.snack_bar, this);
            
        textView = (TextView) findViewById(R.id.text);
        actionButton = (Button) findViewById(R.id.button);
        actionButton.setTextColor(Lounge.mTheme.mTextColor);
        actionButton.setFocusable(false);
        
        RelativeLayout snackBar = (RelativeLayout) findViewById(R.id.main);
        // The second argument is null; SnackBarActionHandler supplies the reaction to a swipe.
        SwipeDismissTouchListener touchListener =
                new SwipeDismissTouchListener(
                        this,
                        null,
                        new SnackBarActionHandler(this));
        
        setOnTouchListener(touchListener);
    }
    
    void animateTranslation(int value) {
        // Returning to 0 waits 300 ms before it starts. For example, animateTranslation(-120)
        // moves at once, while animateTranslation(0) begins after 300 ms, and both run for 300 ms.
        float startDelay = 0;
        if (value == 0) {
            startDelay = 300;
        }
        // floatingActionButton has to be set before this is called, because it is used here
        // without a check, whereas hide checks it first.
        floatingActionButton
            .animate()
            .translationY(value)
            .setDuration(300)
            .setStartDelay((long) startDelay)
            .setInterpolator(new AccelerateDecelerateInterpolator())
            .setListener(new SnackBarAnimationListener(this))
            .start();
    }

    public void hide() {
        setVisibility(View.GONE);
        animate().cancel();
        if (floatingActionButton != null) {
            // A negative translation means the button was lifted above its resting place, so it is
            // only animated back in that case.
            if (floatingActionButton.getTranslationY() < 0) {
                animateTranslation(0);
            }
            if (awesomer != null) {
                awesomer.setAnchorOffset(0);
            }
        }
    }

    /**
     * Cancels any running animation, keeps the callback and posts SnackBarHideRunnable after
     * duration ms; show passes 0, so it runs on the next pass of the message loop.
     */
    public void showDelayed(int duration, SnackBarCallback callback) {
        dismissCallback = callback;
        animate().cancel();
        postDelayed(new SnackBarHideRunnable(this, callback), duration);
    }

    public void show(SnackBarCallback callback) {
        showDelayed(0, callback);
    }
    
    public void setContent(String text, String buttonText, View.OnClickListener listener) {
        textView.setText(text);
        actionButton.setText(buttonText);
        actionButton.setOnClickListener(listener);
    }

    public void showWhenLaidOut(final int duration, final SnackBarCallback callback) {
        setVisibility(View.VISIBLE);
        dismissing = false;
        ViewTreeObserver vto = this.getViewTreeObserver();
        // The listener is added only while the observer is alive; otherwise the bar becomes
        // visible but the show listener never runs.
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new SnackBarShowListener(this, duration, callback));
        }
    }

    public TextView getTextView() {
        return textView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setAwesomer(HeaderScrollController awesomer) {
        this.awesomer = awesomer;
    }

    public void setFloatingActionButton(FloatingActionButton floatingActionButton) {
        this.floatingActionButton = floatingActionButton;
    }
    
    public void setText(String text) {
        textView.setText(text);
    }
}
