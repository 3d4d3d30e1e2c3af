/*
 * Checks how PrintCanvasHelper classifies canvases. A canvas handed out by an image-type PrintPage
 * counts as printing and page-set-up only between startPage2 and finishPage, and is neither a PDF
 * canvas nor text-capable. A PrintCanvas wrapping a bitmap canvas passes translate, clip and
 * drawing through to it, and counts as printing with shape support.
 */
package com.tf.thinkdroid.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintCanvasHelperTest {

    /** An image page: printing while the page is open, but not a PDF canvas. */
    @Test
    public void pageCanvasIsPrintingUntilFinished() {
        final Bitmap bm = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // The anonymous page draws on the 10 by 10 bitmap, declares itself PAGE_IMAGE, and ignores
        // the finish callbacks.
        PrintPage page = new PrintPage("p") {
            protected Canvas createCanvas(int w, int h) { return new Canvas(bm); }
            protected byte getPageType() { return PrintCanvasHelper.PAGE_IMAGE; }
            protected void onPageFinished(Canvas canvas) { }
            protected void onFinish() { }
        };
        Canvas canvas = page.startPage2(10, 10);
        assertTrue(PrintCanvasHelper.isPrinting(canvas));
        assertTrue(PrintCanvasHelper.isPageSetup(canvas));
        assertFalse(PrintCanvasHelper.isPdfCanvas(canvas));
        assertFalse(PrintCanvasHelper.isTextSupported(canvas));
        page.finishPage(canvas);
        assertFalse(PrintCanvasHelper.isPrinting(canvas));
        // A plain Canvas that no page handed out never counts as printing.
        assertFalse(PrintCanvasHelper.isPrinting(new Canvas()));
    }

    /** A print canvas draws on the page it wraps and writes PDF text and shapes. */
    @Test
    public void printCanvasDrawsOnItsTarget() {
        Bitmap bm = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        PrintCanvas canvas = new PrintCanvas(new Canvas(bm));
        // With the translation of 5, the clip from 0 to 5 covers bitmap columns 5 to 10, so the
        // red fill reaches only the right half: pixel (2, 2) stays transparent 0, while pixel (7,
        // 2) turns red.
        canvas.translate(5, 0);
        canvas.clipRect(0, 0, 5, 10);
        canvas.drawColor(Color.RED);
        assertEquals(0, bm.getPixel(2, 2));
        assertEquals(Color.RED, bm.getPixel(7, 2));
        // The width is that of the wrapped 10-pixel bitmap.
        assertEquals(10, canvas.getWidth());
        assertTrue(PrintCanvasHelper.isPrinting(canvas));
        assertTrue(PrintCanvasHelper.isShapeSupported(canvas));
    }
}
