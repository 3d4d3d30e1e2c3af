/*
 * Shares the active sheet in one of three ways, chosen by the mode given at construction. Mode 0
 * sends the formatted text of the active range's top-left cell as plain text. With no active
 * selection it instead sends an image of the first selection range, scaled down to one page by
 * PdfImageExportTask. Mode 1 sends an unscaled PNG of the used area, and mode 2 shares the PNG
 * that ShapeUtils exports. Image exports run asynchronously, and ShareResultListener opens the
 * share chooser or an error dialog when the task ends. When FeatureFlags enables the file
 * provider, files go out as content URIs with a read grant, otherwise as file URIs.
 */
package com.tf.thinkdroid.calc.action;

import android.content.Intent;
import android.net.Uri;

import com.tf.base.FeatureFlags;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.thinkdroid.calc.CalcActionBase;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.calc.util.ShapeUtils;
import com.tf.thinkdroid.calcchart.util.FormattedString;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.FileProviderAuthority;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;

import java.io.File;

public final class CalcShareAction extends CalcActionBase {
  /**
   * Selects the branch taken in doIt; any value other than 0, 1 or 2 makes doIt do nothing.
   */
  private int shareMode;

  @Override
  protected final void doIt(ActionParams params) {
    CVSheet activeSheet = getCalcActivity().getDocument().getActiveSheet2();
    int mode = shareMode;
    if (mode == 0) {
      if (CalcUtils.hasActiveSelection(activeSheet)) {
        CalcViewerActivity activity = getCalcActivity();
        SheetDocument document = activity.getDocument();
        Sheet sheet = document.getActiveSheet();
        CellRange range = sheet.getSelection().getActiveRange();
        // Only the top-left cell of the active range is shared, formatted by FormattedString with
        // that cell's format index.
        CellValue2 cell = sheet.getCell(range.startRow, range.startCol);
        short formatIndex = sheet.getCellFormat(range.startRow, range.startCol).formatIndex;
        FormattedString formatted = new FormattedString();
        formatted.setContext(document, sheet, cell, formatIndex);
        String text = formatted.getText();
        // A null text becomes a single space, so the chooser is never given null text.
        if (text == null)
          text = " ";
        Intent intent = IntentUtils.createShareChooser(activity, "text/plain", text, null);
        IntentUtils.startActivitySafely(activity, intent);
      } else {
        // fitPage true scales the selection down to the page; if the content is still larger than
        // a page, exportPages returns -2 and the listener shows a message instead of sharing.
        exportImage(true, 3);
        return;
      }
    } else
    if (mode == 1)
      exportImage(false, 3);
    else
    if (mode == 2) {
      // Mode 2 runs synchronously: ShapeUtils writes the PNG and returns its file, and a null file
      // means nothing is shared.
      CalcViewerActivity activity = getCalcActivity();
      activity.getIntent();
      File file = ShapeUtils.exportShapeAsPng(activity, true);
      if (file != null)
        if (FeatureFlags.isFileProviderEnabled()) {
          // The URI is built under the authority from FileProviderAuthority, and the read grant
          // flag lets the receiving app open it; an exception while starting the chooser is
          // printed and dropped.
          Uri uri = TFFileProvider.getUriForFile(activity, FileProviderAuthority.getAuthority(activity), file);
          Intent intent = IntentUtils.createShareChooser(activity, "image/png", null, uri);
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          try {
            IntentUtils.startActivitySafely(activity, intent);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          Uri uri = Uri.fromFile(file);
          Intent intent = IntentUtils.createShareChooser(activity, "image/png", null, uri);
          IntentUtils.startActivitySafely(activity, intent);
        }
    }
  }

  /**
   * Starts an asynchronous PNG export. ShareResultListener opens the share chooser once the task
   * finishes. fitPage becomes the task's fitPage argument. Parameter exportType is not used; the
   * export type is always set to 3.
   */
  private void exportImage(boolean fitPage, int exportType) {
    CalcViewerActivity activity = getCalcActivity();
    PdfImageExportTask task = new PdfImageExportTask();
    long time = System.currentTimeMillis();
    String subdir = (new StringBuilder()).append("image").append(File.separator).append(time).toString();
    String dir = null;
    if (FeatureFlags.isFileProviderEnabled()) {
      // With the file provider every export writes into the same provider_files folder under the
      // cache directory, so a later share overwrites the earlier calc_share_png0.png.
      dir = (new StringBuilder()).append(activity.getCacheDir().getAbsolutePath()).append("/provider_files/").toString();
      // The listener gets the same directory so it can find calc_share_png0.png, the name savePage
      // builds from fileNamePrefix, page index 0 and the png extension.
      ShareResultListener listener = new ShareResultListener(this, this, dir);
      task.addListener(listener);
      task.setExportType(3);
      task.fileNamePrefix = "calc_share_png";
      // doInBackground reads only the activity, the directory and the fitPage flag; the two
      // trailing zeros are passed but not read.
      task.execute(new Object[] {activity, dir, Boolean.valueOf(fitPage), Integer.valueOf(0), Integer.valueOf(0)});
    } else {
      Uri uri = activity.getIntent().getData();
      File workDir = FileUtils.getWorkDirectory(activity, uri);
      // Without the provider each export gets its own folder, image/<current millis> under the
      // document's work directory; an existing, uncreatable or unwritable folder throws
      // IllegalStateException here, before the task starts.
      File exportDir = new File(workDir, subdir);
      if (exportDir.exists())
        throw new IllegalStateException((new StringBuilder()).append("The directory already exists: ").append(exportDir).toString());
      if (!exportDir.mkdirs())
        throw new IllegalStateException((new StringBuilder()).append("Cannot create a directory: ").append(exportDir).toString());
      if (!exportDir.canWrite())
        throw new IllegalStateException((new StringBuilder()).append("Not allowed to write to the directory: ").append(exportDir).toString());
      dir = exportDir.getAbsolutePath();
      ShareResultListener listener = new ShareResultListener(this, this, dir);
      task.addListener(listener);
      task.setExportType(3);
      task.fileNamePrefix = "calc_share_png";
      task.execute(new Object[] {activity, dir, Boolean.valueOf(fitPage), Integer.valueOf(0), Integer.valueOf(0)});
    }
  }

  public CalcShareAction(TFActivity activity, int actionId, int mode) {
    super(activity, actionId);
    shareMode = mode;
  }
}
