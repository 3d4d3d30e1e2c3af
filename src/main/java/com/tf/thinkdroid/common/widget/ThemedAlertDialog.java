package com.tf.thinkdroid.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog that picks a position (alignment) on a grid of sample cells. The theme sets the grid:
 * bit 1 gives four columns, bit 2 three rows. A cell code holds its column in the low bits
 * (1, 2, 4, 8) and its row in the high bits (0x10, 0x20, 0x40). The chosen index (column, then
 * row, counted from 0) is in {@link #checkedItem} when a button listener runs.
 */
public class ThemedAlertDialog extends AlertDialog {

	/** Grid bits: 1 columns, 2 rows. */
	final int theme;

	/** The selected cell code. */
	int gravity;

	/** The selected index. */
	public Integer checkedItem;

	protected ThemedAlertDialog(Context context, int theme, int selection) {
		super(context);
		this.theme = theme;
		int columns = (theme & 1) != 0 ? 4 : 1;
		gravity = (0x10 << (selection / columns)) | (1 << (selection % columns));
		checkedItem = selection;
		setView(new PositionGridView(this, context));
	}

	/**
	 * @param theme the grid bits
	 * @param selection the index selected first, or null for the first cell
	 */
	public static ThemedAlertDialog create(Context context, int theme, Integer selection) {
		return new ThemedAlertDialog(context, theme, selection == null ? 0 : selection.intValue());
	}

	/** The button listeners see the cell chosen on the grid as {@link #checkedItem}. */
	@Override
	public void setButton(int whichButton, CharSequence text, final DialogInterface.OnClickListener listener) {
		super.setButton(whichButton, text, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				int columns = (theme & 1) != 0 ? 4 : 1;
				checkedItem = Integer.numberOfTrailingZeros(gravity >> 4) * columns
						+ Integer.numberOfTrailingZeros(gravity & 0xF);
				if (listener != null) {
					listener.onClick(dialog, which);
				}
			}
		});
	}
}
