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

/**
 * Shares the active sheet in one of three ways, picked by shareMode: 0 shares the selected cell's
 * text, or the whole sheet as an image when nothing is selected; 1 shares the sheet as an image; 2
 * shares the selected shape as a PNG.
 */
public final class CalcShareAction extends CalcActionBase {
  private int shareMode;

  @Override
  protected final void doIt(ActionParams actionparams) {
    CVSheet cvsheet = getCalcActivity().getDocument().getActiveSheet2();
    // Any shareMode other than 0, 1 or 2 does nothing.
    int i = shareMode;
    if (i == 0) {
      if (CalcUtils.hasActiveSelection(cvsheet)) {
        CalcViewerActivity calcvieweractivity = getCalcActivity();
        SheetDocument sheetdocument = calcvieweractivity.getDocument();
        Sheet sheet = sheetdocument.getActiveSheet();
        CellRange cellrange = sheet.getSelection().getActiveRange();
        CellValue2 cellvalue2 = sheet.getCell(cellrange.startRow, cellrange.startCol);
        // The cell's format index is passed so the shared text matches what the cell shows, not
        // its raw value.
        short word0 = sheet.getCellFormat(cellrange.startRow, cellrange.startCol).formatIndex;
        FormattedString formattedstring = new FormattedString();
        formattedstring.setContext(sheetdocument, sheet, cellvalue2, word0);
        String s = formattedstring.getText();
        // A single space stands in for a cell with no text, so the chooser never gets a null
        // payload.
        if (s == null)
          s = " ";
        Intent intent = IntentUtils.createShareChooser(calcvieweractivity, "text/plain", s, null);
        IntentUtils.startActivitySafely(calcvieweractivity, intent);
      } else {
        // With no selection, fitPage is true. The export reads selection range 0 instead, so a
        // selection whose endRow is -1 gives 0 pages.
        exportImage(true, 3);
        return;
      }
    } else
    if (i == 1)
      exportImage(false, 3);
    else
    if (i == 2) {
      CalcViewerActivity tfactivity1 = getCalcActivity();
      tfactivity1.getIntent();
      File file = ShapeUtils.exportShapeAsPng(tfactivity1, true);
      if (file != null)
        if (FeatureFlags.isFileProviderEnabled()) {
          Uri uri1 = TFFileProvider.getUriForFile(tfactivity1, FileProviderAuthority.getAuthority(tfactivity1), file);
          Intent intent3 = IntentUtils.createShareChooser(tfactivity1, "image/png", null, uri1);
          // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION. Without it, the receiving app cannot
          // open the provider URI.
          intent3.addFlags(1);
          try {
            IntentUtils.startActivitySafely(tfactivity1, intent3);
          } catch (Exception exception1) {
            exception1.printStackTrace();
          }
        } else {
          Uri uri = Uri.fromFile(file);
          Intent intent2 = IntentUtils.createShareChooser(tfactivity1, "image/png", null, uri);
          IntentUtils.startActivitySafely(tfactivity1, intent2);
        }
    }
  }

  /**
   * Starts an asynchronous PNG export. ShareResultListener opens the share chooser once the task
   * finishes. flag becomes the task's fitPage argument. Parameter i is not used; the export type
   * is always set to 3.
   */
  private void exportImage(boolean flag, int i) {
    CalcViewerActivity calcvieweractivity = getCalcActivity();
    PdfImageExportTask pdfimageexporttask = new PdfImageExportTask();
    long l = System.currentTimeMillis();
    // The timestamp gives each export its own subdirectory, e.g. "image/1700000000000", under the
    // work directory.
    String s = (new StringBuilder()).append("image").append(File.separator).append(l).toString();
    String s2 = null;
    if (FeatureFlags.isFileProviderEnabled()) {
      // In provider mode the same cache directory is reused each time, so a later export
      // overwrites calc_share_png0.png.
      s2 = (new StringBuilder()).append(calcvieweractivity.getCacheDir().getAbsolutePath()).append("/provider_files/").toString();
      ShareResultListener shareresultlistener1 = new ShareResultListener(this, this, s2);
      pdfimageexporttask.addListener(shareresultlistener1);
      pdfimageexporttask.setExportType(3);
      pdfimageexporttask.fileNamePrefix = "calc_share_png";
      pdfimageexporttask.execute(new Object[] {calcvieweractivity, s2, Boolean.valueOf(flag), Integer.valueOf(0), Integer.valueOf(0)});
    } else {
      Uri uri = calcvieweractivity.getIntent().getData();
      File file = FileUtils.getWorkDirectory(calcvieweractivity, uri);
      File filethis = new File(file, s);
      // The directory must be new and writable. Each failure throws on the calling thread before
      // the task starts.
      if (filethis.exists())
        throw new IllegalStateException((new StringBuilder()).append("The directory already exists: ").append(filethis).toString());
      if (!filethis.mkdirs())
        throw new IllegalStateException((new StringBuilder()).append("Cannot create a directory: ").append(filethis).toString());
      if (!filethis.canWrite())
        throw new IllegalStateException((new StringBuilder()).append("Not allowed to write to the directory: ").append(filethis).toString());
      s2 = filethis.getAbsolutePath();
      ShareResultListener shareresultlistener2 = new ShareResultListener(this, this, s2);
      pdfimageexporttask.addListener(shareresultlistener2);
      pdfimageexporttask.setExportType(3);
      pdfimageexporttask.fileNamePrefix = "calc_share_png";
      pdfimageexporttask.execute(new Object[] {calcvieweractivity, s2, Boolean.valueOf(flag), Integer.valueOf(0), Integer.valueOf(0)});
    }
  }

  public CalcShareAction(TFActivity tfactivity, int i, int j) {
    super(tfactivity, i);
    shareMode = j;
  }
}
