/*
 * Builds a stepper control with three parts: a decrease button, a relative layout showing the
 * previous, current and next numbers, and an increase button. The orientation passed in arranges
 * them horizontally or vertically. value runs from 1 to maxValue. setValue clamps it, hides
 * whichever neighbour number falls outside that range, and enables or disables the buttons to
 * match. The buttons do not change the value themselves: callers attach click listeners through
 * the two setters and call setValue. A long press on either button shows its content description
 * in a toast placed at that button.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;
import com.tf.thinkdroid.layout.rtl.RTLSupportRelativeLayout;
import com.tf.thinkdroid.spopup.v2.item.support.CreaseButton;
import com.tf.thinkdroid.spopup.v2.util.ThemeResources;

import java.util.ArrayList;

public class OneNumberPicker extends RTLSupportLinearLayout {
	private Resources resources;
	private ImageButton decreaseButton;
	private ImageButton increaseButton;
	protected TextView valueText;
	protected TextView previousText;
	protected TextView nextText;
	Context context;
	/**
	 * Labels "1" up to maxNumber, stored last-first under mirroring; for example, maxNumber 3 with
	 * mirroring gives "3", "2", "1".
	 */
	protected ArrayList values;
	/**
	 * Because buildLayout reads this before any setValue call, the first layout shows 0, 1 and 2
	 * as previous, current and next.
	 */
	public int value = 1;
	private int maxValue = 0;
	private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		@Override
		public final boolean onLongClick(View v) {
			// Screen coordinates put the toast at the button's left edge and vertical middle. A
			// button at (100, 400) with height 60 puts it at (100, 430).
			int[] location = new int[2];
			v.getLocationOnScreen(location);

			int x = location[0];
			int y = location[1] + v.getHeight() / 2;

			Toast toast = Toast.makeText(OneNumberPicker.this.context, v.getContentDescription(),
					Toast.LENGTH_SHORT);
			toast.setGravity(51, x, y);
			toast.show();
			return true;
		}
	};

	public OneNumberPicker(Context cx, int orientation, int maxNumber) {
		super(cx);
		int i;
		this.context = cx;
		this.resources = this.context.getResources();

		this.maxValue = maxNumber;
		// The orientation must be set before buildLayout, which reads it for sizes, icons, padding
		// and text placement.
		setOrientation(orientation);

		this.values = new ArrayList();

		if (RtlUtils.needsMirroring(this.context)) {
			for (int index = this.maxValue - 1; index >= 0; index--) {
				this.values.add(String.valueOf(index + 1));
			}
		} else {
			for (i = 0; i < this.maxValue; i++) {
				this.values.add(String.valueOf(i + 1));
			}
		}

		buildLayout();
	}

	private void buildLayout() {
		this.decreaseButton = new CreaseButton(this.context);
		this.decreaseButton.setImageResource(ThemeResources.getDirectionIconAt(
				this.context, false, getOrientation()));
		this.decreaseButton.setLayoutParams(new LinearLayout.LayoutParams(
				getButtonWidth(getOrientation()),
				getButtonHeight(getOrientation())));

		int fontSize = this.resources.getInteger(R.integer.num_picker_text_size);

		LinearLayout.LayoutParams params = null;
		RTLSupportRelativeLayout relative = new RTLSupportRelativeLayout(this.context);

		// Width comes first and height second. The dimension with the raw id serves as the height
		// in orientation 0 and as the width otherwise, matching the button sizes.
		int[] allocationSpec;
		if (getOrientation() == 0)
			allocationSpec = new int[] { (int) this.resources
					.getDimension(R.dimen.num_picker_horizontal_width_for_text),
					(int) this.resources
							.getDimension(2131296614) };
		else {
			allocationSpec = new int[] {
					(int) this.resources
							.getDimension(2131296614),
					(int) this.resources
							.getDimension(R.dimen.num_picker_vertical_height) };
		}

		setNumberPickerPadding(getOrientation(), relative);

		params = new LinearLayout.LayoutParams(allocationSpec[0],
				allocationSpec[1]);
		relative.setLayoutParams(params);

		this.previousText = new TextView(this.context);
		this.valueText = new TextView(this.context);
		this.valueText.setTextColor(this.resources
				.getColor(R.color.num_picker_color_text_main));
		this.nextText = new TextView(this.context);

		this.previousText.setText(String.valueOf(this.value - 1));
		this.valueText.setText(String.valueOf(this.value));
		this.nextText.setText(String.valueOf(this.value + 1));

		ArrayList temp = new ArrayList();
		temp.add(this.previousText);
		temp.add(this.valueText);
		temp.add(this.nextText);
		TextView tv = null;
		int i = 0;
		// Ids 1, 2 and 3 go to previous, value and next in that order, and the checks below choose
		// each text's placement rules from those ids.
		int tmpIndex = 1;
		while (i < temp.size()) {
			tv = (TextView) temp.get(i);
			tv.setId(tmpIndex++);
			tv.setTextSize(fontSize);

			RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(-2, -2);

			if (getOrientation() == 0) {
				if (tv.getId() == 1) {
					textParams.addRule(9);
					textParams.addRule(15);
				} else if (tv.getId() == 2) {
					textParams.addRule(13);
				} else if (tv.getId() == 3) {
					textParams.addRule(11);
					textParams.addRule(15);
				}
			} else if (tv.getId() == 1) {
				textParams.addRule(10);
				textParams.addRule(14);
			} else if (tv.getId() == 2) {
				textParams.addRule(13);
			} else if (tv.getId() == 3) {
				textParams.addRule(12);
				textParams.addRule(14);
			}

			relative.addView(tv, textParams);
			i++;
		}

		this.increaseButton = new CreaseButton(this.context);
		this.increaseButton.setImageResource(ThemeResources.getDirectionIconAt(
				this.context, true, getOrientation()));
		this.increaseButton.setLayoutParams(new LinearLayout.LayoutParams(
				getButtonWidth(getOrientation()),
				getButtonHeight(getOrientation())));

		// This add order makes child 0 the decrease button and child 2 the increase button, which
		// the background and description code below depends on.
		addView(this.decreaseButton);
		addView(relative);
		addView(this.increaseButton);
		setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		setBackgroundResource(R.drawable.spopup_bg_fillet);

		// Orientation and right-to-left direction together decide which background and which of
		// the more or less descriptions each button gets. These descriptions are also what the
		// long-press toast shows.
		if (getOrientation() == 0) {
			if (RtlUtils.isRtl(this.context)) {
				getChildAt(0).setBackgroundResource(ThemeResources.getPinIcon());
				getChildAt(0).setContentDescription(
						this.resources.getString(R.string.less));

				getChildAt(2).setBackgroundResource(ThemeResources.getAltIcon());
				getChildAt(2).setContentDescription(
						this.resources.getString(R.string.more));
			} else {
				getChildAt(0).setBackgroundResource(ThemeResources.getAltIcon());
				getChildAt(0).setContentDescription(
						this.resources.getString(R.string.more));

				getChildAt(2).setBackgroundResource(ThemeResources.getPinIcon());
				getChildAt(2).setContentDescription(
						this.resources.getString(R.string.less));
			}
		} else {
			getChildAt(0).setBackgroundResource(ThemeResources.getCheckIcon());
			getChildAt(0).setContentDescription(
					this.resources.getString(R.string.more));

			getChildAt(2)
					.setBackgroundResource(ThemeResources.getAccentIcon());
			getChildAt(2).setContentDescription(
					this.resources.getString(R.string.less));
		}

		updateButtonStates();

		this.decreaseButton.setOnLongClickListener(this.longClickListener);
		this.increaseButton.setOnLongClickListener(this.longClickListener);
	}

	/**
	 * Paired with getButtonHeight, the dimension with the raw id becomes the height in orientation
	 * 0 and the width otherwise.
	 */
	private int getButtonWidth(int orientation) {
		if (orientation == 0) {
			return (int) this.resources
					.getDimension(R.dimen.control_button_widhei);
		}

		return this.resources.getDimensionPixelSize(2131296614);
	}

	private int getButtonHeight(int orientation) {
		if (orientation == 0) {
			return this.resources.getDimensionPixelSize(2131296614);
		}

		return (int) this.resources.getDimension(R.dimen.control_button_heiwid);
	}

	/**
	 * Decrease is off at 1, increase is off at maxValue, and both are on in between.
	 */
	private void updateButtonStates() {
		if (this.value == 1) {
			this.decreaseButton.setEnabled(false);
			this.increaseButton.setEnabled(true);
		} else if (this.value == this.maxValue) {
			this.decreaseButton.setEnabled(true);
			this.increaseButton.setEnabled(false);
		} else {
			this.decreaseButton.setEnabled(true);
			this.increaseButton.setEnabled(true);
		}
	}

	/**
	 * Padding goes on the two ends along the orientation: start and end for orientation 0, top and
	 * bottom otherwise.
	 */
	public void setNumberPickerPadding(int orientation, View v) {
		if (orientation == 0) {
			int padding = (int) this.resources
					.getDimension(R.dimen.num_picker_horizontal_padding);
			v.setPaddingRelative(padding, 0, padding, 0);
		} else {
			int padding = (int) this.resources
					.getDimension(R.dimen.num_picker_vertical_padding);
			v.setPaddingRelative(0, padding, 0, padding);
		}
	}

	public void setOnDecreaseButtonClickListener(View.OnClickListener listener) {
		if (this.decreaseButton != null) {
			this.decreaseButton.setOnClickListener(listener);
		}
	}

	public void setOnIncreaseButtonClickListener(View.OnClickListener listener) {
		if (this.increaseButton != null)
			this.increaseButton.setOnClickListener(listener);
	}

	public void setValue(int value) {
		// Examples with maxValue 10: setValue(0) shows 1 with previous hidden, setValue(15) shows
		// 10 with next hidden, and setValue(5) shows 4, 5 and 6.
		if (value <= 1) {
			value = 1;
			this.previousText.setVisibility(View.GONE);
			this.nextText.setVisibility(View.VISIBLE);
		} else if (value >= this.maxValue) {
			value = this.maxValue;
			this.nextText.setVisibility(View.GONE);
			this.previousText.setVisibility(View.VISIBLE);
		} else if (value > 1 && value < this.maxValue) {
			this.previousText.setVisibility(View.VISIBLE);
			this.nextText.setVisibility(View.VISIBLE);
		}

		this.value = value;

		updateButtonStates();

		// Hidden neighbours are still given text, such as "0" at value 1 or "11" at a maxValue of
		// 10.
		this.previousText.setText(String.valueOf(this.value - 1));
		this.valueText.setText(String.valueOf(this.value));
		this.nextText.setText(String.valueOf(this.value + 1));
	}
}
