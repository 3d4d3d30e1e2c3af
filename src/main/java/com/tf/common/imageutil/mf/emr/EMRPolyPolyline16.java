/*
 * Reads the compact multi-polyline record (bounds, the number of polylines, the total point count,
 * the per-polyline counts, then points read by readPoint2DDoubleS) and replays them through
 * polyPolyLine16. EMRPolyPolygon16 reuses this loading.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.data.MFPointF;
import com.tf.common.imageutil.mf.data.MFRect;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public class EMRPolyPolyline16 extends EMRRecords {
    MFRect rclBounds;
    int nPolys;
    int cpts;
    int[] aPolyCounts;
    MFPointF[] points;

    public void load(LittleEndianInputStream is) throws IOException {
        super.load(is);

        is.setLimit(getSize() - 8);

        rclBounds = is.readRectL();

        nPolys = is.readInt();
        cpts = is.readInt();
        if (nPolys < 0 || nPolys > getSize() / 4) {
            throw new IOException("Invalid polygon count: " + nPolys);
        }
        // Both counts are capped at nSize / 4 because each count and each compact point take 4
        // bytes; for example, nSize 64 allows at most 16 of each.
        if (cpts < 0 || cpts > getSize() / 4) {
            throw new IOException("Invalid point count: " + cpts);
        }
        aPolyCounts = new int[nPolys];

        for (int i = 0; i < nPolys; i++) {
            aPolyCounts[i] = is.readInt();
        }

        // The points of all polylines are stored together, and aPolyCounts gives how many belong
        // to each in turn.
        points = new MFPointF[cpts];
        for (int i = 0; i < cpts; i++) {
            points[i] = is.readPoint2DDoubleS();
        }

        is.skipRemains();
    }

    public void play(JDC jdc) {
        jdc.polyPolyLine16(points, aPolyCounts, nPolys);
    }
}
