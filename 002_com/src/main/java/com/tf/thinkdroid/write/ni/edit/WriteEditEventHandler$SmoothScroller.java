package com.tf.thinkdroid.write.ni.edit;

import android.widget.Scroller;

import com.tf.thinkdroid.write.ni.view.WriteEditorView;

/**
 * It is a Runnable to scroll the document smoothly after fling event.
 */
public class WriteEditEventHandler$SmoothScroller implements Runnable {

    /**
     * Drives a Scroller fling and applies its movement to the document one frame at a time.
     */
    private WriteEditorView view;
    private int lastX, lastY;
    private Scroller delegatee;
    final WriteEditEventHandler eventHandler;


    @SuppressWarnings("synthetic-access")
    WriteEditEventHandler$SmoothScroller(WriteEditEventHandler writeEditEventHandler, WriteEditorView p_view) {
        this.eventHandler=writeEditEventHandler;
        view = p_view;
        delegatee = new Scroller(view.getContext());
    }

    /**
     * Call <code>fling</code> to initiate the scrolling.
     */
    public void fling(int velocityX, int velocityY) {
            lastX = (int)eventHandler.pressedX;
            lastY = (int)eventHandler.pressedY;

            // Unbounded limits, so the Scroller never clamps; stopping at document edges is left
            // to moveBy.
            delegatee.fling(lastX, lastY, velocityX, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);

            view.post(this);
    }
    
    /**
     * This method is a method to receive the duration.
     * @return scroller's duration.
     */
    int getDuration() {
    	return delegatee.getDuration();
    }

    /**
     * Tells whether the fling is finished.
     */
    public boolean isFinished() {
        return delegatee.isFinished();
    }

    /**
     * {@inheritDoc}
     * @see Runnable#run()
     */
    public void run() {
        if(eventHandler.context == null  || eventHandler.context.isFinishing() || eventHandler.context.getAPILevel().isDestroyed()) {
            return;
        }
        // Local copy of the field for this frame.
        Scroller delegatee = this.delegatee;

        boolean hasMoreScroll = delegatee.computeScrollOffset();
        int x = delegatee.getCurrX();
        int y = delegatee.getCurrY();

        // The fling starts at the press point and moves with the finger, so the document moves by
        // last minus current, the opposite sign. E.g. lastX 100, x 80 gives offsetX 20.
        int offsetX = lastX - x;
        int offsetY = lastY - y;
        if (offsetX != 0 || offsetY != 0) {
            // When something moved, moveBy's result overrides the Scroller's, so the fling ends
            // once the document cannot move further.
            hasMoreScroll = eventHandler.writeInterface.moveBy(eventHandler.document, offsetX, offsetY);
            lastX = x;
            lastY = y;

            // While a selection handle is held, the selection follows the scroll so it stays under
            // the finger.
            if(eventHandler.mIsDirectTextSelection) {
                switch (eventHandler.mSelectionState) {
                case ON_LEFT :
                case ON_RIGHT :
                case ON_CENTER :
                    eventHandler.moveTextSelection(eventHandler.mTempMouseEvent);
                    break;
                default :
                    break;
                }
            }
        }
        // Each extra frame keeps the caret stopped and background work paused; onFlingEnded runs
        // only once motion stops.
        if (hasMoreScroll) {
            eventHandler.requestScrollbarFadeIn();
            eventHandler.idle = false;
            view.getCaret().stop();
            eventHandler.writeInterface.pauseBackgroundJob(eventHandler.document);
            view.post(this);
        } else {
            eventHandler.onFlingEnded();
        }
    }

    /**
     * Stop this <code>Scroller</code>.
     */
    public void stop() {
        delegatee.forceFinished(true);
    }
 }
