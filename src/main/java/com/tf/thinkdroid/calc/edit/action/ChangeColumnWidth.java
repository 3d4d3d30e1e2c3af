/*
 * Lets the user set the active column's width in character units. doIt converts the column's pixel
 * width into a character count and opens a dialog with a 0 to 255 seek bar and a label kept in
 * sync. OK calls onClick, which reads the seek bar and passes the count to the delegator; Cancel
 * does nothing.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.cvcalc.doc.CVColInfoMgr;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFActivity;

public class ChangeColumnWidth extends CalcEditorAction implements
		DialogInterface.OnClickListener {

	public ChangeColumnWidth(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(Extras extras) {

		CalcEditorActivity activity = getActivity();

		CVSheet sheet = activity.getBookView().getSheet();
		int col = sheet.getSelection().getActiveCol();


		// Pixel width of the active column at a scale of 1.
		int pixels = sheet.getCellDataModel().getWidth(col, 1f);
		float margin = activity.getColUpdateHelper().getDefaultMargin();
		// Subtracts the default margin and divides by the width of the '0' glyph, which is kept at
		// least 1 so the division never fails. For example, 75 px with a 5 px margin and a 7 px
		// glyph gives 10.0.
		double numchars = (pixels - margin) / Math.max(1, activity.getColUpdateHelper().getDesiredWidth(new char[] { '0' }, 0, 0));
		
		// Rounds to the nearest whole count: 10.6 becomes 11 and 10.4 becomes 10.
		int cols = (int) (numchars + 0.5d); 

		Dialog dialog = createDialog(cols);
		dialog.show();
	}

	private Dialog createDialog(int cols) {

		CalcEditorActivity activity = getActivity();

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		LayoutInflater inflater = LayoutInflater.from(activity);
		final View v = inflater.inflate(R.layout.calc_edt_seekbar, null);
		builder.setView(v);

		final TextView textView = (TextView) v.findViewById(R.id.calc_label_seekbar);
		textView.setMinimumWidth(120);

		final SeekBar seekbar = (SeekBar) v.findViewById(R.id.calc_seekbar);
		
		// pad by the thumb offset so the thumb is not clipped at either end
		int offset = seekbar.getThumbOffset();
		seekbar.setPadding(Math.max(offset, seekbar.getPaddingLeft()), seekbar.getPaddingTop(),
				Math.max(offset, seekbar.getPaddingRight()), seekbar.getPaddingBottom());

		// Counts above 255 are clamped to the bar's maximum when the progress is set.
		seekbar.setMax(255);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekbar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekbar) {
				textView.setText(getActivity().getString(
						R.string.calc_col_in_chars, seekbar.getProgress()));
			}

			@Override
			public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
				textView.setText(getActivity().getString(
						R.string.calc_col_in_chars, progress));
			}
		});
		// The listener is attached first, so a progress change updates the label.
		seekbar.setProgress(cols);

		// The label is set directly as well, because setProgress gives no callback when the value
		// does not change, for example when cols is 0.
		textView.setText(getActivity().getString(
				R.string.calc_col_in_chars, cols));

		builder.setTitle(R.string.calc_col_width);
		builder.setPositiveButton(activity.getString(R.string.ok), this);
		builder.setNegativeButton(activity.getString(R.string.cancel), null);

		return builder.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The seek bar is found again through the dialog, and its progress is read only when OK is
		// pressed.
		SeekBar seekbar = (SeekBar) ((Dialog) dialog).findViewById(R.id.calc_seekbar);
		int chars = seekbar.getProgress();
		delegator.doChangeColumnWidth(chars);
	}

}
