/*
 * Undoes one step when undo is available: it asks the active undo manager to undo, repaints the
 * book view, refreshes the undo and redo states in the nogui context, and refreshes the activity
 * UI.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.util.Log;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.calc.NoguiActionUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.IUndoManager;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.AndroidUtils;

public class Undo extends CalcEditorAction {

	public Undo(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(TFAction.Extras extras) {
	    Log.d("UNDO", "Undo.doIt()");
	    
		CalcEditorActivity activity = getActivity();
		
		// On large screens availability comes from whether the popup's undo item is enabled; on
		// other screens it comes from currentUndoManager.canUndo().
		boolean isEnabled = AndroidUtils.isLargeScreen(getActivity()) ? 
				(activity.getSPopupManager().isEnabled(R.id.calc_act_undo)) :
				activity.currentUndoManager.canUndo();
		if(isEnabled) {
			
			if(activity != null) {
			    IUndoManager undoManager = activity.getActiveUndoManager();
			    undoManager.undo();

				activity.getEditorBookView().invalidate();
				// The active manager is read again after the undo and used to update undo and redo
				// availability.
				IUndoManager sheetUndoMgr = activity.getActiveUndoManager();
				NoguiActionUtil.refreshUndoRedo(sheetUndoMgr, activity.getNoguiContext());

				activity.refreshUI();
			}
		}
	}
}
