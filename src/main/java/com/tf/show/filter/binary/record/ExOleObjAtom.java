package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * An embedded OLE object (type 4035): aspect, type, id, sub type and the persist id of its storage.
 */
public class ExOleObjAtom extends MAtom {
    public long drawAspect;
    public int type;
    public int objID;
    public int subType;
    public int objStgDataRef;
    public short isBlank;
    public short unknown;


    public ExOleObjAtom(MHeader header) {
        super(header);
    }
}
