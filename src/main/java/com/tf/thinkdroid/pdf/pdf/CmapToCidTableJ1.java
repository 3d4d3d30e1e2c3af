/*
 * Builds character tables on request: getCmapToCidTable compares the name against each branch in
 * turn, and the first match converts its string literals into one or two char rows. The constants
 * beside it hold encoding names, and no state is shared between calls.
 */
package com.tf.thinkdroid.pdf.pdf;

// Constants that name the CMap encodings used for Japanese character-to-CID mapping.
class CmapToCidTableJ1 {

    private static final String H              = "",
                                V              = "",
                                _83pv_RKSJ_H   = "",
                                _90ms_RKSJ_H   = "";
    private static final String _90msp_RKSJ_H = "";
    private static final String _90msp_RKSJ_V = "";
    private static final String _90ms_RKSJ_V = "";
    private static final String _90pv_RKSJ_H = "";

    // Builds a fresh table on each call; returns null for an unknown name.
    public static char[][] getCmapToCidTable(String name) {
        // Starts as null; it stays null when no branch matches, and that null is what the caller
        // gets back.
        char cmapToCidTable[][] = null;

        if (name.equals("")) {
            cmapToCidTable = new char[][]{""
                    .toCharArray()};
        } else if (name.equals("")) {
            cmapToCidTable = new char[][]{""
                    .toCharArray()};
        } else if (name.equals("")) {
            // Some branches split their table across two rows, so callers must not assume a single
            // row.
            cmapToCidTable = new char[][]{""
                    .toCharArray(),
                    ""
                    .toCharArray()};
        } else if (name.equals("")) {
            cmapToCidTable = new char[][]{""
                    .toCharArray()};
        } else if (name.equals("")) {
            cmapToCidTable = new char[][]{""
                    .toCharArray(),
                    ""
                    .toCharArray()};
        } else if (name.equals("")) {
            cmapToCidTable = new char[][]{""
                    .toCharArray()};
        } else if (name.equals("")) {
            cmapToCidTable = new char[][]{""
                    .toCharArray()};
        } else if (name.equals("")) {
            cmapToCidTable = new char[][]{""
                    .toCharArray(),
                    ""
                    .toCharArray()};
        } else if (name.equals("")) {
            cmapToCidTable = new char[][]{""
                    .toCharArray()};
        } else if (name.equals("")) {
            cmapToCidTable = new char[][]{""
                    .toCharArray(),
                    ""
                    .toCharArray()};
        } else if (name.equals("")) {
            cmapToCidTable = new char[][]{""
                    .toCharArray()};
        } else if (name.equals("")) {
            cmapToCidTable = new char[][]{""
                    .toCharArray(),
                    ""
                    .toCharArray()};
        } else if (name.equals("")) {
            cmapToCidTable = new char[][]{""
                    .toCharArray()};
        } else if (name.equals("")) {
            cmapToCidTable = new char[][]{""
                    .toCharArray(),
                    ""
                    .toCharArray()};
        }

        // Each row is a new array from toCharArray, so changing it affects only this caller.
        return cmapToCidTable;
    }
}
