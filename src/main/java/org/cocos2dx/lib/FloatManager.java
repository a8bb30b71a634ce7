/*
 * Hosts one draggable view on an activity's decor view, pinned top-left or top-right by layout
 * gravity and a top margin. attach takes the view from any old parent, installs the drag listener,
 * adds it and calls update. During a drag only the view's translation moves it. On release the
 * edge and top are recomputed, and update writes them into the layout params and zeroes the
 * translation. A press that never passes the touch slop goes to the tap listener instead.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bq4.sdk2.listener.EmptyListener;

/**
 * Keeps the float ball on an activity's decor view at the left or right edge. The ball can be
 * dragged; on release it snaps to the nearer edge and the moved listener is told.
 */
public class FloatManager {
    /** Edge and height are shared, so the ball keeps its place from one activity to the next. */
    private static boolean left = true;
    /**
     * -1 means the ball has not been placed yet; the first attach sets it to 100 dp.
     */
    private static int top = -1;

    private final Activity activity;
    private View floatView;
    private View.OnClickListener tapListener;
    private EmptyListener movedListener;

    public FloatManager(Activity activity) {
        this.activity = activity;
    }

    public void attach(View view) {
        // A view still held by another parent cannot be added again, so it is detached first.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        floatView = view;
        view.setOnTouchListener(new DragListener());
        // Only the first attach sets the default height, so a height kept from an earlier drag
        // survives later attaches.
        if (top < 0) top = DpUtil.dp2px(activity, 100);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Must follow addView, because update casts the view's params to FrameLayout.LayoutParams,
        // which are the params just passed in.
        update();
    }

    public void setListeners(View.OnClickListener tap, EmptyListener moved) {
        tapListener = tap;
        movedListener = moved;
    }

    /** Puts the ball at its edge and height, above the other content. */
    public void update() {
        if (!isAttached()) return;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) floatView.getLayoutParams();
        params.gravity = Gravity.TOP | (left ? Gravity.LEFT : Gravity.RIGHT);
        params.topMargin = top;
        // The drag offset is cleared because the position now lives in gravity and margin; keeping
        // both would shift the view twice.
        floatView.setTranslationX(0);
        floatView.setTranslationY(0);
        floatView.setLayoutParams(params);
        // Keeps the ball above views added to the decor view after it.
        floatView.bringToFront();
    }

    public boolean isAttached() {
        // A released view, or one removed from its parent, counts as not attached.
        return floatView != null && floatView.getParent() != null;
    }

    public void detach() {
        if (isAttached()) ((ViewGroup) floatView.getParent()).removeView(floatView);
    }

    /**
     * This drops the references and the touch listener but leaves the view in its parent. Call
     * detach first, because after release isAttached is false and detach does nothing.
     */
    public void release() {
        if (floatView != null) floatView.setOnTouchListener(null);
        floatView = null;
        tapListener = null;
        movedListener = null;
    }

    /** True while the ball sits at the left edge. */
    public boolean isDisplayNormal() {
        return left;
    }

    private class DragListener implements View.OnTouchListener {
        /**
         * Raw screen coordinates are used so the deltas stay correct while the view itself is
         * moving under the finger.
         */
        private float downX, downY;
        private boolean dragging;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    // Once the slop is crossed, dragging stays true and later small moves still
                    // follow the finger. With a slop of 8 px, a 5 px move leaves the view still
                    // and a 9 px move starts the drag.
                    if (dragging || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                        dragging = true;
                        v.setTranslationX(dx);
                        v.setTranslationY(dy);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // No drag means a tap, which is passed to the tap listener; the edge and
                    // height stay unchanged.
                    if (!dragging) {
                        if (tapListener != null) tapListener.onClick(v);
                        return true;
                    }
                    View parent = (View) v.getParent();
                    // The side is chosen by where the finger lifts, not where the view is. On a
                    // 1080 px wide parent, a lift at x 500 goes left and a lift at x 600 goes
                    // right.
                    left = event.getRawX() < parent.getWidth() / 2f;
                    // The view's top plus its drag offset, clamped between 0 and the parent height
                    // minus the view height. For a 1920 px parent and a 120 px view, top 300
                    // dragged up 400 gives -100, which is clamped to 0.
                    top = Math.max(0, Math.min(parent.getHeight() - v.getHeight(), v.getTop() + (int) v.getTranslationY()));
                    update();
                    if (movedListener != null) movedListener.notice();
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled drag snaps back to the stored edge and height, and the moved
                    // listener is not told.
                    if (dragging) update();
                    return true;
                default:
                    // Other actions, such as extra pointers, are not consumed.
                    return false;
            }
        }
    }
}
