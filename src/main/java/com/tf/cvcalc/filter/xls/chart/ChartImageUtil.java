package com.tf.cvcalc.filter.xls.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.thinkdroid.calcchart.view.ChartDrawer;
import com.tf.common.imageutil.TFPicture;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;

import com.seltatec.io.RoBinary;

import java.io.ByteArrayOutputStream;

/**
 * Pictures of charts, for the formats that keep a chart as an image.
 */
public final class ChartImageUtil {

    private ChartImageUtil() {
    }

    /**
     * A PNG picture of the shape's chart drawn at the size of the bounds (twips, drawn at 96 dots
     * an inch); a picture without data when the shape has no chart or no size.
     */
    public static TFPicture makeChartImage(CVHostControlShape shape, ShapeBounds bounds) {
        TFPicture picture = new TFPicture(null, TFPicture.TYPE_PNG);
        picture.chartImage = true;
        RectangularBounds rect = bounds instanceof RectangularBounds ? (RectangularBounds) bounds : null;
        int width = rect != null ? (int) Math.round(rect.getWidth() / 15.0) : 0;
        int height = rect != null ? (int) Math.round(rect.getHeight() / 15.0) : 0;
        if (shape.getChartData() == null || width <= 0 || height <= 0) {
            return picture;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            new ChartDrawer(shape, shape.getChartData()).draw(canvas, new Rect(0, 0, width, height), new RectF(0, 0, width, height));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            picture.binary = RoBinary.ofBytes(out.toByteArray());
        } finally {
            bitmap.recycle();
        }
        return picture;
    }
}
