package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The PowerPoint 97 animation of a shape (type 4081): dim colour, flags, sound, delay, order,
 * build type, fly method and direction, after effect, sub effect and OLE verb.
 */
public class AnimationInfoAtom extends MAtom {

    private static final long serialVersionUID = 1L;

    public long m_dimColor;
    public long m_flags;
    public long m_soundRef;
    public int m_delaytime;
    public int m_orderID;
    public int m_slideCount;
    public int m_buildType;
    public int m_flyMethod;
    public int m_flyDirection;
    public int m_afterEffect;
    public int m_subEffect;
    public int m_oleVerb;
    public int unknown;

    public AnimationInfoAtom(MHeader header) {
        super(header);
    }
}
