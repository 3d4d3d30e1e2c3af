/*
 * Applies the hyperlink dialog's result to the active sheet when the dialog closes without being
 * cancelled. It builds a CellComment over the first selection range, appends it to the list passed
 * in by InsertHyperlinkAction, and fills its fields from the trimmed address and display text. It
 * then restyles every cell in that range with a new font and can write the display text into the
 * active cell. Both changes are registered as undo edits, and the owner fires format and data
 * events and refreshes the editor.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.DialogInterface;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CellComment;
import com.tf.cvcalc.doc.CommentList;
import com.tf.cvcalc.doc.util.SpreadsheetUtil;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontSet;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.undo.HyperlinkAddRemoveEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.dialog.HyperlinkDialog;

import java.util.ArrayList;

final class HyperlinkDismissListener implements DialogInterface.OnDismissListener {
	/**
	 * The owner supplies the editor and event firing; links is the sheet's comment list that
	 * receives the new entry.
	 */
	final InsertHyperlinkAction owner;
	final CommentList links;
	
	HyperlinkDismissListener(InsertHyperlinkAction target, CommentList list) {
		this.owner = target;
		this.links = list;
	}

	public void onDismiss(DialogInterface dialog) {
		HyperlinkDialog dlg = (HyperlinkDialog)dialog;
		
		// A cancelled dialog returns before anything is added, so the list and sheet stay
		// unchanged.
		if (dlg.cancelled) {
			return;
		}
				
		    	CalcEditorActivity editor = owner.getEditor();
		    	final EditorBookView bookView = owner.getEditor().getEditorBookView();
		    	
				CVDocument book = bookView.getBook2();
				CalcSheet sheet = (CalcSheet) book.getActiveSheet2();

				Selection2 selection = sheet.getSelection();
				int row = selection.getActiveRow();
				int col = selection.getActiveCol();
				CellRange range = selection.getRange(0);
				// The link covers the first selection range, while any value is written only to
				// the active cell.
				CellComment comment = new CellComment(range.copy());
				links.add(comment);

				final String addr = dlg.address;
				String text = dlg.text;
				// An empty display text falls back to the address, so the active cell always has
				// something to show.
				if (text == null || text.length() == 0) {
					text = addr;
				}
				String trimedAddr = SpreadsheetUtil.trimSpaces(addr);
				// A trimmed address that isSUrl accepts is also locked.
				if (SpreadsheetUtil.isUrl(trimedAddr)) {
					comment.setLocked(true);
				}
				// The address is checked in order: a leading double backslash goes to the author
				// field, a path-like value to the formula reference, and anything else to both the
				// note and reference 0.
				if (trimedAddr.startsWith("\\\\")) {
					comment.setAuthor(trimedAddr);
				} else {
					if (SpreadsheetUtil.isPathLike(trimedAddr))
						comment.setFormulaRef(trimedAddr);
					else {
						comment.setNote(trimedAddr);
						comment.setRef(0, trimedAddr);
					}
				}
				if (text != null && !text.equals("")) {
					comment.setLabel(SpreadsheetUtil.trimSpaces(text));
				}

				final String fText = text;
				// handle Undo/Redo
				bookView.clearUndoHistory();
				// The history is cleared first, so the hyperlink edit and the format edit below
				// start a fresh history.
				ArrayList edits = new ArrayList<>();
				edits.add(comment);
		    	HyperlinkAddRemoveEdit undoEdit = new HyperlinkAddRemoveEdit(sheet, edits, true);
		    	bookView.addEdit(undoEdit);
		    	
				// text colors
				GeneralCEdit undoableEdit = new GeneralCEdit(editor, "HyperlinkFormat", sheet, selection.duplicate());
				bookView.addEdit(undoableEdit);
				undoableEdit.addSelectionEdits();
				boolean bReplaced = false;
				
				int startRow = range.startRow;
				short startColumn = range.startCol;
				for (int y = startRow, endY = range.endRow; y <= endY; y++) {
					for (int x = startColumn, endX = range.endCol; x <= endX; x++) {
						// Each format is cloned before its font index is replaced, so the cell's
						// current format is not changed in place; indexFor then maps the modified
						// clone to a style index.
						CellFormat fm = (CellFormat) sheet.getCellFormat(y, x).clone();
						FontSet fonts = book.styleSet;
						
						FontDescriptor fd = new FontDescriptor(fonts.defaultFontName, (short) FontSet.DEFAULT_SIZE,
								(byte) 13, false, false, (byte) 1, false, (byte) 0);
						fm.fontIndex = (short) fonts.addFont(fd);
						
						short s = (short) book.styleTable.indexFor(fm);

						if (y == row && x == col) {
							// Only an active cell of type 0 or 2 gets its value replaced by the
							// link text; other types keep their content and only get the style. If
							// the active cell lies outside the range, nothing is written.
							bReplaced = sheet.getCellType(y, x) == 0 ||
							sheet.getCellType(y, x) == 2;
							
							if (bReplaced) {
								int arg =  book.addNameIndex(fText);
								sheet.setValueAt(y, x, arg, s);
							}
							else {
								sheet.setCellStyle(y, x, s);
							}
						} else {
							sheet.setCellStyle(y, x, s);
						}
					}
				}

				undoableEdit.captureState();
				undoableEdit.end();
				bookView.undo();

				owner.firePropertyChange(sheet, "cellFormat",
						null, null);
				// cellData fires only when a value was written; cellFormat always fires.
				if (bReplaced) {
					owner.firePropertyChange(sheet, "cellData", null, null);
				}
				owner.refreshEditor();
	}

}
