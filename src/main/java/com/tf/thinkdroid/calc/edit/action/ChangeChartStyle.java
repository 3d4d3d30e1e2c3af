/*
 * Changes the selected chart's style and type using values from the chooser extras.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.view.View;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvchart.doc.constant.ChartStyleConstant;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFActivity;

public class ChangeChartStyle extends CalcEditorAction implements ChartStyleConstant {

	public ChangeChartStyle(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	public void onClick(View view) {
		Extras extras = new Extras();
		// The close-popup flag is set to false before the action runs.
		extras.put("thinkdroid.action.closepopup", false);
		
		action(extras);
	}
	
	@Override
	protected void doIt(Extras extras) {
		
		CalcEditorActivity activity = getActivity();
		
		Object style = extras != null ?  extras.get("chart_style_chooser") : null;
		Object type = extras != null ?  extras.get("chart_type_chooser") : null;
		
		// Nothing happens unless both chooser values are present. The selected shape is then cast
		// to CVHostControlShape and the values to Byte, so a chart host shape must be selected.
		if (style != null && type != null) {
			CVHostControlShape shape = (CVHostControlShape) activity.getNoguiContext().getSelectedShape();
			activity.getDrawingActionDelegator().doChangeChartStyle(shape, (Byte) style, (Byte) type);
		}
	}

}
