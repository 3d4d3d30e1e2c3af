package com.tf.thinkdroid.show;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import com.tf.thinkdroid.common.app.DisplayMetricsConfig;

public final class ShowUtils {
    
    /**
     * The ratio of the configured average dpi to 1440, fixed once when the class loads. For
     * example, an average of 480 gives a factor of about 0.333 and an inverse of 3.
     */
    private static final float scaleFactor = DisplayMetricsConfig.averageDpi / 1440f;
    private static final float inverseScaleFactor = 1f / ShowUtils.scaleFactor;
	/**
	 * It adjusts the y value of Rect which is created by a point.
	 * If current background is not fullscreen, this point must be adjusted by height of ActionBar.
	 * 
	 * @param show
	 * @param rect 	A Rect which we'll adjust.
	 */
	public static void adjustRectForActionBar(ShowActivity show, Rect rect){
	    // The top edge moves below the action bar only when not fullscreen and the bar is showing;
	    // otherwise rect is left unchanged.
	    if(show.fullScreener.isFullScreenEnabled == false){
	        if(show.getActionBar().isShowing()){
	            rect.top = show.getActionBar().getHeight();    
	        }
	    }
	}
    
    /**
     * If device type is phone, the specified dimension will be scaled.
     *
     * @param dimension
     * @return scaled dimension
     */
    public static final float scaleDimension(float dimension){
        return ShowUtils.scaleFactor * dimension;
    }
    
    /** A length in twips, in pixels of the screen. */
    public static final float twipToPixel(float twip) {
        return com.tf.common.util.UnitConverter.twipsToPixels(twip);
    }

    /** A length in pixels of the screen, in twips (the inverse of {@link #twipToPixel}). */
    public static final float pixelToTwip(float pixel) {
        return com.tf.common.util.UnitConverter.pixelsToTwips(pixel);
    }

    /** A length in twips, in the units of the slide views (as {@link #scaleDimension}). */
    public static final float toViewUnit(float twip) {
        return scaleDimension(twip);
    }

    public static final int toViewUnit(int twip) {
        return Math.round(scaleDimension(twip));
    }

    /** A length in the units of the slide views, in twips (as {@link #unscaleDimension}). */
    public static final float toShapeUnit(float viewLength) {
        return unscaleDimension(viewLength);
    }

    /**
     * Reverses the scaling done by scaleDimension.
     *
     * @param dimension
     * @return unscaled dimension
     */
    public static final float unscaleDimension(float dimension){
        return ShowUtils.inverseScaleFactor * dimension;
    }
    
	
	/**
	 * Generates hash with two integers.
	 * @param one
	 * @param two
	 */
	public static int hashPair(int one, int two){
	    // Hashes the "one:two" string, so (1,2) and (2,1) normally differ, but collisions between
	    // different pairs are still possible.
	    String hashStr = String.valueOf(one +":"+ two);
	    return hashStr.hashCode();
	}

    public static final Object lock = new Object();
    
    public static enum TYPE_CLIPBOARD { EXTERNAL, INTERNAL };
    public static TYPE_CLIPBOARD clipboardType = TYPE_CLIPBOARD.EXTERNAL;
    public static ClipData clipData;
    
    /**
     * The mime type and item counts must match; items past the last mime type use that last mime
     * type. A text, intent, HTML or URI item that is null on both sides returns
     * true at once, without checking the later items.
     */
    public static boolean clipDataEquals(ClipData cd1, ClipData cd2) {
    	boolean isEqualed = false;
    	
    	ClipDescription description1 = cd1.getDescription();
        ClipDescription description2 = cd2.getDescription();
        if((description1.getMimeTypeCount() == description2.getMimeTypeCount()) == false){
        	return isEqualed;
        }
        
        if(cd1.getItemCount() != cd2.getItemCount()){
        	return isEqualed;
        }
        
        String mimeType1;
        String mimeType2;
        for(int index = 0; index < cd1.getItemCount(); index++){
        	int mimeIndex = Math.min(index, description1.getMimeTypeCount() - 1);
        	mimeType1 = description1.getMimeType(mimeIndex);
        	mimeType2 = description2.getMimeType(mimeIndex);

            if((mimeType1.equals(mimeType2)) == false){
            	return isEqualed;
            }
            else{
	            if(mimeType1.equals(ClipDescription.MIMETYPE_TEXT_PLAIN)){
	            	CharSequence text1 = cd1.getItemAt(index).getText();
	                CharSequence text2 = cd2.getItemAt(index).getText();
	                if(text1 == null){
	                    if(text2 == null) return true;
	                    else if(text2 != null) return isEqualed;
                    } else if(text1 != null){
                        if(text2 == null)     return isEqualed;
                        else if(text2 != null){
                            if((text1.toString().equals(text2.toString())) == false)     return isEqualed;
                        }
                    }
	            }
	            else if(mimeType1.equals(ClipDescription.MIMETYPE_TEXT_INTENT)){
	                Intent intent1 = cd1.getItemAt(index).getIntent();
	                Intent intent2 = cd2.getItemAt(index).getIntent();
	                if(intent1 == null){
	                    if(intent2 == null) return true;
	                    else if(intent2 != null) return isEqualed;
	                } else if(intent1 != null){
	                    if(intent2 == null) return isEqualed;
	                    else if(intent2 != null){
	                        String intentText1 = intent1.getDataString();
	                        String intentText2 = intent2.getDataString();
	                        if(intentText1 == null){
	                            if(intentText2 == null) return true;
	                            else if(intentText2 != null) return isEqualed;
	                        } else if(intentText1 != null){
	                            if(intentText2 == null) return isEqualed;
	                            else if(intentText2 != null){
	                                if((intentText1.equals(intentText2) == false)) return isEqualed;
	                            } 
	                        }
	                    }
	                }
	            }
	            else if(mimeType1.equals(ClipDescription.MIMETYPE_TEXT_HTML)){
	                String htmlText1 = cd1.getItemAt(index).getHtmlText();
	                String htmlText2 = cd2.getItemAt(index).getHtmlText();
	                if(htmlText1 == null){
	                    if(htmlText2 == null) return true;
	                    else if(htmlText2 != null) return isEqualed;
	                } else if(htmlText1 != null){
	                    if(htmlText2 == null) return isEqualed;
	                    else if(htmlText2 != null){
	                        if(!(htmlText1.equals(htmlText2))) return isEqualed;
	                    }
	                }
	            }
	            else if(mimeType1.equals(ClipDescription.MIMETYPE_TEXT_URILIST)){
	                Uri uri1 = cd1.getItemAt(index).getUri();
	                Uri uri2 = cd2.getItemAt(index).getUri();

	                // For URIs only the paths are compared, so two URIs with the same path but a
	                // different scheme or host count as equal.
	                if(uri1 == null && uri2 == null) return true;
	                if(((uri1 == null) || (uri2 == null)) == false){
	                	
	                	String uriPath1 = uri1.getPath();
	                    String uriPath2 = uri2.getPath();
	                	if(uriPath1 == null){
	                		if(uriPath2 == null) return true;
		                	else if(uriPath2 != null) return isEqualed;
	                	}
	                	else if(uriPath1 != null){
	                		if(uriPath2 == null) return isEqualed;
	                		else if(uriPath2 != null){
		                		if((uriPath1.equals(uriPath2) == false)) return isEqualed;
	                		}
	                	}
	                } else {
	                	return isEqualed;
	                }
	            }
            }
        }
        
        // Also reached when no item has one of the four checked mime types, since other types are
        // not compared.
        return isEqualed = true;
    }
    
    public static boolean isSmallScreen(ShowActivity showActivity) {
        Display display = showActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // A screen is small when its shorter side is at most 480 pixels, whatever the orientation.
        int min = Math.min(dm.widthPixels, dm.heightPixels);
        boolean small = (min <= 480);
        return small;
    }

}
