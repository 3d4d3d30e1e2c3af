/*
 * Flips the locked flag of the active sheet and sets every shape's rotate permission to the
 * opposite of the new lock state. It then reloads the finder view, relays out the book view, sends
 * a shapeSelectionAdjusting event to the editor and retitles the action.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.thinkdroid.calc.CalcActionBase;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.util.AutoFillHelper;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.widget.ActionBarController;
import com.tf.thinkdroid.common.widget.FinderView;

/**
 * This class is toggle action on lock position . 
 * 
 */
public final class ToggleShapeLockAction extends CalcActionBase {

	// constructor
	public ToggleShapeLockAction(TFActivity activity, int resId) {
		super(activity, 2131493463);
	}

	@SuppressWarnings("deprecation")
    @Override
	protected final void doIt(ActionParams p) {
		CalcEditorActivity editor = (CalcEditorActivity)getCalcActivity();
		ActionBarController actionbarManager = editor.getActionbarManager();
		CVSheet sheetList = editor.getDocument().getActiveSheet2();
		// The flag is flipped before the loop, so each shape reads the new state: locking
		// disallows rotation and unlocking allows it.
		sheetList.setLocked(!sheetList.isLocked());
		
		ShapeCollection shapecontainer = sheetList.getShapeCollection();
		// When the sheet has no shape collection, only its flag is toggled.
		if (shapecontainer != null) {
			for(int i=0; i< shapecontainer.size(); i++) {
				IShape ishape = shapecontainer.getShape(i);
				ishape.setRotateOK(!sheetList.isLocked());
			}
		}
		
		FinderView finderView = (FinderView)editor.findViewById(2131493766);
		editor.getPresenter().reloadFinderView();
		editor.getEditorBookView().relayout();
		

		// The event goes straight to the editor's propertyChange instead of through
		// firePropertyChange.
		editor.propertyChange(CVMutableEvent.create(this, "shapeSelectionAdjusting", null, null));

		// The title reflects the state after toggling.
		if (sheetList.isLocked()) {
			String locked = editor.getResources().getString(2131166831);
			actionbarManager.setItemTitle(getActionID(), locked);
		}
		else {
			String unlocked = editor.getResources().getString(2131166830);			
			actionbarManager.setItemTitle(getActionID(), unlocked);
		}

		editor.refreshActions();
	}
}
