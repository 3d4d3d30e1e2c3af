/*
 * Reads context-menu dimensions from the app's dimension resources and works out the widest
 * allowed menu from the display width. Each getter is static and stateless and needs only a
 * Context, so any view code that holds one can call it.
 */
package com.tf.thinkdroid.common.widget.contextmenu;

import android.content.Context;
import android.util.DisplayMetrics;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.util.AndroidUtils;

public class ContextMenuUIStateUtils {

    /**
     * On large screens the menu may take 80% of the display width, otherwise the full width; a
     * 1280-pixel-wide display gives 1024.0 on a large screen and 1280.0 otherwise.
     */
    public static float getMaximumContextMenuWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int displayWidth = dm.widthPixels;
        return AndroidUtils.isLargeScreen(context) ? (float) (displayWidth * 0.8) : (float) displayWidth;
    }

    public static float getContextMenuHorizontalPadding(Context context) {
        return calculateDimension(context, R.dimen.contextmenu_horizontal_padding);
    }

    public static float getContextMenuVerticalPadding(Context context) {
        return calculateDimension(context, R.dimen.contextmenu_vertical_padding);
    }

    public static float getContextMenuArrowSize(Context context) {
        return calculateDimension(context, R.dimen.contextmenu_arrow_size);
    }

    public static float getItemVerticalPadding(Context context) {
        return calculateDimension(context, R.dimen.item_vertical_padding);
    }

    public static float getContextMenuLeftRightButtonWidth(Context context) {
        return calculateDimension(context, R.dimen.context_left_right_button_width);
    }

    public static float getContextMenuLeftRightButtonHeight(Context context) {
        return calculateDimension(context, R.dimen.context_left_right_button_height);
    }

    public static float getContextMenuArrowHalfWidth(Context context) {
        return calculateDimension(context, R.dimen.contextmenu_arrow_half_width_pixel);
    }

    public static float getContextMenuArrowHeight(Context context) {
        return calculateDimension(context, R.dimen.contextmenu_arrow_hegiht_pixel);
    }

    /**
     * Casts the resource's pixel dimension to int, dropping the fraction, so the float getters
     * return whole pixel values; a dimension of 12.7px comes back as 12.0.
     */
    private static int calculateDimension(Context context, int dimesionId) {
        return (int) context.getResources().getDimension(dimesionId);
    }
}
