package com.tf.show.doc.anim;

/**
 * How a paragraph build runs (ST_TLParaBuildType): all at once, by paragraph, custom or as a
 * whole. The .ppt writer stores the ordinal.
 */
public enum STTLParaBuildType {
    ALL_AT_ONCE,
    PARAGRAPH,
    CUSTOM,
    WHOLE
}
