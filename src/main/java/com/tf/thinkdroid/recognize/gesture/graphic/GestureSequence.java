package com.tf.thinkdroid.recognize.gesture.graphic;

import java.util.ArrayList;

/** The strokes of one gesture, in the order drawn, and where the gesture was drawn. */
public final class GestureSequence {
    public final ArrayList<StrokeSegment> strokes;
    public final float x;
    public final float y;

    public GestureSequence(ArrayList<StrokeSegment> strokes, float x, float y) {
        this.strokes = strokes;
        this.x = x;
        this.y = y;
    }
}
