package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * This is definition of base adapter.
 * <p>
 */
abstract class BaseItemAdapter extends BaseAdapter
{
	/**
	 * Set once by the constructor; subclasses inflate from it.
	 */
	public Context context = null;
	LayoutInflater inflater;
	
	/**
	 * It initialize instance members.
	 * @param context Context
	 */
	public BaseItemAdapter(Context context)
	{
		this.context = context;
	}
	
	@Override
	public abstract int getCount();
	
	@Override
	public Object getItem(int position)
	{
		// Always null; callers must use the adapter's own item list.
		return null;
	}
	
	@Override
	public long getItemId(int position)
	{
		// Ids are positions, so they change when items are reordered.
		return position;
	}
	
	public abstract void addItem(BaseGalleryItem item);
}
