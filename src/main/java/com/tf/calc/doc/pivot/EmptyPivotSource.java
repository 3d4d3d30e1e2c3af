/*
 * Reports a source with no content: count and size are 0, filter and sort are null, apply leaves
 * the workbook unchanged, and getKind returns 16, so its only distinguishing value is that kind
 * code.
 */
package com.tf.calc.doc.pivot;

import com.tf.calc.doc.CalcWorkbook;

/**
 * Empty data source.
 */
public final class EmptyPivotSource implements PivotField4 {

    @Override
    public final int getCount() {
        return 0;
    }

    @Override
    public final PivotItemFilter getFilter() {
        return null;
    }

    @Override
    public final PivotItemSort getSort() {
        return null;
    }

    @Override
    public final int getSize() {
        return 0;
    }

    @Override
    public final int getKind() {
        // Kind code reported for this source.
        return 16;
    }

    /**
     * @see com.tf.calc.doc.pivot.PivotField4#apply(com.tf.calc.doc.CalcWorkbook)
     */
    @Override
    public final void apply(CalcWorkbook book) {
        // does nothing
    }
}
