package com.tf.spreadsheet.doc.formula;

/**
 * The seven error values. An error is held in two ways: by its index (0 #NULL!, 1 #DIV/0!,
 * 2 #VALUE!, 3 #REF!, 4 #NAME?, 5 #NUM!, 6 #N/A), which formulas and functions use, and by the code
 * that cells and token streams store (the file format's code).
 */
public interface ErrorCodes {

    /** The stored code of each error, by index. */
    byte[] ERROR_CODES = { 0x00, 0x07, 0x0F, 0x17, 0x1D, 0x24, 0x2A };

    /** The index of each stored code; codes that name no error give -1. */
    byte[] ERROR_INDEX = {
            0, -1, -1, -1, -1, -1, -1, 1, -1, -1, -1, -1, -1, -1, -1, 2,
            -1, -1, -1, -1, -1, -1, -1, 3, -1, -1, -1, -1, -1, 4, -1, -1,
            -1, -1, -1, -1, 5, -1, -1, -1, -1, -1, 6 };
}
