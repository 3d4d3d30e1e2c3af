package com.tf.thinkdroid.manager;

import android.view.View;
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

	// rows of FileListAdapter: the row, its texts, icon and controls
	public View itemView;
	public TextView nameView;
	public TextView infoView;
	public TextView timeView;
	public ImageView iconView;
	public View selectView;
	public CheckBox selectorCheckBox;
	public View filterItemView;
	public View starredView;
	public View buttonsView;
	// side menu of the cloud grid row
	public View itemHolder;
	public View sideWrapper;
	public View dotsButton;
	public View sideMoreButton;
	public View sideRenameButton;
	public View sideDeleteButton;
	public View sideInfoButton;
}
