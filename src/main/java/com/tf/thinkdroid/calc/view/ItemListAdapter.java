/*
 * Supplies a spinner with rows of text: the closed spinner shows the fixed title with the item at
 * the given position, and each drop-down row shows only its own item.
 */
package com.tf.thinkdroid.calc.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tf.thinkdroid.calc.CalcViewerActivity;

import java.util.ArrayList;

public final class ItemListAdapter
		extends BaseAdapter
{
	private CalcViewerActivity activity;
	private int dropDownResource;
	public String title;
	
	public ArrayList items;
	
	public ItemListAdapter(CalcViewerActivity activity, int dropDownResource, String title, ArrayList items)
	{
		this.activity = activity;
		this.dropDownResource = android.R.layout.simple_spinner_dropdown_item;
		this.title = title;
		
		this.items = items;
	}
	
	@Override
	public int getCount()
	{
		// A null list counts as empty, so the spinner shows no rows instead of failing.
		return items == null ? 0 : items.size();
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		// A fresh row is inflated on every call and convertView is not reused.
		View view = activity.getLayoutInflater().inflate(R.layout.cv_item_spinner_dropdown, null);
		TextView text = (TextView)view.findViewById(R.id.item_spinner_dropdown_text);
		
		// Items must be CharSequence values, or this cast fails.
		text.setText((CharSequence)items.get(position));
		return view;
	}
	
	@Override
	public Object getItem(int position)
	{
		// Out-of-range positions or a null list give null instead of throwing.
		if (items != null && position >= 0 && position < items.size()) {
			return items.get(position);
		}
		return null;
	}
	
	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so ids cannot tell items apart.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = activity.getLayoutInflater().inflate(R.layout.cv_item_spinner, null);
		TextView menuText = (TextView)view.findViewById(R.id.item_spinner_menu_text);
		TextView data = (TextView)view.findViewById(R.id.item_spinner_data);

		// The public title is read on each call, so changing it shows on the next redraw.
		menuText.setText(title);
		data.setText((CharSequence)items.get(position));
		
		return view;
	}
}
