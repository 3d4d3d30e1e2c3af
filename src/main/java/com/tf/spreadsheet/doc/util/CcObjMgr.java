package com.tf.spreadsheet.doc.util;

import zenrefen.jni.ZenrefenStub;

/**
 * Base of the Java faces of the native engine's tables of cached objects (fonts, formats). The
 * Java model keeps them in FontSet and CellFormatTable.
 */
public class CcObjMgr extends ZenrefenStub {

    protected CcObjMgr() {
    }
}
