package com.tf.thinkdroid.common.widget;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The value logic of a seek bar item in a popup: its range, the text shown beside it and what a
 * move of the thumb does.
 */
public interface SeekbarProcessor {
	int getMaximumValue();

	CharSequence getInitText(SeekBar seekBar);

	void initProgress(SeekBar seekBar);

	void setSelected(Object selected, TextView valueView, SeekBar seekBar, SeekBar.OnSeekBarChangeListener listener);

	void onProgressChanged(SeekBar seekBar, TextView valueView, int progress, boolean fromUser);

	void onStartTrackingTouch(SeekBar seekBar, TextView valueView);

	void onStopTrackingTouch(SeekBar seekBar, TextView valueView);
}
