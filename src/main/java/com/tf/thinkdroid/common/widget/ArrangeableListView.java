package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose rows can be dragged to another place by their handle (the icon at each row's
 * start). While a row is dragged the rows show in their new order (DragReorderAdapter) and the list
 * scrolls when the finger nears its top or bottom; on release the listener is told the row's old
 * and new position. The data itself is left to the listener to move.
 */
public class ArrangeableListView extends ListView {

    /** Told when a dragged row is let go at another position. */
    public interface OnArrangeFinishListener {
        void onArrangeFinish(int src, int dst);
    }

    private DragReorderAdapter reorderAdapter;
    private OnArrangeFinishListener arrangeFinishListener;
    private final ListViewAutoScroller autoScroller = new ListViewAutoScroller(this);
    private int dragFrom = -1;

    public ArrangeableListView(Context context) {
        super(context);
    }

    public ArrangeableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnArrangeFinishListener(OnArrangeFinishListener listener) {
        arrangeFinishListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        reorderAdapter = adapter == null ? null : new DragReorderAdapter(adapter);
        super.setAdapter(reorderAdapter);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && startDrag(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragFrom < 0) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN && startDrag(ev)) {
                return true;
            }
            return super.onTouchEvent(ev);
        }
        int y = (int) ev.getY();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            int position = pointToPosition((int) ev.getX(), y);
            if (position != INVALID_POSITION && position != reorderAdapter.toPosition) {
                reorderAdapter.toPosition = position;
                reorderAdapter.observable.notifyChanged();
            }
            // near an edge the list scrolls by a quarter row each step, toward that edge
            int edge = getHeight() / 8;
            if (y < edge || y > getHeight() - edge) {
                autoScroller.scrollOffset = (y < edge ? -1 : 1) * Math.max(1, getChildCount() > 0 ? getChildAt(0).getHeight() / 4 : 8);
                autoScroller.startScroll(100);
            } else {
                autoScroller.stopScroll();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            autoScroller.stopScroll();
            int src = dragFrom;
            int dst = reorderAdapter.toPosition;
            dragFrom = -1;
            reorderAdapter.setDragging(false, -1);
            if (ev.getAction() == MotionEvent.ACTION_UP && dst >= 0 && src != dst && arrangeFinishListener != null) {
                arrangeFinishListener.onArrangeFinish(src, dst);
            }
            break;
        }
        return true;
    }

    /** Starts dragging the row under the touch when it lands on the row's handle. */
    private boolean startDrag(MotionEvent ev) {
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        if (reorderAdapter == null || position == INVALID_POSITION) {
            return false;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        if (!(row instanceof CheckableContainer)) {
            return false;
        }
        View handle = ((CheckableContainer) row).iconView;
        if (ev.getX() > handle.getRight()) {
            return false;
        }
        dragFrom = position;
        reorderAdapter.setDragging(true, position);
        return true;
    }
}
