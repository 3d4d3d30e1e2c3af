/*
 * Turns an AnimationBitmap's entrance progress into per-frame drawing changes. RunEffect reads the
 * filter kind and an offset from the bitmap and passes them to one routine per effect family. Most
 * routines build a clip shape in the shared mFilterPath from the bitmap's current bounds and
 * center, then apply it with Canvas.clipPath so that only that part of the later bitmap draw
 * shows. Fade sets the Paint alpha instead, and slide also returns a translation matrix. Dissolve
 * and random bars keep their path on the bitmap so shapes pile up across frames, and RunEffect
 * drops that path once the offset leaves the open range 0 to 1.
 */
package com.lordedor.show.animation;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Path.FillType;
import android.graphics.PointF;
import android.graphics.RectF;

import com.lordedor.show.animation.AnimationBitmap.AnimFilter;

import java.util.Random;

/**
 * Holds one reusable matrix and one reusable path. Every filter except dissolve and random bars
 * rebuilds its shape in these each frame instead of allocating new ones, so one instance should
 * serve one drawing thread at a time.
 */
public class AnimationEffectEntrance
{
    /**
     * Filled only by FilterSlide and handed back to the caller through RunEffect. The caller must
     * use it before the next slide frame, because that frame resets this same object.
     */
    private Matrix mEffectMatrix = null;
    /**
     * Shared clip shape rebuilt by most filters after reset(). Android's Path.reset clears the
     * contours but keeps the fill type, so once an EVEN_ODD filter has run, later filters that
     * reuse this path inherit EVEN_ODD.
     */
    private Path   mFilterPath   = null;

    public AnimationEffectEntrance() {
        mEffectMatrix = new Matrix();
        mFilterPath   = new Path();
    }
    
    /**
     * Releases both shared objects. Any RunEffect call after this that reaches a routine touching
     * mEffectMatrix or mFilterPath fails with a NullPointerException, so this must be the last
     * call.
     */
    public void Finish()
    {
        mEffectMatrix = null;
        mFilterPath   = null;
    }
    
    /**
     * Returns the slide matrix for slide filters and null for every other case, including a null
     * bitmap. Clipping is applied straight to the canvas and stays in force until the caller
     * restores the canvas state.
     */
    public Matrix RunEffect(Canvas canvas, AnimationBitmap animBitmap, Paint paint) {
        Matrix retMatrix = null;
        if (animBitmap == null)
            return retMatrix;
        
        // The bitmap supplies the progress as a wider numeric type, and it is narrowed to float
        // here for all the geometry below.
        float offset = (float)animBitmap.GetFilterOffset();
        AnimFilter filter = animBitmap.GetFilter();
        // Offsets of 0, 1 or beyond, and NaN, skip every effect. Clearing the filter path here
        // also discards the accumulated dissolve or random-bar shape, so the next run starts from
        // an empty path.
        if (!(offset > 0.0f && offset < 1.0f)) {
            animBitmap.SetFilterPath(null);
            return retMatrix;
        }

        // Variants of one effect family share a routine, and that routine branches on filter
        // itself. Filters not listed fall through to default and leave the canvas and paint
        // untouched.
        switch(filter) {
            case barn_inHorizontal:
            case barn_outHorizontal:
            case barn_inVertical:
            case barn_outVertical :
                FilterBarn(canvas, animBitmap, filter, offset);
                break;
            case blinds_horizontal:
            case blinds_vertical:
                FilterBlinds(canvas, animBitmap, filter, offset);
                break;
            case box_in:
            case box_out:
                FilterBox(canvas, animBitmap, filter, offset);
                break;
            case checkerboard_across:
            case checkerboard_down:
                FilterCheckerboard(canvas, animBitmap, filter, offset);
                break;
            case circle_in:
            case circle_out:
                FilterCircle(canvas, animBitmap, filter, offset);
                break;  
            case diamond_in:
            case diamond_out:
                FilterDiamond(canvas, animBitmap, filter, offset);
                break;
            case dissolve:
                FilterDisolve(canvas, animBitmap, filter, offset);
                break;
            case fade:
                FilterFade(paint, offset);
                break;
            case strips_downLeft:
            case strips_upLeft:
            case strips_downRight:
            case strips_upRight:
                FilterStrips(canvas, animBitmap, filter, offset);
                break;
            case plus_in:
            case plus_out:
                FilterPlus(canvas, animBitmap, filter, offset);
                break;
            case randombar_horizontal:
            case randombar_vertical:
                FilterRandombar(canvas, animBitmap, filter, offset);
                break;
            case slide_fromBottom:
            case slide_fromLeft:
            case slide_fromRight:
            case slide_fromTop:
                // Slide is the only family whose result is kept, because it moves the bitmap
                // rather than hiding parts of it.
                retMatrix = FilterSlide(canvas, animBitmap, filter, offset);
                break;
            case wedge:
                FilterWedge(canvas, animBitmap, filter, offset);
                break;
            case wheel_1:
            case wheel_2:
            case wheel_3:
            case wheel_4:
            case wheel_8:
                FilterWheel(canvas, animBitmap, filter, offset);
                break;
            case wipe_down:
            case wipe_left:
            case wipe_right:
            case wipe_up:
                FilterWipe(canvas, animBitmap, filter, offset);
                break;
            default:
                break;
        }
        return retMatrix;
    }

    /**
     * Fades by paint alpha alone. No clip is set, so the whole bitmap draws at partial opacity.
     */
    private void FilterFade(Paint paint, float offset)
    {
        if (paint == null)
            return;
        
        // Because RunEffect admits only offsets strictly between 0 and 1, alpha runs from 0 to
        // 254. For example, offset 0.5 gives (int)127.5 = 127, and offset 0.003 truncates to 0.
        paint.setAlpha(((int)(255f * offset)));
    }

    /**
     * Computes a target position for the bitmap, asks AnimationBitmap.TranslateMatrix to fill
     * mEffectMatrix for that target, and clips to the bitmap's current bounds so the moving image
     * never shows outside them.
     */
    private Matrix FilterSlide(Canvas canvas, AnimationBitmap animBitmap, AnimFilter filter, float offset)
    {
        RectF currentRect = animBitmap.GetCurrentBounds();
        if (currentRect == null)
            return null;
        
        // The bitmap's own matrix serves only as a readiness check here. The effect writes into
        // mEffectMatrix instead.
        Matrix matrix = animBitmap.GetMatrix();
        if (matrix == null)
            return null;
        
        // Both shared objects are reset before reuse, so nothing from the previous frame's
        // translation or clip leaks into this one.
        mEffectMatrix.reset();
        mFilterPath.reset();
        
        float sL = currentRect.left;
        float sT = currentRect.top;
        float sR = currentRect.right;
        float sB = currentRect.bottom;
        float swidth = sR - sL;
        float sheight = sB - sT;
        
        // The clip is the full current rectangle. Whatever slides in from outside it stays hidden
        // until it crosses the edge.
        mFilterPath.addRect(sL, sT, sR, sB, Direction.CCW);
        
        PointF target = new PointF();
        if (filter == AnimFilter.slide_fromBottom) {
            target.x = sL;
            // The target y starts near the bottom edge and rises to the top. With sT=0, sB=400 and
            // offset 0.25, target.y = 400 - 100 = 300.
            target.y = sB - (sheight * offset);
        
            animBitmap.TranslateMatrix(mEffectMatrix, target);
        }else if (filter == AnimFilter.slide_fromLeft) {
            // The target x starts up to one full width to the left and reaches sL at the end. With
            // sL=100, width 200 and offset 0.25, target.x = 100 - 150 = -50.
            target.x = sL - (swidth * (1.0f - offset));
            target.y = sT;
        
            animBitmap.TranslateMatrix(mEffectMatrix, target);
        }else if (filter == AnimFilter.slide_fromRight) {
            // This mirrors slide_fromLeft. With sL=100, width 200 and offset 0.25, target.x = 100
            // + 150 = 250.
            target.x = sL + (swidth * (1.0f - offset));
            target.y = sT;
        
            animBitmap.TranslateMatrix(mEffectMatrix, target);
        }

        if (filter == AnimFilter.slide_fromTop) {
            target.x = sL;
            // Same pattern vertically. With sT=0, height 400 and offset 0.75, target.y = 0 - 100 =
            // -100.
            target.y = sT - (sheight * (1.0f - offset));
        
            animBitmap.TranslateMatrix(mEffectMatrix, target);
        }
    
        // The clip goes on the canvas now, while the matrix is returned for the caller to apply to
        // its draw.
        canvas.clipPath(mFilterPath);

        // Returns the shared field itself, not a copy.
        return mEffectMatrix;
    }

    /**
     * Chooses a spoke routine by wheel variant. Each routine fills mFilterPath with triangles
     * fanned out from the bitmap's center point and clips the canvas to them.
     */
    private void FilterWheel(Canvas canvas, AnimationBitmap animBitmap, AnimFilter filter, float offset)
    {
        if (filter == AnimFilter.wheel_1)
            Wheel1(canvas, animBitmap, offset);
        else if (filter == AnimFilter.wheel_2)
            Wheel2(canvas, animBitmap, offset);
        else if (filter == AnimFilter.wheel_3)
            Wheel2(canvas, animBitmap, offset);
        else if (filter == AnimFilter.wheel_4)
            Wheel4(canvas, animBitmap, offset);
        else if (filter == AnimFilter.wheel_8)
            Wheel8(canvas, animBitmap, offset);
    }

    /**
     * Sweeps a single fan clockwise from the top center. The perimeter is split into eight
     * segments: top center to top-right corner, top-right to right middle, right middle to
     * bottom-right, bottom-right to bottom center, and on around the left side back to top center.
     * Each segment takes one eighth of the offset.
     */
    private void Wheel1(Canvas canvas, AnimationBitmap animBitmap, float offset)
    {
        RectF currentRect = animBitmap.GetCurrentBounds();
        if (currentRect == null)
            return;
        Matrix matrix = animBitmap.GetMatrix();
        if (matrix == null)
            return;
        
        mFilterPath.reset();
        
        float sL = currentRect.left;
        float sT = currentRect.top;
        float sR = currentRect.right;
        float sB = currentRect.bottom;
        float swidth = sR - sL;
        float sheight = sB - sT;
        // Half width and half height set how far each perimeter segment reaches from its starting
        // point.
        float sWTab = swidth / 2;
        float sHTab = sheight / 2;
        
        // Every triangle starts and ends at this point, so the fan pivots around it, not
        // necessarily the rectangle's midpoint.
        PointF center = animBitmap.GetCenter();
        // For offsets below 0.125 only the first segment is drawn, partially. off rescales the
        // offset to 0..1 within the segment. At offset 0.0625, off = 0.5 and the triangle reaches
        // half of sWTab to the right of center.x.
        if (offset < 0.125) {
            float off = offset * 8;
            
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(center.x, sT);
            mFilterPath.lineTo(center.x + sWTab * off, sT);
            mFilterPath.lineTo(center.x,center.y);
        }
        
        // Each segment follows the same two-step pattern: a full triangle once the offset passes
        // the segment's end, and a partial triangle scaled by off while the offset lies inside the
        // segment.
        if (offset > 0.125) {
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(center.x, sT);
            mFilterPath.lineTo(sR, sT);
            mFilterPath.lineTo(center.x,center.y);
        }
        
        // For example, at offset 0.3 the first two segments are full, and the third gets off =
        // (0.3 - 0.25) * 8 = 0.4, so its tip sits at sT + sHTab + 0.4 * sHTab on the right edge.
        if (offset > 0.125 && offset < 0.25) {
            float off = (offset - 0.125f) * 8f;
        
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sR, sT);
            mFilterPath.lineTo(sR, sT + sHTab * off);
            mFilterPath.lineTo(center.x,center.y);
        }
        if (offset > 0.25) {
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sR, sT);
            mFilterPath.lineTo(sR, sT + sHTab);
            mFilterPath.lineTo(center.x,center.y);
        }
        
        if (offset > 0.25 && offset < 0.375) {
            float off = (offset - 0.25f) * 8f;
        
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sR, sT + sHTab);
            mFilterPath.lineTo(sR, sT + sHTab + sHTab * off);
            mFilterPath.lineTo(center.x,center.y);
        }
        
        if (offset > 0.375) {
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sR, sT + sHTab);
            mFilterPath.lineTo(sR, sT + sheight);
            mFilterPath.lineTo(center.x,center.y);
        }

        if (offset > 0.375 && offset < 0.5) {
            float off = (offset - 0.375f) * 8f;
        
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sR, sB);
            mFilterPath.lineTo(sR - sWTab * off, sB);
            mFilterPath.lineTo(center.x,center.y);
        }
        
        if (offset > 0.5) {
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sR, sB);
            mFilterPath.lineTo(center.x, sB);
            mFilterPath.lineTo(center.x,center.y);
        }

        
        if (offset > 0.5 && offset < 0.625) {
            float off = (offset - 0.5f) * 8f;
        
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(center.x, sB);
            mFilterPath.lineTo(center.x - sWTab * off, sB);
            mFilterPath.lineTo(center.x,center.y);
    
        }
        if (offset > 0.625) {
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(center.x, sB);
            mFilterPath.lineTo(sL, sB);
            mFilterPath.lineTo(center.x,center.y);
    
        }

        
        if (offset > 0.625 && offset < 0.75) {
            float off = (offset - 0.625f) * 8f;
        
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sL, sB);
            mFilterPath.lineTo(sL, sB - sHTab * off);
            mFilterPath.lineTo(center.x,center.y);
    
        }
    
        if (offset > 0.75) {
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sL, sB);
            mFilterPath.lineTo(sL, sB - sHTab);
            mFilterPath.lineTo(center.x,center.y);
    
        }

        
        if (offset > 0.75 && offset < 0.875) {
            float off = (offset - 0.75f) * 8f;
        
            mFilterPath.moveTo(center.x,center.y);
            // On the left side, the middle point is taken from center.y rather than sT + sHTab, so
            // that spoke follows the center point's height.
            mFilterPath.lineTo(sL, center.y);
            mFilterPath.lineTo(sL, center.y - sHTab * off);
            mFilterPath.lineTo(center.x,center.y);

        }
        
        if (offset > 0.875) {
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sL, center.y);
            mFilterPath.lineTo(sL, sT);
            mFilterPath.lineTo(center.x,center.y);

        }

        if (offset > 0.875 && offset < 1.0) {
            float off = (offset - 0.875f) * 8f;
        
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sL, sT);
            mFilterPath.lineTo(sL + sWTab * off, sT);
            mFilterPath.lineTo(center.x,center.y);
        
        }

        if (offset > 1) {
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sL, sT);
            mFilterPath.lineTo(center.x, sT);
            mFilterPath.lineTo(center.x,center.y);
        }

        // The clip is the union of all triangles added above. A blank path would hide the whole
        // draw.
        canvas.clipPath(mFilterPath);
    }

    /**
     * Runs two fans at once, each covering half the perimeter in four segments of one quarter of
     * the offset. One fan starts at the top center and sweeps over the right side. The other
     * starts at the bottom center and sweeps over the left side.
     */
    private void Wheel2(Canvas canvas, AnimationBitmap animBitmap, float offset)
    {
        RectF currentRect = animBitmap.GetCurrentBounds();
        if (currentRect == null)
            return;
        
        Matrix matrix = animBitmap.GetMatrix();
        if (matrix == null)
            return;

        mFilterPath.reset();
        
        float sL = currentRect.left;
        float sT = currentRect.top;
        float sR = currentRect.right;
        float sB = currentRect.bottom;
        float swidth = sR - sL;
        float sheight = sB - sT;
        float sWTab = swidth / 2;
        float sHTab = sheight / 2;
        
        PointF center = animBitmap.GetCenter();
        
        // First fan, top half of the right side. At offset 0.1, off = 0.4, so the tip is 0.4 *
        // sWTab right of center.x on the top edge.
        if (offset < 0.25) {
            float off = offset * 4f;
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(center.x, sT);
            mFilterPath.lineTo(center.x + sWTab * off, sT);
            mFilterPath.lineTo(center.x,center.y);
        }

        
        if (offset > 0.25) {
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(center.x, sT);
            mFilterPath.lineTo(sR, sT);
            mFilterPath.lineTo(center.x,center.y);
        }

        
        if (offset > 0.25 && offset < 0.5) {
            float off = (offset - 0.25f) * 4f;
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sR, sT);
            mFilterPath.lineTo(sR, sT + sHTab * off);
            mFilterPath.lineTo(center.x,center.y);
        }
        
        if (offset > 0.5) {
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sR, sT);
            mFilterPath.lineTo(sR, sT + sHTab);
            mFilterPath.lineTo(center.x,center.y);
        }
        
        // At offset 0.6, off = (0.6 - 0.5) * 4 = 0.4. The first fan's third segment then grows
        // down from the right middle to sT + 1.4 * sHTab, and the second fan's third segment rises
        // on the left from center.y.
        if (offset > 0.5 && offset < 0.75) {
            float off = (offset - 0.5f) * 4f;
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sR, sT + sHTab);
            mFilterPath.lineTo(sR, sT + sHTab + sHTab * off);
            mFilterPath.lineTo(center.x,center.y);
        }
        
        if (offset > 0.75) {
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sR, sT + sHTab);
            mFilterPath.lineTo(sR, sT + sheight);
            mFilterPath.lineTo(center.x,center.y);
        }
        
        if (offset > 0.75 && offset < 1.0) {
            float off = (offset - 0.75f) * 4f;
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sR, sB);
            mFilterPath.lineTo(sR - sWTab * off, sB);
            mFilterPath.lineTo(center.x,center.y);
        }
        
        if (offset > 1.0) {
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sR, sB);
            mFilterPath.lineTo(center.x, sB);
            mFilterPath.lineTo(center.x,center.y);
        }
        
       // Second fan, starting at the bottom center and moving left. It uses the same offset bands
       // as the first fan, so both halves grow in step.
       if (offset < 0.25) {
        float off = (offset) * 4f;
    
        mFilterPath.moveTo(center.x,center.y);
        mFilterPath.lineTo(center.x, sB);
        mFilterPath.lineTo(center.x - sWTab * off, sB);
        mFilterPath.lineTo(center.x,center.y);
       }
       
       if (offset > 0.25) {
        mFilterPath.moveTo(center.x,center.y);
        mFilterPath.lineTo(center.x, sB);
        mFilterPath.lineTo(sL, sB);
        mFilterPath.lineTo(center.x,center.y);
       }
       
       if (offset > 0.25 && offset < 0.5) {
        float off = (offset - 0.25f) * 4f;
    
        mFilterPath.moveTo(center.x,center.y);
        mFilterPath.lineTo(sL, sB);
        mFilterPath.lineTo(sL, sB - sHTab * off);
        mFilterPath.lineTo(center.x,center.y);
       }
    
       if (offset > 0.5) {
        mFilterPath.moveTo(center.x,center.y);
        mFilterPath.lineTo(sL, sB);
        mFilterPath.lineTo(sL, sB - sHTab);
        mFilterPath.lineTo(center.x,center.y);
       }

       if (offset > 0.5 && offset < 0.75) {
           float off = (offset - 0.5f) * 4f;
    
          mFilterPath.moveTo(center.x,center.y);
          mFilterPath.lineTo(sL, center.y);
          mFilterPath.lineTo(sL, center.y - sHTab * off);
          mFilterPath.lineTo(center.x,center.y);
       }

       if (offset > 0.75) {
          mFilterPath.moveTo(center.x,center.y);
          mFilterPath.lineTo(sL, center.y);
          mFilterPath.lineTo(sL, sT);
          mFilterPath.lineTo(center.x,center.y);
       }
       
       if (offset > 0.75 && offset < 1.0) {
        float off = (offset - 0.75f) * 4f;
        mFilterPath.moveTo(center.x,center.y);
        mFilterPath.lineTo(sL, sT);
        mFilterPath.lineTo(sL + sWTab * off, sT);
        mFilterPath.lineTo(center.x,center.y);
       }
    
       if (offset > 1.0) {
           mFilterPath.moveTo(center.x,center.y);
           mFilterPath.lineTo(sL, sT);
           mFilterPath.lineTo(center.x, sT);
           mFilterPath.lineTo(center.x,center.y);
       }

        canvas.clipPath(mFilterPath);
    }

    /**
     * Runs four fans that start at the top center, right middle, bottom center and left middle.
     * Each covers two perimeter segments, the first while offset is below 0.5 and the second after
     * it, with off = offset * 2 or (offset - 0.5) * 2.
     */
    private void Wheel4(Canvas canvas, AnimationBitmap animBitmap, float offset)
    {
        RectF currentRect = animBitmap.GetCurrentBounds();
        if (currentRect == null)
            return;
        
        Matrix matrix = animBitmap.GetMatrix();
        if (matrix == null)
            return;

        mFilterPath.reset();
    
        float sL = currentRect.left;
        float sT = currentRect.top;
        float sR = currentRect.right;
        float sB = currentRect.bottom;
        float swidth = sR - sL;
        float sheight = sB - sT;
        float sWTab = swidth / 2;
        float sHTab = sheight / 2;
    
        PointF center = animBitmap.GetCenter();

        // Top fan, first segment. At offset 0.7 this segment is full, and the next one gets off =
        // (0.7 - 0.5) * 2 = 0.4 on the right edge below the top-right corner.
        if (offset < 0.5) {
            float off = offset * 2f;
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(center.x, sT);
            mFilterPath.lineTo(center.x + sWTab * off, sT);
            mFilterPath.lineTo(center.x,center.y);
        }

        
        if (offset > 0.5) {
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(center.x, sT);
            mFilterPath.lineTo(sR, sT);
            mFilterPath.lineTo(center.x,center.y);
        }

        
        if (offset > 0.5 && offset < 1.0) {
            float off = (offset - 0.5f) * 2f;
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sR, sT);
            mFilterPath.lineTo(sR, sT + sHTab * off);
            mFilterPath.lineTo(center.x,center.y);
        }
        
        if (offset > 1) {
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sR, sT);
            mFilterPath.lineTo(sR, sT + sHTab);
            mFilterPath.lineTo(center.x,center.y);
        }
        
        // Right fan, starting at the right middle point and growing downward over the first half
        // of the offset.
        if (offset < 0.5) {
            float off = offset * 2f;
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sR, sT + sHTab);
            mFilterPath.lineTo(sR, sT + sHTab + sHTab * off);
            mFilterPath.lineTo(center.x,center.y);
        }
        
        if (offset > 0.5) {
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sR, sT + sHTab);
            mFilterPath.lineTo(sR, sT + sheight);
            mFilterPath.lineTo(center.x,center.y);
        }
        
        if (offset > 0.5 && offset < 1.0) {
            float off = (offset - 0.5f) * 2f;
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sR, sB);
            mFilterPath.lineTo(sR - sWTab * off, sB);
            mFilterPath.lineTo(center.x,center.y);
        }
        
        if (offset > 1.0) {
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sR, sB);
            mFilterPath.lineTo(center.x, sB);
            mFilterPath.lineTo(center.x,center.y);
        }
        
        // Bottom fan, starting at the bottom center and growing leftward.
        if (offset < 0.5) {
            float off = (offset) * 2f;
            
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(center.x, sB);
            mFilterPath.lineTo(center.x - sWTab * off, sB);
            mFilterPath.lineTo(center.x,center.y);
        }
        
        if (offset > 0.5) {
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(center.x, sB);
            mFilterPath.lineTo(sL, sB);
            mFilterPath.lineTo(center.x,center.y);
        }
        
        if (offset > 0.5 && offset < 1.0) {
            float off = (offset - 0.5f) * 2f;
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sL, sB);
            mFilterPath.lineTo(sL, sB - sHTab * off);
            mFilterPath.lineTo(center.x,center.y);
        }
    
        if (offset > 1.0) {
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sL, sB);
            mFilterPath.lineTo(sL, sB - sHTab);
            mFilterPath.lineTo(center.x,center.y);
        }

        
        // Left fan, starting at the left edge at center.y and growing upward.
        if (offset < 0.5) {
            float off = (offset) * 2f;
            
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sL, center.y);
            mFilterPath.lineTo(sL, center.y - sHTab * off);
            mFilterPath.lineTo(center.x,center.y);
        }
    
        if (offset > 0.5) {
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sL, center.y);
            mFilterPath.lineTo(sL, sT);
            mFilterPath.lineTo(center.x,center.y);
        }
        
        if (offset > 0.5 && offset < 1.0) {
            float off = (offset - 0.5f) * 2f;
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sL, sT);
            mFilterPath.lineTo(sL + sWTab * off, sT);
            mFilterPath.lineTo(center.x,center.y);
        }
    
        if (offset > 1.0) {
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sL, sT);
            mFilterPath.lineTo(center.x, sT);
            mFilterPath.lineTo(center.x,center.y);
        }

        canvas.clipPath(mFilterPath);
    }

    /**
     * Draws eight triangles, one per perimeter segment, and grows all of them at once in direct
     * proportion to the offset, with no banding.
     */
    private void Wheel8(Canvas canvas, AnimationBitmap animBitmap, float offset)
    {
        RectF currentRect = animBitmap.GetCurrentBounds();
        if (currentRect == null)
            return;
        
        Matrix matrix = animBitmap.GetMatrix();
        if (matrix == null)
            return;

        mFilterPath.reset();
        
        float sL = currentRect.left;
        float sT = currentRect.top;
        float sR = currentRect.right;
        float sB = currentRect.bottom;
        float swidth = sR - sL;
        float sheight = sB - sT;
        float sWTab = swidth / 2;
        float sHTab = sheight / 2;

        PointF center = animBitmap.GetCenter();

        // For example, with a width of 400 (sWTab 200) and offset 0.5, this top triangle spans
        // from center.x to center.x + 100 along the top edge.
        mFilterPath.moveTo(center.x,center.y);
        mFilterPath.lineTo(center.x, sT);
        mFilterPath.lineTo(center.x + (sWTab * offset),sT);
        mFilterPath.lineTo(center.x,center.y);

        mFilterPath.moveTo(center.x,center.y);
        mFilterPath.lineTo(sR, sT);
        mFilterPath.lineTo(sR, sT + (sHTab * offset));
        mFilterPath.lineTo(center.x,center.y);

        mFilterPath.moveTo(center.x,center.y);
        mFilterPath.lineTo(sR, sT + sHTab);
        mFilterPath.lineTo(sR, sT + sHTab + (sHTab * offset));
        mFilterPath.lineTo(center.x,center.y);

        mFilterPath.moveTo(center.x,center.y);
        mFilterPath.lineTo(sR, sB);
        mFilterPath.lineTo(sR - (sWTab * offset), sB);
        mFilterPath.lineTo(center.x,center.y);

        mFilterPath.moveTo(center.x,center.y);
        mFilterPath.lineTo(center.x, sB);
        mFilterPath.lineTo(center.x - (sWTab * offset), sB);
        mFilterPath.lineTo(center.x,center.y);

        mFilterPath.moveTo(center.x,center.y);
        mFilterPath.lineTo(sL, sB);
        mFilterPath.lineTo(sL, sB - (sHTab * offset));
        mFilterPath.lineTo(center.x,center.y);

        mFilterPath.moveTo(center.x,center.y);
        mFilterPath.lineTo(sL, center.y);
        mFilterPath.lineTo(sL, center.y - (sHTab * offset));
        mFilterPath.lineTo(center.x,center.y);

        mFilterPath.moveTo(center.x,center.y);
        mFilterPath.lineTo(sL, sT);
        mFilterPath.lineTo(sL + (sWTab * offset), sT);
        mFilterPath.lineTo(center.x,center.y);
        
        canvas.clipPath(mFilterPath);
    }

    /**
     * Opens two mirrored fans from the top center, one sweeping left and one right, so they meet
     * at the bottom. The offset is split into three phases: the top edges over 0 to 0.25, the side
     * edges over 0.25 to 0.75, and the bottom edges over 0.75 to 1.
     */
    private void FilterWedge(Canvas canvas, AnimationBitmap animBitmap, AnimFilter filter, float offset)
    {
        RectF currentRect = animBitmap.GetCurrentBounds();
        if (currentRect == null)
            return;
        
        Matrix matrix = animBitmap.GetMatrix();
        if (matrix == null)
            return;
        
        mFilterPath.reset();
        
        float sL = currentRect.left;
        float sT = currentRect.top;
        float sR = currentRect.right;
        float sB = currentRect.bottom;
        float swidth = sR - sL;
        float sheight = sB - sT;

        PointF center = animBitmap.GetCenter();
        // Top phase. off = offset * 4, so at offset 0.125 each triangle reaches a quarter width to
        // each side of center.x.
        if (offset < 0.25) {
            float off = offset * 4f;
        
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(center.x, sT);
            mFilterPath.lineTo(center.x - (swidth / 2) * off, sT);
            mFilterPath.lineTo(center.x,center.y);

            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(center.x, sT);
            mFilterPath.lineTo(center.x + (swidth / 2) * off, sT);
            mFilterPath.lineTo(center.x,center.y);

        }
        
        if (offset > 0.25) {
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(center.x, sT);
            mFilterPath.lineTo(sL, sT);
            mFilterPath.lineTo(center.x,center.y);

            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(center.x, sT);
            mFilterPath.lineTo(sR, sT);
            mFilterPath.lineTo(center.x,center.y);

        }
        
        // Side phase, where the side point moves at half the rate. At offset 0.5, off = (0.5 -
        // 0.25) * 2 = 0.5, so both side tips sit at sT + 0.5 * sheight.
        if (offset > 0.25 && offset < 0.75) {
            float off = (offset - 0.25f) * 2f;
        
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sL, sT);
            mFilterPath.lineTo(sL, sT + sheight * off);
            mFilterPath.lineTo(center.x,center.y);

            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sR, sT);
            mFilterPath.lineTo(sR, sT + sheight * off);
            mFilterPath.lineTo(center.x,center.y);

        }
        
        if (offset > 0.75) {
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sL, sT);
            mFilterPath.lineTo(sL, sB);
            mFilterPath.lineTo(center.x,center.y);

            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sR, sT);
            mFilterPath.lineTo(sR, sB);
            mFilterPath.lineTo(center.x,center.y);

        }

        // Bottom phase. The two triangles move from the corners toward each other by up to half
        // the width, and at offset 0.875 (off 0.5) each has covered a quarter of the width.
        if (offset > 0.75) {
            float off = (offset - 0.75f) * 4f;
        
            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sL, sB);
            mFilterPath.lineTo(sL + (swidth / 2 * off), sB);
            mFilterPath.lineTo(center.x,center.y);

            mFilterPath.moveTo(center.x,center.y);
            mFilterPath.lineTo(sR, sB);
            mFilterPath.lineTo(sR - (swidth / 2 * off), sB);
            mFilterPath.lineTo(center.x,center.y);

        }

        canvas.clipPath(mFilterPath);
    }

    /**
     * Reveals random 16-pixel square blocks, adding them to a path stored on the bitmap. Because
     * that path survives between frames, blocks from earlier frames stay visible and the revealed
     * area grows until RunEffect discards the path.
     */
    private void FilterDisolve(Canvas canvas, AnimationBitmap animBitmap, AnimFilter filter, float offset)
    {
        
        RectF currentRect = animBitmap.GetCurrentBounds();
        if (currentRect == null)
            return;
        
        Matrix matrix = animBitmap.GetMatrix();
        if (matrix == null)
            return;

        float sL = currentRect.left;
        float sT = currentRect.top;
        float sR = currentRect.right;
        float sB = currentRect.bottom;
        // Block side in pixels. The grid counts below are whole blocks, and any remainder strip
        // past the last full block is not covered by the grid.
        int blockSize = 16;
        // number of blocks across and down
        int sWTab = (int)(sR - sL) / blockSize;
        // Each count is clamped to at least 1 so the random bound stays positive. For example, a
        // width of 10 gives 10 / 16 = 0, which becomes 1.
        if(sWTab <= 0) {sWTab = 1;}
        int sHTab = (int)(sB - sT) / blockSize;
        if(sHTab <= 0) {sHTab = 1;}
        
        // The first frame after a reset creates the path and clears the bitmap's check map
        // together, so block bookkeeping starts fresh with the path.
        Path dissolve = animBitmap.GetFilterPath();
        if (dissolve == null) {
            dissolve = new Path();
           
            animBitmap.SetFilterPath(dissolve);
            animBitmap.ClearCheckMap();
        }
        
        // Unseeded, so each frame picks a different set of blocks.
        Random random = new Random();
        int blockIndex = 0;
        // The number of picks per frame is the smallest whole number not below 100 * offset.
        // Offset 0.42 gives 42 picks, and 0.425 gives 43.
        for (int i = 0 ; i < 100f * offset ; ++i) {
            try {
                // For a 320 by 160 area, the counts are 20 and 10, so indices run from 1 to 200.
                // If nextInt throws, blockIndex keeps its previous value.
                blockIndex = random.nextInt(sWTab * sHTab) + 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // Blocks the bitmap reports as checked are skipped. Otherwise the same block may be
            // added again on a later pick, which only repeats an area already in the union.
            if (!animBitmap.IsCheck(blockIndex)) {
                // The quotient gives the vertical block position and the remainder the horizontal
                // one. With 20 blocks across, index 45 gives column 2 and row 5, so startX is 80
                // and startY is 32 pixels from the top-left.
                int  column = blockIndex / sWTab;
                int  row = blockIndex - (column * sWTab);
        
                int startX = row * blockSize;
                int startY = column * blockSize;
    
                float viewL = sL + startX;
                float viewR = viewL + blockSize;
    
                float viewT = sT + startY;
                float viewB = viewT + blockSize;
               
                dissolve.addRect(viewL, viewT, viewR, viewB, Direction.CCW);
            }
        }
       
        // The clip is everything accumulated so far, not just this frame's picks.
        canvas.clipPath(dissolve);
    }

    /**
     * Adds thin one-pixel bars at random positions to a path stored on the bitmap. The bars
     * accumulate across frames until RunEffect drops the path when the offset leaves 0 to 1.
     */
    private void FilterRandombar(Canvas canvas, AnimationBitmap animBitmap, AnimFilter filter, float offset)
    {
    
        RectF currentRect = animBitmap.GetCurrentBounds();
        if (currentRect == null)
            return;
        
        Matrix matrix = animBitmap.GetMatrix();
        if (matrix == null)
            return;

        // Unlike dissolve, no check map is reset here, because bars have no bookkeeping.
        Path randombar = animBitmap.GetFilterPath();
        if (randombar == null) {
            randombar = new Path();
            animBitmap.SetFilterPath(randombar);
        }
        
        float sL = currentRect.left;
        float sT = currentRect.top;
        float sR = currentRect.right;
        float sB = currentRect.bottom;
        float swidth = sR - sL;
        float sheight = sB - sT;
        
        Random random = new Random();
        if (filter == AnimFilter.randombar_vertical) {
            int barCnt = 0;
            int barIndex;
            
            // Bars per frame are 100 * offset truncated. Offset 0.009 adds none, and 0.5 adds 50.
            barCnt = (int)(100 * offset);
            for (int i = 0; i < barCnt; ++i) {
                try {
                    // For a width of 300, barIndex runs from 1 to 300, so bar starts run from sL +
                    // 1 to sL + 300. If the truncated width is 0 or less, nextInt throws
                    // IllegalArgumentException, which is caught, and that bar is skipped while the
                    // loop continues.
                    barIndex = random.nextInt((int)(swidth))+ 1;
                    float start = sL + barIndex;
            
                    // Each bar is a closed one-pixel-wide rectangle spanning the full height of
                    // the bounds.
                    randombar.moveTo(start, sT);
                    randombar.lineTo(start + 1, sT);
                    randombar.lineTo(start + 1, sB);
                    randombar.lineTo(start, sB);
                    randombar.lineTo(start, sT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if (filter == AnimFilter.randombar_horizontal) {
            int barCnt = 0;
            int barIndex;
            
            barCnt = (int)(100 * offset);
            for (int i = 0; i < barCnt; ++i) {
                try {
                    // Same as the vertical case with axes swapped. Each bar spans the full width
                    // at a random height from sT + 1 to sT + the truncated height.
                    barIndex = random.nextInt((int)(sheight))+ 1;
                    float start = sT + barIndex;
                    
                    randombar.moveTo(sL, start);
                    randombar.lineTo(sR, start);
                    randombar.lineTo(sR, start + 1);
                    randombar.lineTo(sL, start + 1);
                    randombar.lineTo(sL, start);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        canvas.clipPath(randombar);
    }

    /**
     * Clips to one rectangle that grows from one edge of the current bounds in proportion to the
     * offset.
     */
    private void FilterWipe(Canvas canvas, AnimationBitmap animBitmap, AnimFilter filter, float offset)
    {
        RectF currentRect = animBitmap.GetCurrentBounds();
        if (currentRect == null)
            return;
        
        Matrix matrix = animBitmap.GetMatrix();
        if (matrix == null)
            return;
        
        mFilterPath.reset();
        
        float sL = currentRect.left;
        float sT = currentRect.top;
        float sR = currentRect.right;
        float sB = currentRect.bottom;
        float swidth = sR - sL;
        float sheight = sB - sT;

        // wipe_down keeps the bottom edge fixed and raises the top. With sT=0, sB=400 and offset
        // 0.25, the visible band runs from 300 to 400.
        if (filter == AnimFilter.wipe_down) {
            sL = currentRect.left;
            sT = currentRect.bottom - (sheight * offset);
            sR = currentRect.right;
            sB = currentRect.bottom;
            
            mFilterPath.addRect(sL, sT, sR, sB, Direction.CCW);
        }else if (filter == AnimFilter.wipe_left) {
            sL = currentRect.left;
            sT = currentRect.top;
            sR = currentRect.left + (swidth * offset);
            sB = currentRect.bottom;
            
            mFilterPath.addRect(sL, sT, sR, sB, Direction.CCW);
        }else if (filter == AnimFilter.wipe_right) {
            sL = currentRect.right - (swidth * offset);
            sT = currentRect.top;
            sR = currentRect.right;
            sB = currentRect.bottom;
            
            mFilterPath.addRect(sL, sT, sR, sB, Direction.CCW);
        }
        // wipe_up keeps the top edge fixed and lowers the bottom edge by height times offset.
        if (filter == AnimFilter.wipe_up) {
            sL = currentRect.left;
            sT = currentRect.top;
            sR = currentRect.right;
            sB = currentRect.top + (sheight * offset);
        
            mFilterPath.addRect(sL, sT, sR, sB, Direction.CCW);
        }
        canvas.clipPath(mFilterPath);
    }

    /**
     * Uses EVEN_ODD parity over overlapping rectangles. The plus variants also differ in whether
     * the full bounds rectangle is added, and that choice flips which region is visible.
     */
    private void FilterPlus(Canvas canvas, AnimationBitmap animBitmap, AnimFilter filter, float offset)
    {
        RectF currentRect = animBitmap.GetCurrentBounds();
        if (currentRect == null)
            return;
        
        Matrix matrix = animBitmap.GetMatrix();
        if (matrix == null)
            return;
        mFilterPath.reset();
        
        float sL = currentRect.left;
        float sT = currentRect.top;
        float sR = currentRect.right;
        float sB = currentRect.bottom;
        float swidth = sR - sL;
        float sheight = sB - sT;
        
        float sHTab = sheight / 2;
        float sWTab = swidth / 2;
    
        // plus_in adds the full bounds first, so any point also covered by one of the three cross
        // pieces gets an even count and is hidden. What remains visible is four corner squares
        // that shrink as the offset grows.
        if (filter == AnimFilter.plus_in) {
            mFilterPath.addRect(sL, sT, sR, sB, Direction.CCW);

            // The vertical bar of the cross. With a width of 200 and offset 0.5, it runs from x =
            // 50 to 150 over the full height.
            sL = currentRect.left + (sWTab * offset);
            sT = currentRect.top;
            sR = currentRect.right - (sWTab * offset);
            sB = currentRect.bottom;

            mFilterPath.addRect(sL, sT, sR, sB, Direction.CCW);
            mFilterPath.setFillType(FillType.EVEN_ODD);

            // Left arm of the cross, lying between the bar and the left edge. It touches the bar
            // without overlapping it, so parity hides it too. With a height of 200 and offset 0.5,
            // it runs from y = 50 to 150.
            sL = currentRect.left;
            sT = currentRect.top + (sHTab * offset);
            sR = currentRect.left + (sWTab * offset);
            sB = currentRect.bottom - (sHTab * offset);

            mFilterPath.addRect(sL, sT, sR, sB, Direction.CCW);
            mFilterPath.setFillType(FillType.EVEN_ODD);

            sL = currentRect.right - (sWTab * offset);
            sT = currentRect.top + (sHTab * offset);
            sR = currentRect.right;
            sB = currentRect.bottom - (sHTab * offset);
            
            mFilterPath.addRect(sL, sT, sR, sB, Direction.CCW);
            mFilterPath.setFillType(FillType.EVEN_ODD);

            
        }else if (filter == AnimFilter.plus_out) {
            // plus_out reverses the progress and leaves out the full rectangle. The cross pieces
            // alone are then visible, and the cross grows as the real offset rises: at offset 0.25
            // the reversed value is 0.75 and the bar spans 75 to 125 of a width of 200.
            offset = (1.0f - offset);
            
            sL = currentRect.left + (sWTab * offset);
            sT = currentRect.top;
            sR = currentRect.right - (sWTab * offset);
            sB = currentRect.bottom;
            
            mFilterPath.addRect(sL, sT, sR, sB, Direction.CCW);
            mFilterPath.setFillType(FillType.EVEN_ODD);

            sL = currentRect.left;
            sT = currentRect.top + (sHTab * offset);
            sR = currentRect.left + (sWTab * offset);
            sB = currentRect.bottom - (sHTab * offset);
            mFilterPath.addRect(sL, sT, sR, sB, Direction.CCW);
            mFilterPath.setFillType(FillType.EVEN_ODD);

            sL = currentRect.right - (sWTab * offset);
            sT = currentRect.top + (sHTab * offset);
            sR = currentRect.right;
            sB = currentRect.bottom - (sHTab * offset);
            
            mFilterPath.addRect(sL, sT, sR, sB, Direction.CCW);
            mFilterPath.setFillType(FillType.EVEN_ODD);

        }
    
        canvas.clipPath(mFilterPath);
    }

    /**
     * Splits the bounds into a 6 by 6 grid and grows one rectangle per cell. Alternate rows or
     * columns are offset by half a cell to give the staggered checker look.
     */
    private void FilterCheckerboard(Canvas canvas, AnimationBitmap animBitmap, AnimFilter filter, float offset)
    {
        RectF currentRect = animBitmap.GetCurrentBounds();
        if (currentRect == null)
            return;
        
        Matrix matrix = animBitmap.GetMatrix();
        if (matrix == null)
            return;
        
        mFilterPath.reset();
        
        float sL = currentRect.left;
        float sT = currentRect.top;
        float sR = currentRect.right;
        float sB = currentRect.bottom;
        float swidth = sR - sL;
        float sheight = sB - sT;
        
        int maxCount = 6;
        int maxRow = maxCount;
        int maxColumn = maxCount;
        // Cell size from the grid count. With a 600 by 300 area, cells are 100 wide and 50 high.
        float sHTab = sheight / maxRow;
        float sWTab = swidth / maxColumn;
    
        if (filter == AnimFilter.checkerboard_across) {
            for (int y = 0; y < maxRow; ++y) {
                for (int x = 0; x < maxColumn; ++x) {
                    // even rows start half a block further right
                    float sLModify = (y % 2 == 0) ? currentRect.left + sWTab / 2 : currentRect.left;
    
                    sL = sLModify + (x * sWTab);
                    sT = currentRect.top + (y * sHTab);
    
                    // Each cell grows rightward from its left edge. At offset 0.5 with cells 100
                    // wide, each rectangle is 50 wide, and in even rows it starts at left + 50 + x
                    // * 100.
                    sR = sL + sWTab * offset;
                    sB = sT + sHTab;
                    
                    mFilterPath.addRect(sL, sT, sR, sB, Direction.CCW);
                }
            }
        }else if (filter == AnimFilter.checkerboard_down) {
            for (int y = 0; y < maxRow; ++y) {
                for (int x = 0; x < maxColumn; ++x) {
                    // even columns start half a block further down
                    float sTModify = (x % 2 == 0) ? currentRect.top + sHTab / 2 : currentRect.top;
                    sL = currentRect.left + (x * sWTab);
                    sT = sTModify + (y * sHTab);
                    sR = sL + sWTab;
                    // In the down variant, each cell grows downward from its top edge by cell
                    // height times the offset.
                    sB = sT + sHTab * offset;
                    mFilterPath.addRect(sL, sT, sR, sB, Direction.CCW);
                }
            }
        }
    
        canvas.clipPath(mFilterPath);
    }

    /**
     * Splits the bounds into six equal strips and grows each from its own leading edge, so all six
     * open at once like slats.
     */
    private void FilterBlinds(Canvas canvas, AnimationBitmap animBitmap, AnimFilter filter, float offset)
    {
        RectF currentRect = animBitmap.GetCurrentBounds();
        if (currentRect == null)
            return;
        
        Matrix matrix = animBitmap.GetMatrix();
        if (matrix == null)
            return;
        
        mFilterPath.reset();
        
        float sL = currentRect.left;
        float sT = currentRect.top;
        float sR = currentRect.right;
        float sB = currentRect.bottom;
        float swidth = sR - sL;
        float sheight = sB - sT;
        
        int maxCount = 6;
        int maxRow = maxCount;
        int maxColumn = maxCount;
        float sHTab = sheight / maxRow;
        float sWTab = swidth / maxColumn;

        if (filter == AnimFilter.blinds_horizontal) {
            for (int i = 0; i < maxRow; ++i) {
                sL = currentRect.left;
                sT = currentRect.top + (sHTab * i);
                sR = currentRect.right;
                // With a height of 600, each strip is 100 high. At offset 0.3, strip i covers from
                // top + 100i to top + 100i + 30.
                sB = currentRect.top + (sHTab * i) + (sHTab * offset);
      
                mFilterPath.addRect(sL, sT, sR, sB, Direction.CCW);
            }
        }else if (filter == AnimFilter.blinds_vertical) {
            for (int i = 0; i < maxColumn; ++i) {
                sL = currentRect.left + (sWTab * i);
                sT = currentRect.top;
                // Vertical blinds grow each strip rightward from its left edge by strip width
                // times the offset.
                sR = currentRect.left + (sWTab * i) + (sWTab * offset);
                sB = currentRect.bottom;
               
                mFilterPath.addRect(sL, sT, sR, sB, Direction.CCW);
            }
        }
    
        canvas.clipPath(mFilterPath);
    }

    /**
     * Builds 12 rows, each a rectangle anchored to one side edge. Each row's reach is (cell width
     * times a per-row step plus the full width) times the offset, so rows with a larger step fill
     * first and the front looks staggered. The reach may run past the opposite edge.
     */
    private void FilterStrips(Canvas canvas, AnimationBitmap animBitmap, AnimFilter filter, float offset)
    {
        RectF currentRect = animBitmap.GetCurrentBounds();
        if (currentRect == null)
            return;
        
        Matrix matrix = animBitmap.GetMatrix();
        if (matrix == null)
            return;
    
        mFilterPath.reset();
    
        float sL = currentRect.left;
        float sT = currentRect.top;
        float sR = currentRect.right;
        float sB = currentRect.bottom;
        float swidth = sR - sL;
        float sheight = sB - sT;
        
        // Twelve rows and a cell width of one twelfth of the width. Only the row count shapes the
        // bands, and the cell width scales the stagger.
        int maxCount = 12;
        int maxRow = maxCount;
        int maxColumn = maxCount;
        float sHTab = sheight / maxRow;
        float sWTab = swidth / maxColumn;

        
        if (filter == AnimFilter.strips_downLeft) {
            // downLeft starts the step at 12 and counts down, so the top rows lead. With a width
            // of 1200 (cell 100) at offset 0.5, row 0 reaches (1200 + 1200) * 0.5 = 1200 from the
            // right edge, and the last row reaches (100 + 1200) * 0.5 = 650.
            int columnStep = maxColumn;
            for (int y = 0; y < maxRow; ++y, --columnStep) {
                sL = currentRect.right - (sWTab * columnStep + swidth) * offset;
                sT = currentRect.top + (sHTab * y);
                sR = currentRect.right;
                sB = currentRect.top + (sHTab * y) + sHTab;
                mFilterPath.addRect(sL, sT, sR, sB, Direction.CCW);
            }
        }else if (filter == AnimFilter.strips_upLeft) {
            // upLeft counts the step up from 0, so the bottom rows lead. At the same size and
            // offset, row 0 reaches only 600 and the last row reaches 1150.
            int columnStep = 0;
            for (int y = 0; y < maxRow; ++y, ++columnStep) {
                sL = currentRect.right - (sWTab * columnStep+ swidth) * offset;
                sT = currentRect.top + (sHTab * y);
                sR = currentRect.right;
                sB = currentRect.top + (sHTab * y) + sHTab;
                mFilterPath.addRect(sL, sT, sR, sB, Direction.CCW);
            }
        }else if (filter == AnimFilter.strips_downRight) {
            // downRight anchors at the left edge and extends right, with top rows leading.
            int columnStep = maxColumn;
            for (int y = 0; y < maxRow; ++y, --columnStep) {
                sL = currentRect.left;
                sT = currentRect.top + (sHTab * y);
                sR = currentRect.left + (sWTab * columnStep + swidth) * offset;
                sB = currentRect.top + (sHTab * y) + sHTab;
                mFilterPath.addRect(sL, sT, sR, sB, Direction.CCW);
            }
        }else if (filter == AnimFilter.strips_upRight) {
            // upRight anchors at the left edge with bottom rows leading.
            int columnStep = 0;
            for (int y = 0; y < maxRow; ++y, ++columnStep) {
                sL = currentRect.left;
                sT = currentRect.top + (sHTab * y);
                sR = currentRect.left + (sWTab * columnStep + swidth) * offset;
                sB = currentRect.top + (sHTab * y) + sHTab;
                mFilterPath.addRect(sL, sT, sR, sB, Direction.CCW);
            }
        }
        canvas.clipPath(mFilterPath);
    }

    /**
     * The in variants use EVEN_ODD to cut a shrinking band out of the full bounds. The out
     * variants clip to a growing band around the center from GetCenter. Band sizes are taken from
     * the height and width of currentRect.
     */
    private void FilterBarn(Canvas canvas, AnimationBitmap animBitmap, AnimFilter filter, float offset)
    {
        RectF currentRect = animBitmap.GetCurrentBounds();
        if (currentRect == null)
            return;
        
        Matrix matrix = animBitmap.GetMatrix();
        if (matrix == null)
            return;
    
        mFilterPath.reset();
    
        float sL = currentRect.left;
        float sT = currentRect.top;
        float sR = currentRect.right;
        float sB = currentRect.bottom;
        
        PointF center = animBitmap.GetCenter();
    
        if (filter == AnimFilter.barn_inHorizontal) {
            // For barn_inHorizontal, the hole's half-height shrinks from a quarter of the height.
            // With a height of 400 at offset 0.5, it is 100 / 4 * 2 = 50, so the hidden band is
            // center.y plus or minus 50.
            float offsetV =  1.0f - offset;
            float vertical = (currentRect.height() / 4) * offsetV;
            
            mFilterPath.addRect(sL, sT, sR, sB, Direction.CCW);
    
            sL = currentRect.left;
            sT = center.y - vertical;
            sR = currentRect.right;
            sB = center.y + vertical;
                
            mFilterPath.addRect(sL, sT, sR, sB, Direction.CCW);
            mFilterPath.setFillType(FillType.EVEN_ODD);
    
            canvas.clipPath(mFilterPath);
        }else if (filter == AnimFilter.barn_outHorizontal) {
            // Half-height grows with the offset. With a height of 400 at offset 0.5, it is 50, and
            // only center.y plus or minus 50 shows.
            float vertical = (currentRect.height() / 4) * offset;
    
            sL = currentRect.left;
            sT = center.y - vertical;
            sR = currentRect.right;
            sB = center.y + vertical;
    
            mFilterPath.addRect(sL, sT, sR, sB, Direction.CCW);
            canvas.clipPath(mFilterPath);
        }else if (filter == AnimFilter.barn_inVertical) {
            // Same cut-out as the horizontal in case but across the width. With a width of 400 at
            // offset 0.25, the half-width is 100 * 0.75 = 75 on each side of center.x.
            float offsetH =  1.0f - offset;
            float horizon = (currentRect.width() / 4) * offsetH;
            
            mFilterPath.addRect(sL, sT, sR, sB, Direction.CCW);
    
            sL = center.x - horizon;
            sT = currentRect.top;
            sR = center.x + horizon;
            sB = currentRect.bottom;
            
            mFilterPath.addRect(sL, sT, sR, sB, Direction.CCW);
            mFilterPath.setFillType(FillType.EVEN_ODD);
            canvas.clipPath(mFilterPath);
        }else if (filter == AnimFilter.barn_outVertical) {
            // Here the half-width grows from half the width. With a width of 400 at offset 0.5, it
            // is 100, so center.x plus or minus 100 shows.
            float horizon = (currentRect.width() / 2) * offset;
            
            sL = center.x - horizon;
            sT = currentRect.top;
            sR = center.x + horizon;
            sB = currentRect.bottom;
    
            mFilterPath.addRect(sL, sT, sR, sB, Direction.CCW);
            canvas.clipPath(mFilterPath);
        }
    }

    /**
     * Clips to a circle around the bitmap's center point. circle_out reveals a growing disc, and
     * circle_in hides a shrinking disc cut from the full bounds.
     */
    private void FilterCircle(Canvas canvas, AnimationBitmap animBitmap, AnimFilter filter, float offset)
    {
        RectF currentRect = animBitmap.GetCurrentBounds();
        if (currentRect == null)
            return;
        
        mFilterPath.reset();
        
        float sL = currentRect.left;
        float sT = currentRect.top;
        float sR = currentRect.right;
        float sB = currentRect.bottom;
    
        PointF center = animBitmap.GetCenter();
        float radius;
        // The base radius comes from comparing the right and bottom coordinates. For example, with
        // right 300, bottom 200 and center (150, 100), the right branch gives a radius of 150.
        if (currentRect.right > currentRect.bottom) {
            radius = currentRect.right - center.x;
        }else
            radius = currentRect.bottom - center.y;
    
        // circle_out scales the base radius by the offset. A base of 150 at offset 0.4 gives a
        // disc of radius 60.
        if (filter == AnimFilter.circle_out) {
            radius = radius * offset;
            mFilterPath.addCircle(center.x,center.y, radius, Direction.CCW);
    
            canvas.clipPath(mFilterPath);
        }else if (filter == AnimFilter.circle_in) {
            // circle_in shrinks the disc as the offset grows. A base of 150 at offset 0.4 leaves
            // radius 90, and EVEN_ODD makes that disc a hole in the bounds rectangle.
            radius = (float)(radius * ((1.0) - offset));
            
            mFilterPath.addRect(sL,sT,sR,sB, Direction.CCW);
            
            mFilterPath.addCircle(center.x, center.y, radius, Direction.CCW);
            mFilterPath.setFillType(FillType.EVEN_ODD);
    
            canvas.clipPath(mFilterPath);
        }
    }

    /**
     * Shapes come from GetScaleBounds, which returns a rectangle for a given factor. box_out clips
     * to it, and box_in cuts it out of the full bounds.
     */
    private void FilterBox(Canvas canvas, AnimationBitmap animBitmap, AnimFilter filter, float offset)
    {
        RectF currentRect = animBitmap.GetCurrentBounds();
        if (currentRect == null)
            return;
        
        mFilterPath.reset();
        
        float sL = currentRect.left;
        float sT = currentRect.top;
        float sR = currentRect.right;
        float sB = currentRect.bottom;
        
        if (filter == AnimFilter.box_out) {
            // box_out uses the offset itself as the factor, so the visible box follows the offset.
            RectF outRect = animBitmap.GetScaleBounds(offset);
        
            mFilterPath.addRect(outRect, Direction.CCW);
            canvas.clipPath(mFilterPath);
        }else if (filter == AnimFilter.box_in) {
            // box_in uses 1 minus the offset, so at offset 0.2 the hole comes from
            // GetScaleBounds(0.8) and everything between it and the bounds shows.
            RectF inRect = animBitmap.GetScaleBounds((float)((1.0) - offset));
    
            mFilterPath.addRect(sL,sT,sR,sB, Direction.CCW);
            mFilterPath.addRect(inRect, Direction.CCW);
            
            mFilterPath.setFillType(FillType.EVEN_ODD);
            canvas.clipPath(mFilterPath);
        }
    }

    /**
     * Draws diamonds whose vertices are the side midpoints of rectangles from GetScaleBounds.
     * There is no null check on those rectangles, unlike the bounds checks in the other filters.
     */
    private void FilterDiamond(Canvas canvas, AnimationBitmap animBitmap, AnimFilter filter, float offset)
    {
        mFilterPath.reset();
    
        if (filter == AnimFilter.diamond_out) {
            // The factor doubles the offset, so at offset 0.5 the diamond is inscribed in the
            // rectangle for factor 1.
            RectF outRect = animBitmap.GetScaleBounds(2f * offset);
    
            float width = outRect.right - outRect.left;
            float height = outRect.bottom - outRect.top;
    
            PointF ptNum1 = new PointF();
            // The four vertices run top, right, bottom, left around the rectangle's midpoints, and
            // the path closes back at the top vertex.
            ptNum1.x = outRect.left + (width / 2);
            ptNum1.y = outRect.top;
            
            PointF ptNum2 = new PointF();
            ptNum2.x = outRect.right;
            ptNum2.y = outRect.top + (height / 2);
    
            PointF ptNum3 = new PointF();
            ptNum3.x = outRect.left + (width / 2);
            ptNum3.y = outRect.bottom;
    
            PointF ptNum4 = new PointF();
            ptNum4.x = outRect.left;
            ptNum4.y = outRect.top + (height / 2);
    
            mFilterPath.moveTo(ptNum1.x, ptNum1.y);
            mFilterPath.lineTo(ptNum2.x, ptNum2.y);
            mFilterPath.lineTo(ptNum3.x, ptNum3.y);
            mFilterPath.lineTo(ptNum4.x, ptNum4.y);
            mFilterPath.lineTo(ptNum1.x, ptNum1.y);
    
            mFilterPath.setFillType(FillType.EVEN_ODD);
    
            canvas.clipPath(mFilterPath);
        }else if (filter == AnimFilter.diamond_in) {
            // diamond_in starts from a fixed outer diamond at factor 2 and does not read the
            // current bounds.
            RectF currentRect = animBitmap.GetScaleBounds(2f);
    
            float owidth = currentRect.right - currentRect.left;
            float oheight = currentRect.bottom - currentRect.top;
            
            PointF oPtNum1 = new PointF();
            oPtNum1.x = currentRect.left + (owidth / 2);
            oPtNum1.y = currentRect.top;
    
            PointF oPtNum2 = new PointF();
            oPtNum2.x = currentRect.right;
            oPtNum2.y = currentRect.top + (oheight / 2);
    
            PointF oPtNum3 = new PointF();
            oPtNum3.x = currentRect.left + (owidth / 2);
            oPtNum3.y = currentRect.bottom;
    
            PointF oPtNum4 = new PointF();
            oPtNum4.x = currentRect.left;
            oPtNum4.y = currentRect.top + (oheight / 2);
    
            mFilterPath.moveTo(oPtNum1.x, oPtNum1.y);
            mFilterPath.lineTo(oPtNum2.x, oPtNum2.y);
            mFilterPath.lineTo(oPtNum3.x, oPtNum3.y);
            mFilterPath.lineTo(oPtNum4.x, oPtNum4.y);
            mFilterPath.lineTo(oPtNum1.x, oPtNum1.y);
    
            // The inner diamond's factor falls from 2 to 0 as the offset rises. At offset 0.25 it
            // is 1.5, and at 0.75 it is 0.5.
            RectF inRect = animBitmap.GetScaleBounds(2f - (2f * offset));
    
            float width = inRect.right - inRect.left;
            float height = inRect.bottom - inRect.top;
            
            PointF ptNum1 = new PointF();
            ptNum1.x = inRect.left + (width / 2);
            ptNum1.y = inRect.top;
    
            PointF ptNum2 = new PointF();
            ptNum2.x = inRect.right;
            ptNum2.y = inRect.top + (height / 2);
    
            PointF ptNum3 = new PointF();
            ptNum3.x = inRect.left + (width / 2);
            ptNum3.y = inRect.bottom;
    
            PointF ptNum4 = new PointF();
            ptNum4.x = inRect.left;
            ptNum4.y = inRect.top + (height / 2);
    
            mFilterPath.moveTo(ptNum1.x, ptNum1.y);
            mFilterPath.lineTo(ptNum2.x, ptNum2.y);
            mFilterPath.lineTo(ptNum3.x, ptNum3.y);
            mFilterPath.lineTo(ptNum4.x, ptNum4.y);
            mFilterPath.lineTo(ptNum1.x, ptNum1.y);

            // With both diamonds in one path, EVEN_ODD leaves only the ring between them visible.
            // The ring widens inward as the inner diamond shrinks.
            mFilterPath.setFillType(FillType.EVEN_ODD);
    
            canvas.clipPath(mFilterPath);
        }
    }
}
