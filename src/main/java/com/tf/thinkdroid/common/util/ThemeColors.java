package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.content.res.TypedArray;

public final class ThemeColors
{
	// Android default colors
	private static Integer cachedHighlightColor = null;
	
	/**
	 * Convenience method for getting the theme highlight color.
	 * @param context  the context
	 * @return the highlight color of the text appearance
	 */
	public static int getHighlightColor(Context context)
	{
		// The first result is cached for the whole process, so later theme changes or contexts are
		// ignored.
		if (cachedHighlightColor == null)
		{
			// This fallback is kept if the context is null or the attribute is missing.
			cachedHighlightColor = 0xffbbddff;
			
			if (context != null)
			{
				TypedArray array = context.obtainStyledAttributes(android.R.style.TextAppearance, new int[]{android.R.attr.textColorHighlight});
				
				if (array != null)
				{
					if (array.getIndexCount() > 0)
					{
						cachedHighlightColor = array.getColor(0, 0xffbbddff);
					}

					array.recycle();
				}
			}
		}

		return cachedHighlightColor.intValue();
	}
}
