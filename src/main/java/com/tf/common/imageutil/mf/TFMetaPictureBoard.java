/*
 * Wraps a WMF or EMF metafile held in a RoBinary behind the image interfaces. load settles a
 * format type, createManager builds the matching Android manager, and the single manager field
 * then serves every drawing, size and pixel query. Before load has produced a manager, the
 * null-checked methods return null, do nothing or report the 200-pixel default size, while the
 * others use the field directly, so load must come first. Shadow mode and shadow colour are static
 * fields, so setting them through any instance changes them for every board. validateSize does not
 * use the manager and only works out aspect-ratio sizes.
 */
package com.tf.common.imageutil.mf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.tf.common.imageutil.IImageFormat;
import com.tf.common.imageutil.TFImageProperties;
import com.tf.common.imageutil.mf.data.Dim;
import com.tf.common.imageutil.mf.data.MFColor;
import com.tf.common.imageutil.reader.TFImageManager;
import com.tf.common.imageutil.util.TFImageFormatManager;
import com.tf.thinkdroid.common.image.IMetaPictureBoard;
import com.seltatec.io.RoBinary;

public final class TFMetaPictureBoard implements IImageFormat, IMetaPictureBoard {
    /**
     * Tri-state: stays null until setHasAlphaColor is called, so callers can tell an unknown state
     * from false.
     */
    private Boolean hasAlphaColor = null;
    /**
     * Static, so every instance shares it, even though it is changed through the instance methods
     * setShadowMode and setShadowColor.
     */
    static boolean          m_bDrawShadow = false;
    static MFColor            m_shadowColor = MFColor.gray;
    /**
     * Assigned only through load and createManager; it is null until load succeeds with a type
     * that createManager handles.
     */
    private TFImageManager<Canvas, Drawable> manager;
    /**
     * Reported as the original width and height when there is no manager, and returned as the
     * fallback size by validateSize.
     */
    private final static int   DEFAULT_SIZE = 200;
    private static final String tag = "TFMetaPictureBoard";

    /**
     * Stores the new manager in the field as well as returning it: types 2, 5 and 11 give the WMF
     * manager and 7 and 12 the EMF one. Any other type returns null and leaves the field as it
     * was.
     */
    private TFImageManager<Canvas, Drawable> createManager(RoBinary binary, int type) {
        TFImageManager<Canvas, Drawable> ret = null;

        switch(type) {
        // WMF formats
        case 2:
        case 5:
        case 11:
            ret = manager = new AndroidWMFManager(binary, type);
            break;
        // EMF formats
        case 7:
        case 12:
            ret = manager = new AndroidEMFManager(binary, type);
            break;
        }
        return ret;
    }

    public static MFColor getShadowColor() {
        return  m_shadowColor;
    }

    public static boolean isDrawShadow() {
        return  m_bDrawShadow;
    }

    public void flush() {
        if(manager != null) {
            manager.flush();
        }
    }

    public RoBinary getBinary(){
        return manager.getBinary();
    }

    /**
     * Returns null without a manager; otherwise it returns the manager's drawable with bounds set
     * to 0,0,width,height so it draws at the requested size.
     */
    public final synchronized Drawable getBufferedImage(int width, int height, TFImageProperties props) throws Throwable {
        Drawable ImageObj = null;
        if(manager == null) {
            ImageObj = null;
        } else {
            ImageObj = manager.getBufferedImage(width, height, props);
            ImageObj.setBounds(0, 0, width, height);
        }
        return ImageObj;
    }

    /**
     * Behaves like the three-argument overload; the View argument is not used.
     */
    public final synchronized Drawable getBufferedImage(int width, int height, TFImageProperties props, View dummy) throws Throwable {
        Drawable ImageObj = null;
        if(manager == null) {
            ImageObj = null;
        } else {
            ImageObj = manager.getBufferedImage(width, height, props);
            ImageObj.setBounds(0, 0, width, height);
        }
        return ImageObj;
    }

    public final Drawable getImage() {
        return manager.getImage();
    }

  /**
   * Draws into a new ARGB bitmap over a white fill, so transparent parts of the picture show
   * white. Drawing happens only when both sizes are positive; paint errors are printed and the
   * partly drawn bitmap is still wrapped and returned.
   */
  public final synchronized Drawable getImageForWMF(View parent, int width, int height) {
    Bitmap bitmap = null;
    if (width > 0 && height > 0) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas g2 = new Canvas(bitmap);

        paint.setColor(Color.WHITE);
        g2.drawRect(0, 0, width, height, paint);
        try {
        	paint(g2, 0, 0, width, height, parent);
        } catch (Throwable e) {
        	e.printStackTrace(System.out);
        }
    }
    return new BitmapDrawable(bitmap);
  }

    public final int getImageType() {
        return manager.getImageType();
    }

    public final int getOrgHeight() {
        return (manager != null) ? manager.getHeight() : DEFAULT_SIZE;
    }

    public final int getOrgWidth() {
        return (manager != null) ? manager.getWidth() : DEFAULT_SIZE;
    }

    public final int getRGB(int x, int y){
        return manager.getRGB(x, y);
    }
    
    public Boolean hasAlphaColor() {
        return hasAlphaColor;
    }

    public boolean isDecodeFailed(){
        return manager.isDecodeFailed();
    }

    /**
     * If format detection or manager creation throws, the exception is printed and manager keeps
     * whatever it held before the call.
     */
    public void load(RoBinary data, int type) {
        try {
            // types 5, 6 and 10 are used as given; any other type is detected from the data
            if (type != 5 && type != 10 && type != 6) {
                type = TFImageFormatManager.getImageFormatType(data);
            }
            manager = createManager(data, type);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without a manager, and always passes null properties to it; the View is not
     * used.
     */
    public final synchronized void paint(Canvas g, int x, int y, int width, int height, View dummy)
            throws Throwable {
        if (manager != null) {
            manager.paint(g, x, y, width, height, null);
        }
    }

    public final synchronized void paint(Canvas g, int x, int y, int width, int height, TFImageProperties props)
            throws Throwable {
        manager.paint(g, x, y, width, height, props);
    }

    public void setHasAlphaColor(Boolean transparent) {
        this.hasAlphaColor = transparent;
    }

    public final void setShadowColor(MFColor color) {
        m_shadowColor = color;
    }

    public final void setShadowMode( boolean mode ) {
        m_bDrawShadow = mode;
    }

    public String toString() {
        return "[TFPicture] manager=" + (manager != null ? manager.getClass().getName() : "null") + ",width="
                + (manager != null ? manager.getWidth() : 0) + ",height="
                + (manager != null ? manager.getHeight() : 0);
    }

    /**
     * Fits w by h inside width by height while keeping the width/height ratio. Example: width 400,
     * height 200, w 300, h 300 gives h clamped to 200 and f = 2.0, so h becomes 300 / 2 = 150 and
     * 300x150 is returned.
     */
    public final Dim validateSize(int w, int h, int width, int height) {
        final int MIN_PICTURE_SIZE = 0;

        if( w > width )
            w = width;
        if( h > height )
            h = height;

        float f = (float) width  / (float) height;
        // When both requested sizes reach the bounds, the bounds are returned as they are, with no
        // ratio adjustment.
        if( w == width && h == height ) {
            return new Dim(w, h);
        }
        // A wide or square target derives h from w, and a tall one derives w from h; the int cast
        // truncates toward zero.
        if( f >= 1.0 )
            h = (int) (w / f);
        else
            w = (int) (h * f);

        // A truncated side of zero or less falls back to 200x200; for example, width 400, height
        // 200 and w 1 give h = 1 / 2.0 truncated to 0.
        if( w <= MIN_PICTURE_SIZE || h <= MIN_PICTURE_SIZE ) {
            return new Dim(DEFAULT_SIZE, DEFAULT_SIZE);
        } else {
            return new Dim(w, h);
        }
    }
}
