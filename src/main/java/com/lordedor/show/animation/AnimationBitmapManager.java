package com.lordedor.show.animation;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Debug;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * @desc 애니메이션에 사용되는 도형들을 관리해주는 클래스
 *       성능 향상을 위해 임시로 도형들을 비트맵으로 만들어서 관리해주는 용도
 */
public final class AnimationBitmapManager {
	
	/**
	 * Cache keyed by shape ID; each entry holds the drawable, bounds, matrix and center used to
	 * replay one shape. Entries are created lazily by the Add and Create methods, so one key can
	 * gather pieces from several calls.
	 */
	private static final HashMap<Long, AnimationBitmap> mCaches = new HashMap();
	private static int mLastBgShapeIndex;
	private static Point mPageSize;
	
	/**
	 * 전체 비트맵의 합계 사이즈를 capa 관리 용도로 저장.
	 */
	private static long mTotalBitmapSize;	
	
	/**
	 * Shape IDs registered as animated; duplicates are kept because add never checks contains, and
	 * clear() is the only reset.
	 */
	private static Vector<Long> mAnimShapeIds = new Vector<Long>();
	
	/**
	 * 생성자
	 */
    private AnimationBitmapManager() {
		// The constructor is private and never called here, so these resets only happen if a
		// caller reaches it some other way; clear() is the path that restores the index to -1.
		mLastBgShapeIndex = -1;
		mTotalBitmapSize = 0;
	}
    
    @Override
    protected void finalize() throws Throwable {
    	super.finalize();
    	if (mCaches != null) {
    		mCaches.clear();
    	}    	
    }    
    
    /**
     * 애니메이션에 사용되는 Bitmap객체를 래핑한 Wrapper 객체를 반환한다.
     * @param id
     * @return
     */
    public synchronized static AnimationBitmap getAnimBitmap(Long id) {
    	return mCaches.get(id);
    }
    
    public synchronized static Bitmap getBitmap(Long id) {
    	AnimationBitmap bmap = mCaches.get(id);
    	if (bmap == null) {
    		return null;
    	}
    	
    	Drawable d = bmap.GetDrawable();
    	if (d instanceof BitmapDrawable) {
    		return ((BitmapDrawable)d).getBitmap();
    	}
    	
    	return null;
    }
    
    public synchronized static RectF getRect(Long id) {
    	AnimationBitmap bmap = mCaches.get(id);
    	if (bmap == null) {
    		return null;
    	}
    	
    	return bmap.GetBounds();
    }
    
    public synchronized static Matrix getBitmapMatrix(Long id) {
    	AnimationBitmap bmap = mCaches.get(id);
    	if (bmap == null) {
    		return null;
    	}
    	
    	return bmap.GetMatrix();
    }    
    
    public synchronized static PointF getCenter(Long id) {
    	AnimationBitmap bmap = mCaches.get(id);
    	if (bmap == null) {
    		return null;
    	}
    	
    	return bmap.GetCenter();
    } 
    
    /**
     * Map으로부터 도형의 등록 정보를 삭제해준다.
     * @param id
     */
    public synchronized static void remove(Long id) {
    	// Clear() is called before removal so the wrapper releases its contents while the key is
    	// still found.
    	AnimationBitmap bmap = mCaches.get(id);
    	if (bmap != null) {
    		bmap.Clear();
    		mCaches.remove(id);
    	}
    }

    /**
     * 맵이 담고 있는 모든 객체를 clear 한다.
     */
    public synchronized static void clear() {
    	// Resetting the index to -1 makes the next MakeBitmaps start again from the first visible
    	// shape.
    	mAnimShapeIds.clear();
    	mLastBgShapeIndex = -1;
    	
    	cacheClear();
    }
    
    private static void cacheClear() {
    	cacheClear(mCaches);
    	
    	// Requests a collection right after dropping every cached bitmap, so the freed pixel
    	// memory can be reclaimed before the next allocation.
    	System.gc();
    }
	
    private static void cacheClear(HashMap<?,AnimationBitmap> map) {
    	if (!map.isEmpty()) {
        	AnimationBitmap data;
            for(Iterator i = map.values().iterator(); i.hasNext();) {
            	Object item = i.next();
            	data = (AnimationBitmap)item;
            	data.Clear();
            }
            map.clear();
    	}
    }

    /**
     * @desc 현재 native heap 사용량 + BitmapSize + 여유분(4M 또는 최대 힙의 10% 중 큰 값)이 최대 힙보다 작은지 확인한다.
     * @param reqsize Bitmap_Size
     * @return false 이면 버퍼 용량이 부족한 상황.
     */
    private static boolean IsEnableMemory(long reqsize) {
    	// Example: with a 256 MB max heap the reserve is the larger of about 4.2 million bytes and
    	// 26.8 million, so 26.8 million bytes plus the request plus the native heap in use must
    	// stay under 256 MB.
    	long ht = reqsize;
    	// The reserve is counted in bytes, at least 2048*2048.
    	long afx = (long) Math.max(2048*2048*1.0, Runtime.getRuntime().maxMemory() * 0.1);
    	long total = Debug.getNativeHeapAllocatedSize() + ht + afx;
    	return (total < Runtime.getRuntime().maxMemory());
    }

	public synchronized static BitmapDrawable CreateDrawable(Long key, int width, int height, Bitmap.Config config) {
		BitmapDrawable drawable = null;
		
		Bitmap bitmap = createBitmap(width, height, config);
		if (bitmap != null) {
			AnimationBitmap bmap = mCaches.get(key);
			if (bmap == null) {
				bmap = new AnimationBitmap();
				mCaches.put(key, bmap);
			}
			// Replaces any drawable already stored under the key; the earlier one is not cleared
			// here.
			drawable = new BitmapDrawable(bitmap);
			bmap.SetDrawable(drawable);
		}
		
	    return drawable;
	}
	
	public synchronized static void SetPageSize(Point size) {
		mPageSize = size;
	}
	
	public synchronized static Point GetPageSize() {
		return mPageSize;
	}
	
	public synchronized static void AddDrawable(Long key, BitmapDrawable drawable) {
		AnimationBitmap bmap = mCaches.get(key);
		if (bmap == null) {
			bmap = new AnimationBitmap();
			mCaches.put(key, bmap);
		}
		bmap.SetDrawable(drawable);
	}
	
	public synchronized static void AddDrawableRect(Long key, RectF rect) {
		AnimationBitmap bmap = mCaches.get(key);
		if (bmap == null) {
			bmap = new AnimationBitmap();
			mCaches.put(key, bmap);
		}
		bmap.SetBounds(rect);
	}
	
	public synchronized static void AddMatrix(Long key, Matrix matrix) {
		AnimationBitmap bmap = mCaches.get(key);
		if (bmap == null) {
			bmap = new AnimationBitmap();
			mCaches.put(key, bmap);
		}
		bmap.SetMatrix(matrix);
	}
	
	/**
	 * Bitmap을 생성해준다.
	 * @param width
	 * @param height
	 * @param config
	 * @return Bitmap 참조 객체. 메모리가 부족하면 null 을 반환한다.
	 */
	private static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
		// Assumes 4 bytes per pixel whatever the config, so ARGB_4444 and RGB_565 requests are
		// counted at twice their real size. The int product can overflow before widening when
		// width*height exceeds about 536 million.
		long size = (width * height * 4);
		if (!IsEnableMemory(size)) {
			return null;
		}
		
		Bitmap ret = null;
		try {
			
			if (config == null) {
				config = Bitmap.Config.ARGB_4444;
			}
			
			ret = Bitmap.createBitmap(width, height, config);
		} catch (OutOfMemoryError e) {
			// On OutOfMemoryError every cached bitmap is dropped and the allocation is tried once
			// more; a second failure returns null.
			cacheClear();
			try {
				ret = Bitmap.createBitmap(width, height, config);
			} catch (OutOfMemoryError e2) {
				ret = null;
			}
		} catch(Throwable e) {
			e.printStackTrace();
		}
		// The total is added even when creation failed and ret is null.
		mTotalBitmapSize += size; 
		return ret;
	}    
	
	public synchronized static Bitmap createBackgroundDrawable(int width, int height, Bitmap.Config config) {
		long size = (width * height * 4);
		if (!IsEnableMemory(size)) {
			return null;
		}
		
		Bitmap ret = null;
		
		try {
			if (config == null) { 
				config = Bitmap.Config.ARGB_4444; 
			}
			ret = Bitmap.createBitmap(width, height, config);
		} catch (OutOfMemoryError e) {
			// Unlike createBitmap there is no retry here, so after an OutOfMemoryError the cache
			// is empty and null is returned.
			cacheClear();
		} catch(Throwable e) {
			e.printStackTrace();
		}
		mTotalBitmapSize += size;
		return ret;
	}
	
	/**
	 * @desc 애니메이션에 사용되는 도형 id 를 저장.
	 * @param spId
	 */
	public synchronized static void AddAnimShape(long spId) {
		mAnimShapeIds.add(spId);
	}
	
	/**
	 * @desc 애니메이션에 사용되는 도형인지 확인해주는 함수.
	 * @param spId
	 * @return
	 */
	public synchronized static boolean IsAnimShape(long spId) {
		return mAnimShapeIds.contains(spId);
	}

	public synchronized static void SetLastBgShapeIndex(int spIndex) {
    	mLastBgShapeIndex = spIndex;
	}
	
	public synchronized static int GetLastBgShapeIndex() {
		return mLastBgShapeIndex;
	}
}
