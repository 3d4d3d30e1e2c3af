/*
 * Renders a chart document to PNG bytes by drawing a newly built CalcChartView onto an ARGB_8888
 * bitmap. The sheet's zoom is switched to the requested scale only for the draw and is then
 * restored. The whole render is held under a lock on Bitmap.class, and the view's construction and
 * drawing under a further lock on CalcChartView.class. A single shared instance is created lazily.
 */
package com.tf.thinkdroid.calcchart.view.filter.xls;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tf.base.TFLog;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.spreadsheet.dex.ChartImageHelper;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.thinkdroid.calcchart.view.chart.CalcChartView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class AndroidChartImageHelper implements ChartImageHelper {
    private static AndroidChartImageHelper INSTANCE = null;

    /**
     * Creation is guarded by the class lock, so concurrent first calls share one instance.
     */
    public static AndroidChartImageHelper getInstance() {
        synchronized (AndroidChartImageHelper.class) {
            if (INSTANCE == null)
                INSTANCE = new AndroidChartImageHelper();
        }
        return INSTANCE;
    }

    public byte[] makeByteArrayOfChartImage(ChartDocument chartDoc, Sheet currentSheet, int imageWidth, int imageHeight, float scale) {
        Bitmap image = null;
        synchronized(Bitmap.class) {
            image = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image);
            
            float oldScale = currentSheet.getZoom();
            currentSheet.setZoom(scale);
            
            CalcChartView chart;
            synchronized (CalcChartView.class) {
                // The sheet serves as both the shape context and the chart sheet of the view.
                chart = new CalcChartView(chartDoc, currentSheet, currentSheet);
                chart.initialize();
                chart.drawChart(canvas, 0, 0, imageWidth, imageHeight);
            }
            currentSheet.setZoom(oldScale);

            ByteArrayOutputStream oStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect; the bitmap is recycled
            // once its bytes have been copied out.
            image.compress(Bitmap.CompressFormat.PNG, 100, oStream);
            byte[] bytes = oStream.toByteArray();
            image.recycle();

            // A failure to close the stream is only logged, and the bytes are still returned.
            try {
                oStream.close();
            } catch (IOException e) {
                TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            }

            return bytes;
        }
    }

    @Override
    public byte[] makeByteArrayOfChartImage(ChartDocument chartDoc, Sheet currentSheet, int imageWidth, int imageHeight) {
        return makeByteArrayOfChartImage(chartDoc, currentSheet, imageWidth, imageHeight, 1);
    }

}
