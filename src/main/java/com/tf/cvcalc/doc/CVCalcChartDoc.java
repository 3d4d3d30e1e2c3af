/*
 * A chart document that also reports a host-object type from native code through IHostObj.
 */
package com.tf.cvcalc.doc;

import com.tf.cvchart.doc.ChartDoc;

public class CVCalcChartDoc extends ChartDoc implements IHostObj {
    protected CVCalcChartDoc() {}

    @Override
    public native int getType();
}
