package com.tf.thinkdroid.recognize;

/**
 * The kinds of results the recognisers report.
 */
public final class Constants {

    private Constants() {
    }

    /** What a recognise view hands its strokes to. */
    public enum RecognizeType {
        RECOG_SHAPE, RECOG_GESTURE, RECOG_LANGUAGE
    }

    /** Editing gestures drawn over text. */
    public enum GestureType {
        GESTURE_UNKNOWN, GESTURE_SPACE, GESTURE_CHARS_DELETE, GESTURE_DELETE, GESTURE_LINEFEED,
        GESTURE_LINESPACE_LEFT, GESTURE_LINESPACE_RIGHT, GESTURE_LINEMERGE_LEFT, GESTURE_LINEMERGE_RIGHT,
        GESTURE_MERGE, GESTURE_SAM_SPACE_H, GESTURE_SAM_SPACE_V, GESTURE_SAM_CHARS_DELETE, GESTURE_SAM_LINEFEED
    }

    /** Shapes a stroke can be recognised as. */
    public enum _ShapeType {
        S_UNKNOWN, S_TRIANGLE, S_CIRCLE, S_ELLIPSE, S_RECTANGLE, S_DIAMOND, S_LINE, S_ARROW, S_POLYGON, S_ARC,
        S_POLYLINE
    }
}
