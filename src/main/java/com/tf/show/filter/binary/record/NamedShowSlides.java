package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The slides of a custom show (type 1042), as persist ids.
 */
public class NamedShowSlides extends MAtom {
    public Integer[] slideIDs;


    public NamedShowSlides(MHeader header) {
        super(header);
    }
}
