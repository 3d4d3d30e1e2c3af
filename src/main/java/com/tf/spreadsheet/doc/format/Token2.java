package com.tf.spreadsheet.doc.format;

/**
 * A piece of typed input (digits, a separator or a word), linked to the next one.
 */
public final class Token2 {

    public final String text;

    Token2 next;

    public Token2(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
