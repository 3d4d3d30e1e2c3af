package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The sound collection atom (type 2021): the last sound id.
 */
public class SoundCollAtom extends MAtom {
    public int refID;


    public SoundCollAtom(MHeader header) {
        super(header);
    }
}
