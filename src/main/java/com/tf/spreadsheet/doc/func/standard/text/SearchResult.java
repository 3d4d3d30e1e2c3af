package com.tf.spreadsheet.doc.func.standard.text;

/**
 * Where SEARCH found its pattern: the first and the last character of the match, counted from 1;
 * both 0 when there is no match.
 */
public final class SearchResult {

    public int start;

    public int end;
}
