package com.tf.spreadsheet.doc.format;

import java.util.ArrayList;
import java.util.List;

/**
 * The workbook's differential formats (the formats of conditional format rules), each kept
 * once; rules refer to them by index.
 */
public final class FormatSettings {

    private final List formats = new ArrayList();

    public DifferentialCellFormat get(int index) {
        return (DifferentialCellFormat) formats.get(index);
    }

    public int size() {
        return formats.size();
    }

    public DifferentialCellFormat getEntry(int index) {
        return get(index);
    }

    /** The index of an equal format, the format added at the end if there is none. */
    public int indexOf(DifferentialCellFormat format) {
        int index = formats.indexOf(format);
        if (index < 0) {
            formats.add(format);
            index = formats.size() - 1;
        }
        return index;
    }

}
