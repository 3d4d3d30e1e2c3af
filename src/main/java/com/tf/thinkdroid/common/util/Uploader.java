package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * 업로드 관련 모듈.
 */
public final class Uploader {

    /**
     * 업로드를 시작한다.
     *
     * @param uiActivity 업로드를 요청하는 Activity
     * @param intent 업로드하기 위해 전송할 파일 정보
     */
    public static void startUpload(Activity uiActivity, Intent intent) {
        Log.i(uiActivity.getPackageName(), "Uploader.start");
        // The upload request is posted to the UI thread, so the handler given to the messenger is
        // created there.
        uiActivity.runOnUiThread(new UploadRunnable(intent, uiActivity));
    }

}
