package com.tf.thinkdroid.pdf.export;

import android.graphics.Canvas;

/**
 * The canvas a page is drawn on for the native TfPdfWriter before KitKat; the writer takes it in
 * setCanvas and reads the drawing from it.
 */
public class PdfRecordCanvas extends Canvas {
}
