/*
 * Forwards this action's id to the tab widget's menu handler. The widget is fetched from the
 * presenter on the first run and then cached.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.tab.EditorTabWidget;
import com.tf.thinkdroid.common.app.TFActivity;

public class CalcTabContextMenu extends CalcEditorAction {
	
	EditorTabWidget widget;
	
	public CalcTabContextMenu(TFActivity activity, int actionID) {
		super(activity, actionID);
	}
	
	@Override
	protected void doIt(Extras extras) {
		if (widget == null) {
			widget = getActivity().getPresenter().getTabWidget();
		}
		widget.handleMenuAction(getActionID());
	}

}
