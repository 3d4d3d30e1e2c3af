/*
 * Mutable record passed to GfxFont.getNextChar, holding a code, an eight-entry array and position
 * values.
 */
package com.tf.thinkdroid.pdf.pdf;

class GfxFontChar
{

    public GfxFontChar()
    {
        u = new int[8];
    }

    int code;
    int[] u;
    int uLen;
    int n;
    int dx;
    int dy;
    int originX;
    int originY;
}
