/*
 * Plays a slide's animations through a native timeline, or draws a static slide once, into an
 * offscreen render bitmap that is then blitted onto the view canvas at a centered offset. The
 * constructor creates the renderers and the native bridge. onSizeChanged sets the scale and offset
 * and creates the render and background bitmaps that every render path draws into. readyRun loads
 * one slide: it converts the slide's timing into the native document, pairs editable copies of the
 * visible shapes with the originals, and finds the first animated shape. Each frame, update
 * advances native time, then render writes the native variables into the copies and draws them
 * over a cached background. Finish releases everything.
 */
package com.lordedor.show.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.Log;

import com.lordedor.animation.AnimationNativeCall;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.thinkdroid.renderer.NativeCanvas;
import com.tf.thinkdroid.show.ShowAndroidMemoryManager;
import com.tf.thinkdroid.show.ShowSlideUtils;

import java.awt.Dimension;
import java.util.List;

public class ShowAnimationManager implements IAnimationManager {

	/**
	 * Passed with the render bitmap to ShowAndroidMemoryManager.createBitmap in cloneRenderBitmap,
	 * as the quality and sampling arguments.
	 */
	public static final int BITMAP_SAMPLINGSIZE = 2;
	public static final int BITMAP_QUALITY = 60;

	private static final String TAG = "SHOW_ANIMATION";

	/**
	 * Releases the native bridge and the bitmap renderer, recycles both bitmaps and nulls every
	 * field it touches, so no other method should be called on this instance afterwards.
	 */
	@Override
	public void Finish() {
		if (mNativeCall != null) {
			mNativeCall.Finish();
			mNativeCall = null;
		}

		if (mBitmapRenderer != null) {
			mBitmapRenderer.Finish();
			mBitmapRenderer = null;
		}

		if (mDirectRenderer != null) {
			mDirectRenderer = null;
		}
		if (mRenderBitmap != null) {
			mRenderBitmap.recycle();
			mRenderBitmap = null;
		}

		if (mRenderCanvas != null) {
			mRenderCanvas = null;
		}

		if (mPaint != null) {
			mPaint = null;
		}

		if (mBgBitmap != null) {
			mBgBitmap.recycle();
			mBgBitmap = null;
		}

		if (mBgCanvas != null) {
			mBgCanvas = null;
		}
	}

	/**
	 * Navigation reaches the native side only when readyRun found and converted animation;
	 * otherwise OnNext, OnPrev and OnClick do nothing.
	 */
	@Override
	public void OnNext() {
		if (existAnimation()) {
			mNativeCall.OnNext();
		}
	}

	@Override
	public void OnPrev() {
		if (existAnimation()) {
			mNativeCall.OnPrev();
		}
	}

	@Override
	public void OnClick(long spid) {
		if (existAnimation()) {
			mNativeCall.OnClick(spid);
		}
	}

	/**
	 * Resets the per-slide timing maxima and the static-draw flag, then asks
	 * AnimationModelConverter whether the slide timing holds any animation, which selects between
	 * the animated and static render paths.
	 */
	@Override
	public void readyRun(Slide slide) {
		
		mUpdateTime = 0;
		mRenderCacheAnimationTime = 0;
		mRenderNonAnimationTime = 0;
		mIsDrawRenderBitmap = false;

		long startTime = System.currentTimeMillis();

		mCloneSlide = slide;

		int lastAnimShapeIndex = -1;
		List<IShape> iSpList = null;

		SlideTiming slideTiming;
		slideTiming = mCloneSlide.getSlideTiming();
		if (!AnimationModelConverter.IsExistAnimation(slideTiming)) {
			mExistAnimation = false;
		} else {
			mExistAnimation = true;
		}

		if (mExistAnimation) {
			int pageId = mCloneSlide.getSlideId();
			Dimension pageSize = mCloneSlide.getSize();

			// Empties the native state and both shape lists so that nothing from the previous
			// slide survives.
			mNativeCall.Reset();
			mSpList.clear();
			if(mOrgSpList != null && !mOrgSpList.isEmpty())
				mOrgSpList.clear();
			  
			mNativeCall.IsContainTimingData(pageId);
			boolean ReUse = false;
			if(ReUse) {
				mNativeCall.ReUse(pageId);
				mOrgSpList = ShowSlideUtils.getVisibleShapes(mCloneSlide, false);
				for (int i = 0; i < mOrgSpList.size(); i++) {
					IShape objShape = mOrgSpList.get(i);
					IShape copyObj = objShape.copy();
					copyObj.setShapeID(objShape.getShapeID());
					mSpList.add(copyObj);
				}
			}
			else{
				AnimationModelConverter animationModelConverter = new AnimationModelConverter(mCloneSlide);
				// If the timing cannot be converted into the native document, the slide is treated
				// as static. The early return skips resetting mReadyBackgound and clearing the
				// render canvas below.
				if (!animationModelConverter.Converting(mNativeCall.GetDoc())) {
					mExistAnimation = false;
					return;
				}

				mOrgSpList = ShowSlideUtils.getVisibleShapes(mCloneSlide, false);
				// Each copy keeps the original's shape ID and container so it can be drawn in the
				// original's place. The original stays unchanged as the base that
				// VariableToShapeEx recomputes the copy from each frame, and its animatable values
				// are registered with the native variables.
				for (int i = 0; i < mOrgSpList.size(); i++) {
					IShape objShape = mOrgSpList.get(i);
					IShape copyObj = objShape.copy();
					copyObj.setShapeID(objShape.getShapeID());
					copyObj.setContainer(objShape.getContainer());
					mSpList.add(copyObj);

					AnimationShapeConverter.AnimationShapeToVariableFactory(mContext, objShape, mNativeCall.GetVarialble(),
							pageSize);
				}
				mNativeCall.Init(pageId);
			}

			// Finds the first visible shape that AnimationBitmapManager reports as animated.
			// Shapes before it are painted into the background cache. Example: visible A, B, C
			// with only C animated gives 2, so A and B go to the background. If no shape is
			// animated the index stays -1.
			iSpList = ShowSlideUtils.getVisibleShapes(mCloneSlide, false);
			for (int i = 0; i < iSpList.size(); i++) {
				IShape iSp = iSpList.get(i);
				if (AnimationBitmapManager.IsAnimShape(iSp.getShapeID())) {
					lastAnimShapeIndex = i;
					break;
				}
			}
			AnimationBitmapManager.clear();
			AnimationBitmapManager.SetLastBgShapeIndex(lastAnimShapeIndex);
			
			mBitmapRenderer.MakeBitmaps(mCloneSlide);
		}

		// Makes the next cached render rebuild the background cache for this slide.
		mReadyBackgound = false;

		if (mRenderCanvas != null)
			mRenderCanvas.getAndroidCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		long endTime = System.currentTimeMillis();
		Log.i(TAG, "readyRun() Time = " + ((endTime - startTime) / 1000.0));
	}

	/**
	 * Starts the native timeline when there is animation; returns true either way.
	 */
	@Override
	public boolean run() {
		if (existAnimation())
			mNativeCall.OnBegin();

		return true;
	}

	/**
	 * Only root actor states 1 to 3 count as running. State 4 is also the one in which
	 * renderCacheAnimation skips recomputing shapes and shows the existing bitmap again.
	 */
	@Override
	public boolean isRunning() {
		boolean isRunning = true;
		int state = mNativeCall.GetRootActorState();
		switch(state) {
		case 0:
		    isRunning = false;
		    break;
		case 1:
		    isRunning = true;
		    break;
		case 2:
		    isRunning = true;
		    break;
		case 3:
		    isRunning = true;
		    break;
		case 4:
			isRunning = false;
		    break;
		default:
			isRunning = false;
		    break;
		}
		return isRunning;
	}

	@Override
	public boolean existAnimation() {
		return mExistAnimation;
	}

	/**
	 * Animated slides are redrawn through the cached path on every call; static slides are drawn
	 * once and then reused.
	 */
	@Override
	public void render(Canvas canvas) {
		if (existAnimation()) {
			renderCacheAnimation(canvas);
		} else {
			renderNonAnimation(canvas);
		}
	}

	/**
	 * Full redraw: background at the current scale, then each copy refreshed from the native
	 * variables and drawn by the bitmap renderer, falling back to direct drawing when DrawShape
	 * returns false.
	 */
	private void renderAnimation(Canvas canvas) {
		final int countSave = mRenderCanvas.save();

		mBitmapRenderer.drawBackground(mRenderCanvas, mCloneSlide, mScale);
		mRenderCanvas.scale(mScale, mScale);

		for (int i = 0; i < mSpList.size(); i++) {
			IShape sp = mSpList.get(i);
			IShape orgSp = mOrgSpList.get(i);
			if (sp == null || orgSp == null)
				continue;

			AnimationShapeConverter.VariableToShapeEx(mNativeCall.GetVarialble(), mContext, orgSp, sp,
					mCloneSlide.getSize());

			boolean IsDrawing = mBitmapRenderer.DrawShape(mRenderCanvas, sp);
			if(!IsDrawing) {
				mDirectRenderer.drawShape(mRenderCanvas, sp, null);
			}
		}

		mRenderCanvas.restoreToCount(countSave);
		canvas.drawBitmap(mRenderBitmap, mXPos, mYPos, new Paint());
	}

	/**
	 * Draws the slide background at scale 1 into mBgBitmap, plus every visible shape before the
	 * index chosen in readyRun. With -1 only the background is drawn.
	 */
	private void renderBackgound(NativeCanvas canvas) {
		if (null != mBgCanvas) {

			mBitmapRenderer.DrawBackground(mBgCanvas, mCloneSlide, 1.0F);

			int lastAnimShapeIndex = AnimationBitmapManager.GetLastBgShapeIndex();
			List<IShape> iSpList = ShowSlideUtils.getVisibleShapes(mCloneSlide, false);
			if (lastAnimShapeIndex != -1) {
				for (int i = 0; i < lastAnimShapeIndex; i++) {
					IShape iSp = iSpList.get(i);
					mDirectRenderer.drawShape(mBgCanvas, iSp, null);
				}
			}
		}
	}

	/**
	 * Unless the root actor is in state 4, every copy is first updated from the native variables
	 * and the frame is redrawn under the current scale. The save and restore pair keeps that scale
	 * from piling up across frames. Only a new maximum duration is logged.
	 */
	private void renderCacheAnimation(Canvas canvas) {
		
		long startTime = System.currentTimeMillis();

		if (mNativeCall.GetRootActorState() != 4) {
			final int countSave = mRenderCanvas.save();

			for (int i = 0; i < mSpList.size(); i++) {
				IShape sp = mSpList.get(i);
				IShape orgSp = mOrgSpList.get(i);
				if (sp == null || orgSp == null)
					continue;

				AnimationShapeConverter.VariableToShapeEx(mNativeCall.GetVarialble(), mContext, orgSp, sp,
						mCloneSlide.getSize());
			}
			mRenderCanvas.scale(mScale, mScale);

			DrawCacheBitmap(mRenderCanvas);
			mRenderCanvas.restoreToCount(countSave);
		}
		canvas.drawBitmap(mRenderBitmap, mXPos, mYPos, new Paint());
		
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;
		if(time > mRenderCacheAnimationTime)
		{
			Log.i(TAG, "renderCacheAnimation() Time = " + (time / 1000.0));
			mRenderCacheAnimationTime = time;
		}
	}

	private boolean mReadyBackgound = false;

	/**
	 * Shapes before startIndex are already in the background cache, so drawing resumes there. With
	 * index -1 the cache holds only the background and drawing starts at 0.
	 */
	private void DrawCacheBitmap(NativeCanvas canvas) {
		int startIndex = 0;

		int lastAnimationShapeIndex = AnimationBitmapManager.GetLastBgShapeIndex();
		if (-1 != lastAnimationShapeIndex)
			startIndex = lastAnimationShapeIndex;

		// 백그라운드 그리기// BG의 BMP캐쉬와, shape를 그린다.
		if (null != mBgBitmap) {
			// The background cache is filled lazily once per slide; readyRun clears this flag.
			if (!mReadyBackgound) {
				renderBackgound(mBgCanvas);
				mReadyBackgound = true;
			}
			mBitmapRenderer.drawBackground(mRenderCanvas, mBgBitmap);
		} else {
			mBitmapRenderer.drawBackground(mRenderCanvas, mCloneSlide);
		}

		for (int i = startIndex; i < mSpList.size(); i++) {
			IShape sp = mSpList.get(i);
			if (null != sp) {
				boolean IsDrawing = mBitmapRenderer.DrawShape(mRenderCanvas, sp);
				if(!IsDrawing) {
					mDirectRenderer.drawShape(mRenderCanvas, sp, null);
				}
			}
		}
	}

	/**
	 * Passes wall-clock time in seconds to the native timeline and returns its result. As in the
	 * render methods, a log line is written only for a new slowest call since readyRun.
	 */
	@Override
	public boolean update() {
		long startTime = System.currentTimeMillis();

		double realTime = System.currentTimeMillis() / 1000.0;
		boolean isUpdate = mNativeCall.Update(realTime);
		
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;
		if(time > mUpdateTime)
		{
			Log.i(TAG, "update() Time = " + (time / 1000.0));
			mUpdateTime = time;
		}
		return isUpdate;
	}

	@Override
	public void onSizeChanged(int width, int height, int slideBitmapWidth, int slideBitmapHeight, float scale) {

		float SCALE = 1.f;
		int x = 0;
		int y = 0;
		int bitmapWidth = 0;
		int bitmapHeight = 0;

		// The fit is by width in portrait and by height in landscape, unless the landscape view is
		// narrower than the slide, in which case it is by width, centering along the other
		// axis. Example: 960x540 slide bitmap at scale 0.5 gives 1920x1080. On a 1080x1920 view,
		// SCALE is 0.5625, the bitmap is 1080x607, and y is (1920-607)/2 = 656.
		boolean isPortrait = width <= height ? true : false;

		int RealWidth = (int) (slideBitmapWidth / scale);
		int RealHeight = (int) (slideBitmapHeight / scale);

		if (isPortrait) {
			SCALE = (float) width / (float) RealWidth;
			bitmapWidth = (int) (RealWidth * SCALE);
			bitmapHeight = (int) (RealHeight * SCALE);
			y = (height - bitmapHeight) / 2;
		} else {
			// Landscape takes the smaller of the two ratios so the slide fits both axes. Example:
			// a 2400x1080 view with a 1920x1080 slide gives min(1.0, 1.25) = 1.0, a 1920x1080
			// bitmap, x = 240 and y = 0.
			SCALE = Math.min((float) height / (float) RealHeight, (float) width / (float) RealWidth);
			bitmapWidth = (int) (RealWidth * SCALE);
			bitmapHeight = (int) (RealHeight * SCALE);
			x = (width - bitmapWidth) / 2;
			y = (height - bitmapHeight) / 2;
		}

		mScale = SCALE;
		mXPos = x;
		mYPos = y;

		// Only the size and config of this temporary bitmap matter to createRenderCanvas. If
		// creation returns null, the previous render and background bitmaps stay in place.
		Bitmap tempBitmap = ShowAndroidMemoryManager.createBitmap(0, (int) (RealWidth * SCALE), (int) (RealHeight * SCALE),
				Bitmap.Config.ARGB_8888);
		createRenderCanvas(tempBitmap);

		if (null != tempBitmap) {
			tempBitmap.recycle();
			tempBitmap = null;
		}

		// The render bitmap may be new and empty, so a static slide must be drawn again on the
		// next render.
		mIsDrawRenderBitmap = false;
	}

	@Override
	public Bitmap cloneRenderBitmap() {
		long startTime = System.currentTimeMillis();

		// Derives a smaller bitmap from the current frame using BITMAP_QUALITY and
		// BITMAP_SAMPLINGSIZE.
		Bitmap bitmap = ShowAndroidMemoryManager.createBitmap(mRenderBitmap, BITMAP_QUALITY, BITMAP_SAMPLINGSIZE);
		
		long endTime = System.currentTimeMillis();
		Log.i(TAG, "cloneRenderBitmap() Time = " + (endTime - startTime) / 1000.0);
		return bitmap;
	}

	@Override
	public Bitmap createSlideBitmap(Slide slide) {
		long startTime = System.currentTimeMillis();

		// Renders the given slide with both renderers at the scale set by the last onSizeChanged.
		Bitmap bitmap = mAnimationUtils.createSlideBitmap(mBitmapRenderer, mDirectRenderer, slide, mScale);

		long endTime = System.currentTimeMillis();
		Log.i(TAG, "createSlideBitmap() Time = " + (endTime - startTime) / 1000.0);
		return bitmap;
	}

	/**
	 * Replaces the render bitmap and canvas, then rebuilds the background bitmap for the current
	 * slide at scale 1. A null argument changes nothing. If MakeBackground returns null, mBgCanvas
	 * stays null and DrawCacheBitmap draws the background straight from the slide.
	 */
	private void createRenderCanvas(Bitmap bitmap) {
		if (bitmap != null) {

			if (mRenderBitmap != null) {
				mRenderBitmap.recycle();
				mRenderBitmap = null;
			}

			if (mRenderCanvas != null) {
				mRenderCanvas = null;
			}

			mRenderBitmap = Bitmap.createBitmap(bitmap);
			mRenderCanvas = NativeCanvas.create$(mRenderBitmap);


			if (null != mBgBitmap) {
				mBgBitmap.recycle();
				mBgBitmap = null;
			}

			if (null != mBgCanvas) {
				mBgCanvas = null;
			}

			mBgBitmap = mBitmapRenderer.MakeBackground(mCloneSlide, 1.0F);

			if (null != mBgBitmap)
				mBgCanvas = NativeCanvas.create$(mBgBitmap);
		}
	}

	
	private void renderNonAnimation(Canvas canvas) {
		
		long startTime = System.currentTimeMillis();
		
		// The static slide is drawn into mRenderBitmap only once; later calls just blit it until
		// readyRun or onSizeChanged clears the flag.
		if (!mIsDrawRenderBitmap) {
			drawRenderBitmap(canvas);
			mIsDrawRenderBitmap = true;
		}

		canvas.drawBitmap(mRenderBitmap, mXPos, mYPos, new Paint());
		
		long endTime = System.currentTimeMillis();
		
		long time = endTime - startTime;
		if(time > mRenderNonAnimationTime) {
			Log.i(TAG, "renderNonAnimation() Time = " + (time / 1000.0));
			mRenderNonAnimationTime = time;
		}
	}

	/**
	 * Draws every visible original shape directly, because the static path has no animated copies.
	 */
	private void drawRenderBitmap(Canvas canvas) {
		final int countSave = mRenderCanvas.save();

		mBitmapRenderer.drawBackground(mRenderCanvas, mCloneSlide, mScale);
		mRenderCanvas.scale(mScale, mScale);

		List<IShape> iSpList = ShowSlideUtils.getVisibleShapes(mCloneSlide, false);
		for (int i = 0; i < iSpList.size(); i++) {
			IShape iSp = iSpList.get(i);
			mDirectRenderer.drawShape(mRenderCanvas, iSp, null);
		}

		mRenderCanvas.restoreToCount(countSave);
	}

	private Paint mPaint = null;

	/**
	 * Creates the renderers and the native bridge, which stay in use until Finish.
	 */
	public ShowAnimationManager(Context context) {
		mContext = context;
		mBitmapRenderer = new AnimationBitmapShapeRenderer(context);
		mDirectRenderer = new AnimationDirectShapeRenderer(context);

		mAnimationUtils = new AnimationUtils();
		mNativeCall = new AnimationNativeCall();

		mPaint = new Paint();
	}

	private AnimationNativeCall mNativeCall = null;

	private Slide mCloneSlide = null;

	private AnimationBitmapShapeRenderer mBitmapRenderer = null;
	private AnimationDirectShapeRenderer mDirectRenderer = null;
	private Bitmap mRenderBitmap = null;

	private NativeCanvas mRenderCanvas = null;
	private final Context mContext;


	private Bitmap mBgBitmap = null;
	private NativeCanvas mBgCanvas = null;

	/**
	 * Set by onSizeChanged: the view-to-slide scale and the top-left position of the render bitmap
	 * in the view.
	 */
	private float mScale = 1.f;
	private int mXPos = 0;
	private int mYPos = 0;

	private boolean mExistAnimation = false;

	private AnimationUtils mAnimationUtils = null;

	/**
	 * The copies drawn on each frame, index-aligned with mOrgSpList, which holds the originals
	 * they are recomputed from.
	 */
	private final ShapeRange mSpList = new ShapeRange();
	private List<IShape> mOrgSpList = null;
	
	/**
	 * Slowest durations seen since readyRun; each method logs only when a call is slower than all
	 * earlier ones. mIsDrawRenderBitmap records whether the static slide is already in the render
	 * bitmap.
	 */
	long mUpdateTime = 0;
	long mRenderCacheAnimationTime = 0;
	long mRenderNonAnimationTime = 0;
	boolean mIsDrawRenderBitmap = false;
}
