package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.graphics.Typeface;

import com.tf.common.font.AndroidFontMappingTable;
import com.tf.thinkdroid.common.text.TextTypefaces;
import com.tf.thinkdroid.common.util.FontNameUtils;

/** 
 * Item showing the current font name in its own typeface.
 * <p>
 */
public final class FontNameItem extends TextItem2
{
	/**
	 * It initialize instance members.
	 * @param context Context
	 * @param items item names
	 * @param visible not used; the popup is always enabled
	 * @param currentIndex current index
	 * @param description content description
	 */
	public FontNameItem(Context context, String items[], boolean visible, int currentIndex, String description)
	{
		// The visible flag is ignored; true is always passed.
		super(context, items, true, currentIndex, description);
	}

	/** This is layout. */
	@Override
	public final void layout()
	{
		super.layout();
		// Symbol fonts keep the default typeface so their names stay readable.
		if (!FontNameUtils.isSymbolFont(text))
		{
			Typeface mCurrentTypeface = TextTypefaces.getTypeface(text);
			textView.setTypeface(mCurrentTypeface);
		}
	}
	
	@Override
	public final void setSelected(Object value){
		super.setSelected(value);
		// Before layout the text view is null and only the base selection is updated.
		if(textView != null && value instanceof String){
			// The selected value is mapped to a display name before it is shown, so the text and
			// typeface follow the mapped name rather than the raw value.
			text = AndroidFontMappingTable.getFontName((String)value);
			text = FontNameUtils.toLiberationName(text);
			textView.setText(text);
			if (!FontNameUtils.isSymbolFont(text))
			{
				Typeface mCurrentTypeface = TextTypefaces.getTypeface(text);
				textView.setTypeface(mCurrentTypeface);
			}
		}
	}
}
