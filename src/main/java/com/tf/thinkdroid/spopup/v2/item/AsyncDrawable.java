/*
 * Placeholder drawable set on a thumbnail view while a ThumbnailLoadTask runs, holding a weak
 * reference to that task so GalleryAdapter.getLoadingTask can find it.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

final class AsyncDrawable
extends
BitmapDrawable
{
	final WeakReference taskRef;
	
	final GalleryAdapter adapter;
	
    public AsyncDrawable(GalleryAdapter adapter, Resources res, Bitmap bitmap, ThumbnailLoadTask task) {
        super(res, (Bitmap) null);
        this.adapter = adapter;
        taskRef = new WeakReference(task);
    }
}
