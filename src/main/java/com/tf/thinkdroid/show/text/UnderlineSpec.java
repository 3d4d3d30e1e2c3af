package com.tf.thinkdroid.show.text;

/**
 * One underline to paint under a run of a line, in layout units.
 */
final class UnderlineSpec {
    float x;
    float y;
    float width;
    float thickness;
    int style;
    int color;
    UnderlinePainter.ShadowType shadowType;
}
