package com.tf.cvcalc.doc.filter;

/**
 * Reads text with embedded formatting codes (a sheet's header and footer, for example) into the
 * model.
 */
public interface RichTextParser {
    void parse(String text);
}
