/*
 * Supplies slide thumbnail drawables from a shared bitmap cache and renders missing ones
 * asynchronously. getDrawable returns a cached preview; if none exists, it queues a render request
 * for the slide id and returns the progress placeholder. The producer and consumer passed to
 * AsyncDataProvider render the slide and store the result on the UI thread, then fire a change
 * event so views redraw. Document-change and loading-state callbacks keep the loaded count and the
 * cache in step with the document. The memory manager can call releaseMemory to trim cached
 * previews around the slide currently being rendered.
 */
package com.tf.thinkdroid.show.widget.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;

import com.tf.show.doc.Slide;
import com.tf.show.util.ShowMemoryManager;
import com.tf.show.util.jproxy.MemoryController;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.Show;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowAndroidMemoryManager;
import com.tf.thinkdroid.show.SlideBitmapStorage;
import com.tf.thinkdroid.show.common.concurrent.AsyncDataProvider;
import com.tf.thinkdroid.show.common.widget.DrawableSlidesView;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.event.DocumentChangeListener;
import com.tf.thinkdroid.show.event.ShapeChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;
import com.tf.thinkdroid.show.graphics.SlideImageRenderer;

import java.lang.reflect.Method;
import java.util.Vector;

public class AsyncSlidePreviewDrawableAdapter extends ShowDrawableAdapter implements StateChangeListener<Integer>, DocumentChangeListener, MemoryController  {

    /**
     * Resolved lazily by getDocument; stays null until the core has a document.
     */
    protected AsyncShowDoc mDocument;
    
    protected final ShowActivity mActivity;
 
    /**
     * Passed to the storage's refreshSlidePreview by checkDrawableCount; DRAWABLE_COUNT_UNLIMITED
     * (-1) skips that call entirely.
     */
    protected int mRange;
    
    /**
     * Last slide index handed to refreshSlidePreview, so repeated checks for the same index do
     * nothing.
     */
    protected int mBackupIndex;
    
    protected Drawable mProgressDrawable;
    
    protected SlideBitmapStorage mBitmapStorage;
    
    /**
     * True while the document is still loading; getLoadedSlideCount then reads mLoadedSlideCount
     * instead of asking the document. stateChanged writes it on the UI thread.
     */
    protected boolean mIsLoading;
    
    /**
     * Slides reported loaded so far through state events; only read while mIsLoading is true.
     */
    protected int mLoadedSlideCount;
    
    /**
     * Set by setLimitedMode; makes getDrawableCount report only loaded slides.
     */
    protected boolean mLimitedMode;
    
    protected final AsyncDataProvider<Drawable> mAsyncHelper;
    
    public AsyncSlidePreviewDrawableAdapter(ShowActivity activity, int range, Drawable progressDrawable) {
        mActivity = activity;
        mProgressDrawable = progressDrawable;
        mLoadedSlideCount = 0;
        mRange = range;
        // -1 matches no slide index, so the first checkDrawableCount call always refreshes the
        // storage.
        mBackupIndex = -1;
        mLimitedMode = false;
        mBitmapStorage = activity.getBitmapStorage();
        // Decides whether the loaded count comes from state events or from the document, which
        // getDrawable depends on.
        initializeLoadingFlag(activity.getCore());
        mAsyncHelper = createAsyncDataProvider();
                
        /* Adds this instance to MemoryManager. */
        ShowMemoryManager.getInstance().addMemoryController(this);
    }
    
    /**
     * Assumes loading until a document exists and says it has finished, and subscribes to state
     * changes only in the loading case. With a null Show the flag stays true and no listener is
     * added, so mLoadedSlideCount stays 0 and getDrawable hands out only the placeholder.
     */
    protected void initializeLoadingFlag(Show show) {
        mIsLoading = true;
        if (show != null) {
            AsyncShowDoc doc = show.getDocument();
            if ((doc != null) && (!doc.isLoading())) {
                mIsLoading = false;
            }
            
            if (mIsLoading) {
                show.addDocumentStateChangeListener(this);
            }
        }
    }
    
    protected AsyncDataProvider<Drawable> createAsyncDataProvider() {
        SlidePreviewDrawableProducer producer = new SlidePreviewDrawableProducer(this);
        SlidePreviewDrawableConsumer consumer = new SlidePreviewDrawableConsumer(this);
        // Renders run at Process.THREAD_PRIORITY_LOWEST.
        return new AsyncDataProvider<Drawable>(producer, consumer, Process.THREAD_PRIORITY_LOWEST);
    }
    
    /**
     * Caches the core's document after the first non-null result; while the core has none, each
     * call asks again and returns null.
     */
    protected AsyncShowDoc getDocument() {
        if (mDocument == null) {
            mDocument = mActivity.getCore().getDocument();
        }
        return mDocument;
    }
    
    /**
     * Returns mLoadedSlideCount while loading, otherwise the document's count, or -1 with no
     * document; getDrawable treats indexes at or above this value as not ready.
     */
    protected int getLoadedSlideCount() {
        int loadedSlideCount = -1;
        if (mIsLoading) {
            loadedSlideCount = mLoadedSlideCount;
        } else { 
            AsyncShowDoc doc = getDocument();
            if (doc != null) {
              loadedSlideCount = doc.getLoadedSlideCount();
            }
        }
        return loadedSlideCount;
    }
    
    /* (non-Javadoc)
     *  @see com.tf.thinkdroid.show.event.StateChangeListener#stateChanged(com.tf.thinkdroid.show.event.StateChangeEvent)
     */
    @Override
    public void stateChanged(StateChangeEvent<Integer> e) {
        final int to = e.getNewState();
        final int slideIndex = e.getValue();
        // The event may arrive on another thread, so the fields and the listener notification are
        // updated on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                switch (to) {
                case 3:
                    // State 3 reports slide slideIndex as loaded, so index 4 gives a count of 5;
                    // the event then lets views replace that slide's placeholder.
                    mLoadedSlideCount = slideIndex + 1;
                    fireDrawableChangeEvent(1, slideIndex);
                    break;
                case 4:
                    // State 4 ends loading; from now on the count is read from the document.
                    mIsLoading = false;
                    break;
                }
            }
        });
    }
    
    /* (non-Javadoc)
     *  @see com.tf.thinkdroid.show.event.DocumentChangeListener#documentChanged(com.tf.thinkdroid.show.event.DocumentChangeEvent)
     */
    @Override
    public void documentChanged(DocumentChangeEvent event) {
        int fromIndex = event.getFromIndex();
        
        // Type 1 adds, 2 removes and 6 re-renders the slide at fromIndex; other types change
        // nothing here.
        switch (event.getType()) {
        case 1:
            addDrawable(fromIndex);
            break;
            
        case 2:
            removeDrawable(fromIndex);
            break;
            
        case 6:
            refreshDrawable(fromIndex);
            break;
            
        case 9:
            ShapeChangeEvent shapeChangeEvent = event.getShapeChangeEvent();
            switch (shapeChangeEvent.getType()) {
            case 8:
                break;
            }
            break;
        }
    }


    /* (non-Javadoc)
     *  @see com.tf.thinkdroid.show.widget.adapter.ShowDrawableAdapter#clear(int)
     */
    @Override
    public void clear(int index) {
    }

    /* (non-Javadoc)
     *  @see com.tf.thinkdroid.show.widget.adapter.ShowDrawableAdapter#clearAll()
     */
    @Override
    public void clearAll() {
    }

    /* (non-Javadoc)
     *  @see com.tf.thinkdroid.show.widget.adapter.ShowDrawableAdapter#destroy()
     */
    @Override
    public void destroy() {
        // Only the async provider is shut down here; the shared bitmap storage is not touched.
        if (mAsyncHelper != null) {
            mAsyncHelper.destroy();
        }
    }

    /* (non-Javadoc)
     *  @see com.tf.thinkdroid.show.widget.adapter.ShowDrawableAdapter#getDrawableCount()
     */
    @Override
    public int getDrawableCount() {
        int i = 0;
        AsyncShowDoc doc = getDocument();
        // In limited mode only loaded slides count, otherwise every slide does; the count is 0
        // when there is no document.
        if (mLimitedMode) {
            if (doc != null) {
                i = doc.getLoadedSlideCount();
            }
        } else {
            if (doc != null) {
                i = doc.getTotalSlideCount();
            }
        }
        return i;
    }

    /* (non-Javadoc)
     *  @see com.tf.thinkdroid.show.widget.adapter.ShowDrawableAdapter#getDrawableHeight()
     */
    @Override
    public int getDrawableHeight() {
        // Width, height and scale all read the same storage kind, so the three stay consistent
        // with one another.
        return mBitmapStorage.getBitmapHeight((byte) 2);
    }

    /* (non-Javadoc)
     *  @see com.tf.thinkdroid.show.widget.adapter.ShowDrawableAdapter#getDrawableWidth()
     */
    @Override
    public int getDrawableWidth() {
        return mBitmapStorage.getBitmapWidth((byte) 2);
    }
    
    @Override
    public float getDrawableScale() {
        return mBitmapStorage.getBitmapScale((byte) 2);
    }

    /* (non-Javadoc)
     *  @see com.tf.thinkdroid.show.widget.adapter.ShowDrawableAdapter#getDrawable(int)
     */
    @Override
    public Drawable getDrawable(int index) {
        // The default allows queueing a render for a missing preview.
        return getDrawable(index, true);
    }
    @Override
    public Drawable getDrawable(int index, boolean isBuildCache) {
        Drawable d = null;
        // Indexes outside [0, loaded count) get the placeholder with no request; with 3 slides
        // loaded, index 3 returns mProgressDrawable.
        if (index >= 0 && index < getLoadedSlideCount()) {
            int slideId = getDocument().convertIndexToSlideId(index);
            d = mBitmapStorage.getSlidePreview(slideId);
            if (d == null && isBuildCache) {
                // Fire-and-forget: the drawable arrives later through
                // SlidePreviewDrawableConsumer, which fires a change event for the index.
                mAsyncHelper.sendRequest(slideId);
            }
        }
        if (d == null) {
            d = mProgressDrawable;
        }
        return d;
    }
    
    /**
     * Queues a render even when a preview is cached, so a fresh preview is produced and handed to
     * addSlidePreview.
     */
    public void refreshDrawable(int index) {
        int slideId = getDocument().convertIndexToSlideId(index);
        mAsyncHelper.sendRequest(slideId);
    }
    
    protected void addDrawable(int index) {
        // Type 2 with value -1 tells listeners that the whole set changed rather than one slide.
        fireDrawableChangeEvent(2);
    }
    
    protected void removeDrawable(int index) {
        // The id is resolved before the cache entry is dropped and listeners are told to reload
        // everything.
        int slideId = getDocument().convertIndexToSlideId(index);
        mBitmapStorage.removeSlidePreview(slideId);
        fireDrawableChangeEvent(2);
    }
    
    /**
     * Builds a preview bitmap for the slide. Returns null when storage gives no bitmap, when
     * drawing fails, or when an exception is thrown before the bitmap is wrapped. The canvas is
     * scaled by the preview scale, so a slide drawn in its own coordinates shrinks to the bitmap's
     * size. A slide not yet loaded is loaded first and registered with the activity's undo
     * support. After a failed draw, the bitmap goes back to ShowAndroidMemoryManager instead of
     * being wrapped.
     */
    protected Drawable createSlidePreviewDrawable(Slide slide) {
        BitmapDrawable d = null;
        Bitmap bitmap = mBitmapStorage.createSlidePreviewBitmap(slide.getSlideId());
        if (bitmap != null) {
            Canvas c = new Canvas(bitmap);
            float scale = getDrawableScale();
            c.scale(scale, scale);
            SlideImageRenderer renderer = new SlideImageRenderer(mActivity);
            try {
                if (slide.isEmpty()) {
                    slide.load();
                    
                    // Registers the freshly loaded slide with the activity's undo support,
                    // looked up by reflection.
                    Method getShowAndroidUndoContext = mActivity.getClass().getMethod("getShowAndroidUndoContext");
                    Object aContext = getShowAndroidUndoContext.invoke(mActivity);
                    Method getUndoSupport = aContext.getClass().getMethod("getUndoSupport");
                    Object aUndoSupport = getUndoSupport.invoke(aContext);
                    Method addTextUndoableListener = aUndoSupport.getClass().getMethod("addTextUndoableListener", Slide.class);
                    addTextUndoableListener.invoke(aUndoSupport, slide);
                }
                if (renderer.drawSlide(c, slide, false)) {
                    int dpi = mActivity.getResources().getDisplayMetrics().densityDpi;
                    d = new BitmapDrawable(bitmap);
                    d.setTargetDensity(dpi);
                    // Bounds come from the storage's preview size rather than from the bitmap, so
                    // every preview lays out at the same size.
                    d.setBounds(0, 0, getDrawableWidth(), getDrawableHeight());
                } else {
                    ShowAndroidMemoryManager.recycleBitmap(slide.getSlideId(), bitmap);
                }
            } catch (Exception e) {
            }
        }
        return d;
    }
    
    /**
     * Asks the shared storage to refresh previews around slideIndex within range, but only when
     * slideIndex differs from the last one handled; with range -1 nothing happens. Example: calls
     * for 7, 7 and 8 refresh for 7 and then for 8.
     */
    protected void checkDrawableCount(int slideIndex, int range) {
        /* check slideIndex and backup effectiveness */
        if (range == DRAWABLE_COUNT_UNLIMITED) {
            return;
        }
        
        if (mBackupIndex != slideIndex) {
            SlideBitmapStorage bitmapStorage = mActivity.getBitmapStorage();
            bitmapStorage.refreshSlidePreview(slideIndex, range);
            /* update backup index */
            mBackupIndex = slideIndex;
        }
    }
    

    protected  void fireDrawableChangeEvent(int eventType) {
        fireDrawableChangeEvent(eventType, -1);
    }
    
    /**
     * Listeners are called synchronously, in registration order, on the calling thread; the second
     * argument becomes the event's value, whether it is an index or -1.
     */
    protected void fireDrawableChangeEvent(int eventType, int slideId) {
        DrawableChangeEvent e = new DrawableChangeEvent(this, eventType, slideId);
        Vector<DrawableChangeEventListener> listenerList = getDrawableEventListenerList();
        for (DrawableChangeEventListener listener : listenerList) {
            listener.drawableChanged(e);
        }
    }

    /**
     * Switches counting to loaded slides and narrows mRange to 5 for later trimming, then asks
     * listeners to reload everything.
     */
    @Override
    public void setLimitedMode() {
        mLimitedMode = true;
        mRange = SLIDES_DRAWABLE_RANGE_FOR_LIMITEDMODE;
        fireDrawableChangeEvent(2);
    }
    
    /**
     * called from Memory Manager. 
     *  
     * Only calls checkDrawableCount around the current request
     * to release the corresponding bitmaps. 
     */
    @Override
    public void releaseMemory() {
        int currentSlideId = -1;

        // The slide currently being rendered anchors the trim; if its id is not in the document,
        // the index is -1 and nothing is released.
        currentSlideId = mAsyncHelper.getCurrentRequestId();
        try {
            int slideIndex = getDocument().convertSlideIdToIndex(currentSlideId);
            if (slideIndex != -1) {
                // Always uses the limited range of 5 here, whatever mRange is, and still does
                // nothing when the index equals mBackupIndex.
                checkDrawableCount(slideIndex, SLIDES_DRAWABLE_RANGE_FOR_LIMITEDMODE);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    /**
     * A -1 bound from the view means visibility is unknown, so every index counts as visible; with
     * first 2 and last 6, index 7 is not visible.
     */
    boolean isVisibleIndex(int index) {
        DrawableSlidesView view = (DrawableSlidesView) mActivity.findViewById(R.id.show_ui_slidesview);
        int first = view.getFirstVisibleIndex();
        int last = view.getLastVisibleIndex();
        return first == -1 || last == -1 || first <= index && index <= last;
    }
    
}
