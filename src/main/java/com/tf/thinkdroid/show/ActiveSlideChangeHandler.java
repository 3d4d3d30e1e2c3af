/*
 * Reacts to changes of the active slide index by posting UI work to the activity. The slide view
 * is switched only outside flow mode and full-screen mode, while the slide count display is
 * updated in every case.
 */
package com.tf.thinkdroid.show;

import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;

class ActiveSlideChangeHandler implements StateChangeListener<Integer> {

    private final ShowActivity showActivity;

    ActiveSlideChangeHandler(ShowActivity showActivity) {
        this.showActivity = showActivity;
    }

    public void stateChanged(final StateChangeEvent<Integer> e) {
        showActivity.post(new Runnable () {
            public void run () {
                int to = e.getNewState();
                if (!showActivity.getFlowModeManager().isFlowMode()) {
                    int from = e.getOldState();
                    // In full-screen mode only the count below is refreshed; a move from slide 2
                    // to 3 leaves the visible view alone.
                    if (!showActivity.isFullScreenMode()) {
                        showActivity.changeActiveSlideView(from, to, e.isTransition(), e.isHorizontalDirection());
                    }
                }
                showActivity.showSlideCount(to);
            }
        });
    }
}
