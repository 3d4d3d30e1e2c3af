/*
 * A horizontal stepper made of a minus button, a number label and a plus button, holding an
 * integer from 1 to 15 that starts at 2. The label's text is the only place the value is kept:
 * each click parses it, changes it by one and writes it back padded with spaces, and getCount()
 * parses it the same way. A click that reaches a bound disables that button, and a click that
 * moves away from a bound re-enables the other.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.widget.ActionbarUISet;

class CountControllView extends LinearLayout
{
  private final int DEFAULT_COUNT = 2;
  private final int MAX_COUNT = 15;
  private final int MIN_COUNT = 1;

  private boolean isHoneyCombLater;
  private ActionbarUISet uiSet;
  private TableNumberButton increaseCount;
  private TableNumberButton decreaseCount;
  private TextView count;

  private float defaultTextSize;

  public CountControllView(Context context)
  {
    super(context);
    // initUI() must run first because it loads defaultTextSize, which is applied to the label
    // below.
    initUI();

    increaseCount = new TableNumberButton(context);
    decreaseCount = new TableNumberButton(context);
    count = new TextView(context);

    Drawable countBackgroundDrawable = context.getResources().getDrawable(
        R.drawable.listitem_font_size_value);
    count.setBackgroundDrawable(countBackgroundDrawable);

    Drawable plusDrawable = context.getResources().getDrawable(
        R.drawable.listitem_font_size_increase);
    Drawable increaseBackgroundDrawable = context.getResources().getDrawable(
        R.drawable.listitem_size_background_right);
    increaseCount.setButtonImageSet(plusDrawable, increaseBackgroundDrawable,
                                    false);

    Drawable minusDrawable = context.getResources().getDrawable(
        R.drawable.listitem_font_size_decrease);
    Drawable decreaseBackgroundDrawable = context.getResources().getDrawable(
        R.drawable.listitem_size_background_left);
    decreaseCount.setButtonImageSet(minusDrawable, decreaseBackgroundDrawable,
                                    true);

    count.setGravity(Gravity.CENTER);
    // The spaces around the number widen the label; getIntegerValue() trims them off again before
    // parsing.
    count.setText(" " + Integer.toString(DEFAULT_COUNT) + " ");
    count.setTextColor(0xFF000000);
    count.setTextSize(defaultTextSize);

    increaseCount.setOnClickListener(new OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        int value = getIntegerValue(count);
        // At 14 a click gives 15, writes " 15 " and disables the plus button; at 15 the click does
        // nothing.
        if (value < MAX_COUNT)
        {
          value++;
          count.setText(" " + Integer.toString(value) + " ");
          // Re-enables the minus button in case an earlier click at the minimum disabled it.
          if (!decreaseCount.isEnabled())
          {
            decreaseCount.setEnabled(true);
          }
          if (value == MAX_COUNT)
          {
            increaseCount.setEnabled(false);
          }
        }

      }
    });

    decreaseCount.setOnClickListener(new OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        int value = getIntegerValue(count);
        // At 2 a click gives 1 and disables the minus button; at 1 nothing happens.
        if (value > MIN_COUNT)
        {
          value--;
          count.setText(" " + Integer.toString(value) + " ");
          if (!increaseCount.isEnabled())
          {
            increaseCount.setEnabled(true);
          }
          if (value == MIN_COUNT)
          {
            decreaseCount.setEnabled(false);
          }
        }

      }
    });

    LinearLayout.LayoutParams lblp = new LinearLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    lblp.gravity = Gravity.CENTER;
    // Added left to right as minus, value, plus, which matches the left and right backgrounds
    // given to each button.
    addView(decreaseCount, lblp);
    addView(count, lblp);
    addView(increaseCount, lblp);
  }

  private void initUI()
  {
    Context context = getContext();
    initUiProperty(context);
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_HORIZONTAL);
  }

  private void initUiProperty(Context context)
  {
    isHoneyCombLater = AndroidUtils.isLargeScreen(context);
    defaultTextSize = TFPopupDimensUtil.getItemTextSize();

  }

  public int getCount()
  {
    return getIntegerValue(count);
  }

  private int getIntegerValue(TextView tv)
  {
    String value = tv.getText().toString();
    // The trim is needed because the label keeps the value between spaces; text that is not an
    // integer makes parseInt throw NumberFormatException.
    return Integer.parseInt(value.trim());
  }
}
