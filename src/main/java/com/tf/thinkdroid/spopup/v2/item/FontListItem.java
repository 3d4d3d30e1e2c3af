/*
 * Fills a font list with one FontItem per entry, using the given action for the main fonts and -1
 * for the extra fonts, which FontItem draws in the empty-text colour.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;

import com.tf.thinkdroid.common.util.FontEntry;
import com.tf.thinkdroid.common.util.FontFamilyList;

public final class FontListItem extends ItemList
{
	/** Initialize */
	public FontListItem(Context context, FontFamilyList fontList, int action)
	{
		super(context, action);
		
		addItems(context, fontList.fonts, action);
		addItems(context, fontList.extraFonts, -1);
	}

	/** Add a item from a style to style list. */
	 private void addItems(Context context, FontEntry[] styleList, int action)
	 {
		 int count = items.size();
		 if (styleList == null)
			 return;

		 FontItem fontItem;
		 // i starts at the current list size, so i - count walks the entries from zero; for
		 // example, 5 existing items and 3 entries give i = 5..7 and append entries 0..2, and a
		 // null array adds nothing.
		 for (int i = count; i < styleList.length + count; i++)
		 {
			 fontItem = new FontItem(context, styleList[i - count].name, styleList[i - count].symbolFont, action);
			 items.add(fontItem);
		 }
	 }
	 
	/** Set selected position by specified the value. */
	@Override
	public final void setSelected(Object value)
	{
		super.setSelected(value);
		
		String selectedName = (String)value;
		 
		// A "-" value means no font is selected, so the index is cleared to -1 after the base
		// class sets it.
		if ("-".equals(selectedName))
		{
			selectedIndex = -1;
		}
	}
}
