package com.tf.thinkdroid.write.ni.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.write.ni.WriteInterface;

/**
 * Action that splits the current table cells of one document into the column and row counts passed
 * in the action params.
 */
class WriteEditorActionManager$SplitCellsAction extends ViewAction {

    private int mDocId;
    private WriteInterface mNi;

    public WriteEditorActionManager$SplitCellsAction(WriteEditorActionManager manager, int docId, WriteInterface ni) {
        super(manager.mWriteActivity, 0);
        this.mDocId = docId;
        this.mNi = ni;
    }

    @Override
    protected void doIt(ActionParams params) {
        // Both values are unboxed when passed on, so a missing "cols" or "rows" entry throws a
        // NullPointerException.
        Integer columns = (Integer) params.getValue("cols");
        Integer rows = (Integer) params.getValue("rows");
        mNi.splitCells(mDocId, columns, rows);
    }
}
