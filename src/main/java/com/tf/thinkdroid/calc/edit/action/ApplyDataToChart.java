/*
 * Applies a cell range, set earlier through setDataRange, to the chart being edited. The call does
 * nothing unless the book view is editing a chart and a range has been set.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.spreadsheet.doc.CVRange;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.TFActivity;

public class ApplyDataToChart extends CalcEditorAction {

	/**
	 * Stays null until setDataRange is called; the stored range is kept for later runs.
	 */
	private CVRange range;
	
	public ApplyDataToChart(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	public void setDataRange(CVRange range) {
		this.range = range;
	}
	
	@Override
	protected void doIt(Extras extras) {
		CalcEditorActivity activity = getActivity();
		EditorBookView bookView = activity.getBookView();
        
		if (bookView.isEditingChart() && range != null) {
			activity.getDrawingActionDelegator().doApplyDataToChart(range);
		}
	}

}
