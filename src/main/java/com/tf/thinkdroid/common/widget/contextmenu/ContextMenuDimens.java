/*
 * Reads a dimension resource in pixels, truncating the fraction (12.7 becomes 12).
 */
package com.tf.thinkdroid.common.widget.contextmenu;

import android.content.Context;

public final class ContextMenuDimens
{
	static int getDimensionPixels(Context context, int dimensionsId)
	{
		int pixels;
		pixels = (int)context.getResources().getDimension(dimensionsId);
		return pixels;
	}
}
