package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * A view (type 1021): current and previous scale, view size, origin and the zoom flags.
 */
public class ViewInfoAtom extends MAtom {
    public GScalingAtom CurScale;
    public GScalingAtom PrevScale;
    public PointAtom ViewSize;
    public PointAtom Origin;
    public int varScale;
    public int draftMode;
    public int padding;


    public ViewInfoAtom(MHeader header) {
        super(header);
    }

    @Override
    public long getLength() {
        return 52L;
    }
}
