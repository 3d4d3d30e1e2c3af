/*
 * Describes one text-drawing setup: size, fill and stroke colors, a 2×2 transform, rotation and a
 * GfxFont, together with a cache of glyph bitmaps for character codes 0 to 255. The constructor
 * turns the font's properties and the fill and stroke flags into style bits, and decides
 * bUseSystemFont from the font source and the transform. makeHashCode computes a CRC32 code from
 * most of the same constructor inputs. makeType3Bitmaps fills glyphObjs from the font's character
 * procedures, rasterizing the image-based ones, and clearGlyphCache recycles them; both lock
 * glyphObjs.
 */
package com.tf.thinkdroid.pdf.render;

import android.graphics.Bitmap;

import com.tf.thinkdroid.pdf.pdf.Gfx8BitFont;
import com.tf.thinkdroid.pdf.pdf.GfxFont;

import java.util.zip.CRC32;

public class FontObj {
    /**
     * Style bit flags, combined with OR in the constructor; FONTOBJ_FILL_STROKE equals 48.
     */
    public static final int FONTOBJ_BOLD = 1;
    public static final int FONTOBJ_ITALIC = 2;
    public static final int FONTOBJ_SERIF = 4;
    public static final int FONTOBJ_FIXED = 8;
    public static final int FONTOBJ_FILL = 16;
    public static final int FONTOBJ_STROKE = 32;
    public static final int FONTOBJ_FILL_STROKE = FONTOBJ_FILL | FONTOBJ_STROKE;

    /**
     * 48600 equals 270 × 180, so the scratch pad holds one 270×180 glyph's pixels; glyphs with
     * more pixels take the row-by-row path in makeType3Bitmaps.
     */
    private static final int SCRATCHPADSIZE = 48600;
    private static final int GLYPHBITMAPWIDTH = 270;
    private static final int GLYPHBITMAPHEIGHT = 180;

    public GfxFont gfxFont;
    public int hashCode;
    public int fontSize;
    public int style;
    public int rotation;
    public int strokeColor;
    public float strokeWidth;
    public int color;
    /**
     * Only slots 0 to 3 (m0 to m3) are assigned in this class.
     */
    public int baseTransform[] = new int[6];
    public boolean bUseSystemFont;
    public int fontPixHeight;
    /**
     * Indexed by character code, so codes must be below 256.
     */
    public GlyphObj glyphObjs[] = new GlyphObj[256];
    /**
     * Both arrays are allocated lazily by makeType3Bitmaps, with 256 entries indexed by character
     * code.
     */
    public RenderObj renderObjs[];
    public int charProcType[];
    /**
     * CHARPROC_UNKNOWN is 0, the default int value, so a newly allocated charProcType marks every
     * code as not yet classified.
     */
    public static final int CHARPROC_UNKNOWN = 0;
    public static final int CHARPROC_EMPTY = 1;
    public static final int CHARPROC_IMAGE = 2;
    public static final int CHARPROC_PATH = 3;

    public FontObj(int fontSize, int color, boolean fill, boolean stroke,
    int strColor, float strWidth, int m0, int m1, int m2, int m3, int rotation, GfxFont gfxFont, int hashCode) {

        this.fontSize = fontSize;
        this.color = color;
        this.strokeColor = strColor;
        this.strokeWidth = strWidth;
        this.baseTransform[0] = m0;
        this.baseTransform[1] = m1;
        this.baseTransform[2] = m2;
        this.baseTransform[3] = m3;
        this.rotation = rotation;
        this.gfxFont = gfxFont;
        this.hashCode = hashCode;

        if (this.gfxFont.isBold()) {
            this.style |= FONTOBJ_BOLD;
        }

        if (this.gfxFont.isItalic()) {
            this.style |= FONTOBJ_ITALIC;
        }

        if (this.gfxFont.isSerif()) {
            this.style |= FONTOBJ_SERIF;
        }

        if (this.gfxFont.isFixedWidth()) {
            this.style |= FONTOBJ_FIXED;
        }

        if (fill) {
            this.style |= FONTOBJ_FILL;
        }

        if (stroke) {
            this.style |= FONTOBJ_STROKE;
        }

        // A source of 4 always selects the system font. A source of 2 on a non-symbolic font
        // selects it when an off-diagonal term is nonzero, when exactly one diagonal term is zero,
        // or when |m0/m3| falls outside 0.95 to 1.05. For example, m0=1000 and m3=1100 give 0.909
        // and select it, while m0=1000 and m3=1040 give 0.962 and do not.
        if (this.gfxFont.getFontSrc() == 4) {
            this.bUseSystemFont = true;
        } else if (this.gfxFont.getFontSrc() == 2 && !this.gfxFont.isSymbolic()) {
            if (this.baseTransform[1] != 0 || this.baseTransform[2] != 0) {
                this.bUseSystemFont = true;
            } else {
                if (this.baseTransform[0] != this.baseTransform[3]) {
                    if (this.baseTransform[0] == 0 || this.baseTransform[3] == 0) {
                        this.bUseSystemFont = true;
                    } else {
                        float val = Math.abs((float)this.baseTransform[0] / (float) this.baseTransform[3]);
                        if (val < 0.95f || val > 1.05f) {
                            this.bUseSystemFont = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Packs the inputs into 32 bytes and returns the CRC32 truncated to int. Font size and m0 to
     * m3 contribute only their low 16 bits, and rotation is left out. Equal inputs therefore
     * always give equal codes, but different inputs can collide: font sizes 1 and 65537 produce
     * the same bytes.
     */
    public static int makeHashCode(int fontSize, int color, boolean fill, boolean stroke,
    int strColor, float strWidth, int m0, int m1, int m2, int m3, int rotation, GfxFont gfxFont) {

        CRC32 crc = new CRC32();
        byte b[] = new byte[32];

        b[0] = (byte) (gfxFont.isBold() ? 1 : 0);
        b[1] = (byte) (gfxFont.isItalic() ? 1 : 0);
        b[2] = (byte) (gfxFont.isSerif() ? 1 : 0);
        b[3] = (byte) (gfxFont.isFixedWidth() ? 1 : 0);

        b[4] = (byte) fontSize;
        b[5] = (byte) (fontSize >> 8);

        b[6] = (byte) m0;
        b[7] = (byte) (m0 >> 8);
        b[8] = (byte) m1;
        b[9] = (byte) (m1 >> 8);
        b[10] = (byte) m2;
        b[11] = (byte) (m2 >> 8);
        b[12] = (byte) m3;
        b[13] = (byte) (m3 >> 8);

        b[14] = (byte) color;
        b[15] = (byte) (color >> 8);
        b[16] = (byte) (color >> 16);
        b[17] = (byte) (color >> 24);

        b[18] = (byte) gfxFont.hashCode();
        b[19] = (byte) (gfxFont.hashCode() >> 8);
        b[20] = (byte) (gfxFont.hashCode() >> 16);
        b[21] = (byte) (gfxFont.hashCode() >> 24);

        b[22] = (byte) (fill ? 1 : 0);
        b[23] = (byte) (stroke ? 1 : 0);

        b[24] = (byte) strColor;
        b[25] = (byte) (strColor >> 8);
        b[26] = (byte) (strColor >> 16);
        b[27] = (byte) (strColor >> 24);

        // The width is kept to hundredths and truncated, so 1.234 becomes 123, and widths that
        // differ by less than that step can hash the same.
        int tempInt = (int) (strWidth * 100);
        b[28] = (byte) tempInt;
        b[29] = (byte) (tempInt >> 8);
        b[30] = (byte) (tempInt >> 16);
        b[31] = (byte) (tempInt >> 24);

        crc.update(b);

        return (int) crc.getValue();
    }

    /**
     * Recycles every cached glyph bitmap and empties all 256 slots. renderObjs and charProcType
     * are kept, so character procedures are not classified again afterwards.
     */
    public void clearGlyphCache() {

        synchronized (glyphObjs) {
            for (int i = 0; i < 256; ++i) {
                if (glyphObjs[i] != null && glyphObjs[i].bitmap != null) {
                    glyphObjs[i].bitmap.recycle();
                    glyphObjs[i].bitmap = null;
                }
                glyphObjs[i] = null;
            }
        }
    }

    public int getFontSize() {
        return this.fontSize;
    }

    /**
     * For each of the first contentLength characters that has no cached glyph, this classifies its
     * character procedure once and, for image procedures, builds a scaled glyph bitmap. Path and
     * empty procedures get no GlyphObj here. gfxFont must be a Gfx8BitFont, and a character of 256
     * or more throws ArrayIndexOutOfBoundsException.
     */
    public void makeType3Bitmaps(char[] content, int contentLength, int stroke_adjust[], int alpha) {
        synchronized (glyphObjs) {
            if (renderObjs == null) {
                renderObjs = new RenderObj[256];
            }

            if (charProcType == null) {
                charProcType = new int[256];
            }

            int[] scratchPad = null;
            int[] atrack = null;

            float fontBbox[] = gfxFont.getFontBBox();
            float upe = fontSize;
            // The scale is font size divided by the bbox height, times stroke_adjust[3]/10000. For
            // example, size 12, a bbox from 0 to 1000 and stroke_adjust[3]=10000 give 0.012.
            float scale = Math.abs((upe / (fontBbox[3] - fontBbox[1])) * stroke_adjust[3] / 10000.0f);

            for (int h = 0; h < contentLength; ++h) {
                char loc = content[h];

                if (glyphObjs[loc] == null) {
                    // Caching the class in charProcType means DrawType3Char runs at most once per
                    // code for this FontObj.
                    if (charProcType[loc] == CHARPROC_UNKNOWN) {
                        Object pCharProc = ((Gfx8BitFont) gfxFont).getCharProc(loc);
                        renderObjs[loc] = ((Gfx8BitFont) gfxFont).DrawType3Char(pCharProc);
                        if (renderObjs[loc] instanceof ImageObj) {
                            charProcType[loc] = CHARPROC_IMAGE;
                        } else if (renderObjs[loc] instanceof PathObj) {
                            charProcType[loc] = CHARPROC_PATH;
                        } else {
                            charProcType[loc] = CHARPROC_EMPTY;
                        }
                    }

                    if (charProcType[loc] == CHARPROC_IMAGE) {
                        ImageObj imgObj = (ImageObj) renderObjs[loc];
                        EncodedImage ei = imgObj.encImgObj.getEncodedImage();
                        if (ei == null) {
                            // If no encoded image can be made, ei stays null and the glyph stays
                            // uncached, so a later call tries again.
                            ei = imgObj.encImgObj.makeEncodedImage(null, imgObj.userBBox.width, imgObj.userBBox.height, 1, 1, 0, 0);
                            imgObj.encImgObj.setEncodedImage(ei);
                        }
                        if (ei != null) {
                            // Scratch buffers are allocated once per call, only when an image
                            // glyph appears; the row buffer grows for wider glyphs.
                            if (scratchPad == null || atrack == null) {
                                scratchPad = new int[SCRATCHPADSIZE];
                                atrack = new int[GLYPHBITMAPWIDTH];
                            }

                            Bitmap fileBitmap = ei.getBitmap();
                            if (fileBitmap != null) {
                                int width = 0;
                                int height = 0;

                                // invert the glyph bitmaps when the font and the glyph
                                // vertical scales have the same sign (their product is positive)
                                boolean needToInvert = baseTransform[3] * imgObj.transform[3] > 0;

                                // determine the height of the bitmap that will be calculated
                                float multiplier = (Math.abs((imgObj.transform[3]) / 100.0f) * scale) / (float)imgObj.encImgObj.getBitmapHeight();

                                // scale the width and height according to the multiplier, truncating
                                width = (int) (ei.getBitmapWidth() * multiplier);
                                // The multiplier maps the bitmap to the target height. For
                                // example, transform[3]=1000 and scale 0.5 give 5, and a bitmap
                                // height of 50 gives 0.1, so a 50-pixel bitmap becomes 5 pixels.
                                // Each side is clamped to at least 1.
                                if (width < 1) {
                                    width = 1;
                                }
                                height = (int) (ei.getBitmapHeight() * multiplier);

                                if (height < 1) {
                                    height = 1;
                                }

                                // Too large for the scratch pad, so the scaled bitmap is edited in
                                // place one row at a time, with scratchPad and atrack as row
                                // buffers.
                                if (width * height > scratchPad.length) {
                                    Bitmap scaledGlyphBitmap = Bitmap.createScaledBitmap(fileBitmap, width, height, true);
                                    width = scaledGlyphBitmap.getWidth();
                                    height = scaledGlyphBitmap.getHeight();
                                    if (needToInvert) {
                                        if (atrack.length < width) {
                                            atrack = new int[width];
                                        }
                                        // Swaps row p with row height-p-1; with an odd height the
                                        // middle row stays in place.
                                        for (int p = 0; p < height / 2; ++p) {
                                            scaledGlyphBitmap.getPixels(scratchPad, 0, width, 0, p, width, 1);
                                            scaledGlyphBitmap.getPixels(atrack, 0, width, 0, height - p - 1, width, 1);
                                            scaledGlyphBitmap.setPixels(atrack, 0, width, 0, p, width, 1);
                                            scaledGlyphBitmap.setPixels(scratchPad, 0, width, 0, height - p - 1, width, 1);
                                        }
                                    }

                                    // alpha is added to each packed ARGB pixel as a plain int.
                                    if (alpha != 0) {
                                        for (int p = 0; p < height; ++p) {
                                            scaledGlyphBitmap.getPixels(scratchPad, 0, width, 0, p, width, 1);
                                            for (int q = 0; q < width; ++q) {
                                                scratchPad[q] += alpha;
                                            }
                                            scaledGlyphBitmap.setPixels(scratchPad, 0, width, 0, p, width, 1);
                                        }
                                    }

                                    int uly;
                                    // The baseline depends on the sign of transform[3] and on
                                    // inversion. A positive scale without inversion, or a negative
                                    // one with it, gives -y*scale; a positive scale with inversion
                                    // gives (height+y)*scale; any other case uses imgObj.uly. For
                                    // example, y=-200, height 1000 and scale 0.012 give 2 in the
                                    // first case and 9 in the second.
                                    if ((imgObj.transform[3] > 0 && !needToInvert) || (imgObj.transform[3] < 0 && needToInvert)) {
                                        uly = (int) (-imgObj.userBBox.y * scale);
                                    } else if (imgObj.transform[3] > 0 && needToInvert) {
                                        uly = (int) ((imgObj.userBBox.height + imgObj.userBBox.y) * scale);
                                    } else {
                                        uly = (int) (imgObj.uly * scale);
                                    }

                                    // Here the offset scales userBBox.x by the pixel height over
                                    // the bbox height: x=50, height 10 and bbox height 100 give 5.
                                    // The smaller-glyph branch uses ulx*scale instead.
                                    int xOffset = (imgObj.userBBox.x * height) / imgObj.userBBox.height;
                                    glyphObjs[loc] = new GlyphObj(scaledGlyphBitmap, width, height, uly, xOffset);

                                } else {
                                    // Fits the scratch pad, so all pixels are read at once, edited
                                    // there and copied into a new bitmap; the scaled bitmap itself
                                    // is not stored.
                                    Bitmap scaledGlyphBitmap = Bitmap.createScaledBitmap(fileBitmap, width, height, true);

                                    width = scaledGlyphBitmap.getWidth();
                                    height = scaledGlyphBitmap.getHeight();
                                    int p = 0;
                                    int temp;
                                    if (width > 0 && height > 0) {

                                        scaledGlyphBitmap.getPixels(scratchPad, 0, width, 0, 0, width, height);

                                        if (alpha != 0) {
                                            for (int q = 0; q < height; ++q) {
                                                for (int r = 0; r < width; ++r) {
                                                    scratchPad[p] += alpha;
                                                    ++p;
                                                }
                                            }
                                        }

                                        if (needToInvert) {
                                            if (atrack.length < width) {
                                                atrack = new int[width];
                                            }
                                            p = 0;
                                            // p starts at the first row and temp at the last, and
                                            // each pass swaps them through atrack and moves both
                                            // inward, height/2 times in all.
                                            temp = width * (height - 1);
                                            for (int q = (height / 2 - 1); q >= 0; --q) {
                                                System.arraycopy(scratchPad, temp, atrack, 0, width);
                                                System.arraycopy(scratchPad, p, scratchPad, temp, width);
                                                System.arraycopy(atrack, 0, scratchPad, p, width);
                                                p += width;
                                                temp -= width;
                                            }
                                        }

                                        // ARGB_4444 stores 4 bits per channel, so the edited
                                        // pixels lose precision when copied in.
                                        Bitmap glyphBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                                        glyphBitmap.setPixels(scratchPad, 0, width, 0, 0, width, height);

                                        int uly;
                                        if ((imgObj.transform[3] > 0 && !needToInvert) || (imgObj.transform[3] < 0 && needToInvert)) {
                                            uly = (int) (-imgObj.userBBox.y * scale);
                                        } else if (imgObj.transform[3] > 0 && needToInvert) {
                                            uly = (int) ((imgObj.userBBox.height + imgObj.userBBox.y) * scale);
                                        } else {
                                            uly = (int) (imgObj.uly * scale);
                                        }

                                        int xOffset = (int) (imgObj.ulx * scale);
                                        glyphObjs[loc] = new GlyphObj(glyphBitmap, width, height, uly, xOffset);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
