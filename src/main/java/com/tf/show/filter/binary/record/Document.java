package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;

/**
 * The Document container (type 1000) of a PowerPoint Document stream.
 */
public class Document extends MContainer {

    public Document(MHeader header) {
        super(header);
    }
}
