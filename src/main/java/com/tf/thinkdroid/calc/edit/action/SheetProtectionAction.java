/*
 * Editor action whose run depends on mode: mode 0 deselects all shapes and returns to cell
 * selection, mode 1 protects the active sheet with the options and password in protectionData and
 * moves to mode 2, and mode 2 lifts protection, asking for the password first when one is stored.
 * The password dialog gets its field from PasswordFieldView, raises the keyboard through
 * ShowKeyboardListener and checks input in ProtectionOkListener, which calls resetProtection on a
 * match. resetProtection puts mode back to 0, and each run ends by refreshing the formula bar
 * state and actions.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.EditText;

import com.tf.cvcalc.doc.DocumentFlags;
import com.tf.cvcalc.doc.util.StringHasher;
import com.tf.drawing.ShapeCollection;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.SheetProtectionData;
import com.tf.thinkdroid.calc.edit.view.CommandBarController;
import com.tf.thinkdroid.calc.util.ShapeUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class SheetProtectionAction
  extends EditorControlPanel
{
  /**
   * Options and plain password applied in mode 1; it must be set before running in that mode, as
   * it is read without a null check.
   */
  public SheetProtectionData protectionData;
  /**
   * Set by PasswordFieldView whenever a dialog is built; read by the OK and show listeners.
   */
  EditText passwordField;
  /**
   * Values other than 0, 1 and 2 skip all branches and only refresh state.
   */
  public int mode;
  
  public SheetProtectionAction(TFActivity activity, int actionId, int mode)
  {
    // The given actionId is not used; a fixed id is passed instead.
    super(activity, 2131493613);
    this.mode = mode;
  }
  
  @Override
  protected final void doIt(ActionParams params)
  {
    CalcEditorActivity editor = getEditor();
    if (this.mode == 0)
    {
      ShapeCollection shapes = editor.getBookView().getShapeHost();
      // Deselection and the shapeSelectionUpdate event happen only when the shape host holds at
      // least one shape.
      if ((shapes != null) && (shapes.size() > 0))
      {
        ShapeUtils.setAllShapesSelected(shapes, false);
        editor.getBookView().setCellSelection(true);
        firePropertyChange(this, "shapeSelectionUpdate", null, null);
      }
    }
    else if (this.mode == 1)
    {
      SheetProtectionData data = this.protectionData;
      int flags = data.flags;
      DocumentFlags sheetFlags = getEditor().getDocument().getActiveSheet2().selectionModel;
      CommandBarController cellState = getEditor().getFormulaBarState();
      String password = data.password;
      boolean hasPassword;
      if ((password != null) && (!password.equals(""))) {
        hasPassword = true;
      } else {
        hasPassword = false;
      }
      // A null or empty password counts as none.
      String passwordText = !hasPassword ? "" : password;
      // Options are copied as given before the sheet is marked protected.
      sheetFlags.options = flags;
      sheetFlags.setProtected(true);
      // The hash is kept only when a password was given; without one the sheet unprotects freely.
      sheetFlags.password = hasPassword ? Integer.toString(StringHasher.hash(passwordText)) : null;
      // Flag 0x400 (locked cells may be selected) and flag 0x4000 (unlocked cells may be selected)
      // together choose what the formula bar state allows on the cells (its mergeState).
      boolean lockedSelectable = (flags & 0x400) == 1024;
      boolean unlockedSelectable = (flags & 0x4000) == 16384;
      // Both bits set gives 0; only the unlocked bit gives 1 if the active cell is unlocked, else
      // -4142; anything else gives -4142. For example flags 0x4400 give 0, while 0x4000 gives 1 or
      // -4142.
      if ((lockedSelectable) && (unlockedSelectable))
      {
        cellState.mergeState = 0;
      }
      else if ((!lockedSelectable) && (unlockedSelectable))
      {
        Selection2 selection = getEditor().getDocument().getActiveSheet2().getSelection();
        int row = selection.getActiveRow();
        int col = selection.getActiveCol();
        // Only the unlocked active cell may be formatted.
        if (!getEditor().getDocument().getActiveSheet2().getCellFormat(row, col).isLocked())
        {
          cellState.mergeState = 1;
        }
        else
        {
          cellState.mergeState = -4142;
        }
      }
      else
      {
        cellState.mergeState = -4142;
      }
      // When the protected sheet does not allow option 1, selected shapes are deselected and
      // listeners notified.
      if (!sheetFlags.isAllowed(1))
      {
        ShapeCollection selectedShapes = getEditor().getSelectedShapes();
        if (selectedShapes != null)
        {
          ShapeUtils.setAllShapesSelected(selectedShapes, false);
          firePropertyChange(this, "shapeSelectionUpdate", null, null);
        }
      }
      CalcEditorActivity editorActivity = getEditor();
      editorActivity.getPresenter().updateActionBarState();
      // Mode 2 makes the next run unprotect instead of protecting again.
      this.mode = 2;
      updateActionTitle();
      editorActivity.refreshActions();
    }
    else if ((this.mode == 2) && (editor != null))
    {
      CommandBarController barState = editor.getFormulaBarState();
      // A password on the formula bar's cellState, checked null-safely, requires the dialog;
      // without one protection is lifted at once.
      if (barState.cellState == null ? false : barState.cellState.password != null) {
        showPasswordDialog(editor);
      } else {
        resetProtection();
      }
    }
    // Runs in every mode, including when the password dialog is still open: what the cells allow
    // follows the sheet's protection.
    editor.getFormulaBarState().updateState();
    editor.refreshActions();
  }
  
  /**
   * Clears protection and the stored hash, returns to mode 0, retitles the action and refreshes
   * the formula bar state; ProtectionOkListener calls it after a correct password.
   */
  final void resetProtection()
  {
    DocumentFlags sheetFlags = getEditor().getDocument().getActiveSheet2().selectionModel;
    sheetFlags.setProtected(false);
    sheetFlags.password = null;
    this.mode = 0;
    updateActionTitle();
    getEditor().getFormulaBarState().updateState();
  }
  
  /**
   * Builds a new dialog on each call, so a retry after a wrong password starts with a fresh empty
   * field.
   */
  Dialog showPasswordDialog(Context context)
  {
    Dialog dialog = createPasswordDialog(context);
    dialog.show();
    return dialog;
  }
  
  private Dialog createPasswordDialog(Context context)
  {
    AlertDialog dialog = new AlertDialog.Builder(context).create();
    PasswordFieldView fieldView = new PasswordFieldView(this, context);
    Resources res = context.getResources();
    CharSequence title;
    // If the first title resource is missing, a second string is used.
    try
    {
      title = res.getText(2131166786);
    }
    catch (Resources.NotFoundException e)
    {
      title = res.getText(2131166654);
    }
    dialog.setTitle(title);
    ProtectionOkListener okListener = new ProtectionOkListener(this);
    dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(2131165393), okListener);
    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(2131165394), (DialogInterface.OnClickListener)null);
    dialog.setView(fieldView);
    // The keyboard request waits for the show event, when the dialog is on screen.
    dialog.setOnShowListener(new ShowKeyboardListener(this, context));
    return dialog;
  }
  
  private void updateActionTitle()
  {
    CalcEditorActivity editor = getEditor();
    // The title follows the formula bar state's isActive result, not the mode field.
    String title = editor.getFormulaBarState().isActive() ? editor.getString(2131166786) : editor.getString(2131166785);
    editor.getActionbarManager().setItemTitle(getActionID(), title);
  }
}
