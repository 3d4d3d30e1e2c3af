/*
 * Caches decoded bitmaps per TFPicture within a byte budget, with two shared instances: an
 * optimized one that downsamples to 800x800 and allows 8 MiB, and an unlimited one. getBitmap
 * returns the cached bitmap if there is one. Otherwise it decodes: it first empties the whole
 * cache when the cache plus one estimated image would go over budget, then sends metafile types to
 * ImageLoader and all other types to BitmapFactory with subsampling. A new bitmap is cached only
 * if it fits the budget. clear recycles every cached bitmap, so callers must not keep using a
 * bitmap from getBitmap once the cache has been cleared.
 */
package com.tf.thinkdroid.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tf.common.imageutil.TFPicture;
import com.seltatec.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class ImageHouse {

    private static ImageHouse OPTIMIZED;
    private static ImageHouse UNLIMITED;
    
    private static ThreadLocal<byte[]> TEMP_buf1 = new ThreadLocal<byte[]>();

    public static ImageHouse getOptimizedInstance() {
        if (OPTIMIZED == null) {
            // The budget is 8*1024*1024 = 8,388,608 bytes, and the per-image estimate maxBytes is
            // 800*800*2 = 1,280,000.
            OPTIMIZED = new ImageHouse(4, 800, 800, 1024*1024*8);
        }
        return OPTIMIZED;
    }

    public static ImageHouse getUnlimitedInstance() {
        if (UNLIMITED == null) {
            // Giving -1 for every limit turns them all off: the sampling is 1, maxBytes is -1 so
            // ensureEnoughSpace never clears, and budget < 0 lets every decoded bitmap be cached.
            UNLIMITED = new ImageHouse(4, -1, -1, -1);
        }
        return UNLIMITED;
    }

    private final Map<TFPicture, Bitmap> caches;
    private final int maxWidth, maxHeight, maxBytes, budget;

    public ImageHouse(int capacity, int maxWidth, int maxHeight, int budget) {
        caches = new HashMap<TFPicture, Bitmap>(capacity);
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.budget = budget;
        // This estimates one decoded image at 2 bytes per pixel, and is -1 when either bound is
        // not positive.
        this.maxBytes = maxWidth > 0 && maxHeight > 0 ? maxWidth * maxHeight * 2
                : -1;
    }

    public synchronized void clear() {
        if (caches.isEmpty()) {
            return;
        }
        for (Bitmap bmp : caches.values()) {
            // Recycling frees the pixel memory, so any bitmap handed out earlier becomes unusable.
            bmp.recycle();
        }
        caches.clear();
    }

    public synchronized Bitmap getBitmap(TFPicture pic) {
        return getBitmap(pic, -1);
    }
    /**
     * The int is passed to decode as its page value, and the one-argument form passes -1; an
     * OutOfMemoryError during decoding makes this return null.
     */
    public synchronized Bitmap getBitmap(TFPicture pic, int width) {
        Bitmap cached = null;
        if (pic != null) {
            cached = caches.get(pic);
            if (cached == null) {
                try {
                    cached = decode(pic, width);
                } catch (OutOfMemoryError e) {
                    // not enough memory; nothing is cached
                }
                // With budget > 0, a bitmap is stored only if its own bytes fit the whole budget
                // (an 800x800 ARGB bitmap takes 3200*800 = 2,560,000 bytes, which fits); with
                // budget == 0 nothing is stored, and with budget < 0 everything is.
                if (cached != null && (budget > 0 ? getAllocatedBytes(cached) <= budget : budget < 0)) {
                    caches.put(pic, cached);
                }
            }
        }
        return cached;
    }

    private Bitmap decode(TFPicture pic, int page) {
        // This runs before any decoding, so room is made while the old bitmaps can still be freed.
        ensureEnoughSpace(maxBytes);

        Bitmap bitmap = null;
        switch (pic.getType()) {
        // metafile formats: wmf, emf, tiff, wmz, emz
        case 2:
        case 7:
        case 9:
        case 11:
        case 12:
            bitmap = decodeMetaFile(pic, page);
            break;
        default:
            bitmap = decodeBitmap(pic, page);
        }
        return bitmap;
    }

    private Bitmap decodeBitmap(TFPicture pic, int page) {
        final RoBinary binary = pic.getBinary();

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true; // 먼저 그림의 크기만 알아낸다.
        // The 16 KiB scratch buffer is kept per thread and reused on every decode. Instances share
        // it through a static field, and each instance synchronizes only on itself, so a single
        // shared buffer could be used by two decodes at once.
        opt.inTempStorage = TEMP_buf1.get();
        if(opt.inTempStorage == null) {
            TEMP_buf1.set(new byte[16 * 1024]);
            opt.inTempStorage = TEMP_buf1.get();
        }
        opt.inTempStorage[0] = 0;
        InputStream fi = null;
        try {
            fi = binary.createInputStream();
            BitmapFactory.decodeStream(fi, null, opt);
        } finally {
            if (fi != null) {
                try {
                    fi.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        final int width = opt.outWidth;
        final int height = opt.outHeight;
        // Zero bounds mean the bounds pass could not read the image; a zero limit also returns
        // null instead of decoding.
        if (width <= 0 || height <= 0 || maxWidth == 0 || maxHeight == 0) {
            return null;
        }
        // For example, a 2000x1200 image with 800x800 limits gives xsampling ceil(2.5) = 3 and
        // ysampling ceil(1.5) = 2, so the sample size is 3.
        int xsampling = maxWidth > 0 ? (int)Math.ceil((double)width / maxWidth) : 1;
        int ysampling = maxHeight > 0 ? (int)Math.ceil((double)height / maxHeight) : 1;

        opt.inSampleSize = Math.max(xsampling, ysampling);
        opt.inJustDecodeBounds = false; // 이제 그림을 읽는다.

        Bitmap bmp = null;
        // A new stream is opened because the bounds pass has already used up and closed the first
        // one.
        InputStream is = binary.createInputStream();
        try {
            // The MD4 digest is worked out only once, while decoding, and stored on the binary so
            // later decodes skip hashing; if getInstance throws, the catch leaves bmp null.
            if (binary.getMd4(false) == null) {
                DigestInputStream dis = new DigestInputStream(is, MessageDigest.getInstance("MD4"));
                bmp = BitmapFactory.decodeStream(dis, null, opt);
                final byte[] md4 = dis.getMessageDigest().digest();
                binary.setMd4(md4);
            } else {
                bmp = BitmapFactory.decodeStream(is, null, opt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bmp;
    }

    private Bitmap decodeMetaFile(TFPicture pic, int page) {
    	final int type = pic.getType();
    	
    	// The incoming page goes in as the id string; the rendering is limited by this instance's
    	// maxWidth and maxHeight.
    	return ImageLoader.load(pic.getBinary(), String.valueOf(page), type, 4,
    						this.maxWidth, this.maxHeight);
    }

    private synchronized void ensureEnoughSpace(int estimatedSpace) {
        // When the budget is not positive or the estimate is -1, there is always enough space.
        boolean enoughSpace = (budget > 0 && estimatedSpace > 0 ? getAllocatedBytes()
                + estimatedSpace <= budget
                : true);
        if (!enoughSpace) {
            clear();
        }
    }

    private static int getAllocatedBytes(Bitmap bmp) {
        // For example, an 800-pixel-wide ARGB_8888 bitmap has 3200 row bytes, so 800 rows take
        // 2,560,000 bytes.
        return bmp.getRowBytes() * bmp.getHeight();
    }

    private synchronized int getAllocatedBytes() {
        int sum = 0;
        for (Bitmap bmp : caches.values()) {
            sum += getAllocatedBytes(bmp);
        }
        return sum;
    }
}
