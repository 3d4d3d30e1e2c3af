/*
 * Caches one property row's name and value TextViews for PropertyAdapter reuse.
 */
package com.tf.thinkdroid.common.activity;

import android.widget.TextView;

final class ViewHolder2 {

    ViewHolder2() {
    }

    TextView nameView;
    TextView valueView;

}
