/*
 * Feeds the shape grid: each position maps to a ShapeGridView.ShapeType in the raw list and is
 * drawn as a new 50 dp square ShapeItem showing that shape's icon. The item's view id is set to
 * the shape index, which a click later passes on.
 */
package com.tf.thinkdroid.write.ni.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.tf.thinkdroid.common.util.DeviceUtils;

import java.util.ArrayList;

class GridAdapter extends BaseAdapter {
	Context mContext;
	@SuppressWarnings("rawtypes")
	private ArrayList type;
	final ShapeGridView gridView;

	public GridAdapter(ShapeGridView gridView, Context c, @SuppressWarnings("rawtypes") ArrayList t) {
		super();
		this.gridView = gridView;
		this.mContext = c;
		this.type = t;
	}

	@Override
	public int getCount() {
		return this.type.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int widthAndHeight = DeviceUtils.dpToPx(mContext,50);

		// Every list element must be a ShapeType, or this cast throws.
		ShapeGridView.ShapeType item = (ShapeGridView.ShapeType) this.type.get(position);

		// convertView is not reused; each call builds a fresh cell.
		ShapeItem shapeItem = new ShapeItem(this, mContext);
		shapeItem.setImageDrawable(mContext.getResources().getDrawable(
				item.resourceId));
		shapeItem.setId(item.shapeIndex);
		shapeItem.setLayoutParams(new AbsListView.LayoutParams(widthAndHeight,
				widthAndHeight));

		return shapeItem;
	}
}
