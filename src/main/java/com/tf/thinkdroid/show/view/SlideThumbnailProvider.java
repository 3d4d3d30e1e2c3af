package com.tf.thinkdroid.show.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowAndroidMemoryManager;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;
import com.tf.thinkdroid.show.graphics.SlideImageRenderer;

import java.awt.Dimension;

/**
 * Provide thumbnail bitmap for specified document.
 * 
 *
 */
public class SlideThumbnailProvider {
    /** The context. */
    private final Context context;
    
    /** The document. */
    private final AsyncShowDoc doc;

    /** The maximum size of the thumbnail. */
    private final int size;

    /**
     * Constructs SlideThumbnailProvider.
     * 
     * @param context the context
     * @param doc the document
     */
    public SlideThumbnailProvider(Context context, AsyncShowDoc doc) {
        // By default the thumbnail's larger side is 48 pixels.
        this(context, doc, 48);
    }
    
    /**
     * Constructs SlideThumbnailProvider with the given thumbnail size.
     * 
     * @param context the context
     * @param doc the document
     * @param size the maximum size of the thumbnail
     */
    public SlideThumbnailProvider(Context context, AsyncShowDoc doc, int size) {
        if (context == null || doc == null) {
            throw new IllegalArgumentException();
        }
        
        this.context = context;
        this.doc = doc;
        this.size = size;
    }
    
    /**
     * Returns the bitmap at the specified index.
     * 
     * @param index the index of slide
     * @return the bitmap at the specified index
     */
    public Bitmap getThumbnail(int index) {
        final Slide slide = doc.getSlide(index);
        return SlideThumbnailProvider.createThumbnailAsBitmap(context, slide, size, size);
    }
    
    /**
     * Creates thumbnail bitmap. The bitmap's maximum dimension will corresponds 
     * to the specified size.
     * 
     * @param slide the slide
     * @param maxWidth the maximum width
     * @param maxHeight the maximum height
     * @return the bitmap
     */
    public static final Bitmap createThumbnailAsBitmap(Context context, Slide slide, int maxWidth, int maxHeight) {
        float slideWidth = 0;
        float slideHeight = 0;
        int bitmapWidth = 0;
        int bitmapHeight = 0;
        // creates bitmap
        Bitmap bitmap = null;
        if (slide != null && maxWidth > 0 && maxHeight > 0) {
            Dimension size = slide.getPaperSize();
            slideWidth = ShowUtils.twipToPixel((float) size.getWidth());
            slideHeight = ShowUtils.twipToPixel((float) size.getHeight());
            
            float scale;
            // Scales by the larger limit only, so the other side may exceed its own limit; e.g. 48
            // by 48 scales by height.
            if (maxWidth > maxHeight) {
                scale = maxWidth / slideWidth;
            } else {
                scale = maxHeight / slideHeight;
            }
            bitmapWidth = Math.round(slideWidth * scale);
            bitmapHeight = Math.round(slideHeight * scale);
            
            try {
                // An out-of-memory failure is caught and null is returned.
                bitmap = ShowAndroidMemoryManager.createBitmap(slide.getSlideId(), bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        
        // if we got bitmap, draw the slide on it
        if (bitmap != null) {
            // create canvas
            float sx = bitmapWidth / slideWidth;
            float sy = bitmapHeight / slideHeight;
            
            Canvas c = new Canvas(bitmap);
            c.save();
            c.scale(sx, sy);
            
            SlideImageRenderer renderer = new SlideImageRenderer(context);
            try {
                // Rendering errors are ignored and the partly drawn bitmap is still returned.
                renderer.drawSlide(c, slide, false);
            } catch (Exception e) {
            }
            c.restore();
        }
        
        return bitmap;
    }
}
