/*
 * Gathers the size, colour and drawable values that popup views use. Popup width and height depend
 * on DeviceUtils.isHighDpi. On high-dpi devices they are derived from the screen's shorter side,
 * taken from getScreenSize. On other devices they are fixed dp values. Cell, row, icon, text and
 * divider sizes are read from dimension resources and truncated to whole pixels. A shared dim
 * filter and a fixed colour palette are exposed as constants.
 */
package com.tf.thinkdroid.spopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.DisplayMetrics;

import com.tf.thinkdroid.common.util.DeviceUtils;

public final class SPopupStyle {
    	/**
    	 * High dpi: shorter screen side minus 25dp minus twice 40dp (the shift doubles it). For
    	 * example, with a 1080 px short side at density 3, the result is 1080 - 75 - 240 = 765.
    	 * Otherwise the height is a fixed 460dp.
    	 */
    	public static float getPopupHeight(Context ctx){
    		float []size = null;
    		
    		// Needs an Activity context in the high-dpi case, because the array indexed below
    		// comes only from an Activity.
    		size = getScreenSize(ctx);
    		
    		return DeviceUtils.isHighDpi(ctx)? //
    				(size)[1]-DeviceUtils.dpToPixelsFloat(ctx, 25)-(DeviceUtils.dpToPx(ctx, 40)<<1)
    					:DeviceUtils.dpToPixelsFloat(ctx, 460);
    	}
    	
    	/**
    	 * High dpi: the full shorter screen side, so the popup fits in either orientation.
    	 * Otherwise the width is a fixed 462dp.
    	 */
    	public static float getPopupWidth(Context ctx){
    		float []size = null;
    		
    		size = getScreenSize(ctx);
    		
    		return DeviceUtils.isHighDpi(ctx)? //
    				(size)[1]
    					:DeviceUtils.dpToPixelsFloat(ctx, 462);
    	}
    	
    	/**
    	 * Returns {longer side, shorter side} in pixels, regardless of the current orientation.
    	 * Returns null when ctx is not an Activity, because the window manager is reached through
    	 * the Activity.
    	 */
    	public static float []getScreenSize(Context ctx){
    		float []size = null;
    		
    		if(ctx instanceof Activity){
    			Activity activity = (Activity)ctx;
    			DisplayMetrics displayMetrics = new DisplayMetrics();
    			activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    			size = new float[]{
    					displayMetrics.heightPixels>displayMetrics.widthPixels?displayMetrics.heightPixels:displayMetrics.widthPixels,
    					displayMetrics.heightPixels>displayMetrics.widthPixels?displayMetrics.widthPixels:displayMetrics.heightPixels};
    		}
    		
    		return size;
    	}
    	
	/**
	 * Truncates the resource dimension to an int, so every cell and text getter below returns
	 * whole pixels even though it is typed as float.
	 */
	private static int getDimensionPixels(Context ctx, int dimenId){
		return (int) ctx.getResources().getDimension(dimenId);
	}
	
    	/**
    	 * MULTIPLY by 0xcc in each colour channel scales it to 204/255, about 80%, which darkens
    	 * whatever it is applied to.
    	 */
    	public static final ColorFilter dimFilter = new PorterDuffColorFilter(0xffcccccc, PorterDuff.Mode.MULTIPLY);
    	
    	/**
    	 * Entry 0 is the int 0, which is fully transparent since its alpha is 0. Entry 1 is white,
    	 * followed by four accent colours and five greys from light to black. Then come four
    	 * five-step ramps running light to dark, 31 entries in all. Callers index into this array,
    	 * so inserting entries shifts every later index.
    	 */
    	public static final int[] palette = new int[] {
    		0,
    		Color.rgb(255, 255, 255),
    		
    		Color.rgb(49, 95, 151),
    		Color.rgb(199, 82, 82),
    		Color.rgb(233, 174, 43),
    		Color.rgb(105, 155, 55),
    		
    		Color.rgb(229, 229, 229),
    		Color.rgb(204, 204, 204),
    		Color.rgb(153, 153, 153),
    		Color.rgb(102, 102, 102),
    		Color.rgb(0, 0, 0),
    		
    		Color.rgb(229, 238, 248),
    		Color.rgb(160, 188, 224),
    		Color.rgb(67, 123, 193),
    		Color.rgb(34, 66, 105),
    		Color.rgb(14, 28, 44),
    		
    		Color.rgb(249, 236, 236),
    		Color.rgb(232, 184, 184),
    		Color.rgb(210, 114, 114),
    		Color.rgb(148, 48, 48),
    		Color.rgb(62, 20, 20),
    		
    		Color.rgb(253, 247, 232),
    		Color.rgb(246, 222, 169),
    		Color.rgb(237, 190, 84),
    		Color.rgb(175, 126, 18),
    		Color.rgb(75, 54, 7),
    		
    		Color.rgb(239, 247, 231),
    		Color.rgb(195, 224, 164),
    		Color.rgb(135, 192, 76),
    		Color.rgb(73, 108, 38),
    		Color.rgb(31, 46, 16),
    	};
    	
    	/**
    	 * Index 0 is the open arrow and index 1 the close arrow.
    	 */
    	public static int[] getArrowDrawableIds() {
		return new int[]{R.drawable.arrow_open, R.drawable.arrow_close};
	}

	public static float getCellWidth(Context ctx){
    		return getDimensionPixels(ctx, R.dimen.cellwidth);
    	}
    	
    	public static float getCellHeight(Context ctx){
    		return getDimensionPixels(ctx, R.dimen.cellheight);
    	}
    	
    	public static float getCellPadding(Context ctx){
    		return getDimensionPixels(ctx, R.dimen.cellpadding);
    	}
    	
    	public static float getCaptionHeight(Context ctx){
    		return getDimensionPixels(ctx, R.dimen.caption_height);
    	}
    	
    	public static float getRowHeight(Context ctx){
    		return getDimensionPixels(ctx, R.dimen.rowheight);
    	}
    	
    	public static float getIconSize(Context ctx){
    		return getDimensionPixels(ctx, R.dimen.iconsize);
    	}
    	
    	public static float getIconPadding(Context ctx){
    		return getDimensionPixels(ctx, R.dimen.iconpadding);
    	}
    	
    	public static float getTextSize(Context ctx){
    		return getDimensionPixels(ctx, R.dimen.textsize);
    	}
    	
    	public static float getMarginSmall(Context ctx){
    		return getDimensionPixels(ctx, R.dimen.marginsmall);
    	}
    	
    	public static int getSelectedColor(Context ctx){
    		return ctx.getResources().getColor(R.color.popup_selected_text_color);
    	}
    	
    	public static int getNormalColor(Context ctx){
    		return ctx.getResources().getColor(R.color.popup_normal_text_color);
    	}
        
        /**
         * Index 0 is the white text colour and index 1 the black one.
         */
        public static int[] getColorPair(Context ctx) {
            return new int[]{ 
                    ctx.getResources().getColor(R.color.popup_text_white_color),
                    ctx.getResources().getColor(R.color.popup_text_black_color)
            };
        }

    	public static int getDividerSize (Context ctx) {
    		return  getDimensionPixels(ctx, R.dimen.dividersize);
    	}
}
