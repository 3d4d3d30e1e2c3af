package com.lordedor.office.sdk.common;

import android.graphics.Bitmap;

/**
 * Given by the client app (SdkInterface.mWaterMark): the watermark drawn over the documents.
 */
public interface IWaterMark {

    /** The watermark for a screen of width x height pixels. */
    public Bitmap getWaterMarkBitmap(int width, int height);

    /** The alpha (0 to 255) the watermark is drawn with. */
    public int getAlpha();
}
