/*
 * Caches text-selection handle drawables, highlight colors and handle sizes in static fields,
 * loaded once from the current theme and resources by initResources. Every getter and drawCursor
 * read these shared fields. initResources must run before the handle getters, because until then
 * the drawables are null.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

public final class SelectionHandleResources
{
	/**
	 * Guards initResources, so only the first call's context and theme take effect. Later calls
	 * with another theme change nothing.
	 */
	private static boolean initialized = false;
	private static Drawable handleDrawable = null;
	private static Drawable handleLeftDrawable = null;
	private static Drawable handleRightDrawable = null;
    private static int selectionColor, selectionColorBase;
    private static int cursorColor, cursorColorBase;
    private static int insertionColor, insertionColorBase;
    private static int defaultSelectionColor;
    private static int defaultInsertionColor;
    private static float handleSize;
    private static float handleGap;
    private static Drawable cursorDrawable;
    private static Drawable insertionDrawable;
	
	public static int getHandleWidth()
	{
		// Returns the intrinsic width set in initResources, since the bounds start at 0,0.
		return handleDrawable.getBounds().width();
	}
	
	public static int getHandleHeight()
	{
		return handleDrawable.getBounds().height();
	}

	public static int getHandleLeftWidth()
	{
		return handleLeftDrawable.getBounds().width();
	}
	
	public static Drawable getHandleDrawable()
	{
		return handleDrawable;
	}

	public static Drawable getHandleLeftDrawable()
	{
		return handleLeftDrawable;
	}

	public static Drawable getHandleRightDrawable()
	{
		return handleRightDrawable;
	}

	
    public static float getHandleSize()
    {
        return handleSize;    
    }
    
	/**
	 * Type 1 returns the insertion color, 2 the cursor color, 3 the default insertion color, and
	 * any other value the selection color. After initResources, types 1, 2 and other values all
	 * give the theme highlight color, while type 3 gives the fixed fallback.
	 */
	public static int getHandleColor(int type)
	{
	    switch(type)
	    {
	        case 1:
	            return insertionColor;
	        case 2:
	            return cursorColor;
	        case 3:
	            return defaultInsertionColor;
	    }
	    return selectionColor;
	}
    
    
	public static void initResources(Context context)
	{
		if(!initialized)
		{
			// The attribute order fixes the indexes read below: 0 is the center handle, 1 the left
			// handle, 2 the right handle and 3 the highlight color.
			TypedArray array = context.getTheme().obtainStyledAttributes(new int[] { android.R.attr.textSelectHandle, android.R.attr.textSelectHandleLeft, android.R.attr.textSelectHandleRight, android.R.attr.textColorHighlight });
			handleDrawable = array.getDrawable(0);
			handleDrawable.setBounds(0, 0, handleDrawable.getIntrinsicWidth(), handleDrawable.getIntrinsicHeight());
			
			handleLeftDrawable = array.getDrawable(1);
			handleLeftDrawable.setBounds(0, 0, handleLeftDrawable.getIntrinsicWidth(), handleLeftDrawable.getIntrinsicHeight());
			
			handleRightDrawable = array.getDrawable(2);
			handleRightDrawable.setBounds(0, 0, handleRightDrawable.getIntrinsicWidth(), handleRightDrawable.getIntrinsicHeight());
			
            // This fallback applies when the theme defines no highlight color.
            selectionColor = array.getColor(3, Color.parseColor("#6633b5e5"));
            selectionColorBase = selectionColor;
            // Recycled only after all four values are read, because the TypedArray must not be
            // used after recycle.
            array.recycle();

            cursorColor = cursorColorBase = selectionColorBase;
            insertionColor = insertionColorBase = selectionColorBase;

            defaultSelectionColor = Color.parseColor("#6633b5e5");
            defaultInsertionColor = defaultSelectionColor;
            cursorColor = selectionColor;
            insertionColor = selectionColor;
            
            // Converts density-independent units to pixels. At density 2.0, the handle size is 21
            // px and the gap is 8 px.
            handleSize = 10.5f * context.getResources().getDisplayMetrics().density;
            handleGap = 1*4 * context.getResources().getDisplayMetrics().density;

            // Each drawable is loaded only while its field is still null.
            if (cursorDrawable == null)
            {
                cursorDrawable = context.getResources().getDrawable(2130838198);
            }
            if (insertionDrawable == null)
            {
                insertionDrawable = context.getResources().getDrawable(2130838814);
            }
            
			initialized = true;
		}
	}
	
	public static void drawCursor(Canvas canvas, int x0, int y0, int x1, int y1)
	{
        // Does nothing while the cursor drawable is not loaded. Otherwise the bounds are reset on
        // every call, so the shared drawable takes the latest rectangle.
        if (cursorDrawable != null)
        {
            cursorDrawable.setBounds(x0, y0, x1, y1);
            cursorDrawable.draw(canvas);
        }
	}

    /**
     * Returns the default selection color; the state does not change the result.
     * @param state
     */
    public static int getSelectionColor(int state)
    {
        // Before initResources runs, defaultSelectionColor still holds its field default, so this
        // returns 0.
        int result = 0; 
        switch (state)
        {
            case 1:
                result = defaultSelectionColor;
                break;
            default:
                result = defaultSelectionColor;
        }

        return result;
    }
}
