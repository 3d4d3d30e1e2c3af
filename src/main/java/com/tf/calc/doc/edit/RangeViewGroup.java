/*
 * A RangeView that also exposes an array of further RangeView instances through getSubViews.
 */
package com.tf.calc.doc.edit;

public interface RangeViewGroup extends RangeView
{
    public RangeView[] getSubViews ();

}
