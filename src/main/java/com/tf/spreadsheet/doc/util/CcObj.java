package com.tf.spreadsheet.doc.util;

import zenrefen.jni.ZenrefenStub;

/**
 * Base of the Java faces of the objects the native spreadsheet engine caches (ranges, fonts,
 * fills). The Java model works on CellRange, FontDescriptor and CellFormat instead.
 */
public class CcObj extends ZenrefenStub {

    protected CcObj() {
    }
}
