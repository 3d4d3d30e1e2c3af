/*
 * Static helpers for the Write viewer, holding no state beyond one span key. They test ShapeInfo
 * shapes, zoom while keeping the view's centre fixed through WriteInterface, check mouse buttons
 * and modifiers on input events, turn link text into a URL, and create temp files in a
 * per-document cache directory. Other helpers mark text with a zero-length Annotation span, call
 * platform methods by reflection, and show toasts. The temp-file path runs createTempFile, then
 * getInternalTransientDir, then getSessionDir, which depends on the activity's intent data.
 */
package com.tf.thinkdroid.write.ni.util;

import android.app.Activity;
import android.graphics.Rect;
import android.text.Annotation;
import android.text.Spannable;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.base.DebugFlags;
import com.tf.common.util.UnitConverter;
import com.tf.drawing.util.ShapeUtil;
import com.tf.ni.Position;
import com.tf.thinkdroid.common.util.DensityUtils;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

public class WriteUtils {

    /**
     * Annotation key that setInternalAnnotation writes and that hasInternalAnnotation requires
     * along with the value.
     */
    private static final String SPAN_KEY_INTERNAL = "write.native.internal.key";

    public static boolean canHasTextbox(ShapeInfo info){
        // True only for a plain, non-WordArt shape that is not embedded, not a group and has no
        // textbox yet, and whose type is not 201.
        return (!info.mIsEmbeddedObject && !info.mHasTextbox && !info.mIsGrpSp &&
                ShapeUtil.isPlainType(info.mType) && !ShapeUtil.isWordArtType(info.mType) &&
                info.mType != 201);
    }

    public static void changeZoomOnCenter(AbstractWriteActivity activity, float zoom) {
        // The requested zoom is a factor, while the bounds are integer resources divided by 100; a
        // non-positive zoom such as -1 skips the minimum and reaches changeZoom unchanged.
        if ((zoom > 0)
                && (zoom < (activity.getResources().getInteger(2131230769) / 100f))) {
            // Float division here keeps a fractional minimum, matching the float comparison above.
            zoom = activity.getResources().getInteger(2131230769) / 100f;
        }
        else if (zoom > (activity.getResources().getInteger(2131230770) / 100f)) {
            zoom = (float) (activity.getResources().getInteger(2131230770) / 100);
        }

        final WriteInterface wi = activity.getWriteInterface();
        // The old zoom must be read before changeZoom, because the centre below is converted back
        // to zoom-independent twips with it.
        float mOldZoom = wi.getZoom(activity);
        Rect visibleRect = new Rect();
        Position position = new Position();
        float centorXByTwip = 0, centorYByTwip = 0;

        wi.getPosition(activity, position);
        getVisibleBounds(activity.getWriteView(), visibleRect);

        // Document point at the view's centre: the scroll position plus half the view, in pixels,
        // is converted to twips and divided by the old zoom; at zoom 2 with x 100 on an
        // 800-pixel-wide view, 500 pixels become twips and are halved.
        centorXByTwip = UnitConverter.pixelsToTwips((position.x + activity.getWriteView().getWidth() / 2)) / mOldZoom;
        centorYByTwip = UnitConverter.pixelsToTwips((position.y + activity.getWriteView().getHeight() / 2)) / mOldZoom;
        wi.changeZoom(activity, zoom);

        // Read back from the interface, so the positioning below uses the zoom it reports rather
        // than the requested value.
        float mNewZoom = activity.getWriteInterface().getZoom(activity);

        float newCenterXByTwip = UnitConverter.intPixelsToTwips((activity.getWriteView().getWidth() / 2)) / mNewZoom;
        float newCenterYByTwip = UnitConverter.intPixelsToTwips((activity.getWriteView().getHeight() / 2)) / mNewZoom;

        if (zoom != -1) {
            // The new scroll offset puts the same document point at the centre: if that point is
            // at 3000 twips and half the view spans 1000 twips at the new zoom, the left edge goes
            // to 2000 twips, converted to pixels and scaled by the new zoom.
            position.x = UnitConverter.twipsToPixels((centorXByTwip - newCenterXByTwip)) * mNewZoom;

        }
        else {
            // For zoom -1 the horizontal offset is reset to the left edge, while the vertical
            // centre is still kept.
            position.x = 0;
        }
        position.y = UnitConverter.twipsToPixels((centorYByTwip - newCenterYByTwip)) * mNewZoom;
        wi.moveTo(activity, position);
    }

    public static boolean checkMouseEvent(MotionEvent event){
        // Compares the whole source value, so only an event whose source is exactly SOURCE_MOUSE
        // counts; null gives false.
        return event != null && 
    	    (event.getSource() == InputDevice.SOURCE_MOUSE);
    }
    
    public static boolean checkMouseEvent(KeyEvent event){
        return event != null && 
    	    (event.getSource() == InputDevice.SOURCE_MOUSE);
    }
    
    public static boolean checkMouseLeftButton(MotionEvent event){
    	// Equality on the button state means a primary press combined with any other button does
    	// not count.
    	return checkMouseEvent(event) && (event.getButtonState() == MotionEvent.BUTTON_PRIMARY);
    }
    
    public static boolean checkMouseRightButton(MotionEvent event){
    	// Besides a secondary button press, an action equal to either of two fixed values also
    	// counts as a right click.
    	return checkMouseEvent(event) && 
	        (
	        	(event.getButtonState() == MotionEvent.BUTTON_SECONDARY) ||
	        	(event.getAction() == 2147483646) ||
	        	(event.getAction() == Integer.MAX_VALUE)
	        );
    }
    
    /**
     * Converts a link text into a URL string, adding "http://" when no scheme is present.
     *
     * @param urlStr the link text.
     * @return the URL string, or null if urlStr is null.
     */
    public static String convertToURLString(String urlStr) {
        String str = null;
        if (urlStr == null) {
            return null;
        }
        else {
            str = urlStr;
        }
		/* check network path (i.e. \\server\home) */
		int slash = str.indexOf("\\\\");
		if(slash >= 0)
    		str = str.replaceAll("\\\\", "/"); // Convert \ -> /
	
		/* check for :// or a mail address to see if the url already has a scheme */
	    int colon = str.indexOf("://");
        if(colon == -1)
        {
        	if(str.startsWith("mailto:"))
        	{
        		if((colon = str.indexOf("@", 6))< 0)
        			str = "http://" + str;
        	}
        	else
        		str = "http://" + str;
        }
        return str;
    }
    
    public static File createTempFile(Activity activity) {
        return createTempFile(activity, null);
    }
    
    public static File createTempFile(Activity activity, String suffix) {
        return createTempFile(activity, "seltatec", suffix);
    }

    /**
     * Suffix defaults to "bin", giving names like "seltatec123.bin" in the session's "transient"
     * directory; I/O failure becomes IllegalStateException.
     */
    public static File createTempFile(Activity activity, String prefix, String suffix) {
        try {
            if (suffix == null) {
                suffix = "bin";
            }
            File tmpDir = getInternalTransientDir(activity);
            // File.createTempFile inserts a generated number between prefix and suffix and needs a
            // prefix of at least three characters.
            File f = File.createTempFile(prefix, '.' + suffix, tmpDir);
            if (DebugFlags.isEnabled()) {
                DebugFlags.log("[DocumentSession.createTempFile] create file: " + f);
            }
            return f;
        }
        catch (IOException e) {
            // IOException is rethrown unchecked, so callers never handle a checked exception here.
            throw new IllegalStateException(e);
        }
    }
    
    public static boolean ctrlPressed(MotionEvent event) {
		return 0 != (event.getMetaState() & KeyEvent.META_CTRL_ON);
	}
    
    private static File getInternalTransientDir(Activity activity) {
        String path = getSessionDir(activity);
        File dir = new File(path + File.separatorChar + "transient");
        // Creates the whole directory chain on first use; an existing directory is reused, and a
        // failed mkdirs throws.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("Failed to create directory : " + dir.getPath());
        }
        return dir;
    }
    
    public static int getPointerIndex(MotionEvent event) {
        // The pointer index sits in the action's middle bits: for ACTION_POINTER_DOWN on the
        // second pointer (0x0105), masking gives 0x0100 and the shift gives 1.
        return (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
    
    public static String getSessionDir(Activity activity) {
        // Keyed by the intent's data URI, so each opened document's temp files land in that
        // document's cache directory.
        return FileUtils.getUriCacheDir(activity, activity.getIntent().getData());
    }

    public static Rect getVisibleBounds(View v) {
        return getVisibleBounds(v, null);
    }

    /**
     * Calculate the currently visible portion of view.
     * If this view doesn't do any clipping, result rectangle is the visible portion.
     *
     * @return visible bounds relative to the screen
     */
    public static Rect getVisibleBounds(View v, Rect visibleRect) {
        // A caller can pass a Rect to reuse; null allocates a new one.
        if (visibleRect == null) {
            visibleRect = new Rect();
        }
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        visibleRect.set(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
        return visibleRect;
    }
    
    public static Rect getVisibleBounds(AbstractWriteActivity activity) {
        return getVisibleBounds(activity.getWriteView(), null);
    }

    public static boolean hasInternalAnnotation(CharSequence text, String value) {
        if (text instanceof Spanned) {
            // getSpans(0, 0) returns spans touching offset 0, which includes the zero-length span
            // written by setInternalAnnotation; only the first one returned is checked, and a null
            // value throws once such a span exists.
            Annotation[] ems = ((Spanned) text).getSpans(0, 0, Annotation.class);
            if (ems != null && ems.length > 0) {
                return SPAN_KEY_INTERNAL.equals(ems[0].getKey()) && value.equals(ems[0].getValue());
            }
        }
        return false;
    }
    
    public static boolean hasTextbox(ShapeInfo info){
        // Unlike canHasTextbox, this requires an existing textbox and does not exclude WordArt or
        // type 201.
        return (!info.mIsEmbeddedObject && info.mHasTextbox && !info.mIsGrpSp &&
                ShapeUtil.isPlainType(info.mType));
    }

    public static double normalizeAngle(double d) {
        // Integer division truncates toward zero: 725 gives i = 2 and returns 5, -30 gives i = 0
        // and returns 330, and -400 gives i = -1 and returns -40.
        int i = (int)d / 360;
        if (i == 0) {
            if (d < 0) {
                d += 360;
            }
        }
        else {
            d -= (double) (i * 360);
        }
        return d;
    }

    public static void printActionName(String tag, String str, int action) {
        String result = null;
        Class<MotionEvent> cls = null;
        Method method = null;
        try {
            // actionToString is looked up by reflection; any failure is logged and the method
            // returns without printing the action.
            cls = (Class<MotionEvent>) Class.forName("android.view.MotionEvent");
            method = cls.getMethod("actionToString", new Class[] { int.class });
            result = (String) method.invoke(null, Integer.valueOf(action));
            Log.d(tag, str + " - " + action + " - " + result);
        }
        catch (Exception e) {
            Log.d(tag, "oops..., method not found. - \"android.view.MotionEvent.actionToString\"");
            return;
        }
    }

    public static void setInternalAnnotation(Spannable text, String value) {
        // Zero-length span at offset 0, so it carries a marker without covering any text.
        text.setSpan(new Annotation(SPAN_KEY_INTERNAL, value), 0, 0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    public static void setShowSoftInputOnFocus(TextView textView, boolean flag) {
        try {
            // Looked up by reflection; if the method is missing or the call fails, the exception
            // is only logged and the view keeps its current behaviour.
            Method meth = TextView.class.getMethod("setShowSoftInputOnFocus", new Class[] { boolean.class });
            meth.invoke(textView, flag);
        }
        catch (Exception e) {
            Log.d("", "", e);
        }
    }
    
    public static boolean shiftPressed(MotionEvent event) {
		return 0 != (event.getMetaState() & KeyEvent.META_SHIFT_ON);
	}
    
    public static void showPageToastMessage(int totalPage, int curPage, Toast toast) {
        // Pages are shown 1-based: curPage 2 of 10 reads "3 / 10", and with totalPage 0 only "3"
        // appears.
        if (totalPage == 0) {
            toast.setText(curPage + 1 + "");
        }
        else {
            toast.setText((curPage + 1) + " / " + totalPage);
        }
        toast.show();
    }
    
    private static void showToast(Toast toast, String msg, int duration, int gravity, int xOffset, int yOffset) {
        View view = toast.getView();
        // When the toast's view is a LinearLayout, its contents are centred inside it.
        if (view instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) view;
            linearLayout.setGravity(Gravity.CENTER);
        }
        toast.setDuration(duration);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.setText(msg);
        toast.show();
    }

    public static void showToastMessage(Toast toast, String msg, int duration, int gravity) {
        // A 10 dp top offset applies only when TOP is set, and a 2 dp side offset only when LEFT
        // or RIGHT is set.
        int topOffset = (gravity & Gravity.TOP) == Gravity.TOP ? (int)DensityUtils.dpToPx(10) : 0;
        int sideOffset = ((gravity & Gravity.LEFT) == Gravity.LEFT)||((gravity & Gravity.RIGHT) == Gravity.RIGHT) ? (int)DensityUtils.dpToPx(2) : 0;
        // sideOffset goes into the fourth parameter, which showToast uses as the x offset, and
        // topOffset into the fifth, used as y.
        showToastMessage(toast, msg, duration, gravity, sideOffset, topOffset);
    }
    
    public static void showToastMessage(Toast toast, String msg, int duration, int gravity, int topOffset, int sideOffset) {
        showToast(toast, msg, duration, gravity, topOffset, sideOffset);
    }
    
    /**
     * Strips every leading and trailing character whose code is at most chr, not just chr itself:
     * trim("  ab ", ' ') gives "ab". When nothing is removed, including for an empty string, the
     * same instance comes back.
     */
    public static String trim(String str, char chr) {
        int start = 0;
        int last = str.length();

        while (start < last && str.charAt(start) <= chr) {
            start++;
        }
        while (start < last && str.charAt(last - 1) <= chr) {
            last--;
        }
        return (start > 0 || last < str.length()) ? str.substring(start, last) : str;
    }
}
