package com.tf.thinkdroid.spopup.v2.container;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.tf.thinkdroid.layout.rtl.RTLSupportRelativeLayout;
import com.tf.thinkdroid.spopup.v2.DepthContent$DepthContentLayout;

/**
 * Holds one depth child. Touches inside the child go to it, and touches outside go to the tab
 * layout.
 */
public final class TabBarContent$DepthWrapper extends RTLSupportRelativeLayout
{
  final TabBarContent owner;
  private int touchSlop = -1;
  private View child = null;
  private float downX = 0;
  private float downY = 0;
  private boolean dragged = false;
  private Rect childBounds = null;

  public TabBarContent$DepthWrapper(TabBarContent content, Context context)
  {
    super(context);
    owner = content;
    // A movement larger than this many pixels counts as a drag.
    touchSlop = getResources().getDimensionPixelSize(2131296540);
  }

  public static View getChild(TabBarContent$DepthWrapper wrapper)
  {
    return wrapper.child;
  }

  public final DepthContent$DepthContentLayout getDepthLayout()
  {
    // Returns null when there is no child or when the child is some other kind of view.
    if (child != null && child instanceof DepthContent$DepthContentLayout) {
      return (DepthContent$DepthContentLayout) child;
    }
    return null;
  }

  @Override
  public final void addView(View child)
  {
    // The child fills the wrapper and is pinned to the right, top and bottom.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    this.child = child;
    super.addView(child, params);
  }

  @Override
  public final void removeAllViews()
  {
    child = null;
    super.removeAllViews();
  }

  @Override
  public final void removeView(View view)
  {
    child = null;
    super.removeView(view);
  }

  @Override
  public final boolean onTouchEvent(MotionEvent ev)
  {
    // Child bounds are captured on the first touch and kept after that, so later changes to the
    // child's position are not picked up.
    if (childBounds == null && child != null) {
      childBounds = new Rect(child.getLeft(), child.getTop(), child.getRight(),
          child.getBottom());
    }

    float curX = ev.getX();
    float curY = ev.getY();

    // The bounds check uses strict comparisons, so a touch exactly on an edge counts as outside.
    if (childBounds != null && curX > childBounds.left
        && curX < childBounds.right && curY > childBounds.top
        && curY < childBounds.bottom) {
      return super.onTouchEvent(ev);
    }

    // touches outside the child are forwarded to the tab layout
    final int action = ev.getAction();
    if (action == MotionEvent.ACTION_DOWN) {
      downX = ev.getX();
      downY = ev.getY();

      owner.layout.tabLayout.dispatchTouchEvent(ev);
      return true;
    } else if (action == MotionEvent.ACTION_MOVE) {
      float currX = ev.getX();
      float currY = ev.getY();

      // Once dragged is set, it stays set until ACTION_UP, even if the finger moves back.
      if (Math.abs(currX - downX) > touchSlop
          || Math.abs(currY - downY) > touchSlop) {
        dragged = true;
      }

      owner.layout.tabLayout.dispatchTouchEvent(ev);
      return true;
    } else if (action == MotionEvent.ACTION_UP) {
      // A tap outside the child calls switchTab on the current tab, which closes the depth
      // content. A drag is passed on to the tab layout instead.
      if (dragged) {
        owner.layout.tabLayout.dispatchTouchEvent(ev);
      } else {
        TabBarContent$TabBarContentNDepthContentLayout.switchTab(owner.layout,
            owner.layout.getSelectedIndex(), false);
      }
      dragged = false;

      return true;
    }
    return super.onTouchEvent(ev);
  }
}
