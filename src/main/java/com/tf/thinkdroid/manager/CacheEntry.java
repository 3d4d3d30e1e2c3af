/*
 * Pairs a cached bitmap with the timestamp that ThumbnailCache checks to decide whether the bitmap
 * is stale.
 */
package com.tf.thinkdroid.manager;

import android.graphics.Bitmap;

final class CacheEntry
{
	public Bitmap bitmap;
	public long timestamp;

	public CacheEntry(Bitmap bitmap, long timestamp)
	{
		this.bitmap = bitmap;
		this.timestamp = timestamp;
	}
}
