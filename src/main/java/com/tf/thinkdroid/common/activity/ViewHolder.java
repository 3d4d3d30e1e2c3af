/*
 * Holds the icon, title and subtitle views of one list row.
 */
package com.tf.thinkdroid.common.activity;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
   public ImageView icon;
   public TextView subtitle;
   public TextView title;
}
