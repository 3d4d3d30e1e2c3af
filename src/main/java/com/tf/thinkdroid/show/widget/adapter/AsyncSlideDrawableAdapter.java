/*
 * Supplies slide images as bitmap drawables that an AsyncDataProvider produces asynchronously and
 * caches by slide id. While the document is still loading, it listens to document state events,
 * handles them on the Handler of the constructing thread, tracks the slide size and loaded-slide
 * count, and relays changes to drawable-change listeners. Document edits add, drop or re-request
 * cached images, and callers get a progress drawable until a slide's image is ready. As a memory
 * controller, it trims cached bitmaps to a window of slides around the provider's current request
 * when memory is released.
 */
package com.tf.thinkdroid.show.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.tf.show.doc.Slide;
import com.tf.show.util.ShowMemoryManager;
import com.tf.show.util.jproxy.MemoryController;
import com.tf.thinkdroid.show.Show;
import com.tf.thinkdroid.show.ShowAndroidMemoryManager;
import com.tf.thinkdroid.show.common.concurrent.AsyncDataProvider;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.event.DocumentChangeListener;
import com.tf.thinkdroid.show.event.ShapeChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;
import com.tf.thinkdroid.show.graphics.SlideImageRenderer;

import java.awt.Dimension;
import java.util.Set;
import java.util.Vector;

public class AsyncSlideDrawableAdapter extends ShowDrawableAdapter implements
        StateChangeListener<Integer>, DocumentChangeListener, MemoryController {

    /**
     * True until the document reports it is not loading, either at construction or through state
     * 4; while true, the loaded count comes from mLoadedSlideCount.
     */
    protected boolean mIsLoading;

    /**
     * Bound to the looper of the thread that builds the adapter, so state events are handled on
     * that thread.
     */
    protected final Handler mHandler = new Handler();

    protected final Context mContext;

    protected final Show mShow;

    protected final float mScale;

    protected Drawable mProgressDrawable;

    /**
     * Slide size in pixels at mScale, truncated to int; it stays 0x0 until the document gives a
     * size.
     */
    protected int mSlideWidth;

    protected int mSlideHeight;

    /**
     * Set from state events as the last loaded index plus one; it is read only while mIsLoading is
     * true.
     */
    protected int mLoadedSlideCount;

    /**
     * Radius of the cached-slide window; -1 means no trimming.
     */
    protected int mRange;
    /**
     * Slide index of the last trim, or -1 before any; a second trim around the same index is
     * skipped.
     */
    protected int mBackupIndex;

    /**
     * Type 4 gets the two-argument request and next-slide preloading; type 2 keeps a window of 5
     * slides in limited mode and on memory release.
     */
    protected int mAdapterType;
    /**
     * Once set, the count covers only loaded slides and preloading stops; nothing in this class
     * clears it.
     */
    protected boolean mLimitedMode;

    /**
     * Cache and request queue for slide drawables, keyed by slide id rather than index.
     */
    protected final AsyncDataProvider<Drawable> mAsyncHelper;

    /**
     * The loading flag and slide size are set before the provider is created. The adapter
     * registers with the memory manager last, once mAsyncHelper exists for releaseMemory to use.
     */
    public AsyncSlideDrawableAdapter(final Context context, final Show show, int adapterType, final float scale,
            final int range, final Drawable progressDrawable) {
        mContext = context;
        mShow = show;
        mScale = scale;

        mProgressDrawable = progressDrawable;
        mSlideWidth = 0;
        mSlideHeight = 0;
        mLoadedSlideCount = 0;
        mRange = range;
        mBackupIndex = -1;
        mAdapterType = adapterType;
        mLimitedMode = false;

        initializeLoadingFlag(show);
        updateSlideSize();

        mAsyncHelper = createAsyncDataProvider();

        ShowMemoryManager.getInstance().addMemoryController(this);
    }

    /**
     * Assumes loading unless the document exists and says it is done. Only a still-loading show
     * gets this adapter as a state listener, which is removed again on state 4.
     */
    protected void initializeLoadingFlag(final Show show) {
        mIsLoading = true;

        if (show != null) {
            final AsyncShowDoc doc = show.getDocument();

            if (doc != null) {
                if (!doc.isLoading()) {
                    mIsLoading = false;
                }
            }
        }

        if (mIsLoading) {
            show.addDocumentStateChangeListener(this);
        }
    }

    /**
     * Both the producer and the consumer receive this adapter; subclasses can override this method
     * to supply another provider.
     */
    protected AsyncDataProvider<Drawable> createAsyncDataProvider() {
        final DrawableProducer producer = new DrawableProducer(this);
        final DrawableConsumer consumer = new DrawableConsumer(this);
        final AsyncDataProvider<Drawable> provider = new AsyncDataProvider<Drawable>(producer,
                consumer, 19);
        return provider;
    }

    protected AsyncShowDoc getDocument() {
        return mShow.getDocument();
    }

    /**
     * Returns -1 when loading is over but there is no document, which makes getDrawable return the
     * progress drawable for every index.
     */
    protected int getLoadedSlideCount() {
        int loadedSlideCount = -1;

        if (mIsLoading) {
            loadedSlideCount = mLoadedSlideCount;
        } else {
            final AsyncShowDoc doc = getDocument();

            if (doc != null) {
                loadedSlideCount = doc.getLoadedSlideCount();
            }
        }
        return loadedSlideCount;
    }

    /**
     * Values are read from the event on the calling thread, and the handling is posted to
     * mHandler.
     */
    @Override
    public void stateChanged(final StateChangeEvent<Integer> e) {
        final int from = e.getOldState().intValue();
        final int to = e.getNewState().intValue();
        final int slideIndex = e.getValue().intValue();

        mHandler.post(new Runnable() {

            @Override
            public void run() {
                handleStateChange(from, to, slideIndex);
            }
        });
    }

    /**
     * State 2 recomputes the slide size. State 3 marks slideIndex as loaded, so index 4 gives a
     * count of 5, and fires event 1 for that index. State 4 ends loading and unregisters the
     * adapter.
     */
    private void handleStateChange(final int from, final int to, final int slideIndex) {
        switch (to) {
        case 2:
            updateSlideSize();
            break;
        case 3:
            mLoadedSlideCount = slideIndex + 1;
            fireDrawableChangeEvent(1, slideIndex);
            break;
        case 4:
            mIsLoading = false;
            mShow.removeDocumentStateChangeListener(this);
            break;
        default:
            break;
        }
    }

    /**
     * Fires event 3 only when the truncated size differs from the stored one, for example the
     * first real size after 0x0.
     */
    private void updateSlideSize() {
        final AsyncShowDoc doc = getDocument();

        if (doc != null) {
            final int orgWidth = mSlideWidth;
            final int orgHeight = mSlideHeight;

            final Dimension slideSize = doc.getScaledSlideSize(mScale);
            if ((int) slideSize.getWidth() != orgWidth
                    || (int) slideSize.getHeight() != orgHeight) {
                mSlideWidth = (int) slideSize.getWidth();
                mSlideHeight = (int) slideSize.getHeight();

                fireDrawableChangeEvent(3);
            }
        }
    }

    /**
     * Types 1 and 2 change the slide list and type 6 re-renders one slide; the slide index comes
     * from getFromIndex.
     */
    @Override
    public void documentChanged(final DocumentChangeEvent event) {
        final int fromIndex = event.getFromIndex();

        switch (event.getType()) {
        case 1:
            addDrawable(fromIndex);
            break;
        case 2:
            removeDrawable(fromIndex);
            break;
        case 6: {
            refreshDrawable(fromIndex);
        }
            break;
        case 9: {
            final ShapeChangeEvent shapeChangeEvent = event.getShapeChangeEvent();

            // Bitmap 파일이기 때문에 각 동작에 대해 update를 할 필요는 없다.
            shapeChangeEvent.getType();
            break;
        }
        default:
            break;
        }
    }

    @Override
    public void clear(int key) {
        // Note: Do nothing.
    }

    /**
     * Removes and recycles every cached drawable, whereas clear(int) leaves the cache as it is.
     */
    @Override
    public void clearAll() {
        final Set<Integer> set = mAsyncHelper.getKeySet();

        for (Integer key : set) {
            ShowAndroidMemoryManager.recycleBitmapFromDrawable(key,
                    mAsyncHelper.removeData(key));
        }
    }

    @Override
    public void destroy() {
        if (mAsyncHelper != null) {
            mAsyncHelper.destroy();
        }
    }

    /**
     * In limited mode only loaded slides are counted, otherwise all slides are; the count is 0
     * without a document.
     */
    @Override
    public int getDrawableCount() {
        int count = 0;
        AsyncShowDoc doc = getDocument();
        if(mLimitedMode) {
            if(doc != null) {
                count = doc.getLoadedSlideCount();
            }
        } else {
            if (doc != null) {
                count = doc.getTotalSlideCount();
            }
        }
        return count;
    }

    @Override
    public int getDrawableHeight() {
        return mSlideHeight;
    }

    @Override
    public int getDrawableWidth() {
        return mSlideWidth;
    }

    @Override
    public float getDrawableScale() {
        return mScale;
    }

    @Override
    public Drawable getDrawable(int index) {
        return getDrawable(index, true);
    }

    /**
     * Only indices below the loaded count are looked up. On a cache miss a request is sent when
     * isBuildCache is true, and the progress drawable is returned until the consumer stores the
     * result.
     */
    @Override
    public Drawable getDrawable(int index, boolean isBuildCache) {
        Drawable d = null;
        if (index >= 0 && index < getLoadedSlideCount()) {
            final int slideId = getDocument().convertIndexToSlideId(index);
            d = mAsyncHelper.getData(slideId);
            if (d == null && isBuildCache) {
                if(mAdapterType == 4) {
                    mAsyncHelper.sendRequest(0, slideId);
                    
                } else {
                    mAsyncHelper.sendRequest(slideId);
                }
            } 
            
            // The next slide is preloaded even when isBuildCache is false; a slide id of -1 is
            // skipped.
            if(mAdapterType == 4 && !mLimitedMode) { // Normal Mode Only
                int preloadingSlideId = getDocument().convertIndexToSlideId(index + 1);
                if (preloadingSlideId != -1) {
                    final Drawable preLoadingDrawable = mAsyncHelper.getData(preloadingSlideId);
                    if (preLoadingDrawable == null) {
                        mAsyncHelper.sendRequest(preloadingSlideId);
                    }
                }
            }
            
        }

        if (d == null) {
            d = mProgressDrawable;
        }

        return d;
    }

    /**
     * Requests a fresh rendering of the slide without first removing the cached drawable.
     */
    public void refreshDrawable(int index) {
        final int slideId = getDocument().convertIndexToSlideId(index);
        mAsyncHelper.sendRequest(slideId);
    }

    /**
     * The index is not used; listeners get event 2 with no key.
     */
    protected void addDrawable(int index) {
        fireDrawableChangeEvent(2);
    }

    /**
     * Drops and recycles the cached bitmap for that slide id, then fires event 2.
     */
    protected void removeDrawable(int index) {
        final int slideId = getDocument().convertIndexToSlideId(index);
        ShowAndroidMemoryManager.recycleBitmapFromDrawable(slideId, mAsyncHelper.removeData(slideId));
        fireDrawableChangeEvent(2);
    }

    /**
     * Draws the slide into an RGB_565 bitmap, which has no alpha channel, obtained from the memory
     * manager under the slide id. The canvas is scaled by mScale, so slideWidth and slideHeight
     * are expected at that scale, as mSlideWidth and mSlideHeight are. Returns null when no bitmap
     * can be made.
     */
    protected Drawable createSlideDrawableAsBitmap(Slide slide, int slideWidth, int slideHeight) {
        BitmapDrawable d = null;
        final Bitmap bitmap = ShowAndroidMemoryManager.createBitmap(slide.getSlideId(), slideWidth, slideHeight, Bitmap.Config.RGB_565);
        if (bitmap != null) {
            final Canvas c = new Canvas(bitmap);
            c.scale(mScale, mScale);

            final SlideImageRenderer renderer = new SlideImageRenderer(mContext);

            try {
                renderer.drawSlide(c, slide, false);
            } catch (Exception e) {
                // Rendering failures are ignored; the bitmap is used as drawn so far.
            }
            // The drawable's density follows the display, and its bounds are fixed to the slide
            // size.
            final DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            final int dpi = metrics.densityDpi;
            d = new BitmapDrawable(bitmap);
            d.setTargetDensity(dpi);
            d.setBounds(0, 0, slideWidth, slideHeight);
        }
        return d;
    }

    /**
     * Keeps cached drawables for slides within range of slideIndex and recycles the rest. Example:
     * index 7, range 5 and 10 loaded slides keep indices 2 to 9, while range 0 keeps only slide 7.
     */
    protected void checkDrawableCount(int slideIndex, int range) {
        if (range == -1 || mBackupIndex == slideIndex) return ;
        final int from = slideIndex - range < 0 ? 0 : slideIndex - range;
        final int to = slideIndex + range < getLoadedSlideCount() ? slideIndex + range
                : getLoadedSlideCount() - 1;
        final Vector<Integer> remainList = new Vector<Integer>();
        for (int i = from; i <= to; i++) {
            int slideId = getDocument().convertIndexToSlideId(i);
            if (slideId != -1) {
                remainList.add(slideId);
            }
        }

        final Vector<Integer> deleteList = mAsyncHelper.getKeySetExceptFor(remainList);
        for (Integer key : deleteList) {
            ShowAndroidMemoryManager.recycleBitmapFromDrawable(key, mAsyncHelper.removeData(key));
        }
        mBackupIndex = slideIndex;
    }

    /**
     * A key of -1 marks an event that is not about a single slide.
     */
    protected void fireDrawableChangeEvent(int eventType) {
        fireDrawableChangeEvent(eventType, -1);
    }

    /**
     * Listeners are called in list order on the calling thread.
     */
    protected void fireDrawableChangeEvent(int eventType, int key) {
        final DrawableChangeEvent e = new DrawableChangeEvent(this, eventType, key);
        final Vector<DrawableChangeEventListener> listenerList = getDrawableEventListenerList();

        for (DrawableChangeEventListener aListener : listenerList) {
            aListener.drawableChanged(e);
        }
    }

    /**
     * Switches the count to loaded slides only. Type 2 keeps a 5-slide window and the other types
     * keep none, and event 2 is fired as for add and remove.
     */
    @Override
    public void setLimitedMode() {
        mLimitedMode = true;
        if(mAdapterType == 2) {
            mRange = 5;
        } else {
            mRange = -1;
        }
        fireDrawableChangeEvent(2);
    }

    /**
     * Centres the trim on the slide the provider requested last. The range is 5 for type 2, -1 (no
     * trim) for type 4 and 0 (keep only that slide) otherwise. A slide id with no index skips the
     * trim, and any Throwable is printed and swallowed.
     */
    @Override
    public void releaseMemory() {
        int currentSlideId = mAsyncHelper.getCurrentRequestId();
        try {
            int range = 0;
            switch(mAdapterType) {
            case 2 :
                range = 5;
                break;
            case 4 :
                range = -1;
                break;
            default:
                break;
            }
                    
            int slideIndex = getDocument().convertSlideIdToIndex(currentSlideId);
            
            if(slideIndex != -1) {
                checkDrawableCount(slideIndex, range);
            }
        } catch(Throwable ignor) {
            ignor.printStackTrace();
            
        }
    }
    
    /**
     * Only stores the new range; this call trims no cached drawables.
     */
    public void updateDrawableRange(int range) {
        mRange = range;
    }
}
