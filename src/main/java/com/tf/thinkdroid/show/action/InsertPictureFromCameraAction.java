/*
 * Inserts a photo taken with the camera into the show document. getInvokingIntent must run first:
 * it reserves a temp file from the document session, keeps it in imageBinary, and asks the camera
 * to write there. When the camera returns OK, performOnOK reads that same file, checks it against
 * the size limit, and hands it to the size dialog. insertShape returns null, so this class does
 * not insert through that path.
 */
package com.tf.thinkdroid.show.action;

import android.content.Intent;
import android.net.Uri;

import com.tf.base.TFLog;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.util.ActionUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowLogger;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.RoBinary;
import com.tf.thinkdroid.common.app.TFAction.Extras;
import com.tf.thinkdroid.show.R;

import java.io.File;

public class InsertPictureFromCameraAction extends InsertShapeAction {
    /**
     * Set by getInvokingIntent and read by performOnOK; it stays null until a camera intent has
     * been built.
     */
    private FileRoBinary imageBinary;
    
    public InsertPictureFromCameraAction(ShowEditorActivity act, int actId) {
        super(act, actId);
    }
    
    @Override
    protected Intent getInvokingIntent() {
        DocumentSession session = getShowEditorActivity().getDocumentSession();
        File file = new File (session.createTempFilePath());
        imageBinary = RoBinary.createFileRoBinary(file.getAbsolutePath());
        return IntentUtils.createForCamera(file);
    }
    
    protected boolean performOnOK(Extras extras) {
        ShowEditorActivity activity = (ShowEditorActivity) getActivity();
        
        // The URI comes from the reserved temp path, not from the intent the camera returns.
        Uri uri = Uri.fromFile(new File(imageBinary.getFilePath()));
        ShowLogger.d("URI of the picture: " + uri);
        if (uri != null) {
            if(ActionUtils.isWithinSizeLimit(activity, uri)) {
                try {
                    // Failures in the size dialog are only logged; the action still returns false.
                    showSizeDialog(imageBinary);
                } catch (Throwable e) {
                    TFLog.error(TFLog.Category.SHOW, e.getMessage());
                }
            } else {
                // The over-size message is posted to the UI thread, since this code may not run on
                // it.
                ActionUtils.showMessageOnUiThread(activity, R.string.msg_cannot_insert_over_size);
            }
            
        } else {
            ShowLogger.d("Failed to insert picture. Returned URI of the picture is null.");
        }
        return false;
    }

    
    @Override
    protected IShape insertShape(Intent data) {
        return null;
    }
}
