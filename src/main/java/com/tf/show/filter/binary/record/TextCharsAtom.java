/*
 * Keeps a text record's header through MAtom and its characters as a public char array.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * Text as UTF-16 characters (type 4000).
 */
public class TextCharsAtom extends MAtom {
    public char[] textChars;


    public TextCharsAtom(MHeader header) {
        super(header);
    }
}
