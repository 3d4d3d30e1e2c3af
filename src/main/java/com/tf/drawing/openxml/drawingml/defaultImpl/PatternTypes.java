package com.tf.drawing.openxml.drawingml.defaultImpl;

/**
 * The DrawingML preset patterns (pattFill prst, ST_PresetPatternVal) and their pattern indexes:
 * an index is the position of the name in the schema's list.
 */
public final class PatternTypes {

    private static final String[] NAMES = {"pct5", "pct10", "pct20", "pct25", "pct30", "pct40", "pct50",
            "pct60", "pct70", "pct75", "pct80", "pct90", "horz", "vert", "ltHorz", "ltVert", "dkHorz", "dkVert",
            "narHorz", "narVert", "dashHorz", "dashVert", "cross", "dnDiag", "upDiag", "ltDnDiag", "ltUpDiag",
            "dkDnDiag", "dkUpDiag", "wdDnDiag", "wdUpDiag", "dashDnDiag", "dashUpDiag", "diagCross", "smCheck",
            "lgCheck", "smGrid", "lgGrid", "dotGrid", "smConfetti", "lgConfetti", "horzBrick", "diagBrick",
            "solidDmnd", "openDmnd", "dotDmnd", "plaid", "sphere", "weave", "divot", "shingle", "wave",
            "trellis", "zigZag"};

    private PatternTypes() {
    }

    /** The pattern index of a preset name; 0 (pct5, the schema's default) for an unknown name. */
    public static byte toPatternIndex(String prst) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(prst)) {
                return (byte) i;
            }
        }
        return 0;
    }

    /** The preset name of a pattern index; "pct5" for an index out of the list. */
    public static String getPresetName(byte index) {
        return index >= 0 && index < NAMES.length ? NAMES[index] : NAMES[0];
    }
}
