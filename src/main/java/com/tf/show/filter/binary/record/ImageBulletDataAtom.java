package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.record.MsofbtBlip;

/**
 * A picture bullet (type 2041): its Windows and Mac types and the picture record.
 */
public class ImageBulletDataAtom extends MAtom {
    public int winType;
    public int macType;
    public MsofbtBlip _blip;


    public ImageBulletDataAtom(MHeader header) {
        super(header);
    }
}
