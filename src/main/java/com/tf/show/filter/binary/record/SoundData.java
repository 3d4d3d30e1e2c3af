/*
 * Keeps a sound record's header through MAtom and its bytes in one public field.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.seltatec.io.RoBinary;

/**
 * The bytes of a sound (type 2023).
 */
public class SoundData extends MAtom {
    public RoBinary soundBinary;


    public SoundData(MHeader header) {
        super(header);
    }
}
