/*
 * Wraps a recording canvas so that every bitmap drawn through any drawBitmap or drawBitmapMesh
 * overload is rebuilt by toSerializableBitmap before it reaches the wrapped canvas. Rebuilding
 * writes the bitmap to a PNG in the temporary directory, decodes it back with purgeable options
 * and passes it to SkiaUtils.modifyBitmap by reflection. Each PNG is remembered in tempFiles.
 * cleanUpTmpFiles2 deletes them, and MobilePrintJob calls it only after the page's picture has
 * been written out.
 */
package com.tf.thinkdroid.print.tfmp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.tf.base.DebugFlags;
import com.tf.thinkdroid.common.app.DebugTraceHelper;
import com.seltatec.android.excanvas.CanvasWrapper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

public final class MobilePrintCanvas extends CanvasWrapper {

    /**
     * Directory that holds the PNG files, taken from the path given to the constructor.
     */
    private File tempDir;
    /**
     * Every PNG created for this canvas, kept until cleanUpTmpFiles2 deletes it.
     */
    private ArrayList tempFiles;

    protected MobilePrintCanvas(Canvas tf, String tmpDir) {
        super(tf);
        this.tempDir = new File(tmpDir);
        this.tempFiles = new ArrayList();
        if (DebugFlags.isDebugEnabled()) {
            Log.d("TFMobilePrintCanvas", "new TFMobilePrintCanvas(" + tf + "," + tmpDir + ")");
        }
    }

    // round-trips the bitmap through a temporary PNG so the print rasterizer can serialize it
    private Bitmap toSerializableBitmap(Bitmap bitmap) {
        // On any exception the stack trace is printed and whatever was decoded so far is returned.
        // That is null if writing or decoding failed, or the decoded but unmodified bitmap if only
        // the reflective call failed.
        Bitmap imageBitmap = null;
        try {
        	android.util.Log.d("TFMobilePrintCanvas", "convertToSerializableBitmap() : org bitmap byte count : " + bitmap.getByteCount());
        	
            File tempImageFile = File.createTempFile("tfprint", ".png", tempDir);
            tempFiles.add(tempImageFile);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tempImageFile));
            // PNG is lossless, so the quality argument of 0 does not lower image quality.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
            bos.close();
            android.util.Log.d("TFMobilePrintCanvas", "convertToSerializableBitmap() : saved " + tempImageFile + " in " + tempImageFile.length() + " bytes");
            
            FileInputStream fis = new FileInputStream(tempImageFile);
            BitmapFactory.Options org = new BitmapFactory.Options();
            org.inPurgeable = true;
            org.inInputShareable = true;
            imageBitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, org);
            fis.close();
            android.util.Log.d("TFMobilePrintCanvas", "convertToSerializableBitmap() : decoded with serializable options " + imageBitmap);
            // SkiaUtils is looked up by name at run time, so a missing class or method shows up as
            // an exception caught below, not as a link error.
            Method m = Class.forName("com.softwareimaging.rasterizer.SkiaUtils").getMethod("modifyBitmap", new Class[]{Bitmap.class});
            m.invoke(null, new Object[]{imageBitmap});
            android.util.Log.d("TFMobilePrintCanvas", "convertToSerializableBitmap() : called modifyBitmap. converted byte count : " + imageBitmap.getByteCount());
            return imageBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageBitmap;
    }

    final void cleanUpTmpFiles2() {
        // With DebugTraceHelper.keepPrintTmp set, the files stay on disk and are only logged.
        if (DebugTraceHelper.keepPrintTmp) {
            Log.d("TFMobilePrintCanvas", "ignoring cleanUpTmpFiles() due to debug settings");
            return;
        }
        Log.d("TFMobilePrintCanvas", "removing tmp files : " + this.tempFiles);
        int count = this.tempFiles.size();
        for (int i = 0; i < count; i++) {
            ((File) this.tempFiles.get(i)).delete();
        }
    }

    /**
     * Each overload keeps its position, matrix, source and destination arguments unchanged and
     * swaps only the bitmap.
     */
    @Override
    public final void drawBitmap(Bitmap bitmap, float left, float top, Paint paint)
    {
        super.drawBitmap(toSerializableBitmap(bitmap), left, top, paint);
    }

    @Override
    public final void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint)
    {
        super.drawBitmap(toSerializableBitmap(bitmap), matrix, paint);
    }

    @Override
    public final void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint)
    {
        super.drawBitmap(toSerializableBitmap(bitmap), src, dst, paint);
    }

    @Override
    public final void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint)
    {
        super.drawBitmap(toSerializableBitmap(bitmap), src, dst, paint);
    }

    @Override
    public final void drawBitmapMesh(Bitmap bitmap, int meshWidth, int meshHeight, float verts[],
        int vertOffset, int colors[], int colorOffset, Paint paint)
    {
        super.drawBitmapMesh(toSerializableBitmap(bitmap), meshWidth, meshHeight, verts, vertOffset, colors, colorOffset, paint);
    }
}
