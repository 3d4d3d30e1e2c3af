/*
 * Inserts a picture taken with the camera. The request intent asks the camera to write into a new
 * temporary file path from the document session. The image binary and URI are then both read from
 * that file, not from the returned intent. Before launching, it also marks the camera menu item as
 * auto-closing and hides any shown popup content.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Intent;
import android.net.Uri;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.seltatec.io.RoBinary;

import java.io.File;

/**
 * <p>
 * It requests picture that someone has taken
 * and/or get it from the file path if exists.
 * </p> 
 */
public class InsertPictureFromCamera extends AbstractInsertBitmap {

    /**
     * Set in createRequestIntent; until that runs, both image getters return null.
     */
    private File tempFile;

    public InsertPictureFromCamera(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected Intent createRequestIntent() {
        CalcEditorActivity activity = getActivity();

        // make temp-file
        tempFile = new File(activity.getDocumentContext()
                .getDocumentSession().createTempFilePath());

        ISPopupManager spopupManager = activity.getSPopupManager();
        spopupManager.setItemAutoClosable(R.id.calc_act_insert_pic_camera, true);

        if (spopupManager.isShowSPopupContent()) {
            spopupManager.hideSPopupContent();
        }

        return IntentUtils.createForCamera(tempFile);
    }

    @Override
    protected RoBinary getImageBinary(Intent data) {
        RoBinary binary = null;
        if (tempFile != null) {
            binary = RoBinary.createFileRoBinary(tempFile.getAbsolutePath());
        }
        return binary;
    }

    @Override
    protected Uri getImageUri(Intent data) {
        Uri uri = null;
        if (tempFile != null) {
            uri = Uri.fromFile(tempFile);
        }
        return uri;
    }
    
}
