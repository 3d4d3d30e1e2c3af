package com.tf.show.doc.anim;

/**
 * What an animation iterates over (ST_IterateType): the element, each word or each letter.
 */
public enum STIterateType {
    ELEMENT,
    WORD,
    LETTER
}
