package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CellEditHelper;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.undo.CellInputChangeEdit;
import com.tf.thinkdroid.calc.edit.view.CommandBarController;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 *  The action that clears the contents of the selected cells.
 */
public final class ClearContentsAction extends EditorControlPanel {

  /* (no-Javadoc)
   * @see com.tf.thinkdroid.common.app.EditorControllerAction#doIt(com.tf.thinkdroid.common.app.ActionParams)
   */
  protected final void doIt(ActionParams p_param) {

    CalcEditorActivity editor = getEditor();
    Selection2 selection = getEditor().getEditorBookView().getSheet().getSelection();
    CommandBarController commandBarController = editor.getFormulaBarState();
    // Refuses the action while the command bar is active and the selection meets a validation
    // range.
    if(commandBarController != null && commandBarController.isActive() 
        && getEditor().getEditorBookView().getSheet().selectionModel.isProtected()) {
      editor.showMessage(editor.getString(2131166736), false);
      
      return;
    }

    // get current sheet
    CalcSheet calcSheet = (CalcSheet)editor.getDocument().getActiveSheet();
    EditorBookView view = editor.getBookView();

    //check this range contains merged cells or not...
    selection = calcSheet.getSelection();
    // A selection with merged cells is refused with a message.
    if(calcSheet.layout2.hasMergedCells(selection.getRanges())) {
      editor.showMessage(editor.getString(2131166723), false);
      refreshEditor();
      return;
    }

    // ----- undo & redo ------
    // add a new undo keyed undo action
    boolean clearHiddenAttribute = selection.isSingleCellSelected() ? false : true;
    boolean forceClear = false;
    CellInputChangeEdit edit = new CellInputChangeEdit(
            editor, 
            calcSheet,
            selection.getActiveRow(),
            selection.getActiveCol(),
            selection,
            clearHiddenAttribute,
            forceClear);
    // Old contents must be stored before clearContents changes them.
    edit.captureState();

    // clear cell contents
    view.clearUndoHistory();
    editor.getActionDelegator().doClearContents();
    // update the cleared cells
    editor.refreshSheetView();

    // add to undo manager
    edit.captureFinalState();
    // The edit is registered after the contents have been cleared, and undo is then called on the
    // view right away.
    view.addEdit(edit);
    view.undo();

    // some property has been changed, it can cause to update a cell view.
    CellEditHelper.firePropertyChange(editor, calcSheet, "cellContent", null, calcSheet.getSelection().getRanges());
    refreshEditor();
  }
  

  /** @param p_editor [in] the editor */
  public ClearContentsAction(TFActivity p_editor, int p_actionID) {
    super(p_editor, 2131493481, new ActionController[]{});
  }
}
