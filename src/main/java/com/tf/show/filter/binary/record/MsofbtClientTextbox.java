package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;

/**
 * The client text box of a shape (0xF00D): the text header, text and style atoms.
 */
public class MsofbtClientTextbox extends MContainer {

    public MsofbtClientTextbox(MHeader header) {
        super(header);
    }
}
