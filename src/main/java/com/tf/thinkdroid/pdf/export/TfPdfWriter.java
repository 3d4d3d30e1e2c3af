package com.tf.thinkdroid.pdf.export;

import android.graphics.Paint;

/**
 * Java face of the native PDF writer library that exports pages before KitKat; from KitKat on,
 * TfPdfExporter writes through the platform PrintedPdfDocument instead. The library is not part of
 * this program, so isLoadedPdfLib() answers false where it can't be loaded and callers take the
 * platform route.
 */
public final class TfPdfWriter {

    private static final boolean loaded = load();

    private TfPdfWriter() {
    }

    private static boolean load() {
        try {
            System.loadLibrary("tfpdfwriter");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isLoadedPdfLib() {
        return loaded;
    }

    public static native void initialize();

    public static native void createPdfDocument(int pages, int width, int height);

    public static native void changeLayout(int width, int height);

    /**
     * Returns 0, or an error code, after the writer takes the canvas the next page is drawn on.
     */
    public static native int setCanvas(PdfRecordCanvas canvas);

    public static native int pdfAppendPage();

    public static native int saveAsPDF(String path);

    public static native void setFileStoragePath(String path);

    /**
     * Returns 0 when the font manager could not be set up, in which case the fallback fonts are
     * chosen by getFontIndex, confirmVisibleChar and setFontByIndex.
     */
    public static native int initFontManager();

    public static native int getFontIndex(String fontName);

    public static native int confirmVisibleChar(String text);

    public static native void setFontByIndex(int fontIndex, Paint paint);
}
