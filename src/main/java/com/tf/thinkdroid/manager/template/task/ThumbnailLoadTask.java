/*
 * Loads one template thumbnail for an ImageView in a list row. doInBackground decodes the cached
 * file at targetPath; if that yields nothing, it downloads the large thumbnail to that path and
 * decodes it. onPostExecute sets the bitmap only when the view still has the same position and an
 * item with the same type and category.
 */
package com.tf.thinkdroid.manager.template.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.tf.thinkdroid.common.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public final class ThumbnailLoadTask extends AsyncTask<TemplateItem, Void, Bitmap> {
    
    /**
     * Position the view had when the task started, compared with the view's Integer tag when the
     * task completes.
     */
    private int position;
    private ImageView imageView;
    private TemplateItem item;
    
    public ThumbnailLoadTask(int position, ImageView imageView) {
        this.position = position;
        this.imageView = imageView;
    }
    
    @Override
    protected Bitmap doInBackground(TemplateItem... args) {
        item = args[0];
        Bitmap result = loadBitmap(item);
        if (result == null) {
            result = fetchBitmap(item);
        }
        return result;
    }
    
    @Override
    protected void onPostExecute(Bitmap result) {
        // A view can be reused for another row while the download runs; these tags hold the view's
        // current position and item, and a mismatch drops the result.
        int idx = (Integer) imageView.getTag(2131493420);
        TemplateItem tag = (TemplateItem) imageView.getTag(2131493424);
    
        if (tag != null) {
            if (tag.type == null || tag.category == null)
                return;
            
            if (idx != position)
                return;

            boolean isValidTag = tag.type.equalsIgnoreCase(item.type)
                    && tag.category.equalsIgnoreCase(item.category);

            if (isValidTag) {
                ThumbnailLoadTask.setThumbnail(imageView, result);
            }
        }
    }
    
    /**
     * Returns null when there is no target path, no file, or a file that cannot be decoded.
     */
    public static Bitmap loadBitmap(TemplateItem template) {
        Bitmap result = null;
        String targetPath = template.targetPath;
        
        if (targetPath != null && new File(targetPath).exists()) {
            result = BitmapFactory.decodeFile(targetPath);
        }
        
        return result;
    }
    
    /**
     * A null bitmap shows the placeholder centred and never scaled up; a real bitmap is cropped to
     * fill the view.
     */
    public static void setThumbnail(ImageView image, Bitmap bitmap) {
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
            image.setScaleType(ScaleType.CENTER_CROP);
        } else {
            image.setImageResource(2130837862);                
            image.setScaleType(ScaleType.CENTER_INSIDE);
        }
    }
    
    private static void downloadFile(String src, String target) throws IOException {
        URL url = new URL(src);
        InputStream input = url.openStream();
        
        File targetFile = new File(target);
        // Unlike DownloadTask, which keeps an existing file, this replaces an existing thumbnail.
        if (targetFile.exists()) {
            targetFile.delete();
        }
        
        FileUtils.ensureDirectory(targetFile.getParent());
        
        targetFile.createNewFile();
        OutputStream output = new FileOutputStream(targetFile);
        
        byte[] buffer = new byte[4096];
        int len;
        
        while ((len = input.read(buffer)) > 0) {
            output.write(buffer, 0, len);
        }
        
        output.flush();
        output.close();
        
        if (input != null) {
            input.close();
        }
    }
    
    private Bitmap fetchBitmap(TemplateItem template) {
        // download thumbnail
        Bitmap bitmap = null;
        
        String source = template.host + template.thumbnailBig;
        String target = template.targetPath;
        
        // Any download failure returns null, so setThumbnail falls back to the placeholder.
        if (target != null) {
            try {
                ThumbnailLoadTask.downloadFile(source, target);
            } catch (Exception e) {
                e.printStackTrace();
                return bitmap;
            }
            
            bitmap = BitmapFactory.decodeFile(target);
        }
        
        return bitmap;
    }
    
}
