package com.tf.thinkdroid.calc.edit.action;

import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * EditorControlPanel for the cell context menu's 'Open hyperlink': opens the link of the active
 * cell as a tap on a link cell does in the viewer.
 */
public final class OpenHyperlinkAction extends EditorControlPanel {

	public OpenHyperlinkAction(TFActivity activity, int id) {
		super(activity, id);
	}

	@Override
	protected void doIt(ActionParams params) {
		CalcEditorActivity editor = getEditor();
		Selection2 selection = editor.getEditorBookView().getBook2().getActiveSheet2().getSelection();
		editor.getEditorBookView().getActiveSheetView().handleCellAction(selection.getActiveRow(), selection.getActiveCol());
	}
}
