/*
 * Reads the compact polyline record (bounds, a point count, then points read by
 * readPoint2DDoubleS) and replays them through polyLine16. The 16-bit Bezier, polygon and line-to
 * records extend this class.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.data.MFPointF;
import com.tf.common.imageutil.mf.data.MFRect;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public class EMRPolyLine16 extends EMRRecords {
    MFRect rclBounds;
    int cpts;
    MFPointF[] points;

    public void load(LittleEndianInputStream is) throws IOException {
        super.load(is);

        is.setLimit(getSize() - 8);

        rclBounds = is.readRectL();

        cpts = is.readInt();
        // The cap allows 4 bytes per point, so nSize 40 permits at most 10 points before the array
        // is allocated.
        if (cpts < 0 || cpts > getSize() / 4) {
            throw new IOException("Invalid point count: " + cpts);
        }
        points = new MFPointF[cpts];

        for (int i = 0; i < cpts; i++) {
            // [POINT] aptl
            points[i] = is.readPoint2DDoubleS();
        }

        is.skipRemains();
    }

    public void play(JDC jdc) {
        jdc.polyLine16(points, cpts);
    }
}
