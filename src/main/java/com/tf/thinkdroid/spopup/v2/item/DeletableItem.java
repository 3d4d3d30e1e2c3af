/*
 * Builds a list row with a label and a remove button, for use inside ItemList. layout() lets the
 * parent class run, then empties the inherited container and refills it with a horizontal row: a
 * two-line ellipsized label, the remove image and a fixed-width spacer. Clicking the remove image
 * calls removeListener with -1. The owning ItemList installs that listener: it finds the row's
 * real index, removes the row, and then forwards to the public listener. A long press shows the
 * full label in a toast at the row's screen position.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;
import com.tf.thinkdroid.layout.rtl.RTLSupportTextView;

public final class DeletableItem extends TextListItem {
  /**
   * Package-private so ItemList can install its own removal handler here; the public listener
   * below is only reached through that handler, after the row has left the list.
   */
  OnItemRemovedListener removeListener = null;
  public OnItemRemovedListener listener = null;
  
  public DeletableItem(Context context, String label, int actionId) {
    super(context,label, actionId);
  }
  
  @Override
  public void layout() {
    super.layout();
    // The remove button's height is reused as the width of the spacer after the button, not as a
    // height.
    int removeButtonHeight = resources.getDimensionPixelSize(2131296684);
    
    // Discards whatever super.layout() put in the container so that only the row built below is
    // shown.
    container.removeAllViews();
    // AbsListView params because the container is handed to a ListView as a row view by
    // ItemListAdapter.
    LayoutParams lp =
      new AbsListView.LayoutParams((int)resources.getDimension(2131296561),
        (int)resources.getDimension(2131296560));
    container.setLayoutParams(lp);
    
    final RTLSupportLinearLayout innerLayout = new RTLSupportLinearLayout(mContext);
    innerLayout.setOrientation(LinearLayout.HORIZONTAL);
    lp = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT);
    innerLayout.setLayoutParams(lp);
    
    final ImageView removeButton = new ImageView(mContext);
    removeButton.setBackgroundResource(2130838640);
    removeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The row does not know its position, so it sends -1 and the receiver looks up the actual
        // index itself.
        if(removeListener != null)
          removeListener.onItemRemoved(-1);
      }
    });
    View rightSpace = new View(mContext);
    
    textView = new RTLSupportTextView(mContext);
    textView.setText(text);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(2131230745));
    textView.setTextColor(resources.getColor(2131427471));
    textView.setLines(2);
    textView.setEllipsize(TextUtils.TruncateAt.END);
    // Weight 1.0 with the button and spacer at weight 0 gives the label all width left after those
    // two fixed-size children.
    LinearLayout.LayoutParams tv_lp = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, 
        (int)resources.getDimension(2131296560), 1.0f);
    tv_lp.leftMargin = tv_lp.rightMargin = (int)resources.getDimension(2131296568);
    textView.setGravity(Gravity.CENTER_VERTICAL);
    LinearLayout.LayoutParams lbtn_lp = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, 
        LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
    lbtn_lp.gravity = Gravity.CENTER_VERTICAL;
    LinearLayout.LayoutParams rspace_lp = new LinearLayout.LayoutParams(
        removeButtonHeight, LinearLayout.LayoutParams.MATCH_PARENT, 0.0f);
    rspace_lp.gravity = Gravity.CENTER_VERTICAL;
    innerLayout.addView(textView, tv_lp);
    innerLayout.addView(removeButton, lbtn_lp);
    innerLayout.addView(rightSpace, rspace_lp);
    container.addView(innerLayout);
    
    container.setOnLongClickListener(new View.OnLongClickListener(){
      @Override
      public boolean onLongClick(View v) {
        
        // The toast carries the whole label, even if the row shows it cut off after two lines.
        Toast toast = Toast.makeText(mContext, text.subSequence(0, text.length()), Toast.LENGTH_LONG);
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        toast.setGravity(Gravity.TOP | Gravity.LEFT, loc[0], loc[1]);
        toast.show();
        // Returning false leaves the long press unconsumed, so it is reported as not handled.
        return false;
      }
    });
  }
}
