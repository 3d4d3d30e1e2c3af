package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The font of a chart text (BIFF FontX): an index into the workbook fonts.
 */
public class AxisIndexRecord extends ChartDocBase {

    public short fontIndex;
    public boolean visible = true;

}
