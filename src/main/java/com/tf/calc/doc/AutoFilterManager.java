/*
 * Auto-filter operations on a range, all implemented as native methods; the protected constructor
 * keeps ordinary callers from creating instances.
 */
package com.tf.calc.doc;

import com.tf.cvcalc.doc.CVAutoFilterManager;
import com.tf.spreadsheet.doc.CVRange;

public class AutoFilterManager extends CVAutoFilterManager {
    protected AutoFilterManager(){
    }
    public native void rebuild(CVRange range)
        throws RuntimeException,Exception;
    public native void insertRow(CVRange insertArea);
    public native void deleteRow(CVRange deleteArea);
    public native void reset();
}
