package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The document atom (type 1001): slide and notes sizes in master units, zoom, the notes and
 * handout master persist ids, the first slide number, the size type and four flags.
 */
public class DocumentAtom extends MAtom {
    public PointAtom slideSize;
    public PointAtom noteSize;
    public RatioAtom serverZoom;
    public long notesMasterPersist;
    public long handoutMasterPersist;
    public int firstSlideNum;
    public short slideSizeType;
    public boolean saveWithFonts;
    public boolean omitTitlePlace;
    public boolean rightToLeft;
    public boolean showComment;


    public DocumentAtom(MHeader header) {
        super(header);
    }
}
