/*
 * Supplies the flow view with slide views from a fixed pool of VirtualSlideView objects, one per
 * bitmap in SlideBitmapStorage, plus one shared empty view and one snapshot view. Until
 * prepareViews succeeds, every request is answered from SlideSnapshotManager snapshots. After
 * that, getView maps an index to a slide id, reuses the pool view already holding that id or
 * claims a free one, and asks the AsyncViewRenderer to draw it. updateViewPool and the fling
 * methods hand views back by changing their state, and the next pool claim recycles them. While
 * the document loads, stateChanged supplies the loaded-slide count.
 */
package com.tf.thinkdroid.show.flow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.WindowManager;

import com.tf.show.doc.PageSetup;
import com.tf.thinkdroid.common.system.DisplayInfo;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.SlideBitmapStorage;
import com.tf.thinkdroid.show.SlideSnapshotManager;
import com.tf.thinkdroid.show.common.concurrent.AsyncViewRenderer;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.Vector;

/** 
 *	FlowView의 slide view를 관리하는 클래스 
 *  View factory의 역할을 담당한다. 
 *  
 * */
public class FlowSlideViewProvider implements StateChangeListener<Integer> {
	
    private final ShowActivity mActivity;
    // true이면 loading이 끝난 slide 수만큼만 view를 제공한다
    private boolean mIsLimitedMode;
    // 화면에 표시할 view를 준비한 상태인지 판단하는 flag
    private boolean mIsPrepared;
    // blank view 
    private VirtualSlideView mEmptyView;
    // snapshot data를 이용하는 view 
    private VirtualSlideView mSnapshotView;
    // 화면의 짧은 쪽 길이 
    private final int SCREEN_SIZE;
    
    /**
     * Width always equals SCREEN_SIZE, because the constructor scales the paper width to exactly
     * that length.
     */
    private int mViewWidth;
    /**
     * Height keeps the default paper's aspect ratio at that width.
     */
    private int mViewHeight;
    // view pool
    private Vector<VirtualSlideView> mAvailableViewPool;
    // fling용 slide를 위한 view 
    private VirtualSlideView mViewForFling;
    /**
     * Cached on first use by getDocument, so it stays null until the core has a document.
     */
    private AsyncShowDoc mDocument;

    // drawing bitmap으로 view를 update하는 thread 
    private final AsyncViewRenderer<VirtualSlideView> mAsyncViewRenderer;
   /* 현재 loading이 끝난 slide의 개수
	    document가 loading 중인경우 이 값을 이용하여 
	    loading이 끝난 slide 장수를 판단한다. */
    protected int mLoadedSlideCount;
    
	// 기본값은 snapshot을 화면에 표시하는 것으로 설정한다 
	private boolean mUseSnapshot = true;

	// twip 값을 pixel로 변환하기 위한 상수 (xdpi / 1440)
	private final double TWIP_TO_PIXEL;
	
    public FlowSlideViewProvider(final ShowActivity activity) {
    	mIsLimitedMode = false;
    	mIsPrepared = false;
    	mUseSnapshot = true;
    	
        mActivity = activity;
        
        WindowManager mgr = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
         
 		Display display = mgr.getDefaultDisplay();      
 		// Adding 0.5 before dividing by 1440 twips per inch gives pixels per twip. For example, an
 		// xdpi of 240 gives 240.5 / 1440 ≈ 0.167.
 		TWIP_TO_PIXEL = (DisplayInfo.getXdpi(display) + 0.5f) / 1440.0f;
 		
 		int sizeX = Math.round(activity.getResources().getDisplayMetrics().widthPixels);
 		int sizeY = Math.round(activity.getResources().getDisplayMetrics().heightPixels);
 		// The shorter screen side is used so that views fit whichever way the device is held. For
 		// example, 480x800 gives 480.
 		SCREEN_SIZE = sizeX < sizeY ? sizeX : sizeY;
		
 		Dimension paperSize = PageSetup.getDefaultPageSetup().getPaperSize();
 		// The twip-to-pixel factor cancels out here, so ratio is just SCREEN_SIZE over the paper
 		// width in pixels.
 		double ratio = ((double) SCREEN_SIZE) / twipToPixel(paperSize.getWidth());
 		 
 		mViewWidth = (int) Math.round(twipToPixel(paperSize.getWidth()) * ratio);
 		// For example, with SCREEN_SIZE 480 and a page 4 units wide by 3 high, the view is 480 by
 		// 360.
 		mViewHeight = (int) Math.round(twipToPixel(paperSize.getHeight()) * ratio);
 		
        mAsyncViewRenderer = createAsyncViewRenderer();
        
        // document가 가지고 있는 slide의 정보 
        mLoadedSlideCount = 0;
        
        // From here on, loading progress reaches stateChanged, which keeps mLoadedSlideCount
        // current while the document is still loading.
        activity.getCore().addDocumentStateChangeListener(this);
    }
    
    private double twipToPixel(double twip) {
    	return twip * TWIP_TO_PIXEL;
    }
    
    private AsyncViewRenderer<VirtualSlideView> createAsyncViewRenderer() {

        // The background renderer calls back into this provider, for example through
        // findViewBySlideId and getBitmapStorage, to find the view a request is for.
        AsyncViewRenderer.BackgroundRenderer<VirtualSlideView> renderer = new SlideViewBackgroundRenderer(this);
        
        AsyncViewRenderer<VirtualSlideView> viewRenderer = 
            new AsyncViewRenderer<VirtualSlideView>(renderer, 19);
        
        return viewRenderer;
    }

    AsyncShowDoc getDocument() {
        if (mDocument == null) {
            mDocument = mActivity.getCore().getDocument();
        }

        return mDocument;
    }

    /**
	 * limit mode를 설정한다. 
	 * loading이 끝난 slide 수만큼만 view를 제공한다
	 */
    public void setLimitedMode() { 
    	mIsLimitedMode = true;
    }      
        
    /**
	 * view pool의 view를 모두 초기화한다 
	 */
    public void clearAll() { 
    	if (mAvailableViewPool != null) {
    		Iterator<VirtualSlideView> iter = mAvailableViewPool.iterator();
        	while (iter.hasNext()) {
        		VirtualSlideView v = iter.next();
        		// Each view goes back to slide id -1 and state 1, the state
        		// getAvailableViewFromPool treats as free, so every view can be claimed again.
        		v.setSlideId(-1);
        		v.clear();
        		v.setState((byte) 1);
        	}	
    	}
    }      
        
    /**
	 * view pool에 있는 구성요소의 reference를 파기한다 
	 */
    public void destroy() {
    	if (mAvailableViewPool != null) {
    		Iterator<VirtualSlideView> iter = mAvailableViewPool.iterator();
        	while (iter.hasNext()) {
        		VirtualSlideView v = iter.next();
        		// Only the views are destroyed; the pool still holds them, so prepareViews must
        		// run again before the provider is used.
        		v.destroy();
        	}	
    	}
    }
    
    /**
     * snapshot을 화면에 표시할지를 설정한다. 
     * get view를 호출할 때 영향을 미친다
     * */
    public void setUseSnapshot(boolean isUseSnapshot) {
    	mUseSnapshot = isUseSnapshot;
    }
    
    /**
	 * provider의 준비가 끝난 상태인지 아닌지를 반환한다 
     * 전제조건 : prepareViews()가 실행된 상태 
	 */
    public boolean isPrepared() {
    	return mIsPrepared;
    }
        
    /**
	 * provider가 제공하는 view의 너비 값을 반환한다 
	 */
    public int getViewWidth() {
    	return mViewWidth;
    }
    
    /**
	 * provider가 제공하는 view의 높이 값을 반환한다 
	 */
    public int getViewHeight() {
    	return mViewHeight;
    }
    
    /**
	 * 화면에 보여지는 수량을 결정한다 
	 * view가 준비되지 않았으면 snapshot manager의 slide 수를 반환하고 
	 * view가 준비되었으면 document가 가지고 있는 slide의 개수를 반환한다. 
	 */
  	public int getViewCount() {
		int count = 0;

        // Before preparation, the snapshot manager's slide count is reported so that the flow view
        // can lay out placeholders at once.
        if (mIsPrepared) {
            AsyncShowDoc doc = getDocument();
  		if (mIsLimitedMode) {
            if (doc != null) {
                count = doc.getLoadedSlideCount();
            }
        } else {
            if (doc != null) {
                count = doc.getTotalSlideCount();
            }
        }
        } else {
            SlideSnapshotManager ssManager = SlideSnapshotManager.getInstance();
            if (ssManager != null) {
                count = ssManager.getSlideCount();
            }
        }

        return count;
    }
    
    /**
	 * 화면에 제공하는 최소 축소비율을 구한다 
	 * 최소 단위는 항상 100%로 가정한다 
     * 전제조건 : prepareViews()가 실행된 상태 
	 */
    public float getMinimumZoom() {
        // Calling this before prepareViews has set mIsPrepared throws, so callers must prepare
        // first.
        if (!mIsPrepared) {
            throw new RuntimeException("can not calculate the minimum zoom value!!");
        }
        
        return 1.0f;
    }
    
    /**
	 * 화면에 제공하는 최대 확대비율을 구한다 
	 * 최대 단위는 가장 큰 메트릭자원의 250%로 가정한다 
     * 전제조건 : prepareViews()가 실행된 상태 
	 */
    public float getMaximumZoom() {
        if (!mIsPrepared) {
            throw new RuntimeException("can not calculate the maximum zoom value!!");
        }
        
        final SlideBitmapStorage storage = mActivity.getBitmapStorage();
        int metricWidth = storage.getBitmapWidth((byte) 1);
        int metricHeight = storage.getBitmapHeight((byte) 1);
        // Compares the storage bitmap size with the on-screen view size.
        float resX = ((float) metricWidth) / ((float) mViewWidth);
        float resY = ((float) metricHeight) / ((float) mViewHeight);
        // For example, a 960x720 bitmap over a 480x360 view gives 2.0 × 2.5 = 5.0.
        return Math.max(resX, resY) * 2.5f;
    }
    
    public VirtualSlideView getView(final int index) {
        return getView(index, true);
    }
    
    /**
	 * flow view에 들어갈 하나의 VirtualSlideView 객체를 반환한다
	 * 
	 * @param index the index of slide view
	 * @param assignView if you need to new View, true
	 */
  	public final VirtualSlideView getView(final int index, final boolean assignView) {
		VirtualSlideView view = null;
		
        if (mIsPrepared) {
		
            // Snapshots are used only while allowed and while the manager has at least one.
            final boolean useSnapshot = mUseSnapshot && getSnapshotCount() > 0;      
			
            // Only slide 0 can be replaced by its snapshot. It stays on screen until the real view
            // of that slide reaches state 4.
            if (useSnapshot && 0 == index) {
                int loadedSlideCount = getLoadedSlideCount();
                if (0 == loadedSlideCount) {
                    view = getSnapshotView(index);
                } else {
                    // This call may claim a pool view and send a render request, so the real slide
                    // starts drawing while the snapshot is still shown.
                    final VirtualSlideView slideView = getSlideView(index, assignView);
                    if (4 == slideView.getState()) {
                        view = slideView;
                        // From the first time slide 0 is found in state 4, snapshots stay off for
                        // every later call, until setUseSnapshot turns them back on.
                        mUseSnapshot = false;
                    } else {
                        view = getSnapshotView(index);
                    }
                }
            }
			
            if (null == view) {
			
                view = getSlideView(index, assignView);
            }
        } else {
            // Before preparation, every index gets the snapshot view, which is null if the manager
            // has no first snapshot.
            view = getSnapshotView(index);
        }

	    return view;
	}
	
    private int getSnapshotCount() {
        int count = 0;
        SlideSnapshotManager manager = SlideSnapshotManager.getInstance();
        if (null != manager) {
            count = manager.getSnapshotCount();
        }
        return count;
    }
    
	/**
	 * @param index the position of the slide
	 * @param assignView new a view
	 * @return the slide view
	 */
    private VirtualSlideView getSlideView(int index, boolean assignView) {
        
        VirtualSlideView view = null;
        
        // Only indexes below the loaded-slide count can get a real view; any other index falls
        // through to the empty view.
        if (0 <= index && index < getLoadedSlideCount()) {

            final int slideId = getDocument().convertIndexToSlideId(index);
            
            if (slideId != -1) {
                // A view already holding this slide id is reused, so repeated requests for one
                // slide do not take more pool views.
                view = findViewBySlideId(slideId);
            
                if (null == view) {
                    
                    if (assignView) {
                        // Returns null when no pool view is free. In that case the empty view
                        // below is returned and no render is requested.
                        view = getAvailableViewFromPool(slideId);
                        if (null != view) {
                            mAsyncViewRenderer.sendRequest(slideId);
                        }
                    } else {
                        final SlideBitmapStorage storage = mActivity.getBitmapStorage();
            
                        if (storage != null) {
							// empty view에 해당 slide의 preview를 표시한다
                            final Drawable preview = storage.getSlidePreview(slideId);
            
                            // mEmptyView is one object shared by every slide that has no view, so
                            // its drawable shows only the most recent request.
                            final VirtualSlideView emptyView = mEmptyView;
            
                            emptyView.setPreviewOrSnapshotDrawable(preview);
                        }
                        view = mEmptyView;
                    }
                }
            }
        }
    
        if (null == view) {
            // Clearing the drawable stops a preview left over from an earlier slide from showing
            // at an out-of-range or unassigned index.
            mEmptyView.setPreviewOrSnapshotDrawable(null);
            view = mEmptyView;
        }

        return view;
    }

    private VirtualSlideView getSnapshotView(int index) {
        SlideSnapshotManager ssManager = SlideSnapshotManager.getInstance();

        if (null != ssManager) {
            // The snapshot view is created once, sized from snapshot 0, and is then reused for
            // every index.
            if (null == mSnapshotView) {
                BitmapDrawable drawable = ssManager.getSnapshot(0) != null ? new BitmapDrawable(mActivity.getResources(), ssManager.getSnapshot(0)) : null;
                if (null != drawable) {
                    Bitmap bitmap = drawable.getBitmap();
                    mSnapshotView = new VirtualSlideView(mActivity, bitmap.getWidth(), bitmap.getHeight(), 0, null, true);
                }
            }

            if (null != mSnapshotView) {
                if (0 <= index && index < ssManager.getSnapshotCount()) {
                    // An index that has a snapshot shows it.
                    mSnapshotView.setPreviewOrSnapshotDrawable(new BitmapDrawable(mActivity.getResources(), ssManager.getSnapshot(index)));
                } else if (0 <= index && index < ssManager.getSlideCount()) {
                    // An index past the snapshots but within the slide count shows a blank view.
                    // For any other index, the previous drawable is left in place.
                    mSnapshotView.setPreviewOrSnapshotDrawable(null);
                }
            }
        }

        return mSnapshotView;
    }

	/**
	 * flow view에서 사용할 VirturalSlideView들을 만든다. 
	 * provider에서 사용할 pool을 만든다.
	 * 
	 * @param bStorage SlideBitmapStorage
	 */
    public final void prepareViews(SlideBitmapStorage bStorage) {

        try {
            int metricWidth = bStorage.getBitmapWidth((byte) 1);
            int metricHeight = bStorage.getBitmapHeight((byte) 1);

            float scale = bStorage.getBitmapScale((byte) 1);

            mEmptyView = new VirtualSlideView(
                    mActivity, metricWidth, metricHeight, 0, null, true);

            mAvailableViewPool = new Vector<VirtualSlideView>();

            // pool을 채운다. 
            for(int i = 0; i < bStorage.getSlideBitmapCount(); i++) {
                // Each pool view owns one storage bitmap, so the pool size, and therefore how many
                // slides can be drawn at once, equals getSlideBitmapCount.
                final Bitmap bitmap = bStorage.getSlideBitmap(i);
                VirtualSlideView virtualView = new VirtualSlideView(
                        mActivity, metricWidth, metricHeight, scale, bitmap, false); 

                mAvailableViewPool.add(virtualView);
            }
            mIsPrepared = true;
        } catch (final Exception e) {
            // Any failure, for example in storage access, leaves the provider unprepared, so
            // getView keeps answering with snapshots.
            mIsPrepared = false;
        }
    }

	/**
	 * 화면 refresh 시 pool의 상태를 조정한다
	 * 
	 * @param firstSlideIdx
	 * @param lastSlideIdx
	 * @param isInclude
	 */
    public final void updateViewPool(final int firstSlideIdx, final int lastSlideIdx, final boolean isInclude) {
        // Views are released only when the document exists and the given range lies inside its
        // total slide count.
        if (mIsPrepared) {
            final AsyncShowDoc doc = getDocument();
            if ((doc != null) && (firstSlideIdx >= 0) && 
                    (lastSlideIdx < doc.getTotalSlideCount())) {

                Iterator<VirtualSlideView> i = mAvailableViewPool.iterator();
                while (i.hasNext()) {
                    VirtualSlideView view = i.next();
                    // Views claimed for a fling are skipped here. They are returned only through
                    // releaseViewForFling.
                    if (!view.isAssignForFling()) {
                        final int idx = doc.convertSlideIdToIndex(view.getSlideId());
                        boolean isRelease = false;
                        
                        if (isInclude) {
                            // With isInclude, a view is released when first <= idx and idx <=
                            // last.
                            if ((firstSlideIdx <= idx) && (idx <= lastSlideIdx)) {
                                isRelease = true;
                            }
                        } else {
                            // With isInclude false, views outside the range are released. For
                            // example, with first 2 and last 4, a view at index 7 is released and
                            // one at index 3 is kept.
                            if (!((firstSlideIdx <= idx) && (idx <= lastSlideIdx))) {
                                isRelease = true;
                            }
                        }
                        
                        if (isRelease) {
                            switch (view.getState()) {
                                // A view in state 3 loses its slide id and has its rendering
                                // cancelled; it keeps state 3 after this.
                                case 3:
                                    // Remove slide id 
                                    view.setSlideId(-1);
                                    // Release 
                                    view.cancelRenderer();
                                    break;
                                case 2:
                                // Views in state 2 or 4 are marked -5. The next
                                // getAvailableViewFromPool call resets them to free state 1. Views
                                // in any other state are left untouched.
                                case 4:
                                    // Remove slide id 
                                    view.setSlideId(-1);
                                    // Discard the view 
                                    view.setState((byte) -5);
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }
    
	/**
	 * pool에서 slideId가 할당되지 않은 view를 반환한다 
	 */
    private final VirtualSlideView getAvailableViewFromPool(final int slideId) {
        
        VirtualSlideView availableView = null;
        
        if (mAvailableViewPool != null) {
            final int count = mAvailableViewPool.size();
            
            int index;
            // 유효성을 상실한 view에 대해서는 reset한다 
            for(index = 0; index < count; index++) {
                final VirtualSlideView view = mAvailableViewPool.get(index);
                switch (view.getState()) {
                    case -6:
                    case -5:
                    case -4:
                    case -3:
                    case -2:
                        // Remove slide id 
                        view.setSlideId(-1);
                        
                        // Make free slide view 
                        view.clear();
                        view.setState((byte) 1);
                        break;
                }
            }
            
            // The second pass takes the first view in state 1, so claims follow pool order.
            for(index = 0; index < count; index++) {
                final VirtualSlideView view = mAvailableViewPool.get(index);
                if (view.getState() == 1) {
                    availableView = view;
                    break;
                }
            }
    
            // get first available view 
            if (availableView != null) {
                // Set the slide id 
                availableView.setSlideId(slideId);
                // State 2 marks the view as claimed for this slide, so a later findViewBySlideId
                // call returns it and it is not handed out twice.
                availableView.setState((byte) 2);
            }
        }
        
        return availableView;
    }
    
	/**
	 * slidId에 해당하는 VirtualSlideView를 pool에서 찾아서 반환한다. 
	 */
    VirtualSlideView findViewBySlideId(final int slideId) {
        
        VirtualSlideView findedView = null;
        
        // Free views carry slide id -1, so a request for -1 is refused rather than matched to a
        // free view.
        if (mAvailableViewPool != null && slideId != -1) {
            final int count = mAvailableViewPool.size();
            
            for(int index = 0; index < count; index++) {
                final VirtualSlideView view = mAvailableViewPool.get(index);
                if (view.getSlideId() == slideId) {
                    findedView = view;
                    break;
                }
            }
        }
        
        return findedView;
        
    }
    
    /**
	 * 슬라이드 이미지를 가지고 있는 SlideBitmapStorage의 인스턴스를 반환한다. 
	 */
    SlideBitmapStorage getBitmapStorage() {
        return mActivity.getBitmapStorage();
    }
    
    private int getLoadedSlideCount() {
        final AsyncShowDoc doc = getDocument();

        // While the document is loading, the count kept by stateChanged is used instead of asking
        // the document.
        if ((doc != null) && (!doc.isLoading())) {
            return doc.getLoadedSlideCount();
        } else {
            return mLoadedSlideCount;
        }
    }
    
	/**
	 * document의 loading 상태가 변화했을 때 관련 정보(loading된 slide의 수)를 update한다. 
	 */
    @Override
    public void stateChanged(StateChangeEvent<Integer> event) {

        int state = event.getNewState();
        switch (state) {
            case 3:
            case 4:
                // Only states 3 and 4 update the count, treating the event value as a zero-based
                // slide position. For example, a value of 4 gives a count of 5.
                mLoadedSlideCount = event.getValue() + 1;
                break;
        }
    }

    /**
     * fling 중에 표시할 slide의 view를 pool에서 할당하고 rendering을 요청한다
     */
    public final void prepareViewForFling(int index) {
        if (0 <= index && index < getLoadedSlideCount()) {
            final AsyncShowDoc doc = getDocument();
            final int slideId = doc.convertIndexToSlideId(index);
            if (slideId != -1) {
                // Only one fling view exists at a time, so any earlier one is released before a
                // new one is claimed.
                VirtualSlideView view = mViewForFling;
                if (view != null) {
                    releaseViewForFling(true);
                }
                view = getAvailableViewFromPool(slideId);
                if (view != null) {
                    // The fling flag protects this view from updateViewPool until
                    // releaseViewForFling clears it.
                    view.setAssignForFling(true);
                    mAsyncViewRenderer.sendRequest(slideId);
                    mViewForFling = view;
                }
            }
        }
    }

    public final void releaseViewForFling(boolean isDraw) {
        if (null != mViewForFling) {
            if (isDraw) {
                // With isDraw false, the view keeps its slide id and state and only loses its
                // fling flag.
                switch(mViewForFling.getState()) {
                    case 3:
                        mViewForFling.setSlideId(-1);
                        mViewForFling.cancelRenderer();
                        break;
                    case 2:
                    case 4:
                        mViewForFling.setSlideId(-1);
                        // State -6 lets the next getAvailableViewFromPool call reset this view to
                        // free.
                        mViewForFling.setState((byte) -6);
                        break;
                }
            }
            mViewForFling.setAssignForFling(false);
            mViewForFling = null;
        }
    }
}
