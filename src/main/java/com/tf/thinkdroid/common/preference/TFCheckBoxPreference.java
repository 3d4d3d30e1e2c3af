package com.tf.thinkdroid.common.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;

/**
 * CheckBoxPreference whose bound view is customized by TFPreference.
 */
public class TFCheckBoxPreference extends CheckBoxPreference {

	/**
	 * Constructor
	 * @param context Context
	 */
	public TFCheckBoxPreference(Context context) {
		super(context);
	}
	
	/**
	 * Constructor
	 * @param context Context
	 * @param attrs AttributeSet
	 */
	public TFCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Constructor
	 * @param context Context
	 * @param attrs AttributeSet
	 * @param defStyle int
	 */
	public TFCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onBindView(View view) {
		// The superclass binds title, summary and checkbox state first, so the customization
		// applies to a fully bound view and is not overwritten.
		super.onBindView(view);
		
		TFPreference.customizeView(view);
	}
}
