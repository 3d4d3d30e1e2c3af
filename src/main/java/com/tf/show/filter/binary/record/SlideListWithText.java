package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;

/**
 * A list of slide, master or notes persist atoms (type 4080); the instance tells which.
 */
public class SlideListWithText extends MContainer {

    public SlideListWithText(MHeader header) {
        super(header);
    }
}
