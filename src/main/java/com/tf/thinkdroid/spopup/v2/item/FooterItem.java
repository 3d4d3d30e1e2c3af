/*
 * Footer of the gallery dialog, showing an OK button and a caption. It also listens for changes in
 * the selection count. A press on the button reports the positive result to the GalleryItem and
 * then closes it. The button is enabled only while at least one item is selected.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.RtlUtils;

/** 
 * Footer of the gallery dialog with the OK button and a caption.
 * <p>
 */
final class FooterItem extends IconButtonItem implements OnIndexChangedListener
{
	
	final GalleryItem galleryItem;

	public FooterItem(GalleryItem galleryItem, Context context, int message, int hint, String description)
	{
		super(galleryItem, context, R.drawable.spopup_gallery_button_ok, DialogInterface.BUTTON_POSITIVE, description);
		this.galleryItem = galleryItem;
	}

	/**
	 * Handles a click on the OK button.
	 */
	@Override
	protected final void onSupportClick()
	{
		// The press is reported before close so that the owner receives the result while the
		// gallery is still open.
		galleryItem.onButtonPressed(DialogInterface.BUTTON_POSITIVE);
		galleryItem.close();
	}

	@Override
	public void onIndexChanged(int index)
	{
		// index is the selected count from GalleryAdapter.notifySelectionChanged, so zero disables
		// the button and one or more enables it.
		if (index > 0)
		{
			// The button may be null before layout has run, so only the single-enabled state is
			// updated then.
			if (button != null)
				button.setEnabled(true);
			setSingleEnabled(true);
		}
		else
		{
			if (button != null)
				button.setEnabled(false);
			setSingleEnabled(false);
		}
	}
	
	@Override
	public void layout()
	{
		super.layout();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutView.setLayoutParams(lp);
		
		int margin = resources3.getDimensionPixelSize(R.dimen.spopup_common_button_leftmargin);
		
		TextView textView = new TextView(mContext);
		LinearLayout.LayoutParams mLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// From API 17 a start margin follows the layout direction by itself; older versions need
		// the side chosen by hand, using the right margin for right-to-left text.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			mLp.setMarginStart(margin);
		else
		{
			if (RtlUtils.isRtl(mContext))
				mLp.rightMargin = margin;
			else 
				mLp.leftMargin = margin;
		}
		textView.setLayoutParams(mLp);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, resources3.getInteger(R.integer.spopup_region_item_font_size));
		textView.setTextColor(resources3.getColor(R.color.spopup_go_to_document));
		textView.setText(resources3.getString(R.string.spopup_region_item_go_to_document));
		iconContainer.addView(textView);
	}
}
