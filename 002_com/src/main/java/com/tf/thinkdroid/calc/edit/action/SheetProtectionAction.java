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
import com.tf.spreadsheet.doc.CellPosition;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.SheetProtectionData;
import com.tf.thinkdroid.calc.edit.view.CommandBarController;
import com.tf.thinkdroid.calc.util.ShapeUtils;
import com.tf.thinkdroid.calc.view.SheetView;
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
        ShapeUtils.setSelected(localShapeCollection, false);
        localCalcEditorActivity.getBookView().setCellSelection(true);
        firePropertyChange(this, "shapeSelectionUpdate", null, null);
      }
    }
    else if (this.mode == 1)
    {
      SheetProtectionData localSheetProtectionData = this.protectionData;
      int i = localSheetProtectionData.flags;
      DocumentFlags localDocumentFlags = getEditor().getDocument().getCurrentSheet().protection;
      String str2 = localSheetProtectionData.password;
      boolean bool2;
      if ((str2 != null) && (!str2.equals(""))) {
        bool2 = true;
      } else {
        bool2 = false;
      }
      // A null or empty password is stored as the hash of "", marked as no password.
      String str3 = !bool2 ? "" : str2;
      localDocumentFlags.flags = i;
      localDocumentFlags.setProtected(true);
      localDocumentFlags.setPassword(Integer.toString(StringHasher.hash(str3)), bool2);
      // Flag 0x400 is tested as bool3 and flag 0x4000 as bool4; together they choose the selection
      // mode.
      boolean bool3 = (i & 0x400) == 1024;
      boolean bool4 = (i & 0x4000) == 16384;
      if ((bool3) && (bool4))
      {
        localDocumentFlags.selectionMode = 0;
      }
      else if ((!bool3) && (bool4))
      {
        SheetView localSheetView = getEditor().getBookView().getActiveSheetView();
        Selection2 localSelection2 = localSheetView.getSheet().getSelection();
        int j = localSelection2.getActiveRow();
        int k = localSelection2.getActiveCol();
        CellPosition localCellPosition = localDocumentFlags.unlockedCells.find(j, k);
        // The active cell moves only when the found unlocked cell differs from it.
        if ((localCellPosition != null) && (!localCellPosition.isWithin(localSheetView.getSheet())))
        {
          if ((localCellPosition.getRow() != j) || (localCellPosition.getCol() != k)) {
            getEditor().getDocument().getCurrentSheet().setActiveCell(localCellPosition.getRow(), localCellPosition.getCol());
          }
          localDocumentFlags.selectionMode = 1;
        }
        else
        {
          localDocumentFlags.selectionMode = -4142;
        }
      }
      else
      {
        localDocumentFlags.selectionMode = -4142;
      }
      // If flag 1 is not allowed, any selected shapes are deselected.
      if (!localDocumentFlags.isAllowed(1))
      {
        ShapeCollection localShapeCollection2 = getEditor().getSelectedShapes();
        if (localShapeCollection2 != null)
        {
          ShapeUtils.setSelected(localShapeCollection2, false);
          firePropertyChange(this, "shapeSelectionUpdate", null, null);
        }
      }
      CalcEditorActivity localCalcEditorActivity1 = getEditor();
      localCalcEditorActivity1.sheetAdapter.notifyChanged();
      // After protecting, the next run of this action unprotects.
      this.mode = 2;
      updateActionTitle();
      localCalcEditorActivity1.getPresenter().actionBar.refresh();
    }
    else if ((this.mode == 2) && (localCalcEditorActivity != null))
    {
      CommandBarController localCommandBarController = localCalcEditorActivity.getFormulaBarState();
      // A null cell state is treated as having no password.
      if (localCommandBarController.cellState == null ? false : localCommandBarController.cellState.passwordSet) {
        showPasswordDialog(localCalcEditorActivity);
      } else {
        resetProtection();
      }
    }
    // Runs in every mode, including when the password dialog is still open.
    localCalcEditorActivity.updateCommentButton();
  }
  
  /**
   * Clears protection and password, and returns the action to mode 0.
   */
  final void resetProtection()
  {
    DocumentFlags localDocumentFlags = getEditor().getDocument().getCurrentSheet().protection;
    localDocumentFlags.setProtected(false);
    localDocumentFlags.setPassword(null, false);
    this.mode = 0;
    updateActionTitle();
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
    localCalcEditorActivity.getPresenter().setActionTitle(getActionID(), str);
  }
}
