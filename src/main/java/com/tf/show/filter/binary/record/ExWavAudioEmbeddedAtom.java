package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * An embedded WAV sound (type 4115): the sound id and length.
 */
public class ExWavAudioEmbeddedAtom extends MAtom {
    public Integer soundID;
    public Integer soundLength;


    public ExWavAudioEmbeddedAtom(MHeader header) {
        super(header);
    }
}
