/*
 * Toggles freeze panes on the active sheet and keeps the action-bar label saying what the next
 * press will do. The same relabelling runs whenever the menu is prepared.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.view.MenuItem;

import com.tf.calc.doc.CalcSheet;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class FreezePanesAction extends EditorControlPanel {

	public FreezePanesAction(TFActivity targetActivity, int actionId) {
		super(targetActivity, R.id.MID_SHEET_FREZE);
	}

	@Override
	protected final void doIt(final ActionParams params) {
		final CalcEditorActivity editor = getEditor();
		final EditorBookView bookView = editor.getEditorBookView();
		// The new state is the opposite of whether the sheet has frozen ranges now.
		bookView.setFreezePanes(!bookView.getSheet().getHasFrozenRanges());

		// Relabels only after setFreezePanes, so the text shows "unfreeze" once panes are frozen.
		refreshFreezeLabel();
		editor.refreshActions();
	}

	private void refreshFreezeLabel() {
		CalcEditorActivity editor = getEditor();
		CalcSheet activeSheet = editor.getEditorBookView().getSheet();
		editor.getActionbarManager().setItemTitle(getActionID(),
				editor.getResources().getString(
						activeSheet.getHasFrozenRanges() ? R.string.calc_command_unfreeze_panes
								: R.string.calc_command_freeze_panes));
	}

	@Override
	public final void onPrepareMenuItem(final MenuItem item) {
		// The label goes through the action-bar manager by action ID; the passed MenuItem is not
		// changed here.
		refreshFreezeLabel();
	}
}
