package com.tf.thinkdroid.write.ni.viewer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import com.tf.thinkdroid.common.concurrent.ListenableAsyncTask;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;

import java.io.File;

/**
 * the share menu's event handler.
 */
public class WriteViewerShareHandler {

  /**
   * One dialog is shared by every export; each export resets its style and message before
   * starting.
   */
  ProgressDialog mProgressDialog;
  AbstractWriteActivity activity;
  WriteViewerShareHandler$PdfExporter pdfExporter;
  ListenableAsyncTask imageExporter;

  public WriteViewerShareHandler(AbstractWriteActivity activity) {
    this.activity = activity;
    // Back press dismisses the dialog and cancels whichever exporter is running, so leaving it
    // reaches the background work.
    mProgressDialog = new ProgressDialog(activity) {
      public void onBackPressed() {
        dismiss();

        if (pdfExporter != null) {
          pdfExporter.cancel();
        }
        if (imageExporter != null) {
          imageExporter.cancel(true);
        }
      }
    };
    mProgressDialog.setCancelable(true);
  }

  /**
   * multiPage shares each page as its own image; otherwise all pages go into one zip named after
   * the document.
   */
  public void exportImage(boolean multiPage, boolean withSpCells) {
    mProgressDialog.setCanceledOnTouchOutside(false);
    mProgressDialog.setIndeterminate(false);
    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

    String imageExportMessage = activity.getString(R.string.ID_TF_IMAGE_EXPORT_MSG);
    mProgressDialog.setMessage(imageExportMessage);

    final String tempDirPath = FileUtils.getSendTempDir(activity);
    String baseFileName = activity.getFileName();

    if (multiPage) {
      imageExporter = new WriteViewerShareHandler$IndividualImageExporter(this);

      // create listener for image export task
      imageExporter.addListener(new WriteViewerShareHandler$Handler(this, false));

      // execute
      imageExporter.execute(activity, withSpCells, tempDirPath);
    } else {
      // Cuts the name at the last dot, e.g. "report.v2.docx" gives "report.v2.zip"; a name without
      // a dot is used whole.
      int dotIndex = baseFileName.lastIndexOf(".");
      String zipFileName =
          (dotIndex >= 0 ? baseFileName.substring(0, dotIndex) : baseFileName) + ".zip";
      // The temp dir path is concatenated directly, so it must end with a separator.
      String zipFilePath = tempDirPath + zipFileName;

      imageExporter = new WriteViewerShareHandler$ImagesZipExporter(this);

      // create listener for image export task
      imageExporter.addListener(new WriteViewerShareHandler$Handler(this, false)); // exit or not
      imageExporter.execute(activity, withSpCells, tempDirPath, zipFilePath);
    }
  }

  public void exportPDF() {
    mProgressDialog.setCanceledOnTouchOutside(false);
    mProgressDialog.setIndeterminate(false);
    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

    String baseFileName = activity.getFileName();
    String pdfExportMessage = activity.getString(R.string.ID_TF_IMAGE_EXPORT_MSG);
    String pdfExtension = ".pdf";
    // Same last-dot rule as the zip name: "a.b.doc" becomes "a.b.pdf", and a name with no dot
    // is used whole.
    int dotIndex = baseFileName.lastIndexOf(".");
    if (dotIndex >= 0) {
      baseFileName = baseFileName.substring(0, dotIndex);
    }
    String pdfFileName = baseFileName + pdfExtension;
    mProgressDialog.setMessage('\'' + pdfFileName + "' " + pdfExportMessage);

    String pdfFilePath = FileUtils.getSendTempDir(activity) + pdfFileName;

    // exportPDF
    pdfExporter = new WriteViewerShareHandler$PdfExporter(this, activity);
    pdfExporter.addListener(new WriteViewerShareHandler$Handler(this, false));
    pdfExporter.execute(activity, pdfFilePath);
  }

  /**
   * Shares through a plain file Uri; any failure while building or starting the intent is only
   * printed.
   */
  protected void sendResultFile(String fileName, String filePath) {
    Uri uri = Uri.fromFile(new File(filePath));
    try {
      Intent sendIntent = IntentUtils.createShareDeliveryIntent(activity, uri, fileName);
      IntentUtils.startActivitySafely(activity, sendIntent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
