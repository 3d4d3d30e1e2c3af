/*
 * Static helpers that read display metrics, screen size and orientation, convert dp to pixels,
 * format dates, guard wake-lock calls, place a toast near a view and pick an account name. Most
 * screen helpers need an Activity. getDensityBucket and getScreenSize return -1 or null for other
 * contexts, while getDisplaySizeInfo, showToastAbove and isSmallScreen cast the context and throw.
 * The three dpi checks all go through getDensityBucket, which sorts by the physical diagonal in
 * inches. formatDateTime keeps static DateFormat state shared across calls and rebuilds it when
 * the locale language changes.
 */
package com.tf.thinkdroid.common.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.tf.base.DebugFlags;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.util.Date;

public final class DeviceUtils {
	/**
	 * Language code the cached formats were built for; formatDateTime rebuilds it together with
	 * the two formats below.
	 */
	private static String cachedLanguage;
	private static DateFormat dateFormat, timeFormat;
	
	
	// Screen-size bucket from the diagonal in inches.
	private static int getDensityBucket(Context context) {
		// -1 marks a non-Activity context, for which no metrics are read.
		int bucket= -1;
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Logical density times 160 gives dots per inch, so the diagonal below comes out in
			// inches; e.g. density 3 gives 480.
			float dpi = activity.getResources().getDisplayMetrics().density * 160f;
			// Example: 1080×1920 pixels at 480 dpi gives about 2203 / 480 ≈ 4.59 inches.
			double screenInches = Math.sqrt((dm.heightPixels * dm.heightPixels) + (dm.widthPixels * dm.widthPixels)) / dpi;
			
			// Four ranges each map to their own value: 12 inches or more, above 5 but below 12,
			// under 4, and 4 to 5 inclusive; the 4.59 example lands in the last.
			if( screenInches > 5){
				if( screenInches >= 12 ){
					bucket = 268435456;
				}else{
					bucket = 16777216;
				} 
			}else{
				if( screenInches < 4 ){
					bucket = 65536;
				}else{
					bucket = 1048576;
				}
			}
		}
		
		return bucket;
	}
	
	public static boolean isXHighDpi(Context context) {
		// True only for diagonals above 5 and below 12 inches.
		return (getDensityBucket(context) == 16777216);
	}

	public static boolean isHighDpi(Context context) {
		// True only for diagonals from 4 up to 5 inches inclusive.
		return (getDensityBucket(context) == 1048576);
	}
	
	public static boolean isMdpiOrLower(Context context) {
		// Also true for -1 (non-Activity) and for diagonals under 4 inches, since those values are
		// the smaller ones.
		return (getDensityBucket(context) <= 1048576);
	}
	
	public static int dpToPx(Context context, int dp) {
	    float density = context.getResources().getDisplayMetrics().density;
	    // Adding 0.5 before truncating rounds a positive result to the nearest integer; e.g. 3dp
	    // at density 1.5 gives 4.5 + 0.5 = 5.
	    return (int) (dp * density + 0.5);
	}
	
	public static float dpToPixelsFloat(Context context, float dp) {
	    float density = context.getResources().getDisplayMetrics().density;
	    // Unrounded, unlike dpToPx; e.g. 3dp at density 1.5 stays 4.5.
	    return dp * density;
	}
	
	public static float[] getScreenSize(Context context) {
		int width;
		int height;
		float[] sizes = null;
		
		if ( context instanceof Activity) { 
			Activity activity = (Activity)context;
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			width = dm.widthPixels;
			height = dm.heightPixels;
			sizes = new float[]{ width, height};
		}
		
		// Null for any non-Activity context; otherwise {width, height} in pixels as floats.
		return sizes;
	}
	
	public static Rect measureView(View v) {
		// A spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so the view reports its own desired
		// size without parent limits.
		v.measure(0, 0);
		final int width = v.getMeasuredWidth();
		final int height = v.getMeasuredHeight();
		final Rect bounds = new Rect(0, 0, width, height);
		
		return bounds;
	}
	
	public static int isTablet() {
		try {
			// Reads the system properties file through a shell process; a line starting with
			// ro.build.characteristics that mentions tablet counts as a match.
			Process process = Runtime.getRuntime().exec("cat /system/build.prop");
			BufferedReader in = new BufferedReader(
			    new InputStreamReader( process.getInputStream(), Charset.defaultCharset()), 1024);
			
			String line = null;
			while ((line = in.readLine()) != null) {
			    if (line.startsWith("ro.build.characteristics") && line.contains("tablet")) {
			    	return 1;
			    }
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 2 means no match was found or reading failed; callers get 1 or 2, not a boolean.
		return 2;
	}

	public static int getOrientation(Context context) {
		WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
		Display display = windowManager.getDefaultDisplay();
		
		DisplayMetrics screenMetrics = new DisplayMetrics();
		display.getMetrics(screenMetrics);
		
		// A square display, where width equals height, returns 2 like portrait.
		if (screenMetrics.widthPixels > screenMetrics.heightPixels) {
			return 1;
		} else {
			return 2;
		}
	}
	
	public static int getStatusBarHeight(Context context){
		// Fallback of 25dp in pixels, kept when context is not an Activity.
		float sbHieght = dpToPixelsFloat(context, 25f);
		
		if(context != null && context instanceof Activity){			
			Activity activity = (Activity)context;
			Rect rect = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			// The top of the window's visible frame replaces the fallback.
			sbHieght = rect.top;
		}
		return (int) sbHieght;
	}

	public static String formatDateTime(Context context, Date date) {
		

        // Any of the three cached fields being null forces a rebuild, which covers the first call.
        boolean needRefresh = dateFormat == null || timeFormat == null || cachedLanguage == null;

        if (!needRefresh) {
        	String language = context.getResources().getConfiguration().locale.getLanguage();
        	// Only the language code is compared, so a change of country within the same language
        	// keeps the cached formats.
        	if (!cachedLanguage.equals(language)) {
        		needRefresh = true;
        	}
        }
        
        if(needRefresh){
        	
        	dateFormat = android.text.format.DateFormat.getDateFormat(context);
        	timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        	cachedLanguage = context.getResources().getConfiguration().locale.getLanguage();
        }
		
	    return dateFormat.format(date) + " " + timeFormat.format(date);
	}
	
	public static void acquireWakeLock(PowerManager.WakeLock w) {
		if(DebugFlags.isDebug()){
			Log.i("com.tf.thinkdroid", "acquire wakelock");
		}
		// Checking isHeld first makes a repeated acquire do nothing instead of adding another
		// hold.
		if (!w.isHeld()) {
			w.acquire();
		}
	}
	
	public static void releaseWakeLock(PowerManager.WakeLock w) {
		if(DebugFlags.isDebug()){
			Log.i("com.tf.thinkdroid", "release wakelock");
		}
		// Release runs only while the lock is held, so calling this on an unheld lock does
		// nothing.
		if (w.isHeld()) {
			w.release();
		}
	}
	
	/**
	 * Returns display size information in int array.<br>
	 * int array arrangement:<br><br>
	 * return[0] = display width<br>
	 * return[1] = display height<br>
	 * return[2] = display bottom padding<br>
	 * return[3] = display top padding
	 * 
	 * 
	 * @param context
	 * @return int[]
	 */
	public static int[] getDisplaySizeInfo(Context context){
		
		// Casting context to Activity means any other Context throws ClassCastException here.
		Rect rect = new Rect();
		((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay(); 
		DisplayMetrics metrics = new DisplayMetrics(); 
		display.getMetrics(metrics); 
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;

		// On API 14 to 16 the full screen size comes from Display methods called by reflection,
		// and on 17 and up from getRealSize; any failure keeps the DisplayMetrics size, which can
		// be smaller.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
			Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				//get the method 'getRawWidth' and 'getRawHeight'
				Method mGetRawHeight = null;
				Method mGetRawWidth = null;
				Integer realWidth;
				Integer realHeight;
				
				mGetRawWidth = Display.class.getMethod("getRawWidth");
				realWidth = (Integer) mGetRawWidth.invoke(display);
				screenWidth = realWidth;
				
				mGetRawHeight = Display.class.getMethod("getRawHeight");
				realHeight = (Integer) mGetRawHeight.invoke(display);
				screenHeight = realHeight;
				
			} catch (Exception ignored) {
	        }
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				Method getRealSize = Display.class.getMethod("getRealSize",Point.class);
				Point myPoint=new Point();
				getRealSize.invoke(display, myPoint);
				screenWidth=myPoint.x;
				screenHeight=myPoint.y;
			} catch (Exception ignored) {
	        }
		}
		
		int pdBottom = 0;
		
		//calculate dpbottom = screenheight - rectbottom
		if ( rect.bottom != screenHeight ) {
			pdBottom = screenHeight - rect.bottom;
		}
		
		// Top padding is the visible frame's top edge, the space above it on screen.
		int pdTop = rect.top;
		
		return new int[] {screenWidth, screenHeight, pdBottom, pdTop};
	}	

	public static void showToastAbove(Context context, View anchor, CharSequence text) {

		// A null anchor shows no toast at all.
		if (anchor != null) {
			int[] location = new int[2];
			
			anchor.getLocationOnScreen(location);
	
			final int anchorHeight = anchor.getHeight();
		    final int anchorLeft = location[0];
		    final int anchorTop = location[1];
		    final int anchorCenterY = anchorTop + (anchorHeight / 2);
	
		    final View decorView = ((Activity) context).getWindow().getDecorView();
		    final int decorHeight = decorView.getHeight();
	
	        // Move the toast above the anchor when it is near the bottom.
	        int extraY = 0;
	        final int screenBottomEdge = decorHeight;
	        final int distanceToBottom = screenBottomEdge - anchorHeight;
	        // The right side is about the anchor's bottom edge, so this fires when the anchor is
	        // within one anchor height of the decor bottom. Example: decor 1000, top 900, height
	        // 80 gives center 940; 920 <= 980, so extraY is -160 and the toast goes at 780.
	        if (distanceToBottom <= (anchorHeight / 2) + anchorCenterY) {
	            extraY = -2 * anchorHeight;
	        }
	
	        int verticalOffset = anchorCenterY + extraY;
	                            
	        // Show toast message
		    CharSequence cd = anchor.getContentDescription();
		    // The anchor's content description, when set, replaces the given text.
		    Toast toast = Toast.makeText(context, (cd != null ? cd : text), Toast.LENGTH_SHORT);
	
		    toast.setGravity(Gravity.TOP | Gravity.LEFT, anchorLeft, verticalOffset);
	
		    toast.show();
	   	}
		
	}

	/** True on a large or extra-large screen (the configuration's screen size class). */
	public static boolean isLargeScreen(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isSmallScreen(Context context) {
		Activity activity = (Activity) context;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Compares the shorter side in raw pixels, not dp, so the result does not change with
		// orientation.
		return (Math.min(dm.widthPixels, dm.heightPixels) <= 480);
	}

	/**
	 * Get account name user signed in
	 * 
	 * @param context
	 *            Context
	 * @return account name
	 */
	@SuppressWarnings("deprecation")
	public static String getAccountName(final Context context) {

		String accountName = null;
		try {
			AccountManager manager = AccountManager.get(context);
			// Google-type accounts are preferred; all account types are considered only if none
			// exist.
			Account[] accounts = manager.getAccountsByType("com.google");
			if (accounts.length == 0) {
				accounts = manager.getAccounts();
			}

			if (accounts.length > 0) {
				// Takes the first account and keeps the text before the first '@', or the whole
				// name when it has none.
				accountName = accounts[0].name.split("@")[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (accountName == null) {
			// Fallback when no account exists or any lookup step threw.
			accountName = "User";
		}

		return accountName;
	}

}
