package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The distance a pie slice is pulled out (BIFF PieFormat), in percent.
 */
public class PieFormatRecord extends ChartDocBase {

    public short explosion;

}
