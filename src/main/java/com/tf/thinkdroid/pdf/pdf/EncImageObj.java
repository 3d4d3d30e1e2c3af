/*
 * Turns one PDF image stream into an EncodedImage, which holds either a Bitmap or a compressed
 * byte image sized down for display, and keeps one such result cached for later reads.
 * makeEncodedImage picks a decoder from the mask flags and the stream's runtime class. Most
 * decoders read the source row by row and fold several source pixels into one output pixel, either
 * by summing black coverage or by sampling every Nth pixel. They write finished rows into a Bitmap
 * with setPixels and then hand it to EncodedImage together with a compression format and a target
 * size. Most decoders report progress through updateProgress every eight rows and return null when
 * the observer cancels, and makeEncodedImage turns any failure a decoder throws into null. The
 * make methods return their result without storing it; a caller keeps it with setEncodedImage,
 * after which the getters read through to it and return 0 or null while none is set.
 */
package com.tf.thinkdroid.pdf.pdf;

import android.graphics.Bitmap;

import com.tf.thinkdroid.pdf.render.EncodedImage;
import com.tf.thinkdroid.pdf.render.PDFObserver;
import com.tf.thinkdroid.pdf.render.PNGWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class EncImageObj {

    /**
     * Source image stream, and makeEncodedImage chooses a decoder from its runtime class. The
     * decoders reset it before reading, except the DCT and predictor Flate paths, which read the
     * stream returned by its getNextStream instead.
     */
    PDFStream str;

    /**
     * Source width in pixels. Together with height it sets the packed row length read from str and
     * the size that every downsampled bitmap is derived from.
     */
    private int width;

    /**
     * Source height in rows; the row-based decoders read this many rows from str before stopping.
     */
    private int height;

    /**
     * Maps raw samples to RGB. Its bit depth, component count, color space class, decodeLow and
     * decodeRange values and lookup tables decide which decoding branch runs and which palette or
     * color matrix is built.
     */
    GfxImageColorMap colorMap;

    /**
     * Color key or mask paint values, cloned in the constructor so the caller can reuse its array.
     * The Flate paths read them as inclusive min/max pairs per component: six entries for RGB,
     * eight for CMYK. The mask paths use the first three entries as the RGB paint color. Null
     * means there is no color key.
     */
    int[] maskColors;

    /**
     * When set, makeEncodedImage treats the stream as a 1-bit stencil and sends it to
     * makeEncodedImageMask before any other test.
     */
    private boolean bImageMask;

    /**
     * Chooses which mask bit value counts as painted in the stencil and masked-image paths. The
     * CCITT decoder uses it only for masks and derives its own inversion from colorMap for images;
     * the JBIG2 decoder does not read it.
     */
    private boolean bInvert;

    /**
     * Rotation/mirror code; within this class it is only compared in equals.
     */
    public int rotationMirror;

    /**
     * Separate mask stream applied over the decoded image. A non-null value sends makeEncodedImage
     * to makeEncodedMaskedImage, which sets it to null while the base image is decoded and then
     * restores it.
     */
    PDFStream maskStr;

    /**
     * Mask size in pixels; the mask is applied only when it equals width and height exactly.
     */
    public int maskWidth;

    public int maskHeight;

    /**
     * Cached result, set through setEncodedImage. The make methods declare a local variable of the
     * same name, so they never write this field.
     */
    private EncodedImage encImg;

    /**
     * Ratio of source width to decoded bitmap width, rounded up. For example, width 1001 decoded
     * to 251 columns gives (1001 + 250) / 251 = 4. The binary, CCITT, JBIG2 and JPX paths set it;
     * it starts at 1.
     */
    public int minCmpImageScaleFactor;

    /**
     * Color matrix of four rows (R, G, B, A), each of five floats: four multipliers, then an
     * offset. makeEncodedImageFromDCT builds it for some single-component images whose JPEG bytes
     * are kept as they are; it is null until that path runs.
     */
    private float colorMatrixArray[];

    /**
     * Numerator in the test width * RESOLUTION / resolutionX that picks the downsampling factor in
     * the binary, CCITT and JBIG2 paths.
     */
    private final static int RESOLUTION = 300;

    /**
     * Stores the image description. Only maskColors is copied; the streams and colorMap are shared
     * with the caller. A null maskColors stays null, and minCmpImageScaleFactor starts at 1 until
     * a decoder sets it.
     */
    public EncImageObj(PDFStream str, int width, int height, GfxImageColorMap colorMap, int[] maskColors, boolean bImageMask, boolean bInvert, int rotationMirror, PDFStream maskStr, int maskWidth, int maskHeight) {
        this.str = str;
        this.width = width;
        this.height = height;
        this.colorMap = colorMap;
        if (maskColors != null) {
            this.maskColors = maskColors.clone();
        }
        this.bImageMask = bImageMask;
        this.bInvert = bInvert;
        this.rotationMirror = rotationMirror;
        this.maskStr = maskStr;
        this.maskWidth = maskWidth;
        this.maskHeight = maskHeight;
        this.minCmpImageScaleFactor = 1;
    }

    /**
     * Reports progress code 8 with the value progressStart + (progressLength - progressStart) *
     * current / size, so progressLength acts as the end of the range rather than its span. It
     * reports only when that offset changes, and it returns the new offset so the caller can pass
     * it back in next time. Example: start 10, length 50, current 40 of 100 gives 40 * 40 / 100 =
     * 16, so it reports 26. With no observer or with progressLength of 0 or less it does nothing.
     * size must be nonzero whenever a report is computed.
     */
    public static int updateProgress(PDFObserver observer, int current, int size, int lastProgress, int progressStart, int progressLength) {
        if (observer != null && progressLength > 0) {
            int progress = (progressLength - progressStart) * current / size;
            if (progress != lastProgress) {
                lastProgress = progress;
                observer.pdfUpdate(8, progressStart + progress);
            }
        }
        return lastProgress;
    }

    /**
     * Quality passed to EncodedImage with bitmap results; makeEncodedMaskedImage passes 100
     * instead.
     */
    private final static int CMP_QUALITY = 80;

    /**
     * Adds one row of 1-bit pixels into the gray coverage bytes of image, starting at imageIdx,
     * using the same weights as the inline loops in makeBinaryEncodedImageFromStream. Factor 2
     * adds 64 and 63 per black bit pair, factor 3 adds 28 per bit, and factor 4 adds 16, 16, 16
     * and 15 per four bits. A black bit is a set bit when isBlackIs1 is true, otherwise a cleared
     * bit. Only (lineWidth + 7) / 8 bytes are read. Other factors leave image unchanged. Sums
     * above 127 wrap the signed byte, so they are correct only when read as unsigned.
     */
    public static void downsampleBinaryLineToGray(byte[] line, int lineOff, int lineWidth, byte[] image, int imageIdx, int scaleFactor, boolean isBlackIs1) {
        int i;
        byte b;
        int lineW = (lineWidth + 7) / 8;
        if (scaleFactor == 2) {
            if (isBlackIs1) {
                for (i = 0; i < lineW; i++) {
                    b = line[i + lineOff];
                    if (b != 0) {
                        // The left bit of each pair adds 64 and the right bit adds 63, so a black
                        // pair over two rows sums to 2 * 127 = 254, which still fits one unsigned
                        // byte.
                        if ((b & 0x80) != 0) {
                            image[imageIdx] += 64;
                        }
                        if ((b & 0x40) != 0) {
                            image[imageIdx] += 63;
                        }
                        imageIdx += 1;
                        if ((b & 0x20) != 0) {
                            image[imageIdx] += 64;
                        }
                        if ((b & 0x10) != 0) {
                            image[imageIdx] += 63;
                        }
                        imageIdx += 1;
                        if ((b & 0x08) != 0) {
                            image[imageIdx] += 64;
                        }
                        if ((b & 0x04) != 0) {
                            image[imageIdx] += 63;
                        }
                        imageIdx += 1;
                        if ((b & 0x02) != 0) {
                            image[imageIdx] += 64;
                        }
                        if ((b & 0x01) != 0) {
                            image[imageIdx] += 63;
                        }
                        imageIdx += 1;
                    } else {
                        // An all-white byte still covers four output pixels, so the index moves on
                        // by four without adding anything.
                        imageIdx += 4;
                    }
                }
            } else {
                for (i = 0; i < lineW; i++) {
                    b = line[i + lineOff];
                    // A byte value of -1 is 0xFF with all eight bits set, which means all white
                    // when cleared bits are black.
                    if (b != -1) {
                        if ((b & 0x80) == 0) {
                            image[imageIdx] += 64;
                        }
                        if ((b & 0x40) == 0) {
                            image[imageIdx] += 63;
                        }
                        imageIdx += 1;
                        if ((b & 0x20) == 0) {
                            image[imageIdx] += 64;
                        }
                        if ((b & 0x10) == 0) {
                            image[imageIdx] += 63;
                        }
                        imageIdx += 1;
                        if ((b & 0x08) == 0) {
                            image[imageIdx] += 64;
                        }
                        if ((b & 0x04) == 0) {
                            image[imageIdx] += 63;
                        }
                        imageIdx += 1;
                        if ((b & 0x02) == 0) {
                            image[imageIdx] += 64;
                        }
                        if ((b & 0x01) == 0) {
                            image[imageIdx] += 63;
                        }
                        imageIdx += 1;
                    } else {
                        imageIdx += 4;
                    }
                }
            }
        } else if (scaleFactor == 3) {
            // Three bytes hold 24 bits, which form eight groups of three bits. phase is the byte's
            // place in that three-byte cycle and decides after which bits the output index
            // advances. Counting bit 0 as the leftmost, that is after bits 2 and 5 in phase 0,
            // after bits 0, 3 and 6 in phase 1, and after bits 1, 4 and 7 in phase 2. Nine black
            // bits sum to 9 * 28 = 252.
            int phase = 0;
            if (isBlackIs1) {
                for (i = 0; i < lineW; i++) {
                    b = line[i + lineOff];
                    if (b != 0) {
                        if ((b & 0x80) != 0) {
                            image[imageIdx] += 28;
                        }
                        if (phase == 1) {
                            imageIdx += 1;
                        }
                        if ((b & 0x40) != 0) {
                            image[imageIdx] += 28;
                        }
                        if (phase == 2) {
                            imageIdx += 1;
                        }
                        if ((b & 0x20) != 0) {
                            image[imageIdx] += 28;
                        }
                        if (phase == 0) {
                            imageIdx += 1;
                        }
                        if ((b & 0x10) != 0) {
                            image[imageIdx] += 28;
                        }
                        if (phase == 1) {
                            imageIdx += 1;
                        }
                        if ((b & 0x08) != 0) {
                            image[imageIdx] += 28;
                        }
                        if (phase == 2) {
                            imageIdx += 1;
                        }
                        if ((b & 0x04) != 0) {
                            image[imageIdx] += 28;
                        }
                        if (phase == 0) {
                            imageIdx += 1;
                        }
                        if ((b & 0x02) != 0) {
                            image[imageIdx] += 28;
                        }
                        if (phase == 1) {
                            imageIdx += 1;
                        }
                        if ((b & 0x01) != 0) {
                            image[imageIdx] += 28;
                        }
                        if (phase == 2) {
                            imageIdx += 1;
                        }
                    } else {
                        // An all-white byte ends two groups in phase 0 and three groups in phases
                        // 1 and 2, which keeps the index in step with the bit-by-bit case.
                        if (phase == 0) {
                            imageIdx += 2;
                        } else {
                            imageIdx += 3;
                        }
                    }
                    phase += 1;
                    if (phase == 3) {
                        phase = 0;
                    }
                }
            } else {
                for (i = 0; i < lineW; i++) {
                    b = line[i + lineOff];
                    if (b != -1) {
                        if ((b & 0x80) == 0) {
                            image[imageIdx] += 28;
                        }
                        if (phase == 1) {
                            imageIdx += 1;
                        }
                        if ((b & 0x40) == 0) {
                            image[imageIdx] += 28;
                        }
                        if (phase == 2) {
                            imageIdx += 1;
                        }
                        if ((b & 0x20) == 0) {
                            image[imageIdx] += 28;
                        }
                        if (phase == 0) {
                            imageIdx += 1;
                        }
                        if ((b & 0x10) == 0) {
                            image[imageIdx] += 28;
                        }
                        if (phase == 1) {
                            imageIdx += 1;
                        }
                        if ((b & 0x08) == 0) {
                            image[imageIdx] += 28;
                        }
                        if (phase == 2) {
                            imageIdx += 1;
                        }
                        if ((b & 0x04) == 0) {
                            image[imageIdx] += 28;
                        }
                        if (phase == 0) {
                            imageIdx += 1;
                        }
                        if ((b & 0x02) == 0) {
                            image[imageIdx] += 28;
                        }
                        if (phase == 1) {
                            imageIdx += 1;
                        }
                        if ((b & 0x01) == 0) {
                            image[imageIdx] += 28;
                        }
                        if (phase == 2) {
                            imageIdx += 1;
                        }
                    } else {
                        if (phase == 0) {
                            imageIdx += 2;
                        } else {
                            imageIdx += 3;
                        }
                    }
                    phase += 1;
                    if (phase == 3) {
                        phase = 0;
                    }
                }
            }
        } else if (scaleFactor == 4) {
            // Each byte holds two groups of four bits, one group per output pixel, and each group
            // adds at most 63 per row, so four rows sum to 252.
            if (isBlackIs1) {
                for (i = 0; i < lineW; i++) {
                    b = line[i + lineOff];
                    if (b != 0) {
                        if ((b & 0x80) != 0) {
                            image[imageIdx] += 16;
                        }
                        if ((b & 0x40) != 0) {
                            image[imageIdx] += 16;
                        }
                        if ((b & 0x20) != 0) {
                            image[imageIdx] += 16;
                        }
                        if ((b & 0x10) != 0) {
                            image[imageIdx] += 15;
                        }
                        imageIdx += 1;
                        if ((b & 0x08) != 0) {
                            image[imageIdx] += 16;
                        }
                        if ((b & 0x04) != 0) {
                            image[imageIdx] += 16;
                        }
                        if ((b & 0x02) != 0) {
                            image[imageIdx] += 16;
                        }
                        if ((b & 0x01) != 0) {
                            image[imageIdx] += 15;
                        }
                        imageIdx += 1;
                    } else {
                        // An all-white byte skips both of its output pixels.
                        imageIdx += 2;
                    }
                }
            } else {
                for (i = 0; i < lineW; i++) {
                    b = line[i + lineOff];
                    if (b != -1) {
                        if ((b & 0x80) == 0) {
                            image[imageIdx] += 16;
                        }
                        if ((b & 0x40) == 0) {
                            image[imageIdx] += 16;
                        }
                        if ((b & 0x20) == 0) {
                            image[imageIdx] += 16;
                        }
                        if ((b & 0x10) == 0) {
                            image[imageIdx] += 15;
                        }
                        imageIdx += 1;
                        if ((b & 0x08) == 0) {
                            image[imageIdx] += 16;
                        }
                        if ((b & 0x04) == 0) {
                            image[imageIdx] += 16;
                        }
                        if ((b & 0x02) == 0) {
                            image[imageIdx] += 16;
                        }
                        if ((b & 0x01) == 0) {
                            image[imageIdx] += 15;
                        }
                        imageIdx += 1;
                    } else {
                        imageIdx += 2;
                    }
                }
            }
        }
    }

    /**
     * Passes the pixel limit to the cached EncodedImage; setEncodedImage must have stored a
     * non-null image first.
     */
    public void adjustBitmapSize(int maxPixelNum) {
        encImg.adjustBitmapSize(maxPixelNum);
    }

    /**
     * Frees the cached image's bitmap but keeps the reference, so the size getters keep delegating
     * to it.
     */
    public void clearEncodedImage() {
        if (encImg != null) {
            encImg.clearBitmap();
        }
    }

    /**
     * Tells whether this object matches a new request by comparing sizes, mask colors, flags,
     * rotation and mask size. Mask colors are compared by content, and two nulls match. The str,
     * colorMap and maskStr arguments take no part in the comparison. This overloads Object.equals
     * rather than overriding it.
     */
    public boolean equals(PDFStream str, 
                          int width, int height,
                          GfxImageColorMap colorMap,
                          int[] maskColors,
                          boolean bImageMask, boolean bInvert, int rotation, 
                          PDFStream maskStr, int maskWidth, int maskHeight) {

        return (this.width == width
                && this.height == height
                && Arrays.equals(this.maskColors, maskColors)
                && this.bImageMask == bImageMask
                && this.bInvert == bInvert
                && this.rotationMirror == rotation
                && this.maskWidth == maskWidth
                && this.maskHeight == maskHeight);
    }

    /**
     * These getters read through to the cached image and each returns null or 0 while none is
     * cached.
     */
    public Bitmap getBitmap() {
        return encImg == null ? null : encImg.getBitmap();
    }

    public int getBitmapHeight() {
        return encImg == null ? 0 : encImg.getBitmapHeight();
    }

    public int getBitmapWidth() {
        return encImg == null ? 0 : encImg.getBitmapWidth();
    }

    public int getCmpImageHeight() {
        return encImg == null ? 0 : encImg.getCmpImageHeight();
    }

    public int getCmpImageWidth() {
        return encImg == null ? 0 : encImg.getCmpImageWidth();
    }

    /**
     * Returns the stored array itself, not a copy; it is null unless the DCT path built it.
     */
    public float[] getColorMatrixArray() {
        return colorMatrixArray;
    }

    public EncodedImage getEncodedImage() {
        return encImg;
    }

    public int getHeight() {
        return height;
    }

    public int getMinCmpImageScaleFactor() {
        return minCmpImageScaleFactor;
    }

    public int getSize() {
        return encImg == null ? 0 : encImg.getSize();
    }

    public int getWidth() {
        return width;
    }

    /**
     * Decodes a 1-bit image into an RGB_565 bitmap reduced by 2, 3 or 4 in each direction, or by 1
     * when maxHeight is 1. The black bits of each block are summed into a coverage value, which is
     * mapped through a 256-entry palette. Rows are read one at a time into lineBuf and added into
     * image until the last row of a vertical group, and then that group is flushed as one bitmap
     * row. The method returns null when cancelled or on a caught failure, and it updates
     * minCmpImageScaleFactor as a side effect.
     */
    public EncodedImage makeBinaryEncodedImageFromStream(PDFObserver observer,
                                                         int resolutionX, int resolutionY,
                                                         int maxWidth, int maxHeight,
                                                         int progressStart, int progressLength)
    {
        byte[] lineBuf;
        int r0, g0, b0, r1, g1, b1;
        boolean isBinary;
        int lastProgress = 0;
        // Bytes per packed row, rounded up; width 10 gives 2.
        int lineW = (width + 7) / 8;
        EncodedImage encImg = null;
        
        try {
            // JBIG2 streams take the observer in reset; all other streams use the plain reset.
            if (str instanceof JBIG2Stream) {
                ((JBIG2Stream) str).reset(observer);
            } else {
                str.reset();
            }
            // Both factors start at 2 and grow with calculatedWidth = width * 300 / resolutionX:
            // above 210 gives 3, and above 320 gives 4. Example: width 1000 at resolutionX 1000
            // gives 300, so the reduction is 3 by 3.
            int scaleFactorHor = 2;
            int scaleFactorVer = 2;
            int calculatedWidth = (width * RESOLUTION) / resolutionX;
            int calculatedHeight = (height * 100) / resolutionY;
            
            // ratio is width over height, each divided by its resolution, times 100; with no
            // height it counts as 100. Example: width 1000 and height 500 at equal resolutions
            // give 100 * 100 / 50 = 200. Because that is above 150, vertical reduction drops to 1
            // when the horizontal factor is 2.
            int ratio = calculatedHeight > 0 ? (((width * 100) / resolutionX) * 100) / calculatedHeight : 100;
            if (calculatedWidth > 320) {
                scaleFactorHor = 4;
                scaleFactorVer = 4;
            } else if (calculatedWidth > 210) {
                scaleFactorHor = 3;
                scaleFactorVer = 3;
            }
            if (scaleFactorHor == 2) {
                if (ratio > 150) {
                    scaleFactorVer = 1;
                }
            }
            // maxHeight caps both factors. A cap of 1 sets both to 1, and that is the only way
            // scaleFactorHor becomes 1, so the unreduced branch below never needs vertical
            // summing.
            if (scaleFactorHor > maxHeight) {
                scaleFactorHor = maxHeight;
            }
            if (scaleFactorVer > maxHeight) {
                scaleFactorVer = maxHeight;
            }
            // Output size rounded up; for example, width 1001 with factor 4 gives 251 columns.
            int encImgWidth = (width + (scaleFactorHor - 1)) / scaleFactorHor;
            int encImgHeight = (height + (scaleFactorVer - 1)) / scaleFactorVer;
            minCmpImageScaleFactor = (width + encImgWidth - 1) / encImgWidth;
            
            // Seven spare slots are needed because a row is processed one whole byte at a time,
            // and the last byte may add to slots past encImgWidth. Those slots are cleared with
            // the rest but never written to the bitmap.
            int[] image = new int[encImgWidth + 7];
            // Mask of the bits in the last byte that hold real pixels. Width 10 leaves 2 real
            // bits, so 0xFF << 6 keeps 0xC0; a width divisible by 8 keeps all bits.
            byte mask = (byte)(0xFF << ((width & 7) == 0 ? 0 : 8 - (width & 7)));
            // Also sized width plus seven, because the unreduced branch writes eight pixels per
            // byte.
            int[] imgOut = new int[encImgWidth + 7];
            Bitmap tempBitmap = Bitmap.createBitmap(encImgWidth, encImgHeight, Bitmap.Config.RGB_565);
            Bitmap bitmap = tempBitmap;

            boolean blackIs1;
            // A nonzero first decode value means that set bits are black.
            if (colorMap.decodeLow[0] != 0) {
                blackIs1 = true;
            } else {
                blackIs1 = false;
            }
            
            // For an indexed space, palette entries 0 and 1 decide the mode. The image counts as
            // binary only when they are pure black and pure white, in either order; otherwise the
            // palette blends between the two indexed colors.
            if (colorMap.getColorSpace() instanceof GfxIndexedColorSpace) {
                isBinary = true;
                
                // lower value
                byte[] lowIdx = { 0 };
                GfxRGB rgb = colorMap.getRGB(lowIdx);
                r0 = GfxColor.colToByte(rgb.r) & 0xFF;
                g0 = GfxColor.colToByte(rgb.g) & 0xFF;
                b0 = GfxColor.colToByte(rgb.b) & 0xFF;
                
                // higher value
                lowIdx[0] = 1;
                rgb = colorMap.getRGB(lowIdx);
                r1 = GfxColor.colToByte(rgb.r) & 0xFF;
                g1 = GfxColor.colToByte(rgb.g) & 0xFF;
                b1 = GfxColor.colToByte(rgb.b) & 0xFF;
                
                // Packed as opaque 0xAARRGGBB so they can be compared with pure black 0xFF000000
                // and pure white 0xFFFFFFFF.
                int val0 = 0xff000000 + (r0 << 16) + (g0 << 8) + b0;
                int val1 = 0xff000000 + (r1 << 16) + (g1 << 8) + b1;
                
                if ((val0 == 0xff000000 && val1 == 0xffffffff)
                        || (val0 == 0xffffffff && val1 == 0xff000000)) {
                    isBinary = true;
                } else {
                    isBinary = false;
                }
            } else {
                // Non-indexed 1-bit data is treated as black and white.
                isBinary = true;
                r0 = g0 = b0 = 0;
                r1 = g1 = b1 = 0xFF;
            }
            
            // keep (r0, g0, b0) as the darker color
            if (isBinary && (r1 < r0 || g1 < g0 || b1 < b0)) {
                // Swaps the pair so that index 0 holds the darker color; with pure black and white
                // this only fixes their order.
                int cmy = b0;
                b0 = b1;
                b1 = cmy;
                cmy = g0;
                g0 = g1;
                g1 = cmy;
                cmy = r0;
                r0 = r1;
                r1 = cmy;
            }

            // Per-channel distance from color 0 to color 1, used to blend the palette entries.
            int rr = r1 - r0;
            int gg = g1 - g0;
            int bb = b1 - b0;
            // Palette indexed by the coverage sum of one output pixel, with each entry opaque RGB.
            // Subtracting 0x1000000 from a 24-bit color sets its top byte to 0xFF.
            int[] palette = new int[256];
            // With factors 2 by 1 a pixel sums only one row, at most 64 + 63 = 127. Entry 0 is the
            // light color, and entries 1 to 127 step toward the dark color at twice the rate,
            // reaching it at 127. Example: with rr 255, entry 1 gets r0 + 126 * 2 * 255 / 255 = r0
            // + 252.
            if (scaleFactorVer == 1 && scaleFactorHor == 2) {
                palette[0] = (r1 << 16) + (g1 << 8) + b1 - 0x1000000;
                for (int i = 1; i < 128; i++) {
                    palette[i] = ((r0 + (127 - i) * 2 * rr / 255) << 16) - 0x1000000
                            + ((g0 + (127 - i) * 2 * gg / 255) << 8)
                            + (b0 + (127 - i) * 2 * bb / 255);
                }
            } else if (isBinary) {
                // calculate palette
                for (int i = 0; i < 252; i++) {
                    // Binary palette: coverage 0 is the light color, and each step of coverage
                    // darkens by 1/255 of the distance. Sums reach 254 for 2 by 2 and 252 for 3 by
                    // 3 and 4 by 4, so entries 252 to 255 are set to the dark color.
                    palette[i] = ((r0 + (255 - i) * rr / 255) << 16) - 0x1000000
                            + ((g0 + (255 - i) * gg / 255) << 8)
                            + (b0 + (255 - i) * bb / 255);
                }
                int newValue = (r0 << 16) + (g0 << 8) + b0 - 0x1000000; // byte order 0xffRRGGBB
                palette[255] = newValue;
                palette[254] = newValue;
                palette[253] = newValue;
                palette[252] = newValue;
            } else {
                // calculate palette
                for (int i = 0; i < 252; i++) {
                    // The non-binary palette runs from color 0 at coverage 0 to color 1 at
                    // coverage 252 and above.
                    palette[i] = ((r0 + rr * i / 255) << 16) - 0x1000000
                            + ((g0 + gg * i / 255) << 8)
                            + (b0 + bb * i / 255);
                }
                int newValue = (r1 << 16) + (g1 << 8) + b1 - 0x1000000;  // byte order 0xffRRGGBB
                palette[255] = newValue;
                palette[254] = newValue;
                palette[253] = newValue;
                palette[252] = newValue;
            }
            
            // JBIG2 data has the opposite bit sense, so the flag is flipped for it.
            blackIs1 = (str instanceof JBIG2Stream) ? !blackIs1 : blackIs1;

            lineBuf = new byte[lineW];
            // Rows are rounded up to a whole vertical group. The extra rows read nothing and add
            // the last row again, so the final group is still flushed. Example: height 5 with
            // factor 2 runs 6 rows, and row 5 repeats row 4.
            int h = height;
            if ((height % scaleFactorVer) != 0) {
                h += scaleFactorVer - (height % scaleFactorVer); //line arrangement
            }
            for (int i = 0, encImgY = 0; i < h; i++) {
                if (i < height) {
                    str.read(lineBuf, 0, lineW);
                    // normalize the padding bits of the last byte
                    if (mask != 0) {
                        // When every real pixel in the last byte is 0, the padding bits are
                        // cleared too, so the whole byte becomes 0.
                        if ((lineBuf[lineW - 1] & mask) == 0) {
                            lineBuf[lineW - 1] = (byte)((lineBuf[lineW - 1]) & mask);
                        } else if ((lineBuf[lineW - 1] & mask) == (byte)~mask) {
                            lineBuf[lineW - 1] = (byte)((lineBuf[lineW - 1]) | ~mask);
                        }
                    }
                }
                // scaledW is the output slot that the current bits add to; it restarts at 0 every
                // row.
                int scaledW = 0;
                if (scaleFactorHor == 1) {
                    // Unreduced row: it starts all white, and each black bit paints one pixel
                    // opaque black, eight pixels per byte.
                    Arrays.fill(imgOut, 0xffffffff);
                    scaledW = 0;
                    if (blackIs1) {
                        for (int l = 0; l < lineW; l++) {
                            byte b = lineBuf[l];
                            if (b != 0) {
                                if ((b & 0x80) != 0) {
                                    imgOut[scaledW] = 0xff000000;
                                }
                                if ((b & 0x40) != 0) {
                                    imgOut[scaledW + 1] = 0xff000000;
                                }
                                if ((b & 0x20) != 0) {
                                    imgOut[scaledW + 2] = 0xff000000;
                                }
                                if ((b & 0x10) != 0) {
                                    imgOut[scaledW + 3] = 0xff000000;
                                }
                                if ((b & 0x08) != 0) {
                                    imgOut[scaledW + 4] = 0xff000000;
                                }
                                if ((b & 0x04) != 0) {
                                    imgOut[scaledW + 5] = 0xff000000;
                                }
                                if ((b & 0x02) != 0) {
                                    imgOut[scaledW + 6] = 0xff000000;
                                }
                                if ((b & 0x01) != 0) {
                                    imgOut[scaledW + 7] = 0xff000000;
                                }
                            }
                            scaledW += 8;
                        }
                    } else {
                        for (int l = 0; l < lineW; l++) {
                            byte b = lineBuf[l];
                            if (b != -1) {
                                if ((b & 0x80) == 0) {
                                    imgOut[scaledW] = 0xff000000;
                                }
                                if ((b & 0x40) == 0) {
                                    imgOut[scaledW + 1] = 0xff000000;
                                }
                                if ((b & 0x20) == 0) {
                                    imgOut[scaledW + 2] = 0xff000000;
                                }
                                if ((b & 0x10) == 0) {
                                    imgOut[scaledW + 3] = 0xff000000;
                                }
                                if ((b & 0x08) == 0) {
                                    imgOut[scaledW + 4] = 0xff000000;
                                }
                                if ((b & 0x04) == 0) {
                                    imgOut[scaledW + 5] = 0xff000000;
                                }
                                if ((b & 0x02) == 0) {
                                    imgOut[scaledW + 6] = 0xff000000;
                                }
                                if ((b & 0x01) == 0) {
                                    imgOut[scaledW + 7] = 0xff000000;
                                }
                            }
                            scaledW += 8;
                        }
                    }
                    // For a non-binary indexed image, black and white pick palette entries 0 and
                    // 255 through the low byte of each pixel, and those entries hold color 0 and
                    // color 1.
                    if (!isBinary) {
                        for (int j = 0; j < encImgWidth; j++) {
                            imgOut[j] = palette[imgOut[j] & 255];
                        }
                    }
                    bitmap.setPixels(imgOut, 0, encImgWidth, 0, encImgY, encImgWidth, 1);
                    encImgY++;
                } else {
                    // Reduced rows use the same per-factor weights as downsampleBinaryLineToGray,
                    // inlined over lineBuf into image.
                    if (scaleFactorHor == 2) {
                        byte b;
                        if (blackIs1) {
                            for (int j = 0; j < lineW; j++) {
                                b = lineBuf[j];
                                if (b != 0) {
                                    if ((b & 0x80) != 0) {
                                        image[scaledW] += 64;
                                    }
                                    if ((b & 0x40) != 0) {
                                        image[scaledW] += 63;
                                    }
                                    scaledW += 1;
                                    if ((b & 0x20) != 0) {
                                        image[scaledW] += 64;
                                    }
                                    if ((b & 0x10) != 0) {
                                        image[scaledW] += 63;
                                    }
                                    scaledW += 1;
                                    if ((b & 0x08) != 0) {
                                        image[scaledW] += 64;
                                    }
                                    if ((b & 0x04) != 0) {
                                        image[scaledW] += 63;
                                    }
                                    scaledW += 1;
                                    if ((b & 0x02) != 0) {
                                        image[scaledW] += 64;
                                    }
                                    if ((b & 0x01) != 0) {
                                        image[scaledW] += 63;
                                    }
                                    scaledW += 1;
                                } else {
                                    scaledW += 4;
                                }
                            }
                        } else {
                            for (int j = 0; j < lineW; j++) {
                                b = lineBuf[j];
                                if (b != -1) {
                                    if ((b & 0x80) == 0) {
                                        image[scaledW] += 64;
                                    }
                                    if ((b & 0x40) == 0) {
                                        image[scaledW] += 63;
                                    }
                                    scaledW += 1;
                                    if ((b & 0x20) == 0) {
                                        image[scaledW] += 64;
                                    }
                                    if ((b & 0x10) == 0) {
                                        image[scaledW] += 63;
                                    }
                                    scaledW += 1;
                                    if ((b & 0x08) == 0) {
                                        image[scaledW] += 64;
                                    }
                                    if ((b & 0x04) == 0) {
                                        image[scaledW] += 63;
                                    }
                                    scaledW += 1;
                                    if ((b & 0x02) == 0) {
                                        image[scaledW] += 64;
                                    }
                                    if ((b & 0x01) == 0) {
                                        image[scaledW] += 63;
                                    }
                                    scaledW += 1;
                                } else {
                                    scaledW += 4;
                                }
                            }
                        }
                    } else if (scaleFactorHor == 3) {
                        byte b;
                        int phase = 0;
                        if (blackIs1) {
                            for (int l = 0; l < lineW; l++) {
                                b = lineBuf[l];
                                if (b != 0) {
                                    if ((b & 0x80) != 0) {
                                        image[scaledW] += 28;
                                    }
                                    if (phase == 1) {
                                        scaledW += 1;
                                    }
                                    if ((b & 0x40) != 0) {
                                        image[scaledW] += 28;
                                    }
                                    if (phase == 2) {
                                        scaledW += 1;
                                    }
                                    if ((b & 0x20) != 0) {
                                        image[scaledW] += 28;
                                    }
                                    if (phase == 0) {
                                        scaledW += 1;
                                    }
                                    if ((b & 0x10) != 0) {
                                        image[scaledW] += 28;
                                    }
                                    if (phase == 1) {
                                        scaledW += 1;
                                    }
                                    if ((b & 0x08) != 0) {
                                        image[scaledW] += 28;
                                    }
                                    if (phase == 2) {
                                        scaledW += 1;
                                    }
                                    if ((b & 0x04) != 0) {
                                        image[scaledW] += 28;
                                    }
                                    if (phase == 0) {
                                        scaledW += 1;
                                    }
                                    if ((b & 0x02) != 0) {
                                        image[scaledW] += 28;
                                    }
                                    if (phase == 1) {
                                        scaledW += 1;
                                    }
                                    if ((b & 0x01) != 0) {
                                        image[scaledW] += 28;
                                    }
                                    if (phase == 2) {
                                        scaledW += 1;
                                    }
                                } else {
                                    if (phase == 0) {
                                        scaledW += 2;
                                    } else {
                                        scaledW += 3;
                                    }
                                }
                                phase += 1;
                                if (phase == 3) {
                                    phase = 0;
                                }
                            }
                        } else {
                            for (int l = 0; l < lineW; l++) {
                                b = lineBuf[l];
                                if (b != -1) {
                                    if ((b & 0x80) == 0) {
                                        image[scaledW] += 28;
                                    }
                                    if (phase == 1) {
                                        scaledW += 1;
                                    }
                                    if ((b & 0x40) == 0) {
                                        image[scaledW] += 28;
                                    }
                                    if (phase == 2) {
                                        scaledW += 1;
                                    }
                                    if ((b & 0x20) == 0) {
                                        image[scaledW] += 28;
                                    }
                                    if (phase == 0) {
                                        scaledW += 1;
                                    }
                                    if ((b & 0x10) == 0) {
                                        image[scaledW] += 28;
                                    }
                                    if (phase == 1) {
                                        scaledW += 1;
                                    }
                                    if ((b & 0x08) == 0) {
                                        image[scaledW] += 28;
                                    }
                                    if (phase == 2) {
                                        scaledW += 1;
                                    }
                                    if ((b & 0x04) == 0) {
                                        image[scaledW] += 28;
                                    }
                                    if (phase == 0) {
                                        scaledW += 1;
                                    }
                                    if ((b & 0x02) == 0) {
                                        image[scaledW] += 28;
                                    }
                                    if (phase == 1) {
                                        scaledW += 1;
                                    }
                                    if ((b & 0x01) == 0) {
                                        image[scaledW] += 28;
                                    }
                                    if (phase == 2) {
                                        scaledW += 1;
                                    }
                                } else {
                                    if (phase == 0) {
                                        scaledW += 2;
                                    } else {
                                        scaledW += 3;
                                    }
                                }
                                phase += 1;
                                if (phase == 3) {
                                    phase = 0;
                                }
                            }
                        }
                    } else if (scaleFactorHor == 4) {
                        byte b;
                        if (blackIs1) {
                            for (int l = 0; l < lineW; l++) {
                                b = lineBuf[l];
                                if (b != 0) {
                                    if ((b & 0x80) != 0) {
                                        image[scaledW] += 16;
                                    }
                                    if ((b & 0x40) != 0) {
                                        image[scaledW] += 16;
                                    }
                                    if ((b & 0x20) != 0) {
                                        image[scaledW] += 16;
                                    }
                                    if ((b & 0x10) != 0) {
                                        image[scaledW] += 15;
                                    }
                                    scaledW += 1;
                                    if ((b & 0x08) != 0) {
                                        image[scaledW] += 16;
                                    }
                                    if ((b & 0x04) != 0) {
                                        image[scaledW] += 16;
                                    }
                                    if ((b & 0x02) != 0) {
                                        image[scaledW] += 16;
                                    }
                                    if ((b & 0x01) != 0) {
                                        image[scaledW] += 15;
                                    }
                                    scaledW += 1;
                                } else {
                                    scaledW += 2;
                                }
                            }
                        } else {
                            for (int l = 0; l < lineW; l++) {
                                b = lineBuf[l];
                                if (b != -1) {
                                    if ((b & 0x80) == 0) {
                                        image[scaledW] += 16;
                                    }
                                    if ((b & 0x40) == 0) {
                                        image[scaledW] += 16;
                                    }
                                    if ((b & 0x20) == 0) {
                                        image[scaledW] += 16;
                                    }
                                    if ((b & 0x10) == 0) {
                                        image[scaledW] += 15;
                                    }
                                    scaledW += 1;
                                    if ((b & 0x08) == 0) {
                                        image[scaledW] += 16;
                                    }
                                    if ((b & 0x04) == 0) {
                                        image[scaledW] += 16;
                                    }
                                    if ((b & 0x02) == 0) {
                                        image[scaledW] += 16;
                                    }
                                    if ((b & 0x01) == 0) {
                                        image[scaledW] += 15;
                                    }
                                    scaledW += 1;
                                } else {
                                    scaledW += 2;
                                }
                            }
                        }
                    }
                    // On the last row of a vertical group, each sum is mapped through the palette,
                    // one bitmap row is written, and the sums are cleared for the next group.
                    if ((i % scaleFactorVer) == (scaleFactorVer - 1)) {
                        for (int j = 0; j < encImgWidth; j++) {
                            imgOut[j] = palette[image[j]];
                        }
                        bitmap.setPixels(imgOut, 0, encImgWidth, 0, encImgY, encImgWidth, 1);
                        encImgY++;
                        Arrays.fill(image, 0);
                    }
                }
                // Every eighth source row, progress is reported; if the observer has cancelled,
                // the bitmap is recycled and the result stays null.
                if (i % 8 == 0) {
                    lastProgress = updateProgress(observer, i, height, lastProgress, progressStart, progressLength);
                    if (observer != null && observer.pdfCancelled()) {
                        bitmap.recycle();
                        bitmap = null;
                        break;
                    }
                }
            }
            // The stream is closed on a cancel too, since the loop only breaks.
            str.close();
            if (bitmap != null) {
                // Target size for EncodedImage: maxWidth divided by the horizontal factor and
                // rounded up, and maxHeight divided by the same factor but kept at 1 or more.
                int cmpImageWidth = (int) Math.ceil(((float)maxWidth) / scaleFactorHor);
                int cmpImageHeight = Math.max(maxHeight / scaleFactorHor, 1);                   // minimum is 1
                encImg = new EncodedImage(bitmap, Bitmap.CompressFormat.PNG, CMP_QUALITY, encImgWidth, encImgHeight, cmpImageWidth, cmpImageHeight, true);
            }
        } catch (IllegalArgumentException e1) {
            encImg = null;
        } catch(IOException e) {
            encImg = null;
        } catch (OutOfMemoryError e) {
            encImg = null;
        }
        return encImg;
    }
    
    /**
     * Dispatches to one decoder. The order matters because a stream can match several tests:
     * stencil masks come first, then images with a separate mask, then the stream class. A
     * FlateStream goes to the predictor path only when its predictor value is 10 or more, it has
     * at most three components, and the predictor's bit depth equals the color map's. An EOFStream
     * yields null, and any other stream goes to the generic reader. Any Exception or Error from a
     * decoder becomes null.
     */
    public EncodedImage makeEncodedImage(PDFObserver observer,
                                         int resolutionX, int resolutionY,
                                         int maxWidth, int maxHeight,
                                         int progressStart, int progressLength)
    {
        EncodedImage encImg = null;
        try {
            if (bImageMask) {
                encImg = makeEncodedImageMask(observer, resolutionX, resolutionY, maxWidth, maxHeight, progressStart, progressLength);
            } else if (maskStr != null) {
                encImg = makeEncodedMaskedImage(observer, resolutionX, resolutionY, maxWidth, maxHeight, progressStart, progressLength);
            } else if (str instanceof CCITTFaxStream) {
                encImg = makeEncodedImageFromCCITT(observer, resolutionX, resolutionY, false, maxWidth, maxHeight, progressStart, progressLength);
            } else if (str instanceof DCTStream) {
                encImg = makeEncodedImageFromDCT(observer, resolutionX, resolutionY, maxWidth, maxHeight, progressStart, progressLength);
            } else if (str instanceof FlateStream && ((FlateStream)str).pred != null && ((FlateStream)str).pred.getPredictorValue() >= 10 && colorMap.getNumPixelComps() <= 3 && colorMap.getBits() == ((FlateStream)str).pred.getBits()) {
                encImg = makeEncodedImageFromFlateWithPred(observer, resolutionX, resolutionY, maxWidth, maxHeight, progressStart, progressLength);
            } else if (str instanceof FastFlateStream) {
                encImg = makeEncodedImageFromFlate(observer, resolutionX, resolutionY, maxWidth, maxHeight, progressStart, progressLength);
            } else if (str instanceof JBIG2Stream) {
                encImg = makeEncodedImageFromJBIG2(observer, resolutionX, resolutionY, false, maxWidth, maxHeight, progressStart, progressLength);
            } else if (str instanceof JPXStream) {
                encImg = makeEncodedImageFromJPX(observer, resolutionX, resolutionY, maxWidth, maxHeight, progressStart, progressLength);
            } else if (!(str instanceof EOFStream)) {
                encImg = makeEncodedImageFromStream(observer, resolutionX, resolutionY, maxWidth, maxHeight, progressStart, progressLength);
            }
        } catch (Exception e) {
            encImg = null;
        } catch (Error e) {
            encImg = null;
        }
        return encImg;
    }

    /**
     * Decodes CCITT fax data into an ARGB_4444 bitmap through CCITTGrayEncoder, which picks the
     * reduction and returns the black coverage of each output pixel. For an image, coverage b
     * becomes opaque gray 255 - b on white. For a mask, pixels take the RGB of maskColors[0..2]
     * with alpha equal to b, and all-white rows are fully transparent. The method returns null
     * when cancelled, on a bad size or when out of memory.
     */
    public EncodedImage makeEncodedImageFromCCITT(PDFObserver observer, int resX, int resY, boolean isMask, int maxWidth, int maxHeight, int progressStart, int progressLength) {
        int lastProgress = 0;
        EncodedImage encImg = null;
        boolean bInvert = this.bInvert;
        // For images, a nonzero first lookup entry means the decode is inverted; masks keep the
        // bInvert field.
        if (!isMask && colorMap != null) {
            bInvert = (colorMap.getLookup()[0][0] != 0);
        }
        CCITTFaxStream ccittStr = (CCITTFaxStream)str;
        try {
            ccittStr.reset();
            // The encoder reads from the stream just reset and fixes the output size before any
            // row is read.
            CCITTGrayEncoder enc = new CCITTGrayEncoder(ccittStr, width, height, resX, resY, bInvert);
            int encImgWidth = enc.getGrayWidth();
            int encImgHeight = enc.getGrayHeight();
            minCmpImageScaleFactor = (width + encImgWidth - 1) / encImgWidth;
            int colorMaskRGB = 0;
            if (isMask) {
                // Mask paint color packed as 0xRRGGBB with alpha 0; the coverage later fills the
                // alpha byte.
                colorMaskRGB = 0x10000 * maskColors[0] + 0x100 * maskColors[1] + maskColors[2];
            }
            int xAreaPixels = encImgWidth;
            int[] currentLine = new int[xAreaPixels];
            int[] imgOut = new int[xAreaPixels];
            // emptyLine is all zeros and clears currentLine before each output row, because
            // getNextLine adds into the array it is given.
            int[] emptyLine = new int[xAreaPixels];
            int[] alphaLine = new int[xAreaPixels];
            if (isMask) {
                // Background row: the transparent paint color for a mask, or opaque white for an
                // image. All-white rows are written straight from it.
                Arrays.fill(alphaLine, colorMaskRGB);
            } else {
                Arrays.fill(alphaLine, 0xffffffff);
            }
            // ARGB_4444 keeps an alpha channel for masks, with 4 bits per channel.
            Bitmap tempBitmap = Bitmap.createBitmap(encImgWidth, encImgHeight, Bitmap.Config.ARGB_4444);
            Bitmap bitmap = tempBitmap;
            for (int y = 0; y < encImgHeight; y++) {
                System.arraycopy(emptyLine, 0, currentLine, 0, xAreaPixels);
                boolean allWhite = enc.getNextLine(currentLine, 0);
                if (!allWhite) {
                    System.arraycopy(alphaLine, 0, imgOut, 0, xAreaPixels);
                    if (isMask) {
                        for (int x = 0; x < encImgWidth; x++) {
                            int b = currentLine[x];
                            if (b != 0) {
                                // Coverage moves into the alpha byte; for example, b 252 gives
                                // alpha 0xFC over the paint color.
                                imgOut[x] |= b * 0x01000000;
                            }
                        }
                    } else {
                        for (int x = 0; x < encImgWidth; x++) {
                            int b = currentLine[x];
                            if (b != 0) {
                                // ~(b * 0x010101) is opaque gray 255 - b; for example, b 126 gives
                                // 0xFF818181.
                                imgOut[x] = ~(b * 0x010101);
                            }
                        }
                    }
                    bitmap.setPixels(imgOut, 0, encImgWidth, 0, y, encImgWidth, 1);
                } else {
                    bitmap.setPixels(alphaLine, 0, encImgWidth, 0, y, encImgWidth, 1);
                }
                // Progress here counts output rows, whereas the binary path counts source rows.
                if (y % 8 == 0) {
                    lastProgress = updateProgress(observer, y, encImgHeight, lastProgress, progressStart, progressLength);
                    if (observer != null && observer.pdfCancelled()) {
                        bitmap.recycle();
                        bitmap = null;
                        break;
                    }
                }
            }
            if (bitmap != null) {
                // The target size uses the measured width ratio rather than the encoder's own
                // factors.
                int cmpImageWidth = (int) Math.ceil((float) maxWidth / minCmpImageScaleFactor);
                int cmpImageHeight = Math.max(maxHeight / minCmpImageScaleFactor, 1);               // minimum is 1
                encImg = new EncodedImage(bitmap, Bitmap.CompressFormat.PNG, CMP_QUALITY, encImgWidth, encImgHeight, cmpImageWidth, cmpImageHeight, true);
            }
        } catch (IllegalArgumentException e) {
            encImg = null;
        } catch(OutOfMemoryError e) {
            encImg = null;
        }
        return encImg;
    }

    /**
     * Reads CCITT run lines and returns one reduced row of black coverage per call. The
     * constructor fixes the horizontal and vertical factors and the output size. getNextLine must
     * then be called once per output row, in order, because each call consumes vertScaleFactor
     * source rows and the position is tracked in currentLine.
     */
    private static final class CCITTGrayEncoder {

        CCITTFaxStream ccittStr;
        int width;
        int height;
        /**
         * Run boundaries of the last decoded source row, filled by readRunLine, with width + 2
         * entries.
         */
        short[] buf;

        int startRun; // index of the first black run
        int horScaleFactor;
        int vertScaleFactor;

        int encImgWidth;
        int encImgHeight;

        /**
         * Source rows consumed so far; rows past height read nothing.
         */
        int currentLine;

        public CCITTGrayEncoder(CCITTFaxStream ccittStr, int width, int height, int resolutionX, int resolutionY, boolean bInvert) {
            // The factors default to 2 by 2 before the size tests.
            this.horScaleFactor = 2;
            this.vertScaleFactor = 2;
            this.currentLine = 0;
            this.ccittStr = ccittStr;
            this.width = width;
            this.height = height;
            buf = new short[width + 2];
            // startRun 0 sums the runs from index 0 when set bits are black, otherwise from index
            // 1; bInvert swaps the two.
            startRun = (ccittStr.getBlackIs1()) ? 0 : 1;
            if (bInvert) {
                startRun = startRun == 0 ? 1 : 0;
            }
            // Same width and aspect tests as the binary path, but with higher thresholds: 320 for
            // factor 3 and 440 for factor 4. Factor 8 applies when width * height / 16 exceeds
            // 4,000,000, that is, above 64,000,000 pixels.
            int calculatedWidth = (this.width * RESOLUTION) / resolutionX;
            int calculatedHeight = (this.height * 100) / resolutionY;

            int ratio = calculatedHeight > 0 ? (((this.width * 100) / resolutionX) * 100) / calculatedHeight : 100;
            if ((this.width * this.height / 16) > 4000000) {
                horScaleFactor = 8;
                vertScaleFactor = 8;
            } else if (calculatedWidth > 440) {
                horScaleFactor = 4;
                vertScaleFactor = 4;
            } else if (calculatedWidth > 320) {
                horScaleFactor = 3;
                vertScaleFactor = 3;
            }
            if (horScaleFactor == 2) {
                if (ratio > 150) {
                    vertScaleFactor = 1;
                }
            }
            // Below 100 on both resolutions, with calculatedWidth under 600, nothing is reduced.
            // This test runs last, so it overrides every factor chosen above. Example: width 100
            // at resolution 72 gives 100 * 300 / 72 = 416, so the reduction is 1 by 1.
            if (resolutionX < 100 && resolutionY < 100 && calculatedWidth < 600) {
                vertScaleFactor = 1;
                horScaleFactor = 1;
            }
            // Output size rounded up in each direction.
            this.encImgWidth = (this.width + (horScaleFactor - 1)) / horScaleFactor;
            this.encImgHeight = (this.height + (vertScaleFactor - 1)) / vertScaleFactor;
        }

        public int getGrayHeight() {
            return encImgHeight;
        }

        public int getGrayWidth() {
            return encImgWidth;
        }

        // returns true when the scaled line contains no black runs
        public boolean getNextLine(int[] imgOut, int imgOutIndex) {
            // Adds the black runs of vertScaleFactor source rows into imgOut from imgOutIndex, and
            // returns true when none of those rows has a black run. The caller must clear imgOut
            // first. A run pair buf[m2], buf[m2 + 1] covers the pixels from the first value up to,
            // but not including, the second. The per-pixel weights below keep a fully black block
            // within 255.
            boolean allWhite = true;
            int buf1 = 0;
            for (int yy = 0; yy < vertScaleFactor; yy++) {
                // Past the last source row nothing is read, and buf1 and buf keep the previous
                // row, so that row counts again in the final group. The first pass of any call
                // always reads.
                if (currentLine < height) {
                    buf1 = ccittStr.readRunLine(buf);
                    // A row has a black run when at least one boundary pair exists from startRun
                    // onward.
                    if (this.startRun < buf1 - 1) {
                        allWhite = false;
                    }
                }
                int start = this.startRun;
                if (horScaleFactor == 1) {
                    // Unreduced: each black pixel is set to 0xFF.
                    for (int m2 = start; m2 < buf1 - 1; m2 += 2) {
                        int p = buf[m2];
                        int p0 = buf[m2 + 1];
                        for (int p1 = p; p1 < p0; p1++) {
                            imgOut[p1 + imgOutIndex] = 0xff;
                        }
                    }
                } else if (horScaleFactor == 2) {
                    if (vertScaleFactor == 1) {
                        int m3 = buf1;
                        for (int m2 = start; m2 < m3 - 1; m2 += 2) {
                            int p = buf[m2];
                            int p0 = buf[m2 + 1];
                            for (int p1 = p; p1 < p0; p1++) {
                                // Two pixels side by side in one row: 127 + 127 = 254.
                                imgOut[p1 / 2 + imgOutIndex] += 127;
                            }
                        }
                    } else {
                        int m3 = buf1;
                        for (int m2 = start; m2 < m3 - 1; m2 += 2) {
                            int p = buf[m2];
                            int p0 = buf[m2 + 1];
                            for (int p1 = p; p1 < p0; p1++) {
                                // Two by two: four pixels * 63 = 252.
                                imgOut[p1 / 2 + imgOutIndex] += 63;
                            }
                        }
                    }
                } else if (horScaleFactor == 3) {
                    for (int m2 = start; m2 < buf1 - 1; m2 += 2) {
                        int p = buf[m2];
                        int p0 = buf[m2 + 1];
                        for (int p1 = p; p1 < p0; p1++) {
                            // Three by three: nine pixels * 28 = 252.
                            imgOut[p1 / 3 + imgOutIndex] += 28;
                        }
                    }
                } else if (horScaleFactor == 4) {
                    for (int m2 = start; m2 < buf1 - 1; m2 += 2) {
                        int p = buf[m2];
                        int p0 = buf[m2 + 1];
                        for (int p1 = p; p1 < p0; p1++) {
                            // Four by four: sixteen pixels * 15 = 240.
                            imgOut[p1 / 4 + imgOutIndex] += 15;
                        }
                    }
                } else if (horScaleFactor == 8) {
                    for (int m2 = start; m2 < buf1 - 1; m2 += 2) {
                        int p = buf[m2];
                        int p0 = buf[m2 + 1];
                        // The eighth row adds 3 instead of 4, so 64 black pixels sum to 8 * (7 * 4
                        // + 3) = 248 rather than 256.
                        if (yy < 7) {
                            for (int p1 = p; p1 < p0; p1++) {
                                imgOut[p1 / 8 + imgOutIndex] += 4;
                            }
                        } else {
                            for (int p1 = p; p1 < p0; p1++) {
                                imgOut[p1 / 8 + imgOutIndex] += 3;
                            }
                        }
                    }
                }
                // Counts every pass, including those past height.
                currentLine++;
            }
            return allWhite;
        }
    }

    /**
     * Produces an image from JPEG data. For one to three components, other than three-component
     * Lab, the JPEG bytes are kept as they are and wrapped in EncodedImage at the caller's target
     * size; some single-component images also get colorMatrixArray for recoloring. Four-component
     * data is decoded at a reduced size with DCTStream.readLine into an RGB_565 bitmap, and Lab
     * data is decoded pixel by pixel through the color space; both are then compressed back to
     * JPEG. The raw bytes come from str.getNextStream(), and reading them from a filter stream
     * uses the first half of the progress range.
     */
    public EncodedImage makeEncodedImageFromDCT(PDFObserver observer,
                                                int resolutionX, int resolutionY,
                                                int maxWidth, int maxHeight,
                                                int progressStart, int progressLength) 
    {
        int numComps = colorMap.getNumPixelComps();
        EncodedImage encImg = null;

        int encImgWidth = width;
        int encImgHeight = height;

        // A negative first decode value marks an inverted decode.
        boolean decode = (colorMap.decodeRange[0] < 0) ? true : false;
        GfxColorSpace colorSpace = colorMap.getColorSpace();

        try {
            // One-component images with an inverted decode or a Separation or DeviceN space get a
            // color matrix instead of having their pixels recolored.
            if (numComps == 1 &&
                    (decode ||
                     colorSpace instanceof GfxSeparationColorSpace ||
                     colorSpace instanceof GfxDeviceNColorSpace)) {
                
                this.colorMatrixArray = new float[20];
                
                // The matrix inverts when a Separation space or the first DeviceN colorant is
                // named Black and the decode is not inverted, or when the space is neither and the
                // decode is inverted. Every other case maps linearly between the colors of samples
                // 0 and 255.
                boolean invert = false;
                if (colorSpace instanceof GfxSeparationColorSpace) {
                    // check value for Black
                    GfxSeparationColorSpace blackColorSpace =
                        (GfxSeparationColorSpace)colorSpace;
                    if (!decode && blackColorSpace.getName().equals("Black")) {
                        invert = true;
                    }
                } else if (colorSpace instanceof GfxDeviceNColorSpace) {
                    GfxDeviceNColorSpace CMYKColorSpace =
                        (GfxDeviceNColorSpace)colorSpace;
                    if (!decode && CMYKColorSpace.getColorantName(0).equals("Black")) {
                        invert = true;
                    }
                } else {
                    if (decode) {
                        invert = true;
                    }
                }
                if (invert) {
                    // Inverting matrix: each channel becomes 255 minus itself, and alpha is
                    // unchanged.
                    colorMatrixArray = new float[] {  // R   G   B   A
                            -1,    0,  0,  0f,    255,    // R'
                            0,    -1,  0,  0f,    255,    // G'
                            0,     0, -1,  0f,    255,    // B'
                            0,     0,  0,  1f,        0   // A'
                    };
                } else {
                    int red0, green0, blue0,
                            red1, green1, blue1;
                    GfxRGB rgb;
                    byte[] idx0 = { 0 };
                    rgb = colorMap.getRGB(idx0);
                    red0   = GfxColor.colToByte(rgb.r) & 255;
                    green0 = GfxColor.colToByte(rgb.g) & 255;
                    blue0  = GfxColor.colToByte(rgb.b) & 255;
                    // -1 as a byte is sample 255, the top of the range.
                    byte[] idx1 = { -1 };
                    rgb = colorMap.getRGB(idx1);
                    red1   = GfxColor.colToByte(rgb.r) & 255;
                    green1 = GfxColor.colToByte(rgb.g) & 255;
                    blue1  = GfxColor.colToByte(rgb.b) & 255;
                    // Linear map: channel c becomes c0 + value * (c1 - c0) / 255. For example,
                    // red0 0 and red1 128 turn 255 into 128.
                    colorMatrixArray = new float[] {  // R                      G                     B     A
                            (red1 - red0) / 255f,           0,      0,  0f,    red0,    // R'
                            0,           (green1 - green0) / 255f,  0,  0f,    green0,  // G'
                            0,                             0, (blue1 - blue0) / 255f,  0f,   blue0, // B'
                            0,                             0,      0,  1f,        0     // A'
                    };
                }
                decode = false;
            }
            int cmpImageWidth = maxWidth;
            int cmpImageHeight = maxHeight;
            byte[] buffer = null;
            // The stream under the DCT filter, which holds the still-encoded JPEG bytes; how it is
            // read depends on its class.
            PDFStream dctStr = str.getNextStream();
            boolean cancelled = false;
            int p = 0;
            // A file-backed stream is read whole in one call.
            if (dctStr instanceof FileStream) {
                FileStream fileStream = (FileStream)dctStr;
                fileStream.reset();
                buffer = fileStream.readFully();
                fileStream.close();
            } else if (dctStr instanceof FilterStream) {
                // reading the raw data takes the first half of the progress range
                int progressMid = (progressStart + progressLength) / 2;
                // Byte-by-byte copy with a progress update about every 3000 bytes, reporting on
                // the first half of the range. A cancel leaves buffer null, so nothing is built.
                FilterStream filterStream = (FilterStream)dctStr;
                filterStream.reset();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
                int c;
                int tmpLen = 0;
                int lp = 0;
                // The base stream's length serves as the total for progress.
                int len = filterStream.getBaseStream().getLength();
                while ((c = filterStream.getChar()) != -1) {
                    byteArrayOutputStream.write((int)(byte)c);
                    lp++;
                    tmpLen++;
                    if (tmpLen > 3000) {
                        p = updateProgress(observer, lp, len, p, progressStart, progressMid);
                        if (observer != null && observer.pdfCancelled()) {
                            cancelled = true;
                            break;
                        }
                        tmpLen = 0;
                    }
                }
                filterStream.close();
                
                if (!cancelled) {
                    buffer = byteArrayOutputStream.toByteArray();
                }
                // The decoding steps that follow report on the second half of the range.
                progressStart = progressMid;
            } else if (dctStr instanceof MemStream) {
                // Memory streams hand over their bytes without a reset.
                MemStream memStream = (MemStream)dctStr;
                buffer = memStream.readFully();
            } 
            if (!cancelled) {
                // Decoding runs from an in-memory copy of the bytes.
                DCTStream dctStr2 = new DCTStream(new MemStream(buffer, 0, buffer.length, null), -1);
                // Four or more components, or three-component Lab, are decoded here; every other
                // case keeps the JPEG bytes.
                if (numComps > 3
                        || (numComps == 3
                        && colorSpace instanceof GfxLabColorSpace)) {
                    if (numComps == 4) {
                        int dctScaleFactor;
                        // The reduction factor for the CMYK decode comes from maxHeight: 8, 4 or 2
                        // when at least that is allowed, otherwise maxHeight itself.
                        if (cmpImageHeight >= 8) {
                            dctScaleFactor = 8;
                        } else if (cmpImageHeight >= 4) {
                            dctScaleFactor = 4;
                        } else if (cmpImageHeight >= 2) {
                            dctScaleFactor = 2;
                        } else {
                            dctScaleFactor = cmpImageHeight;
                        }
                        // Sizes round down here, unlike in the other paths; width 1001 with factor
                        // 8 gives 125.
                        encImgWidth  = width/dctScaleFactor;
                        encImgHeight = height/dctScaleFactor;
                        int[] lineBuf = new int[encImgWidth+1];
                        Bitmap bitmap = Bitmap.createBitmap(encImgWidth, encImgHeight, Bitmap.Config.RGB_565);
                        dctStr2.reset();
                        for (int y = 0; y < encImgHeight; y++) {
                            // readLine takes the decode flag and the factor and fills one reduced
                            // row of pixels.
                            dctStr2.readLine(lineBuf, decode, dctScaleFactor);
                            bitmap.setPixels(lineBuf, 0, encImgWidth, 0, y, encImgWidth, 1);
                            if (y % 8 == 0) {
                                p = updateProgress(observer, y, encImgHeight, p, progressStart, progressLength);
                                if (observer != null && observer.pdfCancelled()) {
                                    bitmap.recycle();
                                    bitmap = null;
                                    // Dropping buffer as well keeps the raw-bytes fallback below
                                    // from producing an image after a cancel.
                                    buffer = null;
                                    break;
                                }
                            }
                        }
                        dctStr2.close();
                        if (bitmap != null) {
                            int cmpImageWidth2 = (int) Math.ceil(((float) cmpImageWidth) / dctScaleFactor);
                            // The target width is scaled by the same factor, and the target height
                            // is 1.
                            encImg = new EncodedImage(bitmap, Bitmap.CompressFormat.JPEG, CMP_QUALITY, encImgWidth, encImgHeight, cmpImageWidth2, 1, true);
                        }
                    } else {
                        int dctScaleFactor = 1;
                        encImgWidth = width/dctScaleFactor;
                        encImgHeight = height/dctScaleFactor;
                        int[] lineBuf = new int[encImgWidth+1];
                        Bitmap bitmap = Bitmap.createBitmap(encImgWidth, encImgHeight, Bitmap.Config.RGB_565);
                        dctStr2.reset();
                        if (numComps == 3) {
                            if (colorSpace instanceof GfxLabColorSpace) {
                                GfxColor color = new GfxColor();
                                int[][] lookup = colorMap.getLookup();
                                for (int y = 0; y < encImgHeight; y++) {
                                    for (int x = 0; x < encImgWidth; x++) {
                                        // Each Lab component goes through its lookup table, and
                                        // then the color space converts the result to RGB.
                                        color.c[0] = lookup[0][dctStr2.getChar()];
                                        color.c[1] = lookup[1][dctStr2.getChar()];
                                        color.c[2] = lookup[2][dctStr2.getChar()];
                                        GfxRGB rgb = colorSpace.getRGB(color);
                                        int red = GfxColor.colToByte(rgb.r) & 255;
                                        int green = GfxColor.colToByte(rgb.g) & 255;
                                        int blue = GfxColor.colToByte(rgb.b) & 255;
                                        lineBuf[x] = (blue + (green << 8) + (red << 16)) - 0x1000000;
                                    }
                                    bitmap.setPixels(lineBuf, 0, encImgWidth, 0, y, encImgWidth, 1);
                                    if (y % 8 == 0) {
                                        p = updateProgress(observer, y, height, p, progressStart, progressLength);
                                        if (observer != null && observer.pdfCancelled()) {
                                            // On a cancel, bitmap and buffer are dropped so that
                                            // null is returned.
                                            bitmap = null;
                                            buffer = null;
                                            break;
                                        }
                                    }
                                }
                            } else {
                                for (int y = 0; y < encImgHeight; y++) {
                                    for (int x = 0; x < encImgWidth; x++) {
                                        byte red = (byte) dctStr2.getChar();
                                        byte green = (byte) dctStr2.getChar();
                                        byte blue = (byte) dctStr2.getChar();
                                        lineBuf[x] = (blue + (green << 8) + (red << 16)) - 0x1000000;
                                    }
                                    bitmap.setPixels(lineBuf, 0, encImgWidth, 0, y, encImgWidth, 1);
                                    if (y % 8 == 0) {
                                        p = updateProgress(observer, y, height, p, progressStart, progressLength);
                                        if (observer != null && observer.pdfCancelled()) {
                                            bitmap = null;
                                            buffer = null;
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            buffer = null;
                        }
                        dctStr2.close();
                        if (bitmap != null) {
                            encImg = new EncodedImage(bitmap, Bitmap.CompressFormat.JPEG, CMP_QUALITY, encImgWidth, encImgHeight, 1, 1, true);
                        }
                    }
                } else {
                    if (observer != null && progressLength > 0) {
                        // No pixels are decoded in this case, so progress jumps to progressLength
                        // at once.
                        observer.pdfUpdate(8, progressLength);
                    }
                }
                // When no bitmap result was made, the raw JPEG bytes are wrapped unchanged at full
                // size.
                if (encImg == null && buffer != null) {
                    encImg = new EncodedImage(buffer, encImgWidth, encImgHeight, cmpImageWidth, cmpImageHeight, true);
                }
            }
        } catch (OutOfMemoryError e) {
            encImg = null;
        }
        return encImg;
    }

    /**
     * Decodes FastFlate data for one- and three-component images by point sampling. With f =
     * max(maxWidth, maxHeight), only every f-th row, and every f-th sample within it, becomes a
     * pixel; for example, f 2 keeps columns 0, 2 and 4. One-component 2-, 4- and 8-bit samples go
     * through a palette, and three-component 8-bit samples become RGB with an optional color key.
     * Every source row is still read so the stream stays in step. One-bit gray, four-component and
     * other component counts are handed to other decoders.
     */
    public EncodedImage makeEncodedImageFromFlate(
            PDFObserver observer,
            int resolutionX, int resolutionY,
            int maxWidth, int maxHeight,
            int progressStart, int progressLength) {
        int lastProgress = 0;
        EncodedImage encImg = null;

        int bits = colorMap.getBits();
        int numComps = colorMap.getNumPixelComps();

        if ((bits == 1) && (numComps == 1)) { // Flate binary
            encImg = makeBinaryEncodedImageFromStream(observer, resolutionX, resolutionY, maxWidth, maxHeight, progressStart, progressLength);
        } else if (numComps == 4) { // CMYK
            encImg = makeEncodedImageFromCMYKFlate(observer, resolutionX, resolutionY, maxWidth, maxHeight, progressStart, progressLength);
        } else if (numComps != 1 && numComps != 3) {
            encImg = makeEncodedImageFromStream(observer, resolutionX, resolutionY, maxWidth, maxHeight, progressStart, progressLength);
        } else {
            // Packed bytes per source row, rounded up; width 10 with 1 component at 4 bits gives
            // 5.
            int nBytes = (width * numComps * bits + 7) / 8;
            int encImgWidth = width;
            int encImgHeight = height;

            try {
                FastFlateStream fastFlateStream = (FastFlateStream) str;
                fastFlateStream.reset();

                Bitmap image = null;
                
                // The sampling step comes from the size arguments; makeEncodedMaskedImage passes 1
                // and 1 to get full size.
                int dctScaleFactor = Math.max(maxWidth, maxHeight);
                
                if (numComps == 1) {
                    // Palette size is 2^bits, or for an indexed space the absolute value of
                    // decodeRange[0] plus one.
                    int nColors = 1 << bits;
                    if (colorMap.getColorSpace() instanceof GfxIndexedColorSpace) {
                        nColors = Math.abs((int) colorMap.decodeRange[0]) + 1;
                    }
                    int[] colors = new int[nColors];
                    byte[] idx = new byte[1];
                    for (int i2 = 0; i2 < nColors; i2++) {
                        idx[0] = (byte) i2;
                        GfxRGB rgb = colorMap.getRGB(idx);
                        int red   = GfxColor.colToByte(rgb.r) & 255;
                        int green = GfxColor.colToByte(rgb.g) & 255;
                        int blue  = GfxColor.colToByte(rgb.b) & 255;
                        // Colors are stored without alpha; subtracting 0x1000000 when they are
                        // used makes them opaque.
                        colors[i2] = (red << 16) + 
                                     (green << 8) +
                                      blue;
                    }
                    // Only 8-, 4- and 2-bit samples are converted; other depths leave image null,
                    // and the method then returns null.
                    if (bits == 8 || bits == 4 || bits == 2) {
                        encImgWidth = (width + (dctScaleFactor - 1)) / dctScaleFactor;
                        encImgHeight = (height + (dctScaleFactor - 1)) / dctScaleFactor;
                        int[] lineBuf = new int[encImgWidth];
                        image = Bitmap.createBitmap(encImgWidth, encImgHeight, Bitmap.Config.RGB_565);
                        int imageLine = 0;
                        byte[] data = new byte[(nBytes + 1)];
                        // samples skipped between two output pixels
                        int step = dctScaleFactor - 1;
                        // Only rows on the sampling grid are converted and written, and imageLine
                        // counts the rows written.
                        for (int y = 0; y < height; y++) {
                            fastFlateStream.read(data, 0, nBytes);
                            if (y % dctScaleFactor == 0) {
                                int index = 0;
                                int pos = 0;
                                if (bits == 8) {
                                    // Without predictor 2, each kept sample is read directly, f
                                    // bytes apart.
                                    if (fastFlateStream.predictor != 2) {
                                        for (int x = 0; x < encImgWidth; x++) {
                                            lineBuf[index++] = colors[data[pos] & 0xff] - 0x1000000;
                                            pos += 1 + step;
                                        }
                                    } else {
                                        // Predictor 2 stores differences, so val keeps a running
                                        // sum over every byte up to the next kept column. That
                                        // gives column 0 first, then columns f, 2f and so on, with
                                        // limit marking the last byte to add.
                                        int val = data[0];
                                        lineBuf[0] = colors[val & 0xff] - 0x1000000;
                                        index = 1;
                                        pos = 1;
                                        int limit = step + 1;
                                        for (int x = 1; x < encImgWidth; x++) {
                                            for (; pos <= limit; pos++) {
                                                val += data[pos];
                                            }
                                            lineBuf[index++] = colors[val & 0xff] - 0x1000000;
                                            limit = pos + step;
                                        }
                                    }
                                } else if (bits == 4) {
                                    byte b = 0;
                                    boolean highNibble = true;
                                    // 4-bit samples: the high nibble comes first. After each
                                    // output the loop walks step further nibbles and loads a new
                                    // byte whenever it reaches a high nibble. Example with f 3:
                                    // the outputs come from the high nibble of byte 0, the low
                                    // nibble of byte 1 and the high nibble of byte 3, which are
                                    // columns 0, 3 and 6.
                                    for (int x = 0; x < encImgWidth; x++) {
                                        if (highNibble) {
                                            b = data[pos++];
                                            lineBuf[index++] = colors[b >>> 4 & 0xf] - 0x1000000;
                                            highNibble = false;
                                        } else {
                                            lineBuf[index++] = colors[b & 0xf] - 0x1000000;
                                            highNibble = true;
                                        }
                                        for (int skip = step; skip > 0; skip--) {
                                            if (highNibble) {
                                                b = data[pos++];
                                            }
                                            highNibble = !highNibble;
                                        }
                                    }
                                } else if (bits == 2) {
                                    byte b = 0;
                                    // 2-bit samples: phase picks the field from the top bits down.
                                    // The skip loop advances phase the same way and loads a new
                                    // byte when phase wraps to 0.
                                    int phase = 0;
                                    for (int x = 0; x < encImgWidth; x++) {
                                        switch (phase) {
                                            case 0:
                                                b = data[pos++];
                                                lineBuf[index++] = colors[b >>> 6 & 3] - 0x1000000;
                                                phase++;
                                                break;
                                            case 1:
                                                lineBuf[index++] = colors[b >>> 4 & 3] - 0x1000000;
                                                phase++;
                                                break;
                                            case 2:
                                                lineBuf[index++] = colors[b >>> 2 & 3] - 0x1000000;
                                                phase++;
                                                break;
                                            default:
                                                lineBuf[index++] = colors[b & 3] - 0x1000000;
                                                phase = 0;
                                                break;
                                        }
                                        for (int skip = step; skip > 0; skip--) {
                                            if (phase == 0) {
                                                b = data[pos++];
                                            }
                                            phase = phase + 1 & 3;
                                        }
                                    }
                                }
                                image.setPixels(lineBuf, 0, encImgWidth, 0, imageLine, encImgWidth, 1);
                                imageLine++;
                            }
                            // Progress is reported every eight source rows; a cancel recycles the
                            // bitmap and yields null.
                            if (y % 8 == 0) {
                                lastProgress = updateProgress(observer, y, height, lastProgress, progressStart, progressLength);
                                if (observer != null && observer.pdfCancelled()) {
                                    image.recycle();
                                    image = null;
                                    break;
                                }
                            }
                        }
                    }
                } else if (numComps == 3 && bits == 8) {
                    encImgWidth = (width + (dctScaleFactor - 1)) / dctScaleFactor;
                    encImgHeight = (height + (dctScaleFactor - 1)) / dctScaleFactor;
                    int[] imgOut = new int[encImgWidth];
                    int maskRed0 = 0;
                    int maskRed1 = 0;
                    int maskGreen0 = 0;
                    int maskGreen1 = 0;
                    int maskBlue0 = 0;
                    int maskBlue1 = 0;
                    // Without a color key RGB_565 is enough; with a key, an alpha channel is
                    // needed to cut out keyed pixels.
                    if (maskColors == null) {
                        image = Bitmap.createBitmap(encImgWidth, encImgHeight, Bitmap.Config.RGB_565);
                    } else {
                        image = Bitmap.createBitmap(encImgWidth, encImgHeight, Bitmap.Config.ARGB_4444);
                        // Must process a mask color when using ARGB_4444
                        maskRed0   = maskColors[0];
                        // Key ranges are inclusive min/max pairs: entries 0 and 1 for red, 2 and 3
                        // for green, 4 and 5 for blue.
                        maskRed1   = maskColors[1];
                        maskGreen0 = maskColors[2];
                        maskGreen1 = maskColors[3];
                        maskBlue0  = maskColors[4];
                        maskBlue1  = maskColors[5];
                    }
                    boolean isDCMYK = false;
                    final GfxColorSpace colorSpace = colorMap.getColorSpace();
                    // For DeviceN with a CMYK alternate, the three samples are inverted by XOR
                    // with 0xFFFFFF, but only in the paths without a color key.
                    if ((colorSpace instanceof GfxDeviceNColorSpace) && ((GfxDeviceNColorSpace)colorSpace).getAlt() instanceof GfxDeviceCMYKColorSpace ) {
                        isDCMYK = true;
                    }
                    byte[] data = new byte[nBytes];
                    int imageLine = 0;
                    // Bytes skipped between kept pixels: three per skipped pixel.
                    int step = numComps * (dctScaleFactor - 1);
                    for (int y = 0; y < height; y++) {
                        int index = 0;
                        // The row buffer is cleared for every source row, including those that are
                        // not drawn.
                        Arrays.fill(imgOut, 0);
                        fastFlateStream.read(data, 0, nBytes);
                        if (y % dctScaleFactor == 0) {
                            int pos = 0;
                            if (maskColors == null) {
                                if (fastFlateStream.predictor < 2) {
                                    for (int x = 0; x < encImgWidth; x++) {
                                        // Builds opaque 0xAARRGGBB from three unsigned bytes.
                                        int pixel = 0xFF000000 | data[pos++] << 16 & 0xFF0000;
                                        pixel = pixel | data[pos++] << 8 & 0xFF00;
                                        pixel = pixel | data[pos++] & 0xFF;
                                        if (isDCMYK) {
                                            pixel ^= 0xFFFFFF;
                                        }
                                        imgOut[index++] = pixel;
                                        pos += step;
                                    }
                                } else if (fastFlateStream.predictor == 2) {
                                    int red = 0;
                                    int green = 0;
                                    int blue = 0;
                                    int limit = 0;
                                    for (int x = 0; x < encImgWidth; x++) {
                                        // Same running sums as in the one-component predictor
                                        // case, one pixel (three bytes) at a time up to limit.
                                        // Column 0 adds pixel 0, and each later column adds
                                        // everything up to its kept pixel.
                                        while (pos <= limit) {
                                            red += data[pos++];
                                            green += data[pos++];
                                            blue += data[pos++];
                                        }
                                        int pixel = 0xFF000000 | red << 16 & 0xFF0000 | green << 8 & 0xFF00 | blue & 0xFF;
                                        if (isDCMYK) {
                                            pixel ^= 0xFFFFFF;
                                        }
                                        imgOut[index++] = pixel;
                                        limit = pos + step;
                                    }
                                }
                            } else if (fastFlateStream.predictor < 2) {
                                for (int x = 0; x < encImgWidth; x++) {
                                    int red   = data[pos++] & 0xff;
                                    int green = data[pos++] & 0xff;
                                    int blue  = data[pos++] & 0xff;
                                    int pixel = 0xFF000000 | red << 16 & 0xFF0000 | green << 8 & 0xFF00 | blue & 0xFF;
                                    // A pixel inside all three key ranges loses its alpha and
                                    // becomes transparent.
                                    if (red >= maskRed0 && red <= maskRed1
                                            && green >= maskGreen0 && green <= maskGreen1
                                            && blue >= maskBlue0 && blue <= maskBlue1) {
                                        pixel &= 0xffffff;
                                    }
                                    imgOut[index++] = pixel;
                                    pos += step;
                                }
                            } else if (fastFlateStream.predictor == 2) {
                                int red = 0;
                                int green = 0;
                                int blue = 0;
                                int limit = 0;
                                for (int x = 0; x < encImgWidth; x++) {
                                    while (pos <= limit) {
                                        red += data[pos++];
                                        green += data[pos++];
                                        blue += data[pos++];
                                    }
                                    int pixel = 0xFF000000 | red << 16 & 0xFF0000 | green << 8 & 0xFF00 | blue & 0xFF;
                                    if (red >= maskRed0 && red <= maskRed1
                                            && green >= maskGreen0 && green <= maskGreen1
                                            && blue >= maskBlue0 && blue <= maskBlue1) {
                                        pixel &= 0xFFFFFF;
                                    }
                                    imgOut[index++] = pixel;
                                    limit = pos + step;
                                }
                            }
                        }
                        if (y % dctScaleFactor == 0) {
                            image.setPixels(imgOut, 0, encImgWidth, 0, imageLine, encImgWidth, 1);
                            imageLine++;
                        }
                        if (y % 8 == 0) {
                            lastProgress = updateProgress(observer, y, height, lastProgress, progressStart, progressLength);
                            if (observer != null && observer.pdfCancelled()) {
                                image.recycle();
                                image = null;
                                break;
                            }
                        }
                    }
                } else {
                    image = null;
                }
                fastFlateStream.close();
                if (image != null) {
                    // Target size divided by the same step, with the height at least 1. For
                    // example, maxWidth 4 and maxHeight 2 give f 4, so width 1 and height 1.
                    int cmpImageWidth2 = (int) Math.ceil(((float) maxWidth) / dctScaleFactor);
                    int cmpImageHeight2 = Math.max(maxHeight / dctScaleFactor, 1);                 // minimum is 1
                    encImg = new EncodedImage(image, Bitmap.CompressFormat.PNG, CMP_QUALITY, encImgWidth, encImgHeight, cmpImageWidth2, cmpImageHeight2, true);
                } else {
                    encImg = null;
                }
            } catch(IllegalArgumentException e) {
                encImg = null;
            } catch(OutOfMemoryError e) {
                encImg = null;
            } catch (IOException e) {
                encImg = null;
            }
        }
        return encImg;
    }

    /**
     * Decodes four-component FastFlate data to RGB by point sampling every f-th row and pixel,
     * with f = max(maxWidth, maxHeight). Each kept pixel becomes red 255 - C - K, green 255 - M -
     * K and blue 255 - Y - K, each floored at 0. Bytes are read plainly, with predictor 2 running
     * sums, or, for PNG predictors, by undoing per-byte differences with a stride that depends on
     * bitsPerComponent. With maskColors, keyed pixels turn transparent in an ARGB_4444 bitmap;
     * this keying happens only for predictor values of 2 or less.
     */
    public EncodedImage makeEncodedImageFromCMYKFlate(
            PDFObserver observer,
            int resolutionX, int resolutionY,
            int maxWidth, int maxHeight,
            int progressStart, int progressLength) {

        // running CMYK values of the packed 1-bit predictor path, kept across rows
        int runCyan = 0;
        int runMagenta = 0;
        int runYellow = 0;
        int runBlack = 0;
        int lastProgress = 0;
        EncodedImage encImg = null;

        int bits = colorMap.getBits();
        int numComps = colorMap.getNumPixelComps();

        FastFlateStream fastFlateStream = (FastFlateStream) str;
        // Row width in samples as the stream's predictor knows it; the PNG predictor paths use it
        // instead of width.
        int columns = fastFlateStream.columns;
        // Bytes in one source row of all four components; width 10 at 8 bits gives 40.
        int rowLimit = (bits * (width * numComps) + 7) / 8;
        
        try {
            int bitsPerComponent;
            // Predictor values of 10 and up use the stream's own component depth; all others
            // assume 8.
            if (fastFlateStream.predictor >= 10) {
                bitsPerComponent = fastFlateStream.bitsPerComponent;
            } else {
                bitsPerComponent = 8;
            }
            // hStep is columns * bitsPerComponent / 2 rounded up, which is the data bytes of one
            // four-component row; columns 10 at 4 bits gives 20. step2 is half of columns rounded
            // up, plus 1; columns 11 gives 7. step2 is the size of each read in the odd-column
            // 1-bit path.
            int hStep = (columns * bitsPerComponent + 1) / 2;
            int step2 = (columns + 1) / 2 + 1;
            fastFlateStream.reset();
            
            // Sampling step taken from the size arguments, as in makeEncodedImageFromFlate.
            int dctScaleFactor = Math.max(maxWidth, maxHeight);
            
            int encImgWidth = (width + (dctScaleFactor - 1)) / dctScaleFactor;
            int encImgHeight = (height + (dctScaleFactor - 1)) / dctScaleFactor;
            int[] imageLine = new int[encImgWidth];

            int cyanMin, cyanMax, magentaMin, magentaMax, yellowMin, yellowMax, blackMin, blackMax;
            Bitmap image;
            if (maskColors == null) {
                // Without a key the ranges stay 0, and the branches below do not test them.
                image  = Bitmap.createBitmap(encImgWidth, encImgHeight, Bitmap.Config.RGB_565);
                cyanMin = 0;
                cyanMax = 0;
                magentaMin = 0;
                magentaMax = 0;
                yellowMin = 0;
                yellowMax = 0;
                blackMin = 0;
                blackMax = 0;
            } else {
                // Key ranges as inclusive min/max pairs for C, M, Y and K.
                image  = Bitmap.createBitmap(encImgWidth, encImgHeight, Bitmap.Config.ARGB_4444);
                cyanMin = maskColors[0];
                cyanMax = maskColors[1];
                magentaMin = maskColors[2];
                magentaMax = maskColors[3];
                yellowMin = maskColors[4];
                yellowMax = maskColors[5];
                blackMin = maskColors[6];
                blackMax = maskColors[7];
            }
            // The 16 spare bytes take reads longer than rowLimit in the PNG predictor paths.
            byte[] lineBuf = new byte[rowLimit + 16];
            int ny = 0;
            // Bytes skipped between kept pixels: four per skipped pixel.
            int offset = numComps * (dctScaleFactor - 1);
            // read position of the packed 1-bit path, kept across rows
            int j = step2;
            // Every source row is read even when it is not drawn, so the stream stays aligned.
            for (int y = 0; y < height; y++) {
                int index = 0;
                Arrays.fill(imageLine, 0);
                if (maskColors == null) {
                    if (fastFlateStream.predictor < 2) {
                        fastFlateStream.read(lineBuf, 0, rowLimit);
                        if (y % dctScaleFactor == 0) {
                            int pos = 0;
                            for (int x = 0; x < encImgWidth; x++) {
                                int cyan = lineBuf[pos++] & 0xff;
                                int magenta = lineBuf[pos++] & 0xff;
                                int yellow = lineBuf[pos++] & 0xff;
                                int black = lineBuf[pos++] & 0xff;
                                int pixel = 0xFF000000;
                                // CMYK to RGB: each channel subtracts its ink and black from 255
                                // and stays 0 when the result is not positive. For example, C 100
                                // and K 50 give red 105.
                                int red = 255 - cyan - black;
                                if (red > 0) {
                                    pixel = 0xFF000000 + (red << 16);
                                }
                                int green = 255 - magenta - black;
                                if (green > 0) {
                                    pixel += green << 8;
                                }
                                int blue = 255 - yellow - black;
                                if (blue > 0) {
                                    pixel += blue;
                                }
                                imageLine[index++] = pixel;
                                pos += offset;
                            }
                        }
                    } else if (fastFlateStream.predictor == 2) {
                        fastFlateStream.read(lineBuf, 0, rowLimit);
                        if (y % dctScaleFactor == 0) {
                            int cyanSum = 0;
                            int magentaSum = 0;
                            int yellowSum = 0;
                            int blackSum = 0;
                            int pos = 0;
                            int limit = 0;
                            for (int x = 0; x < encImgWidth; x++) {
                                // Predictor 2: running sums of four bytes per pixel up to the kept
                                // pixel; the low byte of each sum is then the sample.
                                while (pos <= limit) {
                                    cyanSum += lineBuf[pos++];
                                    magentaSum += lineBuf[pos++];
                                    yellowSum += lineBuf[pos++];
                                    blackSum += lineBuf[pos++];
                                }
                                int black = blackSum & 0xff;
                                int pixel = 0xFF000000;
                                int red = 255 - (cyanSum & 0xff) - black;
                                if (red > 0) {
                                    pixel = 0xFF000000 + (red << 16);
                                }
                                int green = 255 - (magentaSum & 0xff) - black;
                                if (green > 0) {
                                    pixel += green << 8;
                                }
                                int blue = 255 - (yellowSum & 0xff) - black;
                                if (blue > 0) {
                                    pixel += blue;
                                }
                                imageLine[index++] = pixel;
                                limit = pos + offset;
                            }
                        }
                    } else {
                        // PNG predictor
                        int readLen = rowLimit + 1;
                        // Bytes to read per row: rowLimit plus 1, or rowLimit plus 2 at 4 bits.
                        // For 1-bit data it is 8 * ((columns * 4 + 7) / 8 + 1), so columns 10
                        // gives 48.
                        if (bitsPerComponent == 4) {
                            readLen = rowLimit + 2;
                        } else if (bitsPerComponent == 1) {
                            readLen = ((columns * 4 + 7) / 8 + 1) * 8;
                        }

                        // For odd column counts at 1 bit, rows are read step2 bytes at a time
                        // inside the pixel loop, and j and the running values carry over from row
                        // to row. So every row runs the loop, and drawLine only decides whether a
                        // pixel is stored.
                        if (bitsPerComponent == 1 && columns % 2 == 1) {
                            boolean drawLine = (y % dctScaleFactor) == 0;
                            int limit = j;
                            for (int x = 0; x < encImgWidth; x++) {
                                while (j <= limit) {
                                    int pos;
                                    // Reaching step2 means the buffer is used up. The next step2
                                    // bytes are read, limit moves back by step2 - 1 into the new
                                    // buffer's positions, and reading restarts from the raw byte
                                    // at index 1.
                                    if (j == step2) {
                                        fastFlateStream.read(lineBuf, 0, step2);
                                        limit -= step2 - 1;
                                        runCyan = lineBuf[1];
                                        pos = 2;
                                    } else {
                                        // Otherwise each value adds its byte to the value just
                                        // before it, in cyan, magenta, yellow, black order, with
                                        // black carried over from the previous pixel.
                                        runCyan = lineBuf[j] + runBlack;
                                        pos = j + 1;
                                    }
                                    if (pos == step2) {
                                        fastFlateStream.read(lineBuf, 0, step2);
                                        limit -= step2 - 1;
                                        runMagenta = lineBuf[1];
                                        pos = 2;
                                    } else {
                                        runMagenta = lineBuf[pos] + runCyan;
                                        pos++;
                                    }
                                    if (pos == step2) {
                                        fastFlateStream.read(lineBuf, 0, step2);
                                        limit -= step2 - 1;
                                        runYellow = lineBuf[1];
                                        pos = 2;
                                    } else {
                                        runYellow = lineBuf[pos] + runMagenta;
                                        pos++;
                                    }
                                    if (pos == step2) {
                                        fastFlateStream.read(lineBuf, 0, step2);
                                        limit -= step2 - 1;
                                        runBlack = lineBuf[1];
                                        // When the buffer is refilled right after yellow, black
                                        // starts raw and reading resumes at index 2.
                                        j = 2;
                                        continue;
                                    }
                                    runBlack = lineBuf[pos] + runYellow;
                                    j = pos + 1;
                                }
                                // Only kept rows store pixels; the reads above ran either way.
                                if (drawLine) {
                                    int black = runBlack & 0xff;
                                    int pixel = 0xFF000000;
                                    int red = 255 - (runCyan & 0xff) - black;
                                    if (red > 0) {
                                        pixel = 0xFF000000 + (red << 16);
                                    }
                                    int green = 255 - (runMagenta & 0xff) - black;
                                    if (green > 0) {
                                        pixel += green << 8;
                                    }
                                    int blue = 255 - (runYellow & 0xff) - black;
                                    imageLine[index++] = blue > 0 ? pixel + blue : pixel;
                                }
                                // The next kept pixel ends offset bytes further on.
                                limit = j + offset;
                            }
                        } else {
                            fastFlateStream.read(lineBuf, 0, readLen);
                            if (y % dctScaleFactor == 0) {
                                int cyan = 0;
                                int magenta = 0;
                                int yellow = 0;
                                int black = 0;
                                // Reading starts at index 1, after byte 0 of the row, and limit 1
                                // makes the first pixel take a single group of four bytes.
                                int pos = 1;
                                int groupEnd = hStep + 1;
                                int limit = 1;
                                for (int x = 0; x < encImgWidth; x++) {
                                    // 8-bit: four running sums, so each sample adds its byte to
                                    // the same component of the previous pixel.
                                    if (bitsPerComponent == 8) {
                                        while (pos <= limit) {
                                            cyan += lineBuf[pos++];
                                            magenta += lineBuf[pos++];
                                            yellow += lineBuf[pos++];
                                            black += lineBuf[pos++];
                                        }
                                    } else if (bitsPerComponent == 4) {
                                        // 4-bit: each byte adds to the value two bytes earlier. At
                                        // groupEnd one byte is skipped, and the next hStep bytes
                                        // form a new group whose first two values are taken raw,
                                        // either through the reset to zero above or through the
                                        // raw reads below.
                                        while (pos <= limit) {
                                            if (pos == groupEnd) {
                                                pos++;
                                                groupEnd = pos + hStep;
                                                black = 0;
                                                yellow = 0;
                                            }
                                            cyan = lineBuf[pos++] + yellow;
                                            magenta = lineBuf[pos++] + black;
                                            if (pos == groupEnd) {
                                                pos++;
                                                groupEnd = pos + hStep;
                                                yellow = lineBuf[pos++];
                                                black = lineBuf[pos++];
                                                continue;
                                            }
                                            yellow = lineBuf[pos++] + cyan;
                                            black = lineBuf[pos++] + magenta;
                                        }
                                    } else {
                                        // 1-bit: each byte adds to the value just before it, and
                                        // the first byte after a skipped byte is taken raw.
                                        while (pos <= limit) {
                                            if (pos == groupEnd) {
                                                pos++;
                                                groupEnd = pos + hStep;
                                                cyan = lineBuf[pos++];
                                            } else {
                                                cyan = black + lineBuf[pos++];
                                            }
                                            if (pos == groupEnd) {
                                                pos++;
                                                groupEnd = pos + hStep;
                                                magenta = lineBuf[pos++];
                                            } else {
                                                magenta = lineBuf[pos++] + cyan;
                                            }
                                            if (pos == groupEnd) {
                                                pos++;
                                                groupEnd = pos + hStep;
                                                yellow = lineBuf[pos++];
                                            } else {
                                                yellow = lineBuf[pos++] + magenta;
                                            }
                                            if (pos == groupEnd) {
                                                pos++;
                                                groupEnd = pos + hStep;
                                                black = lineBuf[pos++];
                                            } else {
                                                black = lineBuf[pos++] + yellow;
                                            }
                                        }
                                    }
                                    // Same floored CMYK-to-RGB conversion, applied to the low
                                    // bytes of the sums.
                                    int k = black & 0xff;
                                    int pixel = 0xFF000000;
                                    int red = 255 - (cyan & 0xff) - k;
                                    if (red > 0) {
                                        pixel = 0xFF000000 + (red << 16);
                                    }
                                    int green = 255 - (magenta & 0xff) - k;
                                    if (green > 0) {
                                        pixel += green << 8;
                                    }
                                    int blue = 255 - (yellow & 0xff) - k;
                                    if (blue > 0) {
                                        pixel += blue;
                                    }
                                    imageLine[index++] = pixel;
                                    limit = pos + offset;
                                }
                            }
                        }
                    }
                } else if (fastFlateStream.predictor < 2) {
                    fastFlateStream.read(lineBuf, 0, rowLimit);
                    if (y % dctScaleFactor == 0) {
                        int pos = 0;
                        for (int x = 0; x < encImgWidth; x++) {
                            int cyan = lineBuf[pos++] & 0xff;
                            int magenta = lineBuf[pos++] & 0xff;
                            int yellow = lineBuf[pos++] & 0xff;
                            int black = lineBuf[pos++] & 0xff;
                            int pixel = 0xFF000000;
                            int red = 255 - cyan - black;
                            if (red > 0) {
                                pixel = 0xFF000000 + (red << 16);
                            }
                            int green = 255 - magenta - black;
                            if (green > 0) {
                                pixel += green << 8;
                            }
                            int blue = 255 - yellow - black;
                            if (blue > 0) {
                                pixel += blue;
                            }
                            // A pixel inside all four key ranges loses its alpha and becomes
                            // transparent.
                            if (cyan >= cyanMin && cyan <= cyanMax && magenta >= magentaMin && magenta <= magentaMax
                                    && yellow >= yellowMin && yellow <= yellowMax && black >= blackMin && black <= blackMax) {
                                pixel &= 0xFFFFFF;
                            }
                            imageLine[index++] = pixel;
                            pos += offset;
                        }
                    }
                } else if (fastFlateStream.predictor == 2) {
                    fastFlateStream.read(lineBuf, 0, rowLimit);
                    if (y % dctScaleFactor == 0) {
                        int cyanSum = 0;
                        int magentaSum = 0;
                        int yellowSum = 0;
                        int blackSum = 0;
                        int pos = 0;
                        int limit = 0;
                        for (int x = 0; x < encImgWidth; x++) {
                            while (pos <= limit) {
                                cyanSum += lineBuf[pos++];
                                magentaSum += lineBuf[pos++];
                                yellowSum += lineBuf[pos++];
                                blackSum += lineBuf[pos++];
                            }
                            int cyan = cyanSum & 0xff;
                            int magenta = magentaSum & 0xff;
                            int yellow = yellowSum & 0xff;
                            int black = blackSum & 0xff;
                            int pixel = 0xFF000000;
                            int red = 255 - cyan - black;
                            if (red > 0) {
                                pixel = 0xFF000000 + (red << 16);
                            }
                            int green = 255 - magenta - black;
                            if (green > 0) {
                                pixel += green << 8;
                            }
                            int blue = 255 - yellow - black;
                            if (blue > 0) {
                                pixel += blue;
                            }
                            if (cyan >= cyanMin && cyan <= cyanMax && magenta >= magentaMin && magenta <= magentaMax
                                    && yellow >= yellowMin && yellow <= yellowMax && black >= blackMin && black <= blackMax) {
                                pixel &= 0xFFFFFF;
                            }
                            imageLine[index++] = pixel;
                            limit = pos + offset;
                        }
                    }
                }
                // Kept rows go to the next bitmap row, counted by ny.
                if (y % dctScaleFactor == 0) {
                    image.setPixels(imageLine, 0, encImgWidth, 0, ny, encImgWidth, 1);
                    ny++;
                }
                if (y % 8 == 0) {
                    lastProgress = updateProgress(observer, y, this.height, lastProgress, progressStart, progressLength);
                    if (observer != null && observer.pdfCancelled()) {
                        image.recycle();
                        image = null;
                        break;
                    }
                }
            }
            fastFlateStream.close();

            if (image != null) {
                int cmpImageWidth2 = (int) Math.ceil(((float) maxWidth) / dctScaleFactor);
                int cmpImageHeight2 = Math.max(maxHeight / dctScaleFactor, 1);                 // minimum is 1
                encImg = new EncodedImage(image, Bitmap.CompressFormat.PNG, CMP_QUALITY, encImgWidth, encImgHeight, cmpImageWidth2, cmpImageHeight2, true);
            }
        } catch(IllegalArgumentException e) {
            encImg = null;
        } catch(OutOfMemoryError e) {
            encImg = null;
        } catch (IOException e) {
            encImg = null;
        }
        return encImg;
    }

    /**
     * Builds a PNG from the still-compressed bytes under the Flate filter instead of inflating
     * them. makeEncodedImage sends here only streams with a predictor value of 10 or more, at most
     * three components and a matching bit depth, whose compressed rows follow the filtered-row
     * layout of PNG. The bytes go to PNGWriter with the flag true, whereas
     * makeEncodedImageFromStream passes decoded samples with false. No progress is reported, and
     * the image stays at full size.
     */
    public EncodedImage makeEncodedImageFromFlateWithPred(PDFObserver observer,
                                                          int resolutionX, int resolutionY,
                                                          int maxWidth, int maxHeight,
                                                          int progressStart, int progressLength)
    {
        EncodedImage encImg = null;
        byte[] bbuffer;
        int encImgWidth = width;
        int encImgHeight = height;

        int bits = colorMap.getBits();
        int numComps = colorMap.getNumPixelComps();

        // The stream under the Flate filter, which holds the compressed bytes.
        PDFStream flateStr = str.getNextStream();

        try {
            if (flateStr instanceof FileStream) {
                FileStream fileStream = (FileStream)flateStr;
                fileStream.reset();
                bbuffer = fileStream.readFully();
                fileStream.close();
            } else if (flateStr instanceof MemStream) {
                MemStream memStream = (MemStream)flateStr;
                bbuffer = memStream.readFully();
            } else {
                // Other stream classes are copied byte by byte until getChar returns -1.
                ByteArrayOutputStream rgbStream = new ByteArrayOutputStream();
                int c;
                flateStr.reset();
                while ((c = flateStr.getChar()) != -1) {
                    rgbStream.write((byte)c);
                }
                flateStr.close();
                byte[] src = rgbStream.toByteArray();
                bbuffer = src;
            }
            byte[] clut = null;
            // One-component images get a palette of 3 bytes per entry: 256 entries by default, 16
            // at 4 bits, 2 at 1 bit, or, for an indexed space, the absolute value of
            // decodeRange[0] plus one.
            if (numComps == 1) {
                int len = 256;
                if (bits == 4) {
                    len = 16;
                } else if (bits == 1) {
                    len = 2;
                }
                if (colorMap.getColorSpace() instanceof GfxIndexedColorSpace) {
                    len = Math.abs((int) colorMap.decodeRange[0]) + 1;
                }
                clut = new byte[len * 3];
                byte[] idx = new byte[1];
                for (int i2 = 0, clutIndex = 0; i2 < len; i2++) {
                    idx[0] = (byte)i2;
                    GfxRGB rgb = colorMap.getRGB(idx);
                    byte red   = (byte)(GfxColor.colToByte(rgb.r) & 255);
                    byte green = (byte)(GfxColor.colToByte(rgb.g) & 255);
                    byte blue  = (byte)(GfxColor.colToByte(rgb.b) & 255);
                    clut[clutIndex++] = red;
                    clut[clutIndex++] = green;
                    clut[clutIndex++] = blue;
                }
            }
            // The PNG is described by the full source size, bit depth and component count.
            PNGWriter pngWriter = new PNGWriter(encImgWidth, encImgHeight, bits, numComps);
            // The initial capacity is the input size plus 1024, and the stream grows if more is
            // written.
            ByteArrayOutputStream pngImageStream = new ByteArrayOutputStream(bbuffer.length + 1024);
            pngWriter.writePNG(new DataOutputStream(pngImageStream), 
                               bbuffer, 
                               bbuffer.length, 
                               true, 
                               clut /* palette */, 
                               null, 
                               false, 
                               false);
            bbuffer = pngImageStream.toByteArray();
            if (bbuffer != null) {
                // maxWidth and maxHeight are passed on unchanged as the target size.
                encImg = new EncodedImage(bbuffer, encImgWidth, encImgHeight, maxWidth, maxHeight, true);
            }
        } catch (IOException e) {
            encImg = null;
        } catch(OutOfMemoryError e) {
            encImg = null;
        }
        return encImg;
    }

    /**
     * Decodes JBIG2 data through JBIG2Stream.readImage, which fills tmpData with one byte per
     * reduced pixel, row after row, and turns those bytes into an ARGB_4444 bitmap. For masks
     * (inlineImg), the byte becomes alpha over the maskColors paint color; otherwise it becomes
     * gray on white or on black, depending on the color map. The method returns null when
     * cancelled or on a bad size.
     */
    public EncodedImage makeEncodedImageFromJBIG2(
            PDFObserver observer,
            int resolutionX, int resolutionY,
            boolean inlineImg,
            int maxWidth, int maxHeight,
            int progressStart, int progressLength) {
        JBIG2Stream jBIG2Stream = (JBIG2Stream)str;
        EncodedImage encImg = null;

        try {
            int scaleFactorHor = 2;
            int calculatedWidth = (this.width*RESOLUTION)/resolutionX;
            // Same width test as the binary path: above 210 gives 3, above 320 gives 4, and
            // otherwise 2. One factor serves both directions.
            if (calculatedWidth > 320) {
                scaleFactorHor = 4;
            } else if (calculatedWidth > 210) {
                scaleFactorHor = 3;
            }
            boolean done = false;
            int mapHeight = 0;
            int mapWidth = 0;
            int maxImageDataSize = 2500000;
            while (!done) {
                mapWidth = (this.width + scaleFactorHor - 1) / scaleFactorHor;
                mapHeight = (this.height + scaleFactorHor - 1) / scaleFactorHor;
                // The factor grows up to 4 while the reduced image exceeds 2,500,000 pixels.
                // Example: 3000 by 4000 at factor 2 is 1500 by 2000 = 3,000,000 pixels, so factor
                // 3 is tried, giving 1000 by 1334 = 1,334,000, and the loop stops.
                if (scaleFactorHor < 4 && mapWidth * mapHeight > maxImageDataSize) {
                    scaleFactorHor++;
                } else {
                    done = true;
                }
            }
            minCmpImageScaleFactor = (width + mapWidth - 1) / mapWidth;
            int colorMaskRGB = 0;
            if (inlineImg) {
                colorMaskRGB = (0x10000 * maskColors[0] + 0x100 * maskColors[1] + maskColors[2]);
            }
            // Gray on white, unless the space is indexed or DeviceGray with a nonzero first lookup
            // entry, in which case gray on black.
            boolean bInvert = !(colorMap != null &&
                (colorMap.getColorSpace() instanceof GfxIndexedColorSpace ||
                 colorMap.getColorSpace() instanceof GfxDeviceGrayColorSpace) &&
                colorMap.getLookup()[0][0] != 0);
            byte[] lineBuf = new byte[mapWidth];
            int[] imageLine = new int[mapWidth];
            int[] imgOut = new int[mapWidth];
            
            if (inlineImg) {
                // Background for every row: the transparent paint color for masks, otherwise
                // opaque white or opaque black.
                Arrays.fill(imgOut, colorMaskRGB);
            } else if (bInvert) {
                // white 0
                Arrays.fill(imgOut, 0xffffffff);
            } else {
                // black 0
                Arrays.fill(imgOut, 0xff000000);
            }
            // One byte per reduced pixel, plus 8 spare.
            byte[] tmpData = new byte[mapWidth * mapHeight + 8];
            
            byte[] jbig2Data = jBIG2Stream.readImage(tmpData, 0, width, height, scaleFactorHor, observer, progressStart, progressLength) == -1 ? null : tmpData;
            
            // ARGB_4444 keeps an alpha channel, which the mask case needs.
            Bitmap bitmap = Bitmap.createBitmap(mapWidth, mapHeight, Bitmap.Config.ARGB_4444);
            int lastProgress = 0;
            for (int y = 0; y < mapHeight; y++) {
                System.arraycopy(jbig2Data, y * mapWidth, lineBuf, 0, mapWidth);
                System.arraycopy(imgOut, 0, imageLine, 0, mapWidth);
                if (inlineImg) {
                    for (int x = 0; x < mapWidth; x++) {
                        int b = lineBuf[x];
                        if (b != 0) {
                            // The low 8 bits of the signed byte land in the alpha byte, so 0xFC
                            // gives alpha 0xFC.
                            imageLine[x] |= b * 0x01000000;
                        }
                    }
                } else if (bInvert) {
                    for (int x = 0; x < mapWidth; x++) {
                        int b = lineBuf[x];
                        if (b != 0) {
                            // Opaque gray 255 minus the coverage; for example, 0x40 gives
                            // 0xFFBFBFBF.
                            imageLine[x] = ~((b & 0xFF) * 0x010101);
                        }
                    }
                } else {
                    for (int x = 0; x < mapWidth; x++) {
                        int b = lineBuf[x];
                        if (b != 0) {
                            // Opaque gray equal to the coverage, on the black background.
                            imageLine[x] = ((b & 0xFF) * 0x010101) | 0xFF000000;
                        }
                    }
                }
                bitmap.setPixels(imageLine, 0, mapWidth, 0, y, mapWidth, 1);
                if (y % 8 == 0) {
                    lastProgress = updateProgress(observer, y, mapHeight, lastProgress, progressStart, progressLength);
                    if (observer != null && observer.pdfCancelled()) {
                        bitmap.recycle();
                        bitmap = null;
                        break;
                    }
                }
            }
            if (bitmap != null) {
                // The target size uses the measured width ratio.
                int cmpImageWidth2 = (int) Math.ceil(((float) maxWidth) / minCmpImageScaleFactor);
                int cmpImageHeight2 = Math.max(maxHeight / minCmpImageScaleFactor, 1);   // minimum is 1
                encImg = new EncodedImage(bitmap, Bitmap.CompressFormat.PNG, CMP_QUALITY, mapWidth, mapHeight, cmpImageWidth2, cmpImageHeight2, true);
            }
        } catch(IllegalArgumentException e) {
            encImg = null;
        }
        return encImg;
    }

    /**
     * Decodes JPEG 2000 data line by line into an RGB_565 bitmap that is compressed as JPEG. For
     * non-indexed data, reset is given a factor taken from maxHeight and returns the factor that
     * sets the output size. Indexed one-component data is reset with factor 1 and forceRGB set;
     * this method then keeps every maxWidth-th pixel and line and maps the indices through a
     * palette. A failed readLine or a cancel yields null.
     */
    public EncodedImage makeEncodedImageFromJPX(
            PDFObserver observer,
            int resolutionX, int resolutionY,
            int maxWidth, int maxHeight,
            int progressStart, int progressLength) {
        int lastProgress = 0;
        EncodedImage encImg = null;

        int encImgWidth;
        int encImgHeight;

        // maxHeight becomes the requested reduction: 8, 4 or 2 when it is at least that, otherwise
        // it is left as it is.
        if (maxHeight >= 8) {
            maxHeight = 8;
        } else if (maxHeight >= 4) {
            maxHeight = 4;
        } else if (maxHeight >= 2) {
            maxHeight = 2;
        }

        JPXStream jPXStream = (JPXStream)str;
        try {
            int i;
            int bits = colorMap.getBits();
            int numComps = colorMap.getNumPixelComps();
            byte[] idx;
            int[] colors = null;
            boolean forceRGB = false;
            // One-component palette of 2^bits entries, or the indexed count, stored without alpha.
            if (numComps == 1) {
                int nColors = 1 << bits;
                boolean isIndexed = colorMap.getColorSpace() instanceof GfxIndexedColorSpace;
                if (isIndexed) {
                    nColors = Math.abs((int) colorMap.decodeRange[0]) + 1;
                    forceRGB = true;
                }
                colors = new int[nColors];
                int red, green, blue;
                idx = new byte[1];
                for (i = 0; i < colors.length; i++) {
                    idx[0] = (byte)i;
                    GfxRGB rgb = colorMap.getRGB(idx);
                    red   = GfxColor.colToByte(rgb.r) & 255;
                    green = GfxColor.colToByte(rgb.g) & 255;
                    blue  = GfxColor.colToByte(rgb.b) & 255;
                    colors[i] = (red << 16) + 
                                (green << 8) +
                                blue;
                }
            }
            int dctScaleFactor = jPXStream.reset((forceRGB ? 1 : maxHeight), forceRGB, observer);
            if (forceRGB) {
                dctScaleFactor = maxWidth;
            }
            minCmpImageScaleFactor = jPXStream.getMinScaleFactor();

            encImgWidth = ((width + dctScaleFactor - 1) / dctScaleFactor);
            encImgHeight = ((height + dctScaleFactor - 1) / dctScaleFactor);

            // Full source width, because each line is read at full width before being reduced in
            // place.
            int[] lineBuf = new int[width];
            Bitmap image = Bitmap.createBitmap(encImgWidth, encImgHeight, Bitmap.Config.RGB_565);

            int line = 0;
            int y = 0;

            while (y < encImgHeight) {
                if (jPXStream.readLine(lineBuf, observer)) {
                    line++;
                    // With three or more components, the line is taken as ready pixels.
                    if (jPXStream.nComps >= 3) {
                        image.setPixels(lineBuf, 0, encImgWidth, 0, y, encImgWidth, 1);
                    } else if (jPXStream.nComps == 1) {
                        // Sampling in place works because output x reads index x * f, which is
                        // never behind an index already written.
                        if (forceRGB && dctScaleFactor != 1) {
                            i = 0;
                            for (int x = 0; x < encImgWidth; x++) {
                                lineBuf[x] = colors[lineBuf[i] & 255] - 0x1000000;
                                i += dctScaleFactor;
                            }
                            image.setPixels(lineBuf, 0, encImgWidth, 0, y, encImgWidth, 1);
                            // skip the source lines dropped by the scale factor
                            int scale = dctScaleFactor - 1;
                            // Reads and discards f - 1 lines, stopping at the last source line; a
                            // failed read ends with null.
                            for (i = 0; i < scale; i++) {
                                if (line >= height) {
                                    break;
                                }
                                if (!jPXStream.readLine(lineBuf, observer)) {
                                    line++;
                                    image.recycle();
                                    image = null;
                                    break;
                                }
                                line++;
                            }
                        } else {
                            for (int x = 0; x < encImgWidth; x++) {
                                lineBuf[x] = colors[lineBuf[x] & 255] - 0x1000000;
                            }
                            image.setPixels(lineBuf, 0, encImgWidth, 0, y, encImgWidth, 1);
                        }
                    }
                    if (y % 8 == 0) {
                        lastProgress = updateProgress(observer, y, encImgHeight, lastProgress, progressStart, progressLength);
                        if (observer != null && observer.pdfCancelled()) {
                            image.recycle();
                            image = null;
                            break;
                        }
                    }
                    y++;
                } else {
                    line++;
                    image.recycle();
                    image = null;
                    break;
                }
            }
            // Closed here and then set to null so that the finally block does not close it again;
            // the finally block closes it only when an exception skipped this line.
            jPXStream.close();
            jPXStream = null;

            if (image != null) {
                int cmpImageWidth2 = (int) Math.ceil(((float) maxWidth) / dctScaleFactor);
                // The target width is scaled by the factor, and the target height is 1.
                encImg = new EncodedImage(image, Bitmap.CompressFormat.JPEG, CMP_QUALITY, encImgWidth, encImgHeight, cmpImageWidth2, 1, true);
            }
        } catch (Exception e) {
            encImg = null;
        } catch (Error e) {
            encImg = null;
        } finally {
            if (jPXStream != null) jPXStream.close();
        }
        return encImg;
    }

    /**
     * Generic decoder: reads all decoded samples into one buffer and passes them to PNGWriter to
     * build a PNG, with a palette for one-component data. One-bit gray goes to
     * makeBinaryEncodedImageFromStream instead. The image stays at full size.
     */
    public EncodedImage makeEncodedImageFromStream(
            PDFObserver observer,
            int resolutionX, int resolutionY,
            int maxWidth, int maxHeight,
            int progressStart, int progressLength) {
        byte[] bbuffer;
        int lastProgress = 0;
        EncodedImage encImg = null;

        int encImgWidth = width;
        int encImgHeight = height;

        int bits = colorMap.getBits();
        int numComps = colorMap.getNumPixelComps();

        if ((bits == 1) && (numComps == 1)) {
            encImg = makeBinaryEncodedImageFromStream(observer, resolutionX, resolutionY, maxWidth, maxHeight, progressStart, progressLength);
        } else {
            // Sizes are computed as long values so that large dimensions cannot wrap, and buffers
            // over 3 * 1024 * 2 * 1024 = 6,291,456 bytes are refused with null. Example: 1000 by
            // 1000 RGB at 8 bits is 3,000,000 bytes and passes; 2000 by 2000 is 12,000,000 and is
            // refused.
            long nBytesLong = ((long) encImgWidth * numComps * bits + 7) / 8;
            long sizeLong = encImgHeight * nBytesLong;
            
            if (nBytesLong < 0 || sizeLong < 0 || sizeLong > (3 * 1024) * (2 * 1024)) { // 6MB
                encImg = null;
            } else {
                int nBytes = (int) nBytesLong;
                int size = (int) sizeLong;
            	try {
                    // If this allocation fails, decoding is skipped and the result is null.
                    bbuffer = new byte[size];            	    
            	} catch (OutOfMemoryError e) {
            	    bbuffer = null;
            	}
                
                if (bbuffer != null) {
                    try {
                        int p = 0;
                        str.reset();
                        for (int y = 0; y < encImgHeight; y++) {
                            for (int x = 0; x < nBytes; x++) {
                                // At the end of the data, getChar returns -1, which is stored as
                                // 0xFF.
                                bbuffer[p++] = (byte)str.getChar();
                            }
                            if (y % 8 == 0) {
                                lastProgress = updateProgress(observer, y, encImgHeight, lastProgress, progressStart, progressLength);
                                // A cancel drops the buffer, so null is returned.
                                if (observer != null && observer.pdfCancelled()) {
                                    bbuffer = null;
                                    break;
                                }
                            }
                        }
                        str.close();
                        if (bbuffer != null) {
                            PNGWriter pngWriter = new PNGWriter(encImgWidth, encImgHeight, bits, numComps);
                            ByteArrayOutputStream pngImageStream = new ByteArrayOutputStream(1024);
                            byte[] clut = null;
                            if (numComps == 1) {
                                // Palette as in makeEncodedImageFromFlateWithPred: 256, 16 or 2
                                // entries depending on depth, or the indexed count.
                                int len = 256;
                                if (bits == 4) {
                                    len = 16;
                                } else if (bits == 1) {
                                    len = 2;
                                }
                                if (colorMap.getColorSpace() instanceof GfxIndexedColorSpace) {
                                    len = Math.abs((int) colorMap.decodeRange[0]) + 1;
                                }
                                clut = new byte[len * 3];
                                byte[] idx = new byte[1];
                                for (int i2 = 0, clutIndex = 0; i2 < len; i2++) {
                                    idx[0] = (byte)i2;
                                    GfxRGB rgb = colorMap.getRGB(idx);
                                    byte red   = (byte)(GfxColor.colToByte(rgb.r) & 255);
                                    byte green = (byte)(GfxColor.colToByte(rgb.g) & 255);
                                    byte blue  = (byte)(GfxColor.colToByte(rgb.b) & 255);
                                    clut[clutIndex++] = red;
                                    clut[clutIndex++] = green;
                                    clut[clutIndex++] = blue;
                                }
                            }
                            // The flag is false here, whereas makeEncodedImageFromFlateWithPred
                            // passes true with still-compressed bytes.
                            pngWriter.writePNG(new DataOutputStream(pngImageStream), 
                                               bbuffer, 
                                               bbuffer.length, 
                                               false, 
                                               clut /* palette */, 
                                               null, 
                                               false, 
                                               false);
                            bbuffer = pngImageStream.toByteArray();
                            encImg = new EncodedImage(bbuffer, encImgWidth, encImgHeight, maxWidth, maxHeight, false);
                        }
                    } catch (IllegalArgumentException e) {
                        encImg = null;
                    } catch (IOException e) {
                        encImg = null;
                    } catch(OutOfMemoryError e) {
                        encImg = null;
                    }
                }
            }
        }
        return encImg;
    }
    
    /**
     * Builds a stencil mask image. CCITT and JBIG2 streams go through their coverage decoders with
     * the mask flag, which gives alpha over the paint color. Other streams are read as packed
     * 1-bit rows and written as a 1-bit PNG whose palette is the first three maskColors, with the
     * bit sense taken from bInvert. The method returns null for an EOFStream, for a file that is
     * too short or on a caught failure.
     */
    public EncodedImage makeEncodedImageMask(PDFObserver observer,
                                           int resolutionX, int resolutionY,
                                           int maxWidth, int maxHeight,
                                           int progressStart, int progressLength) {
        int w2 = width;
        int h2 = height;

        EncodedImage encImg = null;
        try {
            if (str instanceof CCITTFaxStream) {
                encImg = makeEncodedImageFromCCITT(observer, resolutionX, resolutionY, true, maxWidth, maxHeight, progressStart, progressLength);
            } else if (str instanceof JBIG2Stream) {
                encImg = makeEncodedImageFromJBIG2(observer, resolutionX, resolutionY, true, maxWidth, maxHeight, progressStart, progressLength);
            } else if (!(str instanceof EOFStream)) {
                w2 = width;
                h2 = height;
                boolean bInvert2 = bInvert;
                byte[] bbuffer = null;
                int lineW = (w2 + 7) / 8;
                // Mask size in bytes, computed as a long and refused above Integer.MAX_VALUE. For
                // example, width 10 and height 3 give 2 * 3 = 6.
                long maskSize = (long) lineW * h2;
                if (maskSize < 0 || maskSize > Integer.MAX_VALUE) {
                    throw new IllegalArgumentException("image mask size");
                }
                int size = (int) maskSize;
            	int p;
            	int offset = 0;
                if (str instanceof FlateStream) {
                    FlateStream flateStream = (FlateStream)str;
                    flateStream.reset();
                    bbuffer = new byte[size];
                    // Flate data is read in a single call of size bytes.
                    flateStream.read(bbuffer, offset, size);
                    flateStream.close();
                } else if (str instanceof JBIG2Stream) {
                    JBIG2Stream jBIG2Stream = (JBIG2Stream)str;
                    jBIG2Stream.reset(observer);
                    bbuffer = new byte[size];
                    jBIG2Stream.read(bbuffer, offset, size);
                    jBIG2Stream.close();
                    bInvert2 = !bInvert2;
                } else if (str instanceof FileStream) {
                    FileStream bufStream = (FileStream)str;
                    bufStream.reset();
                    bbuffer = bufStream.readFully();
                    bufStream.close();
                    // A file shorter than a full mask is dropped, which gives null.
                    if (bbuffer.length < size) {
                        bbuffer = null;
                    }
                } else {
                    str.reset();
                    bbuffer = new byte[size];
                	p = 0;
                    // Other streams are read byte by byte, lineW bytes per row.
                    for (int y = 0; y < h2; y++) {
                        for (int x = 0; x < lineW; x++) {
                            bbuffer[p++] = (byte)str.getChar();
                        }
                    }
                    str.close();
                }
                
                if (bbuffer != null) {
                    // One-bit, one-component PNG at the full mask size.
                    PNGWriter pngWriter = new PNGWriter(w2, h2, 1 /* nBits */, 1 /* nComps */);
                    ByteArrayOutputStream pngImageStream = new ByteArrayOutputStream(1024);
                    // Palette with one RGB entry taken from maskColors, each value cast to a byte.
                    byte[] clut = new byte[] { (byte)maskColors[0], (byte)maskColors[1], (byte)maskColors[2] };
                    // Unlike in the image paths, this call passes true and the inversion flag as
                    // its last two arguments.
                    pngWriter.writePNG(new DataOutputStream(pngImageStream), 
                                       bbuffer, 
                                       size, 
                                       false, 
                                       clut /* palette */, 
                                       null, 
                                       true, 
                                       bInvert2);
                    bbuffer = pngImageStream.toByteArray();
                }

                if (bbuffer != null) {
                    encImg = new EncodedImage(bbuffer, w2, h2, maxWidth, maxHeight, false);
                }
            }
        } catch (IOException e) {
            encImg = null;
        } catch(IllegalArgumentException e) {
            encImg = null;
        } catch(OutOfMemoryError e) {
            encImg = null;
        }
        return encImg;
    }

    /**
     * Decodes the base image at full size, then applies the explicit 1-bit mask by clearing the
     * alpha of masked pixels in a new ARGB_8888 bitmap, which is compressed as PNG at quality 100.
     * The mask is applied only when the base bitmap is exactly width wide and the mask size
     * matches width and height. Otherwise, or when reading the mask fails, the unmasked image is
     * returned.
     */
    public EncodedImage makeEncodedMaskedImage(
            PDFObserver observer,
            int resolutionX, int resolutionY,
            int maxWidth, int maxHeight, int progressStart, int progressLength) {
        EncodedImage encImg;
        Bitmap base = null;
        Bitmap base2 = null;

        // maskStr is set to null for the nested call so that makeEncodedImage picks the plain
        // decoder instead of coming back here; it is restored afterwards.
        PDFStream tempStr = maskStr;
        maskStr = null;
        // Size arguments of 1 and 1 keep most decoders at full size. Passing progressStart as
        // progressLength gives a zero span, so updateProgress reports nothing.
        encImg = makeEncodedImage(observer, resolutionX, resolutionY, 1, 1, progressStart, progressStart);
        maskStr = tempStr;

        // without a matching mask the unmasked image is returned
        if (encImg.getBitmapWidth() == width && maskWidth == width && maskHeight == height) {
            try {
                base = encImg.getBitmap();
                // A new ARGB_8888 bitmap, so that masked pixels can be fully transparent.
                base2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                int lineW = (maskWidth + 7) / 8;
                byte[] maskLine = new byte[lineW];
                maskStr.reset();

                // The seven spare slots take the writes for the padding bits of the last mask
                // byte; only width pixels are written back.
                int[] line = new int[width + 7];
                byte b;
                for (int y = 0; y < height; y++) {
                    base.getPixels(line, 0, width, 0, y, width, 1);
                    maskStr.read(maskLine, 0, lineW);
                    /* Whether the data need be inverted */
                    if (bInvert) {
                        // With bInvert a cleared mask bit hides the pixel, and otherwise a set bit
                        // does. Hiding keeps the RGB and sets alpha to zero.
                        for (int x = 0, srcIdx = 0; x < width; srcIdx++, x += 8) {
                            b = maskLine[srcIdx];
                            if (b != 255) {
                                if ((b & 0x80) == 0) {
                                    line[x] = line[x] & 0xffffff;
                                }
                                if ((b & 0x40) == 0) {
                                    line[x + 1] = line[x + 1] & 0xffffff;
                                }
                                if ((b & 0x20) == 0) {
                                    line[x + 2] = line[x + 2] & 0xffffff;
                                }
                                if ((b & 0x10) == 0) {
                                    line[x + 3] = line[x + 3] & 0xffffff;
                                }
                                if ((b & 0x08) == 0) {
                                    line[x + 4] = line[x + 4] & 0xffffff;
                                }
                                if ((b & 0x04) == 0) {
                                    line[x + 5] = line[x + 5] & 0xffffff;
                                }
                                if ((b & 0x02) == 0) {
                                    line[x + 6] = line[x + 6] & 0xffffff;
                                }
                                if ((b & 0x01) == 0) {
                                    line[x + 7] = line[x + 7] & 0xffffff;
                                }
                            }
                        }
                    } else {
                        for (int x = 0, srcIdx = 0; x < width; srcIdx++, x += 8) {
                            b = maskLine[srcIdx];
                            if (b != 0) {
                                if ((b & 0x80) != 0) {
                                    line[x] = line[x] & 0xffffff;
                                }
                                if ((b & 0x40) != 0) {
                                    line[x + 1] = line[x + 1] & 0xffffff;
                                }
                                if ((b & 0x20) != 0) {
                                    line[x + 2] = line[x + 2] & 0xffffff;
                                }
                                if ((b & 0x10) != 0) {
                                    line[x + 3] = line[x + 3] & 0xffffff;
                                }
                                if ((b & 0x08) != 0) {
                                    line[x + 4] = line[x + 4] & 0xffffff;
                                }
                                if ((b & 0x04) != 0) {
                                    line[x + 5] = line[x + 5] & 0xffffff;
                                }
                                if ((b & 0x02) != 0) {
                                    line[x + 6] = line[x + 6] & 0xffffff;
                                }
                                if ((b & 0x01) != 0) {
                                    line[x + 7] = line[x + 7] & 0xffffff;
                                }
                            }
                        }
                    }
                    base2.setPixels(line, 0, width, 0, y, width, 1);
                }
                maskStr.close();
                
                // The base bitmap is freed before the masked one is wrapped.
                encImg.clearBitmap();
                encImg = null;
                
                encImg = new EncodedImage(base2, Bitmap.CompressFormat.PNG, 100, width, height, maxWidth, maxHeight, true);
            } catch (IllegalArgumentException e) {
                // keep the current image
            } catch (IOException e) {
                // keep the current image
            } catch (Error e) {
                // keep the current image
            }
        }
        return encImg;
    }

    /**
     * Adds black coverage from CCITT runs into the caller's byte buffer at the given factors,
     * moving to the next output row every scaleFactorVer source rows, starting at grayImgDataOff.
     * It returns true when the observer cancelled. The buffer must start cleared and hold
     * encImgWidth bytes per output row. The weights 63, 28 and 15 fill a black block of 2 by 2, 3
     * by 3 or 4 by 4 to 252, 252 or 240; other horizontal factors add nothing.
     */
    public boolean makeGrayImageFromCCITT(CCITTFaxStream ccittStr, int width, int height, int scaleFactorHor, int scaleFactorVer, byte[] grayImgData, int grayImgDataOff, boolean decodeBlack, PDFObserver observer, int progressStart, int progressLength) {
        int buf1 = 0;
        int lastProgress = 0;
        boolean stop = false;
        
        ccittStr.reset();
        int startRun = (ccittStr.getBlackIs1()) ? 0 : 1; // index of the first black run
        // decodeBlack flips which run parity is summed.
        if (decodeBlack) {
            startRun = startRun == 0 ? 1 : 0;
        }
        short[] buf = new short[width + 2];
        int encImgWidth = (width + (scaleFactorHor - 1)) / scaleFactorHor;
        int y = 0;
        // Source rows are rounded up to a whole vertical group; rows past height read nothing and
        // count the last row again.
        if ((height % scaleFactorVer) != 0) {
            y = height + (scaleFactorVer - (height % scaleFactorVer)); //line arrangement
        } else {
            y = height;
        }
        for (int i = 0; i < y; i++) {
            if (i < height) {
                buf1 = ccittStr.readRunLine(buf);
            }
            if (scaleFactorHor == 2) {
                for (int m2 = startRun; m2 < buf1 - 1; m2 += 2) {
                    int p = buf[m2];
                    int p0 = buf[m2 + 1];
                    for (int p1 = p; p1 < p0; p1++) {
                        grayImgData[p1 / 2 + grayImgDataOff] += 63;
                    }
                }
            } else if (scaleFactorHor == 3) {
                for (int m2 = startRun; m2 < buf1 - 1; m2 += 2) {
                    int p = buf[m2];
                    int p0 = buf[m2 + 1];
                    for (int p1 = p; p1 < p0; p1++) {
                        grayImgData[p1 / 3 + grayImgDataOff] += 28;
                    }
                }
            } else if (scaleFactorHor == 4) {
                for (int m2 = startRun; m2 < buf1 - 1; m2 += 2) {
                    int p = buf[m2];
                    int p0 = buf[m2 + 1];
                    for (int p1 = p; p1 < p0; p1++) {
                        grayImgData[p1 / 4 + grayImgDataOff] += 15;
                    }
                }
            }
            // After the last row of each group, the offset moves to the next output row.
            grayImgDataOff = (i % scaleFactorVer == scaleFactorVer - 1) ? grayImgDataOff + encImgWidth : grayImgDataOff;
            
            if (i % 8 == 0) {
                lastProgress = updateProgress(observer, i, height, lastProgress, progressStart, progressLength);
                if (observer != null && observer.pdfCancelled()) {
                    stop = true;
                    break;
                }
            }
        }
        str.close();
        return stop;
    }
 
    /**
     * Replaces the cached image, freeing the old one's bitmap first; storing the same instance
     * again clears its own bitmap.
     */
    public void setEncodedImage(EncodedImage encImg) {
        if (this.encImg != null) {
            this.encImg.clearBitmap();
        }
        this.encImg = encImg;
    }
}
