/*
 * Enables an action only while the top-left cell of the active selection range has an indent below
 * 15, read from the cell format of the editor's active sheet. It is disabled outside the editor,
 * or when there is no sheet or no selection.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public final class CellCountLimitCtrl extends ActionController {

    public CellCountLimitCtrl(CalcViewerActivity a) {
        super(a);
    }

    @Override
    protected final boolean computeEnabled() {
        if (activity instanceof CalcEditorActivity) {
           CalcEditorActivity v = (CalcEditorActivity)activity;
           CVSheet s = v.getBookView().getActiveSheet();
           
          if (s != null && s.getSelection() != null) {
              // Only the range's start cell counts: indent 14 enables, indent 15 disables.
              CellRange range = s.getSelection().getActiveRange();
              
              // 15 is the upper limit of the value
              return s.getCellFormat(range.startRow, range.startCol).getIndent() < 15;
          }
        }
        
        return false;
    }
}
