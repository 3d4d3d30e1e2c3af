package com.tf.thinkdroid.common.preference;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

/**
 * DialogPreference whose bound view is customized by TFPreference.
 */
public class TFDialogPreference extends DialogPreference {
	
	/**
	 * Constructor
	 * @param context Context
	 * @param attrs AttributeSet
	 */
	public TFDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Constructor
	 * @param context Context
	 * @param attrs AttributeSet
	 * @param defStyle int
	 */
	public TFDialogPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onBindView(View view) {
		// Let the superclass bind the standard fields before TFPreference adjusts the view, so its
		// changes are the last ones applied.
		super.onBindView(view);
		
		TFPreference.customizeView(view);
	}
}
