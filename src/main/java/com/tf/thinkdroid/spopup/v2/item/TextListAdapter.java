package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tf.thinkdroid.spopup.v2.item.gallery.GalleryPickerItem;

import java.util.ArrayList;

/** 
 * this is data source of virtual list view.
 * <p>
 */
final class TextListAdapter
extends
BaseItemAdapter
{
	ArrayList items;

	/**
	* It initialize instance members.
	* @param context
	*/
	public TextListAdapter(Context context)
	{
		// ARGUMENT: basic initialization
		super(context);
		
		// INSTANCE MEMBERS: basic initialization
		items = new ArrayList();
	}
	
	/** Add a item. */
	@Override
	public final void addItem(BaseGalleryItem item)
	{
		items.add(item);
	}

	/** Return number of items. */
	@Override
	public final int getCount()
	{
		return items.size();
	}

	/** Return layout view. */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			if (inflater == null)
				inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.spopup_gallery_item_text_list, null);
		}

		TextView subtitleView = (TextView) convertView.findViewById(R.id.spopup_gallery_subtitle);
		TextView countView = (TextView) convertView.findViewById(R.id.spopup_gallery_count);
		GalleryPickerItem iconView = (GalleryPickerItem) convertView.findViewById(R.id.spopup_gallery_image);
		BaseGalleryItem item = (BaseGalleryItem) items.get(position);

		// The count is shown only with a thumbnail; otherwise the count text is cleared.
		if (item.thumbnail != null)
		{
			iconView.setImageBitmap(item.thumbnail);
			subtitleView.setText(item.subtitle);
			countView.setText(Integer.toString(item.count));
		}
		else
		{
			// Clears any icon left from a recycled view.
			iconView.setImageResource(android.R.color.transparent);
			subtitleView.setText(item.subtitle);
			countView.setText("");
		}
		// Relayout after the text changes so recycled views size to the new strings.
		subtitleView.requestLayout();
		countView.requestLayout();
		return convertView;
	}
}
