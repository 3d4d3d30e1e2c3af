package com.tf.thinkdroid.common.preference;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;

/**
 * ListPreference whose bound view is customized by TFPreference.
 */
public class TFListPreference extends ListPreference {

	/**
	 * Constructor
	 * @param context Context
	 */
	public TFListPreference(Context context) {
		super(context);
	}
	
	/**
	 * Constructor
	 * @param context Context
	 * @param attrs AttributeSet
	 */
	public TFListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onBindView(View view) {
		// Superclass binding runs first; customizing afterwards keeps TFPreference's changes from
		// being reset.
		super.onBindView(view);
		
		TFPreference.customizeView(view);
	}
}
