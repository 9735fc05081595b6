package com.quavoto.views;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.quavoto.inhaler.AudioPlaybackService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ListView whose rows can be dragged to reorder items. The dragged row is drawn as a bitmap
 * snapshot over the list, and on drop the new position is sent to AudioPlaybackService.
 */
public class AudioQueueListView extends ListView {
    public ArrayList items;
    Context context;
    private final static TypeEvaluator boundsEvaluator = new RectEvaluator();

    /**
     * Auto scroll distance in DP
     */
    private final int scrollZoneDp = 15;
    /**
     * Duration of the item shift animation in ms
     */
    private final int animationDurationMs = 150;

    /**
     * Minimal vertical drag distance in DP
     */
    private final int minDragDistanceDp = 15;
    /**
     * Pixel location of last ACTION_MOVE event
     */
    private int currentY = -1;
    /**
     * Pixel location of DOWN event
     */
    int downY = -1;
    /**
     * downY is moved to currentY after every swap, so currentY - downY is the movement since the
     * last swap.
     */
    int downX = -1;
    /**
     * The vertical offset of the down event relative to the top edge of the selected list item
     */
    int dragOffset = 0;
    /**
     * Drawable of the list item being dragged. When active, it is offset vertically by the
     * current touch event. Through {@link #handleDrop()}, it returns to its normal position.
     */
    BitmapDrawable dragDrawable;
    /**
     * Flag set when a drag is being performed
     */
    boolean dragging = false;
    /**
     * Flag set while the list auto scrolls during a drag
     */
    boolean autoScrolling = false;
    /**
     * Distance in pixels scrolled on auto scroll. The value is calculated in {@link #init(Context)} from {@link #scrollZoneDp}
     */
    private int scrollStep = 0;
    /**
     * Sentinel item id meaning no item is tracked.
     */
    private final int invalidId = -1;

    /**
     * Item ID of the item above the hovered item
     */
    long aboveItemId = invalidId;
    /**
     * Item ID of the hovered item
     */
    long draggedItemId = invalidId;
    /**
     * Item ID of the item below the hovered item
     */
    long belowItemId = invalidId;
    private final int defaultPointerId = -1;

    private int activePointerId = defaultPointerId;
    /**
     * When set, the drop is delayed until item animations end
     */
    boolean dropPending = false;

    /**
     * Number of running item shift animations
     */
    int activeAnimations = 0;

    int initialPosition = -1;
    /**
     * Target index of the last swap. It stays -1 when no swap happened, and sendPositionChange
     * then sends nothing.
     */
    private int newPosition=-1;
    /**
     * Flag to show user is dragging an element
     */
    boolean reordering = false;

    /**
     * Flag enabling drag and drop functionality
     */
    boolean dragEnabled = false;

    HashMap cache = new HashMap();
    private AdapterView.OnItemLongClickListener longClickListener = new AudioQueueLongClickListener(this);
    private int lastPosition=-1;
    private AbsListView.OnScrollListener scrollListener = new AudioQueueScrollListener(this);


    public AudioQueueListView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    // -------------------------------= graphics trinkets =-------------------------------

    BitmapDrawable createDragDrawable(final View currentView) {

        // originalBounds records where the row sat. dragBounds is a separate copy that follows the
        // finger, so moving it never shifts originalBounds.
        final int w = currentView.getWidth();
        final int h = currentView.getHeight();
        final int top = currentView.getTop();
        final int left = currentView.getLeft();

        Bitmap b = createViewBitmap(currentView);

        BitmapDrawable drawable = new BitmapDrawable(getResources(), b);
        originalBounds = new Rect(left, top, left + w, top + h);
        dragBounds = new Rect(originalBounds);
        drawable.setBounds(dragBounds);
        return drawable;
    }


    /**
     * Swaps the dragged item with a neighbour once the drag point (original top + dragOffset +
     * movement) crosses that neighbour's top edge. For example, top 200, offset 30 and movement 60
     * give 290, which swaps with the row below when its top is under 290.
     */
    final void swapWithNeighbor() {

        final int rowYOffset = currentY - downY;
        final int absoluteY = originalBounds.top + dragOffset + rowYOffset;

        // find valid views
        final View below = getViewForId(belowItemId);
        final View hovered = getViewForId(draggedItemId);
        final View above = getViewForId(aboveItemId);

        boolean isBelow = below != null && absoluteY > below.getTop();
        boolean isAbove = above != null && absoluteY < above.getTop();

        if (isAbove || isBelow) {
            // find which view we swap with
            final long switchItemId = isBelow ? belowItemId : aboveItemId;
            final View switchView = isBelow ? below : above;
            final int originalItem = getPositionForView(hovered);

            if (switchView == null) {
                updateNeighbors(draggedItemId);
                return;
            }

            // swap elements in the list to allow the hovered rows to update
            swapItems(items, originalItem, getPositionForView(switchView));
            ((BaseAdapter) getAdapter()).notifyDataSetChanged();

            // Later rowYOffset values are measured from this swap.
            downY = currentY;

            // update the dragged element position
            final int switchViewStartTop = switchView.getTop();
            // After the data swap, the previously hidden row holds the neighbour's item and is
            // shown. The row now holding the dragged item is hidden because the drawable stands in
            // for it.
            hovered.setVisibility(View.VISIBLE);
            switchView.setVisibility(View.INVISIBLE);

            // update neighbors
            updateNeighbors(draggedItemId);

            // re-draw the moved views
            final ViewTreeObserver observer = getViewTreeObserver();
            // The moved rows are adjusted in the next pre-draw pass, once layout reflects the
            // swapped data.
            observer.addOnPreDrawListener(new ItemMoveOnPreDrawListener(this, observer, switchItemId, rowYOffset, switchViewStartTop));

        }
    }

    /**
     * source and target must be valid indices in items. target becomes the reported new position.
     */
    private void swapItems(ArrayList items, int source, int target) {

        Object tmp = items.get(source);
        newPosition=target;
        items.set(source, items.get(target));
        items.set(target, tmp);
    }

    /**
     * Creates a bitmap of a list item for the dragging effect
     *
     * @param v item view
     * @return Bitmap
     */
    private Bitmap createViewBitmap(View v) {

        Bitmap bitmap = drawViewToBitmap(v);
        return bitmap;
    }

    /**
     * When neither a drag nor a pending drop exists, the drag is cancelled without animation.
     * While shift animations run, only dropPending is set, so a later call can still finish the
     * drop.
     */
    final void handleDrop() {

        View dragged = getViewForId(draggedItemId);

        // don't perform the ending animation when there is no drag
        if (!dragging && !dropPending){
            cancelDrag();
            return;
        }

        dragging = false;
        dropPending = false;
        autoScrolling = false;
        activePointerId = defaultPointerId;

        // post pones the animation until all item running animations have ended
        if (activeAnimations != 0){
            dropPending = true;
            return;
        }

        // finish animating the dragged item
        dragBounds.offsetTo(originalBounds.left, dragged.getTop());
        ObjectAnimator finishAnimator = ObjectAnimator.ofObject(dragDrawable, "bounds", boundsEvaluator, dragBounds);
        finishAnimator.addUpdateListener(new InvalidateUpdateListener(this));
        finishAnimator.addListener(new DragEndListener(this, dragged));
        finishAnimator.start();
    }

    // static accessors for private methods

    static BitmapDrawable createDragDrawableStatic(AudioQueueListView instance, View view){
        return instance.createDragDrawable(view);
    }

    static void updateNeighborsStatic(AudioQueueListView instance, long itemID){
        instance.updateNeighbors(itemID);
    }

    // -------------------------------= implementation details =-------------------------------

    private Rect dragBounds;
    private Rect originalBounds;

    /**
     * The bitmap is sized to the view. Bitmap.createBitmap throws IllegalArgumentException for
     * zero width or height.
     */
    private Bitmap drawViewToBitmap(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }
    /**
     * Sends the initial and new position of the moved item to the running {@link AudioPlaybackService}
     */
    final void sendPositionChange() {
        // Sends only after at least one swap and only while playback is active. The extras carry
        // the positions before and after the drag.
        int position = newPosition;
        newPosition = -1;
        if (position< 0){
            return;

        }
        if(!AudioPlaybackService.active) {
            return;
        }
        Intent i = new Intent(context, AudioPlaybackService.class);
        i.setAction("com.quavoto.inhaler.music.action.CHANGEITEMPOSITION");
        i.putExtra("init_position", initialPosition);
        i.putExtra("new_position", position);
        context.startService(i);
    }

    /**
     * Updates the {@link #aboveItemId} and {@link #belowItemId} items after the current drag item
     * has been successfully swapped with its neighbor.
     *
     * @param draggedItemId ID of the dragged item
     */
    private void updateNeighbors(long draggedItemId) {
        // With ArrayAdapter's default getItemId, an id is the position itself. Position -1 or one
        // past the end therefore gives an id that no visible row matches.
        int currentPosition = getPositionForId(draggedItemId);
        ArrayAdapter current = (ArrayAdapter) getAdapter();
        aboveItemId = current.getItemId(currentPosition - 1);
        belowItemId = current.getItemId(currentPosition + 1);
    }

    /**
     * Ids and the snapshot are cleared only for an active drag. The flags are reset in every case.
     */
    private void cancelDrag() {

        final View dragged = getViewForId(draggedItemId);

        if (dragging) {
            // reset the tracked ids

            aboveItemId = invalidId;
            draggedItemId = invalidId;
            belowItemId = invalidId;

            // restore the item visibility
            dragged.setVisibility(View.VISIBLE);

            dragDrawable = null;
            invalidate();
        }

        // always reset flags
        dragging = false;
        autoScrolling = false;
        activePointerId = defaultPointerId;
    }

    /**
     * Called when there is a vertical drag in course
     */
    final void updateAutoScroll() {
        // True only while this move has started a scroll.
        autoScrolling = scrollIfNeeded(dragBounds);
    }


    /**
     * Finds the view on the list that matches the underlying item id
     *
     * @param findItemId
     * @return the view on the list
     */
    public View getViewForId(final long findItemId) {
        // Searches visible children only. Child i sits at adapter position firstVisiblePosition +
        // i, and off-screen items return null.
        int firstVisiblePosition = getFirstVisiblePosition();
        ArrayAdapter current = (ArrayAdapter) getAdapter();
        View v = null;
        for (int i = 0; i < getChildCount(); i++) {
            v = getChildAt(i);
            long itemId = current.getItemId(firstVisiblePosition + i);
            if (itemId == findItemId) {
                return v;
            }
        }
        return null;
    }

    /**
     * Handles the drawing of the dragging drawable
     *
     * @param canvas Canvas 2D
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the snapshot sits on top of every row.
        if (dragDrawable != null) {
            dragDrawable.draw(canvas);
        }
    }

    // -------------------------------= public interface =-------------------------------


    public AudioQueueListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Setup.
     *
     * @param context context
     */
    public void init(Context context) {
        this.context=context;
        setOnItemLongClickListener(longClickListener);
        setOnScrollListener(scrollListener);
        // Example: at density 2.0, 15 * 2.0 gives 30 pixels.
        scrollStep = (int) (scrollZoneDp * context.getResources().getDisplayMetrics().density);

    }

    /**
     * Scrolls up one step when the rect top reaches the list top and content is scrolled. Scrolls
     * down when its bottom reaches the list height and offset + extent is still below the range.
     * Returns true when a scroll started.
     */
    public boolean scrollIfNeeded(Rect rect) {

        boolean scrolled = false;
        int listTop = computeVerticalScrollOffset();
        int listHeight = getHeight();
        int listRange = computeVerticalScrollExtent();
        int scrollRange = computeVerticalScrollRange();

        int dragTop = rect.top;
        int dragHeight = rect.height();

        // check scroll up
        if (dragTop <= 0 && listTop > 0) {
            // we need to scroll up
            smoothScrollBy(-scrollStep, 0);
            scrolled = true;
        } else if (dragTop + dragHeight >= listHeight && listTop + listRange < scrollRange) {
            // we need to scroll down
            smoothScrollBy(scrollStep, 0);
            scrolled = true;
        }
        return scrolled;
    }

    /**
     * Finds the position of a view on this list
     *
     * @param findItemId ID of the view to be found
     * @return -1 if not found
     */
    public int getPositionForId(final long findItemId) {
        View v = getViewForId(findItemId);
        if (v != null) {
            return getPositionForView(v);
        } else {
            return -1;
        }
    }

    /**
     * @param e MotionEvent
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {

        // ACTION_MASK strips the pointer index bits so multi-touch variants match these cases.
        switch (e.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                downX = (int) e.getX();
                downY = (int) e.getY();
                activePointerId = e.getPointerId(0);

                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Determine if the active pointer has gone up
                final int index = (e.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                if (e.getPointerId(index) == activePointerId) {
                    handleDrop();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // -1 means no pointer is tracked, so the move is passed on unchanged.
                if (activePointerId != defaultPointerId) {
                    currentY = (int) e.getY(e.findPointerIndex(activePointerId));
                    int yDiff = currentY - downY;

                    if (dragging) {
                        // Update the item position and the auto scrolling
                        dragBounds.offsetTo(originalBounds.left, originalBounds.top + yDiff + dragOffset);
                        dragDrawable.setBounds(dragBounds);

                        invalidate();
                        swapWithNeighbor();
                        autoScrolling = false;
                        updateAutoScroll();
                        // Returning false keeps ListView's own scrolling and click handling out of
                        // an active drag.
                        return false;
                    }

                }
                break;

            case MotionEvent.ACTION_UP:
                handleDrop();
                break;

            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;

        }
        return super.onTouchEvent(e);
    }

    /**
     * This list is the one swapped during a drag. It must be the list the adapter shows for the
     * rows to follow the swaps.
     */
    public void setCheeseList(ArrayList items) {
        this.items=items;
    }

}
