/*
 * Opens the hyperlink dialog for the active cell of the active sheet. It prefills the display text
 * from the cell and the address from any existing link there. Applying the result is left to a
 * HyperlinkDismissListener that receives the sheet's comment list.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CellComment;
import com.tf.cvcalc.doc.CommentList;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.dialog.HyperlinkDialog;

/**
 * EditorControlPanel for 'Insert/Hyperlink' action.
 */
public final class InsertHyperlinkAction extends EditorControlPanel {

	public InsertHyperlinkAction(TFActivity barActivity, int style) {
		super(barActivity, com.tf.thinkdroid.calc.R.xml.ce_edit_item_insert_link);
	}

	@Override
	protected void doIt(ActionParams s) {
		CalcEditorActivity editor = getEditor();

		CalcSheet sheet = (CalcSheet) editor.getEditorBookView().getBook2().getActiveSheet2();
		
		Selection2 selection = sheet.getSelection();
		final int row = selection.getActiveRow();
		final int col = selection.getActiveCol();
		
		CommentList links = sheet.commentList;
    	final CellComment comment = links.findAt(row, col);			    	
    	final String textValue = sheet.getCellText(row, col);
    	// A cell counts as having text only when its type is 0 or 2 and it is not blank; only then
    	// is its text put in the dialog.
    	boolean hasText = sheet.getCellType(row, col) == 0 || sheet.getCellType(row, col) == 2;
    	hasText = !sheet.getCell(row, col).isBlank() && hasText;
    	
    	final HyperlinkDialog dlg = new HyperlinkDialog(editor);
    	
    	if (hasText) {
        	// Texts shorter than 60 characters use mode 0; longer ones and cells without text use
        	// mode 1.
        	if (textValue.length() < 60)
        		dlg.setMode(0);
        	else
        		dlg.setMode(1);
    		dlg.setText(textValue);
    	}
    	else {
    		dlg.setMode(1);
    	}
    	
    	if (comment != null) {
			if (comment.hasRange()) {
				String address = CalcUtils.getDisplayText(comment);
				dlg.prefillEnabled = true;
				dlg.setAddress(address);
			} else {
				dlg.setAddress("http://");
			}
        } else {
        	dlg.setAddress("http://");
        }
    	
    	// The listener gets the sheet's own comment list, so the new entry is appended to that
    	// list directly.
    	final HyperlinkDismissListener listener = new HyperlinkDismissListener(this, links); 

    	dlg.setOnDismissListener(listener);
    	dlg.show();
    }
}
