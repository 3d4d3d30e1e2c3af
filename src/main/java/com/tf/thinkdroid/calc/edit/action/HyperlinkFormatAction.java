/*
 * Removes the cell comments that cover the current selection and restyles the range of the first
 * one removed, recording the steps on the book view's undo stack. doIt gathers the covering
 * comments from every selected range and removes them, then clears the undo history. It pushes a
 * selection edit, a HyperlinkAddRemoveEdit and a GeneralCEdit wrapped around the style changes,
 * then a second selection edit. Finally it calls undo once, refreshes the view and shows a toast.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CellComment;
import com.tf.cvcalc.doc.CommentList;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.undo.HyperlinkAddRemoveEdit;
import com.tf.thinkdroid.calc.edit.undo.SelectionEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * remove hyperlinks in the selection and reformat the linked cells.
 */
public final class HyperlinkFormatAction extends EditorControlPanel {

    public HyperlinkFormatAction(TFActivity activity, int displayTextResId) {
        super(activity, 2131493686);
    }

    @Override
    protected final void doIt(ActionParams param) {
        CalcEditorActivity editor = this.getEditor();
        EditorBookView edv = editor.getEditorBookView();
        
        // get selection
        final CalcSheet sheet = (CalcSheet) edv.getActiveSheetView().getSheet();
        Selection2 selection = sheet.getSelection();
        CommentList commentList = sheet.commentList;
        CellRange[] ranges = selection.getRanges();
        
        // get comments
        CellComment cell;
        // A comment found by more than one selected range is added once per range, so this list
        // can hold duplicates.
        ArrayList<CellComment> foundCells = new ArrayList<CellComment>();
        for (CellRange range : ranges) {
            List<CellComment> found = commentList.findCovering(range);
            if(found.size() == 0)
                continue;
            
            for (CellComment cc : found) {
                cell = cc;
                foundCells.add(cell);
            }
        }
        
        // remove comments
        Selection2 undoSelection = new Selection2();
        for (CellComment cc : foundCells) {
            commentList.remove(cc);
            // undoSelection gathers the ranges of the removed comments and becomes the area handed
            // to the GeneralCEdit below.
            undoSelection.addRange(cc.range);
        }
            
        // The history is cleared before any edit below is pushed, so none of the earlier entries
        // remain once this action runs.
        edv.clearUndoHistory();
        
        // select all ranges that will be undone
        Selection2 sl = new Selection2();
        // sl copies the active cell and a copy of each current range, so both SelectionEdits hold
        // range objects of their own.
        sl.setActiveCol(selection.getActiveCol());
        sl.setActiveRow(selection.getActiveRow());
        for (CellRange cr : selection.getRanges())
            sl.addRange(cr.copy());
        
        HyperlinkAddRemoveEdit hlEdit = new HyperlinkAddRemoveEdit(sheet, foundCells, false);
        edv.addEdit(new SelectionEdit(sheet, sl));
        edv.addEdit(hlEdit);

        // The active cell is set to style index 0 before the GeneralCEdit is created.
        sheet.setCellStyle(selection.getActiveRow(), selection.getActiveCol(), (short) 0);
        
        // format with undo
        
        GeneralCEdit gcEdit = new GeneralCEdit(editor, "HyperlinkFormat",sheet, undoSelection);
        edv.addEdit(gcEdit);                           // add GeneralCEdit to undo
        // addSelectionEdits runs only after gcEdit has been pushed, and captureState runs after
        // the formatting loop, so the edit spans every style change made between them.
        gcEdit.addSelectionEdits();
  
        // Set formats
        CellRange firstRange = (foundCells.get(0)).range;
        CellRange fr = firstRange;
        
        // Style index 0 is used unless the range contains merged cells. In that case style 0 is
        // cloned, justification is turned on, the clone is added to the style table, and its new
        // index is used instead.
        short formatIndex = 0;
        if (sheet.layout2.hasMergedCells(new CellRange[]{ fr })) {
        	CellFormat format = (CellFormat) edv.getBook2().styleTable.getStyle(0).clone();
        	format.setJustified(true);
        	formatIndex = (short)edv.getBook2().styleTable.addFormat(format);
        }
        		
        for (int r = fr.startRow; r <= fr.endRow; r++) {
            for (int c = fr.startCol; c <= fr.endCol; c++) {
                sheet.setCellStyle(r, c, formatIndex);
            }
        }

        // captureState must follow every setCellStyle call above, and end then closes the edit.
        gcEdit.captureState();
        gcEdit.end();

        // add Selection to undo
        edv.addEdit(new SelectionEdit(sheet, sl));
        
        // The second SelectionEdit is the last entry pushed before this undo call.
        edv.undo();
        
        this.firePropertyChange(sheet, "cellFormat", null, null);
        this.refreshEditor();
        
        // show toast message
        editor.showToast(editor.getString(2131165610), false);
            
    }
}
