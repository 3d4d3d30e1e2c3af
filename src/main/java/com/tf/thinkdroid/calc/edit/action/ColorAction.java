/*
 * Base class for colour-picker actions: doAction turns the picker's value into an MSOColor plus an
 * opacity, then hands both to the subclass's applyColor.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.MSOColor;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.app.ViewAction;

public abstract class ColorAction extends ShapeSelectionAction {
	
	public ColorAction(TFActivity context, int id) {
		super(context, id);
	}

	protected abstract void applyColor(MSOColor color, float alpha);

	@Override
	protected final void doAction(ActionParams params) {
		Object newValue = getExtraSelected(params);
		MSOColor msoColor;
		float alpha = 1.0F;

		// The automatic choice is a sentinel object compared by identity, not an Integer, so it
		// gets a typed MSOColor with no RGB.
		if (ViewAction.SELECTED_AUTOMATIC == newValue) {
			msoColor = new MSOColor(0);
			msoColor.type = 8;
			msoColor.value = 0x00000000;
		} else {
			// ARGB to MSO order: swap red and blue, alpha kept apart
			int argbValue = (Integer) newValue;
			int mso      = 0x00000000;

			// Worked example: ARGB 0x80FF8000 gives mso 0x0080FF and alpha 128/255, about 0.5.
			mso |= (argbValue & 0xff0000) >> 16;
			mso |=  argbValue & 0x00ff00;
			mso |= (argbValue & 0x0000ff) << 16;

			msoColor = new MSOColor(mso);
			alpha = (argbValue >>> 24) / 255.0F;
		}

		applyColor(msoColor, alpha);
		// The raw picker value is stored back, not the converted colour.
		setExtraNewValue(params, newValue);
	}
}
