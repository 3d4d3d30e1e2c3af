/*
 * Holds one paper size: a table index and a paper code, both narrowed to bytes, a display name
 * that toString returns, a media keyword, and an integer width and height.
 */
package com.tf.cvcalc.doc;

// PaperSize Class ****************************************************
public final class PaperSize {

    byte index;
    public byte paperCode;

    // Display name, returned by toString()
    private String displayName;
    
    // media name keyword
    private String keyword;
    public int width;
    public int height;

    /**
     * Width and height are cast to int, so any fraction is dropped; 209.9 becomes 209.
     */
    public PaperSize(int index, int code, String displayName, String keyword, double width, double height) {
        this.index = (byte) index;
        this.paperCode = (byte) code;
        this.displayName = displayName;
        this.keyword = keyword;
        this.width = (int) width;
        this.height = (int) height;
    }

    @Override
    public final String toString() {
        return displayName;
    }
}
