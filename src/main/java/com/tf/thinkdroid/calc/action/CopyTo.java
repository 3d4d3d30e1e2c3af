/*
 * Copies the opened document's raw bytes into a folder the user picks. The action runs in two
 * passes. The first pass has no result code and launches a directory chooser. The second pass
 * carries the chooser's result: it checks the folder, reads the source through the document
 * session, writes it to a file named from the document, and reports success or failure in a toast.
 */
package com.tf.thinkdroid.calc.action;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import com.lordedor.pansy3d.R;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.calc.CalcViewerAction;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.util.CdLog;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.DirChooserUtils;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyTo extends CalcViewerAction {

    /**
     * A constructor.
     */
    public CopyTo(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
        // A null result code marks the first invocation. A non-null code comes back from the
        // chooser, and any code other than RESULT_OK does nothing.
        Integer resultCode = getExtraResultCode(extras);
        if (resultCode == null) {
            onRequest(extras);
        } else if (resultCode.intValue() == Activity.RESULT_OK) {
            onResult(extras);
        }
    }

    private void onRequest(TFAction.Extras extras) {
        CalcViewerActivity activity = getActivity();
        Intent intent = DirChooserUtils.createIntent(
                0,
                activity.getString(R.string.save_to),
                R.drawable.ic_actionbar_calc);
        // The request code is this action's own ID, so the chooser's result comes back tagged with
        // it.
        activity.startActivityForResult(intent, getActionID());
    }

    private void onResult(TFAction.Extras extras) {
        CalcViewerActivity activity = getActivity();
        Intent resultIntent = getExtraIntent(extras);
        String dirPath = DirChooserUtils.getSelectedDir(resultIntent);
        // A null path and a path that does not exist are treated the same way, and the toast shows
        // the raw path, which may print as null.
        File destDir = (dirPath == null) ? null : new File(dirPath);
        if (destDir != null && !destDir.exists()) {
            destDir = null;
        }
        if (destDir == null) {
            activity.showToastMessage(activity.getString(R.string.calc_msg_invalid_dir, dirPath));
            CdLog.d("invalid directory: " + dirPath);
            return;
        }

        ContentResolver cr = activity.getContentResolver();
        Intent intent = activity.getIntent();
        String fileName = IntentUtils.getFileName(cr, intent);

        OutputStream out = null;
        DocumentContext appContext = activity.getDocumentContext();
        DocumentSession session = appContext.getDocumentSession();
        Uri uri = intent.getData();
        RoBinary binary = IntentUtils.getRoBinary(cr, uri, session);
        InputStream in = binary.createInputStream();
        try {
            // The target file comes from FileUtils.getAlternativeFile, given the chosen directory
            // and the document's file name.
            File destFile = FileUtils.getAlternativeFile(destDir, fileName);
            out = new BufferedOutputStream(new FileOutputStream(destFile));;
            FileUtils.copy(in, out);;
            String msg = activity.getString(R.string.msg_saved_to, destFile.getAbsolutePath());
            // The toast shows the absolute path of the file actually written.
            activity.showToastMessage(msg);
        } catch (IOException e) {
            CdLog.e("error on saving document", e);
            activity.showToastMessage(activity.getString(R.string.msg_failed));
        } finally {
            // The input is closed before the output. The output stays null if creating the target
            // stream failed.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
