/*
 * Enables an action only while the top-left cell of the active selection has a positive indent,
 * read from the editor's active sheet. A non-editor activity, a null sheet or a null selection
 * disables it.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public final class HasCellDataCtrl extends ActionController {

    public HasCellDataCtrl(CalcViewerActivity a) {
        super(a);
    }
    
    @Override
    protected final boolean computeEnabled() {
        if(activity instanceof CalcEditorActivity){
            CalcEditorActivity v = (CalcEditorActivity)activity;
            CVSheet s = v.getBookView().getActiveSheet();
            
            if (s != null && s.getSelection() != null) {
                CellRange range = s.getSelection().getActiveRange();
                
                // Indent 0 disables and indent 1 or more enables. Cells other than the range's
                // start cell are ignored.
                return s.getCellFormat(range.startRow, range.startCol).getIndent() > 0;
            }
            
        }
        
        return false;
    }
}
