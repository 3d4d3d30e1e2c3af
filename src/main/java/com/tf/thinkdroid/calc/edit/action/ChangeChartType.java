/*
 * Changes the selected chart's type to the byte found under "chart_type_chooser". A click runs the
 * action with the close-popup flag set to false.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.view.View;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFActivity;

public class ChangeChartType extends CalcEditorAction {

	public ChangeChartType(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	public void onClick(View view) {
		Extras extras = new Extras();
		extras.put("thinkdroid.action.closepopup", false);
		
		action(extras);
	}
	
	@Override
	protected void doIt(Extras extras) {
		
		CalcEditorActivity activity = getActivity();
		
		Object type = extras != null ?  extras.get("chart_type_chooser") : null;
		
		// Without a type value nothing happens. Otherwise the selected shape must be a
		// CVHostControlShape and the value must be a Byte, or the casts throw.
		if (type != null) {
			CVHostControlShape shape = (CVHostControlShape) activity.getNoguiContext().getSelectedShape();
			byte chartType = (Byte) type;
			activity.getDrawingActionDelegator().doChangeChartType(shape, chartType);
		}
	}

}
