/*
 * Keeps file-name fields free of invalid names: Android calls filter on each edit, inserted text
 * that FileUtils rejects is dropped, and one toast per filter instance warns the user.
 */
package com.tf.thinkdroid.manager.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.tf.thinkdroid.common.util.FileUtils;

public final class FileNameFilter implements InputFilter {
	
	private Context context;
	private Toast toast;
	
	public FileNameFilter(Context context) {
		this.context = context;
	}

	/**
	 * Rejects input that is not a valid file name and shows an alerting toast.
	 */
	@Override
	public final CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String str = source.toString();
		// Empty source, as from a deletion, passes unchecked; otherwise the whole inserted text is
		// validated at once.
		if (!str.equals("") && !FileUtils.isValidFileName(str.toString())) {
			if (toast == null) {
				toast = Toast.makeText(context, R.string.mg_msg_invalid_fname, Toast.LENGTH_SHORT);
			}
			// Not shown again while already on screen, so fast typing does not queue repeats.
			if (!toast.getView().isShown()) {
				toast.show();
			}
			// Returning "" drops the insertion; the null below keeps it unchanged.
			return "";
		}
		return null;
	}
}
