/*
 * Plays and draws the animations of one slide by pairing a native animation engine with shape
 * renderers. readyRun loads a slide and checks its timing for animation. If it finds some, it
 * clones the slide, feeds every shape and the timing model into the engine, and initializes the
 * engine for the slide's page id. update advances the engine, and render writes engine variables
 * back onto the cloned shapes and draws them straight onto the view canvas. A slide without
 * animation is instead composed into an off-screen buffer that exists only after onSizeChanged has
 * run.
 */
package com.lordedor.show.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;

import com.lordedor.animation.AnimationNativeCall;
import com.tf.drawing.IShape;
import com.tf.drawing.IShapeList;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.thinkdroid.renderer.NativeCanvas;
import com.tf.thinkdroid.show.ShowSlideUtils;

import java.awt.Dimension;
import java.util.List;

public class DirectAnimationManager implements IAnimationManager {

	private final Context mContext;

	// Slide
	private Slide mCloneSlide = null;
	/**
	 * Holds the slide as passed in, while mCloneSlide becomes a copy when animation exists, so
	 * engine changes land on the copy and the original supplies the source geometry; without
	 * animation both refer to the same slide.
	 */
	private Slide mOrgSlide = null;

	private AnimationBitmapShapeRenderer mBitmapRenderer = null;
	private AnimationDirectShapeRenderer mDirectRenderer = null;
	
	private Bitmap mRenderBitmap = null;
	private NativeCanvas mRenderCanvas = null;
	
	/**
	 * Slide background pre-rendered at mScale, drawn under the shapes on every frame.
	 */
	private Bitmap mBmBackgroundBitmap = null;

	/**
	 * Fit scale and top-left offset of the page inside the view, set by onSizeChanged.
	 */
	private float mScale = 1.0f;
	private int mXPos = 0;
	private int mYPos = 0;
	
	/**
	 * Device-space rectangles changed in the previous renderAnimation frame; null forces a full
	 * redraw.
	 */
	private Path mPrevPath = null;
	private boolean mExistAnimation = false;

	private AnimationUtils mAnimationUtils = null;

	public DirectAnimationManager(Context context) {
		mContext = context;
		mBitmapRenderer = new AnimationBitmapShapeRenderer(context);
		mDirectRenderer = new AnimationDirectShapeRenderer(context);
		mAnimationUtils = new AnimationUtils();
		mNativeCall = new AnimationNativeCall();
	}

	/**
	 * After this the engine reference is null, so isRunning and update, which use it without a
	 * check, must not be called again.
	 */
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
		destroyRenderCanvas();
	}

	/**
	 * Assigned in the constructor; field initializers run before the constructor body, so this
	 * null does not overwrite it.
	 */
	private AnimationNativeCall mNativeCall = null;

	/**
	 * Navigation reaches the engine only when the current slide has animation; otherwise it is
	 * ignored.
	 */
	public void OnNext() {
		if (existAnimation() == true) {
			mNativeCall.OnNext();
		}
	}

	public void OnPrev() {
		if (existAnimation() == true) {
			mNativeCall.OnPrev();
		}
	}

	public void OnClick(long spid) {
		if (existAnimation() == true) {
			mNativeCall.OnClick(spid);
		}
	}

	public void readyRun(Slide slide) {
		mCloneSlide = slide;
		mOrgSlide = slide;
		
		// Drops any previous dirty path so the first frame of the new slide is drawn in full.
		_Init();

		SlideTiming timing = mCloneSlide.getSlideTiming();
		if (AnimationModelConverter
				.IsExistAnimation(timing) == false) {
			mExistAnimation = false;
		} else {
			mExistAnimation = true;
		}

		// The engine is Reset before shapes and the model are loaded into it, and Init is given
		// the page id only after both are in place.
		if (mExistAnimation == true) {
			// Clone slide
			mCloneSlide = slide.getClone();
			
			int pageId = mCloneSlide.getSlideId();
			Dimension size = mCloneSlide.getSize();
	
			mNativeCall.Reset();
	
			IShapeList iSpList = mCloneSlide.getShapeList();
			// Registers each cloned shape's animatable values in the engine's variable store,
			// passing the slide size.
			for (int i = 0; i < iSpList.size(); i++) {
				IShape shape = iSpList.get(i);
	
				AnimationShapeConverter.AnimationShapeToVariableFactory(
						mContext, shape, mNativeCall.GetVarialble(), size);
			} // for
	
			AnimationModelConverter modelConverter = new AnimationModelConverter(
					mCloneSlide);
			modelConverter.Converting(mNativeCall.GetDoc());
	
			AnimationBitmapManager.clear();
	
			mNativeCall.Init(pageId);
		}

		// Make background.
		if (mRenderCanvas != null) {
			// Wipes the off-screen buffer to transparent before the new slide is drawn.
			mRenderCanvas.getAndroidCanvas().drawColor(Color.TRANSPARENT,
					PorterDuff.Mode.CLEAR);
		}
		
		// The first call builds the background bitmap; later calls repaint the existing bitmap,
		// which keeps the size made for the scale in effect when it was created.
		if(mBmBackgroundBitmap == null) {
			mBmBackgroundBitmap = mBitmapRenderer.MakeBackground(mCloneSlide, mScale);
		} else {
			NativeCanvas canvas = NativeCanvas.create$(mBmBackgroundBitmap);
			mBitmapRenderer.drawBackground(canvas, mCloneSlide);
			canvas.dispose();
		}
	}
	
	/**
	 * Always returns true, whether or not there is animation to start.
	 */
	public boolean run() {
		if (existAnimation() == true) {
			mNativeCall.OnBegin();
		}

		return true;
	}

	/**
	 * Engine root states 1 to 3 count as running; 0, 4 and any other value do not.
	 */
	public boolean isRunning() {
		boolean running = false;

		int val = mNativeCall.GetRootActorState();
		switch (val) {
		case 0:
			running = false;
			break;
		case 1:
			running = true;
			break;
		case 2:
			running = true;
			break;
		case 3:
			running = true;
			break;
		case 4:
			running = false;
			break;
		default:
			running = false;
		}

		return running;
	}

	public boolean existAnimation() {
		return mExistAnimation;
	}

	public void render(Canvas canvas) {    
    if(existAnimation()) {
    	renderAnimation2(canvas);      
    } else {
      renderNonAnimation(canvas);
    }
	}

	public boolean update() {
		boolean ret = false;

		// The engine is driven by absolute wall-clock time in seconds, and its result is returned
		// unchanged.
		double realTime = System.currentTimeMillis() / 1000.0;
		ret = mNativeCall.Update(realTime);

		return ret;
	}

	public void onSizeChanged(int viewWidth, int viewHeight, int drawableWidth,
			int drawableHeight, float drawableScale) {
		// Recovers the page size in slide units, e.g. a 1600x1200 drawable at scale 2 gives
		// 800x600.
		int referencePageWidth = (int) (drawableWidth / drawableScale);
		int referencePageHeight = (int) (drawableHeight / drawableScale);

		float fScale;
		int xPos, yPos;

		// Fits by the shorter view side: a 1080x1920 view gives fScale 1.35, a page height of 810
		// and yPos (1920-810)/2 = 555.
		if (viewWidth <= viewHeight) {
			fScale = (float) viewWidth / (float) referencePageWidth;

			xPos = 0;
			yPos = (viewHeight - (int) (referencePageHeight * fScale)) / 2;
		} else {
			fScale = (float) viewHeight / (float) referencePageHeight;

			xPos = (viewWidth - (int) (referencePageWidth * fScale)) / 2;
			yPos = 0;
		}

		mScale = fScale;
		mXPos = xPos;
		mYPos = yPos;

		int bitmapWidth = (int) (referencePageWidth * fScale);
		int bitmapHeight = (int) (referencePageHeight * fScale);

		Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
				Bitmap.Config.ARGB_8888);

		// createRenderCanvas copies this bitmap, so the temporary one can be recycled straight
		// away.
		createRenderCanvas(bitmap);
		bitmap.recycle();

		_Init();
	}

	public Bitmap cloneRenderBitmap() {
		return Bitmap.createBitmap(mRenderBitmap);
	}

	private void _Init() {
		if (mPrevPath != null) {
			mPrevPath = null;
		}
	}	

	/**
	 * Creates the off-screen NativeCanvas and the background bitmap.
	 * 
	 * @param backgroundBitmap
	 *            The bitmap copied into the buffer that the NativeCanvas draws into.
	 */
	private void createRenderCanvas(Bitmap backgroundBitmap) {
		// A null argument leaves the existing buffers untouched.
		if (backgroundBitmap != null) {
			destroyRenderCanvas();
			mRenderBitmap = Bitmap.createBitmap(backgroundBitmap);

			mRenderCanvas = NativeCanvas.create$(mRenderBitmap);

			// Rebuilt here so the background matches the new scale.
			mBmBackgroundBitmap = mBitmapRenderer.MakeBackground(mCloneSlide,
					mScale);
		}
	}

	private void destroyRenderCanvas() {
		if (mBmBackgroundBitmap != null) {
			mBmBackgroundBitmap.recycle();
			mBmBackgroundBitmap = null;
		}
		if (mRenderBitmap != null) {
			mRenderBitmap.recycle();
			mRenderBitmap = null;
		}
		if (mRenderCanvas != null) {
			mRenderCanvas = null;
		}
	}

	/**
	 * Clips to the background bounds, replacing any earlier clip, and draws the background in
	 * device pixels. It then scales so shapes are drawn in slide units, restores the canvas, and
	 * copies the buffer to the view at the fit offset.
	 */
	private void renderNonAnimation(Canvas canvas) {
		// 1. Set viewport
		int saveCount = mRenderCanvas.save();
		Rect rect = new Rect(0, 0, mBmBackgroundBitmap.getWidth(),
				mBmBackgroundBitmap.getHeight());
		mRenderCanvas.getAndroidCanvas().clipRect(rect, Region.Op.REPLACE);

		// 2. Draw background.
		mRenderCanvas.getAndroidCanvas().drawBitmap(mBmBackgroundBitmap, 0, 0,
				new Paint());

		// 3. Draw shape
		mRenderCanvas.scale(mScale, mScale);

		List<IShape> iSpList = ShowSlideUtils.getVisibleShapes(mCloneSlide,
				false);
		for (int i = 0; i < iSpList.size(); i++) {
			IShape tmpShape = iSpList.get(i);
			
			mDirectRenderer.drawShape(mRenderCanvas, tmpShape, null);
		} // for

		// 4. Recover
		mRenderCanvas.restoreToCount(saveCount);

		// 5.Render bitmap to view.
		canvas.drawBitmap(mRenderBitmap, mXPos, mYPos, new Paint());

		mAnimationUtils.logFPS();
	}

	/**
	 * Applies engine values to the shapes and collects their device rectangles. The first frame
	 * redraws the whole buffer; later frames clip to the union of this frame's and the previous
	 * frame's rectangles, so both the areas shapes left and the areas they entered are repainted.
	 */
	private void renderAnimation(Canvas canvas) {
		Path curPath = new Path();

		// 1. Change shapes as the status of animation.
		List<IShape> iSpList = ShowSlideUtils.getVisibleShapes(mCloneSlide,
				false);
		List<IShape> iOrgSpList = ShowSlideUtils.getVisibleShapes(mOrgSlide, false);

		// Clone and original shapes are paired by index, which relies on both slides listing the
		// same visible shapes in the same order.
		for (int i = 0; i < iSpList.size(); i++) {
			IShape tmpShape = iSpList.get(i);
			IShape tmpOrgShape = iOrgSpList.get(i);
			
			if(tmpShape != null && tmpOrgShape != null) {
				Rect rt = AnimationShapeConverter.VariableToShape(
						mNativeCall.GetVarialble(), mContext, tmpOrgShape, tmpShape, mCloneSlide.getSize());
				if(rt != null) {
					curPath.addRect(AnimationUtils.toDeviceRectF(rt,
							new Point(0, 0), mScale), Path.Direction.CCW);
				}
			}
		}

		// Works on a copy so curPath is kept unchanged as the next frame's mPrevPath while this
		// path also gains the previous rectangles.
		Path path = new Path();
		path.addPath(curPath);

		int saveCount = mRenderCanvas.save();
		Rect rect = new Rect(0, 0, mBmBackgroundBitmap.getWidth(),
				mBmBackgroundBitmap.getHeight());
		if (mPrevPath == null) {
			mRenderCanvas.getAndroidCanvas().drawColor(Color.TRANSPARENT,
					PorterDuff.Mode.CLEAR);
			mRenderCanvas.getAndroidCanvas().clipRect(rect,
					Region.Op.REPLACE);
			mRenderCanvas.getAndroidCanvas().drawBitmap(mBmBackgroundBitmap, 0, 0,
					new Paint());

			mRenderCanvas.scale(mScale, mScale);

			for (int i = 0; i < iSpList.size(); i++) {
				IShape tmpShape = iSpList.get(i);
				
				mDirectRenderer.drawShape(mRenderCanvas, tmpShape, null);
			}
		} else {
			// 2.1. Clip with prev and current
			path.addPath(mPrevPath);
			
			mRenderCanvas.getAndroidCanvas().clipPath(path, Region.Op.REPLACE);

			// 2.2. Draw background
			mRenderCanvas.getAndroidCanvas().drawBitmap(mBmBackgroundBitmap, 0, 0,
					new Paint());

			// 2.3. Draw shapes.
			mRenderCanvas.scale(mScale, mScale);
			
			for (int i = 0; i < iSpList.size(); i++) {
				IShape tmpShape = iSpList.get(i);
				
				mDirectRenderer.drawShape(mRenderCanvas, tmpShape, null);
			}			
		}

		// 3. Recover (clipping rect, scale)
		mRenderCanvas.restoreToCount(saveCount);

		mPrevPath = curPath;
					
		canvas.drawBitmap(mRenderBitmap, mXPos, mYPos, new Paint());

		mAnimationUtils.logFPS();
	}	
	
	/**
	 * Redraws the whole frame directly onto the view canvas, with no off-screen buffer and no
	 * dirty tracking.
	 */
	private void renderAnimation2(Canvas canvas) {
		// 1. Change shapes as the status of animation.
		List<IShape> iSpList = ShowSlideUtils.getVisibleShapes(mCloneSlide,
				false);
		List<IShape> iOrgSpList = ShowSlideUtils.getVisibleShapes(mOrgSlide, false);

		for (int i = 0; i < iSpList.size(); i++) {
			IShape tmpShape = iSpList.get(i);
			IShape tmpOrgShape = iOrgSpList.get(i);
			
			if(tmpShape != null && tmpOrgShape != null) {
				AnimationShapeConverter.VariableToShape(
						mNativeCall.GetVarialble(), mContext, tmpOrgShape, tmpShape, mCloneSlide.getSize());
			}
		}		

		canvas.drawColor(Color.TRANSPARENT,
				PorterDuff.Mode.CLEAR);
		int saveCount = canvas.save();
		Rect rect = new Rect(0, 0, mBmBackgroundBitmap.getWidth(),
				mBmBackgroundBitmap.getHeight());
			
		// Translating first puts the clip and the background in page-local coordinates at the fit
		// offset.
		canvas.translate(mXPos, mYPos);
		
		canvas.clipRect(rect, Region.Op.REPLACE);
		canvas.drawBitmap(mBmBackgroundBitmap, 0, 0, new Paint());
		
		canvas.scale(mScale, mScale);
		
		// Wraps the view canvas so the direct shape renderer can draw on it; the wrapper is
		// disposed before the canvas is restored.
		NativeCanvas nc = NativeCanvas.create$(canvas);
		for (int i = 0; i < iSpList.size(); i++) {
			IShape tmpShape = iSpList.get(i);
			
			mDirectRenderer.drawShape(nc, tmpShape, null);
		}
				
		nc.dispose();
		
		// 3. Recover (clipping rect, scale)
		canvas.restoreToCount(saveCount);					
		
		mAnimationUtils.logFPS();
	}

	/**
	 * Uses the current fit scale, so the result depends on the last onSizeChanged.
	 */
	public Bitmap createSlideBitmap(Slide cloneSlide) {
		return mAnimationUtils.createSlideBitmap(mBitmapRenderer,
				mDirectRenderer, cloneSlide, mScale);
	}
}
