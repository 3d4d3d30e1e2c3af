package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The shape of a 3-D bar (BIFF Chart3DBarShape): riser and taper.
 */
public class SeriesInfoRecord extends ChartDocBase {

    public byte riser;
    public byte taper;

}
