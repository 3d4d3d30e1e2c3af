/*
 * A chart document that gets its data-range regions and its external-book check from native
 * methods.
 */
package com.tf.calc.doc;

import com.tf.cvcalc.doc.CVCalcChartDoc;
import com.tf.spreadsheet.doc.CVRegion;

public class CalcChartDoc extends CVCalcChartDoc {
    protected CalcChartDoc(){
    }
    public native CVRegion[] getDataRange();
    public native boolean isExternBookRef();
}
