/*
 * Maps the three font collection names to fixed indices (major 0, minor 1, none -1) and looks
 * entries up by name or by index. Each lookup throws IllegalArgumentException when nothing
 * matches.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * a_ST_FontCollectionIndex
 * 
 */
public enum DrawingMLSTFontCollectionIndex
{
    major(0, "major"),
    minor(1, "minor"),
    none(-1, "none");

    private String name = null;
    public int idx = -1;

    // do not create instances from outside!
    private DrawingMLSTFontCollectionIndex(int idx, String name)
    {
        this.idx = idx;
        this.name = name;
    }
    
    public static DrawingMLSTFontCollectionIndex fromName(String name)
    {
        DrawingMLSTFontCollectionIndex[] values = values();
        for (DrawingMLSTFontCollectionIndex value : values) {
            // Matching is exact and case-sensitive; a null name matches nothing and leads to the
            // exception.
            if (value.name.equals(name)) {
                return value;
            }
        }

        throw new IllegalArgumentException(name);
    }
    
    
    public static DrawingMLSTFontCollectionIndex fromIndex(int idx)
    {
        DrawingMLSTFontCollectionIndex[] values = values();
        for (DrawingMLSTFontCollectionIndex value : values) {
            // For example, fromIndex(-1) returns none, and fromIndex(2) throws with message "2".
            if (value.idx == idx) {
                return value;
            }
        }

        throw new IllegalArgumentException(String.valueOf(idx));
    }
}
