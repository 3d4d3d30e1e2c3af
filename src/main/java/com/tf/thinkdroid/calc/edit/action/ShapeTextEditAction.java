/*
 * Starts in-place text editing for the first selected shape. It only announces
 * "shapeTextEditStarted" on the active sheet when that shape counts as simple.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.util.ShapeUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ShapeTextEditAction extends EditorControlPanel {
	
	public ShapeTextEditAction(TFActivity targetActivity, int actionId) {
		super(targetActivity, R.id.MID_Edit_Text);
	}

	@Override
	protected final void doIt(final ActionParams params) {
		CalcEditorActivity editorActivity = getEditor();
		CVSheet sheet = editorActivity.getDocument().getActiveSheet2();
		// Only index 0 is used, so with several shapes selected the rest are ignored.
		IShape targetedShape = editorActivity.getSelectedShapes().getShape(0);
		
		// Other shapes produce no event, so the action does nothing for them.
		if (ShapeUtils.isSimpleShape(targetedShape)) {
			firePropertyChange(sheet, "shapeTextEditStarted",
					null, targetedShape);
		}
		
	}
}
