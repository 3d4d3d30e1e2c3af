package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * This is an adapter which manages a list of strings.<br/>
 * Setter and getter methods are only available of strings.
 *
 */
public final class TextSpinnerAdapter extends ArrayAdapter{
	
	/**
	 * constructor.
	 * @param context  the context
	 * @param textViewResourceId  the resource id of the text view
	 */
	public TextSpinnerAdapter(Context context, int textViewResourceId){
		// pass for using android internal resource.
		super(context, android.R.layout.simple_spinner_item);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The superclass inflates or reuses the row; the text is then set from the item, which
		// must be a CharSequence.
		View view = super.getView(position, convertView, parent);
		TextView text = (TextView) view.findViewById(android.R.id.text1);
		text.setText((CharSequence)getItem(position));
		return view;
	}
}
