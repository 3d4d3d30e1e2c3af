/*
 * Reads a multi-polyline record (bounds, the number of polylines, the total point count, one point
 * count per polyline, then every point) and replays them through polyPolyLine. EMRPolyPolygon
 * reuses this loading.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.data.MFPointF;
import com.tf.common.imageutil.mf.data.MFRect;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public class EMRPolyPolyLine extends EMRRecords {
    MFRect rclBounds;
    int nPolys;
    int cptl;
    int[] aPolyCounts;
    MFPointF[] pointl;

    public void load(LittleEndianInputStream is) throws IOException {
        super.load(is);

        is.setLimit(getSize() - 8);

        rclBounds = is.readRectL();

        nPolys = is.readInt();
        cptl = is.readInt();
        // Each per-polyline count takes 4 bytes and each point takes 8, so nSize / 4 and nSize / 8
        // bound the two counts before either array is allocated.
        if (nPolys < 0 || nPolys > getSize() / 4) {
            throw new IOException("Invalid polygon count: " + nPolys);
        }
        if (cptl < 0 || cptl > getSize() / 8) {
            throw new IOException("Invalid point count: " + cptl);
        }
        aPolyCounts = new int[nPolys];

        for (int i = 0; i < nPolys; i++) {
            aPolyCounts[i] = is.readInt();
        }

        // All points sit back to back in one array, split by aPolyCounts; for example, counts {3,
        // 2} divide five points into groups of 3 and 2.
        pointl = new MFPointF[cptl];
        for (int i = 0; i < cptl; i++) {
            pointl[i] = is.readPoint2DDoubleL();
        }
        is.skipRemains();

    }

    public void play(JDC jdc) {
        jdc.polyPolyLine(pointl, aPolyCounts, nPolys);
    }

}
