/*
 * Lets the user set the height of the active row of the shown sheet through a seek bar in a
 * dialog. doIt reads the row's stored height, scales it to the seek bar's unit and builds the
 * dialog. A listener keeps the label text in step with the thumb. This object is registered as the
 * OK button's listener, so it reads the final progress back from the dialog and passes it to the
 * delegator. A chosen value of zero also fires a hiddenAttributeChanged event.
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
import com.tf.cvcalc.doc.CVSheet;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFActivity;

public class ChangeRowHeight extends CalcEditorAction implements DialogInterface.OnClickListener{

	public ChangeRowHeight(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(Extras extras) {
		CVSheet sheet = getActivity().getBookView().getSheet();
		int rowIndex = sheet.getSelection().getActiveRow();
		// Divides the stored height by 20, and the next call rounds half up: a stored 310 gives
		// 15.5, and (int) (0.5 + 15.5) makes an initial progress of 16.
		double hPoints = sheet.getRowHeight(rowIndex) / 20.0;
		Dialog dialog = createDialog((int) (0.5 + hPoints));
		dialog.show();
	}
	
	private Dialog createDialog(int initialProgress) {
		final CalcEditorActivity context = getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.calc_edt_seekbar, null);
		builder.setView(view);
		
		final TextView textView = (TextView)view.findViewById(R.id.calc_label_seekbar);
		textView.setMinimumWidth(120);
		
		SeekBar seekBar = (SeekBar)view.findViewById(R.id.calc_seekbar);
		/* thumb가 잘리지 않도록 좌우 padding을 thumbOffset 이상으로 맞춤 */
		int thumbOffset = seekBar.getThumbOffset();
		seekBar.setPadding(Math.max(thumbOffset, seekBar.getPaddingLeft()), seekBar.getPaddingTop(), Math.max(thumbOffset, seekBar.getPaddingRight()), seekBar.getPaddingBottom());        
		// Progress runs from 0 to 409, and setProgress clamps a larger initial value to 409.
		seekBar.setMax(409);
		SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				String text = getActivity().getString(R.string.calc_row_in_points, seekBar.getProgress());
				textView.setText(text);
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				String text = getActivity().getString(R.string.calc_row_in_points, progress);
				textView.setText(text);
			}
		};

		seekBar.setOnSeekBarChangeListener(listener);
		seekBar.setProgress(initialProgress);
		// Set explicitly because setProgress does not call onProgressChanged when the value is
		// unchanged, so an initial 0 would otherwise leave the label blank.
		textView.setText(getActivity().getString(R.string.calc_row_in_points, seekBar.getProgress()));
	
		//build dialog
		builder.setTitle(R.string.calc_row_height);
		builder.setPositiveButton(context.getString(R.string.ok), this);
		// Cancel has no listener, so only the OK button reaches onClick.
		builder.setNegativeButton(context.getString(R.string.cancel), null);
		return builder.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SeekBar seekBar = (SeekBar)((Dialog)dialog).findViewById(R.id.calc_seekbar);
		int value = seekBar.getProgress();
		delegator.doChangeRowHeight(value);
		if (value == 0) {
			fireEvent(this, "hiddenAttributeChanged", null, value);
		}	
	}

}
