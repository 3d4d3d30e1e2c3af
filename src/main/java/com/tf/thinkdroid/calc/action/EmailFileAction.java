/*
 * Sends the open spreadsheet as a mail attachment through a share intent. Both click handlers put
 * the launching intent's data and display file name into ActionParams. doIt then finds the
 * document's file on disk, copying it next to the source file when the recorded path does not
 * exist, and starts the delivery intent with the file name in the subject. isEnabled turns the
 * action off for new documents.
 */
package com.tf.thinkdroid.calc.action;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;

import com.tf.base.DebugFlags;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.calc.CalcActionBase;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calc.util.CalcLog;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.seltatec.io.FileRoBinary;

import java.io.File;
import java.io.IOException;

/**
 * Action class for sending the document by mail.
 */
public final class EmailFileAction extends CalcActionBase {

    /**
     * Create a new instance.
     */
    public EmailFileAction(TFActivity context, int actionId, ControllerHolder holder) {
        super(context, 2131494199, new ActionController[]{holder.getController(5)});
    }

    /** {@inheritDoc} */
    @Override
    protected final void doIt(ActionParams params) {
        // Both params come from the launching intent in onClick or onMenuItemClick; if either is
        // null nothing is sent.
        if (getExtraData(params) == null || getExtraFileName(params) == null) {
            return;
        }
        
        CalcViewerActivity ctx = getCalcActivity();
        DocumentContext dc = DocumentContext.getContext(ctx.getCountable());
        String path = dc.getFilePath();
        File f = new File(path);
        
        // When the recorded path is not an existing file, a file named by that path is placed
        // under the source file's parent directory and filled by copying the source, unless it is
        // already there.
        if (!f.exists()) {
            f = ((FileRoBinary)dc.getFileSource().getBinary()).srcFile;
            File src = f; 
            f = new File(f.getParentFile(), path);
            if (!f.exists()) {
                try {
                    // A failed copy is printed only in debug builds; the uri below is still built
                    // from the target file.
                    FileUtils.copyRecursively(src, f);
                } catch (IOException e) {
                    if (DebugFlags.isDebug()) {
                        e.printStackTrace();
                    }
                }
            }
        }

        Uri uri = Uri.fromFile(f);
        
        // The subject is the file name followed by " - " and a localized string resource.
        String subj = f.getName() + " - " + ctx.getString(2131165189);
        
        Intent data;
        try {
            data = IntentUtils.createShareDeliveryIntent(ctx, uri, subj);
        } catch (Exception e) {
            e.printStackTrace();
            CalcLog.error("failed to send mail", e);

            return;
        }

        IntentUtils.startActivitySafely(ctx, data);
    }
    
    /** {@inheritDoc} */
    @Override
    public final boolean isEnabled() {
        boolean b = super.isEnabled();
        CalcViewerActivity activity = getCalcActivity();
        DocumentContext dc = DocumentContext.getContext(activity.getDocument());
        // Documents reported as new disable the action, whatever the base class says.
        return b && !dc.isNewDocument();
    }

    @Override
    public final void onClick(View v) {
        CalcViewerActivity ctx = getCalcActivity();
        // Params are sized for the two extras set below; onMenuItemClick repeats the same steps
        // and returns true to mark the click as handled.
        ActionParams param = new ActionParams(2);
        Intent intent = ctx.getIntent();
        setExtraData(param, intent.getData());
        
        ContentResolver cr = ctx.getContentResolver();
        String name = IntentUtils.getDisplayFileName(cr, intent); 
        setExtraFileName(param, name);
        action(param);
    }
    
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        CalcViewerActivity ctx = getCalcActivity();
        ActionParams param = new ActionParams(2);
        Intent intent = ctx.getIntent();
        setExtraData(param, intent.getData());
        
        ContentResolver cr = ctx.getContentResolver();
        String name = IntentUtils.getDisplayFileName(cr, intent); 
        setExtraFileName(param, name);
        action(param);
        return true;
    }
}
