/*
 * Integer codes 0, 1 and 2 for three kinds of host object.
 */
package com.tf.calc.doc.util;

public interface CalcTypeConstant
{
    public final int IHOSTOBJ_AUTO_FILTER         = 0;
    public final int IHOSTOBJ_CHART_DOC           = 1;
    public final int IHOSTOBJ_PIVOT_BUTTON        = 2;

}
