/*
 * Caches the application's Resources in a static field and reads from it the actionbar title text
 * settings and the margins and paddings of the actionbar and the scribble pad.
 * initTFActionbarResUtil must run before any getter, or the field is still null and every getter
 * throws NullPointerException.
 */
package com.tf.thinkdroid.common.widget.actionbar;

import android.content.Context;
import android.content.res.Resources;

import com.lordedor.pansy3d.R;

/**
 * Reads the actionbar and scribble pad layout values from resources.
 */
public class TFActionbarResUtil {

    private static Resources resource;
    
    public static void initTFActionbarResUtil(Context context) {
        // Keeps the context's Resources for all later getters; calling it again replaces the
        // cached instance.
        resource = context.getResources(); 
    }
    
    public static int getTitleTextSize() {
        // Read as raw integers, the title color included, so the resource holds the packed color
        // value.
        return resource.getInteger(R.integer.actionbar_title_text_size);
    }
    
    public static int getTitleTextStyle() {
        return resource.getInteger(R.integer.actionbar_title_text_style);
    }
    
    public static int getTitleTextColor() {
        return resource.getInteger(R.integer.actionbar_title_text_color);
    }    
    
    public static int getTitleTextAlign() {
        return resource.getInteger(R.integer.actionbar_title_text_align);
    }
    
    public static int getActionbarLeftEdgeMargin() {
        // getDimension returns pixels already scaled for the display; the cast truncates, so 10.7
        // becomes 10.
        return (int)resource.getDimension(R.dimen.actionbar_left_edge_margin);
    }
    
    public static int getActionbarRightEdgeMargin() {
        return (int)resource.getDimension(R.dimen.actionbar_right_edge_margin);
    }
    
    public static int getActionbarItemRightMargin() {
        return (int)resource.getDimension(R.dimen.actionbar_item_right_margin);
    }
    
    public static int getScribblePadLeftEdgeMargin() {
        return (int)resource.getDimension(R.dimen.scribble_pad_left_edge_margin);
    }
    
    public static int getScribblePadRightEdgeMargin() {
        return (int)resource.getDimension(R.dimen.scribble_pad_right_edge_margin);
    }
    
    public static int getScribblePadItemRightMargin() {
        return (int)resource.getDimension(R.dimen.scribble_pad_item_right_margin);
    }
    
    public static int getScribblePadCustomIconTopPadding() {
        return (int)resource.getDimension(R.dimen.scribble_pad_custom_icon_top_padding);
    }

    public static int getScribblePadCustomIconBottomPadding() {
        return (int)resource.getDimension(R.dimen.scribble_pad_custom_icon_bottom_padding);
    }
    
    public static int getScribblePadCustomIconHorizontalPadding() {
        return (int)resource.getDimension(R.dimen.scribble_pad_custom_icon_horizontal_padding);
    }
}
