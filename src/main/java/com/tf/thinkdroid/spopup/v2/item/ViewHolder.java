/*
 * Keeps a gallery cell's thumbnail, check container and checkbox. It is stored as the cell's tag
 * so that recycled cells skip the view lookups.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.tf.thinkdroid.spopup.v2.item.gallery.GalleryPickerItem;

final class ViewHolder
{
	final GalleryAdapter adapter;
	
	GalleryPickerItem thumbnail;
	RelativeLayout container;
	CheckBox checkBox;
	
	ViewHolder(GalleryAdapter adapter)
	{
		this.adapter = adapter;
	}
}
