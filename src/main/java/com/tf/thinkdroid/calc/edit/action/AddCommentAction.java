/*
 * Inserts a cell comment at the active cell as a drawing shape and hands it to the editor for text
 * entry. The comment manager creates the shape, a CommentInfo2 ties it to the row and column, and
 * a two-run formatted text is set as its text box: a bold header line, then plain text. The box is
 * sized from the cell image and inserted into the comment manager. Its visibility and dirty flag
 * depend on full-screen mode. The insertion is then registered with the book view's undo stack,
 * and property-change events start shape text editing.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.common.font.FontManager;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CommentInfo2;
import com.tf.cvcalc.doc.CommentManager;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.IShape;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.FormattedText;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontSet;
import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.spreadsheet.filter.ImportUtils;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.CalcCompoundEdit;
import com.tf.thinkdroid.calc.edit.undo.CommentAddRemoveEdit;
import com.tf.thinkdroid.calc.edit.undo.RememberCurrentSheetEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.DeviceUtils;

/**
 * EditorControlPanel for 'Comment' action
 */
public final class AddCommentAction extends DrawingUndoableAction
{
	public AddCommentAction(TFActivity barActivity, int style) {
		super(barActivity, com.tf.thinkdroid.calc.R.xml.ce_edit_item_addcomment);
	}

	@Override
	protected void doAction(ActionParams s) {
		CalcEditorActivity activity = getEditor();
		EditorBookView bookView = activity.getEditorBookView();

		Sheet sheet = bookView.getSheet();
		
		DrawingUndoManager undoManager = activity.getDrawingUndoManager();

		// The undo history is cleared and the drawing undo manager reattached before the shape is
		// created, so the manager's compound edit added near the end covers the drawing changes
		// made in between.
		bookView.clearUndoHistory();
		undoManager.reattach();
		
		// insert comment
		IShape newShape = ((CVSheet) sheet).getCommentManager().createShape(sheet);

		Selection2 selection = sheet.getSelection();

		int row = selection.getActiveRow();
		int col = selection.getActiveCol();
		
		// A comment on a merged block is stored at the block's start column, while its box is
		// placed from the block's end column further down.
		CellRange mergeRange = sheet.mergedCells.getMergeAt(row, col);
		if (mergeRange != null)
			col = mergeRange.startCol;

		long globalID = ImportUtils.toGlobalShapeId(sheet.getDocument(), (int)newShape.getShapeID());
		String authorName = DeviceUtils.getAccountName(getEditor());
		CommentInfo2 ci = new CommentInfo2(globalID, row, col, authorName, newShape);
		
		// The header is ci.text followed by a colon and a newline; for a text "abc" this gives
		// "abc:\n", of length 5.
		String authorStr = ci.text + ":" + "\n";
		FormattedText fText;
		FontDescriptor font;
		short styleIndex;
		
		FontSet fonts = ((CVDocument) (sheet.getDocument())).styleSet;
		
		// bold font for the author line
		font =  fonts.getFont(0);
		// Font 0 is cloned before bolding so the shared entry in the document's font set keeps its
		// weight; addFont returns the index the run refers to.
		font = (FontDescriptor) font.clone();
		font.setBold(true);
		styleIndex = (short) fonts.addFont(font);
		
		TextRun trun = new TextRun((short) 0, styleIndex);
		
		// The plain run starts at length minus one, which is the newline: in "abc:\n" the bold run
		// covers offsets 0 to 3 and the plain run starts at 4.
		int str2Start = authorStr.length() - 1;
		
		FontSet fonts2 = ((CVDocument) (sheet.getDocument())).styleSet;
		font = new FontDescriptor(FontManager.getDefaultFontNameForCalc(), FontSet.DEFAULT_SIZE,
				(byte) 0, false, false, (byte) 0, false, (byte) 0);
		styleIndex = (short) fonts2.addFont(font);
		TextRun trun2 = new TextRun((short) str2Start, styleIndex);
		
		TextRun[] textRuns = new TextRun[] {trun, trun2};
		
		fText = new FormattedText(authorStr, textRuns);
		
		newShape.setClientTextbox(fText); //Shape has client textbox.
		
		int addColumn = 0;
		// A merged block anchors the box at its end column, so the box sits beside the whole block
		// rather than its first cell.
		if (mergeRange != null) {
			addColumn = mergeRange.endCol;
		}
		else {
			addColumn = col;
		}
		CVDocument book = bookView.getBook2();
		newShape.setBounds(CalcUtils.getSelectionImage(bookView, book.createCellPosition(row, addColumn)));
		
		((CVSheet) sheet).getCommentManager().insertShape(ci, false);
		
		// In full-screen mode the comment starts visible and marked dirty; otherwise it starts
		// hidden and not dirty.
		if (getEditor().isFullScreenMode()) {
			ci.dirty = true;
			((DefaultShape)newShape).setOwnBooleanProperty( IShape.HIDDEN, false);
		}
		else {
			ci.dirty = false;
			((DefaultShape)newShape).setOwnBooleanProperty( IShape.HIDDEN, true);
		}
		
		CommentManager cm = ((CVSheet) sheet).getCommentManager();
		// Adding the comment and remembering the current sheet are grouped into one ended compound
		// edit, registered ahead of the drawing manager's own compound edit.
		CommentAddRemoveEdit undoableEdit = new CommentAddRemoveEdit(cm, ci, true);
		CalcCompoundEdit compoundEdit = new CalcCompoundEdit();
		compoundEdit.addEdit(undoableEdit);
		
		compoundEdit.addEdit(new RememberCurrentSheetEdit(bookView));
		
		compoundEdit.end();

		bookView.addEdit(compoundEdit);
		bookView.addEdit(undoManager.getCompoundEdit());

		// Tracking stops and the pending drawing edit is flushed only after both edits are
		// registered, closing the bracket opened by reattach.
		undoManager.stopTracking();
		undoManager.flushEdit();
		
		bookView.undo();
		
		// The first event refreshes shape selection; the second passes the new shape as the new
		// value so text editing starts on it.
		firePropertyChange(this, "shapeSelectionUpdate", null, null);
		firePropertyChange(sheet, "shapeTextEditStarted", null, newShape);
	}
}
