/*
 * Loads Android bitmaps from classpath resources or from RoBinary image data. For RoBinary data, a
 * bounds-only decode first reads the image size. getBitmapSize returns that size, while
 * getSampledBitmap uses it to pick a power-of-two sample size and then decodes a fresh stream.
 * Decoding scratch space comes from per-thread 16 KB buffers, allocated lazily and reused by later
 * calls on the same thread.
 */
package com.tf.thinkdroid.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.seltatec.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class provides utility methods related to {@link android.graphics.Bitmap},
 * and {@link android.graphics.BitmapFactory}.
 * */
public class ImageUtils {

	/**
	 * Each ThreadLocal keeps one scratch array per thread. getSampledBitmap uses this one and
	 * getBitmapSize uses TEMP_buf2, so the two methods never share an array.
	 */
	private static ThreadLocal<byte[]> TEMP_buf1 = new ThreadLocal<byte[]>();
	private static ThreadLocal<byte[]> TEMP_buf2 = new ThreadLocal<byte[]>();

    /**
     * This methods loads a bitmap.
     */
    public static Bitmap getBitmapFromPath(String subPath) {
        Bitmap bitmap = null;
        // A path without a leading slash resolves against this class's package. A missing resource
        // gives a null stream, so the method returns null.
        InputStream is = ImageUtils.class.getResourceAsStream(subPath);
        if (is != null) {
            bitmap = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException ignore) {
            }
        }
                
        return bitmap;
    }

    public static final int[] getBitmapSize(RoBinary rb, int[] sizes) {
        // The caller's array is filled in place when it can hold width and height; otherwise a new
        // two-element array is returned.
        if (sizes == null || sizes.length < 2)
        	sizes = new int[2];
        // first decode for exact size

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        byte[] TEMP_buf = TEMP_buf2.get();
        if (TEMP_buf == null) {
        	TEMP_buf2.set(new byte[16 * 1024]);
        	TEMP_buf = TEMP_buf2.get();
        }
        TEMP_buf[0] = 0;
        opt.inTempStorage = TEMP_buf;
        InputStream is = rb.createInputStream();
        try {
        // The finally block closes the stream even when decoding throws.
        BitmapFactory.decodeStream(is,
                null, opt);
        } finally {
        	try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        sizes[0] = opt.outWidth;
        sizes[1] = opt.outHeight;
        return sizes;
    }
    
    
    /**
     * This methods loads a scaled bitmap for image data.
     * @param rb
     */
    public static Bitmap getSampledBitmap(RoBinary rb, int reqWidth, int reqHeight) {

        // first decode for exact size

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        byte[] TEMP_buf = TEMP_buf1.get();
        if (TEMP_buf == null) {
        	TEMP_buf1.set(new byte[16 * 1024]);
        	TEMP_buf = TEMP_buf1.get();
        }
        TEMP_buf[0] = 0;
        opt.inTempStorage = TEMP_buf;
        InputStream is = rb.createInputStream();
        BitmapFactory.decodeStream(is,
                null, opt);
        try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
        // Picks the dimension whose actual size is farther from the requested one; a tie selects
        // height.
        Boolean widthDominant = false;
        if (Math.abs(opt.outHeight - reqHeight) >=
          Math.abs(opt.outWidth - reqWidth))
        {
          //we should use the height sampleSize when sampling
          widthDominant = false;

        }
        else
        {
          //we should use the width sampleSize when sampling
          widthDominant = true;
        }
        // determine a multiple of 2 to subsample by for more efficient decoding
        if ((opt.outWidth * opt.outHeight * 2) >= (16 * 1024)) {
            int size, requested;

            if (widthDominant == true)
            {
              size = opt.outWidth;
              requested = reqWidth;
            }
            else
            {
              size = opt.outHeight;
              requested = reqHeight;
            }

            // The sample size is 2 raised to floor(log2(size / requested)), with integer division.
            // For example, a 1000x800 image with a 300x300 request is width-dominant (700 vs 500),
            // 1000/300 = 3, and log2(3) ≈ 1.58 floors to 1, giving inSampleSize 2.
            opt.inSampleSize = (int)Math.pow(2,
                    Math.floor(
                            Math.log((double)(size / requested)) / Math.log(2.0)));
        }

        // decode again with inSampleSize
        opt.inJustDecodeBounds = false;
        is = rb.createInputStream();
        // The first stream was read and closed, so decoding the pixels needs a new stream from rb.
        Bitmap bm = BitmapFactory.decodeStream(is, null, opt);
        try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

        return bm;
    }
    
}
