package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Copies the selected shape, or the cell selection when no shape is selected.
 */
public class Copy extends CalcEditorAction {

	public static final String EXTRA_SHAPE = "thinkdroid.action.copy.shape";

	public Copy(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(Extras extras) {
		CalcEditorActivity activity = getActivity();
		// Nothing is copied and no event fires unless the document is editable.
		if( activity.isEditable() == false ) {
			return;
		}
		
		// Empty extras copy the selected shape, or else the cells; the context menu's extras carry
		// the shape to copy under EXTRA_SHAPE. Either way the "copy" event fires.
		if (extras == null || extras.size() == 0) {
			IShape shape = activity.getNoguiContext().getSelectedShape();
			if (shape != null) {
				delegator.doCopyShape(shape);
			}
			else {
				delegator.doCopyCell();
			}
		}
		else {
			delegator.doCopyShape((IShape) extras.get(EXTRA_SHAPE));
		}
		fireEvent(Copy.this, "copy", null, null);
	}

}
