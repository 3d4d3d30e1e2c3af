package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * An entry of a slide list (type 1011): the persist reference, flags, the number of texts and
 * the slide id.
 */
public class SlidePersistAtom extends MAtom {
    public long psrReference;
    public long flags;
    public int numberTexts;
    public int slideId;
    public long reserved;


    public SlidePersistAtom(MHeader header) {
        super(header);
    }

    @Override
    public long getLength() {
        return 20L;
    }
}
