/*
 * Builds a popup row with a single-line title above an Android Spinner, and exposes the spinner's
 * selected position as the item's value. The adapter may be set before or after layout(): before,
 * it is held in a field and attached when layout() creates the spinner; after, it goes straight to
 * the spinner. getSelected() and setSelected() likewise act on the spinner only once layout() has
 * run. Before that, they return 0 or only store the value in the superclass.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;
import com.tf.thinkdroid.spopup.v2.item.support.SupportBaseItem;

/**
 * 안드로이드 스피너 아이템을 구현한다.
 */
public final class SpinnerItem2 extends SupportBaseItem {
  private String text;
  private Spinner spinner;
  private SpinnerAdapter adapter;
  private TextView titleView;
  private int textSize = resources.getInteger(R.integer.spopup_default_text_size);

  public SpinnerItem2(Context context, String title, int actionId) {
    super(context, -1);
    text = title;
  }
  
  public final void setAdapter(SpinnerAdapter adapter) {
    // Before layout() there is no spinner yet, so the adapter is kept until layout() attaches it.
    if (spinner == null) {
      this.adapter = adapter;
    } else {
      spinner.setAdapter(adapter);
    }
  }
  
  @Override
  public final Object getSelected() {
    // Returns 0 before layout(), so callers get the first position rather than null.
    return spinner != null ? spinner.getSelectedItemPosition() : 0;  
  }

  @Override
  public final void layout() {
    // Both flags are set before super.layout() runs.
    wrapHeight = true;
    stretchable = false;
    super.layout();
    int paddingLeft = resources.getDimensionPixelSize(R.dimen.spopup_item_icon_margin);
    
    LinearLayout container = new RTLSupportLinearLayout(mContext);
    container.setOrientation(RTLSupportLinearLayout.VERTICAL);
    // The container height is fixed by a dimension resource; the title takes the common item
    // height of it, and the spinner wraps its content below.
    container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
        resources.getDimensionPixelSize(2131296728)));
    container.setPaddingRelative(paddingLeft, 0, paddingLeft, 0);
    
    LinearLayout.LayoutParams titleLayoutParams = new 
        LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.spopup_common_item_height));
    
    titleView = new TextView(mContext);
    titleView.setText(text);
    titleView.setGravity(Gravity.CENTER_VERTICAL);
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    titleView.setTextColor(resources.getColor(R.color.spopup_item_text_color));
    // A title that is too long scrolls as a single-line marquee, and a repeat limit of -1 makes it
    // repeat indefinitely.
    titleView.setSingleLine(true);
    titleView.setEllipsize(TruncateAt.MARQUEE);
    titleView.setMarqueeRepeatLimit(-1);
    container.addView(titleView, titleLayoutParams);
    
    LinearLayout.LayoutParams spinnerLayoutParams = new 
        LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    
    spinner = new Spinner(mContext);
    spinner.setContentDescription(text);
    spinner.setPaddingRelative(0, 0, resources.getDimensionPixelSize(R.dimen.spopup_item_left_padding), 0);
    container.addView(spinner, spinnerLayoutParams);
    
    // Attaches any adapter that setAdapter() stored before layout.
    spinner.setAdapter(adapter);
    layoutView.addView(container);
    
    // The row and the spinner both carry the title as their content description, and the row
    // itself is not focusable.
    this.layoutView.setContentDescription(text);
    this.layoutView.setFocusable(false);
  }
  
  @Override
  public final void setSelected(Object selected) {
    super.setSelected(selected);
    // Expects an Integer position; any other non-null type throws ClassCastException. Null values
    // and calls made before layout() reach only the superclass.
    if (spinner != null && selected!=null ) {
      spinner.setSelection((Integer)selected);
    }
  }
}
