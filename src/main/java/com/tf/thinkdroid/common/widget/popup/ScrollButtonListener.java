/*
 * Touch handler for a popup scroll button: each press smooth-scrolls the wrapper's scroll view 20
 * dp up or down.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.common.util.DeviceUtils;

final class ScrollButtonListener
  implements View.OnTouchListener
{
  private boolean scrollUp;
  private final ContentWrapper wrapper;
  
  public ScrollButtonListener(ContentWrapper wrapper, Boolean scrollUp)
  {
    this.wrapper = wrapper;
    this.scrollUp = scrollUp.booleanValue();
  }

  public final boolean onTouch(View view, MotionEvent event)
  {
    int scrollY = wrapper.scrollView.getScrollY();
    // Action 0 is ACTION_DOWN; other actions do nothing but are still consumed by returning true.
    // Example: at scrollY 100, an up press targets 100 minus 20 dp converted to pixels.
    switch (event.getAction())
    {
    case 0:
        if (this.scrollUp)
        {
        	int target = scrollY - DeviceUtils.dpToPx(wrapper.context, 20);
        	wrapper.scrollView.smoothScrollTo(this.wrapper.scrollView.getScrollX(), target);
        	break;
        }
        int target = scrollY + DeviceUtils.dpToPx(wrapper.context, 20);
        wrapper.scrollView.smoothScrollTo(wrapper.scrollView.getScrollX(), target);
        break;
    default:
        break;
    }
    return true;
  }
}
