package com.tf.thinkdroid.show;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.tf.base.TFLog;
import com.tf.show.util.BoundsUtil;
import com.tf.show.util.jproxy.MemoryController;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;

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
            int defaultWidth = Math.round(ShowUtils.scaleDimension(docInfo == null ? BoundsUtil.getPaperSize(0)[0] : docInfo.width));

            docInfo = snapshotManager.getDocumentInfo();
            int defaultHeight = Math.round(ShowUtils.scaleDimension(docInfo == null ? BoundsUtil.getPaperSize(0)[1] : docInfo.height));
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
		
		if (this.hasBitmapSize == false) {
            float[] dispSize = DeviceUtils.getScreenSize(activity);
    
            // The shorter screen side, capped at 800 px, becomes the longer bitmap side.
            int largeBitmapSize = (int) Math.min(Math.min(dispSize[0], dispSize[1]), SHOW_LARGE_MAX_BITMAP_WIDTH);
            
            // 3. default page size scaling, in the units the slides are drawn in
            this.slideSize = new Dimension(Math.round(ShowUtils.scaleDimension(BoundsUtil.getPaperSize(0)[0])),
                    Math.round(ShowUtils.scaleDimension(BoundsUtil.getPaperSize(0)[1])));
            int defaultWidth = slideSize.width;
            int defaultHeight = slideSize.height;
            
            // Example: a 720x1280 screen at 320 dpi gives largeBitmapSize 720, scale 720/3200 = 0.225 and a
            // 720x540 bitmap.
            this.scale = defaultHeight < defaultWidth ? largeBitmapSize / (float)defaultWidth : largeBitmapSize / (float)defaultHeight;
            this.bitmapSize = new Dimension( Math.round(defaultWidth*scale),   Math.round(defaultHeight*scale));
		}
        
		// The thumbnails of the slides strip are a third of the slide bitmaps.
		this.previewScale = this.scale / 3f;
		this.previewSize = new Dimension(Math.round(this.slideSize.width * previewScale),
				Math.round(this.slideSize.height * previewScale));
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
	 * When the pool is empty, the slide previews farthest from the active slide are dropped and a
	 * new bitmap is made.
	 */
	public final Bitmap acquireBitmap() {
		synchronized (bitmapPool) {
			if (bitmapPool.size() > 0) {
				return (Bitmap) bitmapPool.remove(0);
			}
		}
		evictBitmap();
		return ShowAndroidMemoryManager.createBitmap(bitmapSize.width, bitmapSize.height, bitmapConfig);
	}

	/**
	 * <p>evict the slide preview farthest from the active slide.
	 * @return true if a preview was evicted
	 */
	private boolean evictBitmap() {
		AsyncShowDoc doc = activity.getCore().getDocument();
		int current = activity.getCore().getActiveSlideIndex();
		int farthest = -1;
		int farthestDistance = 0;
		synchronized (previews) {
			for (int i = 0; i < previews.size(); i++) {
				int slideId = previews.keyAt(i);
				int index = doc != null ? doc.convertSlideIdToIndex(slideId) : -1;
				int distance = index == -1 ? Integer.MAX_VALUE : Math.abs(index - current);
				if (distance > farthestDistance) {
					farthestDistance = distance;
					farthest = slideId;
				}
			}
		}
		if (farthest != -1) {
			removeSlidePreview(farthest);
			return true;
		}
		return false;
	}

	/**
	 * Frees the previews farthest from the active slide until one is gone.
	 */
	public final void preloadFarthestView() {
		evictBitmap();
	}

	// ---- the bitmaps by kind: 1 the slide view's images, 2 the slides strip's thumbnails

	/** Thumbnail pixels per slide pixel. */
	private float previewScale;

	/** The size of a thumbnail. */
	private Dimension previewSize;

	/** The slide images the slide views render into, made on first use. */
	private final ArrayList slideBitmaps = new ArrayList();

	/** The thumbnails of the slides, by slide id. */
	private final SparseArray<Drawable> previews = new SparseArray<Drawable>();

	/** Bitmap pixels per slide pixel, for the kind given. */
	public final float getBitmapScale(byte type) {
		return type == 2 ? previewScale : scale;
	}

	public final int getBitmapWidth(byte type) {
		return type == 2 ? previewSize.width : bitmapSize.width;
	}

	public final int getBitmapHeight(byte type) {
		return type == 2 ? previewSize.height : bitmapSize.height;
	}

	/** The number of slide images: the slide shown and the slides next to it. */
	public final int getSlideBitmapCount() {
		return Math.max(displayCount, SHOW_DISPLAY_COUNT);
	}

	/** The slide image i, made on first use. */
	public final Bitmap getSlideBitmap(int i) {
		synchronized (slideBitmaps) {
			while (slideBitmaps.size() <= i) {
				slideBitmaps.add(ShowAndroidMemoryManager.createBitmap(bitmapSize.width, bitmapSize.height, bitmapConfig));
			}
			return (Bitmap) slideBitmaps.get(i);
		}
	}

	/** The thumbnail of the slide, or null before it is rendered. */
	public final Drawable getSlidePreview(int slideId) {
		synchronized (previews) {
			return previews.get(slideId);
		}
	}

	public final void addSlidePreview(int slideId, Drawable preview) {
		synchronized (previews) {
			previews.put(slideId, preview);
		}
	}

	public final void removeSlidePreview(int slideId) {
		synchronized (previews) {
			previews.remove(slideId);
		}
	}

	/** A bitmap of the thumbnail size for the slide's thumbnail to be rendered in. */
	public final Bitmap createSlidePreviewBitmap(int slideId) {
		return ShowAndroidMemoryManager.createBitmap(previewSize.width, previewSize.height, bitmapConfig);
	}

	/** Keeps a thumbnail of the slide made by shrinking the slide's rendered image. */
	public final void takeSlidePreviewFromBitmap(int slideId, Bitmap bitmap) {
		Bitmap preview = Bitmap.createScaledBitmap(bitmap, previewSize.width, previewSize.height, true);
		BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), preview);
		drawable.setBounds(0, 0, previewSize.width, previewSize.height);
		addSlidePreview(slideId, drawable);
	}

	/**
	 * Keeps only the thumbnails of the slides within range of the slide index; a negative range
	 * keeps all.
	 */
	public final void refreshSlidePreview(int slideIndex, int range) {
		if (range < 0) {
			return;
		}
		AsyncShowDoc doc = activity.getCore().getDocument();
		synchronized (previews) {
			for (int i = previews.size() - 1; i >= 0; i--) {
				int index = doc != null ? doc.convertSlideIdToIndex(previews.keyAt(i)) : -1;
				if (index == -1 || Math.abs(index - slideIndex) > range) {
					previews.removeAt(i);
				}
			}
		}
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
