package com.tf.spreadsheet.doc.parser;

/**
 * A token a grammar parser has read: its kind, its text and the token after it.
 */
public class Token {

    /** The kind of the token, as the parser numbers its kinds. */
    public int kind;

    /** The text of the token. */
    public String image;

    /** The token read after this one, or null. */
    public Token next;

    @Override
    public String toString() {
        return image;
    }
}
