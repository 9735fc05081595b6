/*
 * Swipe-to-dismiss for queue rows. The fragment's repeatOn flag marks a touch in progress and
 * blocks a second one until it ends. shuffleOn is set once a move passes the system touch slop,
 * after which the row follows the finger and fades. A release past a quarter of the row width
 * slides the row off and SwipeEndRunnable removes it; a shorter one slides it back. Both flags
 * live on the fragment, so other code sees them.
 */
package com.quavoto.inhaler;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

class SwipeTouchListener2 implements View.OnTouchListener {
    final MusicPlayerFragment fragment;
    /**
     * X of the ACTION_DOWN, the origin for all later distance checks.
     */
    float downX;
    /**
     * -1 means not yet read; it is filled on the first touch because ViewConfiguration needs the
     * fragment's activity.
     */
    private int touchSlop;

    SwipeTouchListener2(MusicPlayerFragment parent) {
        fragment = parent;
        touchSlop = -1;
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        if (touchSlop < 0)
            touchSlop = ViewConfiguration.get(fragment.getActivity()).getScaledTouchSlop();
        switch (event.getAction()) {
            default:
                return false;

            case 0: // ACTION_DOWN
                // A second touch while one is tracked is not consumed.
                if (fragment.repeatOn)
                    return false;
                fragment.repeatOn = true;
                downX = event.getX();
                break;

            case 3: // ACTION_CANCEL
                v.setAlpha(1.0F);
                v.setTranslationX(0.0F);
                fragment.repeatOn = false;
                break;

            case 1: // ACTION_UP
                if (fragment.shuffleOn) {
                    // Adding the current translation turns the event's x, which is relative to the
                    // moved view, back into a fixed frame.
                    float deltaX = (event.getX() + v.getTranslationX() - downX);
                    float deltaXAbs = Math.abs(deltaX);
                    float endX;
                    float fractionCovered;
                    float endAlpha;
                    long duration;
                    boolean remove;
                    // Swiped past a quarter of the width: slide out and remove
                    if (deltaXAbs > v.getWidth() / 4) {
                        // Example: width 400, deltaX -150. 150 > 100, so fractionCovered is 0.375,
                        // the row ends at -400 fully faded, and the animation lasts (1 - 0.375) *
                        // 250 = 156 ms.
                        fractionCovered = deltaXAbs / (float) v.getWidth();
                        float edgeX;
                        if (deltaX < 0.0F)
                            edgeX = -v.getWidth();
                        else
                            edgeX = v.getWidth();
                        endX = edgeX;
                        endAlpha = 0.0F;
                        remove = true;
                    } else {
                        // Example: deltaX 60 on width 400 gives fractionCovered 0.85, so the snap
                        // back takes 37 ms.
                        fractionCovered = 1.0F - deltaXAbs / (float) v.getWidth();
                        endX = 0.0F;
                        endAlpha = 1.0F;
                        remove = false;
                    }
                    duration = (int) ((1.0F - fractionCovered) * 250F);
                    v.animate().setDuration(duration).alpha(endAlpha).translationX(endX).withEndAction(new SwipeEndRunnable(this, v, remove));
                }
                // Cleared on every release so the next touch is accepted; shuffleOn stays set
                // until SwipeEndRunnable or the removal path clears it.
                fragment.repeatOn = false;
                break;

            case 2: // ACTION_MOVE
                float x = event.getX() + v.getTranslationX();
                float distance = Math.abs(x - downX);
                if (!fragment.shuffleOn && distance > (float) touchSlop) {
                    fragment.shuffleOn = true;
                    // Stops the list from taking over the gesture as a scroll once the swipe
                    // starts.
                    fragment.queueListView.requestDisallowInterceptTouchEvent(true);
                }
                if (fragment.shuffleOn) {
                    v.setTranslationX(x - downX);
                    // Alpha falls linearly with distance and reaches 0 at a full row width.
                    v.setAlpha(1.0F - distance / (float) v.getWidth());
                }
                break;
        }
        return true;
    }
}
