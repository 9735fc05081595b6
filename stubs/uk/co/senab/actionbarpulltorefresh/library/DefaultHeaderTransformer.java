// Stand-in for ActionBar-PullToRefresh's DefaultHeaderTransformer: the header (a progress bar over the window's top) shown while refreshing.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class DefaultHeaderTransformer {

    private final Activity activity;
    private final FrameLayout content;
    private final ProgressBar progressBar;

    DefaultHeaderTransformer(Activity activity) {
        this.activity = activity;
        content = new FrameLayout(activity);
        content.setVisibility(View.GONE);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);
        content.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    void show(boolean visible) {
        if (content.getParent() == null)
            ((ViewGroup) activity.getWindow().getDecorView()).addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        content.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setProgressBarColor(int color) {
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void setContentLayoutBackgroundDrawable(Drawable drawable) {
        content.setBackgroundDrawable(drawable);
    }
}
