/*
 * Builds a header row in an RTL-aware relative layout: a bold gray title on the left, an optional
 * add button on the right, and a thin border along the bottom. No views exist until layout() runs;
 * getView() returns null before that, and isLayouted() tests this. Clicking the add button
 * notifies each ItemSelectionListener in mListeners with index -1 and this item's id.
 * Long-pressing the title or the button shows a toast through showToast.
 */
package com.tf.thinkdroid.spopup.v2.item;

import java.util.ArrayList;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.layout.rtl.RTLSupportRelativeLayout;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;

/**
 * 
 * header showing a title text with an optional add button and a bottom border
 */
public final class LabeledButtonItem extends BaseItem {
	
	// variables
	private String title;
	
	private Resources resources;
	private Context context;
	
	private ImageButton button;
	/**
	 * Defaults to true; only the four-argument constructor sets it otherwise.
	 */
	private Boolean showButton = true;
	
	private RTLSupportRelativeLayout container;
	
	/**
	 * One listener serves both the title and the button, and returning true consumes the long
	 * press so no click follows it.
	 */
	private android.view.View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			showToast(v);
			return true;
		}
	};
	
	/**
	 * constructor
	 */
	public LabeledButtonItem(Context mContext, int titleId, int who) {
		// Delegates with showButton true, so the add button is shown.
		this(mContext, titleId, who, true);
	}
	
	/**
	 * constructor
	 */
	public LabeledButtonItem(Context mContext, int titleId, int who, boolean showButton) {
		super(mContext, who);
		context = mContext;
		resources = context.getResources();
		// The title string is resolved once here, and each layout() reuses the stored text.
		title = resources.getString(titleId);
		this.showButton = showButton;
	}
	
	/** {@inheritDoc} */
	@Override
	public void layout() {
		
		// Each call builds a new container, so calling layout() again replaces the previous view
		// tree rather than updating it.
		container = new RTLSupportRelativeLayout(context);
		
		// The row height is a fixed dimension; the left and right margins pad the whole header,
		// including the button and the border.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.spopup_v2_printer_header_height));
		params.leftMargin = resources.getDimensionPixelSize(R.dimen.spopup_v2_printer_header_padding_left);
		params.rightMargin = resources.getDimensionPixelSize(R.dimen.spopup_v2_printer_header_padding_right);
		container.setLayoutParams(params);
		container.setGravity(Gravity.LEFT);
		
		TextView textView = new TextView(context);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		textParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Reserves the add button's width plus 2dp for its border, so the title never runs under
		// the button; the margin is kept even when the button is hidden.
		textParams.rightMargin = resources.getDimensionPixelSize(R.dimen.spopup_v2_plus_add_button_width) 
				+ DeviceUtils.dpToPx(context, 2); // it counting with the border
		textView.setLayoutParams(textParams);
		textView.setText(title);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextSize(resources.getInteger(R.integer.printer_emphasized_font_size));
		
		textView.setTypeface(Typeface.create((String) null, Typeface.BOLD));
		
		textView.setTextColor(resources.getColor(R.color.spopup_v2_gray_99));
		textView.setEllipsize(TextUtils.TruncateAt.END);
		// The title wraps to two lines, and any further text is cut with an ellipsis at the end.
		textView.setLines(2);
		textView.setContentDescription(title);
		textView.setOnLongClickListener(longClickListener);
		container.addView(textView);
		
		if (showButton) {
			button = new ImageButton(context);
			RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(resources.getDimensionPixelSize(R.dimen.spopup_v2_plus_add_button_width), resources.getDimensionPixelSize(R.dimen.spopup_v2_plus_add_button_height));
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
			button.setBackgroundResource(R.drawable.cell);
			button.setImageDrawable(resources.getDrawable(R.drawable.spopup_v2_add_icon));
			button.setId(R.id.plusAddButton);
			button.setLayoutParams(buttonParams);
			button.setOnLongClickListener(longClickListener);
			button.setContentDescription(resources.getString(R.string.label_add));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// mListeners may be null, and it is iterated as an ArrayList, so every
					// listener that isn't an ItemSelectionListener is skipped.
					if (mListeners != null) {
						for (PopupEventListener listener : (ArrayList<PopupEventListener>) mListeners) {
							if (listener instanceof ItemSelectionListener) {
								ItemSelectionListener l = (ItemSelectionListener) listener;
								// -1 is passed as the selected index, with this item's id as the
								// second argument.
								l.onItemSelected(-1, mId);
							}
						}
					}
				}
			});
			container.addView(button);
		}
		
		// Added last with ALIGN_PARENT_BOTTOM, so the border lies along the bottom edge over the
		// earlier children.
		View border = new View(context);
		RelativeLayout.LayoutParams borderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.spopup_v2_printer_header_border_height));
		border.setBackgroundColor(resources.getColor(R.color.spopup_v2_gray_dd));
		borderParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		container.addView(border, borderParams);
		
		// Runs only after container is set, so getView() already returns the finished header.
		super.layout();
	}
	
	/** {@inheritDoc} */
	@Override
	public View getView() {
		return container;
	}
	
	@Override
	public boolean isLayouted() {
		// True once layout() has built the container.
		return (container != null);
	}
}
