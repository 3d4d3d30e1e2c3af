/*
 * Plays a slide's animations for one view through a native engine, drawing each frame into an
 * offscreen bitmap that is then drawn centred on the caller's canvas. readyRun binds a slide and
 * either reuses engine timing data for its page or converts the slide's timing and shapes into the
 * engine model. onSizeChanged derives the scale and centring offsets, then builds the offscreen
 * canvas and the scaled background; both methods must run before render. Each frame, update
 * advances the engine with wall-clock seconds. render then applies the engine's current values to
 * each visible shape, or draws the slide statically when no usable animation exists.
 */
package com.lordedor.show.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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

public class BitmapAnimationManager implements IAnimationManager
{
    private final Context mContext;
    
    private AnimationNativeCall mNativeCall = null;
    
    private Slide mCloneSlide = null;
    
    private AnimationBitmapShapeRenderer mBitmapRenderer = null;
    private AnimationDirectShapeRenderer mDirectRenderer = null;
    
    private Bitmap mRenderBitmap = null;
    private NativeCanvas mRenderCanvas = null;
    private Bitmap mBmBackgroundBitmap = null;
    
    private float mScale = 1.f;
    private int mXPos = 0;
    private int mYPos = 0;
    
    private boolean mExistAnimation = false;

    private AnimationUtils mAnimationUtils = null;

    public BitmapAnimationManager(Context context)
    {
        mContext = context;
        
        mBitmapRenderer = new AnimationBitmapShapeRenderer(context);
        mDirectRenderer = new AnimationDirectShapeRenderer(context);

        mAnimationUtils = new AnimationUtils();
        
        mNativeCall = new AnimationNativeCall();
    }
    
    /**
     * Tears down the engine, then the renderers, then the offscreen bitmaps; nulling each field
     * makes a repeated Finish skip what is already released.
     */
    @Override
    public void Finish()
    {
        if (mNativeCall != null)
        {
            mNativeCall.Finish();
            mNativeCall = null;
        }
        
        if (mBitmapRenderer != null)
        {
            mBitmapRenderer.Finish();
            mBitmapRenderer = null;
        }
        
        if (mDirectRenderer != null)
        {
            mDirectRenderer = null;
        }
        destroyRenderCanvas();
    }
    
    @Override
    public void OnNext()
    {
        // Navigation and click events reach the engine only when readyRun found animation;
        // otherwise they are ignored.
        if(existAnimation())
            mNativeCall.OnNext();
    }
    
    @Override
    public void OnPrev()
    {
        if(existAnimation())
            mNativeCall.OnPrev();
    }
    
    @Override
    public void OnClick(long spid)
    {
        if(existAnimation())
            mNativeCall.OnClick(spid);
    }
    
    @Override
    public void readyRun(Slide slide)
    {
        mCloneSlide = slide;
        SlideTiming timing = mCloneSlide.getSlideTiming();

        // This flag gates the navigation calls and run, and it selects the animated or static path
        // in render.
        if (AnimationModelConverter.IsExistAnimation(timing) == false)
            mExistAnimation = false;
        else
            mExistAnimation = true;

        if (mExistAnimation)
        {
            mCloneSlide = slide;
            int pageId = mCloneSlide.getSlideId();
            Dimension size = mCloneSlide.getSize();
            
            // Reset happens first in both branches. A page already held skips model conversion and
            // only rebuilds the shape bitmaps.
            mNativeCall.Reset();
            if (mNativeCall.IsContainTimingData(pageId))
            {
                // reuse the timing data already held for this page
                mNativeCall.ReUse(pageId);
                mBitmapRenderer.MakeBitmaps(mCloneSlide);
            }
            else
            {
                AnimationModelConverter modelConverter = new AnimationModelConverter(mCloneSlide);
                if (!modelConverter.Converting(mNativeCall.GetDoc()))
                {
                    // A failed conversion turns animation off for this slide, so render shows it
                    // with the static renderer.
                    mExistAnimation = false;
                }
                else
                {
                    // Every shape is registered as engine variables, relative to the slide size,
                    // before MakeBitmaps and Init(pageId) complete the setup.
                    IShapeList iSpList = mCloneSlide.getShapeList();
                    for(int i = 0; i < iSpList.size(); i++){
                        IShape shape = iSpList.get(i);
                        // native call 만들고
                        AnimationShapeConverter.AnimationShapeToVariableFactory(mContext, shape, mNativeCall.GetVarialble(), size);
                    }
                    mBitmapRenderer.MakeBitmaps(mCloneSlide);
                    mNativeCall.Init(pageId);
                }
            }
        }
        
        // Clears the previous frame to transparent so none of it shows before the next render.
        if(mRenderCanvas != null)
            mRenderCanvas.getAndroidCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        
        // The background is built at mScale on first use. Later slides repaint into the existing
        // bitmap, which keeps the size set by the last onSizeChanged.
        if (mBmBackgroundBitmap == null)
        {
            mBmBackgroundBitmap = mBitmapRenderer.MakeBackground(mCloneSlide, mScale);
        }
        else
        {
            NativeCanvas canvas = NativeCanvas.create$(mBmBackgroundBitmap);
            mBitmapRenderer.drawBackground(canvas, mCloneSlide);
            canvas.dispose();    
        }
        
    }
    
    @Override
    public boolean run()
    {
        if(existAnimation())
        {
            mNativeCall.OnBegin();
        }
        
        return true;
    }
    
    @Override
    public boolean isRunning()
    {
        boolean isRunning = false;
        // Engine states 1 to 3 count as running; 0, 4 and any other value count as stopped.
        int state = mNativeCall.GetRootActorState();
        switch(state)
        {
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
        }
        return isRunning;
    }
    
    @Override
    public boolean existAnimation()
    {
        return mExistAnimation;
    }
    
    @Override
    public void render(Canvas canvas)
    {
        if(existAnimation())
            renderAnimation(canvas);
        else
            renderNonAnimation(canvas);
    }
    
    @Override
    public boolean update()
    {
        // The engine takes absolute wall-clock time in seconds; for example, 1500 ms past the
        // epoch becomes 1.5.
        double realTime = System.currentTimeMillis() / 1000.0;
        return mNativeCall.Update(realTime);
    }
    
    @Override
    public void onSizeChanged(int w, int h, int bitmapWidth, int bitmapHeight, float zoom)
    {
        // Fits the slide in a w x h view without distortion, taking the scale from the shorter
        // view side and centring along the other axis. Example: w=800, h=1280 and a 1000x750
        // bitmap at zoom 1.25 give an 800x600 slide, scale 1.0 and yPos (1280-600)/2 = 340.
        int slideWidth = (int)(bitmapWidth / zoom);
        int slideHeight = (int)(bitmapHeight / zoom);
        
        float scale;
        int xPosForCenter = 0;
        int yPosForCenter = 0;
        
        if (w <= h)
        {
            scale = (float) w / slideWidth;

            yPosForCenter = (h - (int) (slideHeight * scale)) / 2;
        }
        else
        {
            scale = (float) h / slideHeight;

            xPosForCenter = (w - (int) (slideWidth * scale)) / 2;
        }
        
        mScale = scale;
        mXPos = xPosForCenter;
        mYPos = yPosForCenter;
        
        int bitmapInnerWidth = (int) (slideWidth * mScale);
        int bitmapInnerHeight = (int) (slideHeight * mScale);
        // The temporary bitmap only sets the offscreen size. createRenderCanvas builds its own
        // bitmap from it and also rebuilds the background at the new scale.
        Bitmap bm = Bitmap.createBitmap(bitmapInnerWidth, bitmapInnerHeight, Bitmap.Config.ARGB_8888);
        
        createRenderCanvas(bm);
        bm.recycle();
    }
    
    @Override
    public Bitmap cloneRenderBitmap()
    {
        return Bitmap.createBitmap(mRenderBitmap);
    }
    
    @Override
    public Bitmap createSlideBitmap(Slide slide)
    {
        return mAnimationUtils.createSlideBitmap(mBitmapRenderer, mDirectRenderer, slide, mScale);
    }
    
    private void createRenderCanvas(Bitmap bm)
    {
        if(bm != null)
        {
            destroyRenderCanvas();
            mRenderBitmap = Bitmap.createBitmap(bm);
            mRenderCanvas = NativeCanvas.create$(mRenderBitmap);
            
            mBmBackgroundBitmap = mBitmapRenderer.MakeBackground(mCloneSlide, mScale);
        }
    }
    
    private void destroyRenderCanvas()
    {
        // Recycles the background and render bitmaps; the canvas only drew into mRenderBitmap, so
        // it is simply dropped.
        if(mBmBackgroundBitmap != null)
        {
            mBmBackgroundBitmap.recycle();
            mBmBackgroundBitmap = null;
        }
        if(mRenderBitmap != null)
        {
            mRenderBitmap.recycle();
            mRenderBitmap = null;
        }
        if(mRenderCanvas != null)
        {
            mRenderCanvas = null;
        }
    }
    
    
    private void renderAnimation(Canvas canvas){
        
        // The background is drawn before scaling because it is already at mScale. Shapes then go
        // in slide units under the scale, and restoreToCount undoes the scale before the frame is
        // drawn at the centring offset.
        int count = mRenderCanvas.save();
        mRenderCanvas.getAndroidCanvas().drawBitmap(mBmBackgroundBitmap, 0, 0, new Paint());
        
        mRenderCanvas.scale(mScale, mScale);

        List<IShape> iSpList =  ShowSlideUtils.getVisibleShapes(mCloneSlide, false);
        for (int i = 0; i < iSpList.size(); i++)
        {
            IShape shape = iSpList.get(i);
            if (shape == null)
                continue;
            if(mNativeCall == null)
                return;
            
            // 여기서의 애니메이션 처리는 시간의 변화에 따라 변화된 값을 가져와 도형에 적용해주는 것 이 부분을 처리합니다.
            if(AnimationShapeConverter.VariableToShape(mNativeCall.GetVarialble(), mContext, shape, mCloneSlide.getSize(), mScale))
                mBitmapRenderer.DrawShape(mRenderCanvas, shape);
        }
        
        mRenderCanvas.restoreToCount(count);
        canvas.drawBitmap(mRenderBitmap, mXPos, mYPos, new Paint());
    }
    
    private void renderNonAnimation(Canvas canvas)
    {
        int count = mRenderCanvas.save();
        
        Rect bmRect = new Rect(0, 0, mBmBackgroundBitmap.getWidth(), mBmBackgroundBitmap.getHeight());
        // REPLACE limits drawing to the background's bounds, discarding any clip left on the
        // offscreen canvas.
        mRenderCanvas.getAndroidCanvas().clipRect(bmRect, Region.Op.REPLACE);
        
        mRenderCanvas.getAndroidCanvas().drawBitmap(mBmBackgroundBitmap, 0, 0, new Paint());
        
        mRenderCanvas.scale(mScale, mScale);
        
        List<IShape> iSpList =  ShowSlideUtils.getVisibleShapes(mCloneSlide, false);
        for (int i = 0 ; i < iSpList.size(); i++)
        {
            IShape shape = iSpList.get(i);
            // The static path draws each visible shape as stored, with no engine values applied.
            mDirectRenderer.drawShape(mRenderCanvas, shape, null);
        }

        mRenderCanvas.restoreToCount(count);
        canvas.drawBitmap(mRenderBitmap, mXPos, mYPos, new Paint());
    }
}
