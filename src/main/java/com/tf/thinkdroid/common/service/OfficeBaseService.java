/*
 * Binds clients to office conversion services. Subclasses supply a CoreConverter for an intent,
 * and onBind caches one converter per intent key in a static map shared by every instance, then
 * wraps it in a binder chosen by the intent's version extra. onUnbind drops the entry and stops
 * the service when none remain. Map access in onBind and the removal in onUnbind are serialized on
 * sLock. Static helpers check file extensions against the supported modes and pad bitmaps to a
 * target size.
 */
package com.tf.thinkdroid.common.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.os.IBinder;
import android.util.Log;

import com.lordedor.office.service.IEncryptInterface;
import com.lordedor.office.service.IServiceCallback;
import com.tf.thinkdroid.common.util.FileUtils;

import java.util.HashMap;
import java.util.Locale;

public abstract class OfficeBaseService extends Service {

	public abstract CoreConverter getCoreConverter(Intent intent);

	protected static final String TAG = "OfficeServiceBase";

	public static final int MAXIMUM_SIZE = 960 * 600 * 16;
	public static boolean isSharedInstalled = false;
	
	static IEncryptInterface m_encrypt_interface = null;
	static IServiceCallback m_service_callback = null;

	/* Convert Result */
	/**
	 * Convert Result Fail
	 */
	public static final int RESULT_FAILED = -1;
	
	/**
	 * Fail: unknown error
	 */
	public static final int ERR_OPEN_UNKNOWN_FAIL = -10;
	
	/**
	 * Fail: DRM open error
	 */
	public static final int ERR_OPEN_DRM_FAIL = -11;
	
	/**
	 * Fail: password protected or invalid password
	 */
	public static final int ERR_OPEN_PASSWORD_FAIL = -12;
	
	/**
	 * Keyed by Intent.FilterComparison, whose equality ignores extras, so intents that differ only
	 * in version share one converter.
	 */
	private static final HashMap sRemoteHCores = new HashMap();

	private Context mContext;
	
	private static final Object sLock = new Object();
	
	/**
	 * Only modes 2 and 4 qualify, the same two modes that checkFilePathValid recognizes.
	 */
	protected static boolean isCreateSupportedDocument(int doc_mode) {
		boolean ok = false;
		switch (doc_mode) {
		case 2:
		case 4:
			ok = true;
			break;
		default:
			ok = false;
		}
		return ok;
	}

	/**
	 * Example: mode 2 with a.PPTX gives extension pptx and true; mode 4 accepts only pdf; any
	 * other mode, or a path without an extension, yields false. The do-while(false) exists only so
	 * that break can jump to the return.
	 */
	public static boolean checkFilePathValid(int mode, String filepath) {

		String s;
		boolean result = false;
		do{
			s = FileUtils.getExtension(filepath);
			if(s==null)
				break;
			s = s.toLowerCase(Locale.US);

			if (mode == 2) {
				result = (s.equalsIgnoreCase("ppt") || s.equalsIgnoreCase("pptx"));

			} else if (mode == 4) {
				result = ((s.equalsIgnoreCase("pdf")));
			}
		}while(false);

		return result;
	}
	
	public static boolean checkSupportedImageType(String filepath){
		boolean ok = false;
		String ext = FileUtils.getExtension(filepath);
		if (ext != null) {
			ext = ext.toLowerCase(Locale.US);
			 if (ext != null) {
				 if (ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg")) {
					 ok = true;
				 }
			 }
		 }
		return ok;
	}

	/**
	 * Example: a 100x50 bitmap padded to 120x80 is copied at offsets 10 and 15 over the fill
	 * color. The input is recycled, so callers must keep only the returned bitmap. A transparent
	 * color or a matching size returns the input untouched.
	 */
	public static Bitmap getBitmapWithColor(Bitmap bitmap, int width, int height, int fillColor) {
	    Log.e(TAG, "getBitmapWithColor: color = " + fillColor);
        if (fillColor != Color.TRANSPARENT) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            if (w != width || h != height) {
                int matrix[] = new int[w * h];
                bitmap.getPixels(matrix, 0, w, 0, 0, w, h);
                int xOffset = (width - w) / 2;
                int yOffset = (height - h) / 2;
                // Center the original pixels on a new bitmap filled with the color
                Bitmap newBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
                newBitmap.eraseColor(fillColor);
                newBitmap.setPixels(matrix, 0, w, xOffset, yOffset, w, h);
                bitmap.recycle();
                bitmap = newBitmap;
            }
        }
        return bitmap;
    }

	@Override
	public IBinder onBind(Intent intent) {
		if (mContext == null) {
			mContext = getApplicationContext();
		}
		
		IBinder ret = null;
		synchronized(sLock) {

			Intent.FilterComparison intentKey = new Intent.FilterComparison(intent);
	
			CoreConverter core;		
			// A converter is created only on the first bind for an intent key; later binds with an
			// equal key wrap the same cached instance.
			if (!sRemoteHCores.containsKey(intentKey)) {
				core = getCoreConverter(intent);
				sRemoteHCores.put(intentKey, core);		
			} else {
				core = (CoreConverter)sRemoteHCores.get(intentKey);
			}		
	
			// An absent version gets the 1.x stub; thumbnail-only and soffice2.1 match
			// case-insensitively, and any other value leaves ret null.
			String version = intent.getStringExtra("version");
			if (version != null) {
				Log.i(TAG, " onBind() version = " + version);
				if (version.equalsIgnoreCase("thumbnail-only")) {
					ret = new ThumbnailService(getApplicationContext(), core);
				} else if (version.equalsIgnoreCase("soffice2.1")) {
					ret = new SofficeSdk21Manager(getApplicationContext(), core);
				}
			} else {
				Log.i(TAG, " onBind() version = 1.x");
				ret = new HanOfficeServiceStub(getApplicationContext(), core);
			}
		}

		return ret;
	}

	@Override
	public boolean onUnbind(Intent intent) {

		CoreConverter core; 
		synchronized (sLock) {
			Intent.FilterComparison intentKey = new Intent.FilterComparison(intent);
			if (sRemoteHCores.containsKey(intentKey)) {
				core = (CoreConverter)(sRemoteHCores.get(intentKey));		
				sRemoteHCores.remove(intentKey);
			}
		}
		
		// This is checked outside the lock; the service stops itself once no intent keys remain
		// cached.
		if (sRemoteHCores.isEmpty()) {			
			stopSelf();
		}
		return super.onUnbind(intent);
	}
}
