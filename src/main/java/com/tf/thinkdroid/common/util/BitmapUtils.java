/*
 * Reads image dimensions and decodes subsampled bitmaps from a RoBinary. Each call opens a fresh
 * input stream for every decode pass. A bounds-only pass reads the width and height.
 * decodeSampledBitmap then picks a power-of-two sample size and runs a second, full pass. Each
 * method keeps its own 16 KiB scratch buffer per thread, reused as the decoder's temporary
 * storage.
 */
package com.tf.thinkdroid.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.seltatec.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtils {

    /**
     * Per-thread buffers, created lazily, so concurrent decodes on different threads never share
     * scratch storage.
     */
    private static ThreadLocal boundsTempStorage = new ThreadLocal();
    private static ThreadLocal sizeTempStorage = new ThreadLocal();

    public static Bitmap decodeSampledBitmap(RoBinary binary, int reqWidth, int reqHeight) {
        InputStream is;

        //first decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.Options bOptions = options;

        byte[] decodeTempStorage = (byte[])boundsTempStorage.get();
        if(decodeTempStorage == null){
            boundsTempStorage.set(new byte[16*1024]);
            decodeTempStorage = (byte[])boundsTempStorage.get();
        }
        decodeTempStorage[0] = 0;
        bOptions.inTempStorage = decodeTempStorage;

        {
            is = binary.createInputStream();
            // Decode just to acquire original(not scaled) size of the bitmap.
            BitmapFactory.decodeStream(is, null, bOptions);
            try{ is.close(); } catch(IOException ie){ie.printStackTrace();}
        }

        // Calculate inSampleSize from the side that deviates more from 512
        int biggerOrig, biggerDefault;
        // The side farther from 512 drives the sampling. For 2000×1000, |2000−512| = 1488 ≥
        // |1000−512| = 488, so the height, 2000, is used.
        if((Math.abs(bOptions.outHeight-512) >= Math.abs(bOptions.outWidth-512))){
            biggerOrig = bOptions.outHeight;
            biggerDefault = 512;
        } else {
            biggerOrig = bOptions.outWidth;
            biggerDefault = 512;
        }

        final int MAX_NUM_PIXELS_THUMBNAIL = 16*1024;
        final int MAX_RATIO_THUMBNAIL = 2;
        // Only images with width × height ≥ 8192 (16384 / 2) get a sample size. Smaller ones are
        // decoded at full size.
        if ((bOptions.outWidth * bOptions.outHeight) * MAX_RATIO_THUMBNAIL
                >= MAX_NUM_PIXELS_THUMBNAIL) {

            // The sample size is the largest power of two not above biggerOrig / 512, using
            // integer division. For a height of 2000: 2000 / 512 = 3, floor(log2 3) = 1, so the
            // sample size is 2.
            bOptions.inSampleSize = (int) Math.pow(2,
                    Math.floor(Math.log((double) (biggerOrig / biggerDefault)) / Math.log(2)));
        }

        // The same options object is reused for the second pass, so the computed sample size and
        // the scratch buffer carry over.
        bOptions.inJustDecodeBounds = false;

        //decode again with inSampleSize
        is = binary.createInputStream();

        // A new stream is needed because the first one was read and closed by the bounds pass.
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, bOptions);
        try{ is.close(); } catch(IOException ie){ie.printStackTrace();}

        return bitmap;
    }

    /**
     * Fills outSize[0] with the width and outSize[1] with the height, then returns it. A null
     * array or one shorter than 2 is replaced by a new two-element array.
     */
    public static final int[] decodeImageSize(RoBinary binary, int[] outSize) {
        InputStream is;
        int[] resultSize = outSize;
        if(resultSize == null || resultSize.length < 2) resultSize = new int[2];

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        byte[] decodeTempStorage = (byte[])sizeTempStorage.get();
        if(decodeTempStorage == null){
            sizeTempStorage.set(new byte[16*1024]);
            decodeTempStorage = (byte[])sizeTempStorage.get();
        }
        decodeTempStorage[0] = 0;
        options.inTempStorage = decodeTempStorage;

        is = binary.createInputStream();
        // The finally block closes the stream even when decoding throws.
        try {
            // Decode just to acquire original(not scaled) size of the bitmap.
            BitmapFactory.decodeStream(is, null, options);
        } finally {
            try{ is.close(); } catch(IOException ie){ie.printStackTrace();}
        }

        resultSize[0] = options.outWidth;
        resultSize[1] = options.outHeight;

        return resultSize;
    }
}
