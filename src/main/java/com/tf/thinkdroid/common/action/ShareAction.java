/*
 * Shares the current document's file through a share intent, with an email-style subject built
 * from the file name and the subclass's getSubject. doIt first checks for a cancel result code. If
 * the document has unsaved changes, it asks whether to save then send, send as is, or cancel. The
 * save branch sets context flags and starts the activity's save-as action, while the send branch
 * calls shareDocument directly. shareDocument resolves a file on disk, copying the session's
 * source file next to it when needed, then starts the share.
 */
package com.tf.thinkdroid.common.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;

import com.tf.common.api.Countable;
import com.tf.common.framework.context.ActionContext;
import com.tf.common.framework.context.ContextValue;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.commonaction.SaveAction;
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
    // Any missing countable or context ends the share silently without an error.
    Countable countable = activity.getCountable();
    if (countable != null) {
      DocumentContext context = DocumentContext.of(countable);
      if (context != null) {
        File file;
        // The saved path wins over the original name, so a document that has been saved is shared
        // from its saved location.
        String savedPath = context.getSavedPath();
        String path = context.getOriginalName();
        if (savedPath != null) {
          path = savedPath;
        }
        if (path != null) {
          file = new File(path);
          // A path that is not an existing file is read relative to the folder of the session's
          // source file, e.g. "a.doc" becomes <source folder>/a.doc.
          if (!file.exists()) {
            File srcFile = ((FileRoBinary) context.getSession().getBinary()).srcFile;
            file = new File(srcFile.getParentFile(), path);
            // If the file is still missing, the source file is copied there so that the share has
            // something to send.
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
          // For a file named "a.doc" the subject is "a.doc - " followed by getSubject()'s text.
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
    // Proceeds when no result code came with the params or it is anything other than
    // RESULT_CANCELED, so a cancelled save-as round trip ends here.
    if (rc == null || rc.intValue() != Activity.RESULT_CANCELED) {
      Countable cnt = activity.getCountable();
      if (cnt != null) {
        DocumentContext ctx = DocumentContext.of(cnt);
        if (ctx != null) {
          // Unsaved changes trigger a confirmation dialog; a document without changes is shared at
          // once.
          if (ctx.isModified()) {
            AlertDialog.Builder b = new AlertDialog.Builder(activity);
            b.setTitle(R.string.T_confirm);
            b.setMessage(R.string.M_is_modified_want_to_save_send);
            b.setPositiveButton(R.string.T_Save_Email, new SaveAndSendClickListener(this, activity, params));
            b.setNeutralButton(R.string.Send, new SendClickListener(this, activity));
            b.setNegativeButton(R.string.Cancel, new CancelClickListener(this));

            b.show();
          } else {
            shareDocument(activity);
          }
        }
      }
    }
  }

    /**
     * Saves the document through the save-as action, with context flags asking the save to send
     * afterward instead of exiting.
     */
    static final class SaveAndSendClickListener implements DialogInterface.OnClickListener
    {
      final ShareAction owner;
      final TFActivity activity;
      final ActionParams params;

      SaveAndSendClickListener(final ShareAction action, final TFActivity activity, final ActionParams params)
      {
        this.owner = action;
        this.activity = activity;
        this.params = params;
      }

      @Override
      public final void onClick(final DialogInterface dialog, final int which)
      {
        // The flags are placed in the action context before save-as runs, so the save flow can
        // read them when it completes.
        final ActionContext ac = ActionContext.get(this.activity);
        ac.put("action.save.exit", new ContextValue(false));
        ac.put("action.save.send", new ContextValue(true));
        final ViewAction saveas = this.activity.getAction(this.activity.getSaveAsActionId());
        // Marks the same params as a save-as request before they are handed to the save action.
        SaveAction.setSaveAs(this.params, true);
        saveas.action(this.params);
      }
    }

    static final class SendClickListener implements DialogInterface.OnClickListener
    {
      final ShareAction owner;
      final TFActivity activity;

      SendClickListener(final ShareAction action, final TFActivity activity){
        this.owner = action;
        this.activity = activity;
      }

      @Override
      public final void onClick(final DialogInterface dialog, final int which)
      {
        // Shares the file as it is on disk, without the unsaved changes.
        this.owner.shareDocument(this.activity);
      }
    }

    static final class CancelClickListener implements DialogInterface.OnClickListener
    {
      final ShareAction owner;

      CancelClickListener(final ShareAction action)
      {
        this.owner = action;
      }

      /**
       * Does nothing beyond the dialog closing itself, so the document is neither saved nor
       * shared.
       */
      @Override
      public final void onClick(final DialogInterface dialog, final int which)
      {
      }
    }
}
