package com.tf.thinkdroid.pdf.pdf;

/**
 * Maps a CMap name to the matching table of character arrays used for
 * CMap-to-CID lookups.
 */
class CmapToCidTableJ1 {

    // Builds a fresh table on each call; returns null for an unknown name.
    public static char[][] getCmapToCidTable(String name) {
        char cmapToCidTable[][] = null;

        if (name.equals("")) {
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

        return cmapToCidTable;
    }

}
