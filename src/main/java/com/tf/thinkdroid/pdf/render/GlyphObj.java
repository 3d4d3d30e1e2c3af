/*
 * Holds one rendered glyph: its bitmap, size, baseline and horizontal offset. The first
 * constructor wraps a bitmap that is already built. The second asks the font's rgxFont to fill
 * this object for one character, leaving the fields at their defaults when nothing is drawn.
 */
package com.tf.thinkdroid.pdf.render;

import android.graphics.Bitmap;

import com.tf.thinkdroid.pdf.pdf.GfxFont;

public class GlyphObj {
    public Bitmap bitmap;
    public int width;
    public int height;
    public int baseline;
    public int xOffset;
    
    public GlyphObj(Bitmap bitmap, int width, int height, 
                    int baseline, int xOffset) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
        this.baseline = baseline;
        this.xOffset = xOffset;
    }
        
    public GlyphObj(FontObj fontObj, int ch, int glyphWidth, int stroke ) {
        GfxFont gfxFont = fontObj.gfxFont;
        try {
            if (gfxFont.getFontSrc() == 2) {
                RgxFont rgxFont = gfxFont.rgxFont;
                
                if (ch < 256) {
                    int charCode = gfxFont.charToGlyphTable[ch];
                    // nonzero means not empty
                    int codeSize = rgxFont.edgeSet.indexes[charCode+1] - rgxFont.edgeSet.indexes[charCode];
                    if (codeSize != 0) {
                        rgxFont.fillGlyph(this, charCode, Math.max(glyphWidth, 1), fontObj.baseTransform, stroke);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
