package com.tf.thinkdroid.manager;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the row's child views so they are looked up once per row.
 */
public class ViewHolder {
	// icon
	public ImageView icon;
	// filename
	public TextView fileName;
	// file description
	public TextView fileDes;
	// select checkbox
	public CheckBox checkBox;
	// file detail button
	public ImageButton btnDetail;
	// file delete button
	public ImageButton btnDelete;
}
