/*
 * Reads a polyline record (it discards the bounds, then reads a point count and that many points)
 * and replays them through polyLine. The Bezier, polygon and line-to variants extend this class
 * and override only play.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.data.MFPointF;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public class EMRPolyLine extends EMRRecords {
    int cptl;
    MFPointF[] points;

    public void load(LittleEndianInputStream is) throws IOException {
        super.load(is);

        is.setLimit(getSize() - 8);

        // The bounds rectangle between nSize and the count is read and discarded here.
        for (int i = 0; i < 4; i++) {
            is.readInt();
        }
        cptl = is.readInt();
        // Each point takes 8 bytes, so nSize / 8 caps the count before the array is allocated; for
        // example, nSize 96 allows at most 12 points.
        if (cptl < 0 || cptl > getSize() / 8) {
            throw new IOException("Invalid point count: " + cptl);
        }
        points = new MFPointF[cptl];

        for (int i = 0; i < cptl; i++) {
            // [POINTL] aptl
            points[i] = is.readPoint2DDoubleL();
        }

        is.skipRemains();
    }

    public void play(JDC jdc) {
        jdc.polyLine(points, cptl);
    }
}
