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

    /** A token read before this one that the grammar does not use, or null. */
    public Token specialToken;

    @Override
    public String toString() {
        return image;
    }
}
