package com.tf.thinkdroid.write.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tf.thinkdroid.renderer.AndroidRenderer;
import com.tf.write.util.Converter;
import com.tf.write.view.DocumentView;
import com.tf.write.view.PageView;
import com.tf.write.view.ViewContext;
import com.tf.write.view.jproxy.RootView;

import java.awt.Rectangle;

/**
 * The utility class to get view images.
 * 
 */
public class WriteAndroidViewUtils {

    /**
     * constructor
     */

    private WriteAndroidViewUtils() {
        // nothing
    }

    /**
     * Returns the page image in the document.
     * 
     * @param width - width of bitmap which will be created
     * @param height - height of bitmap which will be created
     * 
     * @return If success, the page image of the view. Otherwise, null.
     */
    public static Bitmap getThumbnail(RootView rootView, int width, int height) {
        Bitmap bmp = null;

        if (rootView != null) {
            int index = 0;
            DocumentView docView = rootView.getDocumentView();
            if (docView != null) {
                PageView curView = (PageView)docView.getView(index);
                if (curView != null) {
                    // Despite the name, this is the page width in pixels; it scales the page so
                    // its pixel width equals the requested height.
                    float width_incm = Converter.twip2pixel(curView.getWidth());
                    float height_incm = Converter.twip2pixel(curView.getHeight());


                    int createdW = 0;
                    int createdH = 0;
                    
                    // In portrait requests the page is scaled by height divided by page pixel
                    // width. For example, height 200 and a page width of 800 pixels give ratio
                    // 0.25, so the bitmap is a quarter of the page's pixel size in each direction.
                    // Otherwise the current zoomed page size is used and width and height are
                    // ignored.
                    if(width < height) {
                        float ratio = height/width_incm;
                        
                        createdW = (int)Converter.twip2pixel(curView.getWidth() * ratio);
                        createdH = (int)Converter.twip2pixel(curView.getHeight() * ratio);
                    } else {
                        createdW = (int)Converter.twip2pixel(curView.getZoomedWidth());
                        createdH = (int)Converter.twip2pixel(curView.getZoomedHeight());
                    }
                    
                    bmp = craetePageImage(rootView, index, createdW, createdH, true, true);
                }
            }
        }
        return bmp;
    }

    /**
     * Returns the page image.
     * 
     * @param pageIndex - page index of which image will be created.
     * @param width - width of result bitmap.
     * @param height - height of result bitmap.
     * @param isFitSize - resized image is fitted evenly horizontally and vertically.
     * @param isPrintMode - this method creates the page image in print mode.
     * 
     * @return Bitmap - created bitmap
     */
    private static Bitmap craetePageImage(RootView rootView, int pageIndex, int width, int height,
                                            boolean isFitSize, boolean isPrintMode) {
        if (rootView != null) {
            DocumentView dcView = rootView.getDocumentView();
            PageView curView = (PageView)dcView.getView(pageIndex);
            ViewContext ctx = dcView.getViewContext();
            Bitmap pageImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(pageImage);
            AndroidRenderer engine = AndroidRenderer.create$(canvas);
            
            // Print mode and mark visibility are saved so the shared view context can be restored
            // after painting; otherwise the on-screen view would keep print settings.
            boolean isOldPrintMode = ctx.isPrintMode();
            boolean isOldAllMarksVisible = ctx.isAllMarksVisible();
            if (isPrintMode) {
                ctx.setPrintMode(true);
                ctx.setAllMarksVisible(false);
            }

            float curW = Converter.twip2pixel(curView.getZoomedWidth());
            float curH = Converter.twip2pixel(curView.getZoomedHeight());

            // Fit mode scales each axis on its own, so the page fills the bitmap exactly and may
            // be distorted. The other mode keeps the aspect ratio and fits by the page's longer
            // side.
            if (isFitSize) {
                // if the image of which size is different from the view size are output,
                // we set the size of bitmap as a image width and height of all the documents.

                float scX = width / curW;
                float scY = height / curH;

                canvas.scale(scX, scY);
            } else {
                float sc = 1.0f;
                
                if (curView.getWidth() >= curView.getHeight()) {
                    sc = width / curW;
                } else {
                    sc = height / curH;
                }
                canvas.scale(sc, sc);
            }

            Rectangle r = new Rectangle(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
            // The negative zoomed offset moves the page origin to the bitmap's top-left corner;
            // the huge clip rectangle lets the whole page paint.
            curView.paint(engine, r, -curView.getZoomedX(), -curView.getZoomedY());
            engine.dispose();
            
            ctx.setPrintMode(isOldPrintMode);
            ctx.setAllMarksVisible(isOldAllMarksVisible);
            
            return pageImage;
        }
        
        return null;
    }
}
