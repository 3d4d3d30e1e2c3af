/*
 * Renders a chart document into an offscreen ARGB bitmap sized to the given rectangle and returns
 * it encoded as PNG bytes. The native Android painter wraps the bitmap's canvas, and
 * ChartViewPainter draws through it.
 */
package com.tf.thinkdroid.calc.view.filter.xlsx;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tf.base.TFLog;
import com.tf.cvcalc.filter.xlsx.chart.jproxy.IChartImageConverterImpl;
import com.tf.cvchart.doc.ChartDoc;
import com.tf.cvchart.view.abs.ChartViewPainter;
import com.tf.spreadsheet.doc.ASheet;
import com.tf.thinkdroid.calc.view.chart.AndroidChartViewPainter;

import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Implementation for 'IChartImageConverterImpl'. It makes chart image.
 */
public class AndroidChartImageMaker implements IChartImageConverterImpl {

    @Override
    public byte[] makeByteArrayOfChartImage(ChartDoc chartDoc, ASheet sheet, Rectangle rect) {
        // Only the rectangle's size is used, truncated to whole pixels; its position is ignored
        // and painting starts at 0,0.
        int width = (int) rect.getWidth();
        int height = (int) rect.getHeight();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        AndroidChartViewPainter screen = AndroidChartViewPainter.create$(canvas);

        ChartViewPainter mgr = ChartViewPainter.create$(chartDoc, sheet, sheet, screen);
        // Setup runs first, then the whole bitmap area is painted.
        mgr.setupChart();
        mgr.paintChart(0, 0, width, height);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the encoder ignores the quality value of 100.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] img = baos.toByteArray();

        // The pixels are released only after the PNG bytes have been copied out.
        bmp.recycle();

        if (baos != null) {
            try {
                baos.close();
            } catch (IOException e) {
                TFLog.trace(TFLog.Category.CALC, e.getMessage(), e);
            }
        }

        return img;
    }
}
