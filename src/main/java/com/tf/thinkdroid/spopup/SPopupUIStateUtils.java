/*
 * Supplies the popup UI and its color chooser with theme-dependent drawable ids, colors, strings
 * and pixel sizes, all through static methods. Most lookups call getUIType, which reads a type
 * code from the context when it implements ISPopupActivity. The code 0x00022222 selects the _calc
 * resource variants, 0x00033333 selects the _show variants, and any other code, including the
 * default, selects the base resource. Sizes come either from dimension or integer resources
 * through calculateDimension and calculateInteger, or from fixed dp values converted with the
 * display density. No results are cached, so each call reflects the current resources and display.
 */
package com.tf.thinkdroid.spopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Window;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.spopup.ISPopupActivity;
import com.tf.thinkdroid.common.util.AndroidUtils;

/**
 * Methods that take a Context read its resources on every call. Some ignore the context entirely
 * but keep the parameter, so every caller can use the same calling pattern.
 */
public class SPopupUIStateUtils {
	/**
	 * Thirty-one packed ARGB ints. The array reference is final, but its elements can still be
	 * written by any code that can see this field.
	 */
	public final static  int[] COLORVALUES = {		
		0x00000000,
		0xFFFFFFFF,
		0xFF315F97,
		0xFFC75252,
		0xFFE9AE2B,
		0xFF699B37,
		0xFFE5E5E5,
		0xFFCCCCCC,
		0xFF999999,
		0xFF666666,
		0xFF000000,
		0xFFE5EEF8,
		0xFFA0BCE0,
		0xFF437BC1,
		0xFF224269,
		0xFF0E1C2C,
		0xFFF9ECEC,
		0xFFE8B8B8,
		0xFFD27272,
		0xFF943030,
		0xFF3E1414,
		0xFFFDF7E8,
		0xFFF6DEA9,
		0xFFEDBE54,
		0xFFAF7E12,
		0xFF4B3607,		
		0xFFEFF7E7,
		0xFFC3E0A4,
		0xFF87C04C,
		0xFF496C26,
		0xFF1F2E10
	};
		
	/**
	 * Scales by the display density, adds 0.5, then truncates, which rounds non-negative results
	 * half up. For example, 40 dip at density 1.5 gives 60.0 + 0.5, truncated to 60; 15 dip at
	 * density 1.5 gives 22.5 + 0.5 = 23. For a negative result the truncation goes toward zero.
	 */
	public static int dipToPixel(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int)((dip * scale) + 0.5);  
	}
	
	/**
	 * Returns the unrounded product, so the fractional pixels that dipToPixel discards are kept.
	 * For example, 15 dip at density 1.5 gives 22.5.
	 */
	public static float dipToPixelAccurate(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return dip * scale;
	}
	
	/**
	 * Inverse of dipToPixel with the same add-half-then-truncate rounding. For example, 100 px at
	 * density 1.5 gives 66.67 + 0.5 = 67.17, truncated to 67.
	 */
	public static int pixelToDip(Context context, int pixel) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int)(pixel / scale + 0.5);
	}
	
	/**
	 * Unrounded inverse, so 100 px at density 1.5 gives about 66.67. Density comes from the
	 * context's current display metrics.
	 */
	public static float pixelToDipAccurate(Context context, float pixel) {
		float scale = context.getResources().getDisplayMetrics().density;
		return pixel / scale;
	}

	/**
	 * Returns four ids in a fixed order: unfold, fold, unfold hover, fold hover. Only the two
	 * unfold entries change with the UI type; the fold and fold-hover drawables are the same in
	 * every branch.
	 */
	public static int[] getFoldButtonIconIds(Context context) {
		int uiType = getUIType(context);
		int[] ids = null;
		// The same three-way choice on the UI type code is repeated in the drawable and color
		// getters that follow. A new UI type needs a branch in each of them, or it falls through
		// to the base resource.
		if(uiType == 0x00022222){
			ids = new int[] {R.drawable.spopup_unfold_button_calc, R.drawable.spopup_fold_button, R.drawable.spopup_unfold_button_hover_calc, R.drawable.spopup_fold_button_hover};
		}else if(uiType == 0x00033333){
			ids = new int[] {R.drawable.spopup_unfold_button_show, R.drawable.spopup_fold_button, R.drawable.spopup_unfold_button_hover_show, R.drawable.spopup_fold_button_hover};
		}else{
			ids = new int[] {R.drawable.spopup_unfold_button, R.drawable.spopup_fold_button, R.drawable.spopup_unfold_button_hover, R.drawable.spopup_fold_button_hover};
		}
		return ids;
	}
	
	public static int getActionbarBackgroundDrawableId(Context context) {
		int uiType = getUIType(context);
		int id = 0;
		if(uiType == 0x00022222){
			id = R.drawable.spopup_actionbar_bg_calc;
		}else if(uiType == 0x00033333){
			id = R.drawable.spopup_actionbar_bg_show;
		}else{
			id = R.drawable.spopup_actionbar_bg;
		}
		return id;
	}
	
	public static int getIconItemHoverId(Context context) {
		int uiType = getUIType(context);
		int id = 0;
		if(uiType == 0x00022222){
			id = R.drawable.spopup_actionbar_hover_calc;
		}else if(uiType == 0x00033333){
			id = R.drawable.spopup_actionbar_hover_show;
		}else{
			id = R.drawable.spopup_actionbar_hover;
		}
		return id;
	}
	
	/**
	 * Builds a new two-element array on each call, so a caller may modify the result without
	 * affecting later calls.
	 */
	public static int[] getIndicatorDrawableIds() {
		return new int[] {R.drawable.indicator1, R.drawable.indicator2};
	}	
	
	public static int getImageViewSelectedBackgroundId(Context context) {
		int uiType = getUIType(context);
		int id = 0;
		if(uiType == 0x00022222){
			id = R.drawable.spopup_button_hover_calc;
		}else if(uiType == 0x00033333){
			id = R.drawable.spopup_button_hover_show;
		}else{
			id = R.drawable.spopup_button_hover;
		}
		return id;
	}
	
	public static int getDecreaseIconId() {
		return R.drawable.listitem_font_size_decrease;
	}
	
	/**
	 * The context is not consulted, so the same drawable is returned for every UI type.
	 */
	public static int getContentViewBackgroundDrawableId(Context context) {
		return R.drawable.bg_captionbar;
	}
	
	public static int getIncreaseIconId() {
		return R.drawable.listitem_font_size_increase;
	}
	
	public static int getTabViewBackgroundId(Context context) {
		int uiType = getUIType(context);
		int id = 0;
		if(uiType == 0x00022222){
			id = R.drawable.spopup_tab_bg_calc;
		}else if(uiType == 0x00033333){
			id = R.drawable.spopup_tab_bg_show;
		}else{
			id = R.drawable.spopup_tab_bg;
		}
		return id;
	}
	
	public static int getTabNameHoverId(Context context) {
		int uiType = getUIType(context);
		int id = 0;
		if(uiType == 0x00022222){
			id = R.drawable.spopup_tab_bg_hover_calc;
		}else if(uiType == 0x00033333){
			id = R.drawable.spopup_tab_bg_hover_show;
		}else{
			id = R.drawable.spopup_tab_bg_hover;
		}
		return id;
	}	
	
	public static int getSPopupBackgroundId(Context context) {
		int uiType = getUIType(context);
		int id = 0;
		if(uiType == 0x00022222){
			id = R.drawable.spopup_bg_calc;
		}else if(uiType == 0x00033333){
			id = R.drawable.spopup_bg_show;
		}else{
			id = R.drawable.spopup_bg;
		}
		return id;
	}

	public static int getSPopupPortShadowId() {
		return R.drawable.spopup_portrait_shadow;
	}
	
	public static int getSPopupLandShadowId() {
		return R.drawable.spopup_landscape_shadow;
	}
	
	public static int getTableInputButtonImageId(Context context) {
		int uiType = getUIType(context);
		int id = 0;
		if(uiType == 0x00022222){
			id = R.drawable.btn_table_input_calc;
		}else if(uiType == 0x00033333){
			id = R.drawable.btn_table_input_show;
		}else{
			id = R.drawable.btn_table_input;
		}
		return id;
	}	
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////// Color, Size, Margin, Padding /////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	
	// Screen Size
	public static float[] getScreenSize(Context context) {
		float[] screenSize = null;
		// Measures only when the context is an Activity, because the window manager is reached
		// through it. For any other context the method returns null, and callers that index the
		// result must supply an Activity.
		if(context instanceof Activity) {
			Activity activity = (Activity)context;
			DisplayMetrics metrics = new DisplayMetrics();
			// The metrics reflect the default display in its current rotation. The two ternaries
			// below therefore normalise the pair so that the result does not depend on
			// orientation.
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			float longLength = metrics.heightPixels > metrics.widthPixels ? metrics.heightPixels : metrics.widthPixels;
			float shortLength = metrics.heightPixels > metrics.widthPixels ? metrics.widthPixels : metrics.heightPixels;
			
			// Index 0 always holds the longer side and index 1 the shorter side. For example,
			// metrics of 1080 by 1920 in either rotation give {1920, 1080}.
			screenSize = new float[2];
			screenSize[0] = longLength;
			screenSize[1] = shortLength;
		}			
		return screenSize;
	}
	
	// Image Size
	public static float getSPopupImageWidth(Context context) {
		// Sizes the image slot from the selected-state background drawable of the current UI type,
		// so the image size follows whichever themed drawable getImageViewSelectedBackgroundId
		// picks. A drawable with no intrinsic size yields -1.
		Drawable imageViewDrawable = context.getResources().getDrawable(getImageViewSelectedBackgroundId(context));
		return (float)imageViewDrawable.getIntrinsicWidth();
	}
	
	public static float getSPopupImageHeight(Context context) {
		Drawable imageViewDrawable = context.getResources().getDrawable(getImageViewSelectedBackgroundId(context));
		return (float)imageViewDrawable.getIntrinsicHeight();
	}
	
	public static float getSPopupItemPadding(Context context) {
		int padding = 0;
		
		// Passing through an int truncates the pixel dimension before it is widened back to float.
		// The same applies to the other getters here that store into an int local.
		padding = calculateDimension(context, R.dimen.spopup_item_padding);

		return padding;
	}
	
	// Tab Size
	public static float getActionbarSidePadding(Context context) {
		int padding = 0;
		
		padding = calculateDimension(context, R.dimen.spopup_actionbar_side_padding);

		return padding;
	}
	
	public static float getTabNameSeperateWidth(Context context) {
		int width = 0;
		
		width = calculateDimension(context, R.dimen.spopup_tab_name_seperate_width);

		return width;
	}
	
	public static float getTabNameSeperateHeight(Context context) {
		int height;
		
		// Uses an integer resource rather than a dimension, so the value is returned as written in
		// resources and is not scaled by display density.
		height = calculateInteger(context, R.integer.spopup_tab_name_seperate_height);

		return height;
	}	
	
	public static float getTabNameItemContainerSidePadding(Context context) {
		int padding = 0;
		
		padding = calculateDimension(context, R.dimen.spopup_tab_name_item_container_side_padding);

		return padding;
	}	
	
	public static float getTabNameSidePadding(Context context) {
		int padding = 0;
		
		padding = calculateDimension(context, R.dimen.spopup_tab_name_side_padding);

		return padding;
	}
	
	public static float getTabNameContainerMinimunHeight(Context context) {
		int height;
		
		height = calculateDimension(context, R.dimen.spopup_tab_name_container_minimum_height);

		return height;
	}
	
	public static float getSelectedTabNameTextSize(Context context) {
		int size;
		
		size = calculateDimension(context, R.dimen.spopup_selected_tab_name_text_size);
		
		return size;
	}
	
	public static float getUnSelectedTabNameTextSize(Context context) {
		int size;
		
		size = calculateDimension(context, R.dimen.spopup_unselected_tab_name_text_size);
		
		return size;
	}
	
	public static float getIndicatorPadding(Context context) {
		int padding;
		
		padding = calculateDimension(context, R.dimen.spopup_indicator_padding);
		
		return padding;
	}	

	// Outline View Size
	public static float getSPopupOutlineWidth(Context context) {
		return calculateDimension(context, R.dimen.spopup_outline_width);
	}
	
	public static float getSPopupOutlineCorner(Context context) {
		return calculateDimension(context, R.dimen.spopup_outline_corner);
	}
	
	public static float getSPopupTextItemTextSize(Context context) {
		// Also read from an integer resource, so this text size is a raw number rather than a
		// density-scaled pixel value.
		return calculateInteger(context, R.integer.spopup_text_item_text_size);
	}	
	
	// Color View Size
	public static float[] getSPopupColorItemSize(Context context) {
		float[] size = new float[2];
		
		// Index 0 is the width and index 1 is the height, both truncated to whole pixels.
		size[0] = calculateDimension(context, R.dimen.spopup_color_item_width);
		size[1] = calculateDimension(context, R.dimen.spopup_color_item_height);

		return size;
	}	
	
	public static float[] getSPopupColorItemPadding(Context context) {
		float[] size = new float[2];
		
		// Index 0 is the top and bottom padding, index 1 the side padding; the order differs from
		// getSPopupContentViewPadding.
		size[0] = calculateDimension(context, R.dimen.spopup_color_item_top_bottom_padding);
		size[1] = calculateDimension(context, R.dimen.spopup_color_item_side_padding);
		
		return size;
	}
	
	public static float getSPopupColorViewArc(Context context) {
		return calculateDimension(context, R.dimen.spopup_color_view_arc);
	}
	
	public static float getSPopupColorViewStroke(Context context) {
		return calculateDimension(context, R.dimen.spopup_color_view_stroke);
	}
	
	public static float getSPopupColorViewPadding(Context context) {
		return calculateDimension(context, R.dimen.spopup_color_view_padding);
	}
	
	// Drop Popup Size
	public static float getDropPopupWidth(Context context) {
		return calculateDimension(context, R.dimen.spopup_drop_popup_width);
	}
	
	public static float getDropPopupHeight(Context context){
		return calculateDimension(context, R.dimen.spopup_drop_popup_height);
	}
	
	public static float getDropPopupBorderWidth(Context context){
		return calculateDimension(context, R.dimen.spopup_drop_popup_border_width);
	}
	
	public static float getDropPopupArrowWidthHalf(Context context){
		return calculateDimension(context, R.dimen.spopup_drop_popup_arrow_width_half);
	}
	
	public static float getDropPopupArrowHeight(Context context){
		return calculateDimension(context, R.dimen.spopup_drop_popup_arrow_height);
	}
	
	public static float getDropPopupBackgroundArc(Context context){
		return calculateDimension(context, R.dimen.spopup_drop_popup_background_arc);
	}
	
	public static float getDropListItemWidth(Context context){
		int drop_list_item_width;
		
		drop_list_item_width = calculateDimension(context, R.dimen.spopup_drop_list_item_width);
		
		return drop_list_item_width;
	}	
	
	public static float getSelectedItemSidePadding(Context context) {
		int padding;
		
		// Reads the same dimension resource as getDropListItemWidth, so the two methods always
		// return equal values. Changing that resource changes both.
		padding = calculateDimension(context, R.dimen.spopup_drop_list_item_width);
		
		return padding;
	}
		
	// Seperate
	public static float getSeperateHeight(Context context) {
		int height;
		
		// Integer resource, so the separator height is not density-scaled, unlike the separator
		// padding below.
		height = calculateInteger(context, R.integer.spopup_seperate_height);
		
		return height;
	}
	
	public static float getSeperatePadding(Context context) {
		int padding;
		
		padding = calculateDimension(context, R.dimen.spopup_seperate_padding);
		
		return padding;
	}
	
	// Content View
	public static float getContentViewItemPadding(Context context) {
		int padding;
		
		padding = calculateDimension(context, R.dimen.spopup_content_view_item_padding);
		
		return padding;
	}
	
	// SPopup Size
	public static float getSPopupIconViewPadding(Context context) {
		int padding;
		
		padding = calculateDimension(context, R.dimen.spopup_icon_view_padding);
		
		return padding;
	}	
		
	public static float getSPopupActionbarHeight(Context context) {
		int height;
		
		height = calculateDimension(context, R.dimen.spopup_actionbar_height);
		
		return height;
	}
	
	public static float[] getSPopupContentViewPadding(Context context) {
		float[] padding = new float[4];
		
		// Index order is left, top, right, bottom, matching the argument order of Android's
		// setPadding.
		padding[0] = calculateDimension(context, R.dimen.spopup_content_view_left_padding);
		padding[1] = calculateDimension(context, R.dimen.spopup_content_view_top_padding);
		padding[2] = calculateDimension(context, R.dimen.spopup_content_view_right_padding);
		padding[3] = calculateDimension(context, R.dimen.spopup_content_view_bottom_padding);
		
		return padding;
	}	
	
	public static float getSPopupWidth(Context context){
		// The popup width is defined as the tab view width, so both follow the same screen rules.
		return getTabViewWidth(context);
	}
	
	public static float getTabViewWidth(Context context){
		float[] screenSize = getScreenSize(context);
		float windowWidth = 0;
		// On a small screen the width is the display's short side from getScreenSize. This
		// dereferences that result, so the context must be an Activity here.
		if(AndroidUtils.isSmallScreen(context)) {
			windowWidth = screenSize[1];
		}  else {
			// Otherwise it is a fixed 462 dp without rounding, for example 924.0 px at density 2.
			windowWidth = dipToPixelAccurate(context, 462.0f);
		}		
		return windowWidth;
	}
	
	public static float getTabViewHeight(Context context){
		float[] screenSize = getScreenSize(context);
		float windowHeight = 0;
		if(AndroidUtils.isSmallScreen(context)){
			// Short side minus the status bar height minus two action bar heights. For example, a
			// short side of 720, a status bar of 50 and density 2 give 720 - 50 - 80 * 2 = 510.
			windowHeight = screenSize[1] - getNotificationBarHeight(context) - getActionbarHeight(context) * 2;
		} else {
			// Fixed 460 dp on larger screens, for example 920.0 px at density 2, independent of
			// the screen size.
			windowHeight = dipToPixelAccurate(context, 460.0f);
		}		
		return windowHeight;
	}
	
	public static int getActionbarHeight(Context context){
		// Fixed 40 dp rounded to whole pixels, for example 60 at density 1.5 and 80 at density 2.
		// It is not read from a resource, unlike getSPopupActionbarHeight.
		int height = dipToPixel(context, 40);
		return height;
	}	
	
	public static float getNotificationBarHeight(Context context){
		// A 25 dp estimate is used when the context is not an Activity. This call already needs a
		// non-null context, because it reads the display density from it.
		float notificationbarHeight = dipToPixelAccurate(context, 25.0f);
		if (context != null && context instanceof Activity){
        	Activity activity = (Activity)context;
	    	Rect CheckRect = new Rect();
	    	Window window = activity.getWindow();
	    	// The top of the visible display frame is taken as the status bar height. It replaces
	    	// the 25 dp estimate unconditionally, so whatever the window reports, including 0, is
	    	// returned.
	    	window.getDecorView().getWindowVisibleDisplayFrame(CheckRect);
	    	notificationbarHeight = CheckRect.top;
        }

		return notificationbarHeight;
	}

	public static float getFixedTextDropListItemWidth(Context context){
		return calculateDimension(context, R.dimen.spopup_fixed_text_drop_list_item_width);
	}

	public static float getFixedImageDropListItemWidth(Context context){
		return calculateDimension(context, R.dimen.spopup_fixed_image_drop_list_item_width);
	}

	//////// Tab View padding
	public static float getTabViewTopPadding(Context context){
		int padding = 0;
		
		padding = calculateDimension(context, R.dimen.spopup_tab_view_top_padding);
		
		return padding;
	}	
	
	public static float getTabViewTopPaddingNoTab(Context context){
		int padding = 0;

		// Used when the tab view has no tab row, as an alternative to getTabViewTopPadding;
		// callers choose between the two.
		padding = calculateDimension(context, R.dimen.spopup_tab_view_top_padding_notab);
		return padding;
	}	
	
	/////////// Tab View button's image size
	public static float getImageViewImageWidth(Context context){	
		int width = 0;
		
		width = calculateDimension(context, R.dimen.spopup_image_view_image_width);
		
		return width;
	}
	
	public static float getImageViewImageHeight(Context context){	
		int height = 0;
		
		height = calculateDimension(context, R.dimen.spopup_image_view_image_height);
		
		return height;
	}
	
	////////// Outline view icon size
	public static float getOutlineViewIconWidth(Context context){
		return calculateDimension(context, R.dimen.spopup_outline_view_icon_width);
	}		

	public static float getOutlineViewIconHeight(Context context){
		return calculateDimension(context, R.dimen.spopup_outline_view_icon_height);
	}	

	//////////// Actionbar button image size
	public static float getSPopupActionbarIconWidth(Context context){
		float width = 0;
		
		// Truncated to an int by calculateDimension before being stored in the float local, so the
		// fraction is already lost.
		width = calculateDimension(context, R.dimen.spopup_actionbar_icon_width);
		
		return width;
	}
	
	public static float getSPopupActionbarIconHeight(Context context){
		float height = 0;

		height = calculateDimension(context, R.dimen.spopup_actionbar_icon_height);
		return height;
	}
	
	public static float getSPopupActionbarFoldButtonWidth(Context context){
		float width = 0;
		
		width = calculateDimension(context, R.dimen.spopup_actionbar_fold_button_width);
		
		return width;
	}
	
	public static float getSPopupActionbarFoldButtonHeight(Context context){
		float height = 0;
		
		height = calculateDimension(context, R.dimen.spopup_actionbar_fold_button_height);
		
		return height;
	}
	
	/////////// Tab View tab name
	public static float getSPopupTabNameHeight(Context context){
		int height = 0;
		
		height = calculateDimension(context, R.dimen.spopup_tab_name_container_height);
		
		return height;
	}
	
	////////// Tab View tab name top padding
	public static float getSPopupTabNameTopPadding(Context context){
		int height = 0;
		
		height = calculateDimension(context, R.dimen.spopup_tab_name_top_padding);
		
		return height;
	}
	
	////////// Tab View button minimum width
	public static float getSPopupTabButtonMinWidth(Context context){
		int width = 0;
		
		width = calculateDimension(context, R.dimen.spopup_tab_button_minimum_width);
		
		return width;
	}
	
	//////////// Tab View button height
	public static float getSPopupTabButtonHeight(Context context){
		int height = 0;
		
		height = calculateDimension(context, R.dimen.spopup_tab_button_height);
		
		return height;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////// Colors ///////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////////////	
	
	public static int[] getSPopupBackgroundGradientColor(Context context) {
		// Fixed colors that ignore both the context and the UI type. A new array is returned on
		// each call, ordered as the gradient start then end.
		int[] color = new int[2];

		color[0] = Color.DKGRAY;
		color[1] = Color.BLACK;
		
		return color;
	}	
		
	public static int getTabNameSeperateColor(Context context) {
		int uiType = getUIType(context);
		int color = 0;
		if(uiType == 0x00022222){
			// Colors are resolved from the context's resources at call time, so the same UI type
			// can yield different values under another configuration.
			color = context.getResources().getColor(R.color.s_tab_name_seperate_calc);
		}else if(uiType == 0x00033333){
			color = context.getResources().getColor(R.color.s_tab_name_seperate_show);
		}else{
			color = context.getResources().getColor(R.color.s_tab_name_seperate);
		}
		return color;
	}
	
	public static int getTabNameSelectedTextColor(Context context) {
		int uiType = getUIType(context);
		int color = 0;
		if(uiType == 0x00022222){
			color = context.getResources().getColor(R.color.s_tab_name_selected_calc);;
		}else if(uiType == 0x00033333){
			color = context.getResources().getColor(R.color.s_tab_name_selected_show);
		}else{
			color = context.getResources().getColor(R.color.s_tab_name_selected);
		}
		return color;
	}
	
	public static int getTabNameUnSelectedTextColor(Context context) {
		int uiType = getUIType(context);
		int color = 0;
		if(uiType == 0x00022222){
			color = context.getResources().getColor(R.color.s_tab_name_unselected_calc);;
		}else if(uiType == 0x00033333){
			color = context.getResources().getColor(R.color.s_tab_name_unselected_show);
		}else{
			color = context.getResources().getColor(R.color.s_tab_name_unselected);
		}
		return color;
	}
	
	// Outline View Color
	public static int getSPopupOutlineColor(Context context){
		int uiType = getUIType(context);
		int color = 0;
		if(uiType == 0x00022222){
			color = context.getResources().getColor(R.color.s_outline_enable_calc);;
		}else if(uiType == 0x00033333){
			color = context.getResources().getColor(R.color.s_outline_enable_show);
		}else{
			color = context.getResources().getColor(R.color.s_outline_enable);
		}
		return color;
	}
	
	public static int getSPopupOutlineDisableColor(Context context){
		int uiType = getUIType(context);
		int color = 0;
		if(uiType == 0x00022222){
			color = context.getResources().getColor(R.color.s_outline_disable_calc);;
		}else if(uiType == 0x00033333){
			color = context.getResources().getColor(R.color.s_outline_disable_show);
		}else{
			color = context.getResources().getColor(R.color.s_outline_disable);
		}
		return color;
	}
	
	public static int getSPopupOutlineSeperateColor(Context context){
		int uiType = getUIType(context);
		int color = 0;
		if(uiType == 0x00022222){
			color = context.getResources().getColor(R.color.s_outline_seperate_calc);;
		}else if(uiType == 0x00033333){
			color = context.getResources().getColor(R.color.s_outline_seperate_show);
		}else{
			color = context.getResources().getColor(R.color.s_outline_seperate);
		}
		return color;
	}
	
	// Text Item Color
	public static int getSPopupTextItemTextColor(Context context){
		int uiType = getUIType(context);
		int color = 0;
		if(uiType == 0x00022222){
			color = context.getResources().getColor(R.color.s_text_enable_calc);
		}else if(uiType == 0x00033333){
			color = context.getResources().getColor(R.color.s_text_enable_show);
		}else{
			color = context.getResources().getColor(R.color.s_text_enable);
		}
		return color;
	}
	
	public static int getSPopupTextItemTextDisableColor(Context context){
		int uiType = getUIType(context);
		int color = 0;
		if(uiType == 0x00022222){
			color = context.getResources().getColor(R.color.s_text_disable_calc);;
		}else if(uiType == 0x00033333){
			color = context.getResources().getColor(R.color.s_text_disable_show);
		}else{
			color = context.getResources().getColor(R.color.s_text_disable);
		}
		return color;
	}
	
	// Drop Popup Color
	public static int getDropPopupBackgroundColor(Context context){
		int uiType = getUIType(context);
		int color = 0;
		if(uiType == 0x00022222){
			color = context.getResources().getColor(R.color.s_drop_popup_background_calc);
		}else if(uiType == 0x00033333){
			color = context.getResources().getColor(R.color.s_drop_popup_background_show);
		}else{
			color = context.getResources().getColor(R.color.s_drop_popup_background);
		}
		return color;
	}
	
	public static int getDropPopupArrowColor(Context context){
		int uiType = getUIType(context);
		int color = 0;
		if(uiType == 0x00022222){
			color =  context.getResources().getColor(R.color.s_drop_popup_arrow_calc);
		}else if(uiType == 0x00033333){
			color = context.getResources().getColor(R.color.s_drop_popup_arrow_show);
		}else{
			color = context.getResources().getColor(R.color.s_drop_popup_arrow);
		}
		return color;
	}

	public static int getDropPopupBorderColor(Context context){
		int uiType = getUIType(context);
		int color = 0;
		if(uiType == 0x00022222){
			color =  context.getResources().getColor(R.color.s_drop_popup_border_calc);;
		}else if(uiType == 0x00033333){
			color = context.getResources().getColor(R.color.s_drop_popup_border_show);
		}else{
			color = context.getResources().getColor(R.color.s_drop_popup_border);
		}
		return color;
	}

	public static int getSeperateColor(Context context){
		int uiType = getUIType(context);
		int color = 0;
		if(uiType == 0x00022222){
			color = context.getResources().getColor(R.color.s_seperate_calc);;
		}else if(uiType == 0x00033333){
			color = context.getResources().getColor(R.color.s_seperate_show);
		}else{
			color = context.getResources().getColor(R.color.s_seperate);
		}
		return color;
	}
	
	public static int[] getItemSelectedColors(Context context){
		int uiType = getUIType(context);
		int[] color = null;
		if(uiType == 0x00022222){
			// Each branch returns a pair ordered start color then end color, read from the
			// matching _calc, _show or base resources.
			color = new int[] {context.getResources().getColor(R.color.s_item_selected_start_calc), context.getResources().getColor(R.color.s_item_selected_end_calc)};
		}else if(uiType == 0x00033333){
			color = new int[] {context.getResources().getColor(R.color.s_item_selected_start_show), context.getResources().getColor(R.color.s_item_selected_end_show)};
		}else{
			color = new int[] {context.getResources().getColor(R.color.s_item_selected_start), context.getResources().getColor(R.color.s_item_selected_end)};
		}
		return color;
	}	
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////// Set Initial Status ///////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static boolean isInitActionbrSelected(Context context) {
		// The three initial-status methods return constants and ignore the context, so every popup
		// starts with the action bar unselected and the tab and flipper selected.
		return false;
	}
	
	public static boolean isInitTabSelected(Context context) {
		return true;
	}
	
	public static boolean isInitFlipperSelected(Context context) {
		return true;
	}
	
//////////// specialColor /////////////////
	
	public static float getControlHeightGap(Context context){
		// Color chooser sizes from here on are read from colorchooser dimension resources and
		// truncated by calculateDimension, unless the method calls getDimension directly.
		return calculateDimension(context, R.dimen.colorchooser_control_height_gap);
	}

	public static int getBtnStyleID(Context context){
		int uiType = getUIType(context);
		int id;
		if(uiType == 0x00022222){
			// Chooses the button style drawable with the same UI type codes as the other themed
			// getters; any unknown code gets the base drawable.
			id = R.drawable.spopup_btn_specialcolor_calc;
		}else if(uiType == 0x00033333){
			id = R.drawable.spopup_btn_specialcolor_show;
		}else{
			id = R.drawable.spopup_btn_specialcolor;
		}
		return id;
	}

	public static int getTabViewCustomButtonPadding(Context context){
		return calculateDimension(context, R.dimen.spopup_tab_view_button_padding);
	}

	public static int getButtonHeight(Context context){
		return calculateDimension(context, R.dimen.colorchooser_button_height);
	}
	
	public static int getButtonWidth(Context context){
		return calculateDimension(context, R.dimen.colorchooser_button_width);
	}

	public static int getButtonPadding(Context context){
		return calculateDimension(context, R.dimen.colorchooser_button_padding);
	}
	
	public static int getButtonGap(Context context){
		return calculateDimension(context, R.dimen.colorchooser_button_gap);
	}

	public static float getButtonFontSize(Context context){
		return calculateDimension(context, R.dimen.colorchooser_button_font_size);
	}
	
	/**
	 * Constant white for every UI type and not read from resources, unlike the themed color
	 * getters above.
	 */
	public static int getButtonFontColor(){
		return Color.WHITE;
	}

	public static int getColorContainerGap(Context context){
		return calculateDimension(context, R.dimen.colorchooser_color_container_gap);
	}
	
	public static int getRecentColorItemGap(Context context){
		return calculateDimension(context, R.dimen.colorchooser_recent_color_item_gap);
	}
	
	public static int getRecentColorGap_VERTICAL(Context context){
		return calculateDimension(context, R.dimen.colorchooser_recent_color_item_gap_vertical);
	}

	/**
	 * Declared float, but the value comes through calculateDimension and is therefore already a
	 * whole number of pixels.
	 */
	public static float getRecentColorGap_HORIZONTAL(Context context){
		return calculateDimension(context, R.dimen.colorchooser_recent_color_item_gap_horizontal);
	}

	public static float getToolBarGap_HORIZONTAL(Context context){
		return calculateDimension(context, R.dimen.colorchooser_toolbar_gap_horizontal);
	}

	public static int getSliderBarItemGap(Context context){
		return calculateDimension(context, R.dimen.colorchooser_slidebar_item_gap);
	}

	public static int getSliderBarIconSize(Context context){
		return calculateDimension(context, R.dimen.colorchooser_seekbar_icon_size);
	}


	public static float getColorItemBorder(Context context){
		return calculateDimension(context, R.dimen.colorchooser_color_item_border);
	}

	public static float getRecentColorBorderWidth(Context context){
		return calculateDimension(context, R.dimen.colorchooser_recent_color_border_width);
	}

	
	public static int getColorItemBorderColor(){
		return Color.WHITE;
	}

	public static String getAutoButtonText(Context context){
		// The label is resolved through the context's resources, so it follows the current locale.
		return context.getResources().getString(R.string.auto);
	}

	public static String getNoneButtonText(Context context){
		return context.getResources().getString(R.string.none);
	}

	public static float getColorItemWidth(Context context){
		// Calls getDimension directly, so the fractional pixel value is kept. The getters up to
		// getColorPreviewOutlineCorner do the same, unlike those that go through
		// calculateDimension.
		return context.getResources().getDimension(R.dimen.colorchooser_color_item_width);
	}

	public static float getColorItemHeight(Context context){
		return context.getResources().getDimension(R.dimen.colorchooser_color_item_height);
	}

	public static float getRecentColorItemWidth(Context context){
		return context.getResources().getDimension(R.dimen.colorchooser_recent_color_item_width);
	}

	public static float getRecentColorItemHeight(Context context){
		return context.getResources().getDimension(R.dimen.colorchooser_recent_color_item_height);
	}

	public static float getRecentColorIconSize(Context context){
		return context.getResources().getDimension(R.dimen.colorchooser_recent_color_icon_size);
	}

	
	public static int getRecentIcon(){
		// Resource id only; callers load the drawable themselves.
		return R.drawable.spopup_ic_recentcolor;
	}

	public static int getColorPalette(){
		return R.drawable.hs_palette;
	}

	
	public static float getColorPaletteWidth(Context context){
		return context.getResources().getDimension(R.dimen.colorchooser_color_palette_width);
	}

	public static float getColorPaletteHeight(Context context){
		return context.getResources().getDimension(R.dimen.colorchooser_color_palette_height);
	}
	
	public static float getColorPreviewWidth(Context context){
		return context.getResources().getDimension(R.dimen.colorchooser_color_preview_width);
	}

	public static float getColorPreviewHeight(Context context){
		return context.getResources().getDimension(R.dimen.colorchooser_color_preview_height);
	}

	public static float getColorPreviewOutlineCorner(Context context){
		return context.getResources().getDimension(R.dimen.colorchooser_color_preview_outline_corner);
	}

	
	public static int getSliderButton(){
		return R.drawable.spopup_btn_slider;
	}

	public static int getSeekBarProgressColor(){
		return R.drawable.seekbar_progress_color;	
	}

	public static int[] getSeekBarIcon_opacity(){
		// Two ids ordered as the 0 end then the 100 end, in a new array each call;
		// getSeekBarIcon_brightness uses the same order.
		int [] icon = {R.drawable.spopup_ic_opacity0, R.drawable.spopup_ic_opacity100};
		return icon;
	}

	
	public static int[] getSeekBarIcon_brightness(){
		int [] icon = {R.drawable.spopup_ic_brightness0, R.drawable.spopup_ic_brightness100};
		return icon;
	}

	
	public static int getSeekBarWidth(Context context){
		// Truncated to an int pixel width, for example 300.6 px becomes 300.
		return (int)context.getResources().getDimension(R.dimen.colorchooser_seekbar_width);
	}

	public static String getOKButtonText(Context context){
		return context.getResources().getString(R.string.ok);
	}

	private static int getUIType(Context context) {
		// Default UI type when the context does not provide one
		int uiType = 0x00011111;
		// Only contexts implementing ISPopupActivity can choose a UI type. Any other context, such
		// as an application context, gets the default and thus the base resources in every themed
		// getter.
		if(context instanceof ISPopupActivity) {
			uiType = ((ISPopupActivity)context).getSPopupUIType();
		}
		
		return uiType;
	}
	
	/**
	 * getDimension returns the dimension already scaled to pixels for the current display, and the
	 * cast truncates toward zero. For example, 7 dp at density 1.5 is 10.5 px, which becomes 10.
	 * Most size getters here go through this method.
	 */
	private static int calculateDimension(Context context, int dimesionId) {
		return (int)context.getResources().getDimension(dimesionId);
	}
	
	/**
	 * Returns the integer resource unchanged, with no density scaling, unlike calculateDimension.
	 */
	private static int calculateInteger(Context context, int integerId) {
		return context.getResources().getInteger(integerId);
	}
	
}
