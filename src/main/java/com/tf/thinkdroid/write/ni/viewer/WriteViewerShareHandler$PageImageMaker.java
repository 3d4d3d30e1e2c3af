package com.tf.thinkdroid.write.ni.viewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;

import com.tf.ni.Bounds;
import com.tf.thinkdroid.write.ni.WriteInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Draws pages of the document through the engine into PNG files in a temporary folder, one file
 * per page (write_page_N.png), for the image share tasks.
 */
class WriteViewerShareHandler$PageImageMaker {

    final WriteViewerShareHandler$ImageExporter task;
    final AbstractWriteActivity activity;
    final WriteInterface writeInterface;
    final int docId;
    /** Asked by the share menu; the engine draws a page in one way only, so it changes nothing here. */
    final boolean withSpCells;
    final String tempDirPath;

    WriteViewerShareHandler$PageImageMaker(WriteViewerShareHandler$ImageExporter task, AbstractWriteActivity activity,
            WriteInterface writeInterface, int docId, boolean withSpCells, String tempDirPath) {
        this.task = task;
        this.activity = activity;
        this.writeInterface = writeInterface;
        this.docId = docId;
        this.withSpCells = withSpCells;
        this.tempDirPath = tempDirPath;
    }

    /**
     * Makes the images of the pages from (inclusive) to to (exclusive) and adds their files to
     * files. Returns false when the task was cancelled or a page could not be drawn or written.
     */
    boolean make(int from, int to, List files) {
        File dir = new File(tempDirPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        Bounds bounds = new Bounds();
        for (int page = from; page < to; page++) {
            if (task.isCancelled()) {
                return false;
            }
            writeInterface.getPageBounds(docId, page, bounds);
            int width = bounds.right - bounds.left;
            int height = bounds.bottom - bounds.top;
            if (width <= 0 || height <= 0) {
                return false;
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            try {
                new Canvas(bitmap).drawColor(Color.WHITE);
                if (!writeInterface.drawPage(docId, bitmap, page, width, height)) {
                    return false;
                }
                File file = new File(dir, "write_page_" + (page + 1) + ".png");
                OutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    out.close();
                }
                files.add(file);
            } catch (IOException e) {
                Log.w("WriteViewerShareHandler", e.getMessage(), e);
                return false;
            } finally {
                bitmap.recycle();
            }
            task.onPageMade(page - from + 1, to - from);
        }
        return true;
    }
}
