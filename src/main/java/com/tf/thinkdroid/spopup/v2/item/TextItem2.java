/*
 * Builds a popup row with one line of text that fills the width, optionally followed by an
 * options-menu image button at the end. The constructors fix the text and the button flag.
 * layout() creates the views, and after that setSelected() with a String replaces the text, while
 * getSelected(), getVisibility() and isEnabled() report from the text view instead of the
 * superclass. A tap on the row calls onAction(null) and notifies every ItemSelectionListener with
 * index -1 and this item's id.
 */
package com.tf.thinkdroid.spopup.v2.item;

import java.util.ArrayList;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.layout.rtl.RTLSupportTextView;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;
import com.tf.thinkdroid.spopup.v2.item.support.SupportBaseItem;

public class TextItem2 extends SupportBaseItem {
  protected String text;
  private Resources resources2;
  protected boolean hasButton = false;
  protected TextView textView;
  protected String description;

  @Deprecated
  public TextItem2(Context context, String text, boolean full, int actionId, char dummy) {
    super(context, actionId);
    this.text = text;
    resources2 = context.getResources();
    this.hasButton = true;
  }
  
  @Deprecated
  public TextItem2(Context context, String text, boolean full, int actionId) {
    // Passes true for full, so this constructor also always creates the button; the trailing false
    // only selects the private overload.
    this(context, text, true, actionId, false);
  };
  
  @Deprecated
  private TextItem2(Context context, String text, boolean full, int actionId, boolean dummy) {
    super(context, actionId);
    this.text = text;
    resources2 = context.getResources();
    this.hasButton = full;
  }
  
  public TextItem2(Context context, String text, boolean full, int actionId, String description) {
    // The byte 0 only selects the six-argument overload, which also stores the description.
    this(context, text, full, actionId, description, (byte) 0);
  };
  
  public TextItem2(Context context, String text, boolean full, int actionId, String description, byte dummy) {
    super(context, actionId);
    this.text = text;
    resources2 = context.getResources();
    this.hasButton = full;
    this.description = description;
  }
  
  public TextItem2(Context context, String[] text, boolean full, int actionId, String description) {
    // Only the first element is used; an empty array throws ArrayIndexOutOfBoundsException.
    this(context, text[0], full, actionId, description);
  }
  
  @Override
  protected final void onSupportClick() {
    onAction(null);
    if (mListeners != null) {
      for (PopupEventListener l : (ArrayList<PopupEventListener>) mListeners) {
        if (l instanceof ItemSelectionListener) {
          ((ItemSelectionListener) l).onItemSelected(-1, mId);
        }
      }
    }
  }
  
  @SuppressLint("NewApi")
  @Override
  public void layout() {
    super.layout();
    setContentDescription(description);
    int margin = (int) resources2.getDimension(R.dimen.spopup_main_dash_border);
    
    // Zero width with weight 1 lets the text take all the space left after the optional button.
    LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
    // From API 17 the start margin follows the layout direction; older versions fall back to a
    // fixed left margin.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      textLayout.setMarginStart(margin);
    } else {
      textLayout.setMargins(margin, 0, 0, 0);
    }
    
    textView = new RTLSupportTextView(mContext);
    textView.setText(text);
    textView.setSingleLine();
    textView.setEllipsize(TruncateAt.END);
    // Gravity is picked explicitly from RtlUtils.isRtl, so the text sits against the reading-start
    // edge in either direction.
    if(RtlUtils.isRtl(mContext)){
      textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }else{
      textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP ,resources2.getInteger(R.integer.spopup_default_text_size));
    textView.setTextColor(resources2.getColor(R.color.spopup_item_text_color));
    textView.setLayoutParams(textLayout);
    layoutView.addView(textView);
    
    // The button is placed only after the text view, so it always ends up at the end of the row.
    if (hasButton) {
      ImageButton btn = new ImageButton(mContext);
      btn.setPadding(0, 0, 0, 0);
      btn.setImageResource(R.drawable.tf_thinkdroidcommon_spopup_card_control_menu);
      btn.setBackgroundColor(Color.TRANSPARENT);
      btn.setContentDescription(resources2.getString(R.string.spopup_option_menu));
      
      LinearLayout.LayoutParams buttonLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      // The button gets the matching end margin and is aligned to the edge opposite the text's
      // start: right in left-to-right layouts and left in right-to-left ones.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        buttonLayout.setMarginEnd(margin);
      } else {
        buttonLayout.setMargins(0, 0, margin, 0);
      }
      if(RtlUtils.isRtl(mContext)){
        buttonLayout.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
      }else{
        buttonLayout.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
      }
      btn.setLayoutParams(buttonLayout);
      
      layoutView.addView(btn);
    }
  }
  
  @Override
  public int getId() {
    return super.getId();
  }
  
  @Override
  public void setSelected(Object obj) {
    super.setSelected(obj);
    // Before layout() a String goes only to the superclass; the text changes only once the text
    // view exists, and values that are not Strings never change it.
    if (textView != null) {
      if (obj instanceof String) {
        text = (String) obj;
        textView.setText(text);
      }
    }
  }
  
  @Override
  public Object getSelected() {
    // Returns the current text only while the text view is on screen; otherwise it returns the
    // superclass value.
    if (textView != null && textView.isShown()) {
      return text;
    }
    return super.getSelected();
  }
  
  @Override
  public View getView() {
    return layoutView;
  }
  
  @Override
  public void setVisibility(int visibility) {
    // Applies the visibility to the text view as well as the row, so getVisibility() below reports
    // the same value.
    if(textView != null){
      textView.setVisibility(visibility);
    }
    super.setVisibility(visibility);
  }
  
  @Override
  public int getVisibility() {
    if(textView != null){
      return textView.getVisibility();
    }else{
      return super.getVisibility();
    }
  }
  
  @Override
  public boolean isEnabled() {
    // While the text view is shown, its own enabled flag is the answer; otherwise the superclass
    // decides.
    if (textView != null && textView.isShown()) {
      return textView.isEnabled();
    } else {
      return super.isEnabled();
    }
  }
  
}
