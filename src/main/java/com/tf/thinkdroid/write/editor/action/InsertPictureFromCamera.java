/*
 * Inserts a camera photo in two passes. The first call, with no intent or result code, asks the
 * document session for a temp file path, keeps it in currentImageFile and starts the camera to
 * write the photo there. The result call with RESULT_OK checks that file against the size limit.
 * It then either shows a message or wraps the file as a RoBinary for showSizeDialog. In edit mode
 * the popup is closed after either pass.
 */
package com.tf.thinkdroid.write.editor.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.util.ActionUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.File;

public class InsertPictureFromCamera extends AbstractInsertShape {

    /**
     * Shared between the two passes: the result pass reads the file the first pass created, so
     * both passes must run on the same action instance.
     */
    private File currentImageFile = null;

    public InsertPictureFromCamera(WriteEditorActivity editor, int actionID) {
        super(editor, actionID);
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
        WriteEditorActivity editor = getActivity();
        if (editor.isEditMode()) {
            Intent intent = getExtraIntent(extras);
            Integer resultCode = getExtraResultCode(extras);

            // 처음 호출 시 임시 파일을 만들고 카메라를 실행한다.
            if (intent == null && resultCode == null) {
                DocumentSession session = editor.getDocumentContext().getDocumentSession();

                try {
                    currentImageFile = new File(session.createTempFilePath());
                    // The action's own id is the request code for the camera activity.
                    editor.startActivityForResult(IntentUtils.createForCamera(currentImageFile), R.id.write_action_insert_picture_from_camera);
                } catch (Exception e) {
                    // If creating the path or starting the camera fails, the error is only logged
                    // and currentImageFile may still be set.
                    Log.e("InsertPictureFromCamera", "could not create a temp file.", e);
                }
            }
            // 이 블록에서 도형삽입 처리
            else if (resultCode != null && resultCode == Activity.RESULT_OK) {
                // Unlike the gallery result, no returned intent is needed here, because the photo
                // is read from currentImageFile.
                if (!ActionUtils.isWithinSizeLimit(editor, Uri.fromFile(currentImageFile))) {
                    ActionUtils.showMessageOnUiThread(editor, 1);
                } else {
                    RoBinary roBinary = RoBinary.createFileRoBinary(currentImageFile.getAbsolutePath());
                    showSizeDialog(roBinary);
                }
            }

            handleSPopupClose();
        }
    }
}
