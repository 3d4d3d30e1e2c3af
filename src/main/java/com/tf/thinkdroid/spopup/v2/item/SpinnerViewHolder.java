/*
 * Caches a row's label and icon views for recycled spinner rows.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.widget.ImageView;
import android.widget.TextView;

final class SpinnerViewHolder {

	TextView label;

	ImageView icon;
}
