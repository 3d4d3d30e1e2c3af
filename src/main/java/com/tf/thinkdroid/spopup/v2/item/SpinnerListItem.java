/*
 * Spinner of font names. It adds one FontSpinnerItem per entry, using the fixed spinner id 8888059
 * for the main fonts and -1 for the extra fonts.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;

import com.tf.thinkdroid.common.util.FontEntry;
import com.tf.thinkdroid.common.util.FontFamilyList;
import com.tf.thinkdroid.spopup.v2.item.spinner.FontSpinnerItem;

/** 
 * Spinner listing font names.
 * <p>
 */
public final class SpinnerListItem extends SpinnerItem
{
	/** Initialize */
	public SpinnerListItem(Context context, FontFamilyList fontList, int spinnerId, boolean noFill, String description)
	{
		super(context, 8888059, false, description);
		addSpinnerItems(context, fontList.fonts, 8888059);
		addSpinnerItems(context, fontList.extraFonts, -1);
	}

	/** Add a item from a style to style list. */
	 private void addSpinnerItems(Context context, FontEntry[] styleList, int action)
	 {
		 // Entries are appended after the existing items, with i - count indexing the array from
		 // zero; a null array adds nothing.
		 int count = items.size();
		 if (styleList == null)
			 return;
		 
		 FontSpinnerItem spinnerItem;
		 for (int i = count; i < styleList.length + count; i++)
		 {
			 spinnerItem = new FontSpinnerItem(context, styleList[i - count].name, styleList[i - count].symbolFont, action);
			 items.add(spinnerItem);
		 }
	 }
}
