package com.tf.calc.filter.xls;

/**
 * Holds values for one conditional-format entry written by the owning XlsWriter.
 */
class XlsWriter$CondFmtTypeResult {

    byte type;
    int regionIndex;
    int cfCount;
    int count;
    int id;
    boolean toughRecalc;

    /**
     * Keeps a link to the writer that created this holder.
     */
    XlsWriter$CondFmtTypeResult(XlsWriter owner) {
        this.outer = owner;
    }

    final XlsWriter outer;
}
