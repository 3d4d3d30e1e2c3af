package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;

/**
 * A main master or title master container (type 1016).
 */
public class MainMaster extends MContainer {

    public MainMaster(MHeader header) {
        super(header);
    }
}
