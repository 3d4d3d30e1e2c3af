/*
 * Routes a navigation key code to one of three behaviours, picked from the activity's current
 * state. While the slide show is running and its view is visible, left and right change the slide.
 * Otherwise, when flow mode is active, up and down redraw the flow view. Otherwise, when the view
 * is not zoomed, keys scroll the slides along the axis given by the activity's verticalScrolling
 * flag. handleKey returns true only when one of these branches acted on the key, so a caller can
 * pass unconsumed keys on.
 */
package com.tf.thinkdroid.show;

import android.view.View;

import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;

public final class ShowKeyHandler {

    ShowActivity activity;

    /**
     * Handles a navigation key.
     * 
     * @param keyCode the direction: 1 up, 2 down, 3 left, 4 right
     * @return whether the key was consumed
     */
    public final boolean handleKey(int keyCode) {

        boolean consumed = false;

        // Slide show wins only while its view is visible; a hidden slide show view lets the flow
        // and scroll branches handle the key.
        if (this.activity.getStateManager().isSlideShowMode() && this.activity.getSlideShowView().getVisibility() == View.VISIBLE) {
            switch (keyCode) {
            case 3:
                // The slide change is handed to the activity's post method instead of being done
                // inside the key callback, and the key counts as consumed once posting is done;
                // the slide moves before the animation controller is told.
                this.activity.postToHandler(new Runnable() {
                    @Override
                    public final void run() {
                        ShowKeyHandler.this.activity.slideController.showPrevious();
                        ShowKeyHandler.this.activity.getAnimationController().onPrevious();
                    }
                });
                consumed = true;
                break;
            case 4:
                this.activity.postToHandler(new Runnable() {
                    @Override
                    public final void run() {
                        ShowKeyHandler.this.activity.slideController.showNext();
                        ShowKeyHandler.this.activity.getAnimationController().onNext();
                    }
                });
                consumed = true;
                break;
            }
        } else if (this.activity.getFlowModeController().active) {
			// The flow view is looked up on each key press; if it is not found, the key is left
			// unconsumed.
			final FlowSlideView view = (FlowSlideView)this.activity.findViewById(R.id.fsview);
			if (view != null) {
				switch (keyCode) {
					case 1:
						view.redrawIfVisible();
						consumed = true;
						break;
					case 2:
						view.redrawIfVisible();
						consumed = true;
						break;
				}
			}
        } else if (!this.activity.getZoomController().isZoomed()) {
            // Only keys along the scrolling axis are consumed: with verticalScrolling true, key 3
            // falls through and returns false, and the last scroll argument is true only for left
            // and right.
            switch (keyCode) {
            case 1:
                if (this.activity.verticalScrolling) {
                    this.activity.slideController.scrollPrevious(true, false);
                    consumed = true;
                }
                break;
            case 2:
                if (this.activity.verticalScrolling) {
                    this.activity.slideController.scrollNext(true, false);
                    consumed = true;
                }
                break;
            case 3:
                if (!this.activity.verticalScrolling) {
                    this.activity.slideController.scrollPrevious(true, true);
                    consumed = true;
                }
                break;
            case 4:
                if (!this.activity.verticalScrolling) {
                    this.activity.slideController.scrollNext(true, true);
                    consumed = true;
                }
                break;
            }
        }
        return consumed;
    }

    public ShowKeyHandler(ShowActivity activity) {
        this.activity = activity;
    }
}
