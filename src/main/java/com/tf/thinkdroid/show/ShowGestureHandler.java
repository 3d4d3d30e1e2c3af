/*
 * Turns touch, pinch, key, mouse-wheel and S Pen hover input into scroll, zoom, fling and
 * slide-selection calls on the activity's FlowViewScroller and FlowSlideView. Inherited fields tie
 * the pinch callbacks together. onScaleBegin records the focus point and sets scaling, and onScale
 * and onScaleEnd reuse that focus. While scaling is true, scrolls and flings are ignored. onDown
 * records in wasFlinging whether it stopped a running scroll animation, and onSingleTapConfirmed
 * reads it, so a tap that only stops a fling leaves full screen alone.
 */
package com.tf.thinkdroid.show;

import android.graphics.Rect;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Scroller;

import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.widget.FastScroller;
import com.tf.thinkdroid.show.common.view.FlowViewScroller;
import com.tf.thinkdroid.show.common.view.ZoomableSurfaceView;
import com.tf.thinkdroid.show.common.view.flow.FlowFlingPhysics;
import com.tf.thinkdroid.show.common.view.flow.FlowPageSnapper;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;

final class ShowGestureHandler extends ShowDocumentState {
  /**
   * Created on the first mostly vertical fling and reused after that.
   */
  private FlowFlingPhysics flowFlinger;
  private boolean wasFlinging = false;

  private SamsungUtils.SPenHoverFlingListener hoverFlingListener =
          new SamsungUtils.SPenHoverFlingListener() {
    @Override
    public final boolean isMoreScroll(float fx, float fy) {
        FlowViewScroller wrapper = activity.getFlowViewScroller();
        if ((fy > 0 && wrapper.getScrollY() < 5) || (fy < 0 && wrapper.getScrollY() + wrapper.getHeight() > wrapper.flowSlideViewHeight - 5)
                || (fx > 0 && wrapper.getScrollX() < 5) || (fx < 0 && wrapper.getScrollX() + wrapper.getWidth() > wrapper.flowSlideViewWidth - 5))
            return false;
        return true;
    }

    @Override
    public final void onFling(float fx, float fy) {
        SamsungUtils.removeAutoHideFullScreenForHover(activity);
        FlowViewScroller wrapper = activity.getFlowViewScroller();
        wrapper.stopFling();
        wrapper.fling((int) (-fx), (int) (-fy));
    }
};
/**
 * Reused buffer for the visible area, refilled and moved to the origin on each hover event.
 */
private Rect visibleBounds = new Rect();

@Override
public final boolean onDoubleTap(MotionEvent e){
  FlowViewScroller wrapper = activity.getFlowViewScroller();
  if(wrapper != null) {
      float x = e.getX();
      float y = e.getY();
      // In fit mode a double tap zooms from the current scale to lastScale around the tap point; a
      // lastScale of -1 makes it do nothing. Outside fit mode, zoomAt handles the tap.
      if (wrapper.fitMode) {
          if (wrapper.lastScale != -1.0f) {
              ZoomableSurfaceView view = wrapper.getZoomableView();
              if (view != null) {
                  float curScale = view.getScale();
                  float maxScale = wrapper.lastScale;
                  // The render state is marked suspended only for the length of the applyZoom
                  // call.
                  wrapper.activity.getViewController().getRenderState().suspended = true;
                  wrapper.applyZoom(view, curScale, maxScale, x, y, false);
                  wrapper.activity.getViewController().getRenderState().suspended = false;
              }
          }
      } else {
          wrapper.zoomAt(x, y);
      }
  }
  return true;
}
@Override
public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
    float velocityY) {
  // Two-finger flings, flings during a pinch and flings while scrolling is not allowed are
  // consumed without moving anything.
  if (e2.getPointerCount() == 2) {
    return true;
  }
  if (scaling || !canScroll()) {
    return true;
  }

  FlowViewScroller vs = activity.getFlowViewScroller();
  if (vs == null) return true;

  FastScroller fastScroller = vs.fastScroller;
  if (fastScroller != null && fastScroller.dragging) {
    return false;
  }

  // Only flings that are faster vertically than horizontally snap pages. The snapper gets the
  // rounded, negated vertical speed, so velocityY 1200.4 becomes -1200.
  if (Math.abs(velocityX) < Math.abs(velocityY)) {
    if (flowFlinger == null) {
      flowFlinger = new FlowPageSnapper(activity);
    }
    Math.round(velocityX);
    flowFlinger.onSnap(vs, -Math.round(velocityY));
  }
  return true;
}
@Override
public final boolean onScale(ScaleGestureDetector detector){
  // While keepContent is set, pinch zoom is refused at every stage.
  if (activity.getStateManager().keepContent) {
    return false;
  }
  FlowViewScroller vs = activity.getFlowViewScroller();
  if (vs != null) {
    float factor = detector.getScaleFactor();
    if (factor != 1) {
      vs.scaleBy(factor, focusX, focusY);
    }
  }
  return true;
}
@Override
public final boolean onScaleBegin(ScaleGestureDetector detector){
  if (activity.getStateManager().keepContent) {
    return false;
  }
  if (!scaleEnabled) {
    return false;
  }
  scaling = true;
  // The focus is captured once and reused for every later scale step, so the zoom stays anchored
  // where the pinch began.
  focusX = detector.getFocusX();
  focusY = detector.getFocusY();

  FlowViewScroller vs = activity.getFlowViewScroller();
  if (vs != null) {
    // Mode 4 is set for the pinch and reset to 0 in onScaleEnd. With no scroller, the gesture is
    // rejected.
    vs.setCurrentMode(4);
    return true;
  }
  return false;
}
@Override
public final void onScaleEnd(ScaleGestureDetector detector){
  if (activity.getStateManager().keepContent) {
    return;
  }
  scaling = false;
  FlowViewScroller vs = activity.getFlowViewScroller();
  if (vs != null) {
    float factor = detector.getScaleFactor();
    if (factor != 1) {
      vs.scaleBy(factor, focusX, focusY);
    }
    vs.setCurrentMode(0);
    lastScaleTime = System.currentTimeMillis();

    // After rescaling, the scroll offsets are clamped at 0 on both axes; values that are not
    // negative are set again unchanged.
    int vsScrollX = vs.getScrollX();
    if (vsScrollX < 0) {
      vs.setScrollX(0);
    } else {
      vs.setScrollX(vsScrollX);
    }

    int vsScrollY = vs.getScrollY();
    if (vsScrollY < 0) {
      vs.setScrollY(0);
    } else {
      vs.setScrollY(vsScrollY);
    }
  }
   // Unless keepContent returned early, rendering resumes after the scroll position is settled.
   if (vs != null) vs.getZoomableView().resumeRender();

}
@Override
public final boolean handleKeyEvent(KeyEvent e) {
  FlowViewScroller vs = activity.getFlowViewScroller();
  if (vs != null && e.getAction() == KeyEvent.ACTION_DOWN) {
    switch (e.getKeyCode()) {
      case KeyEvent.KEYCODE_I:
      case KeyEvent.KEYCODE_PLUS:{
        vs.scaleBy(1.2f, vs.getWidth() * 0.5f, vs.getHeight() * 0.5f);
        return true;
      }

      case KeyEvent.KEYCODE_O:
      case KeyEvent.KEYCODE_MINUS:{
        vs.scaleBy(0.8f, vs.getWidth() * 0.5f, vs.getHeight() * 0.5f);
        return true;
      }
    }
  }
  return false;
}
@Override
public final boolean handleKeyCode(int keyCode) {
  boolean result = true;
  FlowViewScroller vs = activity.getFlowViewScroller();
  if (vs == null) return false;
  // In fit mode, up/down and page keys step from the first visible slide number, and MOVE_END goes
  // to the last slide. Any other key returns false.
  if (vs.fitMode) {
    int indexOfSlide = -1;
    switch (keyCode) {
      case KeyEvent.KEYCODE_PAGE_UP:
      case KeyEvent.KEYCODE_DPAD_UP:{
        FlowSlideView view = activity.getFlowSlideView();
        indexOfSlide = view.firstVisibleSlideNumber - 1;
        break;
      }
      case KeyEvent.KEYCODE_PAGE_DOWN:
      case KeyEvent.KEYCODE_DPAD_DOWN:{
        FlowSlideView view = activity.getFlowSlideView();
        indexOfSlide = view.firstVisibleSlideNumber + 1;
        break;
      }
      case KeyEvent.KEYCODE_MOVE_END:{
        ShowSlideController ssc = activity.getSlideController();
        indexOfSlide = ssc.getDocumentHolder().documentHolder.getSlideCount() - 1;
        break;
      }
      default:{
        result = false;
      }
    }

    // -1 means no slide was chosen. Since 0 - 1 is also -1, pressing up on the first slide selects
    // nothing but still returns true.
    if (indexOfSlide != -1) {
      ShowSlideController ssc = activity.getSlideController();
      ssc.selectSlide(indexOfSlide);
      FlowSlideView view = activity.getFlowSlideView();
      view.setPositioning();
    }
  } else {
    // Arrow keys scroll by a tenth of the view, so an 800-pixel-high view moves 80 pixels per up
    // or down press.
    int scrollSize = -1;
    switch (keyCode) {
      case KeyEvent.KEYCODE_DPAD_UP:{
        scrollSize = vs.getHeight() / 10;
        vs.setScrollByKey(true);
        vs.scrollBy(0, -scrollSize);
        break;
      }
      case KeyEvent.KEYCODE_DPAD_DOWN:{
        scrollSize = vs.getHeight() / 10;
        vs.setScrollByKey(true);
        vs.scrollBy(0, scrollSize);
        break;
      }
      case KeyEvent.KEYCODE_DPAD_LEFT:{
        scrollSize = vs.getWidth() / 10;
        vs.setScrollByKey(true);
        vs.scrollBy(-scrollSize, 0);
        break;
      }
      case KeyEvent.KEYCODE_DPAD_RIGHT:{
        scrollSize = vs.getWidth() / 10;
        vs.setScrollByKey(true);
        vs.scrollBy(scrollSize, 0);
        break;
      }
      default:{
        result = false;
      }
    }
  }

  return result;
}

@Override
public final boolean onDown(MotionEvent e) {
  wasFlinging = false;
  FlowViewScroller vs = activity.getFlowViewScroller();
  if (vs == null) return false;
  Scroller scroller = vs.getScroller();

  // Touching during a running scroll animation stops it and clears the slide view's redraw flag.
  if (!scroller.isFinished()) {
    scroller.abortAnimation();
    FlowSlideView sv = (FlowSlideView) vs.getZoomableView();
    sv.redrawNeeded = false;
    wasFlinging = true;
  }
  return false;
}
@Override
public final boolean onScroll(MotionEvent e1, MotionEvent e2,
    float distanceX, float distanceY) {
  if (scaling || !canScroll() || e2.getPointerCount() == 2) {
    return true;
  }
  FlowViewScroller vs = activity.getFlowViewScroller();
  if (vs == null) return true;

  FastScroller fastScroller = vs.fastScroller;
  if (fastScroller != null && fastScroller.dragging) {
    return false;
  }
  // The scroll may switch to full screen, depending on where the gesture began.
  if (activity.fullScreener.shouldEnterFullScreen(e1)) {
    activity.fullScreener.setFullScreen(true);
  }
  vs.scrollBy(Math.round(distanceX), Math.round(distanceY));
  return true;
}
@Override
public final void onLongPress(MotionEvent e){
  FlowSlideView sv = activity.getFlowSlideView();
  if (sv != null) {
    sv.updateTrackVisibility();
  }
}
@Override
public final boolean onSingleTapConfirmed(MotionEvent e) {

  if (!wasFlinging) {
    activity.fullScreener.toggle();
  }
  return false;
}
@Override
public final boolean onSingleTapUp(MotionEvent e) {

    FlowViewScroller vs = activity.getFlowViewScroller();

    // Taps are ignored while the fast scroller is dragged or when the slide view has no slide
    // manager. Otherwise selection is toggled at the tap position.
    if ((vs != null) && vs.fastScroller != null && vs.fastScroller.dragging){
      return false;
    }

    FlowSlideView sv = activity.getFlowSlideView();
    if(sv == null || !sv.hasSlideManager()) return false;
    sv.toggleSlideSelection(e);
    return true;
  }
@Override
public final boolean onGenericMotion(View v, MotionEvent event) {
    FlowViewScroller vs = activity.getFlowViewScroller();
    // Each wheel unit scrolls 15 pixels, so an axis value of 1 moves up by 15. The axis is cast to
    // int first, so values between -1 and 1 move nothing.
    if (event.getSource() == InputDevice.SOURCE_MOUSE) {
        if (event.getAction() == MotionEvent.ACTION_SCROLL && (vs != null && (vs.fastScroller == null || !vs.fastScroller.dragging))) {
            int axis = (int) event.getAxisValue(MotionEvent.AXIS_VSCROLL);
            vs.scrollTo(vs.getScrollX(), vs.getScrollY() - axis * 15);
            return true;
        }
    } else {
        // S Pen hover scrolling
        View content = activity.findViewById(R.id.content);
        // Hover scrolling applies only outside slide show mode, and only when the content is wider
        // or taller than the scroller.
        if(vs != null && !activity.getStateManager().isSlideShowMode() &&  !(vs.getWidth() >= vs.flowSlideViewWidth && vs.getHeight() >= vs.flowSlideViewHeight)) {
            SamsungUtils.getVisibleBounds(activity.findViewById(2131493033), visibleBounds);
            // Adjust bounds original pos
            visibleBounds.offset(-visibleBounds.left, -visibleBounds.top);
            ShowUtils.adjustRectForActionBar(activity, visibleBounds);
            SamsungUtils.handleSPenHoverScrollEvent(activity, content, event, hoverFlingListener, visibleBounds);
            // On hover exit, full-screen auto-hide is re-enabled and any hover fling is stopped.
            if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                SamsungUtils.addAutoHideFullScreenForHover(activity);
                vs.stopFling();
            }
            return true;
        }
    }
    return false;
}
ShowGestureHandler(ShowActivity activity,boolean useFlowFlinger){
  super(activity, useFlowFlinger);
}
}
