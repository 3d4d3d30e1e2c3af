/*
 * Offers the just-saved file for sharing. It resolves the document's current file path to a file
 * URI, starts a share-delivery intent titled with a string resource and the file name, and then
 * clears the action context's send flag. All its inputs come from the enclosing SaveRunnable's
 * SaveAction, target and sendAfterSave fields.
 */
package com.tf.common.framework.commonaction;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tf.common.api.ContextOwner;
import com.tf.common.api.DocumentHandle;
import com.tf.common.framework.context.ActionContext;
import com.tf.common.framework.context.ContextValue;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.common.util.IntentUtils;

import java.io.File;

/**
 * Shares the saved document once saving has finished.
 */
final class SaveCompleteRunnable implements Runnable {

    final SaveRunnable outer;

    @Override
    public final void run() {
        final SaveAction saveAction = this.outer.outer;
        Activity activity = (Activity) this.outer.target;
        DocumentHandle documentHandle = this.outer.target;
        boolean sendAfterSave = this.outer.sendAfterSave;
        final DocumentContext dc = DocumentContext.get(documentHandle.getCountable());
        String filePath = dc.getFilePath();
        File file = new File(filePath);
        Uri uri = Uri.fromFile(file);
        Intent sharedDeliveryIntent = null;
    
        // The title joins the resource text and the file name with " - ", so report.docx gives
        // "<resource text> - report.docx".
        String title = activity.getString(2131165187);
        title = title + " - " + file.getName();
        sharedDeliveryIntent = IntentUtils.createShareDeliveryIntent(saveAction.getActivity(), uri, title);
        // The request code is 4128 when sending after save, otherwise the value of
        // Activity.RESULT_OK.
        IntentUtils.startActivityForResultSafely(activity, sharedDeliveryIntent, sendAfterSave ? 4128 : Activity.RESULT_OK);
        final ActionContext context = ActionContext.get((ContextOwner)activity);
        // Clearing the flag keeps later doIt calls from passing send as true to the next
        // SaveRunnable.
        context.put("action.save.send", new ContextValue(false));
    }

    SaveCompleteRunnable(final SaveRunnable outer) {
        this.outer = outer;
    }
}
