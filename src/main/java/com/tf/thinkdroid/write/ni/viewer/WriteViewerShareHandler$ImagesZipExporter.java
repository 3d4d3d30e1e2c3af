package com.tf.thinkdroid.write.ni.viewer;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.tf.base.Features;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.FileProviderAuthority;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.MimeTypes;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.seltatec.io.IoUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Renders every page to PNG files, zips them and shares the single zip.
 */
class  WriteViewerShareHandler$ImagesZipExporter extends WriteViewerShareHandler$ImageExporter {
    final WriteViewerShareHandler outer;

    WriteViewerShareHandler$ImagesZipExporter(WriteViewerShareHandler handler) {
      super(handler);
      outer = handler;
    }

    // AsyncTask params - Activity context, withSpCells, tempDirPath, zipFilePath
    @Override
    protected Object doInBackground(Object... params) {
     try {
      // Any other parameter count does nothing and returns null.
      if (params.length == 4) {
          AbstractWriteActivity activity = (AbstractWriteActivity) params[0];
          int docId = activity.getDocId();
          WriteInterface writeInterface = activity.getWriteInterface();
          boolean withSpCells = (Boolean) params[1];
          String tempDirPath = (String) params[2];
          String zipFilePath = (String) params[3];

          // make page image files.
          ArrayList pageImageFiles = new ArrayList();
          WriteViewerShareHandler$PageImageMaker pageImageMaker = new WriteViewerShareHandler$PageImageMaker(
                  this, activity, writeInterface, docId, withSpCells, tempDirPath);
          // Pages are rendered from 0 up to the total page count; if rendering fails nothing is
          // zipped or sent.
          if (pageImageMaker.make(0, activity.getTotalPageCount(), pageImageFiles)) {
              File zipFile = new File(zipFilePath);
              ZipOutputStream zipOutputStream = null;
              boolean result = true;

              try {
                  zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));

                  // Entries are numbered from 1 in list order: write_page_1.png, write_page_2.png,
                  // and so on.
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

                      // Cancellation is checked after each page, so the current page is written
                      // before stopping and the zip is not sent.
                      if (isCancelled()) {
                          result = false;
                          break;
                      }
                  }

                  // Closing writes the zip's central directory; the finally close only covers
                  // paths that threw before this.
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

                  // With the file provider a content Uri is shared and read permission granted to
                  // the receiver.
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
      // Passes the throwable on unchanged, checked or not, so doInBackground needs no throws
      // clause.
      throw rethrow(thrown);
     }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
