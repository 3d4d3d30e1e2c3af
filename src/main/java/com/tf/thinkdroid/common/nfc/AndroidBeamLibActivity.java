/*
 * Decides whether the current document may be sent over Android Beam and, if so, supplies its file
 * as one file Uri. The static block resolves a fixed list of storage directories to canonical
 * paths once per class load. checkAvailableContent takes the path from the activity's document
 * context, or else from the launching intent's data Uri, canonicalizes it and accepts it only when
 * it starts with one of those roots. createBeamUris runs that check, then asks getFilePath for the
 * file to wrap with Uri.fromFile. createId and createMessage return null, so no NDEF message body
 * is offered.
 */
package com.tf.thinkdroid.common.nfc;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.tf.base.DebugFlags;
import com.tf.common.api.Countable;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.MimeTypes;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;

/**
 * AndroidBeam library
 */
public class AndroidBeamLibActivity extends AndroidBeamBase {

    /**
     * log tag
     */
    public static final String TAG = "LibSmartBeamActivity";

    /**
     * allowed canonical path set
     */
    private static final HashSet ALLOWED_CANONICAL_PATH_SET;
    /**
     * allowed directories
     */
    private static final String[] ALLOWED_DIRECTORIES = {
        "/sdcard",
        "/mnt/sdcard",
        "/mnt/external_sd",
        "/mnt/otg_storage",
        "/storage/external_sd",
        "/storage/otg_storage",
        "/storage/sdcard",
        "/storage/sdcard1",
        "/storage/emulated/",
        Environment.getExternalStorageDirectory().getAbsolutePath(),
    };

    /**
     * static initializer
     */
    static {
        // Only directories that exist when the class loads are kept, each in canonical form, so a
        // listed path that is a symbolic link is stored as its target. A directory that fails to
        // resolve is logged and skipped without stopping the loop.
        ALLOWED_CANONICAL_PATH_SET = new HashSet();

        for (String allowedDir : ALLOWED_DIRECTORIES) {
            try {
                File dir = new File(allowedDir);
                if (dir.exists()) {
                    ALLOWED_CANONICAL_PATH_SET.add(dir.getCanonicalPath());
                }
            } catch (Exception e) {
                Log.w(TAG, e.toString());
            }
        }

        log("allowed canonical paths = " + ALLOWED_CANONICAL_PATH_SET.toString());
    }

    /**
     * constructor
     *
     * @param activity activity
     */
    public AndroidBeamLibActivity(Activity activity) {
        super(activity);
    }

    /**
     * output log
     * @param message message
     */
    private static void log(String message) {
        if (DebugFlags.isDebug()) {
            Log.d(TAG, message);
        }
    }

    /**
     * check available content
     * @return available or not
     */
    protected boolean checkAvailableContent() {
        // Returns false for new or template documents, for content-scheme URIs and for URIs
        // without a file extension, all before any path check.
        boolean isSend = false;

        String docContextFilePath = null;
        if (mActivity instanceof TFActivity) {
            final Countable c = ((TFActivity) mActivity).getCountable();
            if (c != null) {
                DocumentContext dc = DocumentContext.getDocumentContext(c);
                if (dc.isNewFile()) {
                    log("new file. do not send.");
                    return false;
                } else if (dc.isTemplate()) {
                    log("template file. do not send.");
                    return false;
                }
                docContextFilePath = dc.getFilePath();
            }
        }

        String path = null;
        // A document context path takes precedence. The intent is read only when the activity is
        // not a TFActivity or has no Countable.
        if (docContextFilePath != null) {
            path = docContextFilePath;

        } else {
            Intent intent = mActivity.getIntent();
            if (intent == null) {
                log("intent is null. do not send.");
                return false;
            }

            Uri uri = intent.getData();
            if (uri == null) {
                log("uri is null. do not send.");
                return false;
            }

            // A content Uri gives no file path to compare with the allowed roots, so it is refused
            // here.
            if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
                log("uri is content scheme. do not send.");
                return false;
            }

            // Example: for a data Uri ending in report.docx the extension is docx and the check
            // passes. A Uri with no extension yields an empty string and is refused.
            String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            if (ext.equals("")) {
                log("ext not found. do not send.");
                return false;
            }

            path = uri.getPath();

            // The MIME type is computed only for logging and does not affect the decision.
            String SendMIME = MimeTypes.getMimeType(uri.toString());
            SendMIME = (SendMIME == null) ? "null" : SendMIME;

            log("SendMIME=" + SendMIME);
        }

        // check the canonical path.
        File targetFile = new File(path);
        // Canonicalizing resolves dot segments and symbolic links so that the prefix test compares
        // the resolved location. A file that does not exist keeps its raw path.
        if (targetFile.exists()) {
            try {
                path = targetFile.getCanonicalPath();
            } catch (Exception e1) {
                log(e1.toString());
                log("fail to getCanonicalPath(). do not send.");

                isSend = false;
                return isSend;
            }
        }

        Iterator iterator = ALLOWED_CANONICAL_PATH_SET.iterator();
        while (iterator.hasNext()) {
            String allowedPath = (String)iterator.next();

            log("allowedPath=" + allowedPath + ", path=" + path);

            // Plain string prefix test against each root in set iteration order. The first match
            // accepts, and an empty set or no match falls through to false.
            if (path.startsWith(allowedPath)) {
                log("success to send.");
                isSend = true;
                return isSend;
            }
        }
        log("other condition. do not send.");
        return isSend;
    }

    /**
     * create beam uris
     * @return uris
     */
    @Override
    public Uri[] createBeamUris() {
        Uri uris[] = null;

        // A null result makes the proxy callback in NfcApi16Wrapper show a toast instead of
        // sending.
        if (!checkAvailableContent()) {
            log("checkAvailableContent is false on createBeamUris()");
            return uris;
        }

        // The file is taken from getFilePath rather than reusing the checked path, so for an
        // intent it is resolved through IntentUtils.getFileNameFromIntent.
        String path = getFilePath();
        // A null or empty path leaves uris null, so the result holds either exactly one Uri or
        // none.
        if (path != null && !path.equals("")) {
            File file = new File(path);
            uris = new Uri[1];
            uris[0] = Uri.fromFile(file);

            log("file is " + file.getAbsolutePath() + " on createBeamUris()");
        } else {
            log("intent file path is null on createBeamUris()");
        }
        return uris;
    }

    @Override
    public byte[] createId() {
        // NfcApi14Wrapper builds no NDEF message when createMessage gives null, so these return
        // values keep that path unused.
        return null;
    }

    @Override
    public byte[] createMessage() {
        return null;
    }

    /**
     * get the file path from the intent or the opened document
     *
     * @return file path, or null if it must not be sent
     */
    protected String getFilePath() {
        // Rejects new and template documents like checkAvailableContent. It falls back to the
        // intent only when there is no document context, and returns whatever IntentUtils
        // resolves, possibly null.
        String intentPath = null;
        if (mActivity instanceof TFActivity) {
            log("check new file.");

            final Countable c = ((TFActivity) mActivity).getCountable();
            if (c != null) {

                final DocumentContext context = DocumentContext.getDocumentContext(c);
                if (context.isNewFile()) {
                    log("new file. do not send on getFilePath()");
                    return null;
                } else if (context.isTemplate()) {
                    log("template file. do not send on getFilePath()");
                    return null;
                }

                log("docContextFilePath  = " + context.getFilePath() + " on getFilePath()");
                return context.getFilePath();
            }
        }

        Intent intent = mActivity.getIntent();
        if (intent == null) {
            log("intent is null. on getFilePath()");
        } else {
            intentPath = IntentUtils.getFileNameFromIntent(mActivity.getContentResolver(), intent);
            log("intentPath : " + intentPath + "on getFilePath()");
        }

        return intentPath;
    }

    @Override
    public void onNdefPushComplete() {
    }
}
