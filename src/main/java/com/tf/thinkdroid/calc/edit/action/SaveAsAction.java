/*
 * Save-as action that runs in two passes through doIt. With no result extras it commits any open
 * cell input, builds a target path and starts a save-as picker for PDF, directly or after a
 * warning dialog handled by SaveAsDialogListener. When called back with a result intent and
 * RESULT_OK, it exports the document through ExportController to the chosen location and, for
 * board saves, starts a service with the result and launch extras. A cancelled result ends the
 * action.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.Activity;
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

public final class SaveAsAction
  extends LabeledEditorAction
{
  /**
   * Extra keys: SAVE_AS_KEY is set on the picker intent, SAVE_EXIT_KEY carries whether to exit
   * after saving.
   */
  private static String SAVE_AS_KEY = "calc.action.save.saveas";
  private static String SAVE_EXIT_KEY = "calc.action.save.exit";
  
  public SaveAsAction(TFActivity activity, int actionId, int titleResId, ControllerHolder controllers)
  {
    // The actionId and titleResId arguments are not used; fixed resource ids are passed instead,
    // along with four controllers taken from the holder.
    super(activity, 2131493457, 2131165342, new ActionController[] { controllers.getController(0), controllers.getController(1), controllers.getController(7), controllers.getController(38) });
  }
  
  @Override
  protected final void doIt(ActionParams params)
  {
    boolean exitAfterSave = false;
    CalcEditorActivity editor = getEditor();
    Intent resultIntent = getExtraIntent(params);
    Integer resultCode = getExtraResultCode(params);
    // A cancelled picker ends the action with nothing exported.
    if ((resultCode != null) && (resultCode.intValue() == Activity.RESULT_CANCELED)) {
      return;
    }
    DocumentContext docContext = DocumentContext.forDocument(editor.getDocument());
    boolean hasSaveWarning = docContext.getSaveWarning() != null;
    boolean untitled = docContext.isUntitled();
    boolean external = docContext.isExternal();
    // First pass: no result yet, so prepare the path and launch the picker.
    if ((resultIntent == null) && (resultCode == null))
    {
      // Open cell input is committed before saving so the export includes it; a formula that fails
      // to parse stops the save with an error message.
      if (!editor.getInputHelper().getInputState().isClosed())
      {
        String cellText = editor.getCellEditor().getText().toString();
        // Only text starting with '=' is parsed; for example an incomplete formula like "=SUM("
        // throws FormulaException and returns, while plain "abc" goes straight to commit.
        if ((cellText != null) && (cellText.length() > 0) && (cellText.charAt(0) == '='))
        {
          try
          {
            editor.getDocument().getFormulaParser().getParser().parse(cellText, editor.getDocument().getActiveSheetIndex(), true);
          }
          catch (FormulaException e)
          {
            editor.showErrorMessage(editor.getResources().getString(2131166722));
            return;
          }
        }
        ActionParams commitParams = new ActionParams(2);
        params.put("keepFocus", Boolean.FALSE);
        editor.getAction(2131493498).action(commitParams);
      }
      editor.stopEditing();
      String path = DocumentContext.forDocument(getEditor().getDocument()).getFilePath();
      // Saved local documents keep their own path; untitled or external ones get only the file
      // name with the client library, or the default folder under the storage root otherwise.
      if ((!untitled) && (!external))
      {
        // Documents kept in temporary or cache folders are offered the default folder instead.
        if ((path.startsWith(FileUtils.getTempDirPath())) || (path.startsWith(editor.getCacheDir().getAbsolutePath()))) {
          path = FileUtils.getStorageRoot() + FileUtils.getDefaultFolder() + "/" + DocumentContext.forDocument(getEditor().getDocument()).getFileName();
        }
      }
      else if (ProductUtils.useClientLib(editor))
      {
        path = docContext.getFileName();
      }
      else
      {
        path = FileUtils.getStorageRoot() + FileUtils.getDefaultFolder() + "/" + docContext.getFileName();
      }
      // The picker is started with this action's id as request code, either here or from the
      // dialog listener.
      Intent saveAsIntent = IntentUtils.createSaveAsIntent(path, "pdf", getEditor(), 1, -1, docContext.getFileName());
      saveAsIntent.putExtra(SAVE_AS_KEY, true);
      // The exit flag defaults to false and is copied into the picker intent so it travels with
      // the request.
      if ((params != null) && (params.containsKey(SAVE_EXIT_KEY))) {
        exitAfterSave = ((Boolean)params.get(SAVE_EXIT_KEY)).booleanValue();
      }
      saveAsIntent.putExtra(SAVE_EXIT_KEY, exitAfterSave);
      // With a save warning, the picker starts only if the user confirms; the negative button just
      // dismisses the dialog.
      if (hasSaveWarning)
      {
        String message = editor.getString(2131165539);
        CalcViewerActivity activity = getEditor();
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setMessage(message);
        DialogInterface.OnClickListener okListener = saveAsIntent != null ? new SaveAsDialogListener(this, activity, saveAsIntent) : null;
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(2131165393), okListener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(2131165394), (DialogInterface.OnClickListener)null);
        dialog.show();
      }
      else
      {
        IntentUtils.startForResult(editor, saveAsIntent, getActionID());
      }
    }
    else if ((resultIntent != null) && (resultCode != null) && (resultCode.intValue() == Activity.RESULT_OK))
    {
      String selectedDir = resultIntent.getStringExtra("selected_dir");
      // With the client library the target path is read through IntentReader instead of the
      // selected_dir extra.
      if (ProductUtils.useClientLib(editor)) {
        selectedDir = IntentReader.readResultPathExtra(resultIntent);
      }
      boolean saveToBoard = resultIntent.getBooleanExtra("is_save_to_board", false);
      // Board saves take the new name extra; otherwise the selected directory string is passed as
      // the name too.
      String name = saveToBoard ? resultIntent.getStringExtra("saveas_new_name") : selectedDir;
      resultIntent.getBooleanExtra(SAVE_EXIT_KEY, false);
      CalcEditorActivity exportEditor = getEditor();
      ExportController exporter = new ExportController(exportEditor);
      exporter.openResult = true;
      exporter.exportDocument(selectedDir, name);
      if (saveToBoard)
      {
        Intent boardIntent = new Intent();
        // Outside debug builds the intent is limited to this app's package, so only a service in
        // this package can receive it.
        if (!DebugFlags.isDebug()) {
          boardIntent.setPackage(editor.getPackageName());
        }
        boardIntent.setAction("com.tf.intent.action.ADDTO_BOARD");
        // Picker extras are added first and the editor's launch extras second, so on a duplicate
        // key the launch intent's value wins.
        boardIntent.putExtras(resultIntent);
        boardIntent.putExtras(editor.getIntent());
        editor.startService(boardIntent);
      }
    }
  }
}
