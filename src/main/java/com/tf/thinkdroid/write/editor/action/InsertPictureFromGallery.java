/*
 * Inserts a picture chosen from the gallery. The first call, with no intent or result code, starts
 * the image picker. The result call with an intent and RESULT_OK runs DownloadAsyncTask with the
 * same extras. The task closes the popup and shows a progress dialog on the UI thread, then copies
 * the picked content into a RoBinary in the document session on a background thread. Finally it
 * cancels the dialog and passes the binary to showSizeDialog.
 */
package com.tf.thinkdroid.write.editor.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.lordedor.pansy3d.R;
import com.tf.io.native_.NativeInputStream;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.util.ActionUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.widget.SimpleProgressDialog;
import com.tf.thinkdroid.java_.JavaInputStream;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class InsertPictureFromGallery extends AbstractInsertShape {
    
    public InsertPictureFromGallery(WriteEditorActivity editor, int actionID)
    {
        super(editor, actionID);
    }
    
    @Override
    protected void doIt(Extras extras)
    {
        WriteEditorActivity editor = getActivity();
        if (editor.isEditMode()) {
            Intent intent = getExtraIntent(extras);
            Integer resultCode = getExtraResultCode(extras);
            
            // 처음 호출 시 이미지 선택 화면을 실행한다.
            if(intent == null && resultCode == null){
                editor.startActivityForResult(IntentUtils.createForPickImage(), R.id.write_action_insert_picture_from_gallery);
            }
            // 이 블록에서 도형삽입 처리
            else if(intent != null && resultCode != null && resultCode.intValue() == Activity.RESULT_OK){
                (new DownloadAsyncTask()).execute(extras);
            }

        }
    }
        
    class DownloadAsyncTask extends AsyncTask<Extras, Void, RoBinary> {
        /**
         * Created along with each task, so each execution has its own progress dialog.
         */
        SimpleProgressDialog dlg = new SimpleProgressDialog(getActivity());
        
        @Override
        protected void onPreExecute() {
            handleSPopupClose();
            dlg.show();
        }
        
        @Override
        protected RoBinary doInBackground(Extras... params) {
            WriteEditorActivity editor = getActivity();
            RoBinary binary = null;
            Extras extras = params[0];
            Intent intent = TFAction.getExtraIntent(extras);
            
            // When the image is too large, a message is posted to the UI thread and binary stays
            // null.
            if (!ActionUtils.isWithinSizeLimit(editor, intent.getData())) {
                ActionUtils.showMessageOnUiThread(editor, 1);
            } else {
                InputStream is = null;
                try {
                    Uri uri = intent.getData();
                    is = editor.getContentResolver().openInputStream(uri);
                    DocumentSession docSession = editor.getDocumentContext().getDocumentSession();
                    // The content stream is wrapped into the stream type RoBinary.copyFrom takes
                    // and copied into the document session. The finally block closes the stream
                    // whether or not the copy succeeds.
                    binary = RoBinary.copyFrom(NativeInputStream.create$(new JavaInputStream(is)), docSession, null);
                    
                }catch (FileNotFoundException e) {
                    // If the picked content cannot be opened, the trace is printed and binary
                    // stays null.
                    e.printStackTrace();
                } finally{
                    try {
                        if(is != null){
                            is.close();    
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return binary;
        }
        
        @Override
        protected void onPostExecute(RoBinary result) {
            // Runs on the UI thread after the background copy, so the dialog is dismissed before
            // the size dialog appears.
            dlg.cancel();
            // result is null if the size check failed or the content could not be opened, and
            // showSizeDialog receives it in either case.
            showSizeDialog(result);
        }
    }
}
