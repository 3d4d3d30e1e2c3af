package com.tf.spreadsheet.doc.format.parser;

import com.tf.spreadsheet.doc.parser.Token;

/**
 * A syntactic lookahead the format parser made: where it started, in which parse and whether it
 * matched.
 */
public final class LookaheadCall {

    public int generation = -1;

    public Token first;

    public boolean matched;
}
