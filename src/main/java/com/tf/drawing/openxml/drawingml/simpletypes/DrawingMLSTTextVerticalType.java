/*
 * Maps each vertical text type name to an integer code, with lookups in both directions. Each
 * lookup throws IllegalArgumentException when nothing matches.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

/** 
 *	a_ST_TextVerticalType (Vertical Text Types)
 */
public enum DrawingMLSTTextVerticalType
{
    horz ("horz", 0),
    eaVert ("eaVert", 1),
    /**
     * The codes are not contiguous (2 to 5 are unused), so, for example, fromValue(3) throws.
     */
    vert ("vert", 6),
    vert270 ("vert270", 7),
    wordArtVertRtl ("wordArtVertRtl", 8),
    mongolianVert ("mongolianVert", 9),
    wordArtVert ("wordArtVert", 10);
    
    public String name = null;
    public Integer value = null;
    
    private DrawingMLSTTextVerticalType(String name, Integer value) {
        this.name = name;
        this.value = value;
    }
    
    public static DrawingMLSTTextVerticalType fromName(String name) {
        DrawingMLSTTextVerticalType[] values = values();
        for (DrawingMLSTTextVerticalType value : values) {
            // Matching is exact and case-sensitive, so "Vert" or a null name throws.
            if (value.name.equals(name)) {
                return value;
            }
        }
        
        throw new IllegalArgumentException(name);
    }
    
    public static DrawingMLSTTextVerticalType fromValue(int value) {
        DrawingMLSTTextVerticalType[] values = values();
        for (DrawingMLSTTextVerticalType value_ : values) {
            // The int argument is boxed, so Integer.equals compares numbers; for example,
            // fromValue(6) returns vert.
            if (value_.value.equals(value)) {
                return value_;
            }
        }

        throw new IllegalArgumentException(String.valueOf(value));
    }
}
