/*
 * Holds a text column count parsed from attribute text, and its value stays null until parse sets
 * it.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * ST_TextColumnCount: the number of text columns, 1 to 16.
 */
public class DrawingMLSTTextColumnCount implements Serializable
{
    private static final long serialVersionUID = 1L;

    public Integer value = null;

    public static DrawingMLSTTextColumnCount parse(String s)
    {
        DrawingMLSTTextColumnCount o = new DrawingMLSTTextColumnCount();
        // Only whole decimal text parses, so "2" gives 2, while "two" throws
        // NumberFormatException.
        o.value = Integer.valueOf(Integer.parseInt(s));
        return o;
    }
}
