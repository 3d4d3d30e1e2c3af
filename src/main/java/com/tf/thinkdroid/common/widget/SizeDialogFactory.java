/*
 * Builds an unshown dialog for picking a row and column count with two seek bars and a lock box
 * that keeps their ratio. Each bar's progress is the count minus one. Its listener updates the
 * label and, when the lock is checked and the user moved that bar, sets the other bar from the
 * ratio saved by AspectRatioLinker. OK passes both counts to the listener once.
 */
package com.tf.thinkdroid.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public final class SizeDialogFactory {
	
	public static AlertDialog createSizeDialog(final Context context, final int row, final int column, final int maxRow, final int maxCol, final OnSizeConfirmedListener listener) {
		
		final int maxColumns = maxCol;
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Both strings are format patterns filled with one integer count.
		final String rowStr = context.getString(2131165519);
		final String colStr = context.getString(2131165520);
		
		final LinearLayout rootLayout = new LinearLayout(context);
		final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		rootLayout.setLayoutParams(params);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		// Padding is in raw pixels, not dp.
		rootLayout.setPadding(20, 20, 20, 20);
		
		builder.setView(rootLayout);
		
		final TextView rowText = new TextView(context);
		
		rowText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		rowText.setText(String.format(rowStr, row));
		
		final SeekBar rowSeekBar = new SeekBar(context);
		// Padding by the thumb offset keeps the thumb from being clipped at either end of the bar.
		rowSeekBar.setPadding(rowSeekBar.getThumbOffset(), 0, rowSeekBar.getThumbOffset(), 0);
		rowSeekBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Rows range from 1 to maxRow, capped at 800.
		rowSeekBar.setMax(Math.min(maxRow, 800) - 1);
		// Progress is zero-based: row 5 sets progress 4, and with maxRow 1000 the bar stops at
		// 799, that is 800 rows.
		rowSeekBar.setProgress(row - 1);
		
		final TextView columnText = new TextView(context);
		
		columnText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		columnText.setText(String.format(colStr, column));
		
		final SeekBar columnSeekBar = new SeekBar(context);
		columnSeekBar.setPadding(columnSeekBar.getThumbOffset(), 0, columnSeekBar.getThumbOffset(), 0);
		columnSeekBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Columns have no cap other than maxCol.
		columnSeekBar.setMax(maxColumns - 1);
		columnSeekBar.setProgress(column - 1);
		
		final LinearLayout aspectLayout = new LinearLayout(context);
		
		aspectLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		aspectLayout.setGravity(Gravity.CENTER);

		final ImageView aspectImage = new ImageView(context);

		aspectImage.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		aspectImage.setImageDrawable(context.getResources().getDrawable(android.R.drawable.ic_lock_lock));

		aspectLayout.addView(aspectImage);
		
		final CheckBox aspectCheck = new CheckBox(context);
		
		aspectCheck.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		final AspectRatioLinker linker = new AspectRatioLinker(rowSeekBar, columnSeekBar);
		
		// The listener is attached before setChecked(true), so the starting row and column counts
		// are saved as the first ratio.
		aspectCheck.setOnCheckedChangeListener(linker);
		aspectCheck.setChecked(true);
		
		aspectLayout.addView(aspectCheck);
		
		// The listeners are attached after the starting progress was set, so those calls did not
		// touch the labels, which got their text above.
		rowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				rowText.setText(String.format(rowStr, progress + 1));
				
				if (fromUser) {
					if (aspectCheck.isChecked()) {
						// Example: a saved ratio of 4 rows to 6 columns, and the user drags rows
						// to 8, gives round(6/4 × 8) = 12 columns, progress 11; the column
						// listener then sees fromUser false and does not push back on the rows.
						int newValue = Math.round(((float) linker.colProgress / linker.rowProgress) * (progress + 1));
						
						columnSeekBar.setProgress(newValue - 1);
					}
				}
			}
		});
		
		columnSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				columnText.setText(String.format(colStr, progress + 1));
				
				if (fromUser) {
					if (aspectCheck.isChecked()) {
						int newValue = Math.round(((float) linker.rowProgress / linker.colProgress) * (progress + 1));
						
						rowSeekBar.setProgress(newValue - 1);
					}
				}
			}
		});
		
		builder.setTitle(context.getString(2131165482));
		
		builder.setPositiveButton(2131165393, new DialogInterface.OnClickListener() {
			// The flag lets the confirm listener run at most once for this dialog, even if the
			// button fires again.
			private boolean clicked = false;
			
			public void onClick(DialogInterface dialog, int which) {
				if (!clicked) {
					if (listener != null) {
						listener.onPositive(dialog, rowSeekBar.getProgress() + 1, columnSeekBar.getProgress() + 1);
					}
				}
				
				clicked = true;
			}
		});
		
		rootLayout.addView(rowText);
		rootLayout.addView(rowSeekBar);
		rootLayout.addView(columnText);
		rootLayout.addView(columnSeekBar);
		rootLayout.addView(aspectLayout);
		
		// The caller has to show the returned dialog.
		return builder.create();
	}
	
}
