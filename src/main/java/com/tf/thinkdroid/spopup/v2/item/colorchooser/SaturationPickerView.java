/*
 * Saturation/brightness pad for the colour chooser. Each touch is clamped to the owner's padWidth
 * by padHeight, then turned into saturation (from x, mirrored in RTL) and brightness (from y,
 * where the top is 1). These go to the owner through updateRGB, lightness is reset to 0.5, and the
 * luminance bar follows. The cursor lives in static fields of NaturalColorChooserItem, so every
 * instance draws the same spot.
 */
package com.tf.thinkdroid.spopup.v2.item.colorchooser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

import com.tf.thinkdroid.common.util.RtlUtils;

final class SaturationPickerView extends View {
    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The cursor comes from the static fields that updateFromTouch writes; the marker bitmap
        // is decoded on every draw and centred there.
        float pivotX = NaturalColorChooserItem.cursorX;
        float pivotY = NaturalColorChooserItem.cursorY;

        Bitmap bitmap =
        	BitmapFactory.decodeResource(owner.mContext.getResources(), 2130838581);
        canvas.drawBitmap(bitmap, (pivotX - bitmap.getWidth() / 2), (pivotY - bitmap.getHeight() / 2), null);
    }
    
    /**
     * Walks every ancestor so that each enclosing ScrollView stops or resumes stealing drags from
     * the pad.
     */
    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = this.getParent();
        while (parent != null) {
            if (parent instanceof ScrollView) {
                ((ScrollView) parent).requestDisallowInterceptTouchEvent(disallow);
            }
            parent = parent.getParent();
        }
    }
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                disallowParentIntercept(true);
                break;
            // Release applies the final position before the owner is told, so onAction sees the
            // finished colour.
            case MotionEvent.ACTION_UP:
                updateFromTouch(event);
                owner.onAction(null);
                owner.recentColorHandler.dispatch(1);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                disallowParentIntercept(false);
                break;
            case MotionEvent.ACTION_MOVE:
                updateFromTouch(event);
                break;
        }
        return true;
    }

    final NaturalColorChooserItem owner;
    public SaturationPickerView(NaturalColorChooserItem owner, Context context) {
        super(context);
        this.owner = owner;
        setBackgroundResource(2130838074);
    }

    private void updateFromTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // Clamps the touch to the pad; a drag past any edge pins the cursor to that edge.
        x = (x < 0.0f) ? 0.0f : x;
        y = (y < 0.0f) ? 0.0f : y;
        x = (x > owner.padWidth ? owner.padWidth : x);
        y = (y > owner.padHeight ? owner.padHeight : y);

        NaturalColorChooserItem.cursorX = x;
        NaturalColorChooserItem.cursorY = y;

        float s;
        // With padWidth 200 and x 50, s is 0.25 left-to-right and 0.75 in RTL, where the right
        // edge means no saturation.
        if(RtlUtils.isRtl(owner.mContext)){
        	s = 1.0f * (owner.padWidth -x) / owner.padWidth;
        }
        else{
        	s = 1.0f * x / owner.padWidth;
        }
        
        float b = 1.0f - y / owner.padHeight;
        owner.updateRGB(s, b);
        // index 2 holds the luminance
        owner.hsl[2] = 0.5f;
        if (owner.opacityEnabled) {
            // A fully transparent colour would hide the pick, so alpha returns to opaque 255 and
            // the opacity bar to 0, its opaque end.
            if(owner.alpha == 0) {
                owner.alpha = 255;
                owner.opacitySeekBar.setProgress(0);
            }
            owner.updateOpacity();
        }

        invalidate();

        // The 0.5 set above becomes progress 500 on the luminance bar.
        int lum = Math.round(owner.hsl[2] * 1000.0f / 1.0f);
        owner.luminanceSeekBar.setProgress(lum);
    }

}
