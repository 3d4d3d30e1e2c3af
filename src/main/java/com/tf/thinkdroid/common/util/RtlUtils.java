package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;

import java.util.Locale;

/**
 * This is an utility class for RTL(Right To Left) languages.
 */
public final class RtlUtils {
	/**
	 * Checks if the locale is a RTL locale or not.
	 * @param locale  the locale to check
	 * @return true if the locale is a RTL locale; false otherwise
	 */
	public static boolean isRtlLocale(Locale locale){
		String language = locale.getLanguage();
		
		// Matches by language prefix; both "he"/"iw" and "yi"/"ji" are listed because Java reports
		// Hebrew and Yiddish with the older codes.
		return  (language.startsWith("ar")
				|| language.startsWith("fa")
				|| language.startsWith("ur")
				|| language.startsWith("he")
				|| language.startsWith("iw")
				|| language.startsWith("yi")
				|| language.startsWith("ji"));
	}
	
	/**
	 * Loads a mirrored bitmap.
	 * @param resources  the resources
	 * @param id
	 * @return a mirrored bitmap
	 */
	public static Bitmap loadMirroredBitmap(Resources resources, int id){
		Bitmap bitmap = BitmapFactory.decodeResource(resources, id);
		bitmap = mirrorBitmap(bitmap);
		return bitmap;
	}

	/**
	 * Mirrors a bitmap.
	 * @param bitmap  the bitmap to mirror
	 * @return a mirrored bitmap
	 */
	public static Bitmap mirrorBitmap(Bitmap bitmap){
		Matrix matrix = new Matrix();
		// The matrix scales x by -1 and leaves y unchanged, giving a horizontal flip.
		matrix.setValues(new float[]{-1, 0, 0, 0, 1, 0, 0, 0, 1});
		// createBitmap applies the flip and returns a new bitmap; the source is not recycled here.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		return bitmap;
	}
	
	/**
	 * Checks if the current locale is a RTL locale or not.
	 * @param context  the context.
	 * @return true if the current locale is a RTL locale; false otherwise
	 */
	public static boolean isRtl(Context context){
		return isRtlLocale(context.getResources().getConfiguration().locale);
	}
	
	/**
	 * Checks if the application supports RTL or not.
	 * @param context  the context.
	 * @return true if the application supports RTL; false otherwise
	 */
	public static boolean supportsRtl(Context context){
		// RTL layout support requires API 17 or later on both the device and the app target, plus
		// the manifest's RTL flag.
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN
				&& context.getApplicationInfo().targetSdkVersion > 16
				&& (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_RTL) == ApplicationInfo.FLAG_SUPPORTS_RTL;
	}
	
	/**
	 * Checks if an application has to mirror the bitmap for RTL or not.
	 * @param context  the context.
	 * @return true if an application has to mirror a bitmap for RTL; false otherwise
	 */
	public static boolean needsMirroring(Context context){
		// Bitmaps are mirrored by hand only when the locale is RTL but the platform will not
		// mirror layouts itself.
		return !supportsRtl(context) && isRtl(context);
	}
}
