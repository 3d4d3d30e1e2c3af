/*
 * Applies a border color through the delegator from the action's selected extra, then sets the
 * editor view's border color item to that color so the control matches the applied border.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.spreadsheet.doc.format.ColorValues;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFActivity;

public class BorderColor extends CalcEditorAction {
	
	public BorderColor(TFActivity activity, int actionID) {
		super(activity, actionID);
	}
	
	@Override
	protected void doIt(Extras extras) {

		// Any other value, including null, applies no color but still returns focus to the book
		// view below.
		Object selected = getExtraSelected(extras);
		
		CalcEditorActivity activity = getActivity();
		
		// An Integer is used directly as a color index; "automatic" applies index 56 and shows the
		// palette color it returns.
		if (selected instanceof Integer) {
			int colorIndex = (Integer) selected;
			delegator.doBorderColor(colorIndex);
			activity.getPresenter().editorView.setItemValue(R.id.calc_act_border_color, Integer.valueOf(colorIndex));
		} else if (selected == SELECTED_AUTOMATIC) {
			byte colorIndex = delegator.doBorderColor(56);
			activity.getPresenter().editorView.setItemValue(R.id.calc_act_border_color, Integer.valueOf(ColorValues.DEFAULT_PALETTE[colorIndex]));
		}
		
		activity.getEditorBookView().requestFocus();
	}
}
