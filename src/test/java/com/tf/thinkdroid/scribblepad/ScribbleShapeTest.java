package com.tf.thinkdroid.scribblepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScribbleShapeTest {

    /**
     * A recognised arrow is drawn with its head at the second point, and the text written for
     * the editors holds the bounds, the path and the colours.
     */
    @Test
    public void arrowShapeDrawsHeadAndIsWritten() throws Exception {
        ScribbleShape arrow = new ScribbleShape(null, null, Color.BLUE, 4, 20);
        arrow.setPointsWithArrows(new ArrayList(Arrays.asList(new PointF(10, 50), new PointF(150, 50))), true);
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        arrow.render(new Canvas(bitmap), null, 1);
        // the head is wider than the line: 3 line widths across at its base
        assertTrue(Color.blue(bitmap.getPixel(140, 53)) > 128 && Color.red(bitmap.getPixel(140, 53)) < 128);
        assertEquals(Color.WHITE, bitmap.getPixel(40, 53));

        StringBuilder text = new StringBuilder();
        ScribbleShapeWriter.writeShapes(text, new ScribbleShape[] {arrow}, 100, 200, null);
        String[] lines = text.toString().split("\n");
        assertEquals("100,200", lines[0]);
        assertEquals("10,50,140,0", lines[1]);
        String[] fields = lines[2].split(" ");
        assertEquals(5, fields.length);
        assertEquals("null", fields[2]);
        assertEquals(String.valueOf(Color.BLUE), fields[3]);
    }
}
