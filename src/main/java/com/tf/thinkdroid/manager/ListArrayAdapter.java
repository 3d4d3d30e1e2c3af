package com.tf.thinkdroid.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lordedor.pansy3d.R;

import java.util.List;

/**
 * ArrayAdapter whose rows are whole layouts: getView only inflates the row (or reuses the given
 * one) and subclasses fill in its views; filtering and sorting are ArrayAdapter's.
 */
public class ListArrayAdapter<T> extends ArrayAdapter<T> {
	private final int resource;
	private final LayoutInflater inflater;

	public ListArrayAdapter(Context context, int resource) {
		super(context, resource);
		this.resource = resource;
		inflater = LayoutInflater.from(context);
	}

	public ListArrayAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
		this.resource = resource;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Rows use the plain file row layout.
	 */
	public ListArrayAdapter(Context context, List<T> objects) {
		this(context, R.layout.filelist_item_48, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			return convertView;
		}
		return inflater.inflate(resource, parent, false);
	}
}
