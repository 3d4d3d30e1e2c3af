package com.samsung.android.sdk.office.support;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.sdk.office.aidl.StatusListenerInterface;
import com.tf.thinkdroid.common.service.CoreConverter;
import com.tf.thinkdroid.common.service.PageExtractResult;
import com.tf.thinkdroid.common.service.ServiceImageUtil;

/**
 * One SDK-2.1 document call on a converter, answered on the status listener: 0 open, 1 draw a page,
 * 2 create, 3 insert an image, 4 save, 5 close. The fields hold the call's arguments.
 */
public class SofficeTask {
    private static final String TAG = "SofficeTask";

    final int kind;
    final CoreConverter document;
    final TaskManager manager;
    final StatusListenerInterface listener;
    final com.samsung.android.sdk.office.aidl.SofficeCallback callback;

    /** The path: of the document to open, of the image to write or insert, of the file to save. */
    public String filePath;
    /** The password of the document to open. */
    public String password;
    /** The page count of a new document. */
    public int pageCount;
    /** The page index. */
    public int pageIndex;
    /** The width of the page or image. */
    public int width;
    /** The height of the page or image. */
    public int height;
    /** The zoom percent. */
    public float percent;
    /** The background colour of a drawn page (0 leaves it transparent). */
    public int backgroundColor;
    /** The largest document size to open, 0 for any. */
    public long maxSize;
    /** The feature mask of a page drawing. */
    public int featureMask;
    /** Whether a drawn page's OLE links are wanted. */
    public boolean supportOleObj;
    /** The image to insert. */
    public Bitmap image;

    public SofficeTask(int kind, CoreConverter document, TaskManager manager, StatusListenerInterface listener,
            com.samsung.android.sdk.office.aidl.SofficeCallback callback) {
        this.kind = kind;
        this.document = document;
        this.manager = manager;
        this.listener = listener;
        this.callback = callback;
    }

    void run() {
        try {
            switch (kind) {
            case 0: {
                int result = document.openDocument(filePath, percent, width, height, password, maxSize);
                if (listener != null) {
                    listener.onDocumentOpened(result);
                }
                break;
            }
            case 1:
                extract();
                break;
            case 2: {
                boolean created = document.newDocument(document.getDocumentType(), pageCount);
                if (listener != null) {
                    listener.onDocumentCreated(created ? 0 : -1);
                }
                break;
            }
            case 3: {
                int result = document.insertImage(pageIndex, filePath, image);
                if (listener != null) {
                    listener.onImageInserted(result, pageIndex);
                }
                break;
            }
            case 4: {
                int result = document.saveDocument(filePath);
                if (listener != null) {
                    listener.onDocumentSaved(result);
                }
                break;
            }
            case 5:
                document.closeDocument();
                if (listener != null) {
                    listener.onDocumentClosed(0);
                }
                break;
            default:
                break;
            }
        } catch (RemoteException e) {
            Log.w(TAG, "the caller is gone", e);
        }
    }

    /** Draws page pageIndex at width x height; the image goes to the file filePath where one is named, else back as a bitmap. */
    private void extract() throws RemoteException {
        PageExtractResult result = document.getPageExtract(pageIndex, width, height, filePath, backgroundColor, supportOleObj);
        if (result == null || result.bitmap == null) {
            if (listener != null) {
                listener.onPageExtracted(-1, pageIndex, null, null, null, -1, -1);
            }
            return;
        }
        Bitmap bitmap = result.bitmap;
        String path = filePath != null ? ServiceImageUtil.generateFiles(bitmap, filePath) : null;
        if (listener != null) {
            listener.onPageExtracted(path != null || filePath == null ? 0 : -1, pageIndex, path, path == null ? bitmap : null, result.hyperlinks,
                    bitmap.getWidth(), bitmap.getHeight());
        }
    }
}
