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

/**
 * Sheet protection action with three modes. Mode 0 clears the shape selection, mode 1 applies
 * protectionData and moves to mode 2, and mode 2 unprotects, asking for the password if one was
 * set.
 */
public final class SheetProtectionAction
  extends EditorControlPanel
{
  /**
   * Must be set before doIt runs in mode 1.
   */
  public SheetProtectionData protectionData;
  EditText passwordField;
  public int mode;
  
  public SheetProtectionAction(TFActivity paramTFActivity, int paramInt1, int paramInt2)
  {
    super(paramTFActivity, 2131493613);
    this.mode = paramInt2;
  }
  
  @Override
  protected final void doIt(ActionParams paramActionParams)
  {
    CalcEditorActivity localCalcEditorActivity = getEditor();
    if (this.mode == 0)
    {
      ShapeCollection localShapeCollection = localCalcEditorActivity.getBookView().getShapeHost();
      if ((localShapeCollection != null) && (localShapeCollection.size() > 0))
      {
        ShapeUtils.setAllShapesSelected(localShapeCollection, false);
        localCalcEditorActivity.getBookView().setCellSelection(true);
        firePropertyChange(this, "shapeSelectionUpdate", null, null);
      }
    }
    else if (this.mode == 1)
    {
      SheetProtectionData localSheetProtectionData = this.protectionData;
      int i = localSheetProtectionData.flags;
      DocumentFlags localDocumentFlags = getEditor().getDocument().getActiveSheet2().selectionModel;
      CommandBarController cellState = getEditor().getFormulaBarState();
      String str2 = localSheetProtectionData.password;
      boolean bool2;
      if ((str2 != null) && (!str2.equals(""))) {
        bool2 = true;
      } else {
        bool2 = false;
      }
      // A null or empty password counts as none.
      String str3 = !bool2 ? "" : str2;
      localDocumentFlags.options = i;
      localDocumentFlags.setProtected(true);
      // The hash is kept only when a password was given; without one the sheet unprotects freely.
      localDocumentFlags.password = bool2 ? Integer.toString(StringHasher.hash(str3)) : null;
      // Flag 0x400 is tested as bool3 and flag 0x4000 as bool4; together they choose what the
      // formula bar state allows on the cells (its mergeState).
      boolean bool3 = (i & 0x400) == 1024;
      boolean bool4 = (i & 0x4000) == 16384;
      if ((bool3) && (bool4))
      {
        cellState.mergeState = 0;
      }
      else if ((!bool3) && (bool4))
      {
        Selection2 localSelection2 = getEditor().getDocument().getActiveSheet2().getSelection();
        int j = localSelection2.getActiveRow();
        int k = localSelection2.getActiveCol();
        // Only the unlocked active cell may be formatted.
        if (!getEditor().getDocument().getActiveSheet2().getCellFormat(j, k).isLocked())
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
      // If flag 1 is not allowed, any selected shapes are deselected.
      if (!localDocumentFlags.isAllowed(1))
      {
        ShapeCollection localShapeCollection2 = getEditor().getSelectedShapes();
        if (localShapeCollection2 != null)
        {
          ShapeUtils.setAllShapesSelected(localShapeCollection2, false);
          firePropertyChange(this, "shapeSelectionUpdate", null, null);
        }
      }
      CalcEditorActivity localCalcEditorActivity1 = getEditor();
      localCalcEditorActivity1.getPresenter().updateActionBarState();
      // After protecting, the next run of this action unprotects.
      this.mode = 2;
      updateActionTitle();
      localCalcEditorActivity1.refreshActions();
    }
    else if ((this.mode == 2) && (localCalcEditorActivity != null))
    {
      CommandBarController localCommandBarController = localCalcEditorActivity.getFormulaBarState();
      // A null cell state is treated as having no password.
      if (localCommandBarController.cellState == null ? false : localCommandBarController.cellState.password != null) {
        showPasswordDialog(localCalcEditorActivity);
      } else {
        resetProtection();
      }
    }
    // Runs in every mode, including when the password dialog is still open: what the cells allow
    // follows the sheet's protection.
    localCalcEditorActivity.getFormulaBarState().updateState();
    localCalcEditorActivity.refreshActions();
  }
  
  /**
   * Clears protection and password, and returns the action to mode 0.
   */
  final void resetProtection()
  {
    DocumentFlags localDocumentFlags = getEditor().getDocument().getActiveSheet2().selectionModel;
    localDocumentFlags.setProtected(false);
    localDocumentFlags.password = null;
    this.mode = 0;
    updateActionTitle();
    getEditor().getFormulaBarState().updateState();
  }
  
  Dialog showPasswordDialog(Context paramContext)
  {
    Dialog localDialog = createPasswordDialog(paramContext);
    localDialog.show();
    return localDialog;
  }
  
  private Dialog createPasswordDialog(Context paramContext)
  {
    AlertDialog localAlertDialog = new AlertDialog.Builder(paramContext).create();
    PasswordFieldView localPasswordFieldView = new PasswordFieldView(this, paramContext);
    Resources localResources = paramContext.getResources();
    CharSequence localCharSequence;
    try
    {
      // Falls back to a second title string if the first resource is missing.
      localCharSequence = localResources.getText(2131166786);
    }
    catch (Resources.NotFoundException localNotFoundException)
    {
      localCharSequence = localResources.getText(2131166654);
    }
    localAlertDialog.setTitle(localCharSequence);
    ProtectionOkListener localProtectionOkListener = new ProtectionOkListener(this);
    localAlertDialog.setButton(-1, paramContext.getString(2131165393), localProtectionOkListener);
    localAlertDialog.setButton(-2, paramContext.getString(2131165394), (DialogInterface.OnClickListener)null);
    localAlertDialog.setView(localPasswordFieldView);
    localAlertDialog.setOnShowListener(new ShowKeyboardListener(this, paramContext));
    return localAlertDialog;
  }
  
  private void updateActionTitle()
  {
    CalcEditorActivity localCalcEditorActivity = getEditor();
    String str = localCalcEditorActivity.getFormulaBarState().isActive() ? localCalcEditorActivity.getString(2131166786) : localCalcEditorActivity.getString(2131166785);
    localCalcEditorActivity.getActionbarManager().setItemTitle(getActionID(), str);
  }
}
