/*
 * Turns an AnimationBitmap's exit filter and progress value into one frame of a disappearing
 * effect. RunEffect does one of three things: it lowers the paint alpha, returns a translation
 * matrix, or clips the canvas to a region that shrinks as progress rises. Most clip shapes start
 * from the bitmap's bounds and add holes, relying on the EVEN_ODD fill rule so areas covered an
 * even number of times drop out of the clip. The builders rebuild one scratch Path and one Matrix
 * on the instance in place. The dissolve and random-bar effects keep their path on the bitmap
 * instead, so their holes pile up across frames.
 */
package com.lordedor.show.animation;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.lordedor.show.animation.AnimationBitmap.AnimFilter;

import java.util.Random;

/**
 * Per-bitmap progress and the accumulated dissolve and bar state live on the AnimationBitmap; this
 * class holds only the two scratch objects below.
 */
public class AnimationEffectExit
{
    /**
     * Scratch matrix written only by FilterSlide; RunEffect hands back this same object, so its
     * contents change on the next slide frame.
     */
    private Matrix        mEffectMatrix    = null;
    /**
     * Scratch clip path shared by every builder except the dissolve and random-bar ones; each
     * builder calls reset on it before adding shapes, so nothing carries over from the previous
     * frame or filter.
     */
    private Path          mFilterPath      = null;

    public AnimationEffectExit()
    {
        mEffectMatrix = new Matrix();
        mFilterPath = new Path();
    }

    /**
     * Drops both scratch objects; a later RunEffect that reaches a builder using the path or
     * matrix would then dereference null, so this belongs after the last frame.
     */
    public void Finish()
    {
        mEffectMatrix = null;
        mFilterPath = null;
    }

    /**
     * Entry point for each frame. Returns the slide matrix for the four slide filters, and null in
     * every other case, including a null bitmap. Clip filters act on the canvas directly and the
     * fade filter acts on the paint. The caller must therefore draw the bitmap with that canvas
     * and paint after this call for the effect to show.
     */
    public Matrix RunEffect(Canvas canvas, AnimationBitmap bitmap, Paint paint)
    {
        Matrix result = null;

        if(null != bitmap)
        {
            // Progress is read from the bitmap and cast to float; every builder interpolates on
            // this single value.
            float offset = (float)bitmap.GetFilterOffset();
            AnimFilter filter = bitmap.GetFilter();

            // Only progress strictly between 0 and 1 applies an effect; at 0, at 1 or outside that
            // range nothing is clipped or faded, and the else branch below runs.
            if( offset > 0 && offset < 1)
            {
                switch(filter)
                {
                case fade:
                {
                    FilterFade( paint, offset );
                }
                    break;
                case circle_in:
                case circle_out:
                {
                    FilterCircle( canvas, bitmap, filter, offset);
                }
                    break;
                case box_in:
                case box_out:
                {
                    FilterBox(canvas, bitmap, filter, offset );
                }
                    break;
                case barn_inHorizontal:
                case barn_outHorizontal:
                case barn_inVertical:
                case barn_outVertical: {
                    FilterBarn(canvas, bitmap, filter, offset);
                }
                break;
                case blinds_horizontal:
                case blinds_vertical: {
                    FilterBlinds(canvas, bitmap, filter, offset);
                }
                break;
                case checkerboard_across:
                case checkerboard_down: {
                    FilterCheckerboard(canvas, bitmap, filter, offset);
                }
                break;
                case diamond_in:
                case diamond_out: {
                    FilterDiamond(canvas, bitmap, filter, offset);
                }
                break;
                case dissolve: {
                    FilterDisolve(canvas, bitmap, filter, offset);
                }
                break;
                case strips_downLeft:
                case strips_upLeft:
                case strips_downRight:
                case strips_upRight: {
                    FilterStrips(canvas, bitmap, filter, offset);
                }
                break;
                case plus_in:
                case plus_out: {
                    FilterPlus(canvas, bitmap, filter, offset);
                }
                break;
                case randombar_horizontal:
                case randombar_vertical: {
                    FilterRandombar(canvas, bitmap, filter, offset);
                }
                break;
                // The slide cases are the one group whose builder returns a matrix; it is passed
                // back to the caller unchanged.
                case slide_fromBottom:
                case slide_fromLeft:
                case slide_fromRight:
                case slide_fromTop: {
                    // Matrix와 Path 계산
                    result = FilterSlide(canvas, bitmap, filter, offset);
                }
                break;
                case wipe_down:
                case wipe_left:
                case wipe_right:
                case wipe_up: {
                    FilterWipe(canvas, bitmap, filter, offset);
                }
                break;
                case wedge: {
                    FilterWedge(canvas, bitmap, filter, offset);
                }
                break;
                case wheel_1:
                case wheel_2:
                case wheel_3:
                case wheel_4:
                case wheel_8: {
                    FilterWheel(canvas, bitmap, filter, offset);
                }
                break;
                // Filters without a case here leave canvas, paint and result untouched.
                default: {
                }
                break;
                }
            }
            else
            {
                // Clearing the bitmap's stored path makes the next dissolve or random-bar run
                // start from a fresh bounds rectangle and a cleared check map. Without it, that
                // run would inherit the holes of the earlier run.
                bitmap.SetFilterPath(null);
            }
        }

        return result;
    }

    /**
     * Fade works on the paint, not the canvas, so it only shows if the caller draws with this
     * paint; a null paint leaves the frame unchanged.
     */
    private void FilterFade( Paint paint, float offset )
    {
        // Paint Alpha 변경
        if(null != paint)
        {
            // Alpha falls linearly from 255 toward 0 and is truncated by the int cast; for example
            // offset 0.3 gives 255 * 0.7 = 178.5, stored as 178.
            int alpha = (int)(255 * (1f-offset));
            paint.setAlpha( alpha );
        }
    }

    /**
     * Moves the whole image by a fraction of its own size while clipping to its original bounds,
     * so the part pushed past an edge is cut off. Returns null, with no clip, when the bounds or
     * the bitmap matrix is null.
     */
    private Matrix FilterSlide(Canvas canvas, AnimationBitmap bitmap, AnimFilter filter, float offset)
    {
        Matrix result = null;
        RectF bounds = bitmap.GetCurrentBounds();

        if(null != bounds)
        {
            Matrix matrix = bitmap.GetMatrix();
            if(null != matrix)
            {
                // matrix 계산
                mEffectMatrix.reset();
                mFilterPath.reset();

                float left   = bounds.left;
                float top    = bounds.top;
                float right  = bounds.right;
                float bottom = bounds.bottom;
                // Full width and height are the travel distances, so at offset 1 the shift would
                // equal the image's own size.
                float sWTab = (right-left);
                float sHTab = (bottom-top);
                // The path holds only the unmoved bounds rectangle, the window that stays still
                // while the image moves within it.
                mFilterPath.addRect(left, top, right, bottom, Path.Direction.CCW);

                // The point starts from the bounds' top-left corner, is shifted along one axis,
                // and is handed to TranslateMatrix together with mEffectMatrix. Example: left 10,
                // width 200 and offset 0.25 under slide_fromLeft give x = 10 - 50 = -40, with y
                // unchanged.
                PointF point = new PointF();
                // slide_fromBottom moves the point down by offset times the height; fromLeft and
                // fromRight move it left or right by offset times the width.
                if( filter == AnimFilter.slide_fromBottom )
                {
                    // 밖으로 나간다 top -> bottom
                    point.x = left;
                    point.y = top + (sHTab * offset);
                    bitmap.TranslateMatrix( mEffectMatrix, point );
                }
                else if( filter == AnimFilter.slide_fromLeft )
                {
                    // 밖으로 나간다 right -> left
                    point.x = left - (sWTab * offset);
                    point.y = top;
                    bitmap.TranslateMatrix( mEffectMatrix, point );
                }
                else if( filter == AnimFilter.slide_fromRight )
                {
                    // 밖으로 나간다 left -> right
                    point.x = left + (sWTab * offset);
                    point.y = top;
                    bitmap.TranslateMatrix( mEffectMatrix, point );
                }

                // slide_fromTop moves the point up by offset times the height; the filter values
                // are distinct, so at most one of these branches sets the point.
                if( filter == AnimFilter.slide_fromTop )
                {
                    // 밖으로 나간다 bottom -> top
                    point.x = left;
                    point.y = top - (sHTab * offset);
                    bitmap.TranslateMatrix( mEffectMatrix, point );
                }

                // Clipping uses the original bounds, not the shifted position, so drawing is cut
                // at the frame's edges.
                canvas.clipPath(mFilterPath);
                // The returned matrix is the shared field itself; a caller that keeps it across
                // frames sees it overwritten on the next slide call.
                result = mEffectMatrix;
            }
        }

        return result;
    }

    /**
     * Chooses the sweep routine for the wheel variant; each routine rebuilds mFilterPath and clips
     * the canvas itself.
     */
    private void FilterWheel(Canvas canvas, AnimationBitmap bitmap, AnimFilter filter, float offset)
    {
        if( filter == AnimFilter.wheel_1 )
        {
            Wheel1( canvas, bitmap, offset );
        }
        else if( filter == AnimFilter.wheel_2 )
        {
            Wheel2( canvas, bitmap, offset );
        }
        else if( filter == AnimFilter.wheel_3 )
        {
            Wheel2( canvas, bitmap, offset );
        }
        else if( filter == AnimFilter.wheel_4 )
        {
            Wheel4( canvas, bitmap, offset );
        }
        else if( filter == AnimFilter.wheel_8 )
        {
            Wheel8( canvas, bitmap, offset );
        }
    }


    /**
     * Single-spoke clockwise sweep. The bounds form the base, and triangles fanned from the
     * bitmap's center become EVEN_ODD holes. The eight sectors lie between the top-center,
     * top-right, right-middle, bottom-right, bottom-center, bottom-left, left-middle and top-left
     * points, in that order. Each sector takes one eighth of the progress range.
     */
    private void Wheel1(Canvas canvas, AnimationBitmap bitmap, float offset)
    {
        RectF bounds = bitmap.GetCurrentBounds();

        if(null != bounds)
        {
            Matrix matrix = bitmap.GetMatrix();
            if(null != matrix)
            {
                mFilterPath.reset();

                float left   = bounds.left;
                float top    = bounds.top;
                float right  = bounds.right;
                float bottom = bounds.bottom;
                float sWTab = (right-left);
                float sHTab = (bottom-top);

                float halfW = (sWTab) / 2;
                float halfH = (sHTab) / 2;

                PointF centerPt = bitmap.GetCenter();
                // Bounds rectangle as base: where a sector triangle overlaps it, that area is
                // covered twice and is cut out of the clip.
                mFilterPath.addRect(left, top, right, bottom, Path.Direction.CCW);

                // First sector grows from the top-center point toward top-right; rate runs from 0
                // to 1 over the first eighth of progress.
                if(offset < 0.125)
                {
                    // Example: offset 0.05 gives rate 0.4, so the hole's far corner sits 0.4 *
                    // halfW to the right of the center's x on the top edge.
                    float rate = offset * 8;
                    mFilterPath.moveTo( centerPt.x , centerPt.y );
                    mFilterPath.lineTo( centerPt.x , top);
                    mFilterPath.lineTo( centerPt.x+(halfW*rate), top );
                    mFilterPath.lineTo( centerPt.x , centerPt.y );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                // Once progress passes a sector's end, the whole sector triangle is added, and the
                // next block adds the following sector's partial triangle. Sectors do not overlap,
                // so the holes simply join.
                if(offset > 0.125)
                {
                    mFilterPath.moveTo(centerPt.x, centerPt.y);
                    mFilterPath.lineTo( centerPt.x , top);
                    mFilterPath.lineTo( right, top );
                    mFilterPath.lineTo( centerPt.x, centerPt.y );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 0.125 && offset < 0.25)
                {
                    float rate = (offset - 0.125f) * 8;
                    mFilterPath.moveTo( centerPt.x, centerPt.y );
                    mFilterPath.lineTo( right, top);
                    mFilterPath.lineTo( right, (halfH*rate)+top );
                    mFilterPath.lineTo( centerPt.x, centerPt.y );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 0.25)
                {
                    mFilterPath.moveTo( centerPt.x , centerPt.y );
                    mFilterPath.lineTo( right, top);
                    mFilterPath.lineTo( right, top+halfH );
                    mFilterPath.lineTo( centerPt.x , centerPt.y );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                // Example: bounds 0,0 to 200,100 with center 100,50 and offset 0.3 leave the first
                // two sectors fully cut. The third is at rate 0.4, covering y 50 down to y 70
                // along the right edge.
                if(offset > 0.25 && offset < 0.375)
                {
                    float rate = (offset - 0.25f) * 8;
                    mFilterPath.moveTo( centerPt.x , centerPt.y );
                    mFilterPath.lineTo( right, (top+halfH));
                    mFilterPath.lineTo( right, (top+halfH+(halfH*rate) ));
                    mFilterPath.lineTo( centerPt.x , centerPt.y);
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 0.375)
                {
                    mFilterPath.moveTo( centerPt.x , centerPt.y );
                    mFilterPath.lineTo( right, top+halfH);
                    mFilterPath.lineTo( right, top+sHTab );
                    mFilterPath.lineTo( centerPt.x , centerPt.y );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 0.375 && offset < 0.5)
                {
                    float rate = (offset - 0.375f) * 8;
                    mFilterPath.moveTo( centerPt.x , centerPt.y );
                    mFilterPath.lineTo( right, bottom );
                    mFilterPath.lineTo( right-(halfW*rate), bottom );
                    mFilterPath.lineTo( centerPt.x , centerPt.y );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 0.5)
                {
                    mFilterPath.moveTo( centerPt.x , centerPt.y );
                    mFilterPath.lineTo( right, bottom );
                    mFilterPath.lineTo( centerPt.x, bottom );
                    mFilterPath.lineTo( centerPt.x , centerPt.y );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 0.5 && offset < 0.625)
                {
                    float rate = (offset - 0.5f) * 8;
                    mFilterPath.moveTo( centerPt.x , centerPt.y );
                    mFilterPath.lineTo( centerPt.x , bottom );
                    mFilterPath.lineTo( centerPt.x-(halfW*rate), bottom );
                    mFilterPath.lineTo( centerPt.x , centerPt.y );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 0.625)
                {
                    mFilterPath.moveTo( centerPt.x , centerPt.y );
                    mFilterPath.lineTo( centerPt.x , bottom );
                    mFilterPath.lineTo( left, bottom );
                    mFilterPath.lineTo( centerPt.x , centerPt.y );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 0.625 && offset < 0.75)
                {
                    float rate = (offset - 0.625f) * 8;
                    mFilterPath.moveTo( centerPt.x, centerPt.y );
                    mFilterPath.lineTo( left, bottom );
                    mFilterPath.lineTo( left, bottom-(halfH*rate) );
                    mFilterPath.lineTo( centerPt.x, centerPt.y);
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 0.75)
                {
                    mFilterPath.moveTo( centerPt.x, centerPt.y );
                    mFilterPath.lineTo( left, bottom );
                    mFilterPath.lineTo( left, bottom-halfH);
                    mFilterPath.lineTo( centerPt.x, centerPt.y);
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 0.75 && offset < 0.875)
                {
                    float rate = (offset - 0.75f) * 8;
                    mFilterPath.moveTo( centerPt.x, centerPt.y );
                    mFilterPath.lineTo( left, centerPt.y );
                    mFilterPath.lineTo( left, centerPt.y-(halfH*rate) );
                    mFilterPath.lineTo( centerPt.x, centerPt.y);
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 0.875)
                {
                    mFilterPath.moveTo( centerPt.x, centerPt.y );
                    mFilterPath.lineTo( left, centerPt.y );
                    mFilterPath.lineTo( left, top );
                    mFilterPath.lineTo( centerPt.x, centerPt.y );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 0.875 && offset < 1.0)
                {
                    float rate = (offset - 0.875f) * 8;
                    mFilterPath.moveTo( centerPt.x, centerPt.y );
                    mFilterPath.lineTo( left, top );
                    mFilterPath.lineTo( left+(halfW*rate), top );
                    mFilterPath.lineTo( centerPt.x, centerPt.y);
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 1.0)
                {
                    mFilterPath.moveTo( centerPt.x, centerPt.y );
                    mFilterPath.lineTo( left, top );
                    mFilterPath.lineTo( centerPt.x, top );
                    mFilterPath.lineTo( centerPt.x, centerPt.y );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                // The caller's next draw is limited to the part the sweep has not reached yet.
                canvas.clipPath( mFilterPath );
            }
        }
    }

    /**
     * Two-spoke sweep. One spoke starts at top-center and turns clockwise through the right half.
     * The other starts at bottom-center and turns through the left half. Each crosses one sector
     * per quarter of progress, so together they clear the image twice as fast as the single spoke.
     */
    private void Wheel2(Canvas canvas, AnimationBitmap bitmap, float offset)
    {
        RectF bounds = bitmap.GetCurrentBounds();

        if(null != bounds)
        {
            Matrix matrix = bitmap.GetMatrix();
            if(null != matrix)
            {
                mFilterPath.reset();

                float left   = bounds.left;
                float top    = bounds.top;
                float right  = bounds.right;
                float bottom = bounds.bottom;
                float sWTab = (right-left);
                float sHTab = (bottom-top);
                float halfW = (sWTab) / 2;
                float halfH = (sHTab) / 2;

                PointF centerPt = bitmap.GetCenter();
                mFilterPath.addRect(left,  top, right, bottom, Path.Direction.CCW);

                // First spoke, first sector; rate = offset * 4 reaches 1 at progress 0.25.
                if( offset < 0.25   )
                {
                    float rate = offset * 4;
                    mFilterPath.moveTo(centerPt.x, centerPt.y);
                    mFilterPath.lineTo( centerPt.x , top);
                    mFilterPath.lineTo( centerPt.x+(halfW*rate), top );
                    mFilterPath.lineTo( centerPt.x , centerPt.y );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 0.25)
                {
                    mFilterPath.moveTo( centerPt.x , centerPt.y );
                    mFilterPath.lineTo( centerPt.x , top);
                    mFilterPath.lineTo( right, top );
                    mFilterPath.lineTo( centerPt.x , centerPt.y );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 0.25 && offset < 0.5)
                {
                    // Example: offset 0.4 gives rate 0.6, so the hole runs down the right edge
                    // from top to top + 0.6 * halfH.
                    float rate = (offset - 0.25f) * 4;
                    mFilterPath.moveTo( centerPt.x, centerPt.y );
                    mFilterPath.lineTo( right, top );
                    mFilterPath.lineTo( right, (halfH*rate)+top );
                    mFilterPath.lineTo( centerPt.x, centerPt.y );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 0.5)
                {
                    mFilterPath.moveTo( centerPt.x , centerPt.y );
                    mFilterPath.lineTo( right, top);
                    mFilterPath.lineTo( right, top+halfH );
                    mFilterPath.lineTo( centerPt.x , centerPt.y );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 0.5 && offset < 0.75)
                {
                    float rate = (offset - 0.5f) * 4;
                    mFilterPath.moveTo( centerPt.x, centerPt.y );
                    mFilterPath.lineTo( right, top+halfH);
                    mFilterPath.lineTo( right, top+halfH+(halfH*rate) );
                    mFilterPath.lineTo( centerPt.x, centerPt.y);
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 0.75)
                {
                    mFilterPath.moveTo( centerPt.x , centerPt.y );
                    mFilterPath.lineTo( right, top+halfH);
                    mFilterPath.lineTo( right, top+sHTab );
                    mFilterPath.lineTo( centerPt.x , centerPt.y );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 0.75 && offset < 1.0)
                {
                    float rate = (offset - 0.75f) * 4;
                    mFilterPath.moveTo( centerPt.x , centerPt.y );
                    mFilterPath.lineTo( right, bottom );
                    mFilterPath.lineTo( right-(halfW*rate), bottom );
                    mFilterPath.lineTo( centerPt.x , centerPt.y);
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 1.0)
                {
                    mFilterPath.moveTo(centerPt.x, centerPt.y);
                    mFilterPath.lineTo( right, bottom );
                    mFilterPath.lineTo( centerPt.x, bottom );
                    mFilterPath.lineTo( centerPt.x, centerPt.y );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                // Second spoke mirrors the first from the bottom-center point, moving left along
                // the bottom edge at the same rate.
                if(offset < 0.25 )
                {
                    float rate = offset * 4;
                    mFilterPath.moveTo( centerPt.x , centerPt.y );
                    mFilterPath.lineTo( centerPt.x , bottom );
                    mFilterPath.lineTo( centerPt.x-(halfW*rate), bottom );
                    mFilterPath.lineTo( centerPt.x , centerPt.y );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 0.25)
                {
                    mFilterPath.moveTo( centerPt.x , centerPt.y );
                    mFilterPath.lineTo( centerPt.x , bottom );
                    mFilterPath.lineTo( left, bottom );
                    mFilterPath.lineTo( centerPt.x , centerPt.y );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 0.25 && offset < 0.5)
                {
                    float rate = (offset - 0.25f) * 4;
                    mFilterPath.moveTo( centerPt.x, centerPt.y );
                    mFilterPath.lineTo( left, bottom );
                    mFilterPath.lineTo( left, bottom-(halfH*rate) );
                    mFilterPath.lineTo( centerPt.x, centerPt.y);
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 0.5)
                {
                    mFilterPath.moveTo( centerPt.x, centerPt.y );
                    mFilterPath.lineTo( left, bottom );
                    mFilterPath.lineTo( left, bottom-halfH);
                    mFilterPath.lineTo( centerPt.x, centerPt.y);
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 0.5 && offset < 0.75)
                {
                    float rate = (offset - 0.5f) * 4;
                    mFilterPath.moveTo( centerPt.x, centerPt.y );
                    mFilterPath.lineTo( left, centerPt.y );
                    mFilterPath.lineTo( left, centerPt.y-(halfH*rate) );
                    mFilterPath.lineTo( centerPt.x, centerPt.y);
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 0.75)
                {
                    mFilterPath.moveTo( centerPt.x, centerPt.y );
                    mFilterPath.lineTo( left, centerPt.y );
                    mFilterPath.lineTo( left, top );
                    mFilterPath.lineTo( centerPt.x, centerPt.y );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 0.75 && offset < 1.0)
                {
                    float rate = (offset - 0.75f) * 4;
                    mFilterPath.moveTo( centerPt.x, centerPt.y );
                    mFilterPath.lineTo( left, top );
                    mFilterPath.lineTo( left+(halfW*rate), top );
                    mFilterPath.lineTo( centerPt.x, centerPt.y);
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 1.0)
                {
                    mFilterPath.moveTo( centerPt.x, centerPt.y );
                    mFilterPath.lineTo( left, top );
                    mFilterPath.lineTo( centerPt.x, top );
                    mFilterPath.lineTo( centerPt.x, centerPt.y );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                canvas.clipPath( mFilterPath );
            }
        }
    }

    /**
     * Four-spoke sweep starting at top-center, right-middle, bottom-center and left-middle; each
     * spoke turns clockwise through two sectors, one per half of progress.
     */
    private void Wheel4(Canvas canvas, AnimationBitmap bitmap, float offset)
    {
        RectF bounds = bitmap.GetCurrentBounds();

        if(null != bounds)
        {
            Matrix matrix = bitmap.GetMatrix();
            if(null != matrix)
            {
                mFilterPath.reset();

                float left   = bounds.left;
                float top    = bounds.top;
                float right  = bounds.right;
                float bottom = bounds.bottom;
                float sWTab = (right-left);
                float sHTab = (bottom-top);
                float halfW = (sWTab) / 2;
                float halfH = (sHTab) / 2;

                PointF centerPt = bitmap.GetCenter();
                mFilterPath.addRect(left,  top, right, bottom, Path.Direction.CCW);

                // rate = offset * 2, so a spoke crosses its first sector in the first half of
                // progress. Example: offset 0.25 gives rate 0.5, a hole reaching halfway from the
                // center's x to the top-right corner.
                if( offset < 0.5  )
                {
                    float rate = offset * 2;
                    mFilterPath.moveTo( centerPt.x , centerPt.y );
                    mFilterPath.lineTo( centerPt.x, top);
                    mFilterPath.lineTo( centerPt.x+(halfW*rate), top );
                    mFilterPath.lineTo( centerPt.x , centerPt.y );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 0.5)
                {
                    mFilterPath.moveTo(centerPt.x, centerPt.y);
                    mFilterPath.lineTo( centerPt.x , top);
                    mFilterPath.lineTo( right, top);
                    mFilterPath.lineTo( centerPt.x , centerPt.y );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 0.5 && offset < 1.0)
                {
                    float rate = (offset - 0.5f) * 2;
                    mFilterPath.moveTo( centerPt.x, centerPt.y );
                    mFilterPath.lineTo( right, top );
                    mFilterPath.lineTo( right, (halfH*rate)+top );
                    mFilterPath.lineTo( centerPt.x , centerPt.y );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 1.0)
                {
                    mFilterPath.moveTo( centerPt.x , centerPt.y );
                    mFilterPath.lineTo( right, top);
                    mFilterPath.lineTo( right, top+halfH );
                    mFilterPath.lineTo( centerPt.x , centerPt.y );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                // Second spoke starts from the right-middle point and moves down the right edge at
                // the same rate.
                if(offset < 0.5 )
                {
                    float rate = offset * 2;
                    mFilterPath.moveTo( centerPt.x , centerPt.y );
                    mFilterPath.lineTo( right, top+halfH);
                    mFilterPath.lineTo( right, top+halfH+(halfH*rate));
                    mFilterPath.lineTo( centerPt.x , centerPt.y);
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 0.5)
                {
                    mFilterPath.moveTo( centerPt.x , centerPt.y );
                    mFilterPath.lineTo( right, top+halfH);
                    mFilterPath.lineTo( right, top+sHTab );
                    mFilterPath.lineTo( centerPt.x , centerPt.y );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 0.5 && offset < 1.0)
                {
                    float rate = (offset - 0.5f) * 2;
                    mFilterPath.moveTo( centerPt.x , centerPt.y );
                    mFilterPath.lineTo( right, bottom );
                    mFilterPath.lineTo( right-(halfW*rate), bottom );
                    mFilterPath.lineTo( centerPt.x , centerPt.y);
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 1.0)
                {
                    mFilterPath.moveTo(centerPt.x, centerPt.y);
                    mFilterPath.lineTo( right, bottom );
                    mFilterPath.lineTo( centerPt.x, bottom );
                    mFilterPath.lineTo( centerPt.x, centerPt.y );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                // Third spoke starts at bottom-center and moves left along the bottom edge.
                if(offset < 0.5 )
                {
                    float rate = offset * 2;
                    mFilterPath.moveTo( centerPt.x , centerPt.y );
                    mFilterPath.lineTo( centerPt.x , bottom );
                    mFilterPath.lineTo( centerPt.x-(halfW*rate), bottom );
                    mFilterPath.lineTo( centerPt.x , centerPt.y );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 0.5)
                {
                    mFilterPath.moveTo( centerPt.x , centerPt.y );
                    mFilterPath.lineTo( centerPt.x , bottom );
                    mFilterPath.lineTo( left, bottom );
                    mFilterPath.lineTo( centerPt.x , centerPt.y );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 0.5 && offset < 1.0)
                {
                    float rate = (offset - 0.5f) * 2;
                    mFilterPath.moveTo( centerPt.x, centerPt.y );
                    mFilterPath.lineTo( left, bottom );
                    mFilterPath.lineTo( left, bottom-(halfH*rate) );
                    mFilterPath.lineTo( centerPt.x, centerPt.y);
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 1.0)
                {
                    mFilterPath.moveTo( centerPt.x, centerPt.y );
                    mFilterPath.lineTo( left, bottom );
                    mFilterPath.lineTo( left, bottom-halfH);
                    mFilterPath.lineTo( centerPt.x, centerPt.y);
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                // Fourth spoke starts at the left-middle point and moves up the left edge.
                if(offset < 0.5 )
                {
                    float rate = offset * 2;
                    mFilterPath.moveTo( centerPt.x , centerPt.y );
                    mFilterPath.lineTo( left, centerPt.y );
                    mFilterPath.lineTo( left, centerPt.y-(halfH*rate) );
                    mFilterPath.lineTo( centerPt.x , centerPt.y);
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 0.5)
                {
                    mFilterPath.moveTo( centerPt.x , centerPt.y );
                    mFilterPath.lineTo( left, centerPt.y );
                    mFilterPath.lineTo( left, top );
                    mFilterPath.lineTo( centerPt.x , centerPt.y );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 0.5 && offset < 1.0)
                {
                    float rate = (offset - 0.5f) * 2;
                    mFilterPath.moveTo( centerPt.x , centerPt.y );
                    mFilterPath.lineTo( left, top );
                    mFilterPath.lineTo( left+(halfW*rate), top );
                    mFilterPath.lineTo( centerPt.x , centerPt.y);
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if(offset > 1.0)
                {
                    mFilterPath.moveTo(centerPt.x, centerPt.y);
                    mFilterPath.lineTo( left, top );
                    mFilterPath.lineTo( centerPt.x, top );
                    mFilterPath.lineTo( centerPt.x, centerPt.y );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                canvas.clipPath( mFilterPath );
            }
        }
    }

    /**
     * Eight-spoke sweep: one triangle per sector, all growing together, with progress used
     * directly as the covered fraction of each sector's outer edge. No branching on progress is
     * needed because each spoke only crosses its own sector.
     */
    private void Wheel8(Canvas canvas, AnimationBitmap bitmap, float offset)
    {
        RectF bounds = bitmap.GetCurrentBounds();

        if(null != bounds)
        {
            Matrix matrix = bitmap.GetMatrix();
            if(null != matrix)
            {
                mFilterPath.reset();

                float left   = bounds.left;
                float top    = bounds.top;
                float right  = bounds.right;
                float bottom = bounds.bottom;
                float sWTab = (right-left);
                float sHTab = (bottom-top);
                float halfW = (sWTab) / 2;
                float halfH = (sHTab) / 2;

                PointF centerPt = bitmap.GetCenter();

                mFilterPath.addRect(left, top, right, bottom, Path.Direction.CCW);

                {
                    {
                        mFilterPath.moveTo(centerPt.x, centerPt.y);
                        mFilterPath.lineTo(centerPt.x, top);
                        // Example: halfW 100 and offset 0.5 put this hole's far corner 50 to the
                        // right of the center's x on the top edge; the other seven triangles reach
                        // the same fraction along their own edges.
                        mFilterPath.lineTo(centerPt.x+(halfW*offset), top);
                        mFilterPath.lineTo(centerPt.x, centerPt.y);
                        mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                    }

                    {
                        mFilterPath.moveTo(centerPt.x , centerPt.y);
                        mFilterPath.lineTo(right, top);
                        mFilterPath.lineTo(right, ((halfH) * offset) + top);
                        mFilterPath.lineTo(centerPt.x , centerPt.y);
                        mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                    }

                    {
                        mFilterPath.moveTo(centerPt.x , centerPt.y);
                        mFilterPath.lineTo(right, (top + halfH));
                        mFilterPath.lineTo(right, (top + halfH) + ((halfH) * offset));
                        mFilterPath.lineTo(centerPt.x , centerPt.y);
                        mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                    }

                    {
                        mFilterPath.moveTo(centerPt.x , centerPt.y);
                        mFilterPath.lineTo(right, bottom);
                        mFilterPath.lineTo(right - ((halfW) * offset), bottom);
                        mFilterPath.lineTo(centerPt.x , centerPt.y);
                        mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                    }

                    {
                        mFilterPath.moveTo(centerPt.x , centerPt.y);
                        mFilterPath.lineTo(centerPt.x , bottom);
                        mFilterPath.lineTo(centerPt.x - ((halfW) * offset), bottom);
                        mFilterPath.lineTo(centerPt.x , centerPt.y);
                        mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                    }

                    {
                        mFilterPath.moveTo(centerPt.x , centerPt.y);
                        mFilterPath.lineTo(left, bottom);
                        mFilterPath.lineTo(left, bottom - ((halfH) * offset));
                        mFilterPath.lineTo(centerPt.x , centerPt.y);
                        mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                    }

                    {
                        mFilterPath.moveTo(centerPt.x , centerPt.y);
                        mFilterPath.lineTo(left, centerPt.y);
                        mFilterPath.lineTo(left, centerPt.y - ((halfH) * offset));
                        mFilterPath.lineTo(centerPt.x , centerPt.y);
                        mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                    }

                    {
                        mFilterPath.moveTo(centerPt.x , centerPt.y);
                        mFilterPath.lineTo(left, top);
                        mFilterPath.lineTo(left + ((halfW) * offset), top);
                        mFilterPath.lineTo(centerPt.x , centerPt.y);
                        mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                    }
                }

                canvas.clipPath( mFilterPath );
            }
        }
    }

    /**
     * Two wedges open from the top-center point, one sweeping down the left side and one down the
     * right, and meet at the bottom center. The top half-edges take the first quarter of progress,
     * the side edges the middle half, and the bottom half-edges the last quarter.
     */
    private void FilterWedge( Canvas canvas, AnimationBitmap bitmap, AnimFilter filter, float offset )
    {
        RectF bounds = bitmap.GetCurrentBounds();
        if(null != bounds)
        {
            Matrix matrix = bitmap.GetMatrix();
            if(null != matrix)
            {
                mFilterPath.reset();

                float left   = bounds.left;
                float top    = bounds.top;
                float right  = bounds.right;
                float bottom = bounds.bottom;
                float sWTab = (right-left);
                float sHTab = (bottom-top);

                mFilterPath.addRect(left, top, right, bottom, Path.Direction.CCW);

                PointF centerPt = bitmap.GetCenter();

                // Both top triangles grow outward from the center's x; rate = offset * 4 covers
                // each half-width by progress 0.25.
                if( offset < 0.25 )
                {
                    float rate = offset * 4;
                    mFilterPath.moveTo(centerPt.x  , centerPt.y );
                    mFilterPath.lineTo(centerPt.x  , top);
                    mFilterPath.lineTo(centerPt.x - ((sWTab/2f)*rate), top );
                    mFilterPath.lineTo(centerPt.x  , centerPt.y);
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);

                    mFilterPath.moveTo(centerPt.x, centerPt.y);
                    mFilterPath.lineTo(centerPt.x, top);
                    mFilterPath.lineTo(centerPt.x + ((sWTab/2f)*rate), top);
                    mFilterPath.lineTo(centerPt.x, centerPt.y);
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                // Past the first quarter both top sectors are cut out whole.
                if( offset > 0.25 )
                {
                    mFilterPath.moveTo(centerPt.x, centerPt.y );
                    mFilterPath.lineTo(centerPt.x, top );
                    mFilterPath.lineTo(left, top);
                    mFilterPath.lineTo(centerPt.x, centerPt.y );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);

                    mFilterPath.moveTo(centerPt.x, centerPt.y);
                    mFilterPath.lineTo(centerPt.x, top);
                    mFilterPath.lineTo(right, top);
                    mFilterPath.lineTo(centerPt.x, centerPt.y);
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if( offset > 0.25 && offset < 0.75 )
                {
                    // The side edges use the full height at rate (offset - 0.25) * 2. Example:
                    // height 100 and offset 0.5 give rate 0.5, so each side hole reaches top + 50.
                    float rate = (offset-0.25f) * 2;
                    mFilterPath.moveTo(centerPt.x, centerPt.y);
                    mFilterPath.lineTo(left, top);
                    mFilterPath.lineTo(left, top + (sHTab*rate));
                    mFilterPath.lineTo(centerPt.x, centerPt.y);
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);

                    mFilterPath.moveTo(centerPt.x, centerPt.y);
                    mFilterPath.lineTo(right, top);
                    mFilterPath.lineTo(right, top + (sHTab*rate));
                    mFilterPath.lineTo(centerPt.x, centerPt.y);
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                // Past three quarters the whole left and right side triangles are cut.
                if( offset > 0.75 )
                {
                    mFilterPath.moveTo(centerPt.x, centerPt.y);
                    mFilterPath.lineTo(left, top);
                    mFilterPath.lineTo(left, bottom);
                    mFilterPath.lineTo(centerPt.x, centerPt.y);
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);

                    mFilterPath.moveTo(centerPt.x, centerPt.y);
                    mFilterPath.lineTo(right, top);
                    mFilterPath.lineTo(right, bottom);
                    mFilterPath.lineTo(centerPt.x, centerPt.y);
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                if( offset > 0.75 )
                {
                    // rate = (offset - 0.75) * 4 moves the last holes from each bottom corner
                    // toward the middle; offset 0.875 gives rate 0.5, halfway along each bottom
                    // half.
                    float rate = (offset-0.75f) * 4;

                    mFilterPath.moveTo(centerPt.x, centerPt.y);
                    mFilterPath.lineTo(left, bottom);
                    mFilterPath.lineTo(left + (sWTab/2f)*rate, bottom);
                    mFilterPath.lineTo(centerPt.x, centerPt.y);
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);

                    mFilterPath.moveTo(centerPt.x, centerPt.y);
                    mFilterPath.lineTo(right, bottom);
                    mFilterPath.lineTo(right - (sWTab/2f)*rate, bottom);
                    mFilterPath.lineTo(centerPt.x, centerPt.y);
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                canvas.clipPath( mFilterPath );
            }
        }
    }

    /**
     * Random dissolve into 16-pixel cells. The path lives on the bitmap, not in the scratch field,
     * so cells cut on earlier frames stay cut. Each frame adds more random cells as EVEN_ODD holes
     * in the bounds rectangle, then clips to the result.
     */
    private void FilterDisolve( Canvas canvas, AnimationBitmap bitmap, AnimFilter filter, float offset )
    {
        RectF bounds = bitmap.GetCurrentBounds();
        if(null != bounds)
        {
            Matrix matrix = bitmap.GetMatrix();
            if(null != matrix)
            {
                float left   = bounds.left;
                float top    = bounds.top;
                float right  = bounds.right;
                float bottom = bounds.bottom;

                final int xy = 16;
                // Cell counts per axis come from the width and height truncated to int and divided
                // by 16.
                int xDiv = ((int)(right-left))/xy;
                int yDiv = ((int)(bottom-top))/xy;

                // The first frame of a run finds no stored path. It creates the bounds rectangle
                // as the base, stores it on the bitmap and clears the check map. Later frames
                // reuse that path until RunEffect sets it back to null.
                Path path = bitmap.GetFilterPath();
                if( null == path )
                {
                    path = new Path();
                    path.addRect(left, top, right, bottom, Path.Direction.CCW);
                    bitmap.SetFilterPath( path );
                    bitmap.ClearCheckMap();
                }

                // max is the cell count of a 16-pixel grid. Example: 200 by 100 bounds give xDiv
                // 12, yDiv 6, max 72. Bounds under 16 pixels on a side give max 0, so no cell is
                // picked, because Random.nextInt throws on a bound of 0 or less.
                int max = (xDiv*yDiv);

                Random rand = new Random();
                // Up to 100 * offset picks per frame, and picks passed over by the IsCheck test
                // still use up an iteration. Example: offset 0.25 allows 25 picks, i from 0 to 24.
                for(int i=0; max > 0 && i<100*offset; i++)
                {
                    // Picks fall in 1 to max and serve both as the cell index and as the key given
                    // to IsCheck.
                    int r = rand.nextInt( max ) + 1;
                    // Under EVEN_ODD an identical cell added a second time would cancel and show
                    // again; picks for which IsCheck returns true are passed over.
                    if( bitmap.IsCheck( r ) )
                    {
                        continue;
                    }

                    // Index to cell: the row is index / xDiv and the column is the remainder, each
                    // scaled by 16. Example: xDiv 10 and r 27 give row 2 and column 7, a cell from
                    // left + 112 to left + 128 and from top + 32 to top + 48.
                    int y = r / xDiv;
                    int x = r - (y * xDiv);
                    x = x * xy;
                    y = y * xy;

                    float pL = left + x;
                    float pR = left + x + xy;
                    float pT = top + y;
                    float pB = top + y + xy;

                    // The cell goes onto the stored path, so it stays cut on later frames; the
                    // fill type is set to EVEN_ODD again after each addition.
                    path.addRect( pL, pT, pR, pB, Path.Direction.CCW );
                    path.setFillType(Path.FillType.EVEN_ODD);
                }

                // The clip uses the accumulated path, so the image shows only in cells not yet
                // cut.
                canvas.clipPath(path);
            }
        }
    }

    /**
     * Random one-pixel bars, vertical or horizontal, are cut into a bounds rectangle kept on the
     * bitmap. As with the dissolve, bars cut on earlier frames persist, so the visible area thins
     * out from frame to frame.
     */
    private void FilterRandombar( Canvas canvas, AnimationBitmap bitmap, AnimFilter filter, float offset  )
    {
        RectF bounds = bitmap.GetCurrentBounds();
        if(null != bounds)
        {
            Matrix matrix = bitmap.GetMatrix();
            if(null != matrix)
            {
                float left   = bounds.left;
                float top    = bounds.top;
                float right  = bounds.right;
                float bottom = bounds.bottom;

                // Same first-frame setup as the dissolve: a missing stored path gets the bounds as
                // its base and is saved on the bitmap, and the check map is cleared.
                Path path = bitmap.GetFilterPath();
                if( null == path )
                {
                    path = new Path();
                    path.addRect(left, top, right, bottom, Path.Direction.CCW);
                    bitmap.SetFilterPath( path );
                    bitmap.ClearCheckMap();
                }

                float sWTab = (right-left);
                float sHTab = (bottom-top);

                Random rand = new Random();

                if( filter == AnimFilter.randombar_vertical )
                {
                    // (int)(100 * offset) picks per frame; offset 0.37 gives 37, and a skipped
                    // pick still counts.
                    int count = (int)(100*offset);
                    for(int c=0; c<count; c++)
                    {
                        // nextInt needs a positive bound, so the bounds must be at least one pixel
                        // wide. Picks fall from 1 to the truncated width, each an x distance from
                        // the left edge.
                        int rand_w = rand.nextInt((int)sWTab) + 1;
                        if( bitmap.IsCheck( rand_w ) )
                        {
                            continue;
                        }

                        // Each bar is a closed one-pixel-wide rectangle spanning the full height,
                        // traced with lines rather than addRect.
                        float pL = left + rand_w;
                        float pR = left + rand_w + 1;

                        path.moveTo( pL, top );
                        path.lineTo( pR, top );
                        path.lineTo( pR, bottom );
                        path.lineTo( pL, bottom );
                        path.lineTo( pL, top );
                        path.setFillType(Path.FillType.EVEN_ODD);
                    }
                }
                else  if( filter == AnimFilter.randombar_horizontal )
                {
                    int count = (int)(100*offset);
                    for(int c=0; c<count; c++)
                    {
                        // Row picks work the same way: 1 to the truncated height, which must be at
                        // least one pixel, measured down from the top.
                        int rand_h = rand.nextInt((int)sHTab) + 1;
                        if( bitmap.IsCheck( rand_h ) )
                        {
                            continue;
                        }

                        // Each bar is one pixel tall and spans the full width.
                        float pT = top + rand_h;
                        float pB = top + rand_h + 1;

                        path.moveTo( left, pT );
                        path.lineTo( right, pT );
                        path.lineTo( right, pB );
                        path.lineTo( left, pB );
                        path.lineTo( left, pT );
                        path.setFillType(Path.FillType.EVEN_ODD);
                    }
                }

                canvas.clipPath(path);
            }
        }
    }

    /**
     * Wipe keeps a single rectangle that loses a growing strip from one side; at offset p the
     * strip is p times the width or height. Only one shape is added, so the fill rule plays no
     * part.
     */
    private void FilterWipe(Canvas canvas, AnimationBitmap bitmap, AnimFilter filter, float offset)
    {
        RectF bounds = bitmap.GetCurrentBounds();

        if(null != bounds)
        {
            Matrix matrix = bitmap.GetMatrix();
            if(null != matrix)
            {
                mFilterPath.reset();

                float left   = bounds.left;
                float top    = bounds.top;
                float right  = bounds.right;
                float bottom = bounds.bottom;
                float sWTab = (right-left);
                float sHTab = (bottom-top);

                float sL=left;
                float sT=top;
                float sR=right;
                float sB=bottom;

                if( filter == AnimFilter.wipe_down )
                {
                    sL = left;
                    sT = top;
                    sR = right;
                    // wipe_down trims the bottom: height 100 and offset 0.3 keep top to top + 70.
                    sB = bottom - (sHTab * offset);
                    mFilterPath.addRect( sL, sT, sR, sB, Path.Direction.CCW );
                }
                else if( filter == AnimFilter.wipe_left )
                {
                    // wipe_left trims from the left edge; wipe_right trims from the right edge.
                    sL = left + (sWTab * offset);
                    sT = top;
                    sR = right;
                    sB = bottom;
                    mFilterPath.addRect( sL, sT, sR, sB, Path.Direction.CCW );
                }
                else if( filter == AnimFilter.wipe_right )
                {
                    sL = left;
                    sT = top;
                    sR = right-(sWTab*offset);
                    sB = bottom;
                    mFilterPath.addRect( sL, sT, sR, sB, Path.Direction.CCW );
                }

                if( filter == AnimFilter.wipe_up )
                {
                    sL = left;
                    // wipe_up trims from the top edge.
                    sT = top+(sHTab*offset);
                    sR = right;
                    sB = bottom;
                    mFilterPath.addRect( sL, sT, sR, sB, Path.Direction.CCW );
                }

                canvas.clipPath( mFilterPath );
            }
        }
    }

    /**
     * plus_in shows a plus that thins away as its corners grow; plus_out cuts a plus-shaped hole
     * that widens from the center. Both are counted under EVEN_ODD: a point covered an odd number
     * of times stays visible.
     */
    private void FilterPlus(Canvas canvas, AnimationBitmap bitmap, AnimFilter filter, float offset)
    {
        RectF bounds = bitmap.GetCurrentBounds();

        if(null != bounds)
        {
            Matrix matrix = bitmap.GetMatrix();
            if(null != matrix)
            {
                mFilterPath.reset();

                float left   = bounds.left;
                float top    = bounds.top;
                float right  = bounds.right;
                float bottom = bounds.bottom;
                float sWTab = (right-left);
                float sHTab = (bottom-top);
                float sHTab2 = (sHTab/2f);
                float sWTab2 = (sWTab/2f);

                float sL=0;
                float sT=0;
                float sR=0;
                float sB=0;

                // Base bounds rectangle for both variants.
                mFilterPath.addRect( left, top, right, bottom, Path.Direction.CCW );

                if( filter == AnimFilter.plus_in )
                {
                    // A second copy of the bounds raises the base count to 2, so everything starts
                    // hidden. Only the three pieces added next are covered an odd number of times.
                    // The four corners, each sWTab2 * offset wide and sHTab2 * offset tall, stay
                    // hidden; for example, 200 by 100 bounds at offset 0.5 hide 50 by 25 corners.
                    mFilterPath.addRect( left, top, right, bottom, Path.Direction.CCW );

                    // The central column spans the full height; the left and right arms below fill
                    // the gaps beside it between the corner cut-outs.
                    sL = left + (sWTab2*offset);
                    sT = top;
                    sR = right - (sWTab2*offset);
                    sB = bottom;
                    mFilterPath.addRect( sL, sT, sR, sB, Path.Direction.CCW );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);

                    sL = left;
                    sT = top + (sHTab2*offset);
                    sR = left + (sWTab2*offset);
                    sB = bottom - (sHTab2*offset);
                    mFilterPath.addRect( sL, sT, sR, sB, Path.Direction.CCW );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);

                    sL = right - (sWTab2*offset);
                    sT = top + (sHTab2*offset);
                    sR = right;
                    sB = bottom - (sHTab2*offset);
                    mFilterPath.addRect( sL, sT, sR, sB, Path.Direction.CCW );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }
                else
                if( filter == AnimFilter.plus_out )
                {
                    // plus_out uses the complement of progress: with one base rectangle the three
                    // pieces become holes, and at off = 1 they have no width or height. Example:
                    // 200 by 100 bounds at offset 0.5 give a column from x 50 to 150 and arms from
                    // y 25 to 75, leaving four 50 by 25 corners visible.
                    float off = 1 - offset;

                    sL = left + (sWTab2*off);
                    sT = top;
                    sR = right-(sWTab2*off);
                    sB = bottom;
                    mFilterPath.addRect( sL, sT, sR, sB, Path.Direction.CCW );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);

                    sL = left;
                    sT = top + (sHTab2*off);
                    sR = left + (sWTab2*off);
                    sB = bottom-(sHTab2*off);
                    mFilterPath.addRect( sL, sT, sR, sB, Path.Direction.CCW );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);

                    sL = right - (sWTab2*off);
                    sT = top + (sHTab2*off);
                    sR = right;
                    sB = bottom-(sHTab2*off);
                    mFilterPath.addRect( sL, sT, sR, sB, Path.Direction.CCW );
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                canvas.clipPath( mFilterPath );
            }
        }
    }

    /**
     * Checkerboard on a 6 by 6 grid. Each cell keeps a visible rectangle of 1 - offset of its
     * size, and alternate rows or columns are shifted by half a cell. The clip is the union of
     * these rectangles.
     */
    private void FilterCheckerboard(Canvas canvas, AnimationBitmap bitmap, AnimFilter filter, float offset )
    {
        RectF bounds = bitmap.GetCurrentBounds();

        if(null != bounds)
        {
            Matrix matrix = bitmap.GetMatrix();
            if(null != matrix)
            {
                mFilterPath.reset();

                float left   = bounds.left;
                float top    = bounds.top;
                float right  = bounds.right;
                float bottom = bounds.bottom;
                float sWTab = (right-left);
                float sHTab = (bottom-top);

                float sL=0;
                float sT=0;
                float sR=0;
                float sB=0;

                final int xyDiv = 6;
                float sHTab6 = (sHTab/xyDiv);
                float sWTab6 = (sWTab/xyDiv);
                // remain is the fraction of each cell still shown; it approaches 0 as progress
                // approaches 1.
                float remain = 1 - offset;

                if( filter == AnimFilter.checkerboard_across )
                {
                    for(int div=0; div<xyDiv; div++)
                    {
                        for(int x=0; x<xyDiv; x++)
                        {
                            // Rows 0, 2 and 4 start half a cell to the right. Example: width 300
                            // gives cells of 50. At offset 0.4 each visible piece is 30 wide,
                            // spanning 25 to 55 in row 0 and 0 to 30 in row 1, relative to left.
                            float off = (div%2==0) ? (sWTab6/2f) : 0;
                            sL = left + (off) + (x*sWTab6);
                            sT = top + (div*sHTab6);
                            sR = sL + (remain*sWTab6);
                            sB = sT + sHTab6;

                            // Cells are spaced one cell apart and are never wider than one cell,
                            // so they never overlap and the clip is the same under either fill
                            // rule.
                            mFilterPath.addRect( sL, sT, sR, sB, Path.Direction.CCW );
                        }
                    }
                }
                else if( filter == AnimFilter.checkerboard_down )
                {
                    for(int div=0; div<xyDiv; div++)
                    {
                        for (int y = 0; y < xyDiv; y++)
                        {
                            // checkerboard_down is the same pattern turned: columns are fixed,
                            // cells shrink in height, and even columns start half a cell down.
                            float off = (div%2==0) ? (sHTab6/2f) : 0;
                            sL = left + (div * sWTab6);
                            sT = top + (off) + (y * sHTab6);
                            sR = sL + sWTab6;
                            sB = sT + (remain*sHTab6);

                            mFilterPath.addRect( sL, sT, sR, sB, Path.Direction.CCW );
                        }
                    }
                }
                canvas.clipPath( mFilterPath );
            }
        }
    }

    /**
     * Blinds: six equal bands, each keeping a part that shrinks from the far edge toward the
     * band's start as progress rises; the clip is the union of the six pieces.
     */
    private void FilterBlinds(Canvas canvas, AnimationBitmap bitmap, AnimFilter filter, float offset )
    {
        RectF bounds = bitmap.GetCurrentBounds();

        if(null != bounds)
        {
            Matrix matrix = bitmap.GetMatrix();
            if(null != matrix)
            {
                mFilterPath.reset();

                float left   = bounds.left;
                float top    = bounds.top;
                float right  = bounds.right;
                float bottom = bounds.bottom;
                float sWTab = (right-left);
                float sHTab = (bottom-top);

                float sL=0;
                float sT=0;
                float sR=0;
                float sB=0;

                final int xyDiv = 6;
                float sHTab6 = (sHTab/xyDiv);
                float sWTab6 = (sWTab/xyDiv);
                float remain = 1 - offset;

                if( filter == AnimFilter.blinds_horizontal )
                {
                    for(int div=0; div<xyDiv; div++)
                    {
                        sL = left;
                        sT = top + (div*sHTab6);
                        sR = right;
                        // Example: height 120 gives bands of 20; at offset 0.25 each band shows
                        // its top 15 pixels.
                        sB = sT + (remain*sHTab6);

                        mFilterPath.addRect( sL, sT, sR, sB, Path.Direction.CCW );
                    }
                }
                else  if( filter == AnimFilter.blinds_vertical )
                {
                    for(int div=0; div<xyDiv; div++)
                    {
                        sL = left + (div*sWTab6);
                        sT = top;
                        // Vertical blinds shrink each column from its right side toward its left
                        // edge.
                        sR = sL + (remain*sWTab6);
                        sB = bottom;

                        mFilterPath.addRect( sL, sT, sR, sB, Path.Direction.CCW );
                    }
                }

                canvas.clipPath( mFilterPath );
            }
        }
    }

    /**
     * Twelve horizontal strips are each cut from one side by a hole whose length grows with
     * progress and differs per row, so the rows clear in a staggered order. The holes are EVEN_ODD
     * cut-outs from the bounds rectangle.
     */
    private void FilterStrips(Canvas canvas, AnimationBitmap bitmap, AnimFilter filter, float offset )
    {
        RectF bounds = bitmap.GetCurrentBounds();

        if(null != bounds)
        {
            Matrix matrix = bitmap.GetMatrix();
            if(null != matrix)
            {
                mFilterPath.reset();

                float left   = bounds.left;
                float top    = bounds.top;
                float right  = bounds.right;
                float bottom = bounds.bottom;
                float sWTab = (right-left);
                float sHTab = (bottom-top);

                float sL=left;
                float sT=top;
                float sR=right;
                float sB=bottom;

                int xyDiv = 12;
                float sHTab12 = (sHTab/xyDiv);
                float sWTab12 = (sWTab/xyDiv);

                mFilterPath.addRect( left, top, right, bottom, Path.Direction.CCW );

                if( filter == AnimFilter.strips_downLeft )
                {
                    for(int div=0; div<xyDiv; div++)
                    {
                        sL = left;
                        sT = top + (div*sHTab12);
                        // Lower rows get longer holes: row div is cut (sWTab + div * sWTab12) *
                        // offset. Example: width 240 gives sWTab12 20, and at offset 0.5 row 0 is
                        // cut 120 from the left and row 6 is cut 180. Row 11 covers the full width
                        // once offset reaches 12/23, about 0.52.
                        sR = left + ((sWTab+(div*sWTab12))*offset);
                        sB = sT + sHTab12;

                        mFilterPath.addRect( sL, sT, sR, sB, Path.Direction.CCW );
                        mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                    }
                }
                else if( filter == AnimFilter.strips_upLeft )
                {
                    // offDiv counts down from 12, so here the top row has the longest hole and the
                    // bottom row the shortest; row 0 spans the width at offset 0.5.
                    int offDiv = xyDiv;
                    for(int div=0; div<xyDiv; div++, offDiv--)
                    {
                        sL = left;
                        sT = top + (div*sHTab12);
                        sR = left + ((sWTab+(offDiv*sWTab12))*offset);
                        sB = sT + sHTab12;

                        mFilterPath.addRect( sL, sT, sR, sB, Path.Direction.CCW );
                        mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                    }
                }
                else if( filter == AnimFilter.strips_downRight )
                {
                    for(int div=0; div<xyDiv; div++)
                    {
                        // Same lengths as strips_downLeft, measured in from the right edge.
                        sL = right-((sWTab+(div*sWTab12))*offset);
                        sT = top + (div*sHTab12);
                        sR = right;
                        sB = sT + sHTab12;

                        mFilterPath.addRect( sL, sT, sR, sB, Path.Direction.CCW );
                        mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                    }
                }
                else if( filter == AnimFilter.strips_upRight )
                {
                    int offDiv = xyDiv;
                    for(int div=0; div<xyDiv; div++, offDiv--)
                    {
                        // Same lengths as strips_upLeft, measured in from the right edge.
                        sL = right -((sWTab+(offDiv*sWTab12))*offset);
                        sT = top + (div*sHTab12);
                        sR = right;
                        sB = sT + sHTab12;

                        mFilterPath.addRect( sL, sT, sR, sB, Path.Direction.CCW );
                        mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                    }
                }

                canvas.clipPath( mFilterPath );
            }
        }
    }

    /**
     * The barn sizes come from a quarter of the height and a quarter (or half) of the width, so
     * the band half-size depends only on the box's size, not on where it sits.
     */
    private void FilterBarn(Canvas canvas, AnimationBitmap bitmap, AnimFilter filter, float offset )
    {
        RectF bounds = bitmap.GetCurrentBounds();

        if(null != bounds)
        {
            Matrix matrix = bitmap.GetMatrix();
            if(null != matrix)
            {
                // Each barn variant builds its own shape and applies its own clip inside its
                // branch; an unmatched filter adds no clip.
                mFilterPath.reset();

                float left   = bounds.left;
                float top    = bounds.top;
                float right  = bounds.right;
                float bottom = bounds.bottom;

                float sL=0;
                float sT=0;
                float sR=0;
                float sB=0;

                PointF centerPt = bitmap.GetCenter();

                if( filter == AnimFilter.barn_inHorizontal )
                {
                    float off = 1 - offset;
                    sL = left;
                    // The in variants keep a centered band that shrinks to nothing at offset 1.
                    // Example: a height of 400 and offset 0.5 leave 50 pixels on each side of the
                    // center.
                    sT = centerPt.y-( ((bottom-top)/4f) * off );
                    sR = right;
                    sB = centerPt.y+( ((bottom-top)/4f) * off );
                    mFilterPath.addRect(sL, sT, sR, sB, Path.Direction.CCW);

                    canvas.clipPath( mFilterPath );
                }
                else if( filter == AnimFilter.barn_outHorizontal )
                {
                    sL = left;
                    sT = top;
                    sR = right;
                    sB = bottom;
                    // The out variants add the full bounds first, so the centered band becomes an
                    // EVEN_ODD hole that widens with progress.
                    mFilterPath.addRect(sL, sT, sR, sB, Path.Direction.CCW);

                    sL = left;
                    // Example: height 400 and offset 0.25 cut a band 25 pixels each side of the
                    // center's y.
                    sT = centerPt.y-( ((bottom-top)/4f) * offset );
                    sR = right;
                    sB = centerPt.y+( ((bottom-top)/4f) * offset );
                    mFilterPath.addRect(sL, sT, sR, sB, Path.Direction.CCW);

                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                    canvas.clipPath( mFilterPath );
                }
                else if( filter == AnimFilter.barn_inVertical )
                {
                    float off = 1 - offset;
                    // The vertical in variant keeps a centered column; width 400 at offset 0.5
                    // leaves 50 pixels each side of the center's x.
                    sL = centerPt.x-( ((right-left)/4f) * off );
                    sT = top;
                    sR = centerPt.x+( ((right-left)/4f) * off );
                    sB = bottom;
                    mFilterPath.addRect(sL, sT, sR, sB, Path.Direction.CCW);

                    canvas.clipPath( mFilterPath );
                }
                else if( filter == AnimFilter.barn_outVertical )
                {
                    sL = left;
                    sT = top;
                    sR = right;
                    sB = bottom;
                    mFilterPath.addRect(sL, sT, sR, sB, Path.Direction.CCW);

                    // This variant uses half the width. Example: width 400 and offset 0.25 cut 50
                    // pixels each side of the center's x, growing to 200 at offset 1.
                    sL = centerPt.x-( ((right-left)/2f) * offset );
                    sT = top;
                    sR = centerPt.x+( ((right-left)/2f) * offset );
                    sB = bottom;
                    mFilterPath.addRect(sL, sT, sR, sB, Path.Direction.CCW);

                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                    canvas.clipPath( mFilterPath );
                }
            }
        }
    }

    /**
     * Circular clip centered on the bitmap's center: circle_in keeps a shrinking disk, and
     * circle_out cuts a growing disk-shaped hole out of the bounds.
     */
    private void FilterCircle(Canvas canvas, AnimationBitmap bitmap, AnimFilter filter, float offset )
    {
        RectF bounds = bitmap.GetCurrentBounds();

        if(null != bounds)
        {
            mFilterPath.reset();

            float left   = bounds.left;
            float top    = bounds.top;
            float right  = bounds.right;
            float bottom = bounds.bottom;
            PointF centerPt = bitmap.GetCenter();

            float radius = 0;
            // The radius base compares the right and bottom coordinates themselves, not width and
            // height. Example: bounds 0,0 to 300,200 with center 150,100 take the first branch,
            // radius 150.
            if( bounds.right > bounds.bottom )
            {
                radius = bounds.right - centerPt.x;
            }
            else
            {
                radius = bounds.bottom - centerPt.y;
            }

            if( filter == AnimFilter.circle_out )
            {
                mFilterPath.addRect( left, top, right, bottom, Path.Direction.CCW );
                // Example: radius 150 at offset 0.4 gives a hole of radius 60.
                radius *= offset;
                mFilterPath.addCircle(centerPt.x, centerPt.y, radius , Path.Direction.CCW);
                mFilterPath.setFillType(Path.FillType.EVEN_ODD);

                canvas.clipPath( mFilterPath );
            }
            else if( filter == AnimFilter.circle_in )
            {
                // 1.0 - offset is a double, and the compound assignment narrows the product back
                // to float without a cast. Example: radius 150 at offset 0.4 keeps a disk of
                // radius 90.
                radius *= (1.0 - offset);
                mFilterPath.addCircle(centerPt.x, centerPt.y, radius , Path.Direction.CCW);

                canvas.clipPath( mFilterPath );
            }
        }
    }

    /**
     * Box transition built on GetScaleBounds. box_out cuts the rectangle returned for factor
     * offset out of the bounds under EVEN_ODD. box_in clips to the rectangle returned for factor 1
     * - offset.
     */
    private void FilterBox( Canvas canvas, AnimationBitmap bitmap, AnimFilter filter, float offset )
    {
        RectF bounds = bitmap.GetCurrentBounds();
        if(null != bounds)
        {
            mFilterPath.reset();
            float left   = bounds.left;
            float top    = bounds.top;
            float right  = bounds.right;
            float bottom = bounds.bottom;

            if( filter == AnimFilter.box_out )
            {
                mFilterPath.addRect( left, top, right, bottom, Path.Direction.CCW );
                RectF rect = bitmap.GetScaleBounds( offset );
                mFilterPath.addRect( rect, Path.Direction.CCW );
                // EVEN_ODD turns the area where the scaled rectangle overlaps the bounds into a
                // hole.
                mFilterPath.setFillType(Path.FillType.EVEN_ODD);

                canvas.clipPath( mFilterPath );
            }
            else if( filter == AnimFilter.box_in )
            {
                // The double 1.0 - offset is cast back to float for the call.
                RectF rect = bitmap.GetScaleBounds( (float)( 1.0 - offset ) );
                mFilterPath.addRect( rect, Path.Direction.CCW );

                canvas.clipPath( mFilterPath );
            }
        }
    }

    /**
     * Diamond transition: each diamond joins the midpoints of the four edges of a rectangle from
     * GetScaleBounds. diamond_out cuts a growing diamond out of the bounds; diamond_in keeps a
     * shrinking one.
     */
    private void FilterDiamond( Canvas canvas, AnimationBitmap bitmap, AnimFilter filter, float offset )
    {
        RectF bounds = bitmap.GetCurrentBounds();
        if(null != bounds)
        {
            mFilterPath.reset();
            float left   = bounds.left;
            float top    = bounds.top;
            float right  = bounds.right;
            float bottom = bounds.bottom;

            mFilterPath.addRect( left, top, right, bottom, Path.Direction.CCW );

            if( filter == AnimFilter.diamond_out )
            {
                // A diamond through a rectangle's edge midpoints passes exactly through the
                // corners of a rectangle half its size on the same center, which is why the factor
                // runs up to 2 rather than 1.
                RectF rect = bitmap.GetScaleBounds(  (2.0f) * offset  );
                float width  = rect.right - rect.left;
                float height = rect.bottom - rect.top;

                PointF point1 = new PointF();
                // Vertices go top, right, bottom, left. Example: a rectangle from 0,0 to 400,200
                // gives 200,0, then 400,100, 200,200 and 0,100.
                point1.x = rect.left + (width/2f);
                point1.y = rect.top;
                PointF point2 = new PointF();
                point2.x = rect.right;
                point2.y = rect.top + (height/2f);
                PointF point3 = new PointF();
                point3.x = rect.left + (width/2f);
                point3.y = rect.bottom;
                PointF point4 = new PointF();
                point4.x = rect.left;
                point4.y = rect.top + (height/2f);

                mFilterPath.moveTo( point1.x, point1.y );
                mFilterPath.lineTo( point2.x, point2.y );
                mFilterPath.lineTo( point3.x, point3.y );
                mFilterPath.lineTo( point4.x, point4.y );
                mFilterPath.lineTo( point1.x, point1.y );
                mFilterPath.setFillType(Path.FillType.EVEN_ODD);

                canvas.clipPath( mFilterPath );
            }
            else if( filter == AnimFilter.diamond_in )
            {
                //outer
                {
                    // Outer diamond at the fixed factor 2 over the bounds base: areas inside both
                    // are covered twice and drop out of the clip.
                    RectF orect = bitmap.GetScaleBounds((float) ((2.0)));
                    float owidth = orect.right - orect.left;
                    float oheight = orect.bottom - orect.top;

                    PointF opoint1 = new PointF();
                    opoint1.x = orect.left + (owidth / 2f);
                    opoint1.y = orect.top;
                    PointF opoint2 = new PointF();
                    opoint2.x = orect.right;
                    opoint2.y = orect.top + (oheight / 2f);
                    PointF opoint3 = new PointF();
                    opoint3.x = orect.left + (owidth / 2f);
                    opoint3.y = orect.bottom;
                    PointF opoint4 = new PointF();
                    opoint4.x = orect.left;
                    opoint4.y = orect.top + (oheight / 2f);

                    mFilterPath.moveTo(opoint1.x, opoint1.y);
                    mFilterPath.lineTo(opoint2.x, opoint2.y);
                    mFilterPath.lineTo(opoint3.x, opoint3.y);
                    mFilterPath.lineTo(opoint4.x, opoint4.y);
                    mFilterPath.lineTo(opoint1.x, opoint1.y);
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                //inner
                {
                    // Inner diamond at factor 2 - 2 * offset; inside it the count is three, which
                    // is odd, so that part stays visible and shrinks to nothing at offset 1.
                    // Example: offset 0.25 gives factor 1.5.
                    RectF rect = bitmap.GetScaleBounds((2.0f) - (2.0f) * offset);
                    float width = rect.right - rect.left;
                    float height = rect.bottom - rect.top;

                    PointF point1 = new PointF();
                    point1.x = rect.left + (width / 2f);
                    point1.y = rect.top;
                    PointF point2 = new PointF();
                    point2.x = rect.right;
                    point2.y = rect.top + (height / 2f);
                    PointF point3 = new PointF();
                    point3.x = rect.left + (width / 2f);
                    point3.y = rect.bottom;
                    PointF point4 = new PointF();
                    point4.x = rect.left;
                    point4.y = rect.top + (height / 2f);

                    mFilterPath.moveTo(point1.x, point1.y);
                    mFilterPath.lineTo(point2.x, point2.y);
                    mFilterPath.lineTo(point3.x, point3.y);
                    mFilterPath.lineTo(point4.x, point4.y);
                    mFilterPath.lineTo(point1.x, point1.y);
                    mFilterPath.setFillType(Path.FillType.EVEN_ODD);
                }

                // A single clip covers the base and both diamonds.
                canvas.clipPath( mFilterPath );
            }
        }
    }
}
