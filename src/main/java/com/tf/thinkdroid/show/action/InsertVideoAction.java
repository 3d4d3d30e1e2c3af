/*
 * Inserts a video shape from an external capture app. createIntent reserves a temporary mp4 in the
 * document session and a MediaStore entry under DCIM/Camera, keeps both in fields, and passes the
 * entry's URI as the capture output. createShapes picks a URI from the returned intent or these
 * fields and delegates shape creation to VideoInsertAction. action dismisses the popup and deletes
 * the reserved media entry when the capture was cancelled, so the fields tie createIntent to later
 * calls on the same instance.
 */
package com.tf.thinkdroid.show.action;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.MediaScanHelper;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowLog;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>
 * video를 삽입한다.
 * </p>
 */
public final class InsertVideoAction extends InsertShapeAction {
    /** video를 외부 App을 통해 생성할 때 video가 위치할 Uri */
    private Uri videoUri = null;
    /** video를 외부 App을 통해 생성할 때 video가 위치할 file */
    private FileRoBinary videoFile;
    
    
    public InsertVideoAction(ShowEditorActivity id, int resId) {
        super(id, 2131493135);
    }
    
    @Override
    public void action(ActionParams params) {
        super.action(params);
        
        ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();
        activity.getSpopupViewManager().dismiss();
        
        Integer resultCode = ViewAction.getExtraResultCode(params);
        // Remove the media entry reserved for a cancelled capture
        if (resultCode != null && resultCode.intValue() == Activity.RESULT_CANCELED && videoUri != null) {
            MediaScanHelper.deleteMediaByUri(activity, videoUri);
        }
    }
    
    @Override
    protected Intent createIntent() {
        ShowActivity activity = getShowActivity();
        
        DocumentSession session = activity.getDocumentFile();
        // A new temporary file is reserved on each call. It never goes into the intent and serves
        // only as the last fallback URI in createShapes.
        videoFile = RoBinary.ofFile(new File(session.createTempFile("seltatec", "mp4").getAbsolutePath()));
        
        Intent intent = IntentUtils.createVideoCaptureIntent();
        
        File directory = new File(
                Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "Camera");
        String timeStamp = new SimpleDateFormat(
                        "yyyyMMdd_HHmmss").format(new Date());
        // The file name is VID_ followed by a yyyyMMdd_HHmmss timestamp and .mp4.
        String path = directory.getPath() + File.separator + "VID_"
                        + timeStamp + ".mp4";
        
        
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, "VideoTitle");
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, path);
        
        // The entry is created before capture starts, which is why a cancelled capture must delete
        // it.
        videoUri = activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        
        intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
        // In MediaStore, a video quality of 1 requests high quality.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        return intent;
    }
    
    /**
     * video가 삽입된다.
     */
    @Override
    protected ShapeCollection createShapes(Intent data) {
        ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();
        
        /** 외부저장소 */
        Uri uri;
        // A URI returned by the capture app comes first; the reserved URI is used when no
        // URI comes back.
        if (data != null && data.getData() != null)
            uri = data.getData();
        else
            uri = videoUri;
        
        /** 캐쉬 */
        //  video를 캡쳐 한 뒤에 내장 캐시를 만들어 내장 캐시에 저장된 파일의 uri를 얻기
        if (uri == null && videoFile != null) {
            // This fallback applies only when neither the returned intent nor the reserved
            // MediaStore entry gave a URI.
            uri = Uri.fromFile(videoFile.srcFile);
        }
        
        ShowLog.logDebug("URI of the video: " + uri);
        
        // Without a URI, or when VideoInsertAction returns no shape, the method returns null.
        if (uri != null) {
            VideoInsertAction insertVideo = new VideoInsertAction(activity, uri, R.id.action_video);
            IShape videoShape = insertVideo.insertVideo();
            if (videoShape != null) {
                ShapeCollection col = new ShapeRange();
                col.add(videoShape);
                return col;
            }
        }
        
        return null;
    }    
}
