package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The notes atom (type 1009): the slide id and the follow-master flags.
 */
public class NotesAtom extends MAtom {
    public int slideId;
    public short Flags;
    public short unknown;


    public NotesAtom(MHeader header) {
        super(header);
    }

    public final void setValues(int slideId, int flags, int unknown) {
        this.slideId = slideId;
        this.Flags = (short) flags;
        this.unknown = (short) unknown;
        setLength(8L);
    }
}
