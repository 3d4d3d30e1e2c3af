package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.graphics.Typeface;

import com.tf.thinkdroid.common.text.TextTypefaces;

/** 
 * An entry of a font list, drawn in its own typeface.
 * <p>
 */
public final class FontItem extends TextListItem
{
	/**
	 * False by default, so an item built through the private constructor is drawn in its own
	 * typeface.
	 */
	private boolean useSystemFont = false;
	
	private FontItem(Context context, String text, int action)
	{
		super(context, text, action);
	}
	
	/**
	 * It initialize instance members.
	 * @param context Context
	 * @param text text
	 * @param useSystemFont true to keep the default typeface
	 * @param action Action Id
	 */
	public FontItem(Context context, String text, boolean useSystemFont, int action)
	{
		this(context, text, action);
		this.useSystemFont = useSystemFont;
	}
	
	/** This is layout. */
	@Override
	public final void layout()
	{
		super.layout();
		
		// set text color for none item
		if (mActionId == -1)
			textView.setTextColor(resources.getColor(R.color.spopup_text_empty));
		
		// set a fonttype
		if (!useSystemFont)
		{
			Typeface mCurrentTypeface = TextTypefaces.getTypeface(text);
			textView.setTypeface(mCurrentTypeface);
		}
	}
}
