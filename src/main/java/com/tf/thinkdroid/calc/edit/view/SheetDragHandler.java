package com.tf.thinkdroid.calc.edit.view;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.tf.drawing.ShapeCollection;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.SheetLayout;
import com.tf.thinkdroid.calc.view.SheetView;
import com.tf.thinkdroid.common.widget.track.TrackItem;
import com.tf.thinkdroid.common.widget.track.TrackerChangeListener;
import com.tf.thinkdroid.common.widget.track.TrackerHost;

import java.util.ArrayList;

/**
 * This class is a drag event handler for shape drags on the sheet. It forwards
 * the stored touch event to the tracker and keeps the events of the current drag.
 */
public final class SheetDragHandler extends ShapeTrackHandler {
    /**
     * Union of the tracked item bounds, shifted into the coordinate space of the top-left pane;
     * rebuilt empty on every refreshItems call and read by computeDrag to clamp the drag delta.
     */
    public RectF bounds2;
    public EditorBookView bookView;
    public SheetLayout layout;
    /**
     * Slot 0 holds the event last passed to onDown and slot 1 the down event from the latest
     * dispatchTouch; getEvents fills slot 1 just before returning the array.
     */
    public MotionEvent[] pointerEvents;
    public MotionEvent currentEvent, downEvent;

    public SheetDragHandler(CalcEditorActivity activity, TrackerChangeListener trackerHost, int deltaMode) {
        super(activity, trackerHost, deltaMode);
        bookView = activity.getEditorBookView();
        layout = bookView.layoutState;
        pointerEvents = new MotionEvent[2];
        resetBounds();
    }

    /**
     * Keeps both events before delegating, because the overridden gesture callbacks below forward
     * currentEvent rather than the event they receive. The base handler is given anOld.
     */
    public final boolean dispatchTouch(View view, MotionEvent anOld, MotionEvent anEvent) {
        currentEvent = anEvent;
        downEvent = anOld;

        return super.onTouch(view, anOld);
    }

    /**
     * Returns the shared array rather than a copy, so a later onDown or dispatchTouch changes what
     * earlier callers hold.
     */
    public final MotionEvent[] getEvents() {
        pointerEvents[1] = downEvent;
        return pointerEvents;
    }

    /*
     * public functions
     */
    public final boolean isDragging() {
        // Modes 1 through 6 all count as dragging; any other mode value is treated as idle.
        return (mode == 1 || isModeThree() || isModeTwo() || isModeFive()
                || isModeFour() || mode == 6);
    }

    public final boolean isModeTwo() {
        return (mode == 2);
    }

    public final boolean isModeThree() {
        return (mode == 3);
    }

    public final boolean isModeFour() {
        return (mode == 4);
    }

    public final boolean isModeFive() {
        return (mode == 5);
    }

    @Override
    public final int getTargetMode(MotionEvent event) {
        // The target mode is resolved by the active sheet view's tracker, which can be a different
        // handler from this one.
        ShapeTrackHandler handler = (ShapeTrackHandler) bookView.getActiveSheetView().getShapeTracker();
        return handler.resolveTargetMode(event);
    }

    @Override
    public final void computeDrag(MotionEvent firstEvent, MotionEvent secondEvent) {
        // drag delta to be applied to items in mode one
        dragDeltaX = secondEvent.getX() - firstEvent.getX();
        dragDeltaY = secondEvent.getY() - firstEvent.getY();

        // a secondary drag delta to be applied to the track rect to account for
        // any auto-scrolling on the table that takes place during the drag.
        if (mode == 1) {
            // The extra adjustment applies only in mode 1. Other modes keep the raw finger delta.
            SheetView sheetView = editor.getBookView().getActiveSheetView();
            SheetLayout sheetLayout = editor.getBookView().layoutState;
            int curScrollX = sheetLayout.colScrollOffset[0];
            int curScrollY = sheetLayout.rowScrollOffset[0];
            int sWidth = bookView.getWidth() - bookView.getHeaderWidth(); // screenWidth

            // colPixelBoundary is used here as the vertical frozen boundary, and rowPixelBoundary
            // below as the horizontal one; refreshItems pairs the offsets the same way.
            int sHeight = sheetLayout.colPixelBoundary;

            int scrollDeltaX = 0, scrollDeltaY = 0;
            boolean frozenCrossedX = false, frozenCrossedY = false;
            // getEvents returns the onDown event as the old position and the stored down event as
            // the new one.
            MotionEvent[] pupEvents = getEvents();
            MotionEvent oldEvent = pupEvents[0], newEvent = pupEvents[1];
            final float oldEventX = oldEvent.getX(), oldEventY = oldEvent.getY();
            final float currentEventX = newEvent.getX(), currentEventY = newEvent.getY();

            int frozenAreaWidth = sheetLayout.rowPixelBoundary;
            if (sheetView.getSheet().isRightToLeft()) {
                // In a right-to-left sheet the frozen area is measured from the other edge. For
                // example, width 800, header 40 and boundary 200 give 560.
                frozenAreaWidth = bookView.getWidth() - bookView.getHeaderWidth() - frozenAreaWidth; // mirrored for right-to-left sheets
            }

            // check / delta: alter preDrag and postDrag in various ways
            // based on whether or not the move is inside or crossing
            // the fixed area
            if (oldEventX < frozenAreaWidth && currentEventX > frozenAreaWidth) {
                frozenCrossedX = true; // frozen splits to right
                scrollDeltaX = sheetLayout.colScrollOffset[1]
                        - sheetLayout.rowPixelBoundary - sheetLayout.colScrollOffset[0];
            } else if (oldEventX > frozenAreaWidth && currentEventX < frozenAreaWidth) {
                frozenCrossedX = true; // right to frozen splits
                scrollDeltaX = -(sheetLayout.colScrollOffset[1]
                        - sheetLayout.rowPixelBoundary - sheetLayout.colScrollOffset[0]);
            }
            // Unlike the X case, crossing downward leaves frozenCrossedY false, so the clamp below
            // does not subtract scrollDeltaY for that direction.
            if (oldEventY < sHeight && currentEventY > sHeight) {
                // frozen splits to down
                scrollDeltaY = sheetLayout.rowScrollOffset[1]
                        - sHeight - sheetLayout.rowScrollOffset[0];
            } else if (oldEventY > sHeight && currentEventY < sHeight) {
                frozenCrossedY = true; // down to frozen splits
                scrollDeltaY = -(sheetLayout.rowScrollOffset[1]
                        - sHeight - sheetLayout.rowScrollOffset[0]);
            }

            // if x or y have crossed the frozen boundary, shift drag delta
            if (oldEventX < frozenAreaWidth && currentEventX > frozenAreaWidth) {
                dragDeltaX += scrollDeltaX;
            } else if (oldEventX > frozenAreaWidth && currentEventX < frozenAreaWidth) {
                dragDeltaX += scrollDeltaX;
            }
            if (oldEventY < sHeight && currentEventY > sHeight) {
                dragDeltaY += scrollDeltaY;
            } else if (oldEventY > sHeight && currentEventY < sHeight) {
                dragDeltaY += scrollDeltaY;
            }

            // check for auto scroll in x direction
            if (sheetView.getSheet().isRightToLeft()) {
                // if right edge of the track rect goes off the right (low)
                // side of the screen, then redraw that track rect to truncate
                // it at that edge
                if ((bounds2.right + dragDeltaX) > sWidth && sWidth + curScrollX - (bounds2.right + dragDeltaX) < 0) {
                    dragDeltaX = (sWidth + curScrollX) - bounds2.right;
                    // subtract off scroll delta
                    if (frozenCrossedX) {
                        dragDeltaX += -scrollDeltaX;
                    }
                } else {
                    // undo the scroll shift
                    dragDeltaX += -scrollDeltaX;
                }
            } else {
                // if left edge of track rect goes off the left (high) side of
                // the screen, then redraw that track rect to truncate it at
                // that edge
                if ((bounds2.left + dragDeltaX) < 0 && (bounds2.left + dragDeltaX) + curScrollX < 0) {
                    dragDeltaX = -bounds2.left - curScrollX;
                    // subtract off scroll delta
                    if (frozenCrossedX) {
                        dragDeltaX += -scrollDeltaX;
                    }
                } else {
                    // undo the scroll shift
                    dragDeltaX += -scrollDeltaX;
                }
            }

            // if top edge of track rect goes off the top (high) side of the
            // screen redraw it at that edge
            if ((bounds2.top + dragDeltaY) < 0 && (bounds2.top + dragDeltaY) + curScrollY < 0) {
                dragDeltaY = -bounds2.top - curScrollY;
                // subtract off scroll delta
                if (frozenCrossedY) {
                    dragDeltaY += -scrollDeltaY;
                }
            } else {
                // undo the scroll shift
                dragDeltaY += -scrollDeltaY;
            }
        }
    }

    @Override
    public final void refreshItems(ShapeCollection shapeCollection) {
        super.refreshItems(shapeCollection);
        // bounds2 must be emptied first, otherwise the unions would keep growing with stale items
        // from earlier refreshes.
        resetBounds();
        for (TrackItem trackedItem : (ArrayList<TrackItem>) trackerItems) {
            RectF bounds = trackedItem.dragRect;

            // These offsets shift items into the top-left pane space. They are the same for every
            // item and are recomputed here on each pass.
            int coloumntScrollX = layout.colScrollOffset[1] - layout.rowPixelBoundary - layout.colScrollOffset[0];
            int rowScrollOffsetY = layout.rowScrollOffset[1] - layout.colPixelBoundary - layout.rowScrollOffset[0];

            Matrix mat = buildTrackerMatrix(trackedItem);
            if (mat != null) {
                // The matrix maps a copy, so the item's own bounds stay untransformed.
                bounds = new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom);
                mat.mapRect(bounds);
            }

            if (bookView.getSheet().isRightToLeft()) { // right-to-left sheet
                // Pane index 0 needs no shift. Right-hand panes shift X (negated for
                // right-to-left) and bottom panes shift Y. Any other index adds nothing to
                // bounds2.
                switch (bookView.getActiveSheetView().getSheetIndex()) {
                case 0: // TopLeft
                    bounds2.union(bounds);
                    break;
                case 1: // TopRight
                    bounds2.union(bounds.left - coloumntScrollX, bounds.top, bounds.right - coloumntScrollX,
                            bounds.bottom);
                    break;
                case 2: // BottomLeft
                    bounds2.union(bounds.left, bounds.top + rowScrollOffsetY, bounds.right, bounds.bottom
                            + rowScrollOffsetY);
                    break;
                case 3: // BottomRight
                    bounds2.union(bounds.left - coloumntScrollX, bounds.top + rowScrollOffsetY, bounds.right
                            - coloumntScrollX, bounds.bottom + rowScrollOffsetY);
                    break;
                }
            } else {
                switch (bookView.getActiveSheetView().getSheetIndex()) {
                case 0: // TopLeft
                    bounds2.union(bounds);
                    break;
                case 1: // TopRight
                    bounds2.union(bounds.left + coloumntScrollX, bounds.top, bounds.right + coloumntScrollX,
                            bounds.bottom);
                    break;
                case 2: // BottomLeft
                    bounds2.union(bounds.left, bounds.top + rowScrollOffsetY, bounds.right, bounds.bottom
                            + rowScrollOffsetY);
                    break;
                case 3: // BottomRight
                    bounds2.union(bounds.left + coloumntScrollX,
                            bounds.top + rowScrollOffsetY,
                            bounds.right + coloumntScrollX,
                            bounds.bottom + rowScrollOffsetY);
                    break;
                }
            }
        }
    }

    private void resetBounds() {
        bounds2 = new RectF();
    }

    // general touch events
    @Override
    public final boolean onDoubleTapEvent(MotionEvent event) {
        return super.onDoubleTapEvent(currentEvent);
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        super.onLongPress(currentEvent);
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        // The base handler sees currentEvent, while the raw event is kept as pointerEvents[0] for
        // computeDrag.
        boolean result = super.onDown(currentEvent);
        pointerEvents[0] = event;
        return result;
    }

    @Override
    public final boolean onScroll(MotionEvent firstEvent, MotionEvent secondEvent, float distanceX, float distanceY) {
        return super.onScroll(firstEvent, secondEvent, distanceX, distanceY);
    }

    @Override
    public final boolean onPointerDown(MotionEvent event) {
        return super.onPointerDown(currentEvent);
    }

    @Override
    public final boolean onPointerUp(MotionEvent event) {
        return super.onPointerUp(currentEvent);
    }

    @Override
    public final boolean onUp(MotionEvent event) {
        return super.onUp(currentEvent);
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        return super.onSingleTapConfirmed(currentEvent);
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        return super.onSingleTapUp(currentEvent);
    }

    @Override
    public final void updateTracker(Object shapes) {
        ShapeCollection trackableShapes = (ShapeCollection) shapes;
        refreshItems(trackableShapes);
    }
}
