/*
 * Redoes the last undone edit when redo is allowed, then repaints the book view and refreshes
 * undo/redo state. It scrolls to the active cell and refreshes the UI. On large screens it relies
 * on the enabled state of the redo item in the popup; on other screens it asks the current undo
 * manager.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.spreadsheet.doc.Selection2;
import android.util.Log;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.calc.NoguiActionUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.IUndoManager;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.AndroidUtils;

public class Redo extends CalcEditorAction {
	public Redo(TFActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected void doIt(Extras extras) {
		Log.d("REDO", "Redo.doIt()");
		
		CalcEditorActivity activity = getActivity();
		boolean enabled;
		if(AndroidUtils.isLargeScreen(activity)){
			enabled = activity.getSPopupManager().isEnabled(R.id.calc_act_redo);
		} else {
			enabled = activity.currentUndoManager.canRedo();
		}
		if (enabled) {
			if (activity != null) {
				IUndoManager undoMgr = activity.getActiveUndoManager();
				undoMgr.redo();
				activity.getEditorBookView().invalidate();
				NoguiActionUtil.refreshUndoRedo(activity.getActiveUndoManager(), activity.getNoguiContext());
				
				final CalcEditorActivity context = activity;
				final BookView bookView = context.getBookView();
				// Read from the document after redo, so the reveal follows whatever selection the
				// redone edit left active.
				Selection2 restored = context.getDocument().getActiveSheet2().getSelection();
				bookView.revealCell(restored.getActiveRow(), restored.getActiveCol(), false);
				
				context.refreshUI();
			}
		}
	}
}
