/*
 * Supplies one image cell per ImageStyle in the list to ImageStyleGridView's GridView. Each cell
 * shows the style's drawable, and its view id is set to the style's type so the grid's click
 * listener can pass that id on.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tf.thinkdroid.image.action.ImageStyle;

import java.util.ArrayList;

class ImageStyleGridAdapter extends BaseAdapter {
	final ImageStyleGridView imageStyleGridView;
	private Context mContext;
    private ArrayList<ImageStyle> styleList;

	public ImageStyleGridAdapter(final ImageStyleGridView imageStyleGridView, Context c, ArrayList<ImageStyle> styleList) {
		this.imageStyleGridView = imageStyleGridView;
        mContext = c;
        this.styleList = styleList;
    }

    public int getCount() {
        return styleList.size();
    }

    public Object getItem(int position) {
        return styleList.get(position);
    }

    public long getItemId(int position) {
        // The item id is the style's resource id, not the position.
        return styleList.get(position).getResourceId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	ImageView holder = (ImageView) convertView;
    	// Cell setup happens only when convertView is null; a passed-in view is returned as it
    	// came.
    	if (holder == null) {
    	    ImageStyle imageStyleType = styleList.get(position);
    	    holder = new ImageStyleItem(mContext);
    	    holder.setImageDrawable(mContext.getResources().getDrawable(imageStyleType.resourceId));
    	    // The view id carries the style type; GridOnItemClickListener reads it back with
    	    // getId() and hands it to applyStyle.
    	    holder.setId(imageStyleType.type);
    	    // Wrap-content sizing with CENTER_INSIDE keeps the drawable no larger than its natural
    	    // size inside the cell.
    	    holder.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    	    holder.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    	}
        return holder;
    }
}
