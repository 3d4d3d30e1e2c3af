package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.format.parser.RawFormatParser;

/**
 * Tells what kind of values a compiled format shows (its category). The top byte: 0x01 text
 * only, 0x02 date or time, 0x04 currency, 0x08 conditional; 0x00040000 a text placeholder (@) in
 * some section; 0xFF00 a time of day; the low byte the number kind of the first section: 0
 * general, 1 number, 2 scientific, 3 fraction, 4 percent.
 */
final class CountEngine {

    private static final String CURRENCY_SYMBOLS = "$\u00a2\u00a3\u00a4\u00a5\u20a9\u20ac\u20a1\u20a4\u20a6\u20b1\u20b9\u20bd\u0e3f";

    CountEngine(NumberFormatter formatter) {
    }

    int getCategory(byte[] data) {
        NumberEngine.Section[] sections = NumberEngine.sections(data);
        if (sections.length == 0) {
            return 0;
        }
        NumberEngine.Section first = sections[0];
        int category = 0;
        boolean anyText = false;
        for (NumberEngine.Section s : sections) {
            anyText |= s.text;
        }
        if (anyText) {
            category |= 0x00040000;
        }
        if (NumberEngine.isConditional(data)) {
            category |= 0x08000000;
        } else if (first.date) {
            category |= 0x02000000;
        } else if (isCurrency(first)) {
            category |= 0x04000000;
        } else if (first.text && !first.digits && !first.general) {
            category |= 0x01000000;
        }
        if (first.time) {
            category |= 0xFF00;
        }
        if (first.digits) {
            int kind = 1;
            for (NumberEngine.Op op : first.ops) {
                if (op.code == RawFormatParser.OP_EXPONENT) {
                    kind = 2;
                } else if (op.code == RawFormatParser.OP_SLASH) {
                    kind = 3;
                } else if (op.code == RawFormatParser.OP_PERCENT && kind == 1) {
                    kind = 4;
                }
            }
            category |= kind;
        }
        return category;
    }

    private static boolean isCurrency(NumberEngine.Section s) {
        if (!s.digits) {
            return false;
        }
        for (NumberEngine.Op op : s.ops) {
            if (op.code == RawFormatParser.OP_TEXT) {
                for (int i = 0; i < op.text.length(); i++) {
                    if (CURRENCY_SYMBOLS.indexOf(op.text.charAt(i)) >= 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
