/*
 * Loads a file's thumbnail bitmap on a background thread and caches it under the file path, as a
 * thumbnail or a preview according to mode. The result is then set on an ImageView on the UI
 * thread. The constructor tags the view with its list position so onPostExecute can skip views
 * recycled for another position. Completion and cancellation both remove the task from the
 * thumbnail and preview task lists.
 */
package com.tf.thinkdroid.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.tf.thinkdroid.common.util.ThumbnailUtils;
import com.tf.thinkdroid.manager.file.FileItem;

import java.io.File;

/**
 * Loads a file's thumbnail in the background and shows it in an ImageView.
 * MODE_THUMBNAIL, or MODE_PREVIEW
 */
public final class ThumbnailLoadTask extends AsyncTask
{

  private int height;

  protected final void onCancelled()
  {
    ThumbnailCache.removeThumbnailTask(this);
    ThumbnailCache.removePreviewTask(this);
  }

  protected final void onPostExecute(Object result)
  {
    Bitmap iconBm = (Bitmap)result;
    // Skip if the ImageView has been reused for another position meanwhile
    if ((Integer)imageView.getTag() == position && iconBm != null)
    {
      if (placeholderResId != 0)
      {
        imageView.setBackgroundResource(placeholderResId);
      }
      imageView.setImageBitmap(iconBm);
    }
    ThumbnailCache.removeThumbnailTask(this);
    ThumbnailCache.removePreviewTask(this);
  }

  protected final Object doInBackground(Object[] params)
  {
    // execute must receive a FileItem array whose first element wraps a java.io.File; any further
    // elements are ignored.
    FileItem item = ((FileItem[])params)[0];
    context.getContentResolver();
    File f = (File)item.file;
    Uri mediaUri = Uri.fromFile(f);
    Bitmap icon = ThumbnailUtils.loadThumbnail(context, mediaUri, size);
    File thumbnailFile = ThumbnailUtils.getThumbnailFile(context, mediaUri);
    // Caching needs both a loaded bitmap and an existing thumbnail file; the file size and the
    // thumbnail's modification time are stored with it.
    if (icon != null && thumbnailFile.exists())
    {
      long bitmapSize = item.file.getSize();
      long thumbnailLastModified = thumbnailFile.lastModified();
      if (mode == MODE_THUMBNAIL)
      {
        ThumbnailCache.putThumbnail(item.file.getPath(), icon, bitmapSize, thumbnailLastModified);
      }
      else
      {
        ThumbnailCache.putPreview(item.file.getPath(), icon, bitmapSize, thumbnailLastModified);
      }
    }

    // A null icon reaches onPostExecute, which then leaves the view unchanged.
    return icon;
  }

  public ThumbnailLoadTask(Context context, int position, ImageView imageView, int size, int height, int placeHolderResId)
  {
    this.context = context;
    this.position = position;
    this.imageView = imageView;
    this.size = size;
    this.height = height;
    this.placeholderResId = 0x7f020014;
    // This tag is compared with position in onPostExecute.
    imageView.setTag(Integer.valueOf(position));
  }

  /** The MODE_THUMBNAIL */
  public static int MODE_THUMBNAIL = 0;

  /** The MODE_PREVIEW */
  public static int MODE_PREVIEW = 1;

  /**
   * Background resource set behind the loaded thumbnail.
   */
  private int placeholderResId = 0;

  /** The mode */
  public int mode = MODE_THUMBNAIL;

  /** The thumbnail size */
  private int size = 0;

  private Context context;

  private int position;

  private ImageView imageView;
}
