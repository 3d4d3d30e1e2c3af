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
public class c {
    private static final String TAG = "SofficeTask";

    final int kind;
    final CoreConverter document;
    final b manager;
    final StatusListenerInterface listener;
    final com.samsung.android.sdk.office.aidl.a callback;

    /** The path: of the document to open, of the image to write or insert, of the file to save. */
    public String f;
    /** The password of the document to open. */
    public String g;
    /** The page count of a new document. */
    public int h;
    /** The page index. */
    public int i;
    /** The width of the page or image. */
    public int j;
    /** The height of the page or image. */
    public int k;
    /** The zoom percent. */
    public float l;
    /** The background colour of a drawn page (0 leaves it transparent). */
    public int m;
    /** The largest document size to open, 0 for any. */
    public long n;
    /** The feature mask of a page drawing. */
    public int o;
    /** Whether a drawn page's OLE links are wanted. */
    public boolean p;
    /** The image to insert. */
    public Bitmap q;

    public c(int kind, CoreConverter document, b manager, StatusListenerInterface listener,
            com.samsung.android.sdk.office.aidl.a callback) {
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
                int result = document.openDocument(f, l, j, k, g, n);
                if (listener != null) {
                    listener.a(result);
                }
                break;
            }
            case 1:
                extract();
                break;
            case 2: {
                boolean created = document.newDocument(document.getDocumentType(), h);
                if (listener != null) {
                    listener.c(created ? 0 : -1);
                }
                break;
            }
            case 3: {
                int result = document.insertImage(i, f, q);
                if (listener != null) {
                    listener.a(result, i);
                }
                break;
            }
            case 4: {
                int result = document.saveDocument(f);
                if (listener != null) {
                    listener.d(result);
                }
                break;
            }
            case 5:
                document.closeDocument();
                if (listener != null) {
                    listener.b(0);
                }
                break;
            default:
                break;
            }
        } catch (RemoteException e) {
            Log.w(TAG, "the caller is gone", e);
        }
    }

    /** Draws page i at j x k; the image goes to the file f where one is named, else back as a bitmap. */
    private void extract() throws RemoteException {
        PageExtractResult result = document.getPageExtract(i, j, k, f, m, p);
        if (result == null || result.bitmap == null) {
            if (listener != null) {
                listener.a(-1, i, null, null, null, -1, -1);
            }
            return;
        }
        Bitmap bitmap = result.bitmap;
        String path = f != null ? ServiceImageUtil.generateFiles(bitmap, f) : null;
        if (listener != null) {
            listener.a(path != null || f == null ? 0 : -1, i, path, path == null ? bitmap : null, result.hyperlinks,
                    bitmap.getWidth(), bitmap.getHeight());
        }
    }
}
