/*
 * Lists a fixed set of named colours from resource arrays and returns the tapped one as the
 * "color" extra. onCreate reads the intent flags before addColorItems fills the adapter, because
 * the flags decide whether a leading "automatic" row is added and whether the first array entry is
 * skipped. ColorListAdapter paints each row's swatch from the item's colour.
 */
package com.tf.thinkdroid.common.activity;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lordedor.pansy3d.R;
import com.tf.base.Fragile;

public class StandardColorChooser extends ListActivity implements AdapterView.OnItemClickListener, Fragile {
	public static final String EXTRA_USE_NONE = "none";
	public static final String EXTRA_USE_AUTO = "automatic";
	
	/**
	 * Colour value stored in the automatic row. onItemClick recognises it and adds
	 * EXTRA_USE_AUTO=true to the result.
	 */
	private static final int AUTO = 1;

	private ArrayAdapter<ColorItem> adapter;	
	
	private boolean useAuto = false; 
	/**
	 * With no extras in the intent, these defaults keep the first array entry and omit the
	 * automatic row.
	 */
	private boolean useNone = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ListView list = getListView();
		list.setOnItemClickListener(this);		
		
		adapter = new ColorListAdapter(this);
		list.setAdapter(adapter);
		
		Intent intent = getIntent();
		if (intent != null) {
			useNone = intent.getBooleanExtra(EXTRA_USE_NONE, true);
			useAuto = intent.getBooleanExtra(EXTRA_USE_AUTO, false);
		}
		
		addColorItems();
	}
	
	private void addColorItems() {
		int[] colorValues = getResources().getIntArray(R.array.colorchooser_standard_color_value);
		String[] colorNames = getResources().getStringArray(R.array.colorchooser_standard_color_name);
		
		// Skipping index 0 drops the first entry of both arrays. With 8 values and useNone false,
		// 7 colours are listed, plus the automatic row first when useAuto is set.
		int startIndex = useNone ? 0 : 1;
		
		if (useAuto) {
			ColorItem autoColor = new ColorItem();
			autoColor.color = AUTO; // automatic
			autoColor.name = getString(R.string.automatic);
			adapter.add(autoColor);
		}
		
		for (int id = startIndex; id < colorValues.length; id++) {
			ColorItem colorItem = new ColorItem();
			colorItem.color = colorValues[id];
			// Names are indexed up to the value array's length, so the name array must be at least
			// as long.
			colorItem.name = colorNames[id];
			adapter.add(colorItem);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ColorItem colorItem = adapter.getItem(position);
		
		Intent data = new Intent();
		data.putExtra("color", colorItem.color);
		if (colorItem.color == AUTO) {
			data.putExtra(EXTRA_USE_AUTO, true);
		}

		setResult(RESULT_OK, data);
		
		Activity parentActivity = getParent();
		if(parentActivity != null) {
			parentActivity.setResult(RESULT_OK, data);
		}
		finish();
	}
	
	private static final class ViewHolder {
		public View colorView;	
	}
	
	private static final class ColorItem {
		public String name;
		public int color;
		
		@Override
		public String toString() {
			return name;
		}
	}
	
	private final class ColorListAdapter extends ArrayAdapter<ColorItem> {

		public ColorListAdapter(Context context) {
			super(context, R.layout.color_item, R.id.color_name);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			
			ViewHolder holder = null;
			
			// A fresh row gets a ViewHolder stored as its tag; a recycled row reuses it instead of
			// searching for the swatch view again.
			if (convertView == null) {
				holder = new ViewHolder();
				holder.colorView = v.findViewById(R.id.color_preview);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			
			final ColorItem item = adapter.getItem(position);			
			// mutate() gives each row its own drawable state, so setting one swatch's colour does
			// not recolour rows sharing the same resource.
			final GradientDrawable drawable = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.shape_rounded_color_preview).mutate();
			drawable.setColor(item.color);
			holder.colorView.setBackgroundDrawable(drawable);
			return v;
		}
	}
}
