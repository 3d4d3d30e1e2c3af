/*
 * Routes drawing of a native document to one of three native renderers, by Bitmap, by Canvas or by
 * Surface, unpacking the document's type and id from NativeDocument for each call. A single
 * blockDraw flag, false until setBlockDraw(true), gates all three draw overloads, so while it is
 * set a draw call returns without touching the native side. Font-update checks and PDF page export
 * go straight to native methods.
 */
package com.tf.thinkdroid.ni;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.CancellationSignal;
import android.view.Surface;

import com.tf.ni.NativeDocument;
import com.tf.ni.NativeInterface;

public abstract class AndroidInterface extends NativeInterface {

    private boolean blockDraw;

    private native void drawWithBitmap(int doctype, int ih, Bitmap bitmap,
            float doc_x, float doc_y, float doc_r, float doc_b, float scale, float degree);

    private native void drawWithCanvas(int doctype, int ih, Canvas canvas, int cv_l, int cv_t,
            int cv_r, int cv_b, int orientation, int option);

    private native void drawWithSurface(int doctype, int ih, Surface surface,
            int width, int height, int orientation, int option);

    public void draw(NativeDocument doc, Bitmap cv, float doc_x, float doc_y,
            float doc_r, float doc_b, float scale, float degree) {
        if (!blockDraw) {
            drawWithBitmap(doc.getDocType(), doc.getDocId(), cv, doc_x, doc_y, doc_r, doc_b, scale, degree);
        }
    }

    public void draw(NativeDocument doc, Canvas canvas,
            int cv_l, int cv_t, 
            int cv_r, int cv_b,
            int pageIndex, int option) {
        if (!blockDraw) {
            drawWithCanvas(doc.getDocType(), doc.getDocId(), canvas, cv_l, cv_t, cv_r, cv_b,
                    pageIndex, option);
        }
    }

    public void draw(NativeDocument doc, Surface surface, int width, int height, int orientation,
            int option) {
        if (!blockDraw) {
            drawWithSurface(doc.getDocType(), doc.getDocId(), surface, width, height, orientation,
                    option);
        }
    }
    
    public void setBlockDraw(boolean blockDraw) {
        this.blockDraw = blockDraw;
    }

    public native boolean isFontUpdated();

    /**
     * Takes both a start/end page pair and a pageArray plus a byRange flag, and a
     * CancellationSignal the caller can use to cancel the export.
     */
    public native int savePDFPages(int startPageNum, int endPageNum, String PDFName, int[] pageArray,
            boolean byRange, CancellationSignal signal);

    public native void updateFont();
}
