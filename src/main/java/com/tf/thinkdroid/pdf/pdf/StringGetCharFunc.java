/*
 * Hands out the characters of a string one at a time, then -1 at the end.
 */
package com.tf.thinkdroid.pdf.pdf;

class StringGetCharFunc extends GetCharFunc {
    StringGetCharFunc( String s0 ) {
        s = s0;
        idx = 0;
    }

    int getChar() {
        return idx >= s.length() ? -1 : s.charAt( idx++ );
    }

    private String s;
    private int idx;
}
