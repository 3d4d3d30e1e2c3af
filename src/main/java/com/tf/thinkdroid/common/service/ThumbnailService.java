/*
 * Exposes a CoreConverter as a Binder thumbnail service. After initialize, getThumbnail asks the
 * converter for a bitmap of the input file and has ServiceImageUtil write it to the output path.
 * It returns the path ServiceImageUtil reports, or null when there is no converter or no bitmap.
 */
package com.tf.thinkdroid.common.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.lordedor.office.service.IThumbnail;

public final class ThumbnailService extends IThumbnail.Stub {

    public ThumbnailService(Context context, CoreConverter document) {
        this.context = context;
        this.document = document;
    }

    @Override
    public boolean initialize() {
        if (document != null) {
            return document.initialize(false);
        }
        return false;
    }

    @Override
    public String getThumbnail(
            String inputFilePath, 
            String outputFilePath, 
            int quality) {
        String thumbNailPath = null;

        if (document != null) {
            Bitmap resultBitmap = document.getThumbnail(inputFilePath);

            if (resultBitmap != null) {
                thumbNailPath = ServiceImageUtil.generateFiles(resultBitmap, outputFilePath);
            }
        }

        return thumbNailPath;
    }

    @Override
    public void unInitialize() {
        // Releases the converter and returns quietly when none was supplied.
        if (document != null) {
            document.unInitialize();
        }
    }


    private CoreConverter document;
    private final Context context;

}
