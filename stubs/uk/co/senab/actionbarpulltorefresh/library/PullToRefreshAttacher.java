// Stand-in for ActionBar-PullToRefresh's PullToRefreshAttacher: a pull on a refreshable view calls its listener and shows the header.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.WeakHashMap;

public class PullToRefreshAttacher implements View.OnTouchListener {

    public interface OnRefreshListener {
        void onRefreshStarted(View view);
    }

    private final WeakHashMap<View, OnRefreshListener> views = new WeakHashMap<View, OnRefreshListener>();
    private final DefaultHeaderTransformer header;
    private final float threshold;
    private boolean enabled = true, refreshing, pullFromBottom;
    private float startY = Float.NaN;

    public static PullToRefreshAttacher get(Activity activity) {
        return new PullToRefreshAttacher(activity);
    }

    protected PullToRefreshAttacher(Activity activity) {
        header = new DefaultHeaderTransformer(activity);
        threshold = 64 * activity.getResources().getDisplayMetrics().density;
    }

    public DefaultHeaderTransformer getHeaderTransformer() {
        return header;
    }

    public void addRefreshableView(View view, OnRefreshListener listener) {
        views.put(view, listener);
        view.setOnTouchListener(this);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPullFromBottom(boolean pullFromBottom) {
        this.pullFromBottom = pullFromBottom;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        header.show(refreshing);
    }

    public void setRefreshComplete() {
        setRefreshing(false);
    }

    private boolean atEdge(View v) {
        if (v instanceof PullToRefreshLayout && ((ViewGroup) v).getChildCount() > 0) return atEdge(((ViewGroup) v).getChildAt(0));
        return !v.canScrollVertically(pullFromBottom ? 1 : -1);
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        boolean canPull = enabled && !refreshing && atEdge(v);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = canPull ? ev.getY() : Float.NaN;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Float.isNaN(startY)) {
                    if (canPull) startY = ev.getY();
                } else if ((pullFromBottom ? startY - ev.getY() : ev.getY() - startY) > threshold && canPull) {
                    startY = Float.NaN;
                    setRefreshing(true);
                    OnRefreshListener listener = views.get(v);
                    if (listener != null) listener.onRefreshStarted(v);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = Float.NaN;
                break;
        }
        return false;
    }
}
