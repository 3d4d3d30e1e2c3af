/*
 * Shares the document's file through a file-properties intent, using the path and file name from
 * the document context. When no file name is recorded, it is taken from the text after the last
 * '/' in the path. isEnabled disables sharing for new documents.
 */
package com.tf.thinkdroid.calc.action;

import android.content.Intent;
import android.net.Uri;

import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.calc.CalcActionBase;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.IntentUtils;

import java.io.File;

/**
 * Action class for sharing the document.
 */
public final class ShareFileAction extends CalcActionBase {

    /**
     * Create a new instance.
     */
    public ShareFileAction(TFActivity context, int actionId, ControllerHolder holder) {
        super(context, 2131494200, new ActionController[]{holder.getController(6)});
    }

    /** {@inheritDoc} */
    @Override
    protected final void doIt(ActionParams params) {
        CalcViewerActivity activity = getCalcActivity();
        DocumentContext dc = DocumentContext.getContext(activity.getDocument());
        
        String path = dc.getFilePath();
        String fileName = dc.getFileName();

        if (fileName == null) {
            if (path != null) {
                // Example: path "/data/book.xls" gives "book.xls"; a path without '/' leaves
                // fileName null, so nothing is shared.
                int i = path.lastIndexOf('/');
                
                if (i >= 0) {
                    fileName = path.substring(i + 1);
                }
            }
        }

        // A null path gives no uri, so nothing is shared.
        Uri uri = path != null ? Uri.fromFile(new File(path)) : null;
        if (uri != null && fileName != null) {
            Intent intent = IntentUtils.createFilePropertiesIntent(uri, fileName, activity);
            IntentUtils.startActivitySafely(activity, intent);
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public final boolean isEnabled() {
        boolean b = super.isEnabled();
        CalcViewerActivity activity = getCalcActivity();
        DocumentContext dc = DocumentContext.getContext(activity.getDocument());
        // Documents reported as new disable sharing, whatever the base class says.
        return b && !dc.isNewDocument();
    }
}
