package com.tf.cvchart.doc;

/**
 * The sheet whose cells a chart document reads, by index in the workbook.
 */
public final class SheetRef {

    public int sheetIndex;

}
