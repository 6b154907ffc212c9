/*
 * Watches a RecyclerView's touch stream without consuming it and turns gestures into item click
 * and optional long-press callbacks for a subclass. A down event records the start point and the
 * holder under it, then posts a delayed long-press runnable. A move beyond the touch slop marks
 * the gesture as moved and disarms the long press. An up event cancels the runnable and, if the
 * gesture did not move, walks the item's view tree for the touched child before calling
 * onItemClick. The gesture state lives in instance fields shared between events and the runnable,
 * so events must arrive in order on the main thread.
 */
package com.veltadex.onigiri.ui.helper;

import android.content.Context;
import android.support.annotation.Size;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemTouchClickListener<VH extends RecyclerView.ViewHolder>
        implements RecyclerView.OnItemTouchListener {

    /**
     * This field is static, so every constructor call overwrites it for all instances with its own
     * context's slop, squared.
     */
    private static int touchSlopSquare;
    private static int tapTimeout;
    private static int longPressTimeout;

    static {
        // With long press enabled, a release counts as a click only within half the long-press
        // timeout. Example: a 500 ms timeout gives a 250 ms tap limit, so a 300 ms press yields
        // neither a click nor a long press.
        tapTimeout = ViewConfiguration.getLongPressTimeout() / 2;
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
    }

    private float downX, downY;
    private boolean moved;
    private boolean longPressPending;
    private LongPressRunnable longPressRunnable;
    /**
     * Holder under the down point. It is null when the press lands between items, which blocks
     * both click and long press.
     */
    private RecyclerView.ViewHolder pressedHolder;
    /**
     * Press point in the target view's own coordinates, -1 until findTouchTarget finds a clickable
     * view. It stays -1 on the long-press path, since only the click path sets it.
     */
    private float pressedX, pressedY;

    public ItemTouchClickListener(Context context) {
        int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        touchSlopSquare = touchSlop * touchSlop;
    }

    public abstract void onItemClick(VH holder, View view, int position, float x, float y);

    /**
     * Subclasses return true to get onItemLongPress. While this is false, no runnable is posted
     * and a press of any length counts as a click.
     */
    public boolean isLongPressEnabled() {
        return false;
    }

    public void onItemLongPress(VH holder, View view, int position, float x, float y) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning false leaves scrolling and child clicks untouched; the listener only observes
        // each event passed here.
        handleTouchEvent(rv, e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        handleTouchEvent(rv, e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    private void handleTouchEvent(RecyclerView parent, MotionEvent event) {
        // With no adapter or no items, no gesture state is tracked.
        if (parent.getAdapter() == null || parent.getAdapter().getItemCount() == 0) {
            return;
        }
        // getAction keeps the pointer-index bits, so secondary-pointer events match no case and
        // are ignored.
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                pressedX = pressedY = -1;
                pressedHolder = findViewHolderAt(parent, x, y);
                moved = false;
                longPressPending = true;
                postLongPress(parent);
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - downX;
                float deltaY = y - downY;
                // Compares squared distances to avoid a square root. This is recomputed from the
                // down point on every move, so a finger that returns inside the slop counts as not
                // moved again. Example: slop 8 gives 64, and a move of (6, 6) gives 72, so the
                // gesture counts as moved.
                moved = deltaX * deltaX + deltaY * deltaY > touchSlopSquare;
                longPressPending = !moved;
                break;
            case MotionEvent.ACTION_UP:
                longPressPending = false;
                // The runnable is removed before the click decision, so a long press cannot fire
                // after release.
                cancelLongPress(parent);
                if (!moved) {
                    long eventTime = event.getEventTime();
                    long downTime = event.getDownTime();
                    long pressDuration = eventTime - downTime;
                    if (!isLongPressEnabled()) {
                        dispatchItemClick(parent, x, y);
                    } else if (pressDuration <= tapTimeout) {
                        dispatchItemClick(parent, x, y);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // The posted runnable is removed here so it cannot fire for a later touch.
                cancelLongPress(parent);
                resetState();
                break;
        }
    }

    private RecyclerView.ViewHolder findViewHolderAt(RecyclerView parent, float x, float y) {
        View child = parent.findChildViewUnder(x, y);
        return child == null ? null : parent.getChildViewHolder(child);
    }

    private void resetState() {
        downX = downY = pressedX = pressedY = -1;
        moved = false;
        longPressPending = false;
        pressedHolder = null;
    }

    /**
     * One runnable instance is reused so that removeCallbacks, given the same object, can cancel
     * it.
     */
    private void postLongPress(RecyclerView parent) {
        if (isLongPressEnabled()) {
            if (longPressRunnable == null) {
                longPressRunnable = new LongPressRunnable();
            }
            parent.postDelayed(longPressRunnable, longPressTimeout);
        }
    }

    private void cancelLongPress(RecyclerView parent) {
        if (isLongPressEnabled()) {
            parent.removeCallbacks(longPressRunnable);
        }
    }

    /**
     * Depth-first search for the topmost visible clickable view under the point, where x and y are
     * in rv's parent coordinates. Children are checked in rv's local coordinates. Among hits, the
     * one with the highest child index wins. Failing that, rv itself counts if it is clickable,
     * and pressedX and pressedY are set in its coordinates.
     */
    private View findTouchTarget(View rv, float x, float y) {
        View targetView = null;
        if (rv == null) {
            return null;
        }
        if (rv instanceof ViewGroup) {
            ViewGroup vg = ((ViewGroup) rv);
            if (isPointInView(rv, x, y)) {
                List<View> touchTargets = new ArrayList<>();
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    float[] coordinate = toLocalCoordinates(rv, x, y);
                    View target = findTouchTarget(child, coordinate[0], coordinate[1]);
                    if (target != null && target.getVisibility() == View.VISIBLE) {
                        touchTargets.add(target);
                    }
                }
                if (touchTargets.size() > 0) {
                    targetView = touchTargets.get(touchTargets.size() - 1);
                } else if (rv.isClickable()) {
                    targetView = rv;
                    float[] coordinate = toLocalCoordinates(rv, x, y);
                    pressedX = coordinate[0];
                    pressedY = coordinate[1];
                }
            }
        } else {
            if (isPointInView(rv, x, y) && rv.isClickable()) {
                targetView = rv;
                float[] coordinate = toLocalCoordinates(rv, x, y);
                pressedX = coordinate[0];
                pressedY = coordinate[1];
            }
        }
        return targetView;
    }

    /**
     * A touched child that has its own OnClickListener is skipped so that its listener handles the
     * tap. If no child matched, the item view is reported only when it is clickable and has no
     * click listener.
     */
    private void dispatchItemClick(RecyclerView parent, float x, float y) {
        if (pressedHolder != null) {
            View targetView = pressedHolder.itemView;
            View childChild = findTouchTarget(targetView, x, y);
            if (childChild != null) {
                targetView = childChild;
                if (childChild.hasOnClickListeners() || isIgnored(childChild, x, y)) {
                    targetView = null;
                }
            } else {
                if (targetView.isClickable() && !targetView.hasOnClickListeners()) {
                    // nothing to do
                } else {
                    targetView = null;
                }
            }
            if (targetView != null) {
                onItemClick((VH) pressedHolder, targetView, pressedHolder.getAdapterPosition(), pressedX, pressedY);
            }
        }
    }

    private boolean isIgnored(View v, float x, float y) {
        return false;
    }

    private final class LongPressRunnable implements Runnable {

        @Override
        public void run() {
            // Runs one long-press timeout after the down event. longPressPending is false if a
            // move went past the slop, so a dragged press is not reported.
            if (longPressPending && pressedHolder != null) {
                View targetView = pressedHolder.itemView;
                onItemLongPress((VH) pressedHolder, targetView, pressedHolder.getAdapterPosition(), pressedX, pressedY);
                targetView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
        }
    }

    /**
     * The view's bounds in its parent's coordinates, shifted by its translation, with inclusive
     * edges.
     */
    private boolean isPointInView(View v, float localX, float localY) {
        float left = v.getLeft();
        float top = v.getTop();
        float right = v.getRight();
        float bottom = v.getBottom();

        float translationX = ViewCompat.getTranslationX(v);
        float translationY = ViewCompat.getTranslationY(v);

        left += translationX;
        right += translationX;
        top += translationY;
        bottom += translationY;

        return localX >= left &&
                localX <= right &&
                localY >= top &&
                localY <= bottom;
    }

    // Returns the point converted from local to child's coordinates
    @Size(2)
    private float[] toLocalCoordinates(View c, float localX, float localY) {
        float[] newPoint = new float[2];
        newPoint[0] = localX - c.getLeft();
        newPoint[1] = localY - c.getTop();
        return newPoint;
    }
}
