/*
 * Keeps the row and column counts, taken as progress plus one, each time the lock box becomes
 * checked; SizeDialogFactory's seek-bar listeners then hold that ratio.
 */
package com.tf.thinkdroid.common.widget;

import android.widget.CompoundButton;
import android.widget.SeekBar;

final class AspectRatioLinker implements CompoundButton.OnCheckedChangeListener {
	SeekBar rowSeekBar, colSeekBar;
	int rowProgress, colProgress;
	
	public AspectRatioLinker(SeekBar row, SeekBar col) {
		rowSeekBar = row;
		colSeekBar = col;
	}
	

	public final void onCheckedChanged(CompoundButton button, boolean checked) {
		if (checked) {
			rowProgress = rowSeekBar.getProgress() + 1;
			colProgress = colSeekBar.getProgress() + 1;
		}
	}
}
