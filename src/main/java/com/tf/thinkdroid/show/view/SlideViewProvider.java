/*
 * Keeps a small window of SlideView objects around the active slide, reusing views from a pool and
 * rendering slide images in the background into a fixed set of pooled bitmap drawables. Document
 * state events drive it: state 2 builds the pools, and states 3 and 4 update the loaded slide
 * count and rebuild the window. getView maps a slide index to a cached view keyed by slide id, and
 * returns one shared empty view for slides not yet loaded. Render requests go through an
 * AsyncDataProvider whose producer draws into a pooled drawable and whose consumer publishes the
 * result and refreshes the view. The view map and drawable pool are shared with the producer and
 * consumer, and are guarded by synchronizing on this provider.
 */
package com.tf.thinkdroid.show.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.tf.show.doc.Slide;
import com.tf.show.util.jproxy.MemoryController;
import com.tf.thinkdroid.common.app.TFConfiguration;
import com.tf.thinkdroid.show.Show;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowLogger;
import com.tf.thinkdroid.show.SlideBitmapStorage;
import com.tf.thinkdroid.show.common.concurrent.AsyncDataProvider;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.event.DocumentChangeListener;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;
import com.tf.thinkdroid.show.widget.SlideView;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Provides slide views.
 */
public class SlideViewProvider implements StateChangeListener<Integer>,
    DocumentChangeListener, MemoryController, ISlideViewProvider {
    static final String TAG = "SlideViewProvider";
    /** the number which indicates that no drawable is assigned */
    private static final int NO_ASSIGNED_DRAWABLE = -1;

    /** the context of this object */
    protected final ShowActivity mContext;

    /** the core of this object */
    protected Show mCore;

    /** the number of slides kept on each side of the active slide */
    protected int mRange;

    /** the map for caching SlideView */
    protected ConcurrentHashMap<Integer, SlideView> mSlideViewMap;

    /** slide data provider */
    protected final AsyncDataProvider<Drawable> mAsyncHelper;

    /** loaded slide count */
    protected int mLoadedSlideCount;

    /** the view which will be shown if the slide is not loaded */
    protected SlideView mEmptySlideView;
    /** the index of the slide shown by the empty slide view. */
    protected int mEmptySlideIndex;

    /** the slide view pool */
    private Vector<SlideView> slideViewPool;
    
    /** the slide drawable pool */
    protected Hashtable<BitmapDrawable, Integer> slideDrawablePool;
    
    /**
     * A range of 1 gives a window of three slides: the active slide and one on each side.
     */
    public SlideViewProvider(ShowActivity context, Show core) {
        this(context, core, 1);
    }
    
    /**
     * Creates a SlideViewProvider object.
     *  
     * @param context
     *            the context.
     * @param core
     */
    public SlideViewProvider(ShowActivity context, Show core, int range) {
        mContext = context;
        mCore = core;
        mRange = range;
        mSlideViewMap = new ConcurrentHashMap<Integer, SlideView>();
        mLoadedSlideCount = 0;
        // A value of -1 means no slide index is waiting on the empty view; getView sets it, and
        // changeEmptySlideView resets it after swapping in the real view.
        mEmptySlideIndex = -1;

        mCore.addDocumentStateChangeListener(this);
        mAsyncHelper = createAsyncDataProvider();
        // The pool starts empty and is filled on state 2 by fillSlideViewPool; until then
        // getSlideView creates a new view for every request.
        slideViewPool = new Vector<SlideView>();
        // Each drawable maps to the slide id it currently holds, or to NO_ASSIGNED_DRAWABLE when
        // it is free to take.
        slideDrawablePool = new Hashtable<BitmapDrawable, Integer>();
    }
    
    /**
     * Destroys this object.
     */
    public void destroy() {
        // An exception at any step ends the teardown there and is only logged at debug level.
        try {
            AsyncShowDoc aDoc = getDocument();
            if (aDoc != null) {
                aDoc.removeStateChangeListener(this);
            }
            for (SlideView view : this.slideViewPool) {
                view.destroy();
            }
            // After recycling, the pooled bitmaps cannot be drawn into; clearSlideViews checks
            // isRecycled before painting.
            for(BitmapDrawable drawable : slideDrawablePool.keySet()) {
                (drawable).getBitmap().recycle();
            }
            if (mAsyncHelper != null) {
                mAsyncHelper.destroy();
            }
            this.slideViewPool.clear();
            this.slideViewPool = null;
        } catch (Exception ex) {
            Log.d(TAG, "Destroy failed! ignore.", ex);
        }
    }
    
    protected AsyncShowDoc getDocument() {
        return mCore.getDocument();
    }

    private void logSlideSize() {
        Dimension size =
            getDocument().getScaledSlideSize(TFConfiguration.DPI / 1440f);
        ShowLogger.d("SLIDE_SIZE (original): " + size.getWidth() + "x"
            + size.getHeight());
    }
    
    /**
     * Returns a SlideView of specified slide and prepared to be shown
     * and for the rendering of the slide which had loaded.
     * 
     * @param context
     *            the context.
     * @param slideIndex
     *            the index of a slide.
     * @return the {@link SlideView} which will be shown.
     */
    public SlideView getView(Context context, int slideIndex, boolean isDirectRendering) {
        SlideView slideView = null;

        try {
            // The window is centred on the core's active slide, not on slideIndex, so the lookup
            // can return null. Example with range 1 and 10 loaded slides: active 5 and request 8
            // gives the window 4..6, and slide 8 has no view.
            if (slideIndex >= 0 && slideIndex < getLoadedSlideCount()) {
                refreshSlideView(slideIndex, isDirectRendering);
                slideView =
                    mSlideViewMap.get(getDocument().convertIndexToSlideId(
                        slideIndex));
            } else if (slideIndex >= 0
                && slideIndex < getDocument().getTotalSlideCount()) {
                // Slides counted in the document but not loaded yet all share one empty view; the
                // index is recorded so changeEmptySlideView can replace that view once the slide
                // loads.
                mEmptySlideIndex = slideIndex;
                slideView = getEmptySlideView();
            }
        } catch (Exception ex) {
            // On any failure the error is logged and null is returned.
            ShowLogger.e("Slide loading failed!", ex);
        }

        return slideView;
    }
    
    /**
     * Returns a SlideView of specified slide which will be shown.
     * 
     * @param slideIndex
     *            the index of a slide.
     * @return the {@link SlideView} which will be shown.
     */
    public SlideView getView(int slideIndex) {
        SlideView slideView = null;

        try {
            // Unlike the other getView, this one does not rebuild the window and returns only what
            // the map already holds.
            if (slideIndex >= 0 && slideIndex < getLoadedSlideCount()) {
                slideView =
                    mSlideViewMap.get(getDocument().convertIndexToSlideId(
                        slideIndex));
            } else if (slideIndex >= 0
                && slideIndex < getDocument().getTotalSlideCount()) {
                mEmptySlideIndex = slideIndex;
                slideView = getEmptySlideView();
            }
        } catch (Exception ex) {
            ShowLogger.e("Slide loading failed!", ex);
        }

        return slideView;
    }

    /**
     * Returns a empty slide.
     * 
     * @return the empty slide view.
     */
    protected SlideView getEmptySlideView() {
        // Created lazily, once, and shared by every unloaded index; only the most recently
        // requested index is tracked.
        if (mEmptySlideView == null) {
            mEmptySlideView = createSlideView(mContext);
            mEmptySlideView.setEmptySlideView(true);
        }
        return mEmptySlideView;
    }

    private SlideView getSlideView(Context context) {
    	SlideView slideView;
    	// Takes the last pooled view. New views start in rendering state 0, the same state
    	// refreshSlideView gives views it returns to the pool.
    	if(this.slideViewPool.size() > 0) {
    		slideView = this.slideViewPool.remove(this.slideViewPool.size() -1);
    	} else {
    		slideView = createSlideView(context);
    		slideView.setRenderingState((byte) 0);
    	}
    	return slideView;
    }
    
    private void fillSlideViewPool(Context context) {
    	//create mRange*2 slide views
    	int size = mRange * 2;
    	// Two views per side of the window, so range 1 gives 2 pooled views.
    	for (int i = 0; i < size; i++) {
    		SlideView slideView = createSlideView(context);
    		slideView.setRenderingState((byte) 0);
    		this.slideViewPool.add(slideView);
    	}
    	
    	//create drawable pool
    	SlideBitmapStorage bitmapStorage = mContext.getBitmapStorage();
    	// mRange must be at least 1 here, or get(0) throws on the empty pool.
    	SlideView v = this.slideViewPool.get(0);
    	float scaleOfBitmap = bitmapStorage.getBitmapScale((byte) 1);
    	// Drawable bounds are the slide size scaled by the storage's bitmap scale; for example, a
    	// scale of 0.5 on a 960x540 slide gives 480x270.
    	int width = Math.round(scaleOfBitmap * v.getSlideWidth());
    	int height = Math.round(scaleOfBitmap * v.getSlideHeight());
    	size = bitmapStorage.getSlideBitmapCount();
    	// One drawable wraps each storage bitmap, and every drawable starts unassigned.
    	for (int i = 0; i < size; i++) {
    		BitmapDrawable drawable = new BitmapDrawable(bitmapStorage.getSlideBitmap(i));
    		drawable.setBounds(0, 0, width, height);
    		this.slideDrawablePool.put(drawable, Integer.valueOf(NO_ASSIGNED_DRAWABLE));
    	}
    }
    
    private BitmapDrawable getSlideDrawableFromPool(int slideId) {
    	// Two passes under the provider lock. The first frees drawables held by the requested
    	// slide or by slides no longer in the view map. Example: pool {A:5, B:-1, C:7}, map keys
    	// {5,6}, request 6 frees C and keeps A and B. The second pass hands out a free drawable.
    	synchronized (this) {
    		Set<BitmapDrawable> drawableKeys = slideDrawablePool.keySet();
    		Set<Integer> slideViewKeys = mSlideViewMap.keySet();
        	ArrayList<BitmapDrawable> removeList = new ArrayList<BitmapDrawable>();
        	for(BitmapDrawable drawable : drawableKeys) {
        		Integer id = slideDrawablePool.get(drawable);
        		if (slideId != id.intValue()
        				&& (id.intValue() == NO_ASSIGNED_DRAWABLE || slideViewKeys.contains(id))) {
        			continue;
        		}
        		// Freed drawables are collected first and reassigned only after the scan.
        		removeList.add(drawable);
        	}
			for (BitmapDrawable drawable : removeList) {
				this.slideDrawablePool.put(drawable, Integer.valueOf(NO_ASSIGNED_DRAWABLE));
			}
			
    		for(BitmapDrawable drawable : drawableKeys) {
        		Integer id = slideDrawablePool.get(drawable);
				// The drawable currently published for this slide is skipped, so the slide's
				// visible image stays intact while a different bitmap is drawn.
				if (id.intValue() == NO_ASSIGNED_DRAWABLE
						&& !drawable.equals(this.mAsyncHelper.getData(slideId))) {
					this.slideDrawablePool.put(drawable, Integer.valueOf(slideId));
					return drawable;
				}
        	}
		}
    	// Null when every drawable is held by a slide still in the window; produce then returns
    	// null.
    	return null;
    }
    
    /**
     * Creates and returns the {@link SlideView} object.
     * 
     * @param context
     *            the context.
     * @return the {@link SlideView} object.
     */
    protected SlideView createSlideView(Context context) {
        return new SlideView(context, getDocument(), this);
    }
    
    /**
     * Refresh the slide views to be shown.
     * 
     * @param slideIndex
     *            the index of the target slide.
     */
    protected void refreshSlideView(int slideIndex, boolean isDirectRendering) {
    	synchronized (this) {
    		Vector<SlideView> slideViewList = new Vector<SlideView>();
    		
    		int activeSlideIndex = mCore.getActiveSlideIndex();
    		// The window size is twice mRange plus the active slide: range 1 gives 3.
    		int range = (mRange * 2) + 1;
    		int start,end;
    		
    		int slideCount = getLoadedSlideCount();
    		// When all loaded slides fit in the window, every loaded slide gets a view.
    		if( slideCount <= range ) {
    			start = 0;
    			end = slideCount - 1;
    		} else {
    			//max range = (mRange * 2) + 1
    			start = activeSlideIndex - mRange;
    			end = activeSlideIndex + mRange;
    			int delta = 0;
    			
    			// The window is shifted to stay within 0..slideCount-1. With range 1 and 10
    			// slides: active 0 gives -1..1, shifted by 1 to 0..2; active 9 gives 8..10,
    			// shifted by -1 to 7..9.
    			if( start < 0 ) {
    				//start index is minus
    				delta = Math.abs(start);
    			} else if( end > slideCount - 1 ) {
    				//end index is greater than slide count
    				delta = -(end - (slideCount - 1) );
    			}
    			
    			if( delta != 0 ) {
    				start = start + delta;
    				end = end + delta;
    			}
    		}
    		
    		//remove unused slide view
    		if(!mSlideViewMap.isEmpty()) {
    			// The ConcurrentHashMap key set tolerates removal while it is being iterated.
    			Set<Integer> removeSlideList = mSlideViewMap.keySet();
    			for(Integer id : removeSlideList) {
    				int eachIndex = getDocument().convertSlideIdToIndex(id);
    				if(eachIndex < start || eachIndex > end) {
    					SlideView v = mSlideViewMap.remove(id);
    					// A view leaving the window loses its cached image and pending request,
    					// and is reset to state 0 and id -1 before it goes back to the pool.
    					this.mAsyncHelper.removeData(id);
    					this.cancelRequest(v.getSlideId());
    					v.setRenderingState((byte) 0);
    					v.setSlideId(-1);
    					this.slideViewPool.add(v);
    				}
    			}
    		}
    		
    		// add divided slideview for active slide first.
    		if(slideIndex >= start && slideIndex <=end ) {
    			int slideID = getDocument().convertIndexToSlideId(slideIndex);
    			SlideView v = null;
    			if (slideID != -1) {
					// Window views are taken out and put back at the end. Because this block holds
					// the provider lock, the producer and consume, which take the same lock, never
					// see the map while the views are out.
					v = mSlideViewMap.remove(slideID);
					if ( v == null ) {
						v = getSlideView(mContext);
						v.setDirectRendering(isDirectRendering);
						v.setSlideId(slideID);
					} else {
						v.setDirectRendering(isDirectRendering);
						// re-send a pending request of the active slide with high priority
						if( slideIndex == activeSlideIndex && this.mAsyncHelper.getPriorityForRequest(v.getSlideId()) != -1) {
							this.mAsyncHelper.sendRequest(0, v.getSlideId());
						}
					}
				}
				// v is still null here if the index has no slide id, so it is not added to the
				// list.
				if (v != null) {
					slideViewList.add(v);
				}
    		}
    		
    		
    		// Each other slide in the window keeps its existing view or takes a new one from the
    		// pool.
    		for(int i = start; i <=end; i++) {
    			if( i != slideIndex ) {
    				int slideID = getDocument().convertIndexToSlideId(i);
    				
    				if(slideID != -1) {
    					SlideView v = mSlideViewMap.remove(slideID);
    					if( v == null ) {
    						v = getSlideView(mContext);
    						v.setDirectRendering(isDirectRendering);
    						v.setSlideId(slideID);
    					}
    					slideViewList.add(v);
    				}
    			}
    		}
    		
    		// The map is rebuilt, keyed by slide id, from the views collected for the window.
    		for(SlideView v : slideViewList) {
    			mSlideViewMap.put(v.getSlideId(), v);
    		}
		}
	}

    protected int getLoadedSlideCount() {
        AsyncShowDoc aDoc = getDocument();
        int loadedSlideCount;
        // While the document is still loading, the count comes from the last state event instead
        // of the document.
        if (aDoc == null || aDoc.isLoading()) {
            loadedSlideCount = mLoadedSlideCount;
        } else {
            loadedSlideCount = getDocument().getLoadedSlideCount();
        }
        return loadedSlideCount;
    }
    
    /*
     * @see com.tf.thinkdroid.show.event.StateChangeListener#stateChanged(com.tf.thinkdroid.show.event.StateChangeEvent)
     */
    public void stateChanged(StateChangeEvent<Integer> e) {
        switch (e.getNewState()) {
            // State 2 builds the view and drawable pools, and must arrive before any refresh that
            // needs pooled views.
            case 2:
                fillSlideViewPool(mContext);
                break;
            case 3: {
                // The event value plus one becomes the loaded count; for example, a value of 4
                // gives 5 loaded slides.
                mLoadedSlideCount = e.getValue() + 1;
                // In flow mode the count is still updated, but no views are refreshed.
                if (!mContext.getFlowModeManager().isFlowMode()) {
	                // A pending empty view is swapped in if possible; otherwise the window is
	                // refreshed without direct rendering.
	                if (mEmptySlideIndex != -1) {
	                    changeEmptySlideView();
	                } else {
	                    refreshSlideViewForImport();
	                }
                }
                break;
            }
            case 4: {
                mLoadedSlideCount = e.getValue() + 1;
                if (!mContext.getFlowModeManager().isFlowMode()) {
	                int activeSlideIndex =
	                    mContext.getCore().getActiveSlideIndex();
	
	                // On state 4 the window around the active slide is rebuilt with direct
	                // rendering.
	                refreshSlideView(activeSlideIndex, true);
                }
                break;
            }
        }
    }
    
    /**
	 * Refreshes the slide view before all slide loading sessions are ended.
	 */
    private void refreshSlideViewForImport() {
        // Progress events refresh only while the window is not yet full: with range 1, counts 1 to
        // 3 refresh, and 4 onward do not.
        if (mLoadedSlideCount <= (mRange*2+1) ) {
            int activeSlideIndex = mContext.getCore().getActiveSlideIndex();
            refreshSlideView(activeSlideIndex, false);
        }
	}
    
    /**
     * Changes the empty slide view which is shown because the slide is not
     * loaded to the normal slide view.
     */
    protected void changeEmptySlideView() {
        int activeSlideIndex = mContext.getCore().getActiveSlideIndex();
        // The swap happens only when the active slide is the one shown empty and it is now loaded;
        // otherwise the empty view stays until a later event.
        if (activeSlideIndex >= 0 && activeSlideIndex < getLoadedSlideCount()
            && mEmptySlideIndex == activeSlideIndex) {
            refreshSlideView(activeSlideIndex, true);
            SlideView slideView =
                mSlideViewMap.get(getDocument().convertIndexToSlideId(
                    activeSlideIndex));
            mContext.changeEmptySlideView(slideView);
            mEmptySlideIndex = -1;
        }
    }

    /*
     * @see com.tf.thinkdroid.show.event.DocumentChangeListener#documentChanged
     * (com.tf.thinkdroid.show.event.DocumentChangeEvent)
     */
    public void documentChanged(DocumentChangeEvent event) {
        event.getFromIndex();
        event.getType();
    }

    /**
     * Creates a {@link AsyncDataProvider} which will be used to provide the
     * rendered images of slide views.
     */
    protected AsyncDataProvider<Drawable> createAsyncDataProvider() {
        AsyncDataProvider.Producer<Drawable> p = new SlideDrawableProducer();
        AsyncDataProvider.Consumer<Drawable> c = new SlideDrawableConsumer();
        // Wires the producer and consumer below into the provider used for all render requests.
        return new AsyncDataProvider<Drawable>(p, c, 1);
    }
    
	/*
     * @see com.tf.thinkdroid.show.view.ISlideViewProvider#sendRequest(int, com.tf.thinkdroid.show.widget.SlideView)
     */
    public void sendRequest(int index, SlideView view) {
        if (view != null) {
            // The index is compared with the active slide's id, so callers pass a slide id, the
            // same key the producer uses for the view map. The active slide gets priority 0 and
            // the others priority 1.
            int priority = 1;
            Slide activeSlide = mContext.getCore().getActiveSlide();
            if (activeSlide != null) {
                int activeSlideIndex = activeSlide.getSlideId();
                if (index == activeSlideIndex) {
                    priority = 0;
                }
            }
            // The rendering state moves through 1 (queued), 2 in produce, and 3 in the consumer;
            // refreshSlideView resets pooled views to 0.
            view.setRenderingState((byte) 1);
            mAsyncHelper.sendRequest(priority, index);
        }
    }
    
    /*
     * @see com.tf.thinkdroid.show.view.ISlideViewProvider#cancelRequest(int)
     */
    public void cancelRequest(int index) {
        mAsyncHelper.cancelRequest(index);
    }

    /*
     * @see com.tf.thinkdroid.show.view.ISlideViewProvider#getSlideDrawable(int)
     */
    public Drawable getSlideDrawable(int id) {
        // Returns the published drawable for the slide id, or null if none is stored.
        return mAsyncHelper.getData(id);
    }

    /*
     * @see com.tf.thinkdroid.show.view.ISlideViewProvider#removeSlideDrawable(int)
     */
    public Drawable removeSlideDrawable(int id) {
        return mAsyncHelper.removeData(id);
    }
    
    /*
     * @see com.tf.thinkdroid.show.view.ISlideViewProvider#setSlideViewsEmpty()
     */
    public void setSlideViewsEmpty() {
        Set<Integer> keys = mSlideViewMap.keySet();
        for(Integer key : keys) {
            // Views are removed and marked empty but are not returned to the pool.
            mSlideViewMap.remove(key).setEmptySlideView(true);
        }
    }

    /*
     * @see com.tf.thinkdroid.show.view.ISlideViewProvider#clearSlideViews()
     */
    public void clearSlideViews() {
        Set<Integer> keys = mSlideViewMap.keySet();
        for(Integer key : keys) {
            mSlideViewMap.remove(key).setEmptySlideView(true);
        }
        // All drawables are freed and painted white, except bitmaps already recycled.
        Set<BitmapDrawable> drawables = slideDrawablePool.keySet();
        for(BitmapDrawable d : drawables) {
        	slideDrawablePool.put(d, Integer.valueOf(NO_ASSIGNED_DRAWABLE));
        	Bitmap bitmap = d.getBitmap();
        	if (!bitmap.isRecycled()) {
	        	Canvas c = new Canvas(d.getBitmap());
	        	c.drawColor(Color.WHITE);
        	}
        }
    }

    /**
     * Async data consumer.
     */
    private class SlideDrawableConsumer implements AsyncDataProvider.Consumer<Drawable> {
        public void consume(final int id, Drawable newDrawable) {
            final SlideView view;
            synchronized (SlideViewProvider.this) {
                // The lookup holds the provider lock so it does not run while refreshSlideView
                // rebuilds the map.
                view = mSlideViewMap.get(id);
            }
            if (view != null) {
                // A mismatch means the view was given another slide during rendering, so the
                // result is discarded.
                if (id == view.getSlideId()) {
                    /**
                     * For normal slide image, keep the image for the slide view.
                     */
                    mAsyncHelper.putData(id, newDrawable);
                } else {
                    /**
                     * The slide view was reassigned during the background
                     * task, so the image is dropped.
                     */
                    mAsyncHelper.removeData(id);
                }
                // The view update is handed to mContext.post rather than run on the rendering
                // thread.
                mContext.post(new Runnable() {
                    public void run() {
                        view.setRenderingState((byte) 3);
                        view.invalidate();
                        view.invalidateShapeTracker();
                    }
                });
            }
            // Posted for every result, even when the slide no longer has a view.
            mContext.post(new Runnable() {
                public void run() {
                    mContext.doAfterSlideViewRefreshed();
                }
            });
        }

        public void handleException(int id, Throwable e) {
            // Marks the view done without taking the lock, and still notifies the activity.
            SlideView view = mSlideViewMap.get(id);
            if (view != null) {
                // set state of slide view to done.
                view.setRenderingState((byte) 3);
            }
            mContext.post(new Runnable() {
                public void run() {
                    mContext.doAfterSlideViewRefreshed();
                }
            });
        }
    }

    /**
     * Async data producer.
     */
    private class SlideDrawableProducer implements AsyncDataProvider.Producer<Drawable> {
        public Drawable produce(int id) throws Exception {
            SlideView view;
            synchronized (SlideViewProvider.this) {
                view = mSlideViewMap.get(id);
            }
            if (view != null) {
                // State 2 marks the view as rendering.
                view.setRenderingState((byte) 2);
                BitmapDrawable drawable = getSlideDrawableFromPool(id);
                if (drawable != null) {
                	// put drawable to provider map to render directly smoothly
                	if( view.isDirectRendering() && mAsyncHelper.getData(id) == null) {
                		mAsyncHelper.putData(id, drawable); // Render directly at the first time
                		view.postInvalidate();
                	}
                	// Only a successful render returns the drawable. On failure, direct rendering
                	// is turned off for the view and null is returned.
                	boolean success = view.renderSlideDrawable(drawable);
                	if( success ) {
                		return drawable;
                	} else {
                		view.setDirectRendering(false);
                	}
                }
            }
            return null;
        }

        public void cancel(int id) {
            SlideView view;
            synchronized (SlideViewProvider.this) {
                view = mSlideViewMap.get(id);
            }
            AsyncDataProvider.resume();
            if (view != null) {
                view.cancelRenderer();
            }
            // Called directly rather than through mContext.post, unlike in the consumer.
            mContext.doAfterSlideViewRefreshed();
        }
    }

    public void releaseMemory() {
    }

}
