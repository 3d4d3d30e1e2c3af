package com.tf.thinkdroid.show;

import android.graphics.Bitmap;
import android.view.View;

import com.tf.base.TFLog;
import com.tf.show.common.PageSizes;
import com.tf.show.util.jproxy.MemoryController;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.show.common.view.PreviewSlideView;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.doc.ShowDocController;
import com.tf.thinkdroid.show.view.PictureHolder;

import java.awt.Dimension;
import java.util.ArrayList;

/**
 * <p>Hold the bitmap with a fixed size on memory.
 * You must create its instance with {@link SlideBitmapStorage#initialize(ShowActivity)}
 */
public final class SlideBitmapStorage implements MemoryController {

	/**
	 * Single shared instance; initialize replaces it whenever a different activity is passed.
	 */
	private static SlideBitmapStorage instance;

	/**
	 * RGB_565 uses 2 bytes per pixel and has no alpha channel, which halves pool memory compared
	 * with ARGB_8888.
	 */
	public final static Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
	
	public ArrayList bitmapPool;
	public int displayCount;
	public Dimension bitmapSize;
	public Dimension slideSize;
	public float scale;

	ShowActivity activity;
    boolean hasBitmapSize;
    
	/**
	 * Bitmap size follows the first snapshot when one exists; otherwise it is derived from the
	 * screen size in step 3.
	 */
	private SlideBitmapStorage(ShowActivity activity) {
	    this.bitmapPool = new ArrayList();
		this.displayCount = 3; // 현재 슬라이드 + 앞,뒤 한장씩
		this.hasBitmapSize = false;
		this.activity = activity;
		
		SlideSnapshotManager snapshotManager = SlideSnapshotManager.getInstance();
		
        // 1. BitmapSize 를 Snapshot 을 따라간다.
        Bitmap snapshot = snapshotManager.getSnapshot(0);
        if (snapshot != null) {
            this.bitmapSize = new Dimension(snapshot.getWidth(), snapshot.getHeight());
            
            DocumentInfo docInfo = snapshotManager.getDocumentInfo();
            int defaultWidth = Math.round(ShowUtils.scaleDimension(docInfo == null ? PageSizes.defaultSizes[0][0] : docInfo.pageWidth));

            docInfo = snapshotManager.getDocumentInfo();
            int defaultHeight = Math.round(ShowUtils.scaleDimension(docInfo == null ? PageSizes.defaultSizes[0][1] : docInfo.pageHeight));
            this.slideSize = new Dimension(defaultWidth, defaultHeight);
            
            // Scale is taken from the width only, so the snapshot is assumed to keep the page
            // aspect ratio.
            this.scale = (float)this.bitmapSize.width / defaultWidth;
            this.hasBitmapSize = true;
        }

        // 2. display count 를 설정
        DocumentInfo docInfo = snapshotManager.getDocumentInfo();
        // At most SHOW_DISPLAY_COUNT slides, fewer for short decks, and 0 when no document info is
        // available yet.
        this.displayCount = (docInfo == null ? 0 : (SHOW_DISPLAY_COUNT < docInfo.slideCount ? SHOW_DISPLAY_COUNT : docInfo.slideCount));
		// The screen is kept on only while displayCount is 0.
		activity.keepScreenOn = (this.displayCount == 0);
		
		if (this.hasBitmapSize == false) {
            float[] dispSize = DeviceUtils.getScreenSize(activity);
    
            // The shorter screen side, capped at 800 px, becomes the longer bitmap side.
            int largeBitmapSize = (int) Math.min(Math.min(dispSize[0], dispSize[1]), SHOW_LARGE_MAX_BITMAP_WIDTH);
            
            // 3. default page size scaling
            this.slideSize = new Dimension(3200, 2400);
            int defaultWidth = slideSize.width;
            int defaultHeight = slideSize.height;
            
            // Example: a 720x1280 screen gives largeBitmapSize 720, scale 720/3200 = 0.225 and a
            // 720x540 bitmap.
            this.scale = (float)(defaultHeight < defaultWidth ? largeBitmapSize / (float)defaultWidth : largeBitmapSize / (float)defaultHeight);
            this.bitmapSize = new Dimension( Math.round(defaultWidth*scale),   Math.round(defaultHeight*scale));
		}
        
		// Only the view pool is filled here, so bitmapPool starts empty and grows only through
		// acquireBitmap.
		fillViewPool();
	}

	private static final int SHOW_DISPLAY_COUNT = 3; // 메모리 사정에 따라 조정할 수 있으면..
	private static final float SHOW_LARGE_MAX_BITMAP_WIDTH = 800.0F;
	public static SlideBitmapStorage getInstance() {
		return instance;
	}

	/**
	 * A null activity never replaces an existing instance. The old instance's pooled bitmaps are
	 * recycled before it is dropped.
	 */
	public final static void initialize(ShowActivity activity) {
	    ShowLog.logCheckTime("[SlideBitmapStorage] initBitmapStorage start");
		if ((instance == null) || 
		     (activity != null && activity != instance.activity)) {
			if (instance != null) {
			    // free previous instance
			    instance.clearBitmaps();
			}
			instance = new SlideBitmapStorage(activity);
		}
	}
	
	/**
	 * Only bitmaps still in the pool are recycled; bitmaps already handed out by acquireBitmap are
	 * left alone.
	 */
	public final void clearBitmaps() {
		if (bitmapPool != null) {
			for(int i=0; i<bitmapPool.size(); i++){
				Bitmap bitmap = (Bitmap)bitmapPool.get(i);
				bitmap.recycle();
			}
			bitmapPool.clear();
		}
	}
	
	/**
	 * <p>Recycled bitmap를 획득한다. bitmap이 항상 유지되는 Queue에서 bitmap을 하나 Pop해서 반환한다.
	 * 가지고 있는 bitmap이 없을때 새로 만들지 않고, 기존 bitmap 획득 루틴을 반복한다. 그러면서
	 * bitmap을 제거하는 코드이다.
	 */
	private int fillCounter = 0;
	/**
	 * Repeats until the pool holds a bitmap. Each empty round evicts one slide if it can,
	 * otherwise every slide outside the visible ranges. After 10 such rounds, 4 new bitmaps are
	 * allocated.
	 */
	public final Bitmap acquireBitmap() {
		boolean bitmapFound = false;

		// The recursive call below re-enters this monitor, which Java allows because intrinsic
		// locks are reentrant.
		synchronized (bitmapPool) {
			if (bitmapPool.size() > 0) {
				// 보유하고 있는 bitmap 중 하나를 획득하면 카운터 초기화.
				fillCounter = 0;
				Bitmap bmp = (Bitmap) bitmapPool.remove(0);
				return bmp;
			} else {
				// 가용 bitmap이 없으면 bitmap view로 쓰이지 않는 것을 찾아 제거한다.
				bitmapFound = evictBitmap();
			}

			if (bitmapFound == false) {
				// evict every slide outside the flow and preview visible ranges
				ShowDocController controller = activity.slideController.getDocumentHolder().documentHolder;
				PreviewSlideView previewSlideView = activity.getPreviewSlideView();
				int slideCount = controller.document.getSlideCount();
				FlowSlideView flowSlideView;
				int firstIndex;
				int lastIndex;
				if (activity.getFlowModeController().flowEnabled && (flowSlideView = activity.getFlowSlideView()) != null) {
					firstIndex = flowSlideView.firstVisibleIndex;
					lastIndex = flowSlideView.lastVisibleIndex;
				} else {
					// With flow off, first > last makes the kept range empty, so every slide is
					// evicted unless the preview widens it.
					lastIndex = 0;
					firstIndex = slideCount;
				}
				if (previewSlideView != null && previewSlideView.getVisibility() == View.VISIBLE) {
					// Merging with min/max keeps any gap between the flow and preview ranges as
					// well.
					firstIndex = Math.min(firstIndex, previewSlideView.firstVisibleIndex);
					lastIndex = Math.max(lastIndex, previewSlideView.lastVisibleIndex);
				}
				for (int i = 0; i < slideCount; i++) {
					if (i < firstIndex || lastIndex < i) {
						int slideId = controller.getSlideId(i);
						activity.getSlideViewManager().evict(slideId);
					}
				}

				// 카운터 업
				fillCounter++;
			}

			// The counter resets whenever a pooled bitmap is taken, so only 10 consecutive failed
			// rounds trigger growth.
			if (fillCounter == 10) {
				TFLog.d(TFLog.Category.SHOW, "SlideBitmapStorage Fullllllllll increase SlideBitmapPool");
				final int BITMAP_BUFFER_SIZE = 4;
				for (int i = 0; i < BITMAP_BUFFER_SIZE; i++) {
					Bitmap recycledBitmap = ShowAndroidMemoryManager.createBitmap(bitmapSize.width, bitmapSize.height, bitmapConfig);
					bitmapPool.add(recycledBitmap);
				}
				fillCounter = 0;
			}
			// 재귀 호출
			return acquireBitmap();
		}
	}

	/**
	 * <p>evict bitmaps with a slider algorithm. evictable bitmap is remained as a expansion number.
	 * @return true if a bitmap was evicted
	 */
    private boolean evictBitmap() {
        boolean bitmapFound = false;

        ShowDocController controller = activity.slideController.getDocumentHolder().documentHolder;
        int currentIndex;
        if (activity.getFlowModeController().flowEnabled == true) {
            FlowSlideView flowSlideView = activity.getFlowSlideView();
            currentIndex = flowSlideView.firstVisibleIndex;
        } else {
            currentIndex = controller.indexOfSlide(activity.getCurrentSlide().getSlideId());
        }


        int slideCount = activity.getSlideController().getDocumentHolder().documentHolder.getSlideCount();
        int EXPANSION_SIZE = 11;
        // Example: 30 slides give min(11, 14)/2 = 5, a window of 10 slides. Small decks fall back
        // to 1 through the max below.
        int expansion = Math.min(EXPANSION_SIZE, (slideCount/2)-1)/2;
        // 확장 슬라이드 사이즈가 너무 클 경우 슬라이드 탈락이 일어나는 것을 방지한다.
        expansion = Math.max(expansion, 1);

        int minVisibleIdx = Math.max(currentIndex - expansion, 0);
        int maxVisibleIdx = Math.min(slideCount - 1, minVisibleIdx + expansion*2 - 1);
        // Near the end, the window is shifted back so it keeps its full width. Example: index 28
        // of 30 gives 23..29, then 20..29.
        minVisibleIdx = Math.max(minVisibleIdx - ((minVisibleIdx+expansion*2)-1 - maxVisibleIdx), 0);

        int evictIndex = -1;
        // The last evictable index wins, so at most one slide is evicted per call: the
        // highest-index one outside the window.
        for (int i = 0; i < slideCount; i++) {
            if (minVisibleIdx <= i && i <= maxVisibleIdx) {
                continue; // 보여지는 view 는 건너뛴다.
            }

            final int nthSlideId = controller.getSlideId(i);
            if (activity.getSlideViewManager().canEvict(nthSlideId) == true) {
                evictIndex = i;
            }
        }

        if (evictIndex != -1) {
            final int nthSlideId = controller.getSlideId(evictIndex);
            activity.getSlideViewManager().evict(nthSlideId);
            bitmapFound = true;
        }

        return bitmapFound;
    }

    /**
     * <p>Recycled bitmap를 반환한다.
     * @param pictureHolder
     */
    public final void releaseView(PictureHolder pictureHolder) {
        // Adding a holder twice is ignored. Its frame is released before it goes back into the
        // pool.
        synchronized (viewPool) {
            if (viewPool.contains(pictureHolder) == false) {
                if (pictureHolder.frame != null) {
                    pictureHolder.frame.release();
                    pictureHolder.frame = null;
                }
                viewPool.add(pictureHolder);
            }
        }
    }
    
    /**
     * <p>pool의 사용자는 pool이 free된게 있는지 항상 관찰하고 있다가 bitmap을 획득하여 처리하고,
     * 다시 반환하면 된다. 만약 free여부를 관찰하지 않고 있을 경우 fixed memory에 대한 사용이
     * 곧 Out of memory가 될 수 있다.<br/>
     * 따라서 사용자가 bitmap을 요청하고 bitmap이 소진되었다면 기존에 사용하고 있던 것에서
     * 가장 멀리 떨어져 있는 놈을 제거해야 한다. 
     */
    public final void preloadFarthestView() {

        ShowDocController controller = activity.slideController.getDocumentHolder().documentHolder;
        // Stays 0 when flow mode is on but the flow view cannot be found.
        int currentIndex = 0;
        if (activity.getFlowModeController().flowEnabled == true) {
            FlowSlideView fsView = (FlowSlideView) activity.findViewById(R.id.flowSlideView);
            if (fsView != null) {
                currentIndex = fsView.firstVisibleIndex;
            }
        } else {
            currentIndex = controller.indexOfSlide(activity.getCurrentSlide().getSlideId());
        }

        PreviewSlideView previewSlideView = activity.getPreviewSlideView();
        boolean isPreviewerVisible = (previewSlideView.getVisibility() == View.VISIBLE);


        int slideCount = activity.getSlideController().getDocumentHolder().documentHolder.getSlideCount();
        int biggerIndex = slideCount - 1;
        int minDiff = 0;
        int minDiffIndex = -1;
        for (int curIndex = 0; curIndex < slideCount; curIndex++) {

            // 현재 cursor 자신은 제거되면 안된다.
            // 오직 가장 멀리 떨어져있는 놈만 선정되어야 한다.
            if (curIndex == currentIndex) {
                continue;
            }

            // The slide is a candidate when the preview is hidden or the slide lies outside the
            // preview's visible range.
            if (isPreviewerVisible == false || (isPreviewerVisible && previewSlideView.firstVisibleIndex <= curIndex && curIndex <= previewSlideView.lastVisibleIndex) == false) {
                int nthSlideId = controller.getSlideId(curIndex);
                boolean isNthLoaded = activity.getSlideViewManager().isLoaded(nthSlideId);
                if (isNthLoaded) {
                    int curDiff = Math.abs(curIndex-currentIndex);
                    // The comparison is strict, so on a tie the lower index is kept. The current
                    // slide is never chosen here.
                    if (curDiff > minDiff) {
                        minDiff = curDiff;
                        minDiffIndex = curIndex;
                    }
                }
            }
        }
        if (minDiffIndex == -1) {
            // 만약 가장 멀리 떨어져있는 놈이 제거될 수 없다면 맨 뒷놈이 제거되어야 한다
            // 그러나 맨 뒷놈이 이미 제거되었다면 기존 control 에서 가장 멀리 떨어져있던 놈이 제거되었어야 했다.
            for (int curIndex = biggerIndex; curIndex >= 0; curIndex--) {
                int nthSlideId = controller.getSlideId(curIndex);
                boolean isNthLoaded = activity.getSlideViewManager().isLoaded(nthSlideId);
                if (isNthLoaded) {
                    activity.getSlideViewManager().load(nthSlideId, true);
                    break;
                }
            }
        } else {
            int nthSlideId = controller.getSlideId(minDiffIndex);
            activity.getSlideViewManager().load(nthSlideId, true);
        }

    }

	/**
	 * <p>Fills the bitmap pool with recycled bitmaps.
	 */
	private void fillBitmapPool() {
		for (int i = 0; i < 24; i++) {
			bitmapPool.add(ShowAndroidMemoryManager.createBitmap(bitmapSize.width, bitmapSize.height, bitmapConfig));
		}
	}
	
	/**
	 * Exactly 24 holders are created, once, so obtainView can only hand out holders that were
	 * returned through releaseView.
	 */
	private final static int NUMBER_OF_VIEWS = 24;
	private ArrayList viewPool = new ArrayList();
	/**
	 * <p>BitmapView Pool을 초기화 한다.
	 */
	private void fillViewPool() {
		for (int i = 0; i < NUMBER_OF_VIEWS; i++) {
			PictureHolder holder = new PictureHolder(bitmapSize);
			viewPool.add(holder);
		}
	}
	
	/**
     * <p>사용자가 request한 ImageView 획득한다.
     * @param filename url to display
     * @return ImageView
     */
    public final PictureHolder obtainView(String filename) {
		PictureHolder holder = null;
		synchronized (viewPool) {
			if (viewPool.size() > 0) {
				holder = (PictureHolder) viewPool.remove(0);
				holder.loadPicture(filename);
			} else {
			    // With the pool empty, this tries to free the farthest loaded slide and then
			    // retries while still holding the lock.
			    preloadFarthestView();
			    
			    holder = obtainView(filename);
			}
		}
		return holder;
	}
	
	/**
	 * when low memory, please release pictures.
	 */
	@Override
	public final void releaseMemory() {
	    // Evicts at most one slide per call.
	    evictBitmap();
	}
}
