package com.tf.thinkdroid.manager.template.task;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The implementation of the view holder pattern.
 * 
 */
public final class TemplateViewHolder {
    /** The root view of the row */
    public View rootView;
    /** The icon view */
    public ImageView iconView;
    /** The title view */
    public TextView titleView;
    /** The detail view */
    public TextView detailView;
    /** The thumbnail view */
    public ImageView thumbnailView;
    /** The badge view */
    public ImageView badgeView;
}
