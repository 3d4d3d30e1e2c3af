/*
 * Shows a vertical pair of radio buttons for starting the video on tap or automatically, with tap
 * checked first. The buttons sit directly in a LinearLayout, so each listener unchecks the other
 * itself and records the choice in checkItem. The dialog's OK button reads that choice through
 * getCheckItem.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.tf.thinkdroid.show.R;

class VideoOptionView extends LinearLayout {
	/**
	 * Same values as VideoAction's VIDEO_OPTION constants; the chosen one is passed on as the
	 * start option.
	 */
	public final int TAPPED = 0;
	public final int AUTOMATICALLY = 1;
	
	/**
	 * Starts as TAPPED to match the button that is checked first.
	 */
	private int checkItem = TAPPED;

	public VideoOptionView(Context context) {
		super(context);

		initialize(context);
	}

	/**
	 * initialize dialog view
	 * @param context android context
	 */
	private void initialize(Context context) {
		final RadioButton tappedBtn = new RadioButton(context);
		final RadioButton autoBtn = new RadioButton(context);
		
		tappedBtn.setText(R.string.show_video_option_tapped);
		autoBtn.setText(R.string.show_video_option_automatically);
		
		tappedBtn.setChecked(true);
		
		tappedBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					tappedBtn.setChecked(true);
					autoBtn.setChecked(false);
					
					checkItem = TAPPED;
				}
			}
		});
		
		autoBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					tappedBtn.setChecked(false);
					autoBtn.setChecked(true);
					
					checkItem = AUTOMATICALLY;
				}
			}
		});
		
		setOrientation(VERTICAL);
		
		this.addView(tappedBtn);
		this.addView(autoBtn);
	}
	
	public int getCheckItem() {
		return checkItem;
	}
}
