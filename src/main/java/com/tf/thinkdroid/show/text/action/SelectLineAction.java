/*
 * Selects the visual line containing the mark of the current selection, replacing the selection
 * with the line range the root view returns, and marks the action type as NOTHING. If there is no
 * current range or no line is found, nothing changes.
 */
package com.tf.thinkdroid.show.text.action;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.text.Range;
import com.tf.thinkdroid.show.text.RootView;

public class SelectLineAction extends ShowEditTextAction {

	public SelectLineAction(ShowEditorActivity activity, int index) {
		super(activity, index);
	}
	
	@Override
	protected void doIt(TFAction.Extras extras) {
		RootView rootView = getRootView();
		Range current = rootView.getSelection().current();
		if (current != null) {
			// The mark's bias is passed along because an offset at a wrap point can belong to
			// either line.
			Range line = rootView.getLine(current.getMark(), current.getMarkBias());
			if (line != null) {
				rootView.getSelection().addRange(line, true);				
				setExtraActionType(extras, ShowAction.ShowActionType.NOTHING.toString());				
			}
		}
	}
}
