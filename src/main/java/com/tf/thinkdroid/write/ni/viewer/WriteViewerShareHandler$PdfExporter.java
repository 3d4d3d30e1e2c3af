package com.tf.thinkdroid.write.ni.viewer;

import com.tf.thinkdroid.common.concurrent.ListenableAsyncTask;
import com.tf.thinkdroid.common.util.ViewUtils;
import com.tf.thinkdroid.write.ni.WriteFilterListener;
import com.tf.thinkdroid.write.ni.WriteInterface;

/**
 * Saves the document as PDF through the write interface and shares the result, reporting filter
 * progress to the dialog.
 */
class  WriteViewerShareHandler$PdfExporter extends ListenableAsyncTask implements WriteFilterListener {

    final WriteViewerShareHandler outer;
	AbstractWriteActivity activity;
    private boolean canceled = false;

    public WriteViewerShareHandler$PdfExporter(WriteViewerShareHandler handler, AbstractWriteActivity activity) {
      super();
      outer = handler;
      this.activity = activity;
    }

    @Override
    public void onFiltering(int phase, int progress) {
      publishProgress(new Integer[] { progress });
    }

    @Override
    public void onFilterStarted(int documentType, int documentId) {
    }

    @Override
    public void onFilterEnded(int requestId) {
      // Share menu is enabled again when filtering ends.
      ViewUtils.setMenuItemEnabled(activity.getActionbarMenu().findItem(R.id.menu_share), true);
    }

    /**
     * Only a cancel that succeeds asks the engine to stop filtering and sets the flag that blocks
     * sending.
     */
    public void cancel() {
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
        // Registered as listener before the save so its progress is reported, and cleared in
        // finally on every path.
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
            this.activity.runOnUiThread(new WriteViewerShareHandler$PdfExporter$1(this));
          } else {
            if (!canceled) {
                // A cancel that came during the save keeps the file from being shared.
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

  }
