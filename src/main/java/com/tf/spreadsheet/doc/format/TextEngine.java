package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.format.parser.RawFormatParser;

/**
 * Formats text with a compiled format: the fourth section, else the first section that holds a
 * text placeholder (@), writes the text where the @ stands; text meets no such section as it is.
 */
final class TextEngine {

    TextEngine(NumberFormatter formatter) {
    }

    char[] format(byte[] data, String text) {
        NumberEngine.Section[] sections = NumberEngine.sections(data);
        NumberEngine.Section section = null;
        if (sections.length >= 4) {
            section = sections[3];
        } else {
            for (NumberEngine.Section s : sections) {
                if (s.text) {
                    section = s;
                    break;
                }
            }
        }
        if (section == null) {
            return text.toCharArray();
        }
        StringBuilder out = new StringBuilder();
        for (NumberEngine.Op op : section.ops) {
            if (op.code == RawFormatParser.OP_AT) {
                out.append(text);
            } else {
                NumberEngine.appendText(op, out);
            }
        }
        return out.toString().toCharArray();
    }
}
