/*
 * Holds a list level parsed from attribute text in a serializable object, whose value stays null
 * until it is set, as parse does.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * ST_TextIndentLevelType: a list level, 0 to 8.
 */
public class DrawingMLSTTextIndentLevelType implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * For example, parse("3") leaves value as 3, and text with no number stops parse with an
     * exception.
     */
    public Integer value = null;

    public static DrawingMLSTTextIndentLevelType parse(String s)
    {
        DrawingMLSTTextIndentLevelType o = new DrawingMLSTTextIndentLevelType();
        // Throws NumberFormatException on non-integer text.
        o.value = Integer.valueOf(Integer.parseInt(s));
        return o;
    }
}
