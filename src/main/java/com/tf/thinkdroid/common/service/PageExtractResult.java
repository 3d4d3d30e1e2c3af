package com.tf.thinkdroid.common.service;

import android.graphics.Bitmap;

import com.samsung.android.sdk.office.aidl.SofficeHyperlink;

/** A page drawn by a converter, with the hyperlinks found on it (null where there are none). */
public class PageExtractResult {
    public Bitmap bitmap;
    public SofficeHyperlink[] hyperlinks;

    public PageExtractResult() {
    }

    public PageExtractResult(Bitmap bitmap, SofficeHyperlink[] hyperlinks) {
        this.bitmap = bitmap;
        this.hyperlinks = hyperlinks;
    }
}
