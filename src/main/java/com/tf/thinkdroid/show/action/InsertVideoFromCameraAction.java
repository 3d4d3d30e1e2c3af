package com.tf.thinkdroid.show.action;

import android.content.Intent;
import android.net.Uri;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowLogger;
import com.seltatec.io.DocumentSession;

import java.io.File;

/**
 * Inserts a video recorded with the camera.
 */
public class InsertVideoFromCameraAction extends InsertShapeAction {

    private File videoFile;

    public InsertVideoFromCameraAction(ShowEditorActivity activity, int id) {
        super(activity, id);
    }

    /**
     * Prepares a temporary mp4 path in the document session and returns a camera intent that
     * records video into that file.
     */
    @Override
    protected Intent getInvokingIntent() {
        // Prepare physical file to store by video recording. 
        DocumentSession session = getShowEditorActivity().getDocumentSession();
        String path = session.createTempFilePath("mp4");
        File file = new File(path);
        videoFile = file;
        // Make the intent to record video and returns the result- video info.
        Intent intent = IntentUtils.createForCameraVideo(file);
        
        return intent;
    }
    
    @Override
    protected IShape insertShape(Intent data) {
        ShowEditorActivity activity = (ShowEditorActivity) getActivity();
        // When the intent carries no data URI, the recorded temp file is used if it exists.
        Uri uri = data != null ? data.getData() : null;
        if (uri == null && videoFile != null && videoFile.exists()) {
            uri = Uri.fromFile(videoFile);
        }

        ShowLogger.d("URI of the video: " + uri);
        IShape shape = null;

        if (uri != null) {
            VideoAction action = new VideoAction(activity, uri, R.id.show_action_video);
            shape = action.createdVideoShape();
        }

        return shape;
    }

}
