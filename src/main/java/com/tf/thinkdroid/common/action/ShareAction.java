package com.tf.thinkdroid.common.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;

import com.tf.common.api.Countable;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.base.DebugFlags;
import com.seltatec.io.FileRoBinary;

import java.io.File;
import java.io.IOException;

/**
 * The share action.
 * 
 * You can implement this class for a particular application.
 */
public abstract class ShareAction extends ViewAction {

  /**
   * Creates a share action.
   * 
   * @param activity
   *          {@link ActionFrameWorkActivity}
   * @param actionid
   *          action id
   */
  public ShareAction(ActionFrameWorkActivity activity, int actionid) {
    super(activity, actionid);
  }

  /**
   * Creates a subject for email.
   * 
   * @return a subject for email
   */
  public abstract String getSubject();

  /**
   * Performs sharing document.
   * 
   * @param activity
   *          {@link TFActivity} activity that handles the {@link ShareAction}
   */
  final void shareDocument(TFActivity activity) {
    Countable countable = activity.getCountable();
    if (countable != null) {
      DocumentContext context = DocumentContext.of(countable);
      if (context != null) {
        File file;
        String savedPath = context.getSavedPath();
        String path = context.getOriginalName();
        if (savedPath != null) {
          path = savedPath;
        }
        if (path != null) {
          file = new File(path);
          // A path missing on disk is resolved against the session source file's folder and filled
          // by copying the source there; a failed copy is only logged in debug and sharing still
          // goes ahead.
          if (!file.exists()) {
            File srcFile = ((FileRoBinary) context.getSession().getBinary()).srcFile;
            file = new File(srcFile.getParentFile(), path);
            if (!file.exists()) {
              try {
                FileUtils.copyRecursively(srcFile, file);
              } catch (IOException e) {
                if (DebugFlags.isDebugEnabled()) {
                  e.printStackTrace();
                }
              }
            }
          }
          Uri uri = Uri.fromFile(file);
          String subject = file.getName() + " - " + getSubject();

          IntentUtils.startActivitySafely(activity, IntentUtils.createShareDeliveryIntent(getActivity(), uri, subject));
        }
      }
    }
  }

  @Override
  public void doIt(ActionParams params) {
    TFActivity activity = (TFActivity) getActivity();
    Integer rc = getExtraResultCode(params);
    if (rc == null || rc.intValue() != Activity.RESULT_CANCELED) {
      Countable cnt = activity.getCountable();
      if (cnt != null) {
        DocumentContext ctx = DocumentContext.of(cnt);
        if (ctx != null) {
          if (ctx.isModified()) {
            AlertDialog.Builder b = new AlertDialog.Builder(activity);
            b.setTitle(R.string.T_confirm);
            b.setMessage(R.string.M_is_modified_want_to_save_send);
            // Positive button saves first, neutral shares the unsaved file as it is, negative does
            // nothing.
            b.setPositiveButton(R.string.T_Save_Email, new ShareAction$1(this, activity, params));
            b.setNeutralButton(R.string.Send, new ShareAction$2(this, activity));
            b.setNegativeButton(R.string.Cancel, new ShareAction$3(this));

            b.show();
          } else {
            shareDocument(activity);
          }
        }
      }
    }
  }
}
