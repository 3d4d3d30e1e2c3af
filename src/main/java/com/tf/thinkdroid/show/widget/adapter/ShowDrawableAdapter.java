package com.tf.thinkdroid.show.widget.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ViewConfiguration;

import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.graphics.drawable.TextDrawable;
import com.tf.thinkdroid.show.event.DocumentChangeListener;

import java.util.Vector;

/**
 * that provides the drawable objects of slide bitmap images for our own implement of the adapter of SlidesView
 * like {@link DrawableSlidesView}, {@link DrawableSlideShowView}. 
 *  
 */

public abstract class ShowDrawableAdapter {
    
    /** the identifier for the adapter of View of Slides Mode */
    public static final int SLIDES_ADAPTER                  = 2;
    
    /** the identifier for the adapter of View of SlideShow Mode */
    public static final int SLIDESHOW_ADAPTER               = 4;
    
    /** constants for slide */
    private static final float SLIDES_DRAWABLE_SCALE        = 0.0625f; // 0.125f * 0.5f
    /**
     * On tablets the thumbnail scale is doubled: 0.0625 becomes 0.125.
     */
    private static final float SLIDES_DRAWABLE_SCALE_FOR_HONEYCOMB 
                                                            = (0.0625f * 2); // (0.0625f , 0.125f)
    
    private static final float SLIDESHOW_DRAWABLE_SCALE     = 0.3f;
    /**
     * On tablets the slideshow scale goes from 0.3 to 0.5.
     */
    private static final float SLIDESHOW_DRAWABLE_SCALE_FOR_HONEYCOMB
                                                            = (0.3f + 0.2f);  // (0.3f, 0.5f)
    
    public static final int SLIDES_DRAWABLE_MIN_RANGE       = 5;
    public static final int SLIDESHOW_DRAWABLE_MIN_RANGE    = -1;
    
    private static final int SLIDESHOW_DRAWABLE_RANGE       = -1;

    public static final int SLIDES_DRAWABLE_RANGE_FOR_LIMITEDMODE     = 5;    // limited to five pages
    public static final int SLIDESHOW_DRAWABLE_RANGE_FOR_LIMITEDMODE  = -1;   // unlimited
    
    /**
     * A range of -1 means the cache of rendered drawables is never trimmed by slide distance.
     */
    static final int DRAWABLE_COUNT_UNLIMITED = -1;
    
    
    /**
     * A Vector, so listener add and remove calls are synchronized; iterating still needs care.
     */
    private Vector<DrawableChangeEventListener> mListener = new Vector<DrawableChangeEventListener>();

    /**
     * Registers an event listener object to receive notifications of the changing states on the slides in the drawables.
     * @param l the listener object to receive notifications of the events
     */
    public void addDrawableEventListener(DrawableChangeEventListener l) {
        mListener.add(l);
    }

    /**
     * Removes an event listener.
     * @param l the listener object to receive notifications of the events
     */
    public void removeDrawableEventListener(DrawableChangeEventListener l) {
        mListener.remove(l);
    }

    /**
     * Returns all the listeners of the drawable which the slide drawn
     */
    public Vector<DrawableChangeEventListener> getDrawableEventListenerList() {
        return mListener;
    }
    
    /**
     * Factory method. Creates the adapter for the view of Slides Mode.
     * @param activity the show activity
     * @return the adapter of ShowDrawableAdapter
     */
    public static ShowDrawableAdapter createSlidesAdapter(ShowActivity activity) {
        // Text size for the loading label is derived from the touch slop; for example, a slop of
        // 16 gives 8. The integer division drops odd remainders.
        float scale = activity.isTabletMode() ? SLIDES_DRAWABLE_SCALE_FOR_HONEYCOMB : SLIDES_DRAWABLE_SCALE;
        int sizeUnit = ViewConfiguration.get(activity).getScaledTouchSlop();
        float textSize = sizeUnit / 2;

        // Slides mode starts unlimited; setLimitedMode later changes it to five slides.
        return createDrawableAdapter(activity, SLIDES_ADAPTER, scale, textSize, DRAWABLE_COUNT_UNLIMITED);
    }

    /**
     * Factory method. Creates the adapter for the view of SlideShow Mode.
     * @param activity the show activity
     * @return the adapter of ShowDrawableAdapter
     */
    public static ShowDrawableAdapter createSlideShowAdapter(ShowActivity activity) {
        float scale = activity.isTabletMode() ? SLIDESHOW_DRAWABLE_SCALE_FOR_HONEYCOMB : SLIDESHOW_DRAWABLE_SCALE;
        int sizeUnit = ViewConfiguration.get(activity).getScaledTouchSlop();
        // Slideshow text is four times the touch slop; for example, a slop of 16 gives 64.
        float textSize = sizeUnit * 4.0f;
        return createDrawableAdapter(activity, SLIDESHOW_ADAPTER, scale, textSize, SLIDESHOW_DRAWABLE_RANGE_FOR_LIMITEDMODE);
    }

    private static ShowDrawableAdapter createDrawableAdapter(ShowActivity activity, int adapterType, float drawableScale, float textSize, int range) {
        TextDrawable progressDrawable;
        // The slideshow placeholder has no text; the slides placeholder shows a white "loading"
        // string.
        if (adapterType == SLIDESHOW_ADAPTER) {
            progressDrawable = new TextDrawable(null);
        } else {
            progressDrawable = new TextDrawable(activity.getResources(), R.string.show_msg_loading);
            progressDrawable.setTextColor(Color.WHITE);
            progressDrawable.setTextSize(textSize);
        }

        ShowDrawableAdapter drawableAdapter;
        if (adapterType == SLIDESHOW_ADAPTER) {
            drawableAdapter = new AsyncSlideDrawableAdapter(activity, activity.getCore(), adapterType, drawableScale, range, progressDrawable);
        } else {
            drawableAdapter = new AsyncSlidePreviewDrawableAdapter(activity, range, progressDrawable);
        }
        // Every adapter created here is also registered as a document listener, so both adapter
        // classes have to implement DocumentChangeListener or this cast fails.
        activity.getCore().getDocumentController().addDocumentChangeListener((DocumentChangeListener) drawableAdapter);
        return drawableAdapter;
    }

    /**
     * Discards the unnecessary drawable object
     * @param index the index of the slide
     */
    public abstract void clear(int index);

    /**
     * Discards all the previous drawable object to the adapter
     */
    public abstract void clearAll();

    /**
     * releases all resource.
     */
    public abstract void destroy();

    /**
     * Finds the number of drawable objects which can be handled by this adapter
     * @return the count of drawable objects
     */
    public abstract int getDrawableCount();

    /**
     * Finds the height of drawable objects which is coming from the predefined GLOBAL value
     * @return the height of drawable object
     */
    public abstract int getDrawableHeight();

    /**
     * Finds the width of drawable objects which is coming from the predefined GLOBAL value
     * @return the width of drawable object
     */
    public abstract int getDrawableWidth();
    
    /**
     * Return the Scale of drawables which is defined in this class.
     */
    public abstract float getDrawableScale();

    /**
     * Returns the draw-able object for specific slide. The returning intermediate image will be produced after returning the value.
     * @param index the index of slide
     * @return drawable
     */
    public abstract Drawable getDrawable(int index);
    
    /**
     * Returns the draw-able object for specific slide. 
     * @param index         the index of slide
     * @param isBuildCache  whether the caller allows the intermediate image
     * @return drawable
     */
    public abstract Drawable getDrawable(int index, boolean isBuildCache);
    
    /**
     * Reduces the Drawable Count as Slide preview only. 
     */
    public abstract void setLimitedMode();
}
