package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The category axis settings (BIFF CatSerRange): crossing point, label and tick mark frequency.
 */
public class RefFormat extends ChartDocBase {

    public short crossing = 1;
    public short labelFrequency = 1;
    public short markFrequency = 1;
    public boolean betweenCategories = true;
    public boolean maxCross;
    public boolean reversed;

}
