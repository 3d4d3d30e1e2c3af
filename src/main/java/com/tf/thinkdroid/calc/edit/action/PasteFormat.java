/*
 * Pastes only formatting, and only while isEnabled holds. isEnabled turns each selected range of
 * the active sheet into a CVRange and asks CVCopyConstraints to classify that target area. It then
 * compares the result with the selection type stored on the clipboard copy.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.edit.CVCopyConstraints;
import com.tf.spreadsheet.doc.CVRange;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.ccp.CopyContext;
import com.tf.thinkdroid.calc.edit.ccp.NaiveClipboard;
import com.tf.thinkdroid.common.app.TFActivity;

public class PasteFormat extends CalcEditorAction {

    public PasteFormat(TFActivity activity, int actionId) {
        super(activity, actionId);
    }

    @Override
    protected void doIt(Extras extras) {
        if (isEnabled()) {
            delegator.doPasteFormat();
        }
    }

    @Override
    public boolean isEnabled() {
        boolean isEnabled = false;

        CVSheet sheet = getActiveSheet();
        Selection2 sel = sheet.getSelection();
        CellRange[] ranges = sel.getRanges();
        CVRange[] targets = new CVRange[ranges.length];
        for (int i = 0; i < ranges.length; i++) {
            targets[i] = CVRange.create$(ranges[i].startRow, ranges[i].startCol, ranges[i].endRow, ranges[i].endCol);
        }
        CopyContext copyData = NaiveClipboard.getData();

        if (copyData != null) {
            // Only a copy recorded with method 2 qualifies; an empty clipboard or any other method
            // leaves the result false.
            if (copyData.getMethod() == 2) {
                int copySelType = copyData.getSelectionType();
                int targetType = CVCopyConstraints.checkCopySelectionArea(sheet, targets);
                // Types 3 and 5 require the target to classify as the same type, and type 8
                // accepts any target; any other type stays false. Example: a type-5 copy onto a
                // target classified as 3 gives false.
                switch (copySelType) {
                    case 3:
                        isEnabled = (targetType == 3);
                        break;

                    case 5:
                        isEnabled = (targetType == 5);
                        break;

                    case 8:
                        isEnabled = true;
                        break;
                }
            }
        }
        return isEnabled;
    }
}
