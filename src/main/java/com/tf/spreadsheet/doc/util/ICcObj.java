package com.tf.spreadsheet.doc.util;

/**
 * A cached object of the native engine that carries a cell format.
 */
public interface ICcObj {

    /** The index of the object's cell format. */
    short getCellFormatIndex();
}
