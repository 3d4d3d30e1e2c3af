/*
 * Keeps two static in-memory LRU caches of bitmaps keyed by file path: a 30-entry cache for list
 * thumbnails and a small cache for previews. Each entry's timestamp is the earlier of the file's
 * modification time and the on-disk thumbnail's modification time. An entry counts as outdated
 * when that minimum, recomputed now, is later than the stored stamp, or when the thumbnail file is
 * gone. loadThumbnail shows a cached bitmap or default icon at once and starts a ThumbnailLoadTask
 * when needed, keeping the tasks in a list so they can be pruned or cancelled. loadPreview instead
 * loads synchronously on the calling thread.
 */
package com.tf.thinkdroid.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.common.util.ThumbnailUtils;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.content.RecentPreviewFragment;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.local.LocalFile;

import java.io.File;
import java.util.ArrayList;

public final class ThumbnailCache
{
	/**
	 * Thumbnail size in pixels, read once from the dimension resource on the first load.
	 */
	private static int thumbnailSize = 0;
	
	/**
	 * The default entry size is 1, so this cache holds at most 30 thumbnails.
	 */
	private static LruCache thumbnailCache = new LruCache(30);
	/**
	 * Tasks started by loadThumbnail, oldest first.
	 */
	private static ArrayList runningTasks = new ArrayList(10);
	
	/**
	 * Only local files can be outdated, and any other file returns false. With a cached entry, the
	 * result is true when the thumbnail file is missing or its recomputed time is newer. Without
	 * an entry, the result is true when a thumbnail file exists and is waiting to be loaded.
	 */
	public static boolean isThumbnailOutdated(Context context, FileItem item, boolean needFileCheck)
	{
		boolean outdated = false;
		if(item.file instanceof com.tf.thinkdroid.manager.file.local.LocalFile)
		{
			String thumbNailKey = item.file.getPath();
			CacheEntry oldEntry = (CacheEntry)thumbnailCache.get(thumbNailKey);
			
			//Just for existance checking, we don't need resolver.
			File thumbnailFile = ThumbnailUtils.getThumbnailFile(context, Uri.fromFile((File) item.file));
			boolean hasThumbnailFile = thumbnailFile.exists();
			if(oldEntry != null) 
			{
				long entryTime = item.file.getLastModified();
				long thumbFileTime = thumbnailFile.lastModified();
				// Example: file modified at 2000 and thumbnail at 1500 gives 1500. If the stored
				// stamp is 1200, the entry is outdated.
				long fileTime = minTime(entryTime, thumbFileTime);
				if(!hasThumbnailFile || fileTime > oldEntry.timestamp)
				{
					outdated = true;
				} else if(!hasThumbnailFile && needFileCheck)
				{
					outdated = true;
				}
			} else
			{
				if(hasThumbnailFile)
				{
					outdated = true;
				}
			}
		}
		return outdated;
	}
	
	/**
	 * @param context Context
	 * @param item FileItem of the thumbnail
	 * @param viewIndex adapter position index of thumbnail
	 * @param iv thumbnail image view
	 * @param defaultId default icon id
	 */
	public static void loadThumbnail(Context context, FileItem item,
			int viewIndex, ImageView iv, int defaultId)
	{
		//Calculate once due to the performance
		if(thumbnailSize == 0)
			thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_view_size);
		String thumbNailKey = item.file.getPath();
		CacheEntry oldEntry = (CacheEntry)thumbnailCache.get(thumbNailKey);
		File thumbnailFile = null;
		// For non-local files the thumbnail file stays null, so no load task is started for them.
		if(item.file instanceof com.tf.thinkdroid.manager.file.local.LocalFile)
		{
			thumbnailFile = com.tf.thinkdroid.common.util.ThumbnailUtils.getThumbnailFile(context, Uri.fromFile((File) item.file));
		}
		
		boolean needUpdate = false;
		// Staleness is only checked when a cached entry exists. A missing entry already triggers a
		// load.
		if(oldEntry != null)
		{
			if(isThumbnailOutdated(context, item, true) && oldEntry != null)
			{
				needUpdate = true;
			}
		}
		
		if(oldEntry != null)
		{
			// The cached bitmap is shown even when outdated, while a reload is started below.
			iv.setBackgroundResource(R.drawable.listview_item_bg_thumb);
			iv.setImageBitmap(oldEntry.bitmap);
		}
		else
		{
			iv.setBackgroundDrawable(null);
			if(defaultId > 0) iv.setImageResource(defaultId);
		}
		
		// A load starts only when there is no entry or the entry is outdated, and the thumbnail
		// file exists on disk.
		if((oldEntry == null || needUpdate) && thumbnailFile != null && thumbnailFile.exists())
		{
			//Delete tasks whose status are FINISHED and remove from queue
			for(int i = runningTasks.size()-1; i >= 0; i--)
			{
				// The loop walks backwards so that removing finished tasks does not skip entries.
				ThumbnailLoadTask task = (ThumbnailLoadTask)runningTasks.get(i);
				if(task.getStatus() == AsyncTask.Status.FINISHED)
				{
					runningTasks.remove(task);
				}
			}
			// With 11 unfinished tasks, the oldest is cancelled if it is running and dropped,
			// leaving 10. The new task then brings the count back to 11.
			if(runningTasks.size() > 10)
			{
				ThumbnailLoadTask task = (ThumbnailLoadTask)runningTasks.get(0);
				if(task.getStatus() == AsyncTask.Status.RUNNING)
					task.cancel(true);
				runningTasks.remove(0);
			}
			ThumbnailLoadTask thumbnailTask = new ThumbnailLoadTask(
					context,
					viewIndex,
					iv,
					thumbnailSize,
					thumbnailSize,
					R.drawable.listview_item_bg_thumb);
			thumbnailTask.mode = com.tf.thinkdroid.manager.ThumbnailLoadTask.MODE_THUMBNAIL;
			// The thread-pool executor lets several thumbnails load in parallel instead of one
			// after another.
			thumbnailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item);
			runningTasks.add(thumbnailTask);
		}
	}
	
	/**
	 * Both limits follow the preview count, and the cache gets one extra slot.
	 */
	private static final int previewTaskLimit = RecentPreviewFragment.PREVIEW_COUNT;
	private static final int previewCacheSize = RecentPreviewFragment.PREVIEW_COUNT;
	private static ArrayList previewTasks = new ArrayList(previewTaskLimit);
	private static LruCache previewCache = new LruCache(previewCacheSize + 1);
	
	public static void loadPreview(Context context, FileItem item, ImageView iv,
			int width, int height)
	{
		// Requires item.file to be a File, because it is cast to one just below.
		String previewKey = item.file.getPath();
		Uri previewUri = Uri.fromFile((File) item.file);
		ContentResolver resolver = context.getContentResolver();
		
		CacheEntry oldEntry = (CacheEntry)previewCache.get(previewKey);

		File thumbnailFile = ThumbnailUtils.getThumbnailFile(context, previewUri);
		long entryTime = item.file.getLastModified();
		long thumbFileTime = thumbnailFile.lastModified();
		long fileTime = minTime(entryTime, thumbFileTime);
		// An entry is kept only if the thumbnail file still exists and its recomputed time is not
		// newer than the stamp. Otherwise it is evicted.
		if(oldEntry != null)
		{
			boolean outdated = true;
			if(thumbnailFile.exists())
			{
				if(fileTime <= oldEntry.timestamp)
				{
					outdated = false;
				}
			}
			if(outdated)
			{
				previewCache.remove(previewKey);
				oldEntry = null;
			}
		}
		if(oldEntry == null)
		{
			// Loads synchronously at the requested width. The result is cached only if the
			// thumbnail file exists, and is then read back from the cache.
			Bitmap before = ThumbnailUtils.loadThumbnail(context, previewUri, width);
			if(before != null && thumbnailFile.exists())
			{
				putPreview(item.file.getPath(), before,
						entryTime, thumbFileTime);
				oldEntry = (CacheEntry) previewCache.get(previewKey);
			}
		}
		if(oldEntry != null)
		{
			iv.setBackgroundResource(R.drawable.listview_item_bg_preview);
			iv.setImageBitmap(oldEntry.bitmap);
		}
		else if(!thumbnailFile.exists())
		{
			// With no cached preview and no thumbnail file, each listed type code selects its own
			// icon resource. Other codes leave the view unchanged. If the file exists but loading
			// failed, nothing is changed.
			switch(ProductUtils.getTypeCode(FileUtils.getExtension(item.name)))
			{
			case 1:
				iv.setImageResource(2130838923);
				break;
			case 2:
				iv.setImageResource(2130838911);
				break;
			case 4:
				iv.setImageResource(2130838921);
				break;
			case 8:
				iv.setImageResource(2130838919);
				break;
			case 16:
				iv.setImageResource(2130838917);
				break;
			default:
				break;
			}
		}
	}
	
	private static long minTime(long entryTime, long fileTime)
	{
		// Returns the smaller of the two times. The first argument wins a tie.
		return entryTime < fileTime ? entryTime : fileTime;
	}
	
	public static void cancelThumbnailTasks()
	{
		// Cancels every tracked task and empties the list, so later prunes start from nothing.
		for(ThumbnailLoadTask task : (ArrayList<ThumbnailLoadTask>)runningTasks)
		{
			task.cancel(true);
		}
		runningTasks.clear();
	}
	
	public static void removeThumbnailTask(ThumbnailLoadTask task)
	{
		runningTasks.remove(task);
	}
	
	public static void putThumbnail(String previewKey, Bitmap bitmap,
			long entryTime, long fileTime)
	{		
		// The stored stamp is the earlier of the two times, matching what the outdated checks
		// recompute.
		long timeStamp = minTime(entryTime, fileTime);
		CacheEntry entry = new CacheEntry(bitmap, timeStamp);
		thumbnailCache.put(previewKey, entry);
	}
	
	/** preview features **/
	public static boolean isPreviewOutdated(FileItem item)
	{
		// Compares only the file's own modification time against the stamp. A path with no entry
		// is never outdated.
		String previewKey = item.file.getPath();
		CacheEntry entry = (CacheEntry)previewCache.get(previewKey);
		if(entry != null)
		{
			long fileTime = item.file.getLastModified();
			if(fileTime > entry.timestamp)
			{
				return true;
			} 
			else
			{
				return false;
			}
		} else
		{
			return false;
		}
	}
	/**
	 * Cancels each tracked preview task and empties the list.
	 */
	public static void cancelPreviewTasks()
	{
		for(ThumbnailLoadTask task : (ArrayList<ThumbnailLoadTask>)previewTasks)
		{
			task.cancel(true);
		}
		previewTasks.clear();
	}
	public static void putPreview(String previewKey, Bitmap bitmap,
			long entryTime, long fileTime)
	{
		long timeStamp = minTime(entryTime, fileTime);
		CacheEntry entry = new CacheEntry(bitmap, timeStamp);
		previewCache.put(previewKey, entry);
	}

	public static void removePreviewTask(ThumbnailLoadTask task)
	{
		previewTasks.remove(task);
	}

	public static boolean hasPreview(FileItem item)
	{
		// True only while a preview entry for the path is still in the cache.
		if(previewCache != null && previewCache.get(item.file.getPath()) != null)
		{
			return true;
		} else
		{
			return false;
		}
	}
}
