/*
 * Handles the PdfImageExportTask result. A positive page count shares the first written file,
 * calc_share_png0.png in the export directory, as a PNG through the share chooser, and anything
 * else shows an alert. Results that are not an Integer, such as the exceptions doInBackground
 * returns, count as zero pages. The other callbacks do nothing.
 */
package com.tf.thinkdroid.calc.action;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.tf.base.FeatureFlags;
import com.tf.thinkdroid.common.concurrent.AsyncTaskBase;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.FileProviderAuthority;
import com.tf.thinkdroid.common.util.IntentUtils;

import java.io.File;

final class ShareResultListener extends AsyncTaskBase {

  @Override
  public final void onCancelled() {
  }

  @Override
  public final void onPostExecute(Object result) {
    int pageCount = 0;
    if (result instanceof Integer) {
      pageCount = ((Integer)result).intValue();
    }

    if (pageCount > 0) { 
      Intent intent;
      Uri uri;
      
      if(FeatureFlags.isFileProviderEnabled()) {
        // With the file provider the file becomes a content URI with a read grant, and a failure
        // to start the chooser is printed and dropped; otherwise a file URI is shared.
        uri = TFFileProvider.getUriForFile(action.getCalcActivity(), FileProviderAuthority.getAuthority(action.getCalcActivity()), new File(directory, (new StringBuilder()).append("calc_share_png").append(0).append(".png").toString()));
        intent = IntentUtils.createShareChooser(action.getCalcActivity(), "image/png", null, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
          IntentUtils.startActivitySafely(this.action.getCalcActivity(), intent);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        uri = Uri.fromFile(new File(directory, (new StringBuilder()).append("calc_share_png").append(0).append(".png").toString()));
        intent = IntentUtils.createShareChooser(actionRef.getCalcActivity(), "image/png", null, uri);
        IntentUtils.startActivitySafely(actionRef.getCalcActivity(), intent);
      }
    } else {
      Resources resources = action.getCalcActivity().getResources();
      AlertDialog.Builder builder = new AlertDialog.Builder(action.getCalcActivity());
      // -1 comes from an unfitted type-3 area larger than a page and -2 from fit-mode type-3
      // content larger than a page; for zero pages the dialog shows only its button.
      if (pageCount == -1) {
        builder.setMessage(resources.getText(2131166645));
      }
      else if (pageCount == -2) {
        builder.setMessage(resources.getText(2131166646));
      }

      builder.setPositiveButton(resources.getText(2131165393), null);
      builder.create().show();
    }
  }

  @Override
  public final void onPreExecute() {
  }

  @Override
  public final void onProgressUpdate(Object values[]) {
  }

  /**
   * CalcShareAction passes itself for both action and actionRef, so the two refer to the same
   * action.
   */
  final CalcShareAction action;
  private final CalcShareAction actionRef;
  private final String directory;

  ShareResultListener(CalcShareAction shareAction, CalcShareAction shareActionRef, String dir) {
    super();
    action = shareAction;
    actionRef = shareActionRef;
    directory = dir;
  }
}
