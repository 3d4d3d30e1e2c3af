package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.branonia.clientlib.IntentReader;
import com.tf.base.DebugFlags;
import com.tf.common.framework.context.DocumentContext;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.thinkdroid.calc.action.ExportController;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.LabeledEditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.ProductUtils;

/**
 * Save-as action for the spreadsheet editor. The first call, with no result extras, opens the
 * save-as picker; the second call receives the picker's result and exports to the chosen place.
 */
public final class SaveAsAction
  extends LabeledEditorAction
{
  private static String SAVE_AS_KEY = "calc.action.save.saveas";
  private static String SAVE_EXIT_KEY = "calc.action.save.exit";
  
  public SaveAsAction(TFActivity paramTFActivity, int paramInt1, int paramInt2, ControllerHolder paramControllerHolder)
  {
    super(paramTFActivity, 2131493457, 2131165342, new ActionController[] { paramControllerHolder.getController(0), paramControllerHolder.getController(1), paramControllerHolder.getController(7), paramControllerHolder.getController(38) });
  }
  
  @Override
  protected final void doIt(ActionParams paramActionParams)
  {
    // Becomes true only when the caller asks for exit after saving; it is forwarded to the picker
    // in the intent.
    boolean bool6 = false;
    CalcEditorActivity localCalcEditorActivity = getEditor();
    Intent localIntent = getExtraIntent(paramActionParams);
    Integer localInteger = getExtraResultCode(paramActionParams);
    // A result code of 0 means the picker was cancelled, so nothing is saved.
    if ((localInteger != null) && (localInteger.intValue() == 0)) {
      return;
    }
    DocumentContext localDocumentContext = DocumentContext.forDocument(localCalcEditorActivity.getDocument());
    boolean bool1 = localDocumentContext.getSaveWarning() != null;
    boolean bool2 = localDocumentContext.isUntitled();
    boolean bool3 = localDocumentContext.isExternal();
    // No intent and no result code means a fresh invocation rather than a returning picker result.
    if ((localIntent == null) && (localInteger == null))
    {
      // A cell being edited is committed first so the saved file includes it.
      if (!localCalcEditorActivity.getInputHelper().getInputState().isClosed())
      {
        String str2 = localCalcEditorActivity.getCellEditor().getText().toString();
        // Text starting with '=' is parsed as a formula before committing; a parse failure shows
        // an error and cancels the save.
        if ((str2 != null) && (str2.length() > 0) && (str2.charAt(0) == '='))
        {
          try
          {
            localCalcEditorActivity.getDocument().getFormulaParser().getParser().parse(str2, localCalcEditorActivity.getDocument().getActiveSheetIndex(), true);
          }
          catch (FormulaException localFormulaException)
          {
            localCalcEditorActivity.showErrorMessage(localCalcEditorActivity.getResources().getString(2131166722));
            return;
          }
        }
        ActionParams localActionParams = new ActionParams(2);
        // This sets "keepFocus" on the incoming params, while the commit action receives the
        // separate, fresh params object.
        paramActionParams.put("keepFocus", Boolean.FALSE);
        localCalcEditorActivity.getAction(2131493498).action(localActionParams);
      }
      localCalcEditorActivity.stopEditing();
      String str4 = DocumentContext.forDocument(getEditor().getDocument()).getFilePath();
      // Named, local documents keep their own path. Untitled or external documents get only a file
      // name when the client library is used, and otherwise a path in the default folder.
      if ((!bool2) && (!bool3))
      {
        // Documents kept in temporary or cache folders are offered the default folder instead.
        if ((str4.startsWith(FileUtils.getTempDirPath())) || (str4.startsWith(localCalcEditorActivity.getCacheDir().getAbsolutePath()))) {
          str4 = FileUtils.getStorageRoot() + FileUtils.getDefaultFolder() + "/" + DocumentContext.forDocument(getEditor().getDocument()).getFileName();
        }
      }
      else if (ProductUtils.useClientLib(localCalcEditorActivity))
      {
        str4 = localDocumentContext.getFileName();
      }
      else
      {
        str4 = FileUtils.getStorageRoot() + FileUtils.getDefaultFolder() + "/" + localDocumentContext.getFileName();
      }
      Intent localIntent1 = IntentUtils.createSaveAsIntent(str4, "pdf", getEditor(), 1, -1, localDocumentContext.getFileName());
      localIntent1.putExtra(SAVE_AS_KEY, true);
      // A missing SAVE_EXIT_KEY leaves exit-after-save false; a present key must hold a Boolean.
      if ((paramActionParams != null) && (paramActionParams.containsKey(SAVE_EXIT_KEY))) {
        bool6 = ((Boolean)paramActionParams.get(SAVE_EXIT_KEY)).booleanValue();
      }
      localIntent1.putExtra(SAVE_EXIT_KEY, bool6);
      // When the document carries a save warning, the picker opens only after the user confirms;
      // cancel does nothing.
      if (bool1)
      {
        String str7 = localCalcEditorActivity.getString(2131165539);
        CalcViewerActivity localCalcViewerActivity = getEditor();
        AlertDialog localAlertDialog = new AlertDialog.Builder(localCalcViewerActivity).create();
        localAlertDialog.setMessage(str7);
        DialogInterface.OnClickListener localOnClickListener = localIntent1 != null ? new SaveAsDialogListener(this, localCalcViewerActivity, localIntent1) : null;
        localAlertDialog.setButton(-1, localCalcViewerActivity.getString(2131165393), localOnClickListener);
        localAlertDialog.setButton(-2, localCalcViewerActivity.getString(2131165394), (DialogInterface.OnClickListener)null);
        localAlertDialog.show();
      }
      else
      {
        // The action ID is the request code, so the picker's result routes back into this same
        // doIt.
        IntentUtils.startForResult(localCalcEditorActivity, localIntent1, getActionID());
      }
    }
    else if ((localIntent != null) && (localInteger != null) && (localInteger.intValue() == -1))
    {
      String str5 = localIntent.getStringExtra("selected_dir");
      if (ProductUtils.useClientLib(localCalcEditorActivity)) {
        // With the client library, the result path is read through IntentReader instead of
        // "selected_dir".
        str5 = IntentReader.readResultPathExtra(localIntent);
      }
      boolean bool4 = localIntent.getBooleanExtra("is_save_to_board", false);
      // Saving to a board uses the new name from the result; otherwise the name argument equals
      // the selected directory.
      String str6 = bool4 ? localIntent.getStringExtra("saveas_new_name") : str5;
      localIntent.getBooleanExtra(SAVE_EXIT_KEY, false);
      CalcEditorActivity localCalcEditorActivity2 = getEditor();
      ExportController localExportController = new ExportController(localCalcEditorActivity2);
      localExportController.openResult = true;
      localExportController.exportDocument(str5, str6);
      if (bool4)
      {
        Intent localIntent2 = new Intent();
        if (!DebugFlags.isDebug()) {
          // Outside debug builds the board intent is limited to this app's own package.
          localIntent2.setPackage(localCalcEditorActivity.getPackageName());
        }
        localIntent2.setAction("com.tf.intent.action.ADDTO_BOARD");
        // The picker extras are copied first, then the editor's launch extras, so launch extras
        // with the same key win.
        localIntent2.putExtras(localIntent);
        localIntent2.putExtras(localCalcEditorActivity.getIntent());
        localCalcEditorActivity.startService(localIntent2);
      }
    }
  }
}
