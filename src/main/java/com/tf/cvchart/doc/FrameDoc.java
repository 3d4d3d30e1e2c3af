/*
 * Exposes a chart frame's formatting through native getters for its area format, line format and
 * fill-effect pattern.
 */
package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.AreaFormatRec;
import com.tf.cvchart.doc.rec.FillEffectFormat;
import com.tf.cvchart.doc.rec.LineFormatRec;

/**
 * ChartFrame data structure
 */
public class FrameDoc extends zenrefen.jni.ZenrefenStub {
    protected FrameDoc() {}

    public native AreaFormatRec getFrameAreaFormat();
    public native LineFormatRec getFrameLineFormat();
    public native FillEffectFormat getFramePattern();
}
