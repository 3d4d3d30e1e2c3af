package com.tf.thinkdroid.show;

import android.view.MotionEvent;

import com.tf.thinkdroid.show.flow.FlowSlideView;

/**
 * The input handler of the flow view: a tap makes the slide under it the active slide, and a
 * double tap opens that slide in the edit view. The flow scrolls through its scroller.
 */
class FlowInputHandler extends AbstractHandler {

    FlowInputHandler(ShowActivity showActivity, boolean zoomEnabled) {
        super(showActivity, zoomEnabled);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return selectSlideAt(e) != -1;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (selectSlideAt(e) != -1) {
            FlowModeManager flow = showActivity.getFlowModeManager();
            flow.toggleFlowMode();
            showActivity.reloadUI();
            return true;
        }
        return false;
    }

    /** Makes the slide at the event's point the active slide; its index, or -1 beside the slides. */
    private int selectSlideAt(MotionEvent e) {
        FlowSlideView flow = (FlowSlideView) showActivity.findViewById(R.id.show_ui_flow);
        if (flow == null) {
            return -1;
        }
        // the event is in the scroller's coordinates, the slides in the flow view's
        android.view.View scroller = (android.view.View) flow.getParent();
        int index = flow.getSlideViewIndex((int) e.getX() + scroller.getScrollX(), (int) e.getY() + scroller.getScrollY());
        if (index != -1) {
            showActivity.getCore().gotoSlide(index);
            flow.setSelectedIndex(index);
        }
        return index;
    }
}
