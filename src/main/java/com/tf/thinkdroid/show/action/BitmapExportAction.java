/*
 * Exports a bitmap supplied by a subclass as a PNG file and returns a share intent pointing at it.
 * createIntent gets the bitmap from createBitmap and writes it as a PNG. If
 * FeatureFlags.useFileProvider() is true, the file goes under the app cache directory; otherwise
 * it goes into a cache path derived from the launching intent's data URI. The stream is then
 * closed and the bitmap recycled. The same flag decides whether the share intent carries a
 * file-provider content URI with a read grant or a plain file URI.
 */
package com.tf.thinkdroid.show.action;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.tf.base.FeatureFlags;
import com.tf.base.TFLog;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.FileProviderAuthority;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.show.ShowActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class BitmapExportAction extends ShowAction
{
	public BitmapExportAction(ShowActivity activity, int actionId)
	{
		super(activity, actionId);
	}

	/**
	 * Returns the image to export; createIntent recycles it once written, so it cannot be drawn or
	 * reused after the call.
	 */
	protected abstract Bitmap createBitmap(ShowActivity activity);		
			
	// writes the bitmap to a PNG file and returns an intent to share it
	@Override
	protected final Intent createIntent()
	{
		Intent rtn = null;	
		ShowActivity activity = getShowActivity();
		Intent intent = activity.getIntent();
		
		Bitmap bitmap = this.createBitmap(activity);
		
		FileOutputStream fos = null;		
		File filePath = null;		
		try
		{
			if(FeatureFlags.useFileProvider())
			{
				long ms = System.currentTimeMillis();
				String cachePath = activity.getCacheDir().getAbsolutePath() + "/provider_files/";
			    // The millisecond timestamp keeps successive exports from overwriting each other,
			    // unless two exports happen within the same millisecond.
			    String filename = "image_" + ms + ".png";
			    filePath = new File(cachePath + filename);
			    if (!filePath.exists()) 
			    {
			    	// The directory is ensured only when the file is missing, before
			    	// createNewFile, which would fail if the parent did not exist.
			    	FileUtils.ensureDirectory(cachePath);
			    	filePath.createNewFile(); 
			    }
				fos = new FileOutputStream(filePath);
			}
			else
			{
				// cachePath and the file name are joined by plain concatenation, so the returned
				// path must end with a separator for the file to land inside that directory.
				String cachePath = FileUtils.getUriCachePath(activity.getContentResolver(), intent.getData());
				long ms = System.currentTimeMillis();
			    String filename = "image_"+ms+".png";
			    filePath = new File(cachePath + filename);
			    
			    if (!filePath.exists()) 
			    {
			    	FileUtils.ensureDirectory(cachePath);
			        // If the file cannot be created, no intent is returned; the finally block
			        // still runs and recycles the bitmap.
			        if (!filePath.createNewFile()) 
			        	return null;            
			    }
			    fos = new FileOutputStream(filePath);
			}
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		catch (FileNotFoundException e) 
		{
			TFLog.d(TFLog.Category.SHOW,e.getMessage());
		} 
		catch (IOException e)
		{
			TFLog.d(TFLog.Category.SHOW,e.getMessage());
        }
		catch(NullPointerException e)
		{
			// Also catches a null bitmap from createBitmap, which makes compress throw here.
			TFLog.d(TFLog.Category.SHOW,e.getMessage());
		}
		finally 
		{
            if (fos != null) 
            {
            	try
            	{
            		fos.close();
            	}
            	catch (IOException e)
                {
            		TFLog.d(TFLog.Category.SHOW,e.getMessage());
                }
            }
            
            // recycle releases the pixel memory immediately instead of waiting for garbage
            // collection.
            if(bitmap != null)
            	bitmap.recycle();
		}
		
		// The flag is checked again so the URI scheme matches the location the file was written
		// to.
		if(FeatureFlags.useFileProvider())
		{
			rtn = IntentUtils.createShareIntent(activity, "image/png", null, TFFileProvider.getUriForFile(activity, FileProviderAuthority.getAuthority(activity), filePath));
			// The receiving app can open the content URI only through this temporary read grant.
			rtn.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		else
		{
			Uri uri = Uri.fromFile(filePath);		
			rtn = IntentUtils.createShareIntent(activity, "image/png", null, uri);
		}
		
		return rtn;
	}
}
