package com.tf.calc.filter.xls;

import com.tf.cvcalc.doc.Copyable;

/**
 * dummy
 */
class XlsWriter$PivotButtonHost implements Copyable {

    /**
     * A placeholder type kept only to satisfy the Copyable interface.
     */
    XlsWriter$PivotButtonHost(XlsWriter owner) {
        this.outer = owner;
    }

    /**
     * Returns null rather than a copy, so callers must not depend on getting a clone back.
     */
    @Override
    public Object clone() {
        return null;
    }

    final XlsWriter outer;
}
