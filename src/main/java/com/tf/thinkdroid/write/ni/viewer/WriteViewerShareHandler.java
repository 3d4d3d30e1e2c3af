/*
 * Runs the share menu's exports of the open document. exportImage and exportPDF set up one shared
 * progress dialog and start a background task that writes temporary output: a PDF, a zip of page
 * PNGs, or separate page PNGs. A ProgressDialogListener shows that dialog before the task runs,
 * feeds it percent progress and dismisses it afterwards, always through the activity's handler.
 * Each task ends by starting a share intent for what it wrote. Pressing back on the dialog cancels
 * whichever exporter the handler holds, and PdfExporter also asks the engine to stop filtering.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;

import com.seltatec.io.IoUtil;
import com.tf.base.Features;
import com.tf.ni.Bounds;
import com.tf.thinkdroid.common.concurrent.AsyncTaskBase;
import com.tf.thinkdroid.common.concurrent.ListenableAsyncTask;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.FileProviderAuthority;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.MimeTypes;
import com.tf.thinkdroid.common.util.ViewUtils;
import com.tf.thinkdroid.write.ni.WriteFilterListener;
import com.tf.thinkdroid.write.ni.WriteInterface;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * the share menu's event handler.
 */
public class WriteViewerShareHandler {

  /**
   * One dialog instance serves every export; each export method resets its style and message
   * before its task's onPreExecute shows it.
   */
  ProgressDialog mProgressDialog;
  AbstractWriteActivity activity;
  /**
   * Hold the last task each export method started, so the dialog's back handler can cancel it; a
   * new export replaces the field rather than clearing the other one.
   */
  PdfExporter pdfExporter;
  ListenableAsyncTask imageExporter;

  public WriteViewerShareHandler(AbstractWriteActivity activity) {
    this.activity = activity;
    // Back dismisses the dialog and cancels every held task that is non-null. The image tasks
    // notice this through isCancelled in their page and zip loops.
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
   * multiPage true shares each page's PNG as its own item; false packs all pages into one zip
   * named after the document. Both write into the send temp directory.
   */
  public void exportImage(boolean multiPage, boolean withSpCells) {
    mProgressDialog.setCanceledOnTouchOutside(false);
    mProgressDialog.setIndeterminate(false);
    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

    String imageExportMessage = activity.getString(R.string.ID_TF_IMAGE_EXPORT_MSG);
    mProgressDialog.setMessage(imageExportMessage);

    // Used as a plain prefix for the zip path, with no separator added between it and the file
    // name.
    final String tempDirPath = FileUtils.getSendTempDir(activity);
    String baseFileName = activity.getFileName();

    if (multiPage) {
      // Gets three params; doInBackground checks the count and does nothing when it differs.
      imageExporter = new IndividualImageExporter(this);

      // create listener for image export task
      imageExporter.addListener(new ProgressDialogListener(this, false));

      // execute
      imageExporter.execute(activity, withSpCells, tempDirPath);
    } else {
      // Cuts the name at the last dot, e.g. "report.v2.docx" gives "report.v2.zip"; a name without
      // a dot is used whole.
      int dotIndex = baseFileName.lastIndexOf(".");
      String zipFileName =
          (dotIndex >= 0 ? baseFileName.substring(0, dotIndex) : baseFileName) + ".zip";
      String zipFilePath = tempDirPath + zipFileName;

      // Gets four params, the extra one being the zip path; any other count makes the task return
      // without work.
      imageExporter = new ImagesZipExporter(this);

      // create listener for image export task
      imageExporter.addListener(new ProgressDialogListener(this, false)); // exit or not
      imageExporter.execute(activity, withSpCells, tempDirPath, zipFilePath);
    }
  }

  /**
   * Exports the whole document to a PDF in the send temp directory, then shares it from the task's
   * background thread.
   */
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
    // For "report.docx" the dialog reads "'report.pdf' " followed by the export message.
    mProgressDialog.setMessage('\'' + pdfFileName + "' " + pdfExportMessage);

    String pdfFilePath = FileUtils.getSendTempDir(activity) + pdfFileName;

    // exportPDF
    pdfExporter = new PdfExporter(this, activity);
    pdfExporter.addListener(new ProgressDialogListener(this, false));
    // The activity goes both to the constructor and as params[0]; doInBackground replaces its
    // field with params[0].
    pdfExporter.execute(activity, pdfFilePath);
  }

  /**
   * Shares through a file: URI, not a provider URI. Any exception from building or starting the
   * intent is printed and swallowed, so the caller never sees a failure.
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

    /**
     * Bridges a task's lifecycle to the handler's dialog. When exit is true the activity is
     * finished after the task ends; every caller here passes false.
     */
    static class ProgressDialogListener extends AsyncTaskBase {
        final WriteViewerShareHandler outer;
        boolean exit;

        ProgressDialogListener(WriteViewerShareHandler handler, boolean exit) {
          outer = handler;
          this.exit = exit;
        }

        public void onProgressUpdate(Integer... progress) {
          outer.mProgressDialog.setProgress(progress[0]);
        }

        /**
         * Every publisher here passes an Integer[], so the cast leads to the typed overload, which
         * feeds element 0 to the dialog.
         */
        @Override
        public void onProgressUpdate(Object... progress) {
          onProgressUpdate((Integer[]) progress);
        }

        @Override
        public void onPostExecute(Object result) {
          // Posted to the activity's handler so dismiss and finish run on that handler's thread
          // whichever thread delivers the callback.
          outer.activity.getHandler().post(new Runnable() {
            public void run() {
              if (outer.mProgressDialog != null) {
                outer.mProgressDialog.dismiss();
              }
              if (exit)
                outer.activity.finish();
            }
          });
        }

        @Override
        public void onPreExecute() {
          outer.activity.getHandler().post(new Runnable() {
            public void run() {
              outer.mProgressDialog.show();
            }
          });
        }

        @Override
        public void onCancelled() {
        }
      }

    /**
     * Base of the tasks that share the document's pages as images: the pages are drawn to PNG files
     * by a PageImageMaker, which reports each finished page here as the task's progress.
     */
    abstract static class ImageExporter extends ListenableAsyncTask {

        final WriteViewerShareHandler handler;

        ImageExporter(WriteViewerShareHandler handler) {
            super();
            this.handler = handler;
        }

        /** Publishes the share of the pages made so far, in percent. */
        void onPageMade(int made, int total) {
            // Integer division truncates: 3 of 8 pages gives 300 / 8 = 37. A total of zero reports
            // 100 instead of dividing by zero.
            publishProgress(new Integer[] { total > 0 ? made * 100 / total : 100 });
        }
    }

    static class ImagesZipExporter extends ImageExporter {
        final WriteViewerShareHandler outer;

        ImagesZipExporter(WriteViewerShareHandler handler) {
          super(handler);
          outer = handler;
        }

        // AsyncTask params - Activity context, withSpCells, tempDirPath, zipFilePath
        @Override
        protected Object doInBackground(Object... params) {
         // Any throwable from the body goes through rethrow, so checked exceptions leave
         // unwrapped.
         try {
          // Any other param count skips all work and returns null.
          if (params.length == 4) {
              AbstractWriteActivity activity = (AbstractWriteActivity) params[0];
              int docId = activity.getDocId();
              WriteInterface writeInterface = activity.getWriteInterface();
              boolean withSpCells = (Boolean) params[1];
              String tempDirPath = (String) params[2];
              String zipFilePath = (String) params[3];

              // make page image files.
              ArrayList pageImageFiles = new ArrayList();
              PageImageMaker pageImageMaker = new PageImageMaker(
                      this, activity, writeInterface, docId, withSpCells, tempDirPath);
              // make stops at the first failed or cancelled page and returns false. No zip is
              // written then, and the PNGs made so far stay in the temp directory.
              if (pageImageMaker.make(0, activity.getTotalPageCount(), pageImageFiles)) {
                  File zipFile = new File(zipFilePath);
                  ZipOutputStream zipOutputStream = null;
                  boolean result = true;

                  try {
                      zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));

                      // Entries are numbered from 1 in list order, which is page order because
                      // make adds files page by page.
                      int index = 1;
                      for (Iterator iterator = pageImageFiles.iterator(); iterator
                              .hasNext();) {
                          File file = (File) iterator.next();

                          FileInputStream in = null;
                          try {
                              in = new FileInputStream(file);
                              zipOutputStream.putNextEntry(new ZipEntry("write_page_"
                                      + (index++) + ".png"));
                              IoUtil.copy(in, zipOutputStream);
                          } catch (IOException e) {
                              Log.w("WriteViewerShareHandler", e.getMessage(), e);
                          } finally {
                              IoUtil.closeQuietly((Closeable) in);
                          }

                          // Cancellation is checked after each entry; result false means no share
                          // intent is started.
                          if (isCancelled()) {
                              result = false;
                              break;
                          }
                      }

                      // Closed explicitly so a failure finishing the archive sets result to false;
                      // the quiet close in finally only covers the earlier exception paths.
                      zipOutputStream.close();
                  } catch (FileNotFoundException e) {
                      Log.w("WriteViewerShareHandler", e.getMessage(), e);
                      result = false;
                  } catch (IOException e) {
                      Log.w("WriteViewerShareHandler", e.getMessage(), e);
                      result = false;
                  } finally {
                      IoUtil.closeQuietly(zipOutputStream);
                  }

                  if (result) {
                      // send zip file
                      String zipFileName = zipFile.getName();

                      // With the file provider on, the zip is shared through a content URI from
                      // TFFileProvider, and the read grant lets the receiving app open it.
                      if (Features.isFileProviderEnabled()) {
                          String extension = FileUtils.getExtension(zipFile.getPath());
                          String type = MimeTypes.getMimeType(extension);
                          if (type != null && type.length()>0) {

                          }

                          Intent intent = IntentUtils.createShareDeliveryIntent(activity,
                                  TFFileProvider.getUriForFile(activity, FileProviderAuthority.getAuthority(activity), zipFile),
                                  zipFileName);
                          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                          try {
                              IntentUtils.startActivitySafely(activity, intent);
                          } catch (Exception e) {
                              e.printStackTrace();
                          }

                      } else {
                          IntentUtils.startActivitySafely(activity,
                                  IntentUtils.createShareDeliveryIntent(activity, (Uri) null,
                                          zipFileName));
                      }
                  }
              }
          }

          return null;
         } catch (Throwable thrown) {
          throw rethrow(thrown);
         }
        }

        // Rethrows any throwable, checked or not, without wrapping it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
          throw (T) thrown;
        }
      }

    /**
     * Shares every page PNG in one multi-item intent instead of packing them into a zip.
     */
    static class IndividualImageExporter extends ImageExporter {
        final WriteViewerShareHandler outer;

        IndividualImageExporter(WriteViewerShareHandler handler) {
          super(handler);
          outer = handler;
        }

        // AsyncTask params - Activity context, withSpCells, tempDirPath
        @Override
        protected Object doInBackground(Object... params) {
          if (params.length == 3) {
            try {
              AbstractWriteActivity activity = (AbstractWriteActivity) params[0];
              int docId = activity.getDocId();
              WriteInterface writeInterface = activity.getWriteInterface();
              boolean withSpCells = (Boolean) params[1];
              String tempDirPath = (String) params[2];

              // make page image files.
              ArrayList<File> pageImageFiles = new ArrayList<File>();
              PageImageMaker pageImageMaker = new PageImageMaker(this, activity, writeInterface, docId, withSpCells, tempDirPath);
              if (pageImageMaker.make(0, activity.getTotalPageCount(), pageImageFiles)) {
                // A document with zero pages makes an empty list, so nothing is shared.
                if (pageImageFiles.size() > 0) {
                  ArrayList<Uri> fileUris = new ArrayList<Uri>();
                  for (File file : pageImageFiles) {
                    fileUris.add(Uri.fromFile(file));
                  }

                  // Cancellation after all images are made still skips the share.
                  if (!isCancelled()) {
               	if (Features.isFileProviderEnabled()) {

                       ArrayList<Uri> providerUris = new ArrayList<Uri>();
                       for (int i = 0; i < fileUris.size(); i++) {

                           Uri uri = fileUris.get(i);
                           File file = new File(uri.getPath());
                           Uri u = TFFileProvider.getUriForFile(activity, FileProviderAuthority.getAuthority(activity), file);
                           providerUris.add(u);

                       }
                       Intent intent = IntentUtils.createMultipleShareDeliveryIntent(activity, providerUris, null, "image/*");
                       intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                       try {
                       IntentUtils.startActivitySafely(activity, intent);
                       } catch (Exception e) {
                           e.printStackTrace();
                       }

                   } else {
                       IntentUtils.startActivitySafely(activity, IntentUtils.createMultipleShareDeliveryIntent(activity, fileUris, activity.getFileName(), "image/png"));
                   }
                }
            }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        return null;
      }

    }

    /**
     * Draws pages of the document through the engine into PNG files in a temporary folder, one file
     * per page (write_page_N.png), for the image share tasks.
     */
    static class PageImageMaker {

        /**
         * Used only to poll isCancelled and to report each finished page.
         */
        final ImageExporter task;
        final AbstractWriteActivity activity;
        final WriteInterface writeInterface;
        final int docId;
        /** Asked by the share menu; the engine draws a page in one way only, so it changes nothing here. */
        final boolean withSpCells;
        final String tempDirPath;

        PageImageMaker(ImageExporter task, AbstractWriteActivity activity,
                WriteInterface writeInterface, int docId, boolean withSpCells, String tempDirPath) {
            this.task = task;
            this.activity = activity;
            this.writeInterface = writeInterface;
            this.docId = docId;
            this.withSpCells = withSpCells;
            this.tempDirPath = tempDirPath;
        }

        /**
         * Makes the images of the pages from (inclusive) to to (exclusive) and adds their files to
         * files. Returns false when the task was cancelled or a page could not be drawn or written.
         */
        boolean make(int from, int to, List files) {
            File dir = new File(tempDirPath);
            // The directory is created when missing; if that fails, no page is drawn.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            // One Bounds is reused and refilled by getPageBounds for every page.
            Bounds bounds = new Bounds();
            for (int page = from; page < to; page++) {
                if (task.isCancelled()) {
                    return false;
                }
                writeInterface.getPageBounds(docId, page, bounds);
                // Bounds left 0 and right 816 give a width of 816. A zero or negative size on any
                // page ends the whole run with false.
                int width = bounds.right - bounds.left;
                int height = bounds.bottom - bounds.top;
                if (width <= 0 || height <= 0) {
                    return false;
                }
                // ARGB_8888 uses 4 bytes per pixel, so an 816 x 1056 page takes about 3.4 MB. It
                // is recycled in finally, so only one page bitmap is alive at a time.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                try {
                    // The white fill comes first so areas the engine leaves undrawn come out white
                    // instead of transparent in the PNG.
                    new Canvas(bitmap).drawColor(Color.WHITE);
                    if (!writeInterface.drawPage(docId, bitmap, page, width, height)) {
                        return false;
                    }
                    // page + 1 makes names 1-based; a later run with the same directory overwrites
                    // files of the same name.
                    File file = new File(dir, "write_page_" + (page + 1) + ".png");
                    OutputStream out = new FileOutputStream(file);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } finally {
                        // Closed in finally so the stream is released even if compress throws; an
                        // IOException from close is caught below and fails the run.
                        out.close();
                    }
                    files.add(file);
                } catch (IOException e) {
                    Log.w("WriteViewerShareHandler", e.getMessage(), e);
                    return false;
                } finally {
                    bitmap.recycle();
                }
                // made counts from the start of the range: from 0 to 10 reports 1 of 10 after page
                // 0.
                task.onPageMade(page - from + 1, to - from);
            }
            return true;
        }
    }

    /**
     * Saves the document as a PDF through the engine. While this task is registered as the
     * activity's filter listener, the engine's progress arrives through the WriteFilterListener
     * callbacks.
     */
    static class PdfExporter extends ListenableAsyncTask implements WriteFilterListener {

        final WriteViewerShareHandler outer;
    	AbstractWriteActivity activity;
        /**
         * Set only when the task's own cancel succeeded; checked after saveAsPDF returns so a
         * cancelled export is not shared.
         */
        private boolean canceled = false;

        public PdfExporter(WriteViewerShareHandler handler, AbstractWriteActivity activity) {
          super();
          outer = handler;
          this.activity = activity;
        }

        @Override
        public void onFiltering(int phase, int progress) {
          // The phase is ignored; the engine's progress value goes to the dialog as is.
          publishProgress(new Integer[] { progress });
        }

        @Override
        public void onFilterStarted(int documentType, int documentId) {
        }

        @Override
        public void onFilterEnded(int requestId) {
          // Re-enables the share menu item when the engine reports the end of filtering.
          ViewUtils.setMenuItemEnabled(activity.getActionbarMenu().findItem(R.id.menu_share), true);
        }

        public void cancel() {
          // The engine is asked to stop only when cancelling the task succeeded, that is, when it
          // was not already finished or cancelled.
          if (super.cancel(true)) {
            int docType = activity.getDocType();
            int docId = activity.getDocId();
            WriteInterface writeInterface = activity.getWriteInterface();
            writeInterface.requestStopFiltering(docType, docId);
            canceled = true;
          }
        }

        @Override
        protected Object doInBackground(Object... params) {
          if (params.length == 2) {
            // Registered on the constructor's activity before params[0] replaces the field; the
            // finally block clears the listener on the params[0] activity.
            activity.setFilterListener(this);
            try {
              this.activity = (AbstractWriteActivity) params[0];
              int docType = this.activity.getDocType();
              int docId = this.activity.getDocId();
              WriteInterface writeInterface = this.activity.getWriteInterface();
              String pdfFilePath = (String) params[1];

              // call save as PDF
              this.activity.setSyncExportMode(true);
              int result = writeInterface.saveAsPDF(docType, docId, pdfFilePath, 0, this.activity.getTotalPageCount(), false);
              this.activity.setSyncExportMode(false);

              // error code 12: the PDF export failed
              if (result == 12) {
                this.activity.runOnUiThread(new ExportErrorToast(this));
              } else {
                // A cancelled export still lets saveAsPDF return; this check keeps its file from
                // being shared.
                if (!canceled) {
                    outer.sendResultFile(this.activity.getFileName(), pdfFilePath);
                }

              }
            } catch (Exception e) {
              e.printStackTrace();
            } finally {
              this.activity.setFilterListener(null);
            }
          }

          return null;
        }


    /**
     * Posted with runOnUiThread from doInBackground, so the toast is shown on the UI thread with
     * the PDF export error string.
     */
    static class ExportErrorToast implements Runnable {
          final PdfExporter outer;

          ExportErrorToast(PdfExporter exporter) {
            outer = exporter;
          }

          @Override
          public void run() {
            outer.activity.getWriteUIManager().showToastMessage(
                    outer.activity.getString(R.string.ID_TF_ERROR_EXPORT_PDF));
          }
        }
      }
}
