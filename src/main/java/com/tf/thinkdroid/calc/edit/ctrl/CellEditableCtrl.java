/*
 * Decides whether the current cell may be edited by reading the cell state held by the editor's
 * formula bar; any other activity reports disabled.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.CommandBarController;

/**
 * Editable when there is no cell state, the cell is unprotected, or permission flag 2048 is
 * granted.
 */
public final class CellEditableCtrl extends EditorCtrlBase
{
    @Override
    protected final boolean computeEnabled()
    {
        boolean editable = false;

        if (this.activity instanceof CalcEditorActivity)
        {
            CommandBarController cb = ((CalcEditorActivity) this.activity).getFormulaBarState();
            // The null test must come first, because isProtected and hasFlag are called on
            // cellState; for example, a protected cell without flag 2048 gives false.
            editable = (cb.cellState == null) || !cb.cellState.isProtected() || cb.cellState.hasFlag(2048);
        }

        return editable;
    }


    public CellEditableCtrl(CalcViewerActivity activity)
    {
        super(activity);
    }
}
