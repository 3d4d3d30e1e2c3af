/*
 * Scroll view inside the popup that keeps its up and down scroll buttons in step with the scroll
 * position. ContentWrapper owns this view and the button list. On each draw, scroll change and
 * window visibility change, this view pushes the scroll offset to every button. On draw it also
 * shows both buttons when either one reports itself enabled, and hides both otherwise. Its
 * measured height is capped by maxHeight unless the wrapper has fixed a size.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ScrollView;

final class ContentScrollView extends ScrollView
{
  public boolean scrollable = false;
  /**
   * Upper bound in pixels on the measured height; ContentWrapper sets it from a dimension resource
   * and from setMaxHeight.
   */
  int maxHeight;
  private final ContentWrapper wrapper;

  /**
   * Refreshes each button with its own stored scrollY, then turns the pair on or off as a unit
   * before drawing the children. If the list is empty, setScrollView builds it first. Index 0 is
   * then read as the up button and index 1 as the down button.
   */
  protected final void dispatchDraw(Canvas canvas)
  {
    boolean firstEnabled = false;
    boolean otherEnabled = false;
      for (int i = 0; ; i++)
      {
        while (i >= wrapper.scrollButtons.size())
        {
            if ((!firstEnabled) && (!otherEnabled))
            {
              ContentWrapper owner = wrapper;
              if (owner.scrollButtons.size() == 0)
                owner.setScrollView();
              View topButton = (View)owner.scrollButtons.get(0);
              View bottomButton = (View)owner.scrollButtons.get(1);
              // Visibility 4 is View.INVISIBLE and 0 is View.VISIBLE, so the setters run only when
              // a button differs from the target state.
              if ((topButton.getVisibility() != 4) || (bottomButton.getVisibility() != 4))
              {
                topButton.setVisibility(View.INVISIBLE);
                bottomButton.setVisibility(View.INVISIBLE);
              }
            }
            else
            {
              ContentWrapper owner = wrapper;
              if (owner.scrollButtons.size() == 0)
                owner.setScrollView();
              View topButton = (View)owner.scrollButtons.get(0);
              View bottomButton = (View)owner.scrollButtons.get(1);
              if ((topButton.getVisibility() != 0) || (bottomButton.getVisibility() != 0))
              {
                topButton.setVisibility(View.VISIBLE);
                bottomButton.setVisibility(View.VISIBLE);
              }
            }
          super.dispatchDraw(canvas);
          return;
        }
        (this.wrapper.scrollButtons.get(i)).changedScrollView(0, (this.wrapper.scrollButtons.get(i)).scrollY);
        // Index 0's state goes into firstEnabled; every later button overwrites otherEnabled, so
        // the last one wins.
        if (i == 0)
          firstEnabled = (this.wrapper.scrollButtons.get(i)).isEnabled();
        else
          otherEnabled = (this.wrapper.scrollButtons.get(i)).isEnabled();
      }
  }

  public ContentScrollView(ContentWrapper wrapper, Context context)
  {
		super(context);
		this.wrapper = wrapper;
  }

  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measuredWidth = getMeasuredWidth();
		int measuredHeight = getMeasuredHeight();
		int width = measuredWidth;
		// Example: content measuring 900 px with maxHeight 600 gives 600. A fixed size from
		// ContentWrapper.setSize overrides this once both of its parts are set.
		int scrolllViewHeight = measuredHeight > maxHeight ? maxHeight : measuredHeight;
		setMeasuredDimension(width, scrolllViewHeight);
		if(wrapper.fixedWidth != null && wrapper.fixedHeight != null)
			setMeasuredDimension(wrapper.fixedWidth, wrapper.fixedHeight);
  }

  public final void onScrollChanged(int l, int t, int oldl, int oldt)
  {
    super.onScrollChanged(l, t, oldl, oldt);
    for (int i = 0; ; i++)
    {
      if (i >= this.wrapper.scrollButtons.size())
        return;
      (this.wrapper.scrollButtons.get(i)).changedScrollView(l, t);
    }
  }

  protected final void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);
  }

  protected final void onWindowVisibilityChanged(int visibility)
  {
    super.onWindowVisibilityChanged(visibility);
    for (int i = 0; ; i++)
    {
      if (i >= this.wrapper.scrollButtons.size())
        return;
      (this.wrapper.scrollButtons.get(i)).scrollButtonChange((this.wrapper.scrollButtons.get(i)).scrollY);
    }
  }
}
