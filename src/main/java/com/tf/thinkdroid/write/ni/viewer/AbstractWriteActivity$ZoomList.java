/*
 * Reads the zoom percentages from a resource array and labels each one, so 150 becomes "150%". The
 * picked index maps back into the same array. Fitted zoom is switched off before the new scale is
 * applied around the view's center.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tf.thinkdroid.write.ni.util.WriteUtils;

/** The zoom dialog: a list of the zoom percentages; the one chosen is applied around the view's center. */
class AbstractWriteActivity$ZoomList {
	final AbstractWriteActivity outer;
	final Context context;

	AbstractWriteActivity$ZoomList(AbstractWriteActivity outer, Context context) {
		this.outer = outer;
		this.context = context;
	}

	Dialog getDialog() {
		final int[] values = context.getResources().getIntArray(R.array.write_zoom_values);
		String[] labels = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			labels[i] = values[i] + "%";
		}
		return new AlertDialog.Builder(context).setTitle(R.string.zoom)
				.setItems(labels, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cleared first, so a later landscape change will not refit the view over
						// the chosen percentage.
						outer.setFittedZoomStatus(false);
						// Float division turns 75 into 0.75 rather than 0.
						WriteUtils.changeZoomOnCenter(outer, values[which] / 100f);
					}
				}).create();
	}
}
