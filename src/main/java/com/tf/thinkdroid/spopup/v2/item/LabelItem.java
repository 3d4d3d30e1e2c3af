/*
 * Shows a resource string as a text label. The constructor resolves the string at once, and
 * layout() builds a TextView with the given width and wrapped height, so getView() returns null
 * before layout().
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class LabelItem extends BaseItem {
    
	//===============================================================================
	// Instance
	//===============================================================================

    private int width = LayoutParams.WRAP_CONTENT;
    private String text;
	private TextView textView;
	
	//===============================================================================
	// Constructor 
	//===============================================================================
	
	public LabelItem(Context context, int resId, int id, int width) {
		super(context, -1);
		
		// The string is resolved once at construction, so later layouts reuse that text without
		// looking the resource up again.
		this.text = context.getResources().getString(resId);
		this.width = width;
	}
	
	//===============================================================================
	// Instance's Callback
	//===============================================================================

	@Override
	public final View getView() {
		return textView;
	}
	
	@Override
	public final void layout() {
	    
	    // The integer is applied in sp units, so a value of 14 gives 14sp text.
	    int textSize = mContext.getResources().getInteger(R.integer.mspopop_text_size);
	    int width = this.width;
	    
		textView = new TextView(this.mContext);
		textView.setText(text);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		textView.setTextColor(mContext.getResources().getColor(R.color.mspopup_text_white_color));
		textView.setLayoutParams(new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
		
		// super.layout() runs only once the TextView exists with its layout params.
		super.layout();
	}
}
