// Stand-in for ActionBar-PullToRefresh's PullToRefreshLayout: a frame whose content's pulls go to the attacher.
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class PullToRefreshLayout extends FrameLayout {

    private PullToRefreshAttacher attacher;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullToRefreshAttacher(PullToRefreshAttacher attacher, PullToRefreshAttacher.OnRefreshListener listener) {
        this.attacher = attacher;
        attacher.addRefreshableView(this, listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (attacher != null) attacher.onTouch(this, ev);
        return super.onInterceptTouchEvent(ev);
    }
}
