/*
 * Ends the owning CropShapeAction's crop as soon as the watched view loses focus; gaining focus
 * does nothing.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.view.View;

final class FocusLostListener implements View.OnFocusChangeListener {
	private CropShapeAction owner;
	
	public FocusLostListener(CropShapeAction owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onFocusChange (View v, boolean hasFocus) {
		if (!hasFocus) {
			owner.finishCrop();
		}
	}
}
