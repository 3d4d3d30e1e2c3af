package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CellEditHelper;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.undo.CellInputChangeEdit;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.view.CommandBarController;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 *  The action that clears the format of the selected cell.
 */
public final class ClearFormatAction extends EditorControlPanel {

  /* (no-Javadoc)
   * @see com.tf.thinkdroid.common.app.EditorControllerAction#doIt(com.tf.thinkdroid.common.app.ActionParams)
   */
  protected final void doIt(ActionParams p_param) {
    
    CalcEditorActivity editor = getEditor();
    CalcSheet sheet = editor.getEditorBookView().getSheet();
    Selection2 selection = sheet.getSelection();

    CommandBarController commandBarController = editor.getFormulaBarState();
    // Refuses the action while the command bar is active and the selection meets a validation
    // range.
    if(commandBarController != null && commandBarController.isActive() 
        && sheet.selectionModel.isProtected()) {
      editor.showMessage(editor.getString(2131166736), false);
      
      return;
    }
    // get current sheet
    CalcSheet calcSheet = (CalcSheet)editor.getDocument().getActiveSheet();
    EditorBookView view = editor.getBookView();

    // check this range contains merged cells or not...
    selection = calcSheet.getSelection();
    // A selection with merged cells is refused with a message.
    if (calcSheet.layout2.hasMergedCells(selection.getRanges())) {
      editor.showMessage(editor.getString(2131166723), false);
      refreshEditor();

      return;
    }

    // ----- undo & redo ------
    // create a new session for a lot of undo information
    String title = "Clear Format";
    // The format edit records the state of every selected range so clearing can be undone.
    GeneralCEdit edit = new GeneralCEdit(editor, title, calcSheet, selection.duplicate());

    // add a new undo keyed undo action
    boolean clearHiddenAttribute = selection.isSingleCellSelected() ? false : true;
    CellInputChangeEdit clearEdit = new CellInputChangeEdit(
            editor, 
            calcSheet,
            selection.getActiveRow(),
            selection.getActiveCol(),
            selection,
            clearHiddenAttribute,
            false);
    // The history is cleared before the old state is stored, so only this clear can be undone.
    view.clearUndoHistory();
    edit.addSelectionEdits();
    clearEdit.captureState();
    
    // clear format of the selection to the default style
    editor.getActionDelegator().doClearFormats();

    // update the cleared cells
    editor.refreshSheetView();
    clearEdit.captureFinalState();
    edit.captureState();
    // The format edit is ended only after its new state is stored.
    edit.end(); 

    // add to undo manager
    view.addEdit(clearEdit);
    view.addEdit(edit);

    view.undo();

    // some property has been changed, it can cause to update a cell view.
    CellEditHelper.firePropertyChange(editor, calcSheet, "sizeChanged", null, calcSheet.getSelection().getRanges());
    CellEditHelper.firePropertyChange(editor, calcSheet, "cellData", null, calcSheet.getSelection().getRanges());
    refreshEditor();
  }
  

  /** @param p_editor [in] the editor */
  public ClearFormatAction(TFActivity p_editor, int p_actionID) {
    super(p_editor, 2131493483, new ActionController[]{});
  }  

}
