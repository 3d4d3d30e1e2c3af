package com.tf.thinkdroid.manager.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/**
 * Length filter limiting input to 60 characters.
 * Input over the limit is cut and a message is shown by Toast.
 *
 */
public final class MaxLengthFilter extends InputFilter.LengthFilter {
	
	private Context context;

	private Toast toast;
	
	public MaxLengthFilter(Context context) {
		// The limit of 60 must match the check in filter.
		super(60);
		this.context = context;
	}

	@Override
	public final CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// The length after the edit is the old length minus the replaced part plus the inserted
		// part. For example, 58 - 0 + 3 = 61 is over 60, and the parent trims the input to 2
		// characters.
		if (dest.length() - (dend - dstart) + (end - start) > 60) {
			if (toast == null) {
				toast = Toast.makeText(context, R.string.mg_msg_overfilesize, Toast.LENGTH_SHORT);
			}
			toast.show();
		}
		
		return super.filter(source, start, end, dest, dstart, dend);
	}

}
