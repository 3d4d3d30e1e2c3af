/*
 * Renders one gallery thumbnail in the background. It stores the result on the item and in the
 * adapter cache. It then sets the bitmap on the ImageView only if that view's AsyncDrawable still
 * points to this task.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.tf.thinkdroid.spopup.v2.item.gallery.GalleryImage;

import java.lang.ref.WeakReference;

final class ThumbnailLoadTask
extends
AsyncTask
{
	/**
	 * Weak, so a pending task does not keep a recycled or discarded view alive.
	 */
	private final WeakReference imageViewRef;
	
	final GalleryAdapter adapter;
	GalleryImage source;
	private GalleryImageItem item;
	
	@Override
	protected Object doInBackground(Object params[])
	{
		// The source is assigned only here, so GalleryAdapter treats a null source as a task that
		// has not started yet.
		source = ((GalleryImage[])params)[0];
		
		GalleryItem handler = adapter.galleryItem;
		Bitmap thumbnail = handler.renderThumbnail(adapter.thumbWidth, adapter.thumbHeight, ((GalleryImage[])params)[0], null);
		item.thumbnail = thumbnail;
		
        // Add final bitmap to cache
        if (adapter.getCachedBitmap(source) == null) {                
            adapter.bitmapCache.put(source, thumbnail);
        }
		
		return thumbnail;
	}
	
	@Override
	protected void onPostExecute(Object result){
		Bitmap thumbnail = (Bitmap)result;
		// A cancelled task posts null instead of its bitmap.
		if (isCancelled())
			thumbnail = null;

        if (imageViewRef != null) {
        	ImageView imageView = (ImageView) imageViewRef.get();
        	ThumbnailLoadTask downloadTask = GalleryAdapter.getLoadingTask(imageView);
            // Change bitmap only if this process is still associated with it
            if (this == downloadTask) {
            	if (imageView != null)
            		imageView.setImageBitmap(thumbnail);
            }
        }
	}
	
	public ThumbnailLoadTask(GalleryAdapter adapter, ImageView imageView, GalleryImageItem pi){
		super();
		this.adapter = adapter;
		imageViewRef = new WeakReference(imageView);
		item = pi;
	}
}
