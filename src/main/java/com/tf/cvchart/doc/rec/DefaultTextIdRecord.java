package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * Which texts the following text record formats by default (BIFF DefaultText).
 */
public class DefaultTextIdRecord extends ChartDocBase {

    public short id;

}
