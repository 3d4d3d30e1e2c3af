package com.tf.show.doc.text;

/**
 * Thrown for an offset or length outside a text document.
 */
public class BadLocationException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int offset;

    public BadLocationException(String message, int offset) {
        super(message);
        this.offset = offset;
    }

    public int offsetRequested() {
        return offset;
    }
}
