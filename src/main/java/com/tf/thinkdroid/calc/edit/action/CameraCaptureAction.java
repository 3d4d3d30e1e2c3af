/*
 * Inserts a photo taken with the camera. createIntent first creates an empty MediaStore image
 * entry titled with a timestamp and builds a capture intent that points at the entry's URI. That
 * URI is kept in imageUri. getImageUris later returns it as the single image to insert, and
 * onPickCanceled deletes the entry when the capture is abandoned. createIntent must therefore run
 * before either of the other two methods.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.MediaScanHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class CameraCaptureAction extends ImageInsertAction {
    /**
     * Set by each createIntent call. It is null until then, and also when MediaStore returned no
     * entry.
     */
    private Uri imageUri;

    @Override
    protected final Intent createIntent() {
        CalcEditorActivity editor = getEditor();
        editor.getPresenter().dismissPopups();
        
        ContentValues values = new ContentValues();
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMddHHmmss");
        Date fileDate = new Date(System.currentTimeMillis());
        // The title is the current local time as a fourteen-digit stamp running from year to
        // second, followed by .jpg.
        String newFileName = formatter.format(fileDate) + ".jpg";
        values.put(MediaStore.Images.Media.TITLE, newFileName);
        String description = "Image capture by camera";
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        // ContentResolver.insert can return null. In that case the capture intent is built with a
        // null URI, getImageUris returns null and onPickCanceled has nothing to delete.
        imageUri = editor.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        
        return IntentUtils.createImageCaptureIntent(imageUri);
    }

    public CameraCaptureAction(TFActivity editor, int item) {
        super(editor, 2131493505);
    }

    @Override
    protected final List getImageUris(Intent intent) {
        // Stays null when no entry was created, so callers get null rather than an empty list.
        List uriList = null;
        if (imageUri != null) {
            uriList = new ArrayList();
            uriList.add(imageUri);
        }
        
        return uriList;
    }
    
    @Override
    protected final void insertFromIntent(ActionParams params){
        super.insertFromIntent(params);
    }
    
    /**
     * Deletes the captured image's MediaStore entry when one was created.
     */
    @Override
    protected final void onPickCanceled() {
        if (imageUri != null) {
            MediaScanHelper.deleteMediaByUri(getEditor(), imageUri);
        }
    }
}
