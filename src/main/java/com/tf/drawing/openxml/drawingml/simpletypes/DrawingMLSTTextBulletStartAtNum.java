/*
 * Holds a bullet start number parsed from attribute text, and its value stays null until parse
 * sets it.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * ST_TextBulletStartAtNum: the start number of an auto-numbered bullet, 1 to 32767.
 */
public class DrawingMLSTTextBulletStartAtNum implements Serializable
{
    private static final long serialVersionUID = 1L;

    public Integer value = null;

    public static DrawingMLSTTextBulletStartAtNum parse(String s)
    {
        DrawingMLSTTextBulletStartAtNum o = new DrawingMLSTTextBulletStartAtNum();
        // Integer.parseInt throws NumberFormatException for text such as "3.0" or for null.
        o.value = Integer.valueOf(Integer.parseInt(s));
        return o;
    }
}
