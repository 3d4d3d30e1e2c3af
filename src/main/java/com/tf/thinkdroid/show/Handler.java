package com.tf.thinkdroid.show;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.tf.thinkdroid.show.doc.AsyncShowDoc;
import com.tf.thinkdroid.show.widget.ContextMenuHandler;

/**
 * The input handler of the slide view: a fling turns to the next or previous slide while the
 * slide fits the screen, a pinch zooms, a double tap switches between fitting the slide and its
 * real size, a long press opens the slide's context menu, and the arrow and page keys turn the
 * slides. Taps on shapes are taken by the slide view's tracker before they come here.
 */
class Handler extends AbstractHandler {

    /** The fling speed, in pixels per second, that turns a slide. */
    private static final float TURN_VELOCITY = 500f;

    private float scaleStartZoom;

    Handler(ShowActivity showActivity, boolean zoomEnabled) {
        super(showActivity, zoomEnabled);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    /** A tap beside the shapes clears the selection and closes the context menu. */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        ContextMenuHandler contextMenu = showActivity.getContextMenuHandler();
        if (contextMenu != null) {
            contextMenu.dismissCurrentContextMenu();
        }
        if (showActivity.getCore().getActiveShapeId() != -1L) {
            showActivity.getCore().setActiveShapeId(-1L);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (zoomEnabled) {
            ShowViewHandler viewHandler = showActivity.getViewHandler();
            if (viewHandler.isFitZoom()) {
                viewHandler.zoomToOriginal();
            } else {
                viewHandler.zoomToFit();
            }
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A zoomed slide scrolls instead of turning.
        if (showActivity.getViewHandler().isScrollable()) {
            return false;
        }
        boolean vertical = showActivity.isVerticalPageScrolling();
        float velocity = vertical ? velocityY : velocityX;
        float across = vertical ? velocityX : velocityY;
        if (Math.abs(velocity) < TURN_VELOCITY || Math.abs(velocity) < Math.abs(across)) {
            return false;
        }
        Show core = showActivity.getCore();
        if (velocity < 0) {
            if (!core.isLastVisibleSlide()) {
                core.gotoNextSlide(!vertical);
            }
        } else if (!core.isFirstVisibleSlide()) {
            core.gotoPreviousSlide(!vertical);
        }
        return true;
    }

    /** A long press beside the shapes opens the slide's context menu where it was pressed. */
    @Override
    public void onLongPress(MotionEvent e) {
        ContextMenuHandler contextMenu = showActivity.getContextMenuHandler();
        AsyncShowDoc doc = showActivity.getCore().getDocument();
        View host = showActivity.getActiveSlideView();
        if (contextMenu != null && host != null && doc != null && doc.isComplete()
                && showActivity.hasClipboardContents()) {
            contextMenu.showContextMenu(ContextMenuHandler.SLIDES_TAP_WITH_PASTE_CONTEXT_MENU, host, 2,
                    (int) e.getRawX(), (int) e.getRawY());
        }
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        scaleStartZoom = showActivity.getViewHandler().getZoom();
        return zoomEnabled;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (zoomEnabled) {
            ShowViewHandler viewHandler = showActivity.getViewHandler();
            viewHandler.setKeepLocationAfterZoom(true);
            viewHandler.zoom(viewHandler.getZoom() * detector.getScaleFactor());
        }
        return zoomEnabled;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // a pinch that ends near where it began keeps the zoom it started with
        ShowViewHandler viewHandler = showActivity.getViewHandler();
        if (Math.abs(viewHandler.getZoom() - scaleStartZoom) < 0.01f) {
            viewHandler.zoom(scaleStartZoom);
        }
    }

    /** The arrow, page, home and end keys turn the slides. */
    @Override
    public boolean onKeyDown(View v, int keyCode, KeyEvent e) {
        Show core = showActivity.getCore();
        AsyncShowDoc doc = core.getDocument();
        if (doc == null) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_PAGE_UP:
                if (!core.isFirstVisibleSlide()) {
                    core.gotoPreviousSlide(keyCode == KeyEvent.KEYCODE_DPAD_LEFT);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_PAGE_DOWN:
                if (!core.isLastVisibleSlide()) {
                    core.gotoNextSlide(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT);
                }
                return true;
            case KeyEvent.KEYCODE_MOVE_HOME:
                core.gotoSlide(0);
                return true;
            case KeyEvent.KEYCODE_MOVE_END:
                core.gotoSlide(doc.getLoadedSlideCount() - 1);
                return true;
            default:
                return false;
        }
    }
}
