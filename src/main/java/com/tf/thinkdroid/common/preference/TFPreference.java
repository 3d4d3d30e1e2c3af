package com.tf.thinkdroid.common.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Preference whose bound view is customized like the other TF preferences: the title is not cut
 * to one line, so long titles wrap.
 */
public class TFPreference extends Preference {

	public TFPreference(Context context) {
		super(context);
	}

	public TFPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TFPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		customizeView(view);
	}

	/** Lets the title of a bound preference view wrap onto more lines. */
	public static void customizeView(View view) {
		View title = view.findViewById(android.R.id.title);
		if (title instanceof TextView) {
			((TextView) title).setSingleLine(false);
		}
	}
}
