/*
 * Drives a collapsing header over one or more lists, such as one per tab. attachList stores each
 * list and a new ScrollState at the same index in listViews and scrollStates, and installs a
 * HeaderScrollListener. addHeader adds HeaderHolders to headerStates. As the selected list
 * scrolls, the listener adjusts headerOffset and calls syncHeaders to apply it; when scrolling
 * stops, completeScrolling snaps it to 0 or -headerHeight through animateToOffset. selectIndex
 * re-aligns the padding and header of a newly selected tab. The listeners and animator listeners
 * read and write this class's fields directly.
 */
package com.quavoto.inhaler;

import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import java.util.ArrayList;

public class HeaderScrollController {
    /**
     * Paused during touch and fling and resumed on idle, but only for lists attached with
     * isMainList true.
     */
    com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    /**
     * The distance the headers collapse; headerOffset is kept between -headerHeight and 0.
     */
    int headerHeight;
    /**
     * Set by the listener to the index of the list that last moved the header.
     */
    int activePosition = -1;
    /**
     * Translation applied to every registered header: 0 is fully shown and -headerHeight is fully
     * collapsed.
     */
    float headerOffset = 0;
    boolean hasElevation;
    /**
     * Set to 7 by syncHeaders when fully collapsed and to 0 by the listener when the list is back
     * at its top. animateToOffset applies it.
     */
    float elevation = 0;
    /**
     * True while an animateHeaderOffset animation runs, as tracked by OffsetAnimatorListener; it
     * blocks starting another one.
     */
    boolean animating = false;
    /**
     * Makes the first onScroll after selectIndex skip header updates; the listener clears it at
     * the end of every onScroll.
     */
    boolean suppressNextScroll = false;
    private int anchorOffset = 0;
    /**
     * Only the list whose ScrollState tab index equals this value moves the header.
     */
    int selectedIndex = 0;
    private float scrollRatio = 1.4f;
    View headerView;
    /**
     * listViews and scrollStates are parallel and indexed by attach order.
     */
    ArrayList listViews = new ArrayList();
    ArrayList headerStates = new ArrayList();
    ArrayList scrollStates = new ArrayList();
    /**
     * Cleared while completeScrolling runs, so onScroll callbacks fired by its animations are
     * ignored.
     */
    boolean scrollIdle = true;
    /**
     * False while an animateToOffset animation runs; HeaderStateAnimatorListener flips it.
     */
    boolean animationIdle = true;

    static {
        // Increments a counter on Lounge once, when this class is initialized.
        Lounge.classInitCount++;
    }

    public HeaderScrollController(View headerView, int headerHeight) {
        this.headerView = headerView;
        this.headerHeight = headerHeight;
        // View elevation is only available from Lollipop on
        this.hasElevation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public void setScrollRatio(float scrollRatio) {
        this.scrollRatio = scrollRatio;
    }

    /**
     * Divides the first child's distance from minTop by scrollRatio, so the header moves slower
     * than the list. For example, minTop 200, top 60 and ratio 1.4 give -140 / 1.4 = -100.
     */
    final float computeScaledOffset(ScrollState state, final int top) {
        return ((top - state.getMinTop()) / scrollRatio);
    }

    /**
     * Jumps every header to headerOffset, cancelling a running header animation first so that it
     * does not overwrite the jump. A collapsible header gets elevation 7, or its shadow shown,
     * once the offset or the state's translation equals -headerHeight. Only the listener lowers it
     * again.
     */
    void syncHeaders(ScrollState state) {
        for (int i = 0; i < this.headerStates.size(); i++) {
            HeaderHolder header = (HeaderHolder) this.headerStates.get(i);
            if (header.isCollapsible() && (this.headerOffset == (-this.headerHeight) || state.getTranslation() == (-this.headerHeight))) {
                this.elevation = 7.0f;
                if (this.hasElevation) {
                    if (header.getHeaderView().getElevation() != this.elevation) {
                        header.getHeaderView().setElevation(this.elevation);
                    }
                } else if (header.getShadowView() != null && header.getShadowView().getVisibility() != View.VISIBLE) {
                    header.getShadowView().setVisibility(View.VISIBLE);
                }
            }
            if (header.getHeaderView().getTranslationY() != this.headerOffset) {
                helper.WriteDebug("Setting translationY: " + String.valueOf(this.headerOffset));
                if (header.isAnimating()) {
                    header.getHeaderView().animate().cancel();
                }
                header.getHeaderView().setTranslationY(this.headerOffset);
            }
        }
    }

    /**
     * Slides a list's extra view either to anchorOffset or down to twice its own height, using a
     * 220 ms animation. While the state's animating flag is set the call does nothing;
     * HeaderAnimationResetListener clears the flag.
     */
    void animateViewTo(boolean toTop, View target, ScrollState state) {
        float height;
        if (state.isAnimating()) {
            return;
        }
        if (toTop) {
            height = 0.0f + ((float) this.anchorOffset);
        } else {
            height = (float) state.computeHeight(target);
        }
        // The animation starts only when the target, truncated to whole pixels, differs from the
        // current translation.
        if (((float) ((int) height)) != target.getTranslationY()) {
            state.setAnimating(true);
            target.animate().translationY(height).setDuration(220).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new HeaderAnimationResetListener(this, state)).start();
        }
    }

    /**
     * Registers a header with followsScroll and deflates both false.
     */
    public void addHeader(View headerView, boolean collapsible, View shadowView) {
        addHeaderWithFlags(headerView, collapsible, shadowView, false, false);
    }

    public void addHeaderWithFlags(View headerView, boolean collapsible, View shadowView, boolean followsScroll, boolean deflates) {
        HeaderHolder header = new HeaderHolder(headerView);
        header.setCollapsible(collapsible);
        header.setShadowView(shadowView);
        // -1 is opaque white (0xFFFFFFFF). The default outline that elevation shadows are cast
        // from comes from the background.
        if (this.hasElevation && collapsible) {
            headerView.setBackgroundColor(-1);
        }
        header.setFollowsScroll(followsScroll);
        this.headerStates.add(header);
    }

    /**
     * The overloads below fill in id 0, a null listener, a null shadow view and headerOffsetY 0.
     */
    public void attachList(AbsListView listView, SwipeRefreshLayout swipeRefreshLayout, boolean isMainList, int minimumTop) {
        attachList(listView, swipeRefreshLayout, isMainList, minimumTop, 0, null, null, 0);
    }

    public void attachList(AbsListView listView, SwipeRefreshLayout swipeRefreshLayout, boolean isMainList, int minimumTop, int id) {

        attachList(listView, swipeRefreshLayout, isMainList, minimumTop, id, null, null, 0);
    }

    public void attachList(AbsListView listView, SwipeRefreshLayout swipeRefreshLayout, boolean isMainList, int minimumTop, int id, OnListScrollListener listener) {

        attachList(listView, swipeRefreshLayout, isMainList, minimumTop, id, listener, null, 0);
    }

    public void attachList(AbsListView listView, SwipeRefreshLayout swipeRefreshLayout, boolean isMainList, int minimumTop, int id, OnListScrollListener listener, View shadowView) {

        attachList(listView, swipeRefreshLayout, isMainList, minimumTop, id, listener, shadowView, 0);
    }

    /**
     * A null list is ignored. The index is taken before the add, so the list, its ScrollState and
     * its listener share one index. isMainList becomes the listener's image-loader pause flag, and
     * shadowView becomes the view moved by animateViewTo.
     */
    public void attachList(AbsListView listView, SwipeRefreshLayout swipeRefreshLayout, boolean isMainList, int minimumTop, int id, OnListScrollListener listener, View shadowView, int headerOffsetY) {
        if (listView != null) {
            int position = this.listViews.size();
            this.listViews.add(listView);
            ScrollState state = new ScrollState(minimumTop);
            state.setTabIndex(id);
            state.setHeaderPadding(headerOffsetY);
            this.scrollStates.add(state);
            listView.setOnScrollListener(new HeaderScrollListener(this, listener, state, isMainList, listView, position, swipeRefreshLayout, headerOffsetY, shadowView));
        }
    }

    public void setAnchorOffset(int offset) {
        this.anchorOffset = offset;
    }


    final boolean isAnimationIdle() {
        return this.animationIdle;
    }

    /**
     * Animates only the main headerView, not headerStates, using a linear interpolator. It does
     * nothing while another such animation runs or when the view is already at the target.
     */
    private void animateHeaderOffset(final float to) {
        if (this.headerView != null && !this.animating && this.headerView.getTranslationY() != to) {
            this.headerView.animate().translationY(to).setInterpolator(new LinearInterpolator()).setListener(new OffsetAnimatorListener(this)).start();
        }
    }

    /**
     * Called when a tab is chosen. It finds the first ScrollState with that tab index, rebases its
     * position and top, and decides the list padding and the header translation. At item 0 with
     * the header partly collapsed, a list that can still scroll keeps the header collapsed by
     * reducing its top padding; otherwise the header expands and the padding is restored. Past
     * item 0, the header is moved fully off by its own height. It then animates the main header
     * and returns.
     */
    public void selectIndex(int index) {
        this.selectedIndex = index;
        this.suppressNextScroll = true;
        for (int i = 0; i < this.scrollStates.size(); i++) {
            ScrollState state = (ScrollState) this.scrollStates.get(i);
            if (state.getTabIndex() == index) {
                AbsListView list = (AbsListView) this.listViews.get(i);
                int firstPosition = list.getFirstVisiblePosition();
                state.setListPosition(firstPosition);
                state.setSavedFirstPosition(firstPosition);
                if (list.getChildCount() > 0) {
                    View child = list.getChildAt(0);
                    int minTop;
                    int selectTop;
                    int top = child.getTop();
                    state.setChildTop(top);
                    state.setSavedFirstPosition(top);
                    if (list.getFirstVisiblePosition() == 0) {
                        if (this.headerOffset < 0.0f) {
                            ListAdapter adapter = list.getAdapter();
                            // Keeps the header collapsed when the adapter has items and either
                            // more items lie beyond the last visible one or the first child's top
                            // is within headerHeight. For example, 50 items with the last visible
                            // at 9 gives 49 > 9.
                            if (adapter != null && ((adapter.getCount() - 1 > list.getLastVisiblePosition() || top <= this.headerHeight) && adapter.getCount() != 0)) {
                                // For example, minTop 300 and headerHeight 120 give a top padding
                                // of 180.
                                minTop = state.getMinTop() - this.headerHeight;
                                if (list.getPaddingTop() != minTop) {
                                    list.setPadding(list.getPaddingLeft(), minTop, list.getPaddingRight(), list.getPaddingBottom());
                                }
                                selectTop = minTop;
                            } else {
                                animateToOffset(0);
                                state.setTranslation(0.0f);
                                list.setPadding(list.getPaddingLeft(), state.getMinTop(), list.getPaddingRight(), list.getPaddingBottom());
                                selectTop = state.getMinTop();
                            }
                        } else {
                            if (list.getPaddingTop() != state.getMinTop()) {
                                list.setPadding(list.getPaddingLeft(), state.getMinTop(), list.getPaddingRight(), list.getPaddingBottom());
                            }
                            selectTop = state.getMinTop();
                        }
                        if (child.getTop() != selectTop) {
                            // Re-lays the list so the first item sits at the new padding, but only
                            // when it is not already there.
                            list.setSelection(0);
                        }
                        state.setTranslation(computeScaledOffset(state, selectTop));
                    } else {
                        list.setPadding(list.getPaddingLeft(), state.getMinTop(), list.getPaddingRight(), list.getPaddingBottom());
                        if (this.headerView != null) {
                            state.setTranslation((float) (-this.headerView.getHeight()));
                        }
                    }
                }
                animateHeaderOffset(state.getTranslation());
                return;
            }
        }
    }

    /**
     * Sets headerOffset right away and animates each header to it in 200 ms. It is ignored while a
     * previous call's animation still runs, and then headerOffset is left unchanged. Collapsible
     * headers take the current elevation; without elevation support, their shadow is visible
     * exactly when elevation is nonzero.
     */
    public void animateToOffset(int stateOffset) {
        if (stateOffset != this.headerOffset) {
            if (isAnimationIdle()) {
                helper.WriteDebug("ANIMATE TO STATE");
                this.headerOffset = stateOffset;
                float offset = this.headerOffset;
                for (int i = 0; i < this.headerStates.size(); i++) {
                    HeaderHolder header = (HeaderHolder) this.headerStates.get(i);
                    float rawOffset = header.isFollowsScroll() ? offset : this.headerOffset;
                    header.getHeaderView().animate().translationY(rawOffset).setInterpolator(new LinearInterpolator()).setDuration(200).setListener(new HeaderStateAnimatorListener(this, header)).start();
                    if (header.isCollapsible()) {
                        if (this.hasElevation) {
                            if (header.getHeaderView().getElevation() != this.elevation) {
                                header.getHeaderView().setElevation(this.elevation);
                            }
                        } else if (header.getShadowView() != null) {
                            int newVisibility = this.elevation != 0.0f ? View.VISIBLE : View.GONE;
                            if (header.getShadowView().getVisibility() != newVisibility) {
                                header.getShadowView().setVisibility(newVisibility);
                            }
                        }
                    }
                }
            }
        }
    }

    // Snaps the header either fully open or fully collapsed once scrolling stops
    final void completeScrolling(int position) {
        if (this.scrollIdle) {
            try {
                this.scrollIdle = false;
                AbsListView activeList = (AbsListView) this.listViews.get(position);
                // At item 0 the header opens unless it is exactly fully collapsed. Further down it
                // opens past the midpoint, which uses integer division. For example, with
                // headerHeight 120, an offset of -50 is above -60 and opens, while -70 collapses.
                if (activeList.getFirstVisiblePosition() == 0) {
                    if (this.headerOffset > ((float) (-this.headerHeight))) {
                        animateToOffset(0);
                    }
                } else if (this.headerOffset > ((float) ((-this.headerHeight) / 2))) {
                    animateToOffset(0);
                } else {
                    animateToOffset(-this.headerHeight);
                }
                helper.WriteDebug("completeViewsScrolling complete");
                this.scrollIdle = true;
            } catch (Exception ex) {
                helper.WriteDebug("completeViewsScrolling failed: " + ex.getMessage());
            }
        }
    }
}
