package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The slide atom (type 1007): the layout geometry, eight placeholder ids, the master and notes ids
 * and the follow-master flags.
 */
public class SlideAtom extends MAtom {
    public int Geom;
    public short[] PlaceHolderId = new short[8];
    public int masterId;
    public int notesId;
    public long Flags;


    public SlideAtom(MHeader header) {
        super(header);
    }
}
