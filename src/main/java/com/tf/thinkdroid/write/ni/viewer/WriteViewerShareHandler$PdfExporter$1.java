package com.tf.thinkdroid.write.ni.viewer;

/**
 * Runs on the UI thread to show the PDF export error toast.
 */
class WriteViewerShareHandler$PdfExporter$1 implements Runnable {
      final WriteViewerShareHandler$PdfExporter outer;

      WriteViewerShareHandler$PdfExporter$1(WriteViewerShareHandler$PdfExporter exporter) {
        outer = exporter;
      }

      @Override
      public void run() {
        outer.activity.getWriteUIManager().showToastMessage(
                outer.activity.getString(R.string.ID_TF_ERROR_EXPORT_PDF));
      }
    }
