/*
 * Renders a slide into an offscreen bitmap with the targets of entrance animations left out, and
 * also provides frame-rate measurement and rectangle conversions for the animation code.
 * SlideBitmap walks the slide's timing tree and collects the ids of visible shapes that an
 * entrance-class time node targets. It hides those shapes while the background and the visible
 * shapes are drawn, then clears their hidden flag again. FPS counts frames between calls and
 * reports a rate once a tenth of a second has gone by. The static helpers turn AWT rectangles and
 * twip-based rectangles into normalized or padded device-pixel rectangles.
 */
package com.lordedor.show.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.drawing.IShape;
import com.tf.drawing.IShapeList;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.CTTLCommonTimeNodeData;
import com.tf.show.doc.anim.CTTLShapeTargetElement;
import com.tf.show.doc.anim.CTTLTimeTargetElement;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.DocAttribute;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.anim.STTLTimeNodePresetClassType;
import com.tf.thinkdroid.renderer.NativeCanvas;
import com.tf.thinkdroid.show.ShowAndroidMemoryManager;
import com.tf.thinkdroid.show.ShowSlideUtils;
import com.tf.thinkdroid.show.ShowUtils;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.List;
import java.util.Vector;

public class AnimationUtils
{
    private FPS mFPS = new FPS();
    private SlideBitmap mSlideBitmap = new SlideBitmap();

    public void logFPS()
    {
        mFPS.logFPS();
    }
    
    public void drawFPS(Canvas canvas)
    {
        mFPS.drawFPS(canvas);
    }
    
    public Bitmap createSlideBitmap(AnimationBitmapShapeRenderer bitmapRenderer, AnimationDirectShapeRenderer directRenderer, Slide slide, float scale)
    {
        return mSlideBitmap.createBitmap(bitmapRenderer, directRenderer, slide, scale);
    }

    static class Log
    {
        private static String mTag = "SHOW_ANIMATION";

        public static void setLogi(String msg)
        {
            android.util.Log.i(mTag, msg);
        }
    }

    /**
     * Holds the state of one createBitmap call: the slide, its timing, the ids collected for
     * hiding, and a flag carried across the timing-tree walk. Each call resets these fields, so
     * concurrent calls on one instance would share them.
     */
    class SlideBitmap
    {
        private Vector<Integer> mHiddenShapes = null;
        private Slide mSlide = null;
        private SlideTiming mTiming = null;
        private boolean mEntranceAnim = false;

        public Bitmap createBitmap(AnimationBitmapShapeRenderer bitmapRenderer, AnimationDirectShapeRenderer directRenderer, Slide slide, float scale)
        {
            // Each call starts with a fresh list and a cleared flag. A slide without timing data
            // skips the search and is drawn with every shape in its current state.
            mHiddenShapes = new Vector<Integer>();
            mEntranceAnim = false;
            mSlide = slide;
            mTiming = mSlide.getSlideTiming();
            if (mTiming != null)
            {
                searchVisibleShape();
            }
            int i;
            for (i = 0; i < mHiddenShapes.size(); i++)
            {
                long spid = mHiddenShapes.get(i).intValue();
                IShape shape = getTargetShape(spid);
                if (shape != null)
                    shape.setHidden(true);
            }
            Dimension size = mSlide.getSize();
            int width = Math.round(ShowUtils.twipToPixel(size.width * scale));
            int height = Math.round(ShowUtils.twipToPixel(size.height * scale));
            Bitmap slideBitmap = ShowAndroidMemoryManager.createBitmap(0, width, height, Bitmap.Config.ARGB_8888);
            NativeCanvas canvas = NativeCanvas.create$(slideBitmap);
            // The background is drawn before canvas.scale, so it takes the scale as an argument.
            // Shapes drawn after it are given in unscaled slide coordinates.
            bitmapRenderer.drawBackground(canvas, mSlide, scale);
            canvas.scale(scale, scale);
            List<IShape> iSpList =  ShowSlideUtils.getVisibleShapes(mSlide, false);
            for (i = 0; i < iSpList.size(); i++)
            {
                IShape shape = iSpList.get(i);
                // 그려야 하는 도형 그리기
                directRenderer.drawShape(canvas, shape, null);
            }
            // Only shapes that were not already hidden were recorded, so clearing the flag returns
            // every touched shape to its state before the call.
            for (i = 0; i < mHiddenShapes.size(); i++)
            {
                long spid = mHiddenShapes.get(i).intValue();
                IShape shape = getTargetShape(spid);
                if (shape != null)
                    shape.setHidden(false);
            }
            canvas.dispose();
            return slideBitmap;
        }
        
        private void searchVisibleShape()
        {
            // The walk starts only when the first child of the time node list is a par element;
            // any other root leaves the hidden list empty.
            CTTimeNodeList tnLst = mTiming.getTimeNodeList();
            if (tnLst != null)
            {
                DocElement elem = tnLst.getChildNode(0);
                if (elem != null)
                {
                    if (elem.getName().equals("par"))
                    {
                        behaviorSearch(elem);
                    }
                }
            }
        }
        
        /**
         * Recursive walk. Par, seq and excl nodes carry their cTn directly, audio and video
         * subtrees are skipped, and other behaviours keep their cTn under cBhvr. Container nodes
         * may raise the entrance flag and set nodes may consume it. The walk then continues into
         * childTnLst in document order, which decides which set node sees the flag.
         */
        private void behaviorSearch(DocElement elem)
        {
            DocElement cTn = null;
            if (elem.getName().equalsIgnoreCase("par") || elem.getName().equalsIgnoreCase("seq") || elem.getName().equalsIgnoreCase("excl"))
            {
                cTn = elem.getChildNode("cTn");
            }
            else if (elem.getName().equalsIgnoreCase("audio") || elem.getName().equalsIgnoreCase("video"))
            {
                cTn = null;
            }
            else
            {
                DocElement cBhvr = elem.getChildNode("cBhvr");
                if (cBhvr != null)
                    cTn = cBhvr.getChildNode("cTn");
            }
            if (cTn != null)
            {
                if (elem.getName().equals("par") || elem.getName().equals("seq") || elem.getName().equals("excl"))
                {
                    checkcTn(cTn);
                }
                else if (elem.getName().equals("set"))
                {
                    DocElement cBhvr = elem.getChildNode("cBhvr");
                    if (cBhvr != null)
                        checkBehaviorData(cBhvr);
                }
                DocElement childTnLst = cTn.getChildNode("childTnLst");
                subSearch(childTnLst);
            }
        }
        
        /**
         * Raises mEntranceAnim when presetClass maps to ENTRANCE; other classes leave the flag as
         * it was rather than clearing it.
         */
        private void checkcTn(DocElement cTn)
        {
            CTTLCommonTimeNodeData tf_cTn = (CTTLCommonTimeNodeData)cTn;
            DocAttribute presetClass = cTn.getAttributeNode("presetClass");
            if (presetClass != null)
            {
                int tf_presetClass = tf_cTn.getPresetClassToInt();
                STTLTimeNodePresetClassType type = STTLTimeNodePresetClassType.getSTTLTimeNodePresetClassType(tf_presetClass);
                if(type == STTLTimeNodePresetClassType.ENTRANCE)
                    mEntranceAnim = true;
            }
        }
        
        /**
         * When an entrance flag is pending and the target shape exists and is not hidden, records
         * it and clears the flag. For example, an entrance par followed by two set nodes hides
         * only the first target. If that target is missing or already hidden, the flag stays
         * raised for the next set node. A non-numeric spid makes Integer.valueOf throw
         * NumberFormatException out of createBitmap.
         */
        private void checkBehaviorData(DocElement cBhvr)
        {
            DocElement tgtEl = cBhvr.getChildNode("tgtEl");
            if (tgtEl != null)
            {
                CTTLTimeTargetElement tf_tgtEl = (CTTLTimeTargetElement) tgtEl;
                CTTLShapeTargetElement shapeTarget = tf_tgtEl.getShapeTarget();
                String spidObj = null;
                if (shapeTarget != null)
                {
                    spidObj = shapeTarget.getAttributeValueToString("spid");
                    Integer id = Integer.valueOf(spidObj);
                    if (mEntranceAnim)
                    {
                        IShape shape = getTargetShape(id);
                        if (shape != null)
                        {
                            if (!shape.isHidden())
                            {
                                mHiddenShapes.add(id);
                                mEntranceAnim = false;
                            }
                        }
                    }
                }
            }
        }

        private IShape getTargetShape(long spid)
        {
            IShapeList shapeList = mSlide.getShapeList();
            for (int i = 0 ; i < shapeList.size(); i++)
            {
                if (shapeList.get(i).getShapeID() == spid)
                {

                    return shapeList.get(i);
                }
            }

            return null;
        }
        
        private void subSearch(DocElement childTnLst)
        {
            if(childTnLst != null)
            {
                DocElement[] childs = childTnLst.getChildNodesToArray();
                if(childs != null)
                {
                    for(DocElement child : childs)
                        behaviorSearch(child);
                }
            }
        }
        
        private boolean isVisible(Integer spid)
        {
            for (int i = 0; i < mHiddenShapes.size(); i++)
            {
                Integer index = mHiddenShapes.get(i);
                if (spid == index)
                    return false;
            }
            return true;
        }
    }

    /**
     * Frame-rate meter driven by its callers: each getFPS call counts one frame and adds the
     * seconds since the previous call.
     */
    class FPS
    {
        private long mStartTime = 0;

        private int mFrameCnt = 0;

        private double mTimeElapsed = 0.0;

        private Paint mPaint = null;

        public FPS()
        {
            mPaint = new Paint();
            mPaint.setColor(Color.RED);
            mPaint.setTextSize(20);
        }

        public String getFPS()
        {
            long endTime = System.currentTimeMillis();
            // mStartTime begins at 0, so the first call measures from the epoch and yields a rate
            // near zero, then resets the counters.
            float timeDelta = (endTime - mStartTime) * 0.001f;
            mFrameCnt++;
            mTimeElapsed += timeDelta;
            String text = "";

            // A rate is reported once at least 0.1 s has accumulated; for example, 6 frames over
            // 0.12 s give "50.00 fps". Calls in between return an empty string.
            if (mTimeElapsed >= 0.1f)
            {
                float fps = (float) (mFrameCnt / mTimeElapsed);
                mFrameCnt = 0;
                mTimeElapsed = 0;
                text = String.format("%.2f fps", fps);
            }

            mStartTime = System.currentTimeMillis();
            return text;
        }

        public void drawFPS(Canvas canvas)
        {
            String text = getFPS(); 
            if(text != null)
                canvas.drawText(text, 0, 20, mPaint);
        }
        
        public void logFPS()
        {
            AnimationUtils.Log.setLogi(getFPS());
        }
    }

    /**
     * Truncates each edge to int and swaps edges so that a negative width or height still gives
     * left <= right and top <= bottom. For example, x=10, y=20, width=-5, height=30 gives left 10
     * and right 5, and after the swap left 5, right 10, top 20, bottom 50.
     */
    public static Rect toRect(Rectangle rect)
    {
        Rect rt = new Rect((int)rect.getX(), (int)rect.getY(), (int)(rect.getX() + rect.getWidth()), (int)(rect.getY() + rect.getHeight()));

        int temp;

        if (rt.left > rt.right)
        {
            temp = rt.right;
            rt.right = rt.left;
            rt.left = temp;
        }

        if (rt.top > rt.bottom)
        {
            temp = rt.bottom;
            rt.bottom = rt.top;
            rt.top = temp;
        }

        return rt;
    }

    /**
     * Converts edges from twips to pixels, adds translate (already in pixels), then applies
     * zoomRatio and rounds. Width and height are converted and rounded separately. The result
     * grows by 2 pixels on each side; null input returns null.
     */
    public static Rect toDeviceRect(Rect logicalRect, Point translate, float zoomRatio)
    {
        if(logicalRect == null)
            return null;
        int left = Math.round((ShowUtils.twipToPixel(logicalRect.left) + translate.x) * zoomRatio);
        int top = Math.round((ShowUtils.twipToPixel(logicalRect.top) + translate.y) * zoomRatio);
        int width = Math.round(ShowUtils.twipToPixel(logicalRect.width()) * zoomRatio);
        int height = Math.round(ShowUtils.twipToPixel(logicalRect.height()) * zoomRatio);
        int pad = 2;
        
        return new Rect(left - pad, top - pad, left + width + pad, top + height + pad);
    }
    
    public static RectF toDeviceRectF(Rect logicalRect, Point translate, float zoomRatio)
    {
        if(logicalRect == null)
            return null;
        int left = Math.round((ShowUtils.twipToPixel(logicalRect.left) + translate.x) * zoomRatio);
        int top = Math.round((ShowUtils.twipToPixel(logicalRect.top) + translate.y) * zoomRatio);
        int width = Math.round(ShowUtils.twipToPixel(logicalRect.width()) * zoomRatio);
        int height = Math.round(ShowUtils.twipToPixel(logicalRect.height()) * zoomRatio);
        int pad = 2;
        
        return new RectF(left - pad, top - pad, left + width + pad, top + height + pad);
    }
    
    /** TwoRect와  두개의 면적을 더한 값과 두렉트를 하나로 만들었을때의 면적을 비교해 그 값이 작은 TRUE, 큰 FALSE 반환 */
    public static boolean isFastUnionRectThanTwoRect(Rect rectA, Rect rectB)
    {
        // Worked case: A=(0,0,10,10) and B=(5,0,15,10) give a union of 15x10=150 against
        // 100+100=200, so the method returns true. Overlapping area counts twice in the sum, which
        // favours the union.
        Rect unionRect = new Rect(rectA); 
        unionRect.union(rectB);
        
        double unionAreaValue = unionRect.width() * unionRect.height();
        double twoRectAreaValue = (rectA.width() * rectA.height() + rectB.width() * rectB.height());; 
        return unionAreaValue <= twoRectAreaValue;
    }
}
