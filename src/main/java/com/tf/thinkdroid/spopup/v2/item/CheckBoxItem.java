/*
 * Builds a popup menu row that shows a label with a checkbox pinned to its right edge, and reports
 * each toggle to the item's action and listeners. layout() must run first: it creates the checkbox
 * and label and seeds the checkbox from the selection state already stored in the superclass.
 * After that, setSelected() writes both the stored state and the checkbox, and isSelected() reads
 * the checkbox whenever it is on screen. A tap on the row flips the checkbox itself, while a tap
 * on the checkbox relies on the widget's own toggle. Both paths then call onAction(null) and
 * notify every ItemSelectionListener with index -1 and this item's id.
 */
package com.tf.thinkdroid.spopup.v2.item;

import java.util.ArrayList;
import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tf.thinkdroid.layout.rtl.RTLSupportRelativeLayout;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;
import com.tf.thinkdroid.spopup.v2.item.support.SupportBaseItem;

public final class CheckBoxItem extends SupportBaseItem implements TrackableItem {
  private CheckBox checkBox;
  private TextView label;
  private int textSize = this.resources.getInteger(R.integer.spopup_default_text_size);
  private String text;
  /**
   * -1 means no explicit width was given, so layout() reads the item icon dimension resource
   * instead.
   */
  private int iconWidth = -1;
  
  /**
   * Number of icon widths kept as blank space before the label; the default 0 gives a zero-width
   * preview area, so the label starts right at the container's padding.
   */
  public int span = 0;

  public CheckBoxItem(Context context, String text, int actionId) {
    super(context, actionId);
    this.text = text;
    mActionName = text;
  }

  /**
   * The checkbox is flipped before notifying, so a listener that reads isSelected() while the
   * checkbox is shown sees the new state. This path needs layout() to have run, because the
   * checkbox is used without a null check.
   */
  @Override
  protected final void onSupportClick() {
    if (checkBox.isChecked()) {
      checkBox.setChecked(false);
    } else {
      checkBox.setChecked(true);
    }
    onAction(null);
    if (mListeners != null) {
      for (PopupEventListener l : (ArrayList<PopupEventListener>) mListeners) {
        if (l instanceof ItemSelectionListener) {
          ((ItemSelectionListener) l).onItemSelected(-1, mId);
        }
      }
    }
  }
  
  /**
   * @return 선택된 아이템 여부. 아이템에 버튼이 있는 경우에는 그 버튼이 체크되어 있는지도 검사한다.  
   */
  @Override
  public final boolean isSelected() {
    // Before layout(), or while the checkbox is hidden, the value falls back to the state kept by
    // the superclass.
    return (checkBox != null && checkBox.isShown()) ? checkBox.isChecked() : super.isSelected();
  }
  
  @Override
  public final void layout() {
    super.layout();
    
    // 미리보기의 너비
    int iconWidth = this.iconWidth;
    if (iconWidth == -1) {
      iconWidth = resources.getDimensionPixelSize(R.dimen.spopup_item_icon);
    }
    
    // 미리보기
    View previewArea =  new View(mContext);
    // The width is iconWidth times span; for example, a 48 px icon with span 2 reserves 96 px.
    LayoutParams lp = new LinearLayout.LayoutParams(iconWidth * span, LayoutParams.WRAP_CONTENT);
    previewArea.setLayoutParams(lp);
    // The fixed id lets the label's RIGHT_OF rule below refer to this view inside the relative
    // container.
    previewArea.setId(1984090114);
    
    int iconMargin = resources.getDimensionPixelSize(R.dimen.spopup_item_icon_margin);
    
    RTLSupportRelativeLayout container = new RTLSupportRelativeLayout(mContext);
    container.setPaddingRelative(iconMargin, 0, iconMargin, 0);
    RelativeLayout.LayoutParams previewLayoutParams = new RelativeLayout.LayoutParams(iconWidth * span, LayoutParams.MATCH_PARENT);
    previewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    RelativeLayout.LayoutParams checkBoxLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    checkBoxLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    checkBoxLayoutParams.rightMargin = resources.getDimensionPixelSize(R.dimen.spopup_item_radio_padding);
    checkBox = new CheckBox(mContext);
    checkBox.setButtonDrawable(resources.getDrawable(R.drawable.tf_thinkdroidcommon_spopup_item_btn_check));
    // Copies into the new checkbox any selection that was stored before the view existed.
    checkBox.setChecked(super.isSelected());
    
    container.addView(checkBox, checkBoxLayoutParams);
    
    LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    layoutView.addView(container, containerLayoutParams);
    
    // A CheckBox toggles itself on click, so this listener only dispatches: it sends the same
    // notifications as onSupportClick without flipping the state a second time.
    checkBox.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onAction(null);
        if (mListeners != null) {
          for (PopupEventListener l : (ArrayList<PopupEventListener>) mListeners) {
            if (l instanceof ItemSelectionListener) {
              ((ItemSelectionListener) l).onItemSelected(-1, mId);
            }
          }
        }
      }
    });
    
    RelativeLayout.LayoutParams textLayoutParams = new 
        RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    textLayoutParams.addRule(RelativeLayout.RIGHT_OF, previewArea.getId());
    
    label = new TextView(mContext);
    label.setText(text);
    label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
    label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    label.setTextColor(resources.getColor(R.color.spopup_item_text_color));
    // The label always takes exactly two lines and truncates with an ellipsis at the end of the
    // second.
    label.setLines(2);
    label.setEllipsize(TruncateAt.END);
    
    container.addView(previewArea, previewLayoutParams);
    container.addView(label, textLayoutParams);
  }
  
  @Override
  public final void setSelected(boolean selected) {
    super.setSelected(selected);
    // Before layout() only the superclass state changes; layout() later copies it into the
    // checkbox.
    if (checkBox != null) {
      checkBox.setChecked(selected);
    }
  }

  @Override
  public final void setSingleEnabled(boolean enabled) {
    // The enabled state reaches the checkbox only while it is shown; the superclass call runs in
    // every case.
    if (checkBox != null && checkBox.isShown()) {
      checkBox.setEnabled(enabled);
    }
    super.setSingleEnabled(enabled);
  }
}
