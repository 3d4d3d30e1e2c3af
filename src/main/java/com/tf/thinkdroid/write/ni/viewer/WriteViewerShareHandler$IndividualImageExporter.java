package com.tf.thinkdroid.write.ni.viewer;

import android.content.Intent;
import android.net.Uri;

import com.tf.base.Features;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.FileProviderAuthority;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.write.ni.WriteInterface;

import java.io.File;
import java.util.ArrayList;

/**
 * Renders each page as an image and shares all of them in one multi-item intent.
 */
class  WriteViewerShareHandler$IndividualImageExporter extends WriteViewerShareHandler$ImageExporter {
    final WriteViewerShareHandler outer;

    WriteViewerShareHandler$IndividualImageExporter(WriteViewerShareHandler handler) {
      super(handler);
      outer = handler;
    }

    // AsyncTask params - Activity context, withSpCells, tempDirPath
    @Override
    protected Object doInBackground(Object... params) {
      // Any other parameter count does nothing and returns null.
      if (params.length == 3) {
        try {
          AbstractWriteActivity activity = (AbstractWriteActivity) params[0];
          int docId = activity.getDocId();
          WriteInterface writeInterface = activity.getWriteInterface();
          boolean withSpCells = (Boolean) params[1];
          String tempDirPath = (String) params[2];

          // make page image files.
          ArrayList<File> pageImageFiles = new ArrayList<File>();
          WriteViewerShareHandler$PageImageMaker pageImageMaker = new WriteViewerShareHandler$PageImageMaker(this, activity, writeInterface, docId, withSpCells, tempDirPath);
          if (pageImageMaker.make(0, activity.getTotalPageCount(), pageImageFiles)) {
            // An empty page list sends nothing.
            if (pageImageFiles.size() > 0) {
              ArrayList<Uri> fileUris = new ArrayList<Uri>();
              for (File file : pageImageFiles) {
                fileUris.add(Uri.fromFile(file));
              }

              // A cancel during rendering stops the share even if every page image was made.
              if (!isCancelled()) {
           	// File Uris are turned back into files to get provider Uris, and read permission is
           	// granted for the receiver.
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
