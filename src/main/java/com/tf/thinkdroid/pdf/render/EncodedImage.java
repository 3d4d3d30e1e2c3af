/*
 * Keeps an image both as compressed bytes and as a downsampled Bitmap decoded from those bytes.
 * Each constructor first fills cmpImage, either by compressing a given Bitmap or by taking bytes
 * (re-encoded to PNG unless raw), and then calls makePurgeableBitmap. makePurgeableBitmap decodes
 * cmpImage through makeBitmap and recycles the previous bitmap, so cmpImage must be set before any
 * bitmap can be rebuilt. Bitmaps are recycled inside blocks synchronized on the bitmap itself, and
 * clearBitmap drops both forms.
 */
package com.tf.thinkdroid.pdf.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class EncodedImage {
    
    /**
     * Compressed bytes that every decoded bitmap comes from; null when compression did not succeed
     * or after clearBitmap, and then getSize returns 0.
     */
    byte [] cmpImage;
    int cmpImageWidth;
    int cmpImageHeight;
    /**
     * Set by makeBitmap; bitmapWidth and bitmapHeight hold the sampled size reported by that
     * decode, not the compressed size.
     */
    Bitmap bitmap;
    int bitmapWidth;
    int bitmapHeight;
    
    private ColorMode colorMode = new ColorMode();
    
    /**
     * When bitmap is null or compress fails, no field is set and no bitmap is built. w and h are
     * stored as given rather than measured, and the source is recycled only after compression
     * succeeds.
     */
    public EncodedImage(Bitmap bitmap, Bitmap.CompressFormat format, int quality, 
                  int w, int h, int scaleWidth, int scaleHeight, boolean recycle) {

        if (bitmap != null) {
            
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            if (bitmap.compress(format, quality, baos)) {
                if (recycle) {
                    bitmap.recycle();
                }
                this.cmpImage = baos.toByteArray();
                this.cmpImageWidth = w;
                this.cmpImageHeight = h;

                makePurgeableBitmap(scaleWidth, scaleHeight);
            }
        }

    }
    
    /**
     * When isRaw is false, w and h are ignored: the data is decoded at full size, re-encoded as
     * PNG, and the width and height are read from the decoded bitmap.
     */
    public EncodedImage(byte[] cmpData, int w, int h, int scaleWidth, int scaleHeight, boolean isRaw) {
        
        if (!isRaw) {
            this.makeBitmap(cmpData, 0, cmpData.length, 1, 1, false);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos)) {

                this.cmpImage = baos.toByteArray();
                this.cmpImageWidth = bitmap.getWidth();
                this.cmpImageHeight = bitmap.getHeight();
                // The full-size temporary bitmap is freed here, so only the sampled bitmap from
                // makePurgeableBitmap is kept.
                synchronized (bitmap) {
                    bitmap.recycle();
                    this.bitmap = null;
                }
            }
        } else {
            this.cmpImage = cmpData;
            this.cmpImageWidth = w;
            this.cmpImageHeight = h;
        }

        makePurgeableBitmap(scaleWidth, scaleHeight);
    }
    
    /**
     * Rebuilds the bitmap from cmpImage with the same sample factor on both axes.
     */
    public void adjustBitmapSize(int newSize) {
        
        makePurgeableBitmap(newSize, newSize);
    }
    
    public void clearBitmap() {
        
        if (bitmap != null) {
            synchronized (bitmap) {
                bitmap.recycle();
                bitmap = null;
            }
        }
        
        cmpImage = null;  // free all memory
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
    
    public int getBitmapHeight() {
        return bitmapHeight;
    }
    
    public int getBitmapWidth() {
        return bitmapWidth;
    }

    public int getCmpImageHeight() {
        return cmpImageHeight;
    }
    
    public int getCmpImageWidth() {
        return cmpImageWidth;
    }

    public ColorMode getColorMode() {
        return colorMode;
    }
    
    public int getSize() {
        return cmpImage == null ? 0 : cmpImage.length;
    }
    
    /**
     * The sample size starts at the larger scale factor, so scales 3 and 5 give 5, capped at 24;
     * bitmap is cleared first, so a failed decode leaves it null.
     */
    public void makeBitmap(byte imageData[], int offset, int length, int scaleWidth, int scaleHeight, boolean makeAlpha) {
        BitmapFactory.Options bop = new BitmapFactory.Options();
        bop.inPreferredConfig = Bitmap.Config.RGB_565;
        bop.inSampleSize = Math.max(scaleWidth, scaleHeight);

        if (bop.inSampleSize >= 25) {
            bop.inSampleSize = 24;
        }
        bitmap = null;
        boolean bMemoryError = true;
        int MAX_PIXELS = 2500000;
        // Runs once more after each OutOfMemoryError, and stops after any other outcome or once
        // the sample size reaches 25.
        while (bMemoryError && bop.inSampleSize < 25) {
            bMemoryError = false;
            try {
                bop.inJustDecodeBounds = true;
                
                // raise the sample size until the decoded image fits the pixel limit
                boolean bBitmapOK = false;
                // This pass decodes only the bounds, and each pass raises the sample size by one
                // until the reported pixel count is within MAX_PIXELS.
                while (!bBitmapOK) {
                    BitmapFactory.decodeByteArray(imageData, offset, length, bop);
                    if ((bop.outWidth * bop.outHeight) > MAX_PIXELS) {
                        ++bop.inSampleSize;
                    } else {
                        bBitmapOK = true;
                    }
                }
                
                // Only makePurgeableBitmap passes true, so only the cached bitmaps are decoded as
                // purgeable and input-shareable.
                if (makeAlpha) {
                    bop.inInputShareable = true;
                    bop.inPurgeable = true;
                }
                
                bop.inJustDecodeBounds = false;
                
                bitmap = BitmapFactory.decodeByteArray(imageData, offset, length, bop);
                bitmapWidth = bop.outWidth;
                bitmapHeight = bop.outHeight;
            } catch (OutOfMemoryError error) {
                // retry with a smaller pixel limit
                MAX_PIXELS /= 2;    
                // The raised sample size is kept, so the inner loop continues from it against the
                // halved limit.
                bMemoryError = true;
            } catch (Exception e) {
                // skip
            }
        }
    }
    
    /**
     * The new bitmap is decoded before the old one is recycled, so bitmap is never a recycled
     * object while decoding; with no cmpImage nothing changes.
     */
    void makePurgeableBitmap(int scaleWidth, int scaleHeight) {
        if (cmpImage != null) {
            Bitmap old = bitmap;
            makeBitmap(cmpImage, 0, cmpImage.length, scaleWidth, scaleHeight, true);
            if (old != null) {
                synchronized (old) {
                    old.recycle();
                }
            }
        }
    }
    
    public void setColorMode(ColorMode colorMode) {
        this.colorMode = colorMode;
    }
}
